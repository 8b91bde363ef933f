/*
 * Reuses the count-the-object flow and overrides only its hooks: colour, XML file, model type, and
 * its own start and question screens. Its start screen calls onStartFindTheObject, which forwards
 * the size to the inherited onStartCountTheObject, so shuffling, trimming, reward and restart
 * behave the same.
 */
package com.meltalio.fillintheblankcore;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltalio.counttheobject.CountTheObjectFragment;

import java.lang.reflect.Type;

import model.FillTheBlankQuestionsBean;

/** Host of the fill-in-the-blank activity: the count-the-object host on fillinblanks/fillinblanks.xml with its own screens. */
public class FillInTheBlankFragment extends CountTheObjectFragment implements FillInTheBlankStartFragment.OnStartButton, FillInTheBlankQuestionFragment.OnSubmitButton {

    public static FillInTheBlankFragment newInstance(Bundle bundle) {
        FillInTheBlankFragment fillInTheBlankFragment = new FillInTheBlankFragment();
        fillInTheBlankFragment.setArguments(bundle);
        return fillInTheBlankFragment;
    }

    @Override
    protected int getBaseColor() {
        return R.color.fill_the_blank_base_color;
    }

    @Override
    protected String getXmlName() {
        return "/fillinblanks/fillinblanks.xml";
    }

    @Override
    protected Type getModelType() {
        return FillTheBlankQuestionsBean.FillTheBlankModel.class;
    }

    @Override
    protected Fragment newStartFragment(Bundle bundle) {
        return FillInTheBlankStartFragment.newInstance(bundle);
    }

    @Override
    protected Fragment newQuestionFragment(Bundle bundle) {
        return FillInTheBlankQuestionFragment.newInstance(bundle);
    }

    /**
     * Same shuffle and trim as the parent; for example, a size of 5 keeps at most 5 questions.
     */
    @Override
    public void onStartFindTheObject(int size) {
        onStartCountTheObject(size);
    }

    /**
     * Adds nothing to the parent's listener; the parent's onAttach casts the host to the parent
     * type, so a host that implements either interface works.
     */
    public interface OnActivityCompleteListener extends CountTheObjectFragment.OnActivityCompleteListener {
    }
}

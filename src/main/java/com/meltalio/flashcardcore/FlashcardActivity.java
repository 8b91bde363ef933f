/*
 * Opens a flash-card book from the folder named by the launching intent's "file_path" extra. The
 * book's XML is turned into JSON and then mapped onto a FlashcardModel, which travels with the
 * path and a background colour in one shared Bundle. The start fragment is shown first, and its
 * start callback swaps in the slide fragment with that same Bundle. Either fragment's home
 * callback finishes the activity.
 */
package com.meltalio.flashcardcore;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import model.FlashcardModel;

import util.Utils;

/**
 * Hosts a flash-card book (opened by PlayBookActivity with "file_path"): the start page, then the cards.
 * Past the last card FlashcardSlideFragment returns "flashcard_card_complete".
 */
public class FlashcardActivity extends AppCompatActivity implements FlashcardStartFragment.OnStartFlashcardButton, FlashcardSlideFragment.OnHomeButton {

    /**
     * Built anew in every onCreate, so onStartFlashCard still has it after the activity is
     * recreated.
     */
    private Bundle mArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard);
        String path = getIntent().getStringExtra("file_path");
        mArgs = new Bundle();
        mArgs.putParcelable("flashcard_model", readFlashcardModel(path));
        mArgs.putString("flashcard_file_path", path);
        mArgs.putInt("flashcard_default_color", getIntent().getIntExtra("default_color", getColor(R.color.flashcard_base_color)));
        // After recreation the FragmentManager restores whichever fragment was showing, so the
        // start page is added only on a fresh launch.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FlashcardStartFragment.newInstance(mArgs)).commit();
    }

    /**
     * Any exception, from reading the file to mapping the JSON, is logged and gives null, so the
     * Bundle then carries a null model.
     */
    private FlashcardModel readFlashcardModel(String path) {
        try {
            String xml = Utils.Companion.readXmlFile(path + "/assets/flashcard/flashcard.xml");
            return new Gson().fromJson(new XmlToJson.Builder(xml).build().toString(), FlashcardModel.class);
        } catch (Exception e) {
            Log.d("FlashcardActivity", "" + e);
            return null;
        }
    }

    @Override
    public void onStartFlashCard() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FlashcardSlideFragment.newInstance(mArgs)).commit();
    }

    @Override
    public void onBackToHome() {
        finish();
    }

    @Override
    public void onClickHome() {
        finish();
    }
}

/*
 * Drawing screen for a pad activity. Clear wipes the pad itself, while the next and home buttons
 * are forwarded to the parent fragment when it implements OnSubmitButton. Without such a parent,
 * next and home do nothing.
 */
package com.meltalio.drawpadcore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * {@link Fragment} with the pad the child draws on: clear, home, and submit to finish the activity.
 */
public class DrawingPadFragment extends Fragment implements View.OnClickListener {

    private SignaturePad mSignaturePad;

    public DrawingPadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawing_pad, container, false);
        mSignaturePad = view.findViewById(R.id.signature_pad);
        view.findViewById(R.id.clear_btn).setOnClickListener(this);
        view.findViewById(R.id.home_back_iv).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The events go to the parent fragment, not to the activity.
        Fragment fragment = getParentFragment();
        if (v.getId() == R.id.clear_btn) {
            mSignaturePad.clear();
        } else if (fragment instanceof OnSubmitButton) {
            // Any click other than clear or next counts as home, since only three buttons use this
            // listener.
            if (v.getId() == R.id.next_btn) {
                ((OnSubmitButton) fragment).onSubmitActivity();
            } else {
                ((OnSubmitButton) fragment).onClickHome();
            }
        }
    }

    public interface OnSubmitButton {
        public void onSubmitActivity();

        public void onClickHome();
    }
}

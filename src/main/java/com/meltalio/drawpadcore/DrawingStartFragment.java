/*
 * Shows the start screen of the drawing flow, with the title from the arguments, a start button
 * and a back image. Clicks go to the parent only when it is a DrawingInitialFragment: start_btn
 * calls onStartFindTheObject, which opens the drawing pad, and any other clicked view calls
 * onBackToHome.
 */
package com.meltalio.drawpadcore;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * {@link Fragment} to show start screen for drawing pad activity.
 * <p>
 * Use the {@link DrawingStartFragment#newInstance(Bundle)} factory method to
 * create an instance of this fragment.
 */
public class DrawingStartFragment extends Fragment implements View.OnClickListener {

    private ImageView mBackIv;
    private Button mStartButton;
    /**
     * Set in onAttach or by setOnStartButton; clicks are sent through the parent fragment instead.
     */
    private OnStartButton mOnStartButton;
    private String mTitle;
    private TextView mTitleTv;

    public DrawingStartFragment() {
    }

    public static DrawingStartFragment newInstance(Bundle bundle) {
        DrawingStartFragment drawingStartFragment = new DrawingStartFragment();
        drawingStartFragment.setArguments(bundle);
        return drawingStartFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Defaults to an empty string, so the title view shows nothing when "title" is absent.
        mTitle = bundle.getString("title", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drawing_start, container, false);
        mStartButton = view.findViewById(R.id.start_btn);
        mBackIv = view.findViewById(R.id.back_iv);
        mTitleTv = view.findViewById(R.id.start_tv);
        mTitleTv.setText(mTitle);
        // Both views share this fragment as their listener; onClick tells them apart by id.
        mStartButton.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than start_btn, which here is only the back image, counts as going back.
        Fragment fragment = getParentFragment();
        if (fragment instanceof DrawingInitialFragment) {
            if (v.getId() == R.id.start_btn) {
                ((DrawingInitialFragment) fragment).onStartFindTheObject();
            } else {
                ((DrawingInitialFragment) fragment).onBackToHome();
            }
        }
    }

    public void setOnStartButton(OnStartButton onStartButton) {
        this.mOnStartButton = onStartButton;
    }

    public interface OnStartButton {
        public void onStartFindTheObject();

        public void onBackToHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casts the fragment manager to the callback type; on a ClassCastException the error
            // is logged and the field stays unset.
            mOnStartButton = (OnStartButton) getFragmentManager();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

}

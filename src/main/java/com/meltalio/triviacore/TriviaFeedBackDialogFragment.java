/*
 * Shows a full-screen dialog whose body is a WebView with feedback HTML under a colored header
 * with a close icon. The constructor stores the storage directory, the HTML string and the header
 * color in the fragment arguments. onCreate copies them into fields, and onCreateView builds the
 * view from those fields, so the arguments must exist before the fragment is created.
 */
package com.meltalio.triviacore;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.FileUtil;
import util.ScreenSizeUtil;

/*
 * This is the custom DialogFragment to show any kind of information in Dialog or Floating view.
 */

public class TriviaFeedBackDialogFragment extends DialogFragment {
    private Context mContext;
    private String mPath,mHtmlString;
    private int mDefaultColor;
    private String mScreenType;

    public TriviaFeedBackDialogFragment() {
    }

    /**
     * The values go into the arguments Bundle because onCreate reads them back from getArguments,
     * and fragment arguments survive recreation.
     */
    public TriviaFeedBackDialogFragment(Context context,String path,String htmlString,int defaultColor) {
        mContext = context;
        Bundle bundle = new Bundle();
        bundle.putString("file_path", path);
        bundle.putString("html_string", htmlString);
        bundle.putInt("default_color", defaultColor);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path");
        mHtmlString = bundle.getString("html_string");
        mDefaultColor = bundle.getInt("default_color");
    }
    /**
     * DialogFragment applies this style resource when it builds its dialog.
     */
    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = View.inflate(getContext(), R.layout.fragment_feed_back_dialog, null);
        RelativeLayout headerRelative = v.findViewById(R.id.header_relative);
        ImageView closeBtn = v.findViewById(R.id.close_btn);
        WebView mWebView = v.findViewById(R.id.feedback_web_view);

        mScreenType = ScreenSizeUtil.screenType(getActivity());

        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // font size depends on the device screen type
        if(mScreenType.equals("7-tablet")) {
            // getDimension returns pixels as a float and the cast truncates, so 10.8 px becomes a
            // default font size of 10.
            mWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._7sdp));
        }else if(mScreenType.equals("10-tablet")){
            mWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._9sdp));
        }else {
            // Any screen type other than "7-tablet" or "10-tablet" gets the _5sdp size.
            mWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._5sdp));
        }
        headerRelative.setBackgroundColor(mDefaultColor);
        clickListener(closeBtn);
        FileUtil.createAndWriteHtml(mHtmlString,mPath);
        mWebView.loadUrl("file:///"+ mPath + "/" +"feedback.html");

        return v;
    }
    /**
     * Adds itself in its own transaction and commits with commitAllowingStateLoss so that showing
     * after state save does not throw. An IllegalStateException is only logged, and the dialog
     * then stays unshown.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ERROR", "Exception", e);
        }
    }
    private void clickListener(ImageView closeBtn) {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
    }
    private void dialogDismiss() {
        // getDialog returns null when no dialog exists, and then the tap does nothing.
        Dialog dialog = getDialog();
        if (dialog!=null) {
            dialog.dismiss();
        }
    }
}

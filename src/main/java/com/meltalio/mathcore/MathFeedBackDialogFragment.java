/*
 * Shows an HTML feedback page in a full-screen dialog with a colored header and a close button.
 * The constructor puts the directory path, HTML string and header color into the fragment's
 * arguments; onCreate reads them back, and onCreateView uses them. onCreateView sets up the
 * WebView, hands the HTML and path to FileUtil.createAndWriteHtml, then loads feedback.html from
 * that directory. show adds the fragment through its own transaction rather than the default one.
 */
package com.meltalio.mathcore;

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

public class MathFeedBackDialogFragment extends DialogFragment {
    private String mHtmlString;
    private int mDefaultColor;
    private Context mContext;
    private String mPath;
    private String mScreenType;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * values then come back from the saved arguments.
     */
    public MathFeedBackDialogFragment()
    {
    }

    public MathFeedBackDialogFragment(Context context, String path, String htmlString, int defaultColor)
    {
        this.mContext = context;
        // The values go into the arguments bundle because the framework keeps it when it
        // re-creates the fragment, while plain fields would be lost.
        Bundle bundle = new Bundle();
        bundle.putString("file_path", path);
        bundle.putString("html_string", htmlString);
        bundle.putInt("default_color", defaultColor);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as the three-value constructor does, and these keys must
        // match the ones written there.
        Bundle bundle = getArguments();
        this.mPath = bundle.getString("file_path");
        this.mHtmlString = bundle.getString("html_string");
        this.mDefaultColor = bundle.getInt("default_color");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment_feed_back_dialog, null);

        RelativeLayout mHeaderRelative = rootView.findViewById(R.id.header_relative);
        ImageView mCloseButton = rootView.findViewById(R.id.close_btn);
        WebView mFeedBackWebView = rootView.findViewById(R.id.feedback_web_view);

        mScreenType = ScreenSizeUtil.screenType(getActivity());
        mFeedBackWebView.requestFocus();
        mFeedBackWebView.getSettings().setJavaScriptEnabled(true);
        mFeedBackWebView.getSettings().setBuiltInZoomControls(true);
        mFeedBackWebView.getSettings().setAllowContentAccess(true);
        mFeedBackWebView.getSettings().setAllowFileAccess(true);
        // "7-tablet" gets _7sdp, "10-tablet" gets _9sdp, and any other screen type gets _5sdp; the
        // int cast drops the fraction, so 10.8 px becomes 10.
        if (mScreenType.equals("7-tablet")){
            mFeedBackWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._7sdp));
        } else if(mScreenType.equals("10-tablet")){
            mFeedBackWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._9sdp));
        } else {
            mFeedBackWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._5sdp));
        }

        mHeaderRelative.setBackgroundColor(mDefaultColor);

        clickListener(mCloseButton);

        // The write comes before loadUrl, so the page loaded from this path reflects the current
        // HTML string.
        FileUtil.createAndWriteHtml(mHtmlString, mPath);

        mFeedBackWebView.loadUrl("file:///"+ mPath +"/feedback.html");

        return rootView;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        try
        {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state; an IllegalStateException is only logged.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException e)
        {
            Log.d("ERROR","Exception",e);
        }
    }
    private void clickListener(ImageView imageView)
    {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialogDismiss();
            }
        });
    }

    private void dialogDismiss()
    {
        // getDialog can return null, for example before the dialog is created, so dismiss is
        // called only when one exists.
        Dialog dialog = this.getDialog();
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

}

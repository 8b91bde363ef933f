/*
 * Shows a full-screen dialog with one trivia question above a signature pad the user can draw on,
 * with clear and close icons. The constructor puts the header color, the Parcelable questions
 * bean, the question index and a storage directory into the fragment arguments. onCreate reads
 * them back into fields, and onCreateView inflates the layout, colors the header, fills in the
 * question and wires the two icons. The question text shows in a WebView or a TextView, depending
 * on whether it contains HTML tags, and an image is added when the question has one.
 */
package com.meltalio.triviacore;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.gcacace.signaturepad.views.SignaturePad;

import model.TriviaQuestionsBean;

/**
 * This is the custom DialogFragment to show signature pad view to user
 **/
public class TriviaScratchPadDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private int mDefaultColor,mPos;
    private String mPath;
    private TriviaQuestionsBean triviaQuestionsBean;

    public TriviaScratchPadDialogFragment() {
    }

    /**
     * pos indexes the bean's question list and path is the directory holding the trivia assets;
     * both are used only after onCreate has read them back.
     */
    public TriviaScratchPadDialogFragment(Context context, int defaultColor, TriviaQuestionsBean triviaQuestionsBean,int pos,String path) {
        mContext = context;
        Bundle bundle = new Bundle();
        bundle.putInt("default_color", defaultColor);
        bundle.putParcelable("trivia_model", triviaQuestionsBean);
        bundle.putInt("position", pos);
        bundle.putString("file_path", path);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mDefaultColor = bundle.getInt("default_color");
        triviaQuestionsBean = bundle.getParcelable("trivia_model");
        mPos = bundle.getInt("position");
        mPath = bundle.getString("file_path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.fragment_scratch_pad, null);
        RelativeLayout mHeaderRelative = v.findViewById(R.id.header_relative);
        ImageView mCloseIv = v.findViewById(R.id.close_btn);
        ImageView mClearIv = v.findViewById(R.id.clear_btn);
        TextView mQuestionTv = v.findViewById(R.id.question_tv);
        WebView mQuestionWeb = v.findViewById(R.id.question_web_view);
        ImageView mQuestionImage = v.findViewById(R.id.question_iv);
        SignaturePad mSignaturePad = v.findViewById(R.id.signature_pad);
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        updateQuestionUi(mQuestionWeb,mQuestionTv,mQuestionImage);
        closeListener(mCloseIv);
        clearListener(mClearIv,mSignaturePad);
        return v;
    }
    /**
     * Every lookup goes through getQuestion().get(mPos), so mPos must be a valid index into that
     * list or get throws.
     */
    private void updateQuestionUi(WebView qstWeb,TextView qstTv,ImageView qstImage) {
        // Content with HTML tags is rendered in the WebView with a null base URL; plain content
        // goes to the TextView instead.
        if(TriviaQuestionFragment.hasHTMLTags(triviaQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent())) {
            qstWeb.setVisibility(View.VISIBLE);
            qstTv.setVisibility(View.GONE);
            qstWeb.loadDataWithBaseURL(null, triviaQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent(), "text/html", "utf-8", null);
        }else {
            // INVISIBLE rather than GONE keeps the WebView's space in the layout while it is
            // hidden.
            qstWeb.setVisibility(View.INVISIBLE);
            qstTv.setVisibility(View.VISIBLE);
            // Html.FROM_HTML_MODE_COMPACT needs API 24 (N) or later; older devices use the
            // one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                qstTv.setText(Html.fromHtml(triviaQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            }else {
                qstTv.setText(Html.fromHtml(triviaQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent()));
            }
        }
        // The image file is resolved under the assets folder, so mPath "/x" and content "q1.png"
        // load "/x/trivia/assets/q1.png". Without an image, the ImageView is GONE and takes no
        // space.
        if(triviaQuestionsBean.getQuestion().get(mPos).getQst().getImage()!=null){
            qstImage.setImageBitmap(TriviaStartFragment.getBitMap(mPath+"/trivia/assets/"+triviaQuestionsBean.getQuestion().get(mPos).getQst().getImage().getContent()));
            qstImage.setVisibility(View.VISIBLE);
        }else {
            qstImage.setVisibility(View.GONE);
        }
    }
    /**
     * In this method used clear signature pad view
     */
    private void clearListener(ImageView mClearIv, SignaturePad signaturePad) {
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the drawn strokes are wiped; the question and header stay as they are.
                signaturePad.clear();
            }
        });
    }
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

    /**
     * In this method used to dismiss the dialog when the close icon is tapped
     */
    private void closeListener(ImageView mCloseIv) {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
    }
    /**
     * In this method used to close dialog fragment from current screen.
     */
    private void dialogDismiss() {
        Dialog dialog = getDialog();
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.close_btn){
           dialogDismiss();
        }
    }
}

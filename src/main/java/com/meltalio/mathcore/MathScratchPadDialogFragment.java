/*
 * Shows one math question in a full-screen dialog above a freehand drawing pad, which serves as
 * scratch paper. The constructor packs the header color, question bean, question index and base
 * folder into the fragment arguments. onCreate reads them back into fields, and onCreateView
 * inflates the layout, tints the header, renders the question and wires the close and clear
 * buttons. Question text goes either to a WebView or to a TextView, and an optional question image
 * is loaded from a file under the base folder.
 */
package com.meltalio.mathcore;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.gcacace.signaturepad.views.SignaturePad;

import model.MathQuestionsBean;

public class MathScratchPadDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private int mDefaultColor;
    private MathQuestionsBean mathQuestionsBean;
    private int mPos;
    private String mPath;


    /**
     * The framework uses this empty constructor when it re-creates the fragment, so every field
     * except mContext must come from the saved arguments.
     */
    public MathScratchPadDialogFragment() {
    }

    /**
     * Only the context is kept in a field. The other values travel in the argument bundle, and its
     * keys must match the ones onCreate reads.
     */
    public MathScratchPadDialogFragment(Context mContext, int mDefaultColor, MathQuestionsBean mathQuestionsBean, int pos, String path) {
        this.mContext = mContext;
        Bundle bundle = new Bundle();
        bundle.putInt("default_color", mDefaultColor);
        bundle.putParcelable("math_model", mathQuestionsBean);
        bundle.putInt("position", pos);
        bundle.putString("file_path", path);
        setArguments(bundle);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is expected to be non-null here, which holds when the five-argument
        // constructor built the fragment.
        this.mDefaultColor = bundle.getInt("default_color");
        this.mathQuestionsBean = bundle.getParcelable("math_model");
        this.mPos = bundle.getInt("position");
        this.mPath = bundle.getString("file_path");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_scratch_pad, null);

        RelativeLayout parentRelative = view.findViewById(R.id.header_relative);
        ImageView close = view.findViewById(R.id.close_btn);
        ImageView clear = view.findViewById(R.id.clear_btn);
        TextView questionTv = view.findViewById(R.id.question_tv);
        WebView questionWebView = view.findViewById(R.id.question_web_view);
        ImageView imageView = view.findViewById(R.id.question_iv);
        SignaturePad signaturePad = view.findViewById(R.id.signature_pad);
        parentRelative.setBackgroundColor(mDefaultColor);

        updateQuestionUi(questionWebView, questionTv, imageView);
        closeListener(close);
        clearListener(clear, signaturePad);

        return view;
    }

    private void updateQuestionUi(WebView questionWebView, TextView questionTv, ImageView imageView) {
        // mPos indexes the bean's question list and must be in range. When hasHTMLTags returns
        // true, the raw content is handed to the WebView as HTML.
        if (MathQuestionFragment.hasHTMLTags(mathQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent())) {
            questionWebView.setVisibility(View.VISIBLE);
            questionTv.setVisibility(View.GONE);
            questionWebView.loadDataWithBaseURL(null, mathQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent(), "text/html", "utf-8", null);

        } else {
            // INVISIBLE keeps the WebView's layout space, while the TextView and image use GONE to
            // drop theirs.
            questionWebView.setVisibility(View.INVISIBLE);
            questionTv.setVisibility(View.VISIBLE);

            // On API 24 and later, these flags put a single line break after block elements such
            // as divs, headings, list items and paragraphs. Older versions fall back to the
            // default parsing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionTv.setText(Html.fromHtml(mathQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));

            } else {
                questionTv.setText(Html.fromHtml(mathQuestionsBean.getQuestion().get(mPos).getQst().getText().getContent()));

            }
        }
        // The image file path is mPath + "/assets/math/" + the image content. For example,
        // "/data/x" and "q1.png" give "/data/x/assets/math/q1.png".
        if (mathQuestionsBean.getQuestion().get(mPos).getQst().getImage() != null) {
            imageView.setImageBitmap(MathStartFragment.getBitMap(mPath + "/assets/math/" + mathQuestionsBean.getQuestion().get(mPos).getQst().getImage().getContent()));
            imageView.setVisibility(View.VISIBLE);

        } else {
            imageView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * Committing while allowing state loss means a late show does not throw once state is saved.
     * Any IllegalStateException that still occurs is logged and the dialog is not shown.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ERROR", "Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dialogDismiss();
        }
    }

    private void closeListener(ImageView close) {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
    }

    private void clearListener(ImageView clear, SignaturePad signaturePad) {
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only wipes the drawn strokes on the pad; nothing is stored.
                signaturePad.clear();
            }
        });
    }

    /**
     * getDialog can be null before the dialog exists or after it is torn down, so the check
     * prevents a NullPointerException.
     */
    private void dialogDismiss() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

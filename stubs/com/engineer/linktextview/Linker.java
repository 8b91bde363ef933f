// Stands in for com.engineer.linktextview.Linker (LinkTextView library not served here): sets a TextView's text
// with each given word made a clickable span in the link colour that calls the listener with the word.
package com.engineer.linktextview;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.engineer.linktextview.internal.OnLinkClickListener;

public class Linker {

    public static class Builder {
        private String mContent;
        private TextView mTextView;
        private String[] mLinks = new String[0];
        private int mLinkColor;
        private OnLinkClickListener mListener;

        public Builder content(String content) {
            mContent = content;
            return this;
        }

        public Builder textView(TextView textView) {
            mTextView = textView;
            return this;
        }

        public Builder links(String[] links) {
            mLinks = links;
            return this;
        }

        public Builder linkColor(int linkColor) {
            mLinkColor = linkColor;
            return this;
        }

        public Builder addOnLinkClickListener(OnLinkClickListener listener) {
            mListener = listener;
            return this;
        }

        public void apply() {
            SpannableString text = new SpannableString(mContent);
            for (String link : mLinks) {
                if (link.isEmpty()) {
                    continue;
                }
                for (int start = mContent.indexOf(link); start >= 0; start = mContent.indexOf(link, start + link.length())) {
                    text.setSpan(new LinkSpan(link, mLinkColor, mListener), start, start + link.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTextView.setText(text);
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static class LinkSpan extends ClickableSpan {
        private final String mLink;
        private final int mColor;
        private final OnLinkClickListener mListener;

        LinkSpan(String link, int color, OnLinkClickListener listener) {
            mLink = link;
            mColor = color;
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick(widget, mLink);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mColor);
        }
    }
}

package com.meltalio.core

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class SurveyActivityOnCreateClosure(private val activity: SurveyActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        activity.mProgressBar.visibility = View.GONE
    }
}

/*
 * Shows a survey page in a WebView, taking the URL from the "survey_url" intent extra or, when
 * that is missing or empty, reading it once from the "survey_url" node of Firebase Realtime
 * Database. Either path ends in loadWebView, and initView must run first because both paths use
 * the lateinit views.
 */
package com.meltalio.core

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class SurveyActivity : AppCompatActivity()  {

    lateinit var mTitle: TextView
    lateinit var mShare: ImageView
    lateinit var mBack: ImageView
    lateinit var mWebView: WebView
    lateinit var mProgressBar: ProgressBar
    private var mUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey)
        // A missing extra becomes the text "null" through toString, which is why the check below
        // compares against that string as well as against empty.
        mUrl = (intent.getStringExtra("survey_url") as String?).toString()
        initView()
        if (mUrl == "null" || mUrl.isEmpty()) {
            fetchSurveyUrl()
        } else {
            loadWebView()
        }
    }

    private fun initView(){
        mTitle = findViewById(R.id.tv_title)
        mShare = findViewById(R.id.iv_share)
        mBack = findViewById(R.id.iv_back)
        mWebView = findViewById(R.id.webView)
        mProgressBar = findViewById(R.id.progressBar)
        mShare.visibility = View.INVISIBLE
        mTitle.text = resources.getString(R.string.action_survey)
        mBack.setOnClickListener { finish() }
    }

    private fun fetchSurveyUrl() {
        val database = FirebaseDatabase.getInstance()
        val ref = database.reference.child("survey_url")
        // The listener removes itself on its first callback, so it works as a single read rather
        // than a live subscription.
        ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()){
                    try {
                        // The cast throws if the stored value is not a string; the catch then
                        // shows a toast and no page is loaded.
                        mUrl = snapshot.value as String
                        loadWebView()
                    }catch (e:Exception){
                        Toast.makeText(this@SurveyActivity,R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                }
                ref.removeEventListener(this)
            }
            override fun onCancelled(error: DatabaseError) {
                ref.removeEventListener(this)
            }
        })
    }

    private fun loadWebView(){
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = object : WebViewClient() {
            // The progress bar stays visible until the first page finishes loading.
            override fun onPageFinished(view: WebView?, url: String?) {
                mProgressBar.visibility = View.GONE
            }
        }
        mWebView.loadUrl(mUrl)
    }
}

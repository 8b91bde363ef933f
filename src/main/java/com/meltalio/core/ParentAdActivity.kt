/*
 * Shows a full-screen promo screen with a bundled video and sends the user on to the
 * new-subscription screen. onCreate draws the content under a transparent status bar, routes taps
 * on close, play and subscribe to onClick, and attaches media controls to the video. Tapping play
 * hides the thumbnail and the play button and starts the video. Subscribe, back and close all open
 * the subscription activity with isFromSignUp set and finish this screen, but back and close do so
 * only when a network is available.
 */
package com.meltalio.core

import Assemblers.Assembler
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import utils.CheckAll
import utils.CommonUtil

class ParentAdActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var close: ImageView
    private lateinit var trail: TextView
    private lateinit var play: ImageView
    private lateinit var thumbnail: ImageView
    private lateinit var video: VideoView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parential_ad)
        // On API 19 and 20 the translucent status flag is set. From 21 the flag is cleared and the
        // status bar colour is made transparent instead. The layout-fullscreen flags set from 19
        // up let the content draw behind the status bar.
        if(Build.VERSION.SDK_INT in 19..20) { CommonUtil.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true) }
        if(Build.VERSION.SDK_INT >= 19){ window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN}
        if(Build.VERSION.SDK_INT >= 21){ CommonUtil.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false); window.statusBarColor = Color.TRANSPARENT}
        close = findViewById(R.id.iv_close)
        trail = findViewById(R.id.subscribe_tv)
        play = findViewById(R.id.play_iv)
        thumbnail = findViewById(R.id.thumbnail_iv)
        video = findViewById(R.id.video_view)
        close.setOnClickListener(this)
        play.setOnClickListener(this)
        trail.setOnClickListener(this)
        // The controls are anchored to the video view so they appear over it during playback.
        val myMediaController = MediaController(this)
        myMediaController.setAnchorView(video)
        video.setMediaController(myMediaController)
    }

    override fun onClick(v: View?) {
        // The action is chosen by view id, so a null view or any other id does nothing.
        when (v?.id) {
            R.id.iv_close -> onBackPressed()
            // Unlike back and close, this path skips the network check.
            R.id.subscribe_tv -> {
                val intent= Assembler.appAssembler.getNewSubscriptionActivity();
                intent.putExtra("isFromSignUp",true);
                startActivity(intent);
                finish();
            }
            R.id.play_iv -> {
                play.visibility = View.GONE
                thumbnail.visibility = View.GONE
                video.visibility = View.VISIBLE
                // The android.resource URI is built from the package name and the raw resource id,
                // so the VideoView plays the video bundled in the app.
                val uri: Uri = Uri.parse("android.resource://" + packageName+"/"+R.raw.just_right_reading_method_for_kids)
                video.setVideoURI(uri);
                video.start();
            }
        }
    }

    /**
     * Back never returns to the previous screen. With a network it replaces this screen with the
     * subscription activity, and without one it shows a toast and stays here. The close button
     * also goes through this path.
     */
    override fun onBackPressed() {
        if(CheckAll.isNetWorkStatusAvailable(this)) {
            val intent=Assembler.appAssembler.getNewSubscriptionActivity();
            intent.putExtra("isFromSignUp",true);
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(this,getString(R.string.no_internet_connection1), Toast.LENGTH_SHORT).show()
        }
    }



}

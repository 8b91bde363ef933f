/*
 * Shows a subscription promotion screen. If the launching intent has isFromProfile set to true,
 * the header text is replaced. Tapping the card opens the new subscription screen from Assembler
 * and closes this one; the close button only finishes it.
 */
package com.meltalio.core

import Assemblers.Assembler
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

class SubscriptionAd2Activity : AppCompatActivity() {
    private lateinit var mSubscriptionBtn: CardView
    private lateinit var mCloseBtn: ImageView
    private lateinit var mHeaderTextView: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_ad2)
        // Defaults to false when the extra is absent, keeping the layout's own header text.
        val isFromProfileScreen = intent.getBooleanExtra("isFromProfile", false)
        mHeaderTextView = findViewById(R.id.header_tv)
        mSubscriptionBtn = findViewById(R.id.cv_ad)
        mCloseBtn = findViewById(R.id.close_btn)
        if(isFromProfileScreen){
            mHeaderTextView.text = "Subscriber-only feature"
        }
        mSubscriptionBtn.setOnClickListener {
            startActivity(Assembler.appAssembler.getNewSubscriptionActivity())
            this.finish()
        }
        mCloseBtn.setOnClickListener {
            finish()
        }
    }
}

package com.meltalio.hearablecore

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import util.IOnBackPressed

/**
 * Hosts an audiobook (opened by PlayBookActivity with "file_path", "book_id", "title", "default_color").
 * When the book has been heard to its end it returns "hearable_complete" to PlayBookActivity.
 */
class HearablesActivity : AppCompatActivity(), HearablesFragment.OnActivityCompleteListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hearables)
        if (savedInstanceState == null) {
            val fragment = HearablesFragment.newInstance(intent.extras ?: Bundle())
            supportFragmentManager.beginTransaction().replace(R.id.hearables_container, fragment).commit()
        }
    }

    override fun onComplete(points: Int, startDate: String?, type: String, isCorrectKeyExist: Boolean, correctAnswer: String) {
        setResult(RESULT_OK, Intent().putExtra("hearable_complete", true))
        finish()
    }

    override fun onAllDone() {
        finish()
    }

    override fun onBackPressed() {
        // the playing page keeps the position heard so far before the book is left
        val hearablesFragment = supportFragmentManager.findFragmentById(R.id.hearables_container)
        val page = hearablesFragment?.childFragmentManager?.findFragmentById(R.id.fragment_container)
        if (page is IOnBackPressed) {
            page.onBackPressed()
        }
        super.onBackPressed()
    }
}

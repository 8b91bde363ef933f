/*
 * Shows the app's version name, read from the package manager, followed by the version code from
 * CommonUtil in brackets; the back arrow closes the screen.
 */
package com.meltalio.core

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import utils.CommonUtil

/** The app's name and version (opened from the sign-in screen). */
class AboutActivity : BaseActivity() {

    override fun getLayoutRes(): Int { return R.layout.activity_about }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        // For example, version name 2.0 with code 15 reads "Version 2.0 (15)".
        findViewById<TextView>(R.id.tv_version).text = "Version $versionName (${CommonUtil.getAppVersionCode(this)})"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}

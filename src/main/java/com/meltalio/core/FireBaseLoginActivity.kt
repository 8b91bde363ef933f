package com.meltalio.core

/** The login opened from the paywall and the home banner: the same e-mail sign-up / sign-in screen. */
class FireBaseLoginActivity : CustomFireBaseLoginActivity()

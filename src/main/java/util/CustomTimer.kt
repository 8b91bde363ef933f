/*
 * Keeps the time left in remaining, updates it on each tick and builds a fresh CountDownTimer from
 * it on every resume. start resets remaining to the full duration. pause cancels the timer without
 * clearing remaining, so resume continues from the last tick.
 */
package util

import android.os.CountDownTimer

/** A countdown that can be paused and resumed (CountDownTimer cannot): ticks every [interval] ms for [duration] ms. */
class CustomTimer(private val duration: Long, private val interval: Long) {

    private var timer: CountDownTimer? = null
    private var remaining: Long = duration
    private var onTick: (Long) -> Unit = {}
    private var onFinish: () -> Unit = {}

    fun setOnTick(listener: (Long) -> Unit) {
        onTick = listener
    }

    fun setOnFinish(listener: () -> Unit) {
        onFinish = listener
    }

    fun start() {
        remaining = duration
        resume()
    }

    fun pause() {
        timer?.cancel()
        timer = null
    }

    fun resume() {
        // Cancels any running timer first, so a second resume never leaves two timers ticking.
        timer?.cancel()
        timer = object : CountDownTimer(remaining, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // The time left only changes in interval steps, so a resume can repeat up to one
                // interval. For example, with duration 10000 and interval 1000, a pause at 6500
                // resumes from about 7000.
                remaining = millisUntilFinished
                onTick.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                // Zeroed so that a later resume builds a zero-length timer, which finishes at
                // once; start resets it.
                remaining = 0
                onFinish.invoke()
            }
        }.start()
    }
}

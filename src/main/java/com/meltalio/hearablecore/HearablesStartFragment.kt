/*
 * Shows the start screen of the listening flow, with a Start or Restart button and an optional
 * Resume button chosen by the is_resume argument. In landscape it lays its two panels side by
 * side, and in portrait it stacks them. This layout is applied on view creation and again on
 * configuration changes. Button and back-arrow taps go to an OnStartButton listener, supplied by
 * the parent through setOnStartButton or by the host activity in onAttach.
 */
package com.meltalio.hearablecore

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

class HearablesStartFragment : Fragment(R.layout.fragment_hearables_start), View.OnClickListener {

    /**
     * Read from the is_resume argument, and false when the argument is missing.
     */
    private var mIsResumeVisible = false
    private var mOnStartButton: OnStartButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mIsResumeVisible = it.getBoolean("is_resume", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mIsResumeVisible)
            requireView().findViewById<Button>(R.id.btn_restart).text = "Restart"
        else
            requireView().findViewById<Button>(R.id.btn_restart).text = "Start"

        // GONE rather than INVISIBLE, so the hidden Resume button takes no space.
        requireView().findViewById<Button>(R.id.btn_resume).visibility = if (mIsResumeVisible) View.VISIBLE else View.GONE

        // The current orientation is applied once here. onConfigurationChanged handles later
        // changes that do not rebuild the view.
        checkOrientation(requireActivity().resources.configuration.orientation)
        requireView().findViewById<Button>(R.id.btn_resume).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_restart).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkOrientation(newConfig.orientation)
    }

    /**
     * Landscape sets ll_start horizontal, with weight 0.4 for ll_top and 0.6 for ll_bottom. Any
     * other orientation, including undefined, sets it vertical with 0.25 and 0.75. ll_top is
     * centred in both cases.
     */
    private fun checkOrientation(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<LinearLayout>(R.id.ll_start).orientation =
                LinearLayout.HORIZONTAL

            val topParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.4f
            )
            val bottomParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.6f
            )
            topParams.gravity = Gravity.CENTER

            requireView().findViewById<LinearLayout>(R.id.ll_top).layoutParams =
                topParams
            requireView().findViewById<LinearLayout>(R.id.ll_bottom).layoutParams =
                bottomParams
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_start).orientation =
                LinearLayout.VERTICAL

            val topParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.25f
            )
            val bottomParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.75f
            )
            topParams.gravity = Gravity.CENTER

            requireView().findViewById<LinearLayout>(R.id.ll_top).layoutParams =
                topParams
            requireView().findViewById<LinearLayout>(R.id.ll_bottom).layoutParams =
                bottomParams
        }

    }

    fun setOnStartButton(onStartButton: OnStartButton?) {
        this.mOnStartButton = onStartButton
    }

    /**
     * onAttach runs after the parent's transaction commits, which is after setOnStartButton. An
     * activity that implements OnStartButton therefore replaces the parent's listener. With any
     * other activity the cast throws, the exception is logged, and the parent's listener stays in
     * place.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnStartButton = activity as OnStartButton?
        } catch (e: ClassCastException) {
            Log.d("","$e")
        }
    }

    /**
     * Ids other than the three wired views are ignored, and with no listener set every tap does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_restart -> {
                mOnStartButton?.onStartHearable()
            }
            R.id.btn_resume -> {
                mOnStartButton?.onResumeHearable()
            }
            R.id.iv_back -> {
                mOnStartButton?.onBackToHome()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            HearablesStartFragment().apply {
                arguments = bundle
            }
    }

    interface OnStartButton {
        fun onStartHearable()
        fun onResumeHearable()
        fun onBackToHome()
    }
}

/*
 * Shows the end screen of an audiobook in the colour passed as "default_color" and turns its two
 * buttons into a call on the parent fragment's OnUserSelectButtonListener.
 */
package com.meltalio.hearablecore

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment

/** The end of an audiobook: listen again, or done. Tells the choice to HearablesFragment, its parent. */
class HearablesCompleteFragment : Fragment(R.layout.fragment_hearables_complete), View.OnClickListener {

    /**
     * Stays 0, a transparent colour, when the fragment has no arguments; with arguments but no
     * "default_color" key it takes base_color.
     */
    private var mDefaultColor: Int = 0
    private var mOnUserSelectButtonListener: OnUserSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mDefaultColor = it.getInt("default_color", resources.getColor(R.color.base_color, requireActivity().theme))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment that implements the listener is used; otherwise the field is null
        // and taps do nothing.
        mOnUserSelectButtonListener = parentFragment as? OnUserSelectButtonListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(mDefaultColor)
        view.findViewById<Button>(R.id.btn_play_again).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_all_done).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The strings "play_again" and "add_points" are what the listener tells apart; both
            // buttons pass 0 points.
            R.id.btn_play_again -> mOnUserSelectButtonListener?.onUserSelect("play_again", 0)
            R.id.btn_all_done -> mOnUserSelectButtonListener?.onUserSelect("add_points", 0)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            HearablesCompleteFragment().apply {
                arguments = bundle
            }
    }

    interface OnUserSelectButtonListener {
        fun onUserSelect(selectedButton: String?, points: Int)
    }
}

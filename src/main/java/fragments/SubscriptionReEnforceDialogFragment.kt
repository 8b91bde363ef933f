package fragments

import Assemblers.Assembler

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.meltalio.core.R

/**
 * Shown when a paywall closes (after a purchase, or when the parent skips the subscription ad):
 * reminds the parent to keep the child reading and goes on to the home screen.
 */
class SubscriptionReEnforceDialogFragment : DialogFragment() {

    companion object {
        fun getInstance(): SubscriptionReEnforceDialogFragment {
            return SubscriptionReEnforceDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_subscription_re_enforce, container, false)
        isCancelable = false
        view.findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            val intent = Assembler.appAssembler.getMainTabActivity()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            dismiss()
            requireActivity().finish()
        }
        return view
    }
}

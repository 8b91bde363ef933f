/*
 * A dialog fragment with two text buttons. Upgrade starts the subscription activity that the
 * assembler supplies and then closes the dialog; Not now only closes it.
 */
package fragments

import Assemblers.Assembler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.meltalio.core.R

/** Offers a subscribed parent a longer plan: Upgrade opens the paywall, Not now closes. */
class SubscriptionUpGradeDialogFragment : DialogFragment() {

    companion object {
        fun getInstance(): SubscriptionUpGradeDialogFragment {
            return SubscriptionUpGradeDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_subscription_upgrade, container, false)
        view.findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
            // The intent is built fresh on each click, and the dialog is dismissed after the
            // activity has been started.
            startActivity(Assembler.appAssembler.getNewSubscriptionActivity())
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_not_now).setOnClickListener { dismiss() }
        return view
    }
}

/*
 * A dialog fragment whose arguments choose one of three payment messages. It has one button that
 * opens the Play Store subscription page and two controls that only close the dialog. getInstance
 * stores the caller's bundle as the fragment arguments, and onCreateView reads its "from" key
 * once, when it builds the view.
 */
package fragments

import Assemblers.Assembler
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.meltalio.core.R

/**
 * Tells a subscriber whose payment failed that the subscription is in its grace period ("grace_period",
 * "grace_period_tomorrow") or on hold ("on_hold"), and opens the store's subscription page to fix the payment.
 */
class SubscriptionGracePeriodDialogFragment : DialogFragment() {

    companion object {
        /**
         * A null bundle is accepted: arguments stay null, "from" reads as null, and the default
         * message is shown.
         */
        fun getInstance(bundle: Bundle?): SubscriptionGracePeriodDialogFragment {
            val fragment = SubscriptionGracePeriodDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.subscription_expired_dialog, container, false)
        val msg = view.findViewById<TextView>(R.id.msg)
        val buyText = view.findViewById<TextView>(R.id.buy_text)
        val cancelText = view.findViewById<TextView>(R.id.cancel_text)
        val cancel = view.findViewById<ImageView>(R.id.cancel_action)
        val from = arguments?.getString("from")
        // Any key other than "grace_period_tomorrow" and "on_hold", including a missing key, falls
        // to the else branch. Only the tomorrow case is parsed as HTML, which puts a bold 1
        // between the two grace-period strings.
        msg.text = when (from) {
            "grace_period_tomorrow" -> Html.fromHtml(getString(R.string.in_grace_period1) + "<b> 1 </b> " + getString(R.string.in_grace_period2), Html.FROM_HTML_MODE_COMPACT)
            "on_hold" -> getString(R.string.after_expiration_of_grace_period)
            else -> getString(R.string.in_grace_period1) + " " + getString(R.string.in_grace_period2)
        }
        buyText.text = "Fix payment"
        cancelText.text = "Later"
        buyText.setOnClickListener {
            // The sku and package query values are read from Assembler.appAssembler at click time.
            // dismiss runs only after startActivity returns, so if no app handles the view intent,
            // the thrown exception leaves the dialog open.
            val url = "https://play.google.com/store/account/subscriptions?sku=" + Assembler.appAssembler.productId +
                    "&package=" + Assembler.appAssembler.androidAppBundle
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            dismiss()
        }
        cancelText.setOnClickListener { dismiss() }
        cancel.setOnClickListener { dismiss() }
        return view
    }
}

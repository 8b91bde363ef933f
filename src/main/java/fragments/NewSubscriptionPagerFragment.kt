/*
 * newInstance stores the given Bundle as the fragment's arguments, and onCreateView reads its
 * Carausal back to fill the inflated page in one pass.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.meltalio.core.R

import model.Carausal

import utils.GlideUtil

/** One page of the paywall's carousel: the `carausal` argument's picture, title and text. */
class NewSubscriptionPagerFragment : Fragment() {

    companion object {
        fun newInstance(args: Bundle): NewSubscriptionPagerFragment {
            val fragment = NewSubscriptionPagerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_new_subscription_pager, container, false)
        // Both guards throw: requireArguments when there are no arguments, and !! when the Bundle
        // has no "carausal" entry.
        val carausal = requireArguments().getParcelable<Carausal>("carausal")!!
        // The picture is loaded from carausal.image through GlideUtil, which is handed the
        // subsciption_ad drawable as well.
        GlideUtil.loadImage(context, view.findViewById<ImageView>(R.id.iv_carausal), carausal.image, R.drawable.subsciption_ad)
        view.findViewById<TextView>(R.id.tv_carausal_title).text = carausal.title
        view.findViewById<TextView>(R.id.tv_carausal_text).text = carausal.text
        return view
    }
}

/*
 * Builds the start screen carousel as plain views, one inflated page for each StartScreenCarausal,
 * showing its image, title and text.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.meltalio.core.R

import model.StartScreenCarausal

import utils.GlideUtil

class StartScreenPagerAdapter(
    fm: FragmentManager, private val carausals: ArrayList<StartScreenCarausal?>
) : PagerAdapter() {
    override fun getCount(): Int {
        return carausals.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so the key object and the view can be
        // compared directly.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated unattached and then added by hand, so it joins the container once
        // before being returned as its own key.
        val itemView = LayoutInflater.from(container.context).inflate(R.layout.start_screen_pager_cell, container, false)
        val carausal = carausals[position]
        GlideUtil.loadImage(container.context, itemView.findViewById<ImageView>(R.id.iv_carausal), carausal?.image, R.drawable.place_holder)
        // A null carousal entry sets null text, which a TextView shows as empty.
        itemView.findViewById<TextView>(R.id.tv_carausal_title).text = carausal?.title
        itemView.findViewById<TextView>(R.id.tv_carausal_text).text = carausal?.text
        container.addView(itemView)
        return itemView
    }
}

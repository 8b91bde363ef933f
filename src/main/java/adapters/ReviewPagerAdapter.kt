/*
 * Builds one page per review for a ViewPager by inflating subscription_ad_cell and filling its
 * image and text. instantiateItem adds the inflated view to the container and returns that same
 * view as the page key. isViewFromObject compares against that key, and destroyItem removes it.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.meltalio.core.R

import model.ReviewModel

class ReviewPagerAdapter(
    val context: Context, val reviews: List<ReviewModel>
) : PagerAdapter() {
    override fun getCount(): Int {
        return reviews.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The cast assumes the inflated root of subscription_ad_cell is a RelativeLayout, because
        // the returned view itself serves as the key object.
        return view == obj as RelativeLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as RelativeLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val itemView = inflater.inflate(R.layout.subscription_ad_cell, container, false)

        val reviewText = itemView.findViewById(R.id.reviewTv) as TextView
        val imageView = itemView.findViewById(R.id.imageIv) as ImageView
        // parentName is passed to setImageResource, so it must hold a drawable resource ID.
        imageView.setImageResource(reviews[position].parentName)
        reviewText.text = reviews[position].review
        container.addView(itemView)
        return itemView
    }
}

// The view accessors that the retired kotlinx.android.synthetic plugin generated from layout/activity_new_subscription.xml.
package kotlinx.android.synthetic.main.activity_new_subscription

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.meltalio.core.R
import me.relex.circleindicator.CircleIndicator

/**
 * Each property runs findViewById on the activity's current content view every time it is read.
 * Nothing is cached, so the layout must be set first, and reading a property repeatedly in a loop
 * repeats the search.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.tv_terms: TextView get() = findViewById(R.id.tv_terms)
val Activity.tv_privacy_policy: TextView get() = findViewById(R.id.tv_privacy_policy)
/**
 * findViewById takes its view type from the property's declared type. If a view of another class
 * has this id, reading the property fails with a cast exception.
 */
val Activity.btn_try_again: Button get() = findViewById(R.id.btn_try_again)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.rl_error: RelativeLayout get() = findViewById(R.id.rl_error)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.ll_top: LinearLayout get() = findViewById(R.id.ll_top)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.tv_alert: TextView get() = findViewById(R.id.tv_alert)
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.indicator: CircleIndicator get() = findViewById(R.id.indicator)

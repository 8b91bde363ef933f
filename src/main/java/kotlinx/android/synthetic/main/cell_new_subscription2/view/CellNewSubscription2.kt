// The view accessors that the retired kotlinx.android.synthetic plugin generated from layout/cell_new_subscription2.xml.
package kotlinx.android.synthetic.main.cell_new_subscription2.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.meltalio.core.R

/**
 * These extend View, not Activity, so the search covers only the receiver's own subtree. Call them
 * on the inflated cell view, not on the screen; each read searches again.
 */
val View.tv_best_plan: TextView get() = findViewById(R.id.tv_best_plan)
val View.tv_trail: TextView get() = findViewById(R.id.tv_trail)
val View.tv_price: TextView get() = findViewById(R.id.tv_price)
val View.tv_plan_in_week: TextView get() = findViewById(R.id.tv_plan_in_week)
val View.checkIv: ImageView get() = findViewById(R.id.checkIv)
val View.parent_layout: RelativeLayout get() = findViewById(R.id.parent_layout)
val View.cv_price: CardView get() = findViewById(R.id.cv_price)

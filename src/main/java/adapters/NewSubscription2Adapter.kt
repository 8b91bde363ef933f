/*
 * Binds a list of subscription plans to price cards in a RecyclerView. Each bind builds a styled
 * price line, a per-week price from price and no_of_weeks, and, for best plans longer than one
 * month, a bold SAVE badge whose percentage is measured against the list's one-month plan. The
 * highlight and check mark follow the item's isSelected flag, which the adapter never changes
 * itself. Taps are only reported through RecyclerViewCallBack by position, so a changed selection
 * is drawn only after the rows are rebound, for example through update.
 */
package adapters

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack

import com.meltalio.core.R

import de.hdodenhof.circleimageview.CircleImageView

import java.text.NumberFormat

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import kotlinx.android.synthetic.main.cell_new_subscription2.view.*

import model.NewSubscriptionDetail

import utils.CheckAll

class NewSubscription2Adapter(
    private val context: Context,
    private var subscriptionDetails: List<NewSubscriptionDetail>,
    private var ignoreCountries: List<String>,
    private val recyclerViewCallBack: RecyclerViewCallBack,
) : RecyclerView.Adapter<NewSubscription2Adapter.NewSubscription2ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewSubscription2ViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val view =LayoutInflater.from(parent.context).inflate(R.layout.cell_new_subscription2, parent, false)
        return NewSubscription2ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: NewSubscription2ViewHolder, position: Int
    ) {
        val item = subscriptionDetails[position]

        if (item.isIs_best_plan) {
            holder.itemView.tv_best_plan.visibility = View.VISIBLE
          // Rows are recycled, so the trial label's visibility is set in both branches; a null or
          // empty trial_period_text hides it.
          if (item.trial_period_text==null || item.trial_period_text!!.isEmpty()){
              holder.itemView.tv_trail.visibility=View.GONE
          }else{
              holder.itemView.tv_trail.visibility=View.VISIBLE
              holder.itemView.tv_trail.text=item.trial_period_text
          }
            // One-month plans and plans with no duration keep best_plan_text; only longer plans
            // get a savings badge.
            if (item.duration_in_months != null && item.duration_in_months!!.toInt() != 1) {
                var totalSavedPercentage = getTotalSavingInPercentage(item)
                var savedRaw = "SAVE \n$totalSavedPercentage%"
                var splitted = totalSavedPercentage.split(" ")
                // A numeric result such as 30 gives savedRaw "SAVE \n30%", splitted ["SAVE",
                // "\n30%"] and totalSavedPercentage "30%". A negative saving such as "-5" is not
                // digits-only, so it goes down the text branch.
                if (TextUtils.isDigitsOnly(totalSavedPercentage)){
                    savedRaw = "SAVE \n$totalSavedPercentage%"
                    splitted = savedRaw.split(" ")
                    totalSavedPercentage += "%"
                } else{
                    // Here totalSavedPercentage holds the fallback best_plan_text. A two-word text
                    // such as "Best Value" gets a line break after its first word, giving "Best\n
                    // Value".
                    if (splitted.size==2){
                        totalSavedPercentage = totalSavedPercentage.replace(splitted[0],(splitted[0] + "\n"),true)
                    }
                    savedRaw = totalSavedPercentage
                }
                // Text equal to "basic" in any case, or text of five characters or fewer, is shown
                // plain from best_plan_text.
                if (!totalSavedPercentage.equals("basic", true) && savedRaw.length > 5) {
                    var spannableStringBuilder = SpannableStringBuilder(savedRaw)
                    // The enlarged bold span runs from the end of the first word to the end of
                    // totalSavedPercentage. For "SAVE \n30%" that is 4 to 9, so "SAVE" keeps its
                    // normal size.
                    spannableStringBuilder.setSpan(
                        RelativeSizeSpan(1.8f),
                        splitted[0].length,
                        ((savedRaw.indexOf(
                            "" + totalSavedPercentage, 0, false
                        )) + ("" + totalSavedPercentage).length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.setSpan(
                        StyleSpan(android.graphics.Typeface.BOLD),
                        splitted[0].length,
                        ((savedRaw.indexOf(
                            "" + totalSavedPercentage, 0, false
                        )) + ("" + totalSavedPercentage).length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    holder.itemView.tv_best_plan.text = spannableStringBuilder
                    holder.itemView.tv_best_plan.gravity = Gravity.CENTER
                } else {
                    holder.itemView.tv_best_plan.text = item.best_plan_text
                }
            } else {
                holder.itemView.tv_best_plan.text = item.best_plan_text
            }
        } else {
            // Rows that are not best plans still show the label, with best_plan_text unstyled.
            holder.itemView.tv_best_plan.text = item.best_plan_text
            holder.itemView.tv_best_plan.visibility = View.VISIBLE
        }

        // For price "$9.99" and type "PerMonth" this gives "$9.99 / Month"; the removal of "Per"
        // is case-sensitive.
        val firstText = (item.price + " / " + item.type.replace("Per","",false)+"")
        val spannableStringBuilder = SpannableStringBuilder(firstText)
        spannableStringBuilder.setSpan(
            RelativeSizeSpan(1.6f), firstText.indexOf(
                "" + (item.price), 0, false
            ), ((firstText.indexOf(
                "" + (item.price), 0, false
            )) + ("" + (item.price)).length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Bold runs from index 0, which lines up with the size span because the price always
        // starts the text.
        spannableStringBuilder.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            item.price!!.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        holder.itemView.tv_price.text = spannableStringBuilder


        holder.itemView.tv_plan_in_week.text = getPerWeekPrice(item)

        // Both branches set the background and the check icon, so a recycled row never keeps
        // another row's highlight.
        if (item.isSelected) {
            holder.itemView.checkIv.visibility = View.VISIBLE
            holder.itemView.parent_layout.background =
                context.resources.getDrawable(
                    R.drawable.linear_background_with_yellow_boarder,
                    context.theme
                )
        } else {
            holder.itemView.checkIv.visibility = View.GONE
            holder.itemView.parent_layout.background = null
        }
        // Without a connection a toast is shown and the tap is not reported.
        holder.itemView.cv_price.setOnClickListener {
            if (!CheckAll.isNetWorkStatusAvailable(context)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            // Reports the position captured when this row was bound.
            recyclerViewCallBack.positionSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return subscriptionDetails.size
    }

    /**
     * Replaces both lists and rebinds every row; there is no diffing, so any change redraws the
     * whole list.
     */
    fun update(newSubscriptionDetails: List<NewSubscriptionDetail>, ignoreCountries: List<String>) {
        this.subscriptionDetails = newSubscriptionDetails
        this.ignoreCountries = ignoreCountries
        notifyDataSetChanged()
    }

    /**
     * Returns the price divided by no_of_weeks as a weekly label. It returns the plan title if
     * price or no_of_weeks is null or the amount cannot be parsed.
     */
    private fun getPerWeekPrice(item: NewSubscriptionDetail): String {
        try {
            // The currency is taken as the first character of price. The amount is price with
            // everything but digits and dots removed, and parsing follows the default locale's
            // number format.
            val theCurrency = item.price?.first()?.toString() ?: ""
            val theCost = item.price!!.replace("[^0-9.]".toRegex(), "").trim()

            val f = NumberFormat.getInstance()
            // For example, "$10" over 4 weeks is 2.5, and roundOffDecimal leaves it at 2.5.
            var ppr = (((f.parse(theCost).toDouble() / (item.no_of_weeks!!.toDouble())).let {
                roundOffDecimal(
                    it
                )
            }).toString())
            // Peso and dollar prices keep their own symbol and give a label such as "$2.5/week".
            if (theCurrency == "₱") {
                return theCurrency + ppr + "/week"
            } else if (theCurrency == "$") {
                return theCurrency + ppr + "/week"
            } else {
                // Other currencies are formatted with the default locale's currency and one
                // fraction digit, so the symbol taken from price is not used.
                val f = NumberFormat.getCurrencyInstance()
                f.maximumFractionDigits = 1
                val max = f.format(ppr.toDouble())
                return "$max per week"
            }
        } catch (e: java.lang.Exception) {
            return "" + item.title
        }
    }

    /**
     * Returns the percentage a multi-month plan saves over paying the one-month price for the same
     * number of months, rounded to a whole number. It returns best_plan_text when the saving
     * cannot be computed.
     */
    private fun getTotalSavingInPercentage(plan: NewSubscriptionDetail): String {
        try {
            if (plan.duration_in_months != null && plan.duration_in_months!!.toInt() != 1) {

                // Uses the first one-month plan in the list. If there is none, or any plan has a
                // null duration, the exception ends up in the catch.
                val oneMonthIndex =
                    subscriptionDetails.filter { it.duration_in_months!!.toInt() == 1 }
                val oneMonthPlan = oneMonthIndex.first()
                val oneMonthPlanPrice = oneMonthPlan.price!!.replace("[^0-9.]".toRegex(), "").trim()
                val otherPlanPrice = plan.price!!.replace("[^0-9.]".toRegex(), "").trim()
                val nf = NumberFormat.getInstance()
                // For example, with a one-month price of "$10" and a 12-month price of "$84", the
                // full cost is 120 and the saving is (120 - 84) / 120 × 100 = 30, returned as
                // "30".
                return (((nf.parse(oneMonthPlanPrice)
                    .toDouble()) * plan.duration_in_months!!.toLong()).let {
                    ((it - nf.parse(otherPlanPrice).toDouble()) / it) * 100

                }).roundToInt().toString()
            } else {
                return plan.best_plan_text!!
            }

        } catch (e: Exception) {
            return plan.best_plan_text!!
        }
    }

    /**
     * Holds no view references; onBindViewHolder reaches the child views through synthetic
     * properties on itemView.
     */
    class NewSubscription2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Rounds in three steps, to 3, then 2, then 1 decimal, with ties going up through roundToLong.
     * For example, 3.2468 becomes 3.247, then 3.25, then 3.3.
     */
    private fun roundOffDecimal(number: Double): Double {
        var rounded = (number * 1000.0).roundToLong()
        var double=rounded/1000.0
        var rounded2=(double*100.0).roundToLong()
        var double2=rounded2/100.0

        return ((double2*10.0).roundToLong()).toDouble()/10.0
    }

    /**
     * Returns true only when every character is an ASCII letter; an empty string also returns
     * true.
     */
    private fun isLetters(string: String): Boolean {
        for (c in string) {
            if (c !in 'A'..'Z' && c !in 'a'..'z') {
                return false
            }
        }
        return true
    }
}

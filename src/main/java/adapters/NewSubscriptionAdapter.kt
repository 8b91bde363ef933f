/*
 * Lists subscription plans with a title, price text, an optional trial line and a buy button; a
 * tap on the button reports the plan's position to the callback. Prices come from the plan objects
 * at first, and setSkuDetails can overwrite them in place once store details arrive.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack

import com.android.billingclient.api.SkuDetails
import com.meltalio.core.R

import model.NewSubscriptionDetail

/** The plans of NewSubscriptionActivity: title, price, trial; the plan's button buys it. */
class NewSubscriptionAdapter(
    private val context: Context,
    private var plans: List<NewSubscriptionDetail>,
    private val recyclerViewCallBack: RecyclerViewCallBack
) : RecyclerView.Adapter<NewSubscriptionAdapter.ViewHolder>() {

    fun update(plans: List<NewSubscriptionDetail>) {
        this.plans = plans
        notifyDataSetChanged()
    }

    /** The store's local prices in place of the RTDB ones. */
    fun setSkuDetails(skuDetails: List<SkuDetails>?) {
        // Matches each SkuDetails to every plan whose product_id equals its sku and overwrites
        // price in those shared plan objects. Plans with no match keep their price, and a null
        // list changes nothing but still rebinds.
        skuDetails?.forEach { sku -> plans.filter { it.product_id == sku.sku }.forEach { it.price = sku.price } }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_new_subscription, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plan = plans[position]
        holder.title.text = plan.title
        // Price and type are joined with a space: price "4.99" and type "month" show "4.99 month".
        holder.price.text = plan.price + " " + plan.type
        holder.trial.visibility = if (plan.trial_period_text.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.trial.text = plan.trial_period_text
        holder.button.text = plan.button_text
        // Reads adapterPosition at tap time rather than the position at bind time, so it matches
        // the item after moves.
        holder.button.setOnClickListener { recyclerViewCallBack.positionSelected(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = plans.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_plan_title)
        val price: TextView = view.findViewById(R.id.tv_plan_price)
        val trial: TextView = view.findViewById(R.id.tv_plan_trial)
        val button: TextView = view.findViewById(R.id.tv_plan_button)
    }
}

package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack

import com.meltalio.core.R

/**
 * Shows each filter string as one tappable text row, reusing the cell_country layout. The tapped
 * index goes to the callback's positionSelected, and the caller maps it back to filterList.
 */
class RewardFilterAdapter(
    private val filterList: List<String>,
    private val callBack: RecyclerViewCallBack
) : RecyclerView.Adapter<RewardFilterAdapter.RewardViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        return RewardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_country, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        holder.tvText.text = filterList[position]
        // The position is captured at bind time, and each rebind replaces the listener.
        holder.tvText.setOnClickListener { callBack.positionSelected(position) }
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    class RewardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.country_textview)
    }
}

/*
 * Binds each TrendModel to a cell with its title and image, and reports a tapped row's position to
 * the callback.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callbacks.RecyclerViewCallBack
import com.meltalio.core.R
import model.TrendModel
import utils.GlideUtil

/** The trending searches of the search tab (RTDB `trending`): picture and title; a tap reports the position. */
class TrendAdapter(private val trends: ArrayList<TrendModel>, private val callBack: RecyclerViewCallBack) :
    RecyclerView.Adapter<TrendAdapter.TrendViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendViewHolder {
        // Inflates from the parent's context because the adapter holds no Context of its own.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_trend, parent, false)
        return TrendViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
        val trend = trends[position]
        holder.title.text = trend.title
        GlideUtil.loadImage(holder.itemView.context, holder.image, trend.image, R.drawable.place_holder)
        // adapterPosition is read at tap time, so it is -1 (NO_POSITION) while the row is being
        // removed; the callback gets that value unchanged.
        holder.itemView.setOnClickListener { callBack.positionSelected(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = trends.size

    class TrendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.trend_title)
        val image: ImageView = view.findViewById(R.id.trend_image)
    }
}

/*
 * Lists categories from Year entries, each showing its category_name and an image at
 * categories/<category_id>.png. The image is loaded through GlideUtil with a cycling colour string
 * and the row's progress bar. Selection state lives in each Year's isSelected flag; this adapter
 * only reads it. When set, the row gets a yellow background, the back view and the tick image;
 * when clear, all three are removed. Card taps report the row position to the optional callback.
 * To show a changed selection, the caller passes a list to update, which rebinds every row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack

import com.google.firebase.storage.FirebaseStorage
import com.meltalio.core.R

import model.Year

import utils.GlideUtil

class BuildYourProfileCategoryAdapter(
    private val context: Context,
    private var list: List<Year>,
    private val callBack: RecyclerViewCallBack?
) : RecyclerView.Adapter<BuildYourProfileCategoryAdapter.BuildYourProfileCategoryViewHolder>() {
    val colors = arrayOf("#f35325", "#81bc06", "#05a6f0", "#ffba08")


    class BuildYourProfileCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_category)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val loader: ProgressBar = itemView.findViewById(R.id.progressBar)
        val selected: ImageView = itemView.findViewById(R.id.iv_selected)
        val viewBack: View = itemView.findViewById(R.id.v_back)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val fullView: RelativeLayout = itemView.findViewById(R.id.full_category)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildYourProfileCategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_category_build_your_profile, parent, false)
        return BuildYourProfileCategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BuildYourProfileCategoryViewHolder, position: Int) {
        val year = list[position]
        holder.title.text = year.category_name

        // Both branches are needed because holders are recycled: a row bound as unselected must
        // drop the yellow background left over from a selected one.
        if(year.isSelected){
            holder.fullView.setBackgroundResource(R.color.yellow)
        } else {
            holder.fullView.background = null
        }
        // Visibility is set on every bind for the same recycling reason, so a reused holder never
        // keeps a stale back view or tick.
        holder.viewBack.visibility = if (year.isSelected) View.VISIBLE else View.GONE

        holder.selected.visibility=if(!year.isSelected) View.GONE else View.VISIBLE

        val storageReference = FirebaseStorage.getInstance().reference
        val pathReference = storageReference.child("categories/${year.category_id}.png")
        pathReference.let { reference ->
            GlideUtil.loadImage(context, holder.image, reference, colors[position % colors.size], holder.loader)
        }

        // Only the card is clickable, not the whole row.
        holder.cardView.setOnClickListener {
            callBack?.positionSelected(position)
        }

    }

    fun update(list: List<Year>) {
        this.list = list
        notifyDataSetChanged()
    }

}

/*
 * Shows one card per ChildDetail with name, age and avatar, and reports a card tap to
 * ChildDetailCallBack. The tap passes that child together with the uid given at construction. The
 * list is fixed for the adapter's lifetime, since there is no update method. Each bind looks its
 * views up with findViewById on the row instead of caching them in the holder. Avatars are loaded
 * through GlideUtil with the application context, passing R.drawable.profile along.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.SkcApplication

import callbacks.ChildDetailCallBack

import com.meltalio.core.R

import model.ChildDetail

import utils.GlideUtil

class ChildDetailAdapter(
    private val callBack: ChildDetailCallBack,
    private val childDetails: List<ChildDetail>,
    private val uid: String
) : RecyclerView.Adapter<ChildDetailAdapter.ChildDetailsViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildDetailsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.child_detail_layout, parent, false)
        return ChildDetailsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return childDetails.size
    }

    override fun onBindViewHolder(holder: ChildDetailsViewHolder, position: Int) {
        // The holder gets the callback and uid on each bind rather than holding them itself.
        holder.bind(childDetails[position], callBack, uid)
    }


    class ChildDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(childDetail: ChildDetail, callBack: ChildDetailCallBack, uid: String) {
            itemView.findViewById<TextView>(R.id.tv_child_name).text = childDetail.child_name
            itemView.findViewById<TextView>(R.id.tv_child_age).text = childDetail.child_age
            GlideUtil.loadImage(
                SkcApplication.applicationContext,
                itemView.findViewById<ImageView>(R.id.iv_child),
                childDetail.child_avatar,
                R.drawable.profile
            )
            // The listener is replaced on every bind, so a recycled card always reports the child
            // it currently shows.
            itemView.findViewById<CardView>(R.id.cv_child).setOnClickListener {
                callBack.onChildSelected(childDetail, uid)
            }
        }
    }
}

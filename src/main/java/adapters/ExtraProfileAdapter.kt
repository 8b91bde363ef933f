/*
 * Shows a row of child avatars from a fixed ChildDetail list. Each bind loads the avatar through
 * GlideUtil with the application context and R.drawable.profile. A tap on the avatar reports that
 * child to ChildDetailCallBack.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.SkcApplication

import callbacks.ChildDetailCallBack

import com.meltalio.core.R

import de.hdodenhof.circleimageview.CircleImageView

import model.ChildDetail

import utils.GlideUtil

class ExtraProfileAdapter(
    private val childDetails: List<ChildDetail>,
    private val callBack: ChildDetailCallBack,
) : RecyclerView.Adapter<ExtraProfileAdapter.ProfileViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_cell_view, parent, false)
        return ProfileViewHolder(view)
    }

    override fun getItemCount(): Int {
        return childDetails.size
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        // Unlike ChildDetailAdapter, no uid is held here, so the holder is given only the child
        // and the callback.
        holder.bind(childDetails[position], callBack)
    }


    class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(childDetail: ChildDetail, callBack: ChildDetailCallBack) {
            GlideUtil.loadImage(
                SkcApplication.applicationContext,
                itemView.findViewById<ImageView>(R.id.iv_profile),
                childDetail.child_avatar,
                R.drawable.profile
            )
            // iv_profile is looked up twice, as ImageView for loading and as CircleImageView for
            // the click, and both refer to the same view. An empty string is passed in place of a
            // uid.
            itemView.findViewById<CircleImageView>(R.id.iv_profile).setOnClickListener {
                callBack.onChildSelected(childDetail, "")
            }
        }
    }
}

/*
 * Shows a list of book thumbnails, one per book id. Each id becomes a Firebase Storage path under
 * BookThumbnails, which is handed to GlideUtil along with the row's image, its progress bar and a
 * colour string taken from a four-entry cycle. Taps go to the optional RecyclerViewCallBack as a
 * row position. update swaps in a new id list and rebinds every row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack

import com.google.firebase.storage.FirebaseStorage
import com.meltalio.core.R

import java.util.ArrayList

import utils.GlideUtil

class BuildYourProfileBookAdapter(
    val context: Context,
    var bookIds: ArrayList<String>,
    val callBack: RecyclerViewCallBack?,
) :
    RecyclerView.Adapter<BuildYourProfileBookAdapter.BookAdapterViewHolder>() {
    /**
     * Colour strings are picked by position modulo 4, so row 5 gets index 5 % 4 = 1, which is
     * "#81bc06".
     */
    val colors = arrayOf("#f35325", "#81bc06", "#05a6f0", "#ffba08")


    class BookAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_book)
        val loader: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookAdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_book_build_your_profile, parent, false)
        return BookAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bookIds.size
    }

    override fun onBindViewHolder(holder: BookAdapterViewHolder, position: Int) {
        val storageReference = FirebaseStorage.getInstance().reference
        val pathReference = storageReference.child("BookThumbnails/${bookIds[position]}.jpeg")
        pathReference.let { reference ->
            GlideUtil.loadImage(
                context, holder.image, reference, colors[position % colors.size], holder.loader
            )
        }
        // The position is the one captured when this row was last bound. With a null callBack the
        // tap does nothing.
        holder.image.setOnClickListener {
            callBack?.positionSelected(position)
        }
    }

    fun update(bookIds: ArrayList<String>) {
        // Keeps a reference to the given list rather than a copy. notifyDataSetChanged then makes
        // RecyclerView rebind all visible rows.
        this.bookIds = bookIds
        notifyDataSetChanged()
    }

}

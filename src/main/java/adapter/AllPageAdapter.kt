/*
 * Shows every page of a book as a numbered thumbnail in a list. Each holder loads its picture from
 * the given root path plus an assets/books folder and the page's picture name. Tapping a thumbnail
 * reports that page's one-based number to the listener.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import callback.RecyclerViewListener

import com.meltalio.reader.R

import model.Page

import util.Utils

class AllPageAdapter(
    private val pages: List<Page>,
    private val path: String,
    private val listener: RecyclerViewListener
) : RecyclerView.Adapter<AllPageAdapter.PageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_all_page, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(pages[position], path, position, listener)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPage: ImageView = itemView.findViewById(R.id.iv_page)
        val tvCount: TextView = itemView.findViewById(R.id.tv_number)

        fun bind(page: Page, path: String, position: Int, listener: RecyclerViewListener) {
            tvCount.text = (position + 1).toString()
            val bitMap = Utils.getBitMap(path + "/assets/books/" + page.page_picture)
            // When no bitmap is returned the image is left untouched, so a recycled holder can
            // still show the previous page's picture.
            bitMap?.let {
                ivPage.setImageBitmap(it)
            }
            ivPage.setOnClickListener {
                // Sends position + 1, the same one-based number shown in the label, not the
                // adapter index.
                listener.selectedPosition(position + 1)
            }
        }
    }
}

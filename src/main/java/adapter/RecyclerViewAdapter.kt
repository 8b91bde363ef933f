/*
 * Drives a drag-to-reorder sequencing grid in which an item is in the right place when its id
 * minus one equals its position. Binding checks that match, marks correct cards with a coloured
 * stroke and a number, and records their positions as locked. It also plays a random success or
 * failure clip for a row that was just dragged. onRowSelected flags the dragged row, onRowMoved
 * swaps only unlocked items, and onRowClear rebinds everything so the flagged row gets its
 * feedback. update swaps in a new list and clears the locks.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import callback.ItemMoveCallback

import com.google.android.material.card.MaterialCardView
import com.meltalio.sequencingcore.R
import com.meltalio.sequencingcore.SequencingFragment

import java.util.ArrayList
import java.util.Collections

import kotlin.math.min

import model.SequencingOptionBean

class RecyclerViewAdapter(
    private val context: Context,
    private var data: List<SequencingOptionBean>,
    private val path: String,
    private val recyclerView: RecyclerView,
    private val player: MediaPlayer?
) : RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>(), ItemMoveCallback.ItemTouchHelperContract {
    private var landScape: Boolean = false

    /**
     * Positions already judged correct; onRowMoved will neither drop onto them nor move items
     * through them. A position is added again on every rebind, and the list is emptied only by
     * update.
     */
    private val selectedItemList = ArrayList<Int>()

    inner class MyViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val tvCount: TextView = itemView.findViewById(R.id.tv_count)
        val parent: MaterialCardView = itemView.findViewById(R.id.parent)
        val relativeView: View = itemView.findViewById(R.id.relativeView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.grid_item, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = data[position]
        setLayout(holder)
        // Example: a bean with id 3 at position 2 counts as correct, while the same bean at
        // position 0 does not.
        if ((bean.id.toInt() - 1) == position) {
            // The tag is true only for a row flagged by onRowSelected, so feedback sounds only
            // after a drag and not on ordinary rebinds.
            if (holder.relativeView.tag == true) {
                playSound(holder.imageView.context, SoundType.Success)
            }
            holder.parent.setStrokeColor(
                ContextCompat.getColor(
                    holder.parent.context,
                    R.color.sequencing_correct_color
                )
            )
            holder.tvCount.visibility = View.VISIBLE
            holder.tvCount.text = "${(position + 1)}"
            // Locks this position so later drags skip it.
            selectedItemList.add(position)
            bean.isCorrected = true
            holder.itemView.tag = true
        } else {
            if (holder.relativeView.tag == true) {
                playSound(holder.imageView.context, SoundType.Fail)
            }
            holder.parent.strokeColor = Color.WHITE
            holder.tvCount.visibility = View.INVISIBLE
            holder.itemView.tag = false
        }
        holder.imageView.setImageBitmap(SequencingFragment.getBitmapFromAssets(path + bean.image?.cdataSection))
        // Cleared after the check so the clip plays on the first rebind following the drag only.
        holder.relativeView.tag = false
    }

    /**
     * Sizes each card as a square from the grid's measured size. Portrait uses two columns with
     * two rows for four items, otherwise three. Landscape uses one row with one column per item.
     * Example, portrait 1000x1200 with 6 items: 400 versus 500 gives side 360 and side margins of
     * 100.
     */
    private fun setLayout(holder: MyViewHolder) {
        val parent = holder.parent
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val divisibleByHeight = if (data.size == 4) {
                recyclerView.measuredHeight / 2
            } else {
                recyclerView.measuredHeight / 3
            }
            val divisibleByWidth = recyclerView.measuredWidth / 2
            val count =
                min(divisibleByHeight, divisibleByWidth).let {
                    if (it < divisibleByWidth) {
                        divisibleByWidth - it
                    } else {
                        10
                    }
                }
            val size = (min(divisibleByHeight, divisibleByWidth)) - 40
            val marginParams = RecyclerView.LayoutParams(size, size)
            marginParams.setMargins(count, 10, count, 10)
            parent.layoutParams = marginParams
        } else {
            val divisibleByHeight = recyclerView.measuredHeight
            val divisibleByWidth = recyclerView.measuredWidth / data.size
            val count =
                min(divisibleByHeight, divisibleByWidth).let {
                    // Example, landscape 1200x400 with 4 items: the cell is 300 wide, so the top
                    // and bottom margins are 100 and the side is 260.
                    if (it < divisibleByHeight) {
                        divisibleByHeight - it
                    } else {
                        10
                    }
                }
            val size = (min(divisibleByHeight, divisibleByWidth)) - 40
            val marginParams = RecyclerView.LayoutParams(size, size)
            marginParams.setMargins(10, count, 10, count)
            parent.layoutParams = marginParams
        }

    }

    /**
     * Rebinds every item; setLayout itself reads the orientation from the resources configuration.
     */
    fun setLandScapeValue(landScape: Boolean) {
        this.landScape = landScape
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Walks the adjacent pairs between the two positions and swaps the latest unlocked index with
     * the next unlocked one, so locked items stay in place. Example, 0 to 2 with 1 locked: step 0
     * finds no free partner, and step 1 swaps 0 and 2.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (selectedItemList.contains(toPosition)) return
        if (fromPosition < toPosition) {
            var selected = -1
            var unSelected = -1
            for (i in fromPosition until toPosition) {
                if (!selectedItemList.contains(i)) {
                    selected = i
                }
                if (!selectedItemList.contains(i + 1)) {
                    unSelected = i + 1
                }
                if (selected > -1 && unSelected > -1) {
                    Collections.swap(data, selected, unSelected)
                }
            }
        } else {
            var selected = -1
            var unSelected = -1
            for (i in fromPosition downTo toPosition + 1) {
                if (!selectedItemList.contains(i)) {
                    selected = i
                }
                if (!selectedItemList.contains(i - 1)) {
                    unSelected = i - 1
                }
                if (selected > -1 && unSelected > -1) {
                    Collections.swap(data, selected, unSelected)
                }
            }
        }
        // Reports a single move even when the swaps jumped over locked items; onRowClear later
        // rebinds the whole grid.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: MyViewHolder?) {
        // Releases the player passed in whenever a drag starts.
        player?.release()
        myViewHolder?.relativeView?.setBackgroundColor(Color.LTGRAY)
        myViewHolder?.relativeView?.tag = true
    }

    override fun onRowClear(myViewHolder: MyViewHolder?) {
        myViewHolder?.relativeView?.setBackgroundColor(Color.WHITE)
        // Rebinding all rows re-evaluates correctness, which triggers the dragged row's clip.
        notifyDataSetChanged()
    }

    private enum class SoundType {
        Success, Fail
    }

    private fun playSound(context: Context, type: SoundType) {
        val id = when (type) {
            SoundType.Success -> getRandomPositiveAudio()
            SoundType.Fail -> getRandomNegativeAudio()
        }
        // If create returns null nothing plays; each clip's player releases itself once it
        // finishes.
        MediaPlayer.create(context, id)?.apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }

    private fun getRandomPositiveAudio(): Int {
        val data = intArrayOf(
            R.raw.way_to_go,
            R.raw.super_audio,
            R.raw.good_work,
            R.raw.awesome,
            R.raw.brilliant,
            R.raw.cool,
            R.raw.excellent,
            R.raw.great,
            R.raw.well_done,
            R.raw.wow
        )
        // The range 0..9 covers exactly the ten clips above.
        return data[(0..9).random()]
    }

    private fun getRandomNegativeAudio(): Int {
        val data = intArrayOf(
            R.raw.dont_give_up,
            R.raw.lets_try_again,
            R.raw.oops,
            R.raw.try_again
        )
        // The range 0..3 covers exactly the four clips above.
        return data[(0..3).random()]
    }

    /**
     * Clears the locked positions because they refer to the previous list's order.
     */
    fun update(_data: List<SequencingOptionBean>) {
        this.data = _data
        this.selectedItemList.clear()
        this.notifyDataSetChanged()
    }
}

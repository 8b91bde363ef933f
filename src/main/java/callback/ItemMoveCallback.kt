/*
 * Connects ItemTouchHelper to a sequencing adapter through ItemTouchHelperContract. During a drag,
 * each move is reported to the adapter from one position to the next. The row picked up and the
 * row released are also passed on so the adapter can react to them.
 */
package callback

import adapter.RecyclerViewAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Drag and drop of the sequencing cards: a long press picks a card up, dropping it on another moves it there. */
class ItemMoveCallback(private val mAdapter: ItemTouchHelperContract) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // All four directions are allowed, so cards can move in a grid as well as in a list; the
        // swipe flags are zero, so swiping does nothing.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move happened, so onRowMoved must move the
        // adapter's data and notify, or the rows fall out of step.
        mAdapter.onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only a non-idle state with a MyViewHolder reaches onRowSelected; the idle call made when
        // a card is dropped carries no holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is RecyclerViewAdapter.MyViewHolder) {
            mAdapter.onRowSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is RecyclerViewAdapter.MyViewHolder) {
            mAdapter.onRowClear(viewHolder)
        }
    }

    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: RecyclerViewAdapter.MyViewHolder?)
        fun onRowClear(myViewHolder: RecyclerViewAdapter.MyViewHolder?)
    }
}

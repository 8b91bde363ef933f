/*
 * Shows a full-screen dialog that lists filter strings, and picking a row reports that string and
 * its position through a callback before closing. The list and the applied flag are kept in the
 * fragment's arguments bundle, so they survive re-creation, but the callback is kept in a plain
 * field that is empty after re-creation. onCreateView inflates the layout and then wires the list,
 * the clear button and the close button. initView must run first because the other setup steps use
 * the views it looks up.
 */
package fragments

import adapters.RewardFilterAdapter
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.RecyclerViewCallBack
import callbacks.RewardFilterCallBack
import com.meltalio.core.R

class RewardFilterDialogFragment() : DialogFragment() {

    /**
     * Stores the inputs in the arguments bundle, while the empty primary constructor is the one
     * the framework uses when it re-creates the fragment.
     */
    constructor(rewardFilterCallBack: RewardFilterCallBack, filterList: List<String>, isFilterApplied :Boolean) : this() {
        callBack = rewardFilterCallBack
        arguments = Bundle().apply {
            putStringArrayList("filter_list", ArrayList(filterList))
            putBoolean("is_filter_applied", isFilterApplied)
        }
    }

    /**
     * Set only by the secondary constructor, so it is null after re-creation.
     */
    private var callBack: RewardFilterCallBack? = null
    // made again by the FragmentManager (without a callback): the activity that showed it
    private val rewardFilterCallBack get() = callBack ?: activity as RewardFilterCallBack
    /**
     * The !! throws if the fragment was built without a "filter_list" argument, for example
     * through the empty constructor alone.
     */
    private val filterList get() = requireArguments().getStringArrayList("filter_list")!!
    /**
     * getBoolean yields false when the key is absent, which hides the clear button.
     */
    private val isFilterApplied get() = requireArguments().getBoolean("is_filter_applied")

    private var recyclerView: RecyclerView? = null
    private var clearButton: TextView? = null
    private var closeButton: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is ignored and the view is inflated with no parent.
        val view = View.inflate(context, R.layout.fragment_bottom_sheet_reward_filter_dialog, null)
        initView(view)
        initRecyclerView()
        initClearButton()
        initCloseButton()
        return view
    }


    override fun onStart() {
        super.onStart()
        // make the dialog fill the whole screen
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    // commit allowing state loss and swallow IllegalStateException instead of crashing
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("ABSDIALOGFRAG", "Exception", e)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bottomSheetDialog = dialog as Dialog
        val window = bottomSheetDialog.window
        // Sets the dialog window's enter and exit animations from a style resource.
        window!!.attributes.windowAnimations =
            R.style.BottomSheetDialogAnimation
    }

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        clearButton = view.findViewById(R.id.iv_clear)
        closeButton = view.findViewById(R.id.closeBtn)
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL,false)
    }

    private fun initRecyclerView() {
        // The adapter reports a row index that is used to index the same list, so row 2 sends
        // filterList[2] together with 2.
        val rewardFilterAdapter = RewardFilterAdapter(filterList, object : RecyclerViewCallBack{
            override fun positionSelected(positionSelected: Int) {
               // The callback runs before dismiss, so the receiver gets the choice while the
               // dialog is still attached.
               rewardFilterCallBack.filterSelected(filterList[positionSelected] , positionSelected)
                dismiss()
            }
        })
        recyclerView?.adapter = rewardFilterAdapter

    }

    private fun initClearButton() {
        // Clearing is offered only when the caller said a filter is active.
        if(isFilterApplied)
            clearButton?.visibility = View.VISIBLE
        else
            clearButton?.visibility = View.GONE

        clearButton?.setOnClickListener {
           // Reports a clear instead of a selection, then closes.
           rewardFilterCallBack.clearBookFilterListener()
            dismiss()
        }


    }

    private fun initCloseButton() {
        // Closes without calling the callback, so the current filter is left unchanged.
        closeButton?.setOnClickListener {
            dismiss()
        }

    }
}

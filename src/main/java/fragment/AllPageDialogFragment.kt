package fragment

import adapter.AllPageAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.AllPageListener
import callback.RecyclerViewListener
import com.meltalio.reader.R
import model.Page

/** The page jump grid: every page of the book after the cover; tapping one opens it in the reader. */
class AllPageDialogFragment() : DialogFragment(), RecyclerViewListener {

    constructor(pages: List<Page>, path: String, allPageListener: AllPageListener) : this() {
        listener = allPageListener
        arguments = Bundle().apply {
            putParcelableArrayList("pages", ArrayList(pages))
            putString("path", path)
        }
    }

    private var listener: AllPageListener? = null
    // made again by the FragmentManager (without a listener): the reader activity that hosts it
    private val allPageListener get() = listener ?: activity as AllPageListener
    private val pages get() = requireArguments().getParcelableArrayList<Page>("pages")!!
    private val path get() = requireArguments().getString("path")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_page_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvPages: RecyclerView = view.findViewById(R.id.rv_all_pages)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        rvPages.layoutManager = GridLayoutManager(requireContext(), 3)
        // the cover (index 0) is not a page: the cell at position n opens page n + 1 of the pager
        rvPages.adapter = AllPageAdapter(pages.drop(1), path, this)
    }

    override fun selectedPosition(position: Int) {
        allPageListener.selectedPagePosition(position)
        dismiss()
    }
}

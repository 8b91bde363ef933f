/*
 * Shows a search box, a voice search button and a list of trending entries read from the
 * "trending" node of Firebase Realtime Database. onViewCreated stores the root view and calls
 * checkOrientation, which binds the views, attaches text and editor listeners and picks a layout
 * manager for the orientation. It then starts fetchTrendingFromDb, whose listener rebuilds
 * trendList and the adapter on every data change. A tapped entry opens either a category screen or
 * a book list, chosen by its isCategory flag. databaseRef and postListener are shared across
 * lifecycle calls so the active listener can be replaced on each fetch and detached in onStop.
 */
package fragments

import Assemblers.Assembler

import adapters.TrendAdapter

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.meltalio.core.R

import de.hdodenhof.circleimageview.CircleImageView

import dialog.VoiceDialog

import maneger.FirebaseAnalyticsManager

import model.MenuItem
import model.MenuSection
import model.TrendModel

import gardevan.skc.com.backend.unique.ConstantConfig

import utils.CommonUtil

class QuickLinksFragment : BaseFragment(), ConstantConfig, View.OnClickListener {

    /**
     * Request code sent with the RECORD_AUDIO request and matched again in
     * onRequestPermissionsResult.
     */
    private val RecordAudioRequestCode = 1

    /**
     * Index into fbLeftMenu values, taken from the "position" argument; getInt returns 0 when the
     * key is absent.
     */
    private var position: Int = 0
    private lateinit var quickLinkFragmentView: View

    private var trendAdapter: TrendAdapter? = null
    private var menuItem: MenuItem? = null
    private var fbLeftMenu: MenuSection? = null
    lateinit var searchEditText: EditText
    lateinit var clearBtn: ImageView
    private lateinit var trendRecyclerView: RecyclerView
    private lateinit var micBtn: CircleImageView
    /**
     * Filled only by the database listener, and read by the adapter callback when an entry is
     * tapped.
     */
    val trendList: ArrayList<TrendModel> = ArrayList()
    private var databaseRef: DatabaseReference? = null
    /**
     * Listener currently attached to databaseRef, kept so it can be removed before a new one is
     * added and in onStop.
     */
    private var postListener: ValueEventListener? = null


    companion object {
        @JvmStatic
        fun getInstance(bundle: Bundle?): QuickLinksFragment {
            val quickLinksFragment = QuickLinksFragment()
            quickLinksFragment.arguments = bundle
            return quickLinksFragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_quick_links
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fbLeftMenu = it.getParcelable("menu_section")
            position = it.getInt("position")
            // menuItem stays null when the section or its values are missing.
            menuItem = fbLeftMenu?.values?.get(position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        quickLinkFragmentView = view
        // The reference must exist before checkOrientation, because fetchTrendingFromDb attaches
        // its listener to it.
        databaseRef = Firebase.database.reference.child("trending")
        val config = requireActivity().resources.configuration
        // All view setup lives in checkOrientation, so it can only run after quickLinkFragmentView
        // has been assigned.
        checkOrientation(config.orientation)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_clear -> clearSearchText()
            R.id.iv_mic -> {
                FirebaseAnalyticsManager.updateVoiceSearchButtonTapped(requireActivity())
                // Permission is checked on every tap. When it is missing, the dialog is shown
                // later from onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                )
                    checkPermission()
                else {
                    // Any exception while building or showing the dialog is reported as a short
                    // toast instead of propagating.
                    try {
                        VoiceDialog(requireActivity()).show()
                    } catch (ex: Exception) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.something_went_wrong,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    private fun checkPermission() {

        // Below API 23 no request is made, so the tap ends here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(Manifest.permission.RECORD_AUDIO),
                RecordAudioRequestCode
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // grantResults is empty when the request is interrupted. Only the first result is checked,
        // since a single permission was requested.
        if (requestCode == RecordAudioRequestCode && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VoiceDialog(requireActivity()).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, such as returning from the search screen; the TextWatcher then
        // hides the clear button.
        clearSearchText()
    }

    override fun onStop() {
        // A new listener is attached only by fetchTrendingFromDb, not by onStart.
        super.onStop()
        postListener?.let { listener ->
            databaseRef?.removeEventListener(listener)
        }
    }

    override fun onStart() {
        super.onStart()
        databaseRef = Firebase.database.reference.child("trending")
    }

    /**
     * Assigns the lateinit views, so it must run before any of them is touched. It runs again on
     * every checkOrientation call.
     */
    private fun initialiseView() {
        searchEditText = quickLinkFragmentView.findViewById(R.id.et_search)
        clearBtn = quickLinkFragmentView.findViewById(R.id.iv_clear)
        trendRecyclerView = quickLinkFragmentView.findViewById(R.id.rv_trends)
        micBtn = quickLinkFragmentView.findViewById(R.id.iv_mic)
        clearBtn.setOnClickListener(this)
        micBtn.setOnClickListener(this)
        // Starts hidden; the TextWatcher shows it once text exists.
        clearBtn.visibility = View.GONE
        searchEditText.hint = resources.getString(R.string.search_hint)
    }

    private fun clearSearchText() {
        // Setting empty text fires onTextChanged, which hides and disables the clear button.
        searchEditText.setText("")
        searchEditText.hint = requireActivity().getString(R.string.search_hint)
    }

    private fun fetchTrendingFromDb() {

        val menuListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Skips callbacks arriving after the fragment is detached. A missing node leaves
                // the previous list and adapter in place.
                if (activity != null && isAdded && dataSnapshot.exists()) {
                    trendList.clear()

                    for (item in dataSnapshot.children) {
                        if (item.exists()) {
                            val model = item.getValue(TrendModel::class.java)
                            // The isCategory flag is read straight from the child and cast to
                            // Boolean, overwriting whatever the object mapping set.
                            model?.isCategory = item.child("isCategory").getValue() as Boolean
                            model?.let { trendList.add(it) }
                        }
                    }

                    // A new adapter is built on each data change. Its callback reads trendList at
                    // tap time, not a copy.
                    trendAdapter = TrendAdapter(trendList, object : RecyclerViewCallBack {
                        override fun positionSelected(position: Int) {

                            // The bounds check covers a tap whose position no longer exists after
                            // the list was rebuilt.
                            if (trendList.size > position) {
                                val item = trendList[position]
                                if (item.isCategory) {
                                    lunchCategory(item)
                                } else {
                                    lunchParticularCategoryBooks(item)
                                }
                            }
                        }
                    })

                    trendRecyclerView.adapter = trendAdapter

                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        }

        // Removing the previous listener first stops repeated checkOrientation calls, such as on
        // rotation, from stacking listeners.
        postListener?.let { listener ->
            databaseRef?.removeEventListener(listener)
        }
        postListener = menuListener
        databaseRef?.addValueEventListener(menuListener)
    }

    fun lunchParticularCategoryBooks(item: TrendModel) {
        val bundle = Bundle();
        // Tells the receiving activity which screen launched it.
        bundle.putString("parentclass_type", "QuickLinksFragment")

        // The intent comes from Assembler; extras are attached to it before starting.
        val intent = Assembler.appAssembler.bookListActivity
        bundle.putString("search_key", item.search_key)
        bundle.putString("search_value", item.search_value)
        bundle.putString("name", item.title)
        bundle.putString("book_engine_type", item.book_engine_type)
        bundle.putBoolean("is_from_search", false)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun lunchCategory(item: TrendModel) {

        // singleOrNull gives null for zero matches or for more than one. For example, two menu
        // entries sharing the id open nothing.
        val type = fbLeftMenu?.values?.filter { it.id == item.search_key }?.singleOrNull()

        type?.let {
            val bundle = Bundle()
            val intent = Assembler.appAssembler.categoryListActivity
            bundle.putParcelable("menu_item", it)
            intent.putExtras(bundle)
            startActivity(intent)

        }

    }

    /**
     * The orientation affects only the layout manager and layout params; the rest of the setup
     * runs identically on every call.
     */
    private fun checkOrientation(orientation: Int) {

        initialiseView()

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Reads the EditText's current text rather than the s argument.
                if (searchEditText.text.length > 0) {
                    clearBtn.visibility = View.VISIBLE
                    clearBtn.isClickable = true
                } else {
                    clearBtn.visibility = View.GONE
                    clearBtn.isClickable = false
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Only the keyboard's search action is handled; any other action returns false.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                var searchedText = searchEditText.text.toString()

                // Empty input is ignored silently, while input such as " cats" shows a toast.
                // Returning true consumes the action, so no search starts.
                if (searchedText.isEmpty() || searchedText.startsWith(" ")) {
                    if (searchedText.isNotEmpty()) {
                        CommonUtil.toastShow(
                            activity,
                            "Space at the beginning of the sentence not allowed"
                        )
                    }
                    return@setOnEditorActionListener true
                }

                if (searchedText.endsWith(" ")) {
                    // Only one trailing space is dropped. For example, "cats  " becomes "cats ".
                    searchedText = searchedText.dropLast(1) // Remove last character
                }

                FirebaseAnalyticsManager.updateSearch(context, searchedText)
                val intent = Assembler.appAssembler.searchActivity
                val bundle = Bundle()
                bundle.putString("searchBook", searchedText)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Returns false even after launching the search, so the default editor handling still
            // runs.
            return@setOnEditorActionListener false
        }


        // Landscape shows a single horizontal row; any other orientation uses a two-column grid.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            trendRecyclerView.layoutManager = layoutManager
        } else {
            trendRecyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        }


        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // These params assume the RecyclerView's parent is a LinearLayout.
            trendRecyclerView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        } else {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER

            trendRecyclerView.layoutParams = params

            // The params object was already assigned above. The margins are mutated on that same
            // object and are read at the next layout pass.
            params.setMargins(
                resources.getDimension(R.dimen._3sdp).toInt(),
                resources.getDimension(R.dimen._3sdp).toInt(),
                resources.getDimension(R.dimen._2sdp).toInt(),
                resources.getDimension(R.dimen._3sdp).toInt()
            )
        }
        // Fetching comes last so the views and layout manager are ready before the listener sets
        // the adapter.
        fetchTrendingFromDb()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android only calls this when the activity handles configuration changes itself. The full
        // setup then reruns with the new orientation.
        checkOrientation(newConfig.orientation)
    }

}

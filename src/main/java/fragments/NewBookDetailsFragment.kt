/*
 * Shows one book's details from the fragment arguments and lays out its bottom action buttons.
 * onCreate reads the "book_id" and "book" arguments. onCreateView and onResume both call
 * getOrientationViewWithData, which renders only when the parcelled book's id equals the "book_id"
 * argument: it binds views, rebuilds `data` as a Gson map of the book, and fills title, author,
 * summary and attribute rows as clickable links that open a search. Clicks on the view, play and
 * quiz buttons set the two direct-launch flags, then pass a subscription gate and a font-scale
 * check before reaching getButtonAction, an open hook that returns null here.
 */
package fragments

import Assemblers.Assembler
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.engineer.linktextview.Linker
import com.engineer.linktextview.internal.OnLinkClickListener
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltalio.core.BookActivity
import com.meltalio.core.R
import maneger.DynamicLinkManager
import maneger.FirebaseAnalyticsManager
import pref.UserPreference
import gardevan.skc.com.backend.model.Book
import utils.CheckAll
import utils.CommonUtil
import utils.Constant
import utils.GlideUtil

/**
 * The host must be a BookActivity, because onCreateView casts the activity to it to register this
 * fragment as its dialog-dismiss listener; isDialogDismissed ignores the callback.
 */
open class NewBookDetailsFragment : Fragment(), BookActivity.onDialogDismissedListener, Constant,
    View.OnClickListener {

    private lateinit var bookTitleTextView: TextView
    private lateinit var bookWrittenByTextView: TextView
    private lateinit var bookSummaryTextView: TextView
    private lateinit var bookForAgesTitleTextView: TextView
    private lateinit var bookForAgesDataTextView: TextView
    private lateinit var bookCategoriesTitleTextView: TextView
    private lateinit var bookCategoriesDataTextView: TextView
    private lateinit var bookReadingLevelTitleTextView: TextView
    private lateinit var bookReadingLevelDataTextView: TextView
    private lateinit var bookInteractiveFeaturesTitleTextView: TextView
    private lateinit var bookInteractiveFeaturesDataTextView: TextView
    private lateinit var bookTypeOfBookTitleTextView: TextView
    private lateinit var bookTypeOfBookDataTextView: TextView
    private lateinit var bookKeywordsTitleTextView: TextView
    private lateinit var bookKeywordsDataTextView: TextView
    private lateinit var bookGradeTitleTextView: TextView
    private lateinit var bookGradeDataTextView: TextView
    private lateinit var bookResourceImageView: ImageView
    private lateinit var categoryLinearLayout: LinearLayout
    private lateinit var readingLevelLinearLayout: LinearLayout
    private lateinit var interactiveFeaturesLinearLayout: LinearLayout
    private lateinit var typeOfResourcesLinearLayout: LinearLayout
    private lateinit var gradeLinearLayout: LinearLayout
    private lateinit var keywordLinearLayout: LinearLayout
    private lateinit var ageLinearLayout: LinearLayout

    private lateinit var backImg: ImageView
    private lateinit var shareImg: ImageView
    private lateinit var addIcon: ImageView
    private lateinit var viewBtn: TextView
    private lateinit var subscribeBtn: TextView

    private lateinit var playBtn: TextView

    private lateinit var quizBtn: TextView

    /**
     * Compared with mBook.book_id in getOrientationViewWithData; on a mismatch nothing is bound or
     * rendered.
     */
    private var bookId: String? = null

    /**
     * Nullable, yet onClick, initialiseView and setButton dereference it with !!, so they rely on
     * the id guard having passed.
     */
    protected var mBook: Book? = null

    private lateinit var bookDetailFragmentView: View

    protected lateinit var mContext: Context

    /**
     * Set by onClick just before getAction runs, and protected so that subclass overrides of
     * getButtonAction can see it.
     */
    protected var isDirectPlayActivity: Boolean = false

    protected var isDirectQuiz: Boolean = false

    /**
     * A one-element list holding the book as a field-name map, rebuilt on every render and written
     * to the saved state under "list_data".
     */
    protected var data: ArrayList<HashMap<String, Any>> = ArrayList()
    private lateinit var mProgressBar: ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments; a fragment built with newInstance(null) throws a
        // NullPointerException here.
        bookId = arguments!!.getString("book_id")
        mBook = arguments!!.getParcelable("book")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_new_book_details, container, false)
        bookDetailFragmentView = view
        // Kept for the link colour lookup and the link-click toast, which run after onCreateView
        // returns.
        mContext = view.context
        // onResume calls this again, so on first display the views are bound and filled twice.
        getOrientationViewWithData()
        (activity as BookActivity).setDialogDismissedListener(this)
        return view
    }

    override fun isDialogDismissed(isDismissed: Boolean) {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.subscribe_btn -> startActivity(Assembler.appAssembler.newSubscriptionActivity)
            R.id.view_btn -> {
                // With subscriptions enabled, "view" clears both flags. Otherwise it sets direct
                // play only for "Activity Book" types and leaves isDirectQuiz at its earlier
                // value.
                if (Assembler.appAssembler.isSubscriptionEnable) {
                    isDirectPlayActivity = false
                    isDirectQuiz = false
                } else {
                    isDirectPlayActivity = mBook!!.book_id_type == "Activity Book"
                }
                getAction()
            }
            R.id.play_btn -> {
                isDirectPlayActivity = true
                isDirectQuiz = false
                getAction()
            }
            R.id.quiz_btn -> {
                isDirectQuiz = true
                isDirectPlayActivity = false
                getAction()
            }
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
            R.id.iv_share -> {
                // Sharing needs a network connection; the share is logged to analytics before the
                // dynamic link is built through the host activity.
                if (CheckAll.isNetWorkStatusAvailable(context)) {
                    FirebaseAnalyticsManager.updateShare(context, bookId)
                    DynamicLinkManager.generateDynamicLinkForBook(
                        activity,
                        bookId
                    )
                } else
                    CommonUtil.toastShow(
                        context,
                        this.resources.getString(R.string.no_internet_connection)
                    )
            }
            R.id.iv_add_to_list -> {
                // The toast appears as soon as this call returns, without checking its outcome.
                FireBaseBookDetailsFragment.addBookToMyResources(
                    context,
                    mBook!!.book_id
                )
                CommonUtil.toastShow(context, "Added to My List")
            }
        }
    }

    /**
     * Sends the user to the subscription screen only when subscriptions are enabled, the user is
     * not subscribed and booksReadCount has reached the threshold. Example: with a threshold of 3,
     * a count of 3 blocks and a count of 2 continues to validButtonAction.
     */
    private fun getAction() {
        if (!UserPreference.getInstance(context).isSubscribed && UserPreference.getInstance(activity).booksReadCount >= UserPreference.getInstance(
                activity
            ).numberOfReadCountToBlockFreeTrial && Assembler.appAssembler.isSubscriptionEnable
        )
            startActivity(Assembler.appAssembler.newSubscriptionActivity)
        else {
            validButtonAction()
        }
    }

    /**
     * Font scales up to 1.14 go straight to getButtonAction; a larger one, such as 1.15, shows the
     * settings dialog first.
     */
    private fun validButtonAction() {
        if (getFontConfigurationStandard(context)) getButtonAction() else showFontChangeAlertDialog()
    }

    /**
     * Must run after onCreateView has stored bookDetailFragmentView. Every call looks up all views
     * again and re-registers this fragment as their click listener. It ends with setButton, so
     * mBook must be non-null.
     */
    fun initialiseView() {
        mProgressBar = bookDetailFragmentView.findViewById(R.id.progressBar)
        bookResourceImageView = bookDetailFragmentView.findViewById(R.id.iv_book)
        bookTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_title) as TextView
        bookWrittenByTextView = bookDetailFragmentView.findViewById(R.id.tv_written_by) as TextView
        bookSummaryTextView = bookDetailFragmentView.findViewById(R.id.tv_book_summary) as TextView
        bookForAgesTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_for_ages_title) as TextView
        bookForAgesDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_for_ages_data) as TextView
        bookCategoriesTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_categories_title) as TextView
        bookCategoriesDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_categories_data) as TextView
        bookReadingLevelTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_reading_level_title) as TextView
        bookReadingLevelDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_reading_level_data) as TextView
        bookInteractiveFeaturesTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_interactive_features_title) as TextView
        bookInteractiveFeaturesDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_interactive_features_data) as TextView
        bookTypeOfBookTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_type_of_book_title) as TextView
        bookTypeOfBookDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_type_of_book_data) as TextView
        bookKeywordsTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_keywords_title) as TextView
        bookKeywordsDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_keywords_data) as TextView
        bookGradeDataTextView = bookDetailFragmentView.findViewById(R.id.tv_book_grade_data) as TextView
        bookGradeTitleTextView = bookDetailFragmentView.findViewById(R.id.tv_book_grade_title) as TextView
        categoryLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_category)
        readingLevelLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_reading_level)
        interactiveFeaturesLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_interactive_features)
        typeOfResourcesLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_type_of_resources)
        gradeLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_grade)
        keywordLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_keyword)
        ageLinearLayout = bookDetailFragmentView.findViewById(R.id.linear_age)
        backImg = bookDetailFragmentView.findViewById(R.id.iv_back)
        shareImg = bookDetailFragmentView.findViewById(R.id.iv_share)
        addIcon = bookDetailFragmentView.findViewById(R.id.iv_add_to_list)
        subscribeBtn = bookDetailFragmentView.findViewById(R.id.subscribe_btn)
        viewBtn = bookDetailFragmentView.findViewById(R.id.view_btn)
        playBtn = bookDetailFragmentView.findViewById(R.id.play_btn)
        quizBtn = bookDetailFragmentView.findViewById(R.id.quiz_btn)

        backImg.setOnClickListener(this)
        shareImg.setOnClickListener(this)
        addIcon.setOnClickListener(this)
        // The cover image gets this listener, but onClick has no branch for its id, so clicks on
        // it do nothing here.
        bookResourceImageView.setOnClickListener(this)
        subscribeBtn.setOnClickListener(this)
        viewBtn.setOnClickListener(this)
        playBtn.setOnClickListener(this)
        quizBtn.setOnClickListener(this)

        shareImg.visibility = View.VISIBLE
        setButton(mBook!!)
    }

    /**
     * Subclass hook, reached after getAction's gates pass or from the font dialog's DISMISS
     * button.
     */
    protected open fun getButtonAction(): Unit? = null

    // Chooses visibility, weight and label of the bottom buttons from the subscription state and the book type
    private fun setButton(book: Book) {
        // 0 and 8 are View.VISIBLE and View.GONE. Play and quiz start visible only when
        // has_activity or has_quiz is the string "1".
        var playBtnVisibility = if (book.has_activity == "1") 0 else 8
        var isSubscribedQuiz = if (book.has_quiz == "1") 0 else 8
        var subscribeBtnVisibility = 8
        var viewBtnVisibility = 0
        var subscribeWeight = 0.9f
        var viewWeight = 4f
        var playWeight = 1.05f
        var quizWeight = 1.05f
        // When subscriptions are enabled, textType becomes the play button's label; the quiz
        // weight of 2 stays only in branches that never override it.
        if (Assembler.appAssembler.isSubscriptionEnable) {
            var textType = "begin"
            quizWeight = 2f
            if (!UserPreference.getInstance(context).isSubscribed) {//Free users
                // Free user with play and quiz enabled, on a book that is not an Activity Book:
                // subscribe and view are shown. Example: has_activity "1" and has_quiz "0" gives
                // subscribe 1, view 1.5, play 1.5, and the quiz button stays hidden.
                if (Assembler.appAssembler.isPlayAndQuizActivityEnable && book.book_id_type != "Activity Book") {
                    subscribeBtnVisibility = 0
                    viewBtnVisibility = 0
                    textType = "Activity"
                    if (book.has_activity == "1" && book.has_quiz == "0") {
                        subscribeWeight = 1f
                        viewWeight = 1.5f
                        playWeight = 1.5f
                        quizWeight = 1.05f
                    } else if (book.has_activity == "0" && book.has_quiz == "1") {
                        subscribeWeight = 1f
                        viewWeight = 1.5f
                        quizWeight = 1.5f
                    } else if (book.has_activity == "0" && book.has_quiz == "0") {
                        subscribeWeight = 2f
                        viewWeight = 2f
                        quizWeight = 1.05f
                    } else {
                        viewWeight = 1f
                        quizWeight = 1.05f
                    }
                } else if (book.book_id_type != "Activity Book") {
                    playBtnVisibility = 8
                    isSubscribedQuiz = 8
                    subscribeBtnVisibility = 0
                    viewBtnVisibility = 0
                    textType = "Activity"
                    subscribeWeight = 2f
                    viewWeight = 2f
                    quizWeight = 1.05f
                } else {
                    subscribeBtnVisibility = 0
                    viewBtnVisibility = 8
                    playBtnVisibility = 0
                    subscribeWeight = 2f
                    viewWeight = 1f
                    playWeight = 2f
                    quizWeight = 1.05f
                }
            } else {// Subscribed users
                if (Assembler.appAssembler.isPlayAndQuizActivityEnable && book.book_id_type != "Activity Book") {
                    viewBtnVisibility = 0
                    textType = "Activity"
                    if (book.has_activity == "1" && book.has_quiz == "0") {
                        viewWeight = 2f
                        playWeight = 2f
                        quizWeight = 1.05f
                    } else if (book.has_activity == "0" && book.has_quiz == "1") {
                        viewWeight = 2f
                    } else if (book.has_activity == "0" && book.has_quiz == "0") {
                        quizWeight = 1.05f
                    } else if (book.has_activity == "1" && book.has_quiz == "1") {
                        // With both activity and quiz present, play and quiz share the weight 1.4
                        // next to a narrower view at 1.2.
                        viewWeight = 1.2f
                        playWeight = 1.4f
                        quizWeight = playWeight
                    } else {
                        viewWeight = 1f
                        quizWeight = 1.05f
                    }
                } else if (book.book_id_type != "Activity Book") {
                    playBtnVisibility = 8
                    isSubscribedQuiz = 8
                    viewBtnVisibility = 0
                    textType = "Activity"
                    quizWeight = 1.05f
                } else {
                    viewBtnVisibility = 8
                    playBtnVisibility = 0
                    viewWeight = 1f
                    playWeight = 4f
                    quizWeight = 1.05f
                }
            }
            // Only the Activity Book branches leave the lowercase "begin" default; every other
            // branch sets "Activity".
            playBtn.text = textType
        } else {
            // With subscriptions disabled, play and quiz are hidden and subscribe keeps its
            // initial 8, so the view button labelled "Begin" stands alone.
            viewBtn.text = "Begin"
            playBtnVisibility = 8
            isSubscribedQuiz = 8
        }
        setWeightForButton(
            subscribeBtnVisibility,
            viewBtnVisibility,
            playBtnVisibility,
            isSubscribedQuiz,
            subscribeWeight,
            viewWeight,
            playWeight,
            quizWeight
        )
    }

    /**
     * Every button gets MATCH_PARENT layout params with its weight. The first three carry a right
     * margin as a divider, and quiz, the last in the row, has none. Layout params are set before
     * visibility, so hidden buttons keep their params.
     */
    private fun setWeightForButton(
        subscribeVisible: Int, viewVisible: Int, playVisible: Int, quizVisible: Int,
        subscribeWeight: Float, viewWeight: Float, playWeight: Float,
        quizWeight: Float
    ) {
        // getDimension returns pixels as a float; toInt truncates any fraction.
        val dividerMar =
            resources.getDimension(R.dimen._1sdp).toInt()
        val subscribe = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, subscribeWeight
        )

        val view = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, viewWeight
        )

        val play = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, playWeight
        )

        val quiz = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, quizWeight
        )

        subscribe.setMargins(0, 0, dividerMar, 0)
        view.setMargins(0, 0, dividerMar, 0)
        play.setMargins(0, 0, dividerMar, 0)
        quiz.setMargins(0, 0, 0, 0)

        subscribeBtn.layoutParams = subscribe
        viewBtn.layoutParams = view
        playBtn.layoutParams = play
        quizBtn.layoutParams = quiz

        subscribeBtn.visibility = subscribeVisible
        viewBtn.visibility = viewVisible
        playBtn.visibility = playVisible
        quizBtn.visibility = quizVisible

    }

    /**
     * Reuses the subscription dialog layout with new texts. OK opens the system display settings
     * so the font can be made smaller. DISMISS runs getButtonAction anyway, so the large font only
     * delays the action.
     */
    private fun showFontChangeAlertDialog() {
        val dialog = Dialog(requireActivity(), R.style.DialogWithOutTitle)
        dialog.setContentView(R.layout.subscription_expired_dialog)
        val cancel = dialog.findViewById<ImageView>(R.id.cancel_action)
        val msg = dialog.findViewById<TextView>(R.id.msg)
        val buyText = dialog.findViewById<TextView>(R.id.buy_text)
        val cancelText = dialog.findViewById<TextView>(R.id.cancel_text)
        msg.text = requireContext().getString(R.string.font_message_text)
        buyText.text = "OK"
        cancelText.text = "DISMISS"
        cancel.visibility = View.GONE
        cancelText.setOnClickListener {
            getButtonAction()
            dialog.dismiss()
        }
        buyText.setOnClickListener {
            startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key by any code that restores it; nothing here reads it.
        outState.putSerializable("list_data", data)
    }

    private fun getBookInfo(book: Book?) {
        if (book != null) {
            // The thumbnail is looked up in Firebase Storage at BookThumbnails/<book_id>.jpeg;
            // Glide loads it with a colour string as placeholder and the progress bar as its
            // indicator.
            val gsReference = FirebaseStorage.getInstance().reference.child("BookThumbnails/" + book.book_id + ".jpeg")
            GlideUtil.loadImage(context, bookResourceImageView, gsReference, "#e0d494", mProgressBar)
            bookTitleTextView.text = book.book_title
            // A null author falls back to "Sample Books". The name is placed inside HTML bold tags
            // as given, so any markup in it is interpreted by setHtmlText.
            val text : String = if (book.author_name == null)"By <b>Sample Books</b> " else "By <b>" + book.author_name + "</b> "
            setHtmlText(text, bookWrittenByTextView)
            bookWrittenByTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_default))
            // Only null hides the summary; an empty string still leaves it visible with no text.
            if (book.book_desc != null) {
                bookSummaryTextView.visibility = View.VISIBLE
                bookSummaryTextView.text = book.book_desc
            } else
                bookSummaryTextView.visibility = View.GONE

            val categoryName = book.category_name
            // The category and age rows are hidden when their value is null or empty; otherwise
            // each comma or " | " separated part becomes a link.
            if (categoryName != null && categoryName.isNotEmpty()) {
                categoryLinearLayout.visibility = View.VISIBLE
                val strings = getTextLinks(categoryName)
                setTextViewLinker(categoryName, bookCategoriesDataTextView, strings)
            } else
                categoryLinearLayout.visibility = View.GONE
            val ageGroup = book.age_group
            if (ageGroup != null && ageGroup.isNotEmpty()) {
                ageLinearLayout.visibility = View.VISIBLE
                val strings = getTextLinks(ageGroup)
                setTextViewLinker(ageGroup, bookForAgesDataTextView, strings)
            } else
                ageLinearLayout.visibility = View.GONE

            // Collects the dynamic attributes by title, skipping null entries, null values and
            // empty titles; a later attribute with the same title overwrites an earlier one.
            val hashMap = HashMap<String, Any>()
            val array = book.dynemic_attributes

            // When the attribute list is null or empty, the five attribute rows keep whatever
            // visibility they had before.
            if (array != null && array.size > 0) {
                val attributeSize = array.size
                for (i in 0 until attributeSize) {
                    val attribute = array[i]
                    if (attribute != null) {
                        val key = attribute.title
                        val value = attribute.data
                        if (key != null && value != null && key.length > 0)
                            hashMap[key] = value
                    }
                }
                if (hashMap.containsKey("Reading Level")) {
                    val strings = getTextLinks(hashMap["Reading Level"].toString())
                    setTextViewLinker(hashMap["Reading Level"].toString(), bookReadingLevelDataTextView, strings)
                    readingLevelLinearLayout.visibility = View.VISIBLE
                } else
                    readingLevelLinearLayout.visibility = View.GONE
                if (hashMap.containsKey("Resource Grade")) {
                    val strings = getTextLinks(hashMap["Resource Grade"].toString())
                    setTextViewLinker(hashMap["Resource Grade"].toString(), bookGradeDataTextView, strings)
                    gradeLinearLayout.visibility = View.VISIBLE
                } else
                    gradeLinearLayout.visibility = View.GONE
                if (hashMap.containsKey("Type of Resource")) {
                    val strings = getTextLinks(hashMap["Type of Resource"].toString())
                    setTextViewLinker(hashMap["Type of Resource"].toString(), bookTypeOfBookDataTextView, strings)
                    typeOfResourcesLinearLayout.visibility = View.VISIBLE
                } else
                    typeOfResourcesLinearLayout.visibility = View.GONE
                if (hashMap.containsKey("Interactive Features")) {
                    val strings = getTextLinks(hashMap["Interactive Features"].toString())
                    setTextViewLinker(hashMap["Interactive Features"].toString(), bookInteractiveFeaturesDataTextView, strings)
                    // Unlike the other rows, visibility here comes from the assembler, so this row
                    // can stay hidden even when the attribute exists.
                    interactiveFeaturesLinearLayout.visibility=Assembler.appAssembler.interactiveFeatureVisible()
                } else
                    interactiveFeaturesLinearLayout.visibility = View.GONE
                if (hashMap.containsKey("Keywords")) {
                    val strings = getTextLinks(hashMap["Keywords"].toString())
                    setTextViewLinker(hashMap["Keywords"].toString(), bookKeywordsDataTextView, strings)
                    keywordLinearLayout.visibility = View.VISIBLE
                } else
                    keywordLinearLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Shows s in the text view and styles each entry of linkStrings as a blue link whose click
     * goes to onLinkClickListener.
     */
    private fun setTextViewLinker(s: String, textView: TextView, linkStrings: Array<String>) {
        Linker.Builder().content(s).textView(textView).links(linkStrings).linkColor(
            ContextCompat.getColor(
                mContext, R.color.color_blue
            )
        ).addOnLinkClickListener(onLinkClickListener).apply()
    }

    /**
     * Shows a toast with the link text, then opens the assembler's search intent with
     * "is_link_click" set to true and the link text under "searchBook".
     */
    private val onLinkClickListener = object : OnLinkClickListener {
        override fun onClick(view: View, content: String) {
            Toast.makeText(mContext, "Clicked link is : $content", Toast.LENGTH_SHORT).show()
            val searchActivity = Assembler.appAssembler.searchActivity
            val bundle = Bundle()
            bundle.putBoolean("is_link_click", true)
            bundle.putString("searchBook", content)
            searchActivity.putExtras(bundle)
            startActivity(searchActivity)
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the arguments passed in, not the
     * fields, are sent. It logs the selection, puts the list, id, activities, book and both flags
     * on the assembler's play intent, and starts it with the given context.
     */
    fun callIntent(
        context: Context,
        data: ArrayList<HashMap<String, Any>>?,
        book: Book,
        isDirectPlayActivity: Boolean,
        isDirectQuiz: Boolean
    ) {
        FirebaseAnalyticsManager.updateSelectContent(context, book.book_id)
        val playBookActivity = Assembler.appAssembler.playBookActivity
        playBookActivity.putExtra("list", data)
        playBookActivity.putExtra("book_id", book.book_id)
        playBookActivity.putExtra("bookActivities", book.bookActivities)
        playBookActivity.putExtra("book", book)
        playBookActivity.putExtra("isDirectQuiz", isDirectQuiz)
        playBookActivity.putExtra("isDirectPlayActivity", isDirectPlayActivity)
        context.startActivity(playBookActivity)
    }

    override fun onResume() {
        super.onResume()
        // Rendering again on resume reruns setButton, so the buttons follow a change in
        // subscription state after the user returns from another screen.
        getOrientationViewWithData()
    }

    private fun getOrientationViewWithData() {
        // The parcelled book must be present and match the "book_id" argument. Otherwise the
        // lateinit views are never bound and no click listeners are registered.
        if (mBook != null && mBook!!.book_id == bookId) {
            initialiseView()
            data = getDataInHashMap(mBook)
            getBookInfo(mBook)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): NewBookDetailsFragment {
            val fragment = NewBookDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Serialises the book to JSON and parses it back as a HashMap, giving field name to value;
         * Gson parses JSON numbers as Double. A null book gives JSON null, and the cast to a
         * non-null HashMap then throws.
         */
        fun getDataInHashMap(book: Book?): ArrayList<HashMap<String, Any>> {
            val gson = Gson()
            val data = ArrayList<HashMap<String, Any>>()
            val json = gson.toJson(book)
            val hashMap = Gson().fromJson<Any>(json, object : TypeToken<HashMap<String, Any>>() {}.type) as HashMap<String, Any>
            if (data.size > 0) data.clear()
            data.add(hashMap)
            return data
        }

        fun getFontConfigurationStandard(context: Context?): Boolean {
            // The default scale of 1.0 passes; a null context throws.
            return context!!.resources.configuration.fontScale <= 1.14
        }

        // Splits a " | " or comma separated value into link texts, dropping trailing empty entries
        fun getTextLinks(s: String): Array<String> {
            // Example: "Fiction | Kids, Age 5" becomes "Fiction,Kids, Age 5" and then ["Fiction",
            // "Kids", " Age 5"], keeping the leading space. "A,B," gives ["A", "B"].
            return s.replace(" | ", ",").split("[,]".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        }


        fun setHtmlText(textValue: String, txtValue: TextView) {
            // Android N and later take the compact-mode flag; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                txtValue.text = Html.fromHtml(textValue, Html.FROM_HTML_MODE_COMPACT)
            else
                txtValue.text = Html.fromHtml(textValue)
        }
    }
}

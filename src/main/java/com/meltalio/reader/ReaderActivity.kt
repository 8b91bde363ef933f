/*
 * Shows a book as a paged reader. On creation it reads the book's XML from the folder path given
 * in the launching intent, converts it to JSON and then to a ReaderModel, swaps the last page for
 * a leading intro page, and hands the page list to a PageAdapter inside a ViewPager2. Swiping
 * starts disabled and is turned on by the start-page callbacks that pick a read type or start auto
 * play. A page-change callback hides the counter and bookmark on the first two positions, and
 * finishes with RESULT_OK once the last page has been settled on twice in a row.
 */
package com.meltalio.reader

import adapter.PageAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import callback.AllPageListener
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import fragment.AllPageDialogFragment
import fragment.New.BookAudioManager
import fragment.PageFragment
import fragment.PageFragmentListener
import fragment.ReadTypes
import fragment.StartPageFragmentListener
import model.Elements
import model.Page
import model.ReaderModel
import model.SmartWord
import util.Utils

class ReaderActivity: AppCompatActivity(), AllPageListener, StartPageFragmentListener, PageFragmentListener {

    /**
     * Read mode passed to the adapter when it is built; setSelectedReadType replaces it and pushes
     * the new value to the adapter.
     */
    private var selectedReadType: ReadTypes= ReadTypes.READ_TO_ME
    private lateinit var pageAdapter: PageAdapter
    private var isSlowNarrationOn: Boolean=false
    private var readerModel: ReaderModel? = null
    private lateinit var viewPager: ViewPager2
    private lateinit var  ivBack : ImageView
    private lateinit var ivAllPages: ImageView
    private lateinit var tvPageCount: TextView
    private lateinit var rlBookMark: RelativeLayout
    private lateinit var swSlow: Switch
    private var path : String? = null
    private var bookId : String ? = null
    /**
     * Together with counterPageScroll this detects the end of the book: the counter tracks
     * consecutive resting scroll events on the last page, and this flag makes the finish run only
     * once.
     */
    private var isLastPageSwiped = false
    private var counterPageScroll = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader)
        initialize()

        val extras = intent.extras
        BookAudioManager.getInstance(this)

        // Without extras no path is known, so nothing is loaded and the pager keeps no adapter.
        if (extras != null) {
            path = extras.getString("file_path")
            bookId = extras.getString("book_id")
            readerModel = getReaderModelFromXml()
            // A failed parse has already shown a toast in getReaderModelFromXml, and the screen
            // stays open but empty.
            if(readerModel==null)
                return
            if (path != null
                && readerModel != null
                && readerModel!!.books!=null
                && readerModel!!.books.book_pages!=null
                && readerModel!!.books.book_pages.page!=null){
                // Drops the last parsed page and inserts an intro page at index 0, built from the
                // book picture, title and cover audio. The page count stays the same: 10 parsed
                // pages still give 10 entries, with the intro at 0.
                readerModel!!.books.book_pages.page.removeLast()
                readerModel!!.books.book_pages.page.apply { add(0, Page("200",Elements(listOf()),"true",readerModel!!.books.book_picture,readerModel!!.books.book_title,
                        readerModel!!.books.cover_page_audio)) } //Add intro page
                 // The adapter and the all-pages dialog share this same list, including the intro
                 // page.
                 createPageAdapter(readerModel!!.books.book_pages.page)
                 onAllPageClickListener(readerModel!!.books.book_pages.page)
            }
        }
    }

    private fun initialize() {
        viewPager = findViewById(R.id.view_pager)
        ivBack = findViewById(R.id.iv_back)
        ivAllPages = findViewById(R.id.iv_all_pages)
        swSlow = findViewById(R.id.sw_slow)
        tvPageCount = findViewById(R.id.tv_page_count)
        rlBookMark = findViewById(R.id.rl_book_mark)

        ivBack.setOnClickListener { finish() }
        // The switch starts from the audio manager's stored speed, and each toggle writes the new
        // speed back.
        swSlow.isChecked = BookAudioManager.getInstance(this).isPlayBackSpeedSlow()
        swSlow.setOnCheckedChangeListener { compoundButton, isChecked ->
            BookAudioManager.getInstance(this).isPlayBackSpeedSlow(isChecked)
        }
    }

    private fun onAllPageClickListener(pages:List<Page>){
        ivAllPages.setOnClickListener {
            // This runs only after onCreate has checked path for null.
            val dialog = AllPageDialogFragment(pages, path!!, this) //this is reader activity
            dialog.show(supportFragmentManager,dialog.tag )
        }
    }
    private fun getReaderModelFromXml(): ReaderModel?{
        try {
            // Expects book.xml under the book folder's assets. A null file result gives null, and
            // any exception from reading or converting is shown as a toast before null is
            // returned.
            val xmlString = Utils.readXmlFile(path + "/assets/book.xml")
            val convertedObject = xmlString?.let { XmlToJson.Builder(it).build()  }
            var resultString: String? = null
            if (convertedObject != null) {
                resultString = convertedObject.toString()
            }
           return  resultString?.let { Utils.jsonToModel(it) }

        } catch (e: Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
       return null
    }

    private fun createPageAdapter(pages:List<Page>){
        // Swiping stays off until setTimerForAutoBookPlay or setSelectedReadType enables it.
        viewPager.isUserInputEnabled = false
        pageAdapter = PageAdapter(this,pages, path, this, this, selectedReadType)
        viewPager.adapter = pageAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions 0 and 1 show no counter. From position 2 onward the label is the
                // position minus 1, so position 2 reads "1".
                if(position ==0 || position==1){
                    tvPageCount.visibility = View.GONE
                    rlBookMark.visibility = View.GONE
                }
                else {
                    tvPageCount.visibility = View.VISIBLE
                    rlBookMark.visibility = View.VISIBLE
                    tvPageCount.text = (position - 1).toString()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The first resting call on the last page with offset 0 only bumps the counter. A
                // second consecutive one, such as a drag past the end, finishes the book. Any
                // other position or offset resets the counter to 0.
                if (position == pages.size - 1 && positionOffset == 0f && !isLastPageSwiped) {
                    if (counterPageScroll != 0) {
                        isLastPageSwiped = true
                        onFinishBookRead()
                    }

                    counterPageScroll++
                } else counterPageScroll = 0
            }
        })
    }

    override fun selectedPagePosition(pos: Int) {
        // Jumps without animation only when the model holds a page list and pos is not above its
        // size.
        if(readerModel!=null && readerModel!!.books!=null && readerModel!!.books.book_pages!=null
            && readerModel!!.books.book_pages!!.page!=null && pos<= readerModel!!.books.book_pages!!.page.size)
            viewPager.setCurrentItem(pos, false)
    }

    override fun setTimerForAutoBookPlay() {
        viewPager.isUserInputEnabled = true
        // Turns swiping on and animates from the intro page to position 1.
        if(readerModel!=null && readerModel!!.books!=null && readerModel!!.books.book_pages!=null
            && readerModel!!.books.book_pages!!.page!=null && 1<= readerModel!!.books.book_pages!!.page.size)
            viewPager.setCurrentItem(1, true)
    }

    override fun resumePlay() {
    }

    override fun closeReaderActivity() {
        println("NOVA:closeReaderActivity")
        finish()
    }

    override fun setIsNarrationSlow(isSlowNarration: Boolean) {
        isSlowNarrationOn = isSlowNarration
        // Setting isChecked fires the switch listener, which also stores the speed in
        // BookAudioManager.
        swSlow.isChecked = isSlowNarration
        println("NOVA:setIsNarrationSlow")
    }

    override fun setSelectedReadType(type: ReadTypes) {
        viewPager.isUserInputEnabled = true
        selectedReadType = type
        // Needs createPageAdapter to have run first, since pageAdapter is lateinit.
        pageAdapter.updateReadTypeSelected(selectedReadType)
        println("NOVA:setSelectedReadType")
    }

    override fun pageCompleted(pageFragment: PageFragment) {
        TODO("Not yet implemented")
    }

    override fun smartWordFor(text: String): SmartWord {
        TODO("Not yet implemented")
    }

    override fun setSelectedPage(index: Int) {
        TODO("Not yet implemented")
    }

    override fun setDelegate() {
        TODO("Not yet implemented")
    }

    override fun nextPageButtonTapped(index: Int) {
        TODO("Not yet implemented")
    }

    override fun previousPageButtonTapped(index: Int) {
        TODO("Not yet implemented")
    }

    override fun setSlowNarrationState(value: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onFinishBookRead() {
        // RESULT_OK tells the caller the book was read to its end.
        setResult(RESULT_OK)
        finish()
    }


}

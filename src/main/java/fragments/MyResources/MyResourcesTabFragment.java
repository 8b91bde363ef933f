/*
 * Shows the logged-in child's resource books in a recycler grid, with search, a category filter
 * sheet, pull-to-refresh, per-book re-download and subscription gating. On resume it registers a
 * download-finished receiver and calls checkLoginAndLoadUI. That method rebinds the views,
 * installs a fresh adapter, then either re-shows the current list or reloads it, and attaches a
 * Firebase listener on the user's subscription node. Book lists arrive through
 * didCompletedLoadingMyList or the child API callback. They are sorted by title and mirrored into
 * searchData, which is the unfiltered copy used to undo search or filter, before
 * setValuesAfterLoadedBooksFromDB pushes them to the adapter. Subscription results set
 * subscriptionIsValid, which decides whether loaded books are shown, and switch between the synced
 * and unsynced layouts.
 */
package fragments.MyResources;

import Assemblers.Assembler;

import adapters.MyListBookAdapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.SkcApplication;

import callbacks.ActivityFeedCallBack;
import callbacks.BookFilterCallBack;
import callbacks.ChildApiCallback;
import callbacks.RecyclerViewCallBack;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.R;

import dmax.dialog.SpotsDialog;

import fragments.BaseFragment;
import fragments.BookFilterDialogFragment;
import fragments.SubscriptionGracePeriodDialogFragment;

import io.realm.Realm;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import maneger.ActivityFeedInfo;
import maneger.AutoFitRecyclerView;
import maneger.DynamicLinkManager;
import maneger.MailChimpManager;

import model.ChildDetail;
import model.MenuItem;
import model.MenuSection;
import model.UserPlayBookInfo;

import pref.UserPreference;

import realm.MyListBookLoaderAsyncTask;
import realm.MyListBookLoaderCallBack;
import realm.MyResourcesLoaderCallBack;

import services.ScheduleDownlaodService;

import gardevan.skc.com.backend.model.Book;
import gardevan.skc.com.backend.model.InAppPurchase;

import unzip.DecompressZip;

import utils.CatchExceptionUtil;
import utils.CheckAll;
import utils.CommonUtil;
import utils.DuplicateRemoverUtil;

public class MyResourcesTabFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, MyResourcesLoaderCallBack, RecyclerViewCallBack, BookFilterCallBack, MyListBookLoaderCallBack, ActivityFeedCallBack {

    /**
     * Set to this fragment in getMyResourcesOnVisibleToUser and passed to every adapter update, so
     * row taps come back to CallBackRecyclerView.
     */
    protected RecyclerViewCallBack recyclerViewCallBack;
    /**
     * One receiver instance is kept so onDestroy unregisters the same object that onResume
     * registered.
     */
    private final ServiceReceiver serviceReceiver = new ServiceReceiver();
    protected TextView ageListButton;
    protected TextView categoryListButton;
    protected View myResourcesFragmentView;
    protected ImageView filterImage;
    protected LinearLayout layoutFilter;
    protected SpotsDialog mDialog;
    protected AutoFitRecyclerView recyclerView;
    protected Context context;
    protected MyListBookAdapter bookAdapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected String userId = "";
    /**
     * The list currently shown. updateMyListUI and the child API callback replace it with another
     * list object, so read this field each time instead of keeping a reference to it.
     */
    protected ArrayList<Book> books = new ArrayList<>();
    protected ArrayList<Book> filteredBooks = new ArrayList<>();
    /**
     * Full unfiltered set of loaded books. Clicking the filter row with no filter chosen, or
     * touching the search field, refills books from it.
     */
    protected ArrayList<Book> searchData = new ArrayList<>();
    /**
     * Together with isFilterApplied, lets checkLoginAndLoadUI keep the current narrowed list on
     * resume instead of reloading from the database.
     */
    protected boolean isSearchApplied = false;
    protected boolean isFilterApplied = false;
    protected boolean isPullToRefresh = false;
    /**
     * Starts true, so loaded books are shown until the subscription listener or compareDates
     * clears it.
     */
    protected boolean subscriptionIsValid = true;
    /**
     * Set when showDialog shows its dialog and never reset here, so that dialog appears at most
     * once per fragment instance.
     */
    protected boolean isGracePeriodDialogVisible = false;
    private ChildApiCallback childApiCallback;
    protected TextView filter_et;
    protected ProgressBar mProgressBar;
    private ProgressBar loader;
    private MenuSection fbLeftMenu;
    protected LinearLayout unSyncLinearLayout;
    protected LinearLayout syncLinearLayout;
    /**
     * Index of the last tapped book. setValuesAfterLoadedBooksFromDB scrolls back to it, and
     * ServiceReceiver only updates rows while it is still within books.
     */
    private int positionSelected = 0;
    /**
     * Kept together with valueEventListener so onStop can detach the subscription listener added
     * in checkSubscriptionAndShowMessage.
     */
    private DatabaseReference databaseReference;
    private ValueEventListener valueEventListener;
    private EditText search_et;
    private OnSyncButtonClick onSyncButtonClick;

    /**
     * The arguments must carry a parcelable under "menu_section", because onCreate reads it
     * without a null check.
     */
    public static MyResourcesTabFragment getInstance(Bundle args) {
        MyResourcesTabFragment myResourcesTabFragment = new MyResourcesTabFragment();
        myResourcesTabFragment.setArguments(args);
        return myResourcesTabFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_my_resources_tab;
    }

    /**
     * Parses both strings with the given format, subtracts old from new in milliseconds and
     * converts to whole days, truncating toward zero. For example, newDate three days after
     * oldDate gives 3, and one day before gives -1. Any parse failure is caught and returns 0, the
     * same value two equal dates give.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sorts the list in place and returns the same list object, so callers may ignore the return
     * value. String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
     */
    public static ArrayList<Book> sortBooksByTitle(ArrayList<Book> books) {
        if (books.size() > 0) {
            Collections.sort(books, new Comparator<Book>() {
                public int compare(Book obj1, Book obj2) {

                    return (obj1.getBook_title().compareTo(obj2.getBook_title()));
                }
            });
        }
        return books;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the menu section once. onClick and showFilterSheet both read its values later.
        fbLeftMenu = getArguments().getParcelable("menu_section");
    }

    /**
     * Only stores the root view and context and builds the child API callback here. The views
     * themselves are looked up later, in checkOrientation, which onResume reaches through
     * checkLoginAndLoadUI.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myResourcesFragmentView = view;
        context = getActivity();
        callback();
    }

    /**
     * Routes taps from the three views registered in initialiseView: category list, age list, and
     * the filter row.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        Intent myListIntent = null;
        Bundle bundle = null;

        intent = Assembler.appAssembler.getBookListActivity();
        myListIntent = Assembler.appAssembler.getCategoryListActivity();

        bundle = new Bundle();
        int viewId = view.getId();
        if (viewId == R.id.by_category_my_list_button) {
            // Passes the menu item at index 4 of the section to the category list screen, so the
            // section must hold at least five values.
            bundle.putParcelable("menu_item", (Parcelable) fbLeftMenu.getValues().get(4));
            myListIntent.putExtras(bundle);
            startActivity(myListIntent);
        } else if (viewId == R.id.by_age_my_list_button) {
            // Does nothing when no child is stored. A stored child without an age falls back to
            // "1-3 years".
            ChildDetail childDetail = UserPreference.getInstance(context).getChildDetail();
            if (childDetail != null) {
                String age = childDetail.getChild_age();
                if (age == null) {
                    age = "1-3 years";
                }
                // The "to" check runs first, so "1to3" becomes "1 to 3". Only values without "to"
                // get dashes replaced, so "1-3 years" becomes "1 to 3 years".
                if (age.contains("to")) {
                    age = age.replaceAll("to", " to ");
                } else if (age.contains("-")) {
                    age = age.replaceAll("-", " to ");
                }

                bundle.putString("search_key", "age_group");
                bundle.putString("search_value", age);
                bundle.putString("name", age);
                bundle.putString("book_engine_type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (viewId == R.id.layout_filter) {
            search_et.clearFocus();
            search_et.setText("");
            // While the label still shows the default filter title, no filter is active. In that
            // case the full list is restored and sorted before the sheet opens. Otherwise the
            // sheet opens in filter-applied mode.
            if (filter_et.getText().toString().equalsIgnoreCase(getString(R.string.filter_resources_title))) {
                isSearchApplied = false;
                isFilterApplied = false;
                if (books.size() != 0) {
                    books.clear();
                }
                books.addAll(searchData);
                books = sortBooksByTitle(books);
                bookAdapter.update(books, "my_resoureces", R.layout.cell_book_cardview, recyclerView, recyclerViewCallBack);
            } else {
                isFilterApplied = true;
            }
            // The fragment may have been detached between the tap and here, and showFilterSheet
            // needs the activity and the parent fragment manager.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            showFilterSheet();
        }
    }

    //Recycler Callback
    @Override
    public void CallBackRecyclerView(Object... args) {
        if (books.size() > 0) {
            positionSelected = (int) args[1];
            if (positionSelected >= books.size())
                positionSelected = 0;
            Bundle bundle = new Bundle();
            bundle.putString("parentclass_type", "MyResourcesTabFragment");
            bundle.putInt("selectedPostion", 0);
            bundle.putString("search_key", "");
            bundle.putString("search_value", books.get(positionSelected).getBook_id());
            bundle.putString("name", getString(R.string.my_resources_tab_title));
            bundle.putBoolean("is_from_search", false);
            Intent intent = Assembler.appAssembler.getBookActivity();
            intent.putExtras(bundle);
            startActivity(intent);
        }


    }

    /**
     * Positions outside books are ignored. When offline, only a toast is shown.
     */
    @Override
    public void reDownloadBook(int position) {
        if (books != null && position < books.size()) {
            String book_id = String.valueOf(books.get(position).getBook_id());
            String book_title = String.valueOf(books.get(position).getBook_title());
            if (CheckAll.isNetWorkStatusAvailable(context)) {
                // Marks the stored book as downloading inside a Realm transaction. A detached copy
                // replaces the list entry so the row can read it after the Realm is closed.
                Realm mRealm = Realm.getDefaultInstance();
                Book modelBook = mRealm.where(Book.class).equalTo("book_id", book_id).findFirst();
                if (modelBook != null) {
                    mRealm.beginTransaction();
                    modelBook.setDownloadStatus(true);
                    books.set(position, mRealm.copyFromRealm(modelBook));
                    mRealm.commitTransaction();
                    mRealm.close();
                }

                // If the book is not on disk, the download service starts directly. Otherwise its
                // folder under the app files directory is deleted recursively first, and the
                // download restarts only if that delete succeeded.
                if (!CheckAll.checkDownLoadBookS(context, book_id)) {
                    reDownloadBookByBookId(book_id, book_title, position);

                } else {
                    File deleteFlie = new File(context.getFilesDir().getAbsolutePath() + "/" + book_id);
                    boolean isFileDelete = DecompressZip.deleteRecursive(deleteFlie);
                    if (isFileDelete) {
                        reDownloadBookByBookId(book_id, book_title, position);
                    }

                }
                // Runs whether or not a download was started, so the row reflects the downloading
                // flag set above.
                bookAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, context.getString(R.string.check_internet1), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Forwards to clearBookFilterListener, which is empty in this class.
     */
    @Override
    public void emptyBooksAfterFilter() {
        clearBookFilterListener();
    }

    @Override
    public void shareBook(String bookId) {
        DynamicLinkManager.generateDynamicLinkForBook(getActivity(),bookId);

    }


    //Swipe Refresh Callback
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        isPullToRefresh = true;
        isFilterApplied = false;
        isSearchApplied = false;
        filter_et.setText(context.getString(R.string.filter_resources_title));
        filter_et.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        search_et.setText("");
        fetchMyResources();
    }

    /**
     * Inner class so it can reach books, bookAdapter and positionSelected. It handles only
     * DOWNLOAD_FINISHED_IN_ACTIVITY, matching the book by the "bookId" extra.
     */
    public class ServiceReceiver extends BroadcastReceiver {
        static final String receiverTag = "ServiceReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(receiverTag, "onReceive");

            if (intent.getAction().equals("DOWNLOAD_FINISHED_IN_ACTIVITY")) {

                String book_id = intent.getStringExtra("bookId");

                Log.d("receiver", "Got message: " + book_id);

                Realm mRealm = Realm.getDefaultInstance();
                Book modelBook = mRealm.where(Book.class).equalTo("book_id", book_id).findFirst();
                if (modelBook != null && bookAdapter!=null) {
                    // With positionSelected outside books, for example when the list is empty,
                    // nothing is updated.
                    if (positionSelected < books.size()){
                        // Clears the downloading flag in Realm and replaces every entry with the
                        // same id by one detached copy. The adapter then reloads just that book.
                        mRealm.beginTransaction();
                        modelBook.setDownloadStatus(false);
                        Book bookCopy = mRealm.copyFromRealm(modelBook);
                        for (int i = 0; i < books.size(); i++) {
                            if (book_id.equals(books.get(i).getBook_id())) {
                                books.set(i, bookCopy);
                            }
                        }
                        mRealm.commitTransaction();
                        mRealm.close();
                        bookAdapter.reloadItemForBookId(bookCopy);
                    }
                }
            }
        }
    }

    /**
     * Registers the receiver on every resume and reloads with forceReload false, which keeps any
     * active search or filter result.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWNLOAD_FINISHED_IN_ACTIVITY");
        intentFilter.addAction("serverDate");

        getActivity().registerReceiver(serviceReceiver, intentFilter);
        checkLoginAndLoadUI(false);
    }

    /**
     * If the user is not logged in, initialiseView never ran and search_et is null. The resulting
     * exception is caught and reported rather than crashing.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            CommonUtil.hideSoftKeyBoardOnTabClicked(getActivity(), myResourcesFragmentView);
            search_et.setText("");
        } catch (Exception ex) {
            CatchExceptionUtil.ExceptionSend(ex);
        }

    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which the
     * catch reports.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(serviceReceiver);
        } catch (Exception ex) {
            CatchExceptionUtil.ExceptionSend(ex);
        }

    }

    /**
     * Detaches the subscription listener so Firebase updates stop reaching views while the
     * fragment is stopped. onResume attaches a new one through checkSubscriptionAndShowMessage.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (databaseReference != null) {
            if (valueEventListener != null) {
                databaseReference.removeEventListener(valueEventListener);
            }
        }
    }

    /**
     * This and the next three callbacks are empty in this class.
     */
    @Override
    public void onFailure(String failure) {

    }

    @Override
    public void didCompletedLoadingMyResources(boolean success) {

    }

    //Filter Callback
    @Override
    public void selectedCategoryBooks(String name, String catId, String type) {


    }

    @Override
    public void clearBookFilterListener() {

    }

    /**
     * If the activity does not implement OnSyncButtonClick, the cast fails silently and the field
     * keeps any value given through setOnSyncButtonClick.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onSyncButtonClick = (OnSyncButtonClick) getActivity();
        } catch (ClassCastException e) {

        }
    }

    /**
     * Empty here. Being protected, it can be given a body by a subclass, and onRefresh relies on
     * it to reload.
     */
    protected void fetchMyResources() {

    }

    /**
     * Empty here. checkLoginAndLoadUI calls it with true whenever the current list is not kept.
     */
    protected void loadMyResourcesBooksFromDB(boolean busyIndicator) {

    }

    /**
     * Looks every view up again on each call, so after a configuration change the fields point at
     * the current views. mProgressBar and loader refer to the same view id. A new SpotsDialog is
     * built on every call.
     */
    protected void initialiseView() {
        unSyncLinearLayout = myResourcesFragmentView.findViewById(R.id.my_resource_layout_unsynched);
        syncLinearLayout = myResourcesFragmentView.findViewById(R.id.my_resource_layout_synched);
        mProgressBar = myResourcesFragmentView.findViewById(R.id.progressBar);
        filterImage = myResourcesFragmentView.findViewById(R.id.filter_image);
        recyclerView = myResourcesFragmentView.findViewById(R.id.my_resources_list);
        search_et = myResourcesFragmentView.findViewById(R.id.search_et);
        layoutFilter = myResourcesFragmentView.findViewById(R.id.layout_filter);
        filter_et = myResourcesFragmentView.findViewById(R.id.filter_et);
        ageListButton = myResourcesFragmentView.findViewById(R.id.by_age_my_list_button);
        categoryListButton = myResourcesFragmentView.findViewById(R.id.by_category_my_list_button);
        loader = myResourcesFragmentView.findViewById(R.id.progressBar);
        swipeRefreshLayout = myResourcesFragmentView.findViewById(R.id.my_resources_pull_refresh);
        mDialog = new SpotsDialog(context, R.style.CustomDialogForAddToBookSelf);

        layoutFilter.setOnClickListener(this);
        ageListButton.setOnClickListener(this);
        categoryListButton.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.tool_bar_blue, R.color.tool_bar_blue, R.color.tool_bar_blue);

        loader.setVisibility(View.VISIBLE);

        // Any touch on the search field drops the filter and shows the full list again. Returning
        // false lets the normal focus and keyboard handling continue.
        search_et.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filter_et.setText(context.getString(R.string.filter_resources_title));
                filter_et.setTextColor(ContextCompat.getColor(context, R.color.text_default));
                isFilterApplied = false;
                if (books.size() != 0) {
                    books.clear();
                }
                books.addAll(searchData);
                bookAdapter.update(books, "my_resoureces", R.layout.cell_book_cardview, recyclerView, recyclerViewCallBack);
                return false;
            }
        });

        // Searches only on the keyboard search action. The flag is set only for non-empty text, so
        // an empty search does not count as applied. Returning false lets the default action
        // handling run too.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && bookAdapter != null) {
                    bookAdapter.search(search_et.getText().toString());
                    CommonUtil.hideSoftKeyBoardOnTabClicked(getActivity(), v);
                    isSearchApplied = !search_et.getText().toString().equals("");
                }
                return false;
            }
        });
    }

    /**
     * Hides the toolbar but still sets its title and share icon, which opens the invite screen.
     */
    public void initToolBar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        toolbar.setNavigationIcon(null);

        TextView textView_title = toolbar.findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.my_resources_tab_title));
        TextView textView_id = toolbar.findViewById(R.id.textView_id);
        textView_id.setText("");
        toolbar.findViewById(R.id.imageView_share).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.backImage).setVisibility(View.GONE);
        toolbar.findViewById(R.id.imageView_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Assembler.appAssembler.getInviteFriendActivity());
            }
        });
    }

    /**
     * Starts the download service through the application context, so the start does not depend on
     * this fragment's activity. Every extra, including position, is sent as a string.
     */
    public void reDownloadBookByBookId(String book_id, String book_title, int position) {
        Intent imageIntentService = new Intent(SkcApplication.applicationContext, ScheduleDownlaodService.class);
        imageIntentService.putExtra("bookId", String.valueOf(book_id));
        imageIntentService.putExtra("bookName", String.valueOf(book_title));
        imageIntentService.putExtra("position", String.valueOf(position));
        imageIntentService.putExtra("parentclass_type", "MyResourcesTabFragment");
        SkcApplication.applicationContext.startService(imageIntentService);
    }

    /**
     * Called only when the host activity handles configuration changes itself. It rebinds the
     * toolbar and views for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    /**
     * Binds the toolbar and views, then lays the unsynced block out horizontally in landscape and
     * vertically otherwise.
     */
    private void checkOrientation(int orientation) {
        initToolBar(myResourcesFragmentView);
        initialiseView();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            unSyncLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        else
            unSyncLinearLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Does nothing unless the user is logged in. Views must be bound through checkOrientation
     * before getMyResourcesOnVisibleToUser, because the new adapter is attached to recyclerView.
     */
    protected void checkLoginAndLoadUI(boolean forceReload) {
        if (UserPreference.getInstance(context).isLoggedIn()) {
            if(context != null && context.getResources() != null && context.getResources().getConfiguration() != null){
                checkOrientation(context.getResources().getConfiguration().orientation);

            }else {
                checkOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
            getMyResourcesOnVisibleToUser();
            // The fresh adapter starts empty, so even the keep branch re-pushes books. Passing
            // forceReload true always takes the reload branch and clears the filter label.
            if ((isFilterApplied || isSearchApplied) && books.size() != 0 && !forceReload) {
                setValuesAfterLoadedBooksFromDB();
            } else {
                filter_et.setText(context.getString(R.string.filter_resources_title));
                search_et.setText("");
                filter_et.setTextColor(ContextCompat.getColor(context, R.color.text_default));
                isFilterApplied = false;
                loadMyResourcesBooksFromDB(true);
            }
            // Starts the subscription listener after the list is set up. Its results can later
            // hide the synced layout.
            checkSubscriptionAndShowMessage();
        }
    }

    /**
     * Pushes books to the adapter only while the subscription is valid. With books present it
     * scrolls to the top, then to positionSelected, and shows the synced layout. An empty list
     * shows the unsynced layout. The refresh spinner is always stopped.
     */
    protected void setValuesAfterLoadedBooksFromDB() {
        if (subscriptionIsValid) {
            bookAdapter.update(books, "my_resoureces", R.layout.cell_book_cardview, recyclerView, recyclerViewCallBack);

            if (books != null && books.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            recyclerView.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);

            if (books != null && books.size() > 0) {
                try {
                    recyclerView.scrollToPosition(positionSelected);
                    unSyncLinearLayout.setVisibility(View.GONE);
                    syncLinearLayout.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                unSyncLinearLayout.setVisibility(View.VISIBLE);
                syncLinearLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Listens on users, then the user uid, children, the child key and my-resources. Each change
     * clears all three lists and collects every child value as a string.
     */
    protected void getBookIdFromFireBase() {


        if (UserPreference.getInstance(context).isLoggedIn()) {

            FirebaseDatabase.getInstance().getReference().child("users").child(UserPreference.getInstance(context).getUserUid())
                    .child("children").child(UserPreference.getInstance(context).getChildUniqueKey()).child("my-resources").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.i("", "" + dataSnapshot);
                    books.clear();
                    searchData.clear();
                    filteredBooks.clear();
                    ArrayList<String> listBook_ids = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        listBook_ids.add(snapshot.getValue().toString());
                    }
                    // Stores the id list as its toString form, for example "[a, b]". The async
                    // loader then resolves the ids and calls didCompletedLoadingMyList.
                    UserPreference.getInstance(context).clearMyBooks();
                    UserPreference.getInstance(context).setMyBooks(listBook_ids.toString());
                    new MyListBookLoaderAsyncTask(MyResourcesTabFragment.this::didCompletedLoadingMyList, listBook_ids).execute();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.i("", "" + databaseError);
                }
            });
        }
    }

    /**
     * bookList must be non-empty, because element 0 is read. The whole list goes to CheckAll, and
     * the service is started with the first book.
     */
    private void startDownloadSchedulerFor(ArrayList<Book> bookList) {
        CheckAll.setListNeedToDownload(bookList);
        Intent imageIntentService = new Intent(SkcApplication.applicationContext, ScheduleDownlaodService.class);
        imageIntentService.putExtra("bookId", String.valueOf(bookList.get(0).getBook_id()));
        imageIntentService.putExtra("bookName", String.valueOf(bookList.get(0).getBook_title()));
        imageIntentService.putExtra("parentclass_type", "MyResourcesTabFragment");
        SkcApplication.applicationContext.startService(imageIntentService);
    }

    /**
     * Updates the UI now and also starts an activity feed fetch. Its callback,
     * onActivityFeedBookSuccess, marks read books and calls updateMyListUI again, so the list is
     * pushed twice.
     */
    @Override
    public void didCompletedLoadingMyList(boolean status, ArrayList<Book> books) {
        new ActivityFeedInfo().fetchActivityFeedFromDB(this, UserPreference.getInstance(context).getUserUid());
        updateMyListUI(books);

    }

    /**
     * Sorts the given list in place and makes it both the field and the local value. It appends it
     * to searchData before passing searchData through DuplicateRemoverUtil, and appends it to
     * filteredBooks.
     */
    private void updateMyListUI(ArrayList<Book> books) {
        this.books = books = sortBooksByTitle(books);
        searchData.addAll(this.books);
        searchData = DuplicateRemoverUtil.mRemoveDuplicateBooks(searchData);
        filteredBooks.addAll(this.books);
        setValuesAfterLoadedBooksFromDB();
    }

    // Callback receiving the book list from the child API
    private void callback() {
        childApiCallback = new ChildApiCallback() {
            @Override
            public void dataCallBack(Object... args) {

                if (subscriptionIsValid) {
                    String error = (String) args[1];
                    ArrayList<Book> bookList = (ArrayList<Book>) args[2];
                    // Accepts the list only with no error and at least one book. Duplicates are
                    // removed before sorting, and both mirror lists are filled the same way as in
                    // updateMyListUI.
                    if (error == null && bookList != null && bookList.size() > 0) {
                        books = bookList;
                        books = DuplicateRemoverUtil.mRemoveDuplicateBooks(books);
                        books = sortBooksByTitle(books);
                        searchData.addAll(books);
                        searchData = DuplicateRemoverUtil.mRemoveDuplicateBooks(searchData);
                        filteredBooks.addAll(books);
                        syncLinearLayout.setVisibility(View.VISIBLE);
                        unSyncLinearLayout.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        bookAdapter.update(books, "my_resoureces", R.layout.cell_book_cardview, recyclerView, recyclerViewCallBack);
                        mProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        syncLinearLayout.setVisibility(View.GONE);
                        unSyncLinearLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Lets a host supply the listener when the activity itself does not implement
     * OnSyncButtonClick.
     */
    public void setOnSyncButtonClick(OnSyncButtonClick onSyncButtonClick) {
        this.onSyncButtonClick = onSyncButtonClick;
    }

    public interface OnSyncButtonClick {

        void onSyncClick();

    }


    /**
     * Keeps only menu items whose type is "category", ignoring case, and skips items with no type.
     * The dialog receives this fragment as its filter callback and the current filter state.
     */
    private void showFilterSheet() {
        ArrayList<MenuItem> mergedMenuItem = new ArrayList<>();

        for (MenuItem item : fbLeftMenu.getValues()) {
            if (item.getType() != null) {
                if (item.getType().equalsIgnoreCase("category")) {
                    mergedMenuItem.add(item);
                }
            }
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            BookFilterDialogFragment bookFilterDialogFragment = new BookFilterDialogFragment(this, mergedMenuItem, isFilterApplied);

            bookFilterDialogFragment.show(getParentFragmentManager(), bookFilterDialogFragment.getTag());
        }

    }

    /**
     * With an empty server date, today's device date formatted as dd/MM/yyyy is used instead. Any
     * exception from the comparison is caught and leaves the state unchanged.
     */
    protected void checkSubscription(String endDateFromServer, String serverDateFromApi) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            if (serverDateFromApi.equals("")) {
                Calendar calendar = Calendar.getInstance();
                String currentDateServer = formatter.format(calendar.getTime());
                compareDates(endDateFromServer, currentDateServer, context, formatter);

            } else {
                compareDates(endDateFromServer, serverDateFromApi, context, formatter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dates are parsed as dd/MM/yyyy, so the comparison works at whole-day precision. An end
     * date given as the literal "00/00/0000" skips comparison and keeps access valid.
     */
    protected void compareDates(String endDateFromServer, String currentDateServer, Context context, DateFormat formatter) {

        Date startDate;
        Date endDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            endDate = sdf.parse(endDateFromServer);
            startDate = sdf.parse(currentDateServer);

            if (!endDateFromServer.equals("00/00/0000")) {
                // For parsed dates exactly one of the three checks holds: later means valid,
                // earlier means the subscription is marked invalid and the resubscribe dialog
                // opens, and equal shows a last-day toast but stays valid.
                if (endDate.after(startDate)) {
                    subscriptionIsValid = true;
                    updateMailChimpUserStatus(true);
                }
                if (endDate.before(startDate)) {
                    syncLinearLayout.setVisibility(View.GONE);
                    unSyncLinearLayout.setVisibility(View.VISIBLE);
                    subscriptionIsValid = false;
                    // Called before isSubscribed(false), so updateMailChimpUserStatus still sees
                    // the previous subscribed value and can tag the cancellation.
                    updateMailChimpUserStatus(false);
                    UserPreference.getInstance(context).isSubscribed(false);
                    showAppUpdateSubscriptionDialog();
                }
                if (endDate.equals(startDate)) {
                    Toast.makeText(context, "Subscription Last Date", Toast.LENGTH_SHORT).show();
                    subscriptionIsValid = true;
                    updateMailChimpUserStatus(true);
                }
            } else {
                subscriptionIsValid = true;
            }

        } catch (ParseException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each call builds a new listener and overwrites both fields, and onStop detaches whichever
     * listener is stored.
     */
    protected void checkSubscriptionAndShowMessage() {

        if (UserPreference.getInstance(context).getUserProfile().getUser_id() != null) {
            userId = UserPreference.getInstance(context).getUserProfile().getUser_id();
            databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("subscription");
            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        InAppPurchase inAppPurchase = dataSnapshot.getValue(InAppPurchase.class);
                        if (inAppPurchase != null && inAppPurchase.getSubscriptionStatus() != null && inAppPurchase.getEndDate() != null) {
                            String subscriptionStatus = inAppPurchase.getSubscriptionStatus();

                            // Grace period counts days from today to the end date. For example, an
                            // end date one day ahead gives 1 and selects the
                            // "grace_period_tomorrow" dialog, while two days ahead gives
                            // "grace_period". The user stays marked subscribed.
                            if (subscriptionStatus.equals("SUBSCRIPTION_IN_GRACE_PERIOD")) {
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                int daysLeft = (int) getDateDiff(formatter, formatter.format(Calendar.getInstance().getTime()), inAppPurchase.getEndDate());
                                Bundle bundle = new Bundle();
                                if (daysLeft == 1) {
                                    bundle.putString("from", "grace_period_tomorrow");
                                } else {
                                    bundle.putString("from", "grace_period");
                                }
                                UserPreference.getInstance(context).isSubscribed(true);
                                SubscriptionGracePeriodDialogFragment.Companion.getInstance(bundle).show(getParentFragmentManager(), "SubscriptionGracePeriodDialogFragment");
                            } else if (subscriptionStatus.equals("SUBSCRIPTION_EXPIRED") ||
                                    subscriptionStatus.equals("SUBSCRIPTION_REVOKED") ||
                                    subscriptionStatus.equals("SUBSCRIPTION_STATE_UNKNOWN")) {
                                syncLinearLayout.setVisibility(View.GONE);
                                unSyncLinearLayout.setVisibility(View.VISIBLE);
                                subscriptionIsValid = false;
                                updateMailChimpUserStatus(false);
                                UserPreference.getInstance(context).isSubscribed(false);
                                showAppUpdateSubscriptionDialog();
                            } else if (subscriptionStatus.equals("SUBSCRIPTION_ON_HOLD")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "on_hold");
                                syncLinearLayout.setVisibility(View.GONE);
                                unSyncLinearLayout.setVisibility(View.VISIBLE);
                                subscriptionIsValid = false;
                                updateMailChimpUserStatus(false);
                                UserPreference.getInstance(context).isSubscribed(false);
                                SubscriptionGracePeriodDialogFragment.Companion.getInstance(bundle).show(getParentFragmentManager(), "SubscriptionGracePeriodDialogFragment");
                            } else if (subscriptionStatus.equals("SUBSCRIPTION_CANCELED")) {
                                checkSubscription(inAppPurchase.getEndDate(), "");
                            }
                        } else {
                            UserPreference.getInstance(context).isSubscribed(true);
                            syncLinearLayout.setVisibility(View.VISIBLE);
                            unSyncLinearLayout.setVisibility(View.GONE);
                            subscriptionIsValid = true;
                            updateMailChimpUserStatus(true);
                        }
                    } else {
                        UserPreference.getInstance(context).isSubscribed(false);
                        syncLinearLayout.setVisibility(View.VISIBLE);
                        unSyncLinearLayout.setVisibility(View.GONE);
                        subscriptionIsValid = true;
                        updateMailChimpUserStatus(false);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.i("", "");
                }
            };
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    /**
     * day is the end date minus the current date, in days, and zero or more keeps access valid. A
     * negative day has the stored grace period added. For example, day -3 with a 7-day grace
     * period shows 4 days left in bold. With 2 grace days the sum is -1, which is clamped to "0",
     * blocks access and shows the post-grace message.
     */
    private void showDialog(String endDateFromServer, String currentDateServer, SimpleDateFormat formatter) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogWithOutTitle);
        dialog.setContentView(R.layout.subscription_expired_dialog);
        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.cancel_action);
        TextView Msg = (TextView) dialog.findViewById(R.id.msg);
        TextView buy_text = (TextView) dialog.findViewById(R.id.buy_text);
        TextView cancel_text = (TextView) dialog.findViewById(R.id.cancel_text);

        int day = (int) getDateDiff(formatter, endDateFromServer, currentDateServer);


        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setTitle(null);
        dialog.setCancelable(true);

        if (day >= 0) {

            subscriptionIsValid = true;

        } else {

            int lastday = day + UserPreference.getInstance(context).getGracePeriod();


            String lastDayToString = String.valueOf(lastday);

            if (lastDayToString.startsWith("-")) {
                lastDayToString = "0";

            }

            if (lastDayToString.equals("0")) {
                mProgressBar.setVisibility(View.GONE);
                syncLinearLayout.setVisibility(View.GONE);
                unSyncLinearLayout.setVisibility(View.VISIBLE);
                subscriptionIsValid = false;
                Msg.setText(context.getString(R.string.after_expiration_of_grace_period));
            } else {
                syncLinearLayout.setVisibility(View.VISIBLE);
                unSyncLinearLayout.setVisibility(View.GONE);
                subscriptionIsValid = true;
                Msg.setText(Html.fromHtml(context.getString(R.string.in_grace_period1) + "<b> " + lastDayToString + " </b> " + context.getString(R.string.in_grace_period2)));
            }

        }

        buy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())

                    dialog.dismiss();
                // Opens the new subscription screen when enabled, otherwise the older one with
                // node "subscription".
                if (Assembler.appAssembler.isNewSubscriptionEnable())
                    startActivity(Assembler.appAssembler.getNewSubscriptionActivity());
                else
                    startActivity(Assembler.appAssembler.getSubscriptionActivity().putExtra("node", "subscription"));
            }
        });


        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())

                    dialog.dismiss();
            }
        });


        // Shown only once per fragment, and only while the activity is alive.
        if (!isGracePeriodDialogVisible && getActivity() != null && !getActivity().isFinishing()) {
            isGracePeriodDialogVisible = true;
            dialog.show();
        }
    }

    /**
     * Creates a fresh adapter with an empty list on every call and attaches it, so the caller must
     * push books afterwards.
     */
    private void getMyResourcesOnVisibleToUser() {
        recyclerViewCallBack = this;
        bookAdapter = new MyListBookAdapter(context, new ArrayList<>(), R.layout.cell_book_cardview, "my_resoureces", recyclerView, recyclerViewCallBack);
        recyclerView.setAdapter(bookAdapter);
    }

    /**
     * Marks a book as read when any activity feed entry of type math, reading or flash_cards has
     * its id. The work is books times entries. The list is then re-sorted and pushed through
     * updateMyListUI.
     */
    @Override
    public void onActivityFeedBookSuccess(ArrayList<UserPlayBookInfo> userPlayBookInfoArrayList) {
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                for (int j = 0; j < userPlayBookInfoArrayList.size(); j++) {
                    if (userPlayBookInfoArrayList.get(j).getType().equals("math") || userPlayBookInfoArrayList.get(j).getType().equals("reading") || userPlayBookInfoArrayList.get(j).getType().equals("flash_cards")) {
                        if (books.get(i).getBook_id().equals(userPlayBookInfoArrayList.get(j).getBook_id())) {
                            books.get(i).setRead(true);
                        }
                    }
                }
            }
            updateMyListUI(books);
        }
    }

    /**
     * Runs only when MailChimp is enabled and the profile has an email. Subscribed users get merge
     * tag Buyer with interests Registered, sub_cancel and profile_made. Others get interests
     * Registered, Buyer and profile_made, plus merge tag sub_cancel only if the stored preference
     * still says subscribed.
     */
    private void updateMailChimpUserStatus(boolean isSubscribed) {
        if (Assembler.appAssembler.isMailChimpEnable()) {
            if (UserPreference.getInstance(context).getUserProfile() != null && UserPreference.getInstance(context).getUserProfile().getEmail_id() != null) {
                String emailId = UserPreference.getInstance(context).getUserProfile().getEmail_id();
                ArrayList<String> mergeTags = new ArrayList<>();
                ArrayList<String> interestIds = new ArrayList<>();
                if (isSubscribed) {
                    mergeTags.add("Buyer");
                    interestIds.add("Registered");
                    interestIds.add("sub_cancel");
                } else {
                    if (UserPreference.getInstance(context).isSubscribed()) {
                        mergeTags.add("sub_cancel");
                    }
                    interestIds.add("Registered");
                    interestIds.add("Buyer");
                }
                interestIds.add("profile_made");
                MailChimpManager.Companion.setUserStatus(emailId, mergeTags, interestIds);
            }
        }
    }

    /**
     * Reuses the app-update layout with subscription texts. requireActivity throws
     * IllegalStateException if the fragment is detached.
     */
    private void showAppUpdateSubscriptionDialog() {
        final Dialog dialog = new Dialog(requireActivity(), R.style.DialogWithOutTitle);
        dialog.setContentView(R.layout.app_update_layout);

        dialog.setTitle(null);
        // Not cancelable by touch, but the key listener below dismisses on any key event,
        // including back, and consumes it.
        dialog.setCancelable(false);
        Button btn_update = dialog.findViewById(R.id.btn_update);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView update_info = dialog.findViewById(R.id.tv_update_info);
        TextView tv_update_title = dialog.findViewById(R.id.tv_update_title);

        tv_update_title.setText("Subscription Expired");
        update_info.setText("Please resubscribe to get access");
        btn_update.setText("Resubscribe");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        // Resubscribe always opens the new subscription screen, then closes the dialog, but only
        // while the fragment is still attached.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && isAdded()) {
                    startActivity(Assembler.appAssembler.getNewSubscriptionActivity());
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        if (!requireActivity().isFinishing()) {
            dialog.show();
        }


    }

}

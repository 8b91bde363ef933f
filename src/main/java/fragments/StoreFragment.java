/*
 * Shows one MenuItem picked by index from a parcelled MenuSection. A menu item with sub-values is
 * drawn as a category grid; any other item is drawn as books fetched through RealmBooksAsyncTask.
 * One RecyclerViewCallBack serves both adapters: a category tap goes to the book list screen, a
 * book tap goes to the book screen with its position, and a share makes a dynamic link.
 * Pull-to-refresh reruns the same load.
 */
package fragments;

import Assemblers.Assembler;

import adapters.CategoryOfHomeAdapter;
import adapters.MainBookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ChildApiCallback;
import callbacks.RecyclerViewCallBack;

import com.meltalio.core.R;

import java.util.ArrayList;

import maneger.AutoFitRecyclerView;
import maneger.DynamicLinkManager;
import maneger.EqualSpacingItemDecoration;

import model.Category;
import model.MenuItem;
import model.MenuSection;

import realm.RealmBooksAsyncTask;

import gardevan.skc.com.backend.model.Book;

/**
 * The drawer's choice shown in MainTabActivity: the categories of the chosen menu item, or its books.
 */
public class StoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MenuItem mMenuItem;
    private AutoFitRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mLoaderView;
    private View mNoBookFound;
    private RecyclerViewCallBack mRecyclerViewCallBack;
    private ArrayList<Book> mBooks = new ArrayList<>();

    public static StoreFragment getInstance(Bundle args) {
        StoreFragment storeFragment = new StoreFragment();
        storeFragment.setArguments(args);
        return storeFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_store;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSection menuSection = getArguments().getParcelable("menu_section");
        // Needs "menu_section" and "position" in the arguments. Position 2 picks the third value,
        // and a missing Bundle or an index past the end throws here.
        mMenuItem = menuSection.getValues().get(getArguments().getInt("position"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's toolbar, search and connection views are not used on this screen, so they
        // are hidden.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.search_header).setVisibility(View.GONE);
        view.findViewById(R.id.search_linear_layout).setVisibility(View.GONE);
        view.findViewById(R.id.divider).setVisibility(View.GONE);
        view.findViewById(R.id.connection_free).setVisibility(View.GONE);
        mLoaderView = view.findViewById(R.id.loader_view);
        mNoBookFound = view.findViewById(R.id.search_no_found_relative_layout);
        mRecyclerView = view.findViewById(R.id.auto_recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.pull_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(5, 2));
        mRecyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void didSelectedCategory(Category category) {
                Bundle args = new Bundle();
                args.putString("parentclass_type", "StoreFragment");
                // A category tap searches by the category's own key, value and engine type, not by
                // the menu item's.
                args.putString("search_key", category.getSearch_key());
                args.putString("search_value", category.getSearch_value());
                args.putString("name", category.getTitle());
                args.putString("book_engine_type", category.getEngineType());
                args.putBoolean("is_from_search", false);
                Intent intent = Assembler.appAssembler.getBookListActivity();
                intent.putExtras(args);
                startActivity(intent);
            }

            @Override
            public void CallBackRecyclerView(Object... data) {
                Bundle bundle = new Bundle();
                bundle.putString("parentclass_type", "StoreFragment");
                // data[1] must be an Integer, the tapped book's position; the key and value sent
                // with it are the menu item's, the same ones that loaded these books.
                bundle.putInt("selectedPostion", (int) data[1]);
                bundle.putString("search_key", mMenuItem.getSearch_key());
                bundle.putString("search_value", mMenuItem.getSearch_value());
                bundle.putString("book_engine_type", mMenuItem.getEngineType());
                bundle.putString("name", mMenuItem.getTitle());
                bundle.putBoolean("is_from_search", false);
                Intent intent = Assembler.appAssembler.getBookActivity();
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void shareBook(String bookId) {
                DynamicLinkManager.generateDynamicLinkForBook(getActivity(), bookId);
            }
        };
        loadContents();
    }

    @Override
    public void onRefresh() {
        loadContents();
    }

    private void loadContents() {
        // The swipe spinner is stopped at once, and progress during a fetch shows through
        // mLoaderView instead.
        mSwipeRefreshLayout.setRefreshing(false);
        // An empty values list counts as none, so that item falls through to a book fetch.
        if (mMenuItem.getValues() != null && !mMenuItem.getValues().isEmpty()) {
            mLoaderView.setVisibility(View.GONE);
            mRecyclerView.setAdapter(new CategoryOfHomeAdapter(mRecyclerView.getContext(), mMenuItem.getValues(), "category", mRecyclerView, mRecyclerViewCallBack, R.layout.cell_categories));
            return;
        }
        mLoaderView.setVisibility(View.VISIBLE);
        ChildApiCallback callback = new ChildApiCallback() {
            @Override
            public void dataCallBack(Object... data) {
                // The task can finish after the fragment has left its activity; its result is then
                // dropped, because getActivity() would return null.
                if (!isAdded()) {
                    return;
                }
                mLoaderView.setVisibility(View.GONE);
                // The books arrive as the third callback argument and are cast, unchecked, to a
                // list of Book.
                mBooks = (ArrayList<Book>) data[2];
                // An empty result shows the not-found view, and any later non-empty result, such
                // as after a refresh, hides it again.
                mNoBookFound.setVisibility(mBooks.isEmpty() ? View.VISIBLE : View.GONE);
                mRecyclerView.setAdapter(new MainBookAdapter(getActivity(), mBooks, R.layout.cell_book_cardview, "books", mRecyclerView, mRecyclerViewCallBack));
            }
        };
        // Each load starts a new task with the menu item's title, search key and value, its engine
        // type, and the app's engine-type flag.
        new RealmBooksAsyncTask(getActivity(), callback, mMenuItem.getTitle(), mMenuItem.getSearch_key(), mMenuItem.getSearch_value(),
                mMenuItem.getEngineType(), false, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
    }
}

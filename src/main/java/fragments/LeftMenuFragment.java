/*
 * Shows one menu section as a vertical list, with the first item selected on creation. Taps go
 * through a RecyclerViewCallBack, which reports the section, the item position and this page's
 * position to the host activity. It then moves the selection to the tapped item and refreshes the
 * adapter.
 */
package fragments;

import adapters.LeftMenuAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import callbacks.MenuCategoryClickListener;
import callbacks.RecyclerViewCallBack;

import com.meltalio.core.R;

import java.util.ArrayList;

import maneger.AutoFitRecyclerView;

import model.MenuItem;
import model.MenuSection;

public class LeftMenuFragment extends BaseFragment {

    private AutoFitRecyclerView mRecyclerView;

    //Non-Ui Objects

    private LeftMenuAdapter mAdapter;
    private MenuSection mLeftMenu;
    private MenuCategoryClickListener menuCategoryClickListner;
    private Context mContext;
    private RecyclerViewCallBack mRecyclerViewCallBack;
    /**
     * Page position read from the position argument (0 if absent) and passed back with each tap.
     */
    private int mPosition;
    private ArrayList<MenuSection> menus;

    public static LeftMenuFragment getInstance(Bundle args) {
        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        leftMenuFragment.setArguments(args);
        return leftMenuFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_menu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        // Arguments are required, since a null bundle throws here, so create the fragment through
        // getInstance.
        menus = args.getParcelableArrayList("menu_sections");
        mLeftMenu = (MenuSection) args.getParcelable("menu_section");
        mPosition = args.getInt("position");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Selection is set on the section's items before the adapter is built, so the first row is
        // drawn selected.
        if (mLeftMenu.getValues().size() > 0) {
            mLeftMenu.getValues().get(0).setSelected(true);
        }

        mAdapter = new LeftMenuAdapter(mContext, mLeftMenu.getValues(), mRecyclerViewCallBack, null, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.scrollToPosition(0);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.leftMenuRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void positionSelected(int position) {
                // Taps are ignored until onAttach has set the listener.
                if (menuCategoryClickListner != null) {
                    MenuItem item = mLeftMenu.getValues().get(position);
                    menuCategoryClickListner.onClickCategory(mLeftMenu, position, mPosition);
                    updateCategory(mLeftMenu.getValues(), position);
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MenuCategoryClickListener, or this cast throws
        // ClassCastException.
        menuCategoryClickListner = (MenuCategoryClickListener) context;
    }

    /**
     * Makes exactly the item at position selected and clears the rest: tapping index 2 of four
     * items leaves only index 2 true. It needs mAdapter, so call it only after onViewCreated.
     */
    public void updateCategory(ArrayList<MenuItem> values, int position) {
        for (int i = 0; i < values.size(); i++) {
            if (i == position) values.get(i).setSelected(true);
            else values.get(i).setSelected(false);
        }
        mLeftMenu.setValues(values);
        mAdapter.update(mLeftMenu.getValues());
    }
}

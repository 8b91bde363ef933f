/*
 * Shows a full-screen dialog that lists filter categories as expandable groups of options and
 * reports either the chosen option or a clear request to a caller-supplied callback. The
 * constructor packs the menu list and the applied flag into the fragment arguments, and onCreate
 * reads them back. onCreateView then binds the views and wires the list and both buttons before
 * returning the layout. Picking an option, clearing or closing each dismisses the dialog, and the
 * list keeps at most one group expanded at a time.
 */
package fragments;

import adapters.BookFilterExpandableListAdapter;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callbacks.BookFilterCallBack;

import com.meltalio.core.R;

import java.util.ArrayList;

import model.MenuItem;

public class BookFilterDialogFragment extends DialogFragment {

    private ArrayList<MenuItem> menuItems;
    private BookFilterCallBack bookFilterCallBack;
    private boolean isFilterApplied;

    private ExpandableListView expandableListView;
    private TextView clearButton;
    private ImageView closeButton;

    public BookFilterDialogFragment() {
    }

    /**
     * Only the callback is kept in a plain field; the menu items and flag go into the arguments
     * bundle. When the framework recreates the fragment through the empty constructor, the bundle
     * values come back but the callback stays null.
     */
    public BookFilterDialogFragment(BookFilterCallBack bookFilterCallBack,
                                    ArrayList<MenuItem> menuItems, boolean isFilterApplied) {
        this.bookFilterCallBack = bookFilterCallBack;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("menu_items", menuItems);
        bundle.putBoolean("is_filter_applied", isFilterApplied);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.menuItems = bundle.getParcelableArrayList("menu_items");
        this.isFilterApplied = bundle.getBoolean("is_filter_applied");
        // made again by the FragmentManager: MainTabActivity opens again on its first tab, without the list this filtered
        if (bookFilterCallBack == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sheet_book_filter_dialog, null);
        initView(view);
        setExpandableListView();
        setClearButton();
        setCloseButton();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Setting both dimensions to MATCH_PARENT makes the dialog window fill the screen.
            // This is done in onStart because the dialog's window exists by then.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw. An IllegalStateException raised while building the transaction is only
     * logged, and the dialog is then not shown.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch ( IllegalStateException e ) {
            Log.d( "ABSDIALOGFRAG" , "Exception" , e );
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the dialog window the bottom-sheet animation style for entering and leaving.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;

    }

    private void initView(View view){
        expandableListView = view.findViewById(R.id.expand_list);
        clearButton = view.findViewById(R.id.iv_clear);
        closeButton = view.findViewById(R.id.closeBtn);
    }

    private void setExpandableListView(){
        BookFilterExpandableListAdapter expandableListAdapter = new BookFilterExpandableListAdapter(getActivity(), menuItems);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group position selects the MenuItem and the child position selects the entry
                // in its values list. For example, groupPosition 1 with childPosition 0 passes the
                // title, search key and search value of the second group's first option.
                bookFilterCallBack.selectedCategoryBooks(menuItems.get(groupPosition).getValues().get(childPosition).getTitle(),
                        menuItems.get(groupPosition).getValues().get(childPosition).getSearch_key(),
                        menuItems.get(groupPosition).getValues().get(childPosition).getSearch_value());
                dismiss();
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Keeps the last expanded group across calls to this listener; -1 means no group has
            // been expanded yet, so the first expansion collapses nothing.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding group 2 while group 0 is open collapses group 0. Expanding the same
                // group again collapses nothing.
                if (previousGroup >= 0 && groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });
    }

    private void setClearButton() {
        // The clear button is visible only when the caller passed true for the applied flag;
        // otherwise it is removed from the layout with GONE.
        if (isFilterApplied) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookFilterCallBack.clearBookFilterListener();
                dismiss();
            }
        });
    }

    /**
     * Close dismisses without calling the callback, so the caller hears nothing about this choice.
     */
    private void setCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}

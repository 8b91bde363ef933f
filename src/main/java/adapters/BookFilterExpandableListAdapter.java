/*
 * Serves a two-level list from MenuItems: each MenuItem is a group showing its title, and the
 * Categories in its values list are its children. Rows use the platform's simple list layouts and
 * reuse convertView when one is given. Ids are plain positions and are not stable. Every child is
 * selectable, so child taps reach the list's child click listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Category;
import model.MenuItem;

/** The filter sheet of My List: the category menus as groups, their categories as children. */
public class BookFilterExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final ArrayList<MenuItem> mMenuItems;

    public BookFilterExpandableListAdapter(Context context, ArrayList<MenuItem> menuItems) {
        mContext = context;
        mMenuItems = menuItems;
    }

    @Override
    public int getGroupCount() {
        return mMenuItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A MenuItem with null values counts as a group with no children instead of throwing.
        ArrayList<Category> values = mMenuItems.get(groupPosition).getValues();
        return values == null ? 0 : values.size();
    }

    @Override
    public MenuItem getGroup(int groupPosition) {
        return mMenuItems.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // Assumes values is non-null. The list asks only for children that getChildrenCount
        // reported, and that count is zero for null.
        return mMenuItems.get(groupPosition).getValues().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift when the list changes; false tells the view not to rely
        // on them.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

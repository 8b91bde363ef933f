/*
 * Callback for a tapped menu category, and for switching screens using the left menu's sections.
 */
package callbacks;

import java.util.ArrayList;

import model.MenuSection;

public interface MenuCategoryClickListener {
    void onClickCategory(MenuSection section, int slidePos, int position);

    void changeFragment(MenuSection state, int slidePos, int position, ArrayList<MenuSection> leftMenuList);
}

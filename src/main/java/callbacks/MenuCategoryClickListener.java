package callbacks;

import model.MenuSection;

public interface MenuCategoryClickListener {
    void onClickCategory(MenuSection section, int slidePos, int position);
}

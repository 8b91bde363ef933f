/*
 * Options of a what-is-this question, parcelled through the shared creator. The list is null when
 * the data has no option entry.
 */
package model;

import java.util.ArrayList;

public class WhatChoicesBean extends JsonParcelable {
    private ArrayList<WhatOptionBean> option;

    public static final Creator<WhatChoicesBean> CREATOR = creator(WhatChoicesBean.class);

    public ArrayList<WhatOptionBean> getOption() {
        return option;
    }
}

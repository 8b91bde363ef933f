/*
 * A text element parcelled through the shared creator. The type is stored, but only content has a
 * getter.
 */
package model;

/** A <text type="..">: its content. */
public class WhatTextBean extends JsonParcelable {
    private String type;
    private String content;

    public static final Creator<WhatTextBean> CREATOR = creator(WhatTextBean.class);

    public String getContent() {
        return content;
    }
}

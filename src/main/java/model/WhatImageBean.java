package model;

/** An <image type="..">: its file name under the game's assets. */
public class WhatImageBean extends JsonParcelable {
    private String type;
    private String content;

    public static final Creator<WhatImageBean> CREATOR = creator(WhatImageBean.class);

    public String getContent() {
        return content;
    }
}

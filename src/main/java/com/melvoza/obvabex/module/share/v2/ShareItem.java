package com.melvoza.obvabex.module.share.v2;

/**
 * One target in a share sheet: its label and icon.
 */
public class ShareItem {
    private final String title;
    private final int iconRes;

    public ShareItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}

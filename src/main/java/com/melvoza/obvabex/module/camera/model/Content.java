package com.melvoza.obvabex.module.camera.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The edit layer of an image or video: its text / voice items and its layout frame. */
public class Content implements Serializable {

    private List<IVContentItem> contentItems;
    private LayoutFormat layoutFormat;

    public List<IVContentItem> getContentItems() { return contentItems; }
    public void setContentItems(ArrayList<IVContentItem> contentItems) { this.contentItems = contentItems; }
    public List<IVContentItem> getItems() { return contentItems; }

    public LayoutFormat getLayoutFormat() { return layoutFormat; }
    public void setLayoutFormat(LayoutFormat layoutFormat) { this.layoutFormat = layoutFormat; }
    /** The framed preview image (sync uploads its path). */
    public LayoutFormat getBgImage() { return layoutFormat; }
    public LayoutFormat getCover() { return layoutFormat; }
}

/*
 * Declares a component that exposes two content items and accepts visibility changes pushed to it
 * through setBoundVisibility.
 */
package camera.element;

import com.melvoza.obvabex.module.camera.model.IVContentItem;

/**
 * 与{@link com.melvoza.obvabex.module.camera.widget.base.AbsIVElement}绑定的组件，通过{@link #setBoundVisibility(int)}设置其可见性。
 */
public interface IVBoundElement {

    IVContentItem getIVContentItem();
    IVContentItem getBoundContentItem();

    void setBoundVisibility(int visibility);
}

/*
 * Callback pair notified when an AbsIVElement is added or removed.
 */
package camera.element;

import com.melvoza.obvabex.module.camera.widget.base.AbsIVElement;

public interface IVElementListener {
    public void onElementAdded(AbsIVElement element);
    public void onElementRemoved(AbsIVElement element);
}

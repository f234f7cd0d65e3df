/*
 * Wraps an enabled flag that is fixed at construction and read back through isEnabled.
 */
package app.aunt.holder;

import app.util.GsonUtil;

import com.melvoza.obvabex.module.aunt.model.AuntNote;

public class AuntNoteFlag {

    private boolean enabled = false;


    public AuntNoteFlag(boolean enabled, AuntNote note) {
        this.enabled = enabled;
        GsonUtil.toJson2(note);
    }

    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Base for music-list fragments; the host can clear any subclass's selection through
 * clearSelection.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import android.support.v4.app.Fragment;

public abstract class BaseMusicFragment extends Fragment {
    public abstract void clearSelection();
}

package com.melvoza.obvabex;

/**
 * An app-wide change posted by type: 1 diary background / skin changed, 2 picture stories changed.
 */
public class AppEvent {
    public final int type;

    public AppEvent(int type) {
        this.type = type;
    }
}

/*
 * Abstract click listener base that adds nothing to View.OnClickListener.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.view.View;

abstract class EmptyClickListener implements View.OnClickListener {
}

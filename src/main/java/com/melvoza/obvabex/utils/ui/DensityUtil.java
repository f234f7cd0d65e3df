package com.melvoza.obvabex.utils.ui;

import app.display.DisplayUtils;

/**
 * app.display.DisplayUtils under the name DensityUtil that the older screens use.
 */
public class DensityUtil extends DisplayUtils {
}

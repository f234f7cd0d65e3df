/*
 * Empty Application subclass that adds nothing to android.app.Application.
 */
package com.melvoza.obvabex.push.xiaomi;

import android.app.Application;

public class RegisterPush extends Application {
}

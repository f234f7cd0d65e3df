package app.music;

import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Adds nothing to StringCallback; subclasses supply the response and error hooks.
 */
abstract class PlainStringCallback extends StringCallback {
}

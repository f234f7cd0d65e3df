package app.util2;

import textwatcher.SimpleTextWatcher;

/**
 * SimpleTextWatcher under the name some screens use.
 */
public abstract class TextWatcher2 extends SimpleTextWatcher {
}

/*
 * Shim: the name butterknife.internal.DebouncingClickListener, which some hand-kept *_ViewBinding classes use, for
 * butterknife 8.8.1's real DebouncingOnClickListener; subclasses override doClick.
 */
package butterknife.internal;

public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}

/*
 * Shim: butterknife 8.8.1's DebouncingOnClickListener under the name the hand-kept *_ViewBinding classes use
 * (binding.DebouncingClickListener); subclasses override doClick.
 */
package binding;

import butterknife.internal.DebouncingOnClickListener;

public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}

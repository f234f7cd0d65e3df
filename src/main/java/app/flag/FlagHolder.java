/*
 * Mutable holder for one boolean flag that is set at construction and can be written publicly.
 */
package app.flag;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}

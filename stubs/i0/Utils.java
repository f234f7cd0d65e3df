/*
 * Shim: butterknife 8.8.1's internal Utils as i0.Utils, with the same short members as i0.b_2
 * (b = castView, c = findRequiredView, d = findRequiredViewAsType).
 */
package i0;

public final class Utils extends b_2 {
}

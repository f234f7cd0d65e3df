package density;

import app.display.DisplayUtils;

/**
 * app.display.DisplayUtils under the name DensityUtils that many callers use.
 */
public class DensityUtils extends DisplayUtils {
}

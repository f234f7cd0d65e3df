/*
 * Exposes a private static flag, initialised to false, through isEnabled.
 */
package app.ui.style;

/*
 * 配置
 */

public class ConfigFlags {
  private static boolean enabled = false;

  public static boolean isEnabled() {
    return enabled;
  }
}

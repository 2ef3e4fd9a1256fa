package base.common.util;

import base.ui.helper.DisplayUtils;

/**
 * DisplayUtils under the name some callers use.
 */
public class SystemBarUtils extends DisplayUtils {
}

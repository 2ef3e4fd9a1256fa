package lib.common.utils;

import app.res.util.ToastUtils;

/**
 * ToastUtils under the name some callers use.
 */
public class MessageUtils extends ToastUtils {
}

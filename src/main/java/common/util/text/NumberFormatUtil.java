package common.util.text;

import java.text.DecimalFormat;

public class NumberFormatUtil {

	/** One decimal place, such as "4.5". */
	public static String format(double value) {
		return new DecimalFormat("0.0").format(value);
	}
}

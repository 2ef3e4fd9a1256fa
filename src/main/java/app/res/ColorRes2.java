package app.res;

/**
 * Colour resource constants.
 */
public final class ColorRes2 {
	/**
	 * @color/color_00c6b4
	 */
	public static final int color_00c6b4 = 2131099744;
	/**
	 * @color/text_color1_333333
	 */
	public static final int text_color1_333333 = 2131100144;
}

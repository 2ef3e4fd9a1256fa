package app.res;

/**
 * Style resource constants.
 */
public final class StyleRes2 {
	/**
	 * @style/selectorDialog
	 */
	public static final int selectorDialog = 2131755616;
}

package app.res.util;

/**
 * App-wide switches.
 */
public class AppFlags {
	/** Read by the consult order list: while false, entering a room loads the order detail first. */
	public static boolean inConsultRoom;
}

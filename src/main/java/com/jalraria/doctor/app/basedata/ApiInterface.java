package com.jalraria.doctor.app.basedata;

/**
 * The backend's addresses and the build's switches. Once a server is configured (the CONFIG_IP
 * setting, a bare host with an optional port, read by WelcomeAty and written by MyConfigIPAty),
 * every address points at it: http://TEST_IP/service11/func.php, /store/func.php,
 * /charging/func.php, /collegechat/func.php and /upload/... Otherwise the release or test host.
 */
public class ApiInterface {
	public static boolean IS_DEBUG = false;
	public static boolean IS_CONFIG_IP = false;
	public static String TEST_IP = "";
	/** 1 in the variant build, which hides the share tab, patient relations and other rows. */
	public static int IS_Malong = 0;
	public static boolean IS_HOME_VISIABLE = true;
	public static boolean IS_COLLEGE_VISIABLE = true;
	public static boolean SHOW_NEW_BUSINESS = true;
	public static boolean IS_SERVER_SWITCH_VISABLE = false;
	public static boolean ISUPLOADDUBEG = true;
	public static boolean IS_New_C_URL = false;
	public static boolean IS_New_E_URL = false;

	private static String host() {
		if (IS_CONFIG_IP) {
			return "http://" + TEST_IP;
		}
		return IS_DEBUG ? "https://debug.clinic-app.example" : "https://clinic-app.example";
	}

	public static String getURL() {
		return host() + "/service11/func.php";
	}

	public static String getStoreBaseURL() {
		return host() + "/store/func.php";
	}

	public static String getChargingURL() {
		return host() + "/charging/func.php";
	}

	public static String getCollegeChatURL() {
		return host() + "/collegechat/func.php";
	}

	public static String getUploadCustomerImageUrl() {
		return host() + "/upload/customer_image";
	}

	public static String getUploadCustomerHeadImageUrl() {
		return host() + "/upload/customer_head";
	}

	public static String getUploadCustomerSignImageUrl() {
		return host() + "/upload/customer_sign";
	}

	public static String getUploadRecodSignImageUrl() {
		return host() + "/upload/record_sign";
	}

	public static String getRecordingURL() {
		return host() + "/upload/recording";
	}

	public static String getJFXImageUploadURL() {
		return host() + "/upload/jfx_image";
	}

	public static String getUploadLogUrl() {
		return host() + "/upload/log";
	}
}

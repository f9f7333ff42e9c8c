package com.welrorel.cricketpredictionhimanshu.util;

/**
 * The server's addresses and the prediction currently shown. SplashActivity and MainActivity fill
 * the fields from the server or from preferences; the pager's pages read them.
 */
public class Global {

	// The prediction server on this machine (see README); not final, so a test can point them
	// at its own server.
	public static String URL_PREDICTION_INFO = "http://localhost:8080/prediction_info.json";
	public static String URL_DISCLAIMER = "http://localhost:8080/disclaimer.json";

	public static String match = "";
	public static String stadium = "";
	public static String time = "";
	public static String caption_1 = "";
	public static String caption_2 = "";
	public static String caption_3 = "";
	public static String whatsapp_number = "";
	public static String package_1 = "";
	public static String package_2 = "";
	public static String package_3 = "";
}

/*
 * Holds the shared-preferences file name and the string keys under which the app stores its
 * values. Utils opens PREFERNCE_NAME for every read and write. SelectAirportFragment reads
 * SESSION_ID and writes SERVICE_TYPE and AIRPORT_DETAILS. Apart from PREFERNCE_NAME, each key's
 * string equals its field name. A stored value can only be found again while its key string stays
 * the same, so renaming a string orphans data that was already saved.
 */
package com.solsano.solsano.utils;

public class PreferenceKeys {
	/**
	 * Name of the single private preferences file that every Utils preference call opens.
	 */
	public static  String PREFERNCE_NAME="Solsano_Prefernce";
	public static  String REMEMBER_ME="REMEMBER_ME";
	/**
	 * Read when building the airport request URL, with an empty string as the default.
	 */
	public static  String SESSION_ID="SESSION_ID";
	/**
	 * Holds "first##third element" of the chosen airport, as written by SelectAirportFragment.
	 */
	public static  String AIRPORT_DETAILS="AIRPORT_DETAILS";
	/**
	 * Holds the service-type spinner position as a decimal string.
	 */
	public static  String SERVICE_TYPE="SERVICE_TYPE";
	public static  String LOCATION="LOCATION";
	public static  String LANDMARK_ID="LANDMARK_ID";
	public static  String ZIP_CODE="ZIP_CODE";
	public static  String USER_DETAILS="USER_DETAILS";
	public static  String PASSENGERS="PASSENGERS";
	public static  String FLIGHT_TYPE="FLIGHT_TYPE";
	public static  String FLIGHT_NUM="FLIGHT_NUM";
	public static  String AIRLINE="AIRLINE";
	public static  String DEPARTURE_DATETIME="DEPARTURE_DATETIME";
	public static  String LUGGAGE="LUGGAGE";
	public static  String SEARCH_TYPE="SEARCH_TYPE";
	public static  String STREET_ADDRESS="STREET_ADDRESS";
	public static  String CROSS_ADDRESS="CROSS_ADDRESS";
	public static  String SEARCH_ID="SEARCH_ID";
	public static  String SHUTTLE_SERVICE_TYPE="SHUTTLE_SERVICE_TYPE";
	public static  String TOTAL_FARE="TOTAL_FARE";
	public static  String FARE="FARE";
	public static  String SERVICE_FEE="SERVICE_FEE";
	public static  String COMPANY="COMPANY";
	public static  String SHUTTLE_PASSENGER="SHUTTLE_PASSENGER";
	public static  String SHUTTLE_TIMES="SHUTTLE_TIMES";
	public static  String SELECTED_DESC="SELECTED_DESC";
	public static  String IS_SPLIT_ZIP="IS_SPLIT_ZIP";
	public static  String SELECTED_SPLIT_SS="SELECTED_SPLIT_SS";
	public static  String SELECTED_SPLIT_GO="SELECTED_SPLIT_GO";
	public static  String PICKUP_TIME_AVAILABLE="PICKUP_TIME_AVAILABLE";
	public static  String PICKUP_SELCTED_SHUTTLE_INDEX="PICKUP_SELCTED_SHUTTLE_INDEX";
	public static  String PICKUP_SELCTED_SHUTTLE_TIME="PICKUP_SELCTED_SHUTTLE_TIME";
	public static  String EMAIL="EMAIL";
	public static  String PHONE="PHONE";
	public static  String F_NAME="F_NAME";
	public static  String L_NAME="L_NAME";
	public static  String DISPATCHED_PH_NUMBER="DISPATCHED_PH_NUMBER";
	public static  String RESERVATION_ID="RESERVATION_ID";
}

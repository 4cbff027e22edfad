package com.solsano.solsano.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date and time formats the screens and the booking server share, and helpers over them.
 */
public class DateTimeFormatter {
	// Holds no space: CreateJSON splits the pickup date from its time at the first space.
	public static final String PICKUP_DATE_FORMAT = "MM/dd/yyyy";
	// timePickerDialog's "H:mm"
	public static final String PICKUP_TIME_FORMAT = "H:mm";
	// Holds no space either, so the whole time reaches the server, e.g. "05:30PM".
	public static final String SHUTTLE_AVAILABLE_TIME_FORMAT = "hh:mma";
	public static final String PICKUP_DATE_TIME_FORMAT1 = PICKUP_DATE_FORMAT + " " + SHUTTLE_AVAILABLE_TIME_FORMAT;
	// What datePickerDialog hands on
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	// The server's startTime and endTime
	public static final String SHUTTLE_AVAILABLE_TIME_FORMAT_ORG = "yyyy-MM-dd'T'HH:mm:ss";
	// "month-year", e.g. "3-2027"
	public static final String CREDIT_CARD_EXPIRY = "M-yyyy";

	public static String getDateAfterParticularDays(String format, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(format, Locale.US).format(c.getTime());
	}

	public static String getTimeAtTwelve() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat(SHUTTLE_AVAILABLE_TIME_FORMAT, Locale.US).format(c.getTime());
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * Parses text in the given format, or null when it does not match.
	 */
	public static Date returnDate(String text, String format) {
		try {
			return new SimpleDateFormat(format, Locale.US).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True when first is after second.
	 */
	public static boolean compareDates(Date first, Date second) {
		return first.after(second);
	}

	public static String formatDate(String fromFormat, String text, String toFormat) {
		return new SimpleDateFormat(toFormat, Locale.US).format(returnDate(text, fromFormat));
	}

	/**
	 * This year and the n - 1 after it.
	 */
	public static String[] getFutureYears(int n) {
		String[] years = new String[n];
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < n; i++)
			years[i] = String.valueOf(year + i);
		return years;
	}
}

package com.weldania.chesstime.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Typed reads from the string-keyed maps that describe games and settings. Values may be held as
 * their own type or as text. A missing key reads as null, 0 or false.
 */
public class PropHelper {
	private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public static Object getObject(Map map, String key) {
		return map.get(key);
	}

	public static String getString(Map map, String key) {
		Object o = map.get(key);
		return o == null ? null : o.toString();
	}

	public static int getInt(Map map, String key) {
		Object o = map.get(key);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return o == null ? 0 : Integer.parseInt(o.toString());
	}

	public static long getLong(Map map, String key) {
		return getLong(map, key, 0);
	}

	public static long getLong(Map map, String key, long defVal) {
		Object o = map.get(key);
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		return o == null ? defVal : Long.parseLong(o.toString());
	}

	public static boolean getBool(Map map, String key) {
		Object o = map.get(key);
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return o != null && (getBooleanTF(o.toString()) || Boolean.parseBoolean(o.toString()));
	}

	public static Date getDate(Map map, String key) {
		Object o = map.get(key);
		if (o instanceof Date) {
			return (Date) o;
		}
		return o == null ? null : asDateFromISO(o.toString());
	}

	/**
	 * Reads "yyyy-MM-ddTHH:mm:ss"; text that does not parse gives null.
	 */
	public static Date asDateFromISO(String value) {
		try {
			return new SimpleDateFormat(ISO_FORMAT, Locale.US).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String asDateTimeString(Date date) {
		if (date == null) return "";
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
	}

	/**
	 * "T" is true, anything else false.
	 */
	public static boolean getBooleanTF(String value) {
		return "T".equals(value);
	}

	/**
	 * Splits at every sep and keeps empty fields: "a--b-" gives [a, "", b, ""].
	 */
	public static List<String> splitString(String str, char sep) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int ii = 0; ii < str.length(); ii++) {
			if (str.charAt(ii) == sep) {
				parts.add(str.substring(start, ii));
				start = ii + 1;
			}
		}
		parts.add(str.substring(start));
		return parts;
	}
}

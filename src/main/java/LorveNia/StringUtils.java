package LorveNia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.regex.Pattern;

/** String helpers. */
public class StringUtils {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** Reads "true" (ignoring case) as true and any other text as false; default for null or "". */
	public static boolean parseBoolean(String s, boolean defaultValue) {
		return isNullOrEmpty(s) ? defaultValue : Boolean.parseBoolean(s.trim());
	}

	/** Reads true, yes, on and 1 (ignoring case) as true and any other text as false; default for null or "". */
	public static boolean toBoolean(String s, boolean defaultValue) {
		if (isNullOrEmpty(s)) {
			return defaultValue;
		}
		String text = s.trim().toLowerCase();
		return text.equals("true") || text.equals("yes") || text.equals("on") || text.equals("1");
	}

	/** URL-encodes one path segment, with a space as %20. */
	public static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** The name trimmed and in lower case. */
	public static String normalize(String name) {
		return (name == null) ? null : name.trim().toLowerCase();
	}

	/** True when the normalized names are equal; false when either is null. */
	public static boolean namesEqual(String a, String b) {
		return a != null && b != null && normalize(a).equals(normalize(b));
	}

	/** The map's keys as a list, sorted when asked. */
	public static ArrayList<String> keys(Map<String, ?> map, boolean sorted) {
		ArrayList<String> keys = new ArrayList<String>(map.keySet());
		if (sorted) {
			Collections.sort(keys);
		}
		return keys;
	}

	public static Enumeration<String> keyEnumeration(Map<String, ?> map) {
		return Collections.enumeration(map.keySet());
	}

	public static String[] split(String s, char separator) {
		return s.split(Pattern.quote(String.valueOf(separator)), -1);
	}

	/** The number in the text, or the default when there is none. */
	public static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException ex) {
			return defaultValue;
		}
	}
}

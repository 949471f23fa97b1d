/*
 * Static helpers with no shared state beyond two constants. Each date helper builds a fresh
 * SimpleDateFormat from a pattern; detectDatePattern infers that pattern from the text's shape for
 * autoFormatDate and toMillis, and timeAgo builds on toMillis. isEmpty and isEmptyValue both
 * funnel into hasText. scaleBitmap decodes a subsampled copy and hands it to compressBitmapToSize,
 * which lowers JPEG quality until the data is small enough. encodeText and decodeText are inverse
 * transforms over the 62-character alphabet in CHARSET_CHARS.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用公共方法
 * 
 */
public class CommonUtil {

	/**
	 * Lowercase letters, digits, then uppercase letters; encodeText and decodeText move positions
	 * within this sequence by SHIFT, wrapping at its end.
	 */
	private static final String CHARSET_CHARS = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final short SHIFT = 0x07;

	public static String empty() {
		return "";
	}

	/**
	 * Parses a date, plus a time when includeTime is set. Text that doesn't fit the pattern prints
	 * a stack trace and returns null.
	 */
	public static Date parseDate(String dateString, boolean includeTime) {
		String pattern = "yyyy-MM-dd";
		if (includeTime) {
			pattern += " HH:mm:ss";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Uses the same two patterns as parseDate, so its output parses back when the same flag is
	 * passed.
	 */
	public static String formatDateTime(Date date, boolean includeTime) {
		String pattern = "yyyy-MM-dd";
		if (includeTime) {
			pattern += " HH:mm:ss";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static String formatTime(Date date, boolean includeSeconds) {
		String pattern = "HH:mm";
		if (includeSeconds) {
			pattern = "HH:mm:ss";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * True once at least the given seconds have passed since lastModified: with 60, it turns true
	 * at a difference of 60000 ms. A null date counts as not expired, and for non-negative seconds
	 * so does a date in the future.
	 */
	public static boolean isExpired(Date lastModified, long seconds) {
		if (lastModified == null) {
			return false;
		}

		long now = Calendar.getInstance().getTimeInMillis();

		long offsetMillis = seconds * 1000;

		long deviation = (now - lastModified.getTime());

		return deviation >= offsetMillis;
	}

	public static String[] extractBetween(String startCharacter,
			String endCharacter, String s) {
		// Each delimiter gets a leading backslash so a regex metacharacter such as '[' is taken
		// literally, and the lazy group stops at the first end delimiter. With '[' and ']',
		// "a[x]b[y]" gives {"x", "y"}.
		Pattern p = Pattern.compile("\\" + startCharacter + "(.*?)\\"
				+ endCharacter);

		Matcher m = p.matcher(s);

		String values = "";

		while (m.find()) {
			values += (values.equals("") ? m.group(1) : (":" + m.group(1)));
		}

		// Matches are joined with ':' and split again, so a captured value containing ':' comes
		// back as several elements. No match at all yields a one-element array holding an empty
		// string.
		return values.split(":");
	}

	public static boolean isArrayReference(String result) {
		// Accepts a word, an index of one digit, then a bracketed key of at least three word
		// characters, e.g. "list[0][name]".
		return result.matches("^\\w+\\[\\d]\\[\\w{3,}]$");
	}

	public static String stripQuotes(String text) {
		// Each match keeps the text before one of the listed characters and drops that character.
		// Every double or single quote, semicolon, form feed, newline, carriage return and tab is
		// removed, so "a'b;c" becomes "abc".
		return text.replaceAll("(.*?)([\"';\\f\\n\\r\\t])", "$1");
	}

	public static String generateFileName(String originalName) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		Random rnd = new Random(System.currentTimeMillis());

		// nextInt(999) yields 0 to 998; redrawing below 100 leaves a three-digit number from 100
		// to 998.
		int r = rnd.nextInt(999);

		while (r < 100) {
			r = rnd.nextInt(999);
		}

		// The extension runs from the last dot on, dot included. originalName needs a dot, since
		// lastIndexOf's -1 makes substring throw.
		return sdf.format(new Date()) + r
				+ originalName.substring(originalName.lastIndexOf("."));
	}

	public static long randomNumber() {
		Random rnd = new Random(System.currentTimeMillis());

		// % binds tighter than >>, so the remainder below 10^10 is halved, giving 0 to 4999999999.
		long number = Math.abs(rnd.nextLong()) % 10000000000L >> 1;

		// The loop redraws until the value exceeds 1000000000. After halving, the upper test
		// always passes, so results lie between 1000000001 and 4999999999.
		while (number <= 1000000000L || number >= 9999999999L) {
			number = Math.abs(rnd.nextLong()) % 10000000000L >> 1;
		}

		return number;
	}

	public static String decodeBytes(byte[] bytes) {
		String s = null;

		try {
			// The charset name comes from the "CHARSET" entry of the "system" config section. An
			// unsupported name is logged, and null is returned.
			s = new String(bytes, ConfigStore.getConfigValue("system",
					"CHARSET"));
		} catch (UnsupportedEncodingException e) {
			Logger.info(CommonUtil.class, "字符编码出错", e);
		}

		return s;
	}

	public static boolean isEmpty(String s) {
		return !hasText(s);
	}

	/**
	 * null counts as empty, and a String is tested with isEmpty. Any other object counts as
	 * non-empty.
	 */
	public static boolean isEmptyValue(Object v) {
		if (v != null) {
			if (v instanceof String) {
				return isEmpty(v.toString());
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * null, whitespace-only text and the word "null" in any letter case all count as having no
	 * text.
	 */
	public static boolean hasText(String s) {
		if (s == null) {
			s = "";
		} else if (s.equalsIgnoreCase("null")) {
			s = "";
		}

		s = s.trim();

		return s.matches(".{1,}");
	}

	/**
	 * True only for a non-empty Collection or Map; null and every other type give false.
	 */
	public static boolean isNonEmptyContainer(Object v) {
		if (v != null) {
			if (v instanceof Collection) {
				@SuppressWarnings("rawtypes")
				Collection l = (Collection) v;

				return !l.isEmpty();
			} else if (v instanceof Map) {
				@SuppressWarnings("rawtypes")
				Map m = (Map) v;

				return !m.isEmpty();
			}
		}

		return false;
	}

	public static boolean isHexInteger(String s) {
		if (s == null) {
			s = "";
		}

		s = s.trim();

		// Accepts an optional "0x" prefix followed by decimal digits only, so "0x12" and "12" pass
		// while "ff" and "0x1f" do not.
		return s.matches("(0x)?[0-9]{1,}");
	}

	public static boolean isDecimal(String s) {
		if (s == null) {
			s = "";
		}

		s = s.trim();

		// The escaped '.' matches only a dot, so "1a2" fails. Digits are required on
		// both sides, so "1." fails.
		return s.matches("[0-9]{1,}\\.[0-9]{1,}");
	}

	/**
	 * context must be an Activity. With inPixels, the pixel counts are returned; otherwise they are
	 * divided by density: 1440x2560 at 2.0 gives "720x1280".
	 */
	public static String getScreenSize(Context context, boolean inPixels) {
		double widthDp = 0;
		double heightDp = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		widthDp = metrics.widthPixels;
		heightDp = metrics.heightPixels;

		if (!inPixels) {
			widthDp /= metrics.density;
			heightDp /= metrics.density;
		}

		return Double.valueOf(widthDp).intValue() + "x"
				+ Double.valueOf(heightDp).intValue();
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes b as a full-quality JPEG and reads only its dimensions from those bytes. It then
	 * decodes the same bytes again with a sample size.
	 */
	public static Bitmap scaleBitmap(Bitmap b) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();

		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

		opts.inJustDecodeBounds = false;

		int be = 1;

		// Landscape images wider than 480 and portrait images taller than 800 get an integer
		// divisor. A 1920x1080 image gives 1920/480 = 4 and decodes at about 480x270; square and
		// small images keep 1.
		if (opts.outWidth > opts.outHeight && opts.outWidth > 480) {
			be = (int) (opts.outWidth / 480f);
		} else if (opts.outWidth < opts.outHeight && opts.outHeight > 800) {
			be = (int) (opts.outHeight / 800f);
		}

		// The cast truncates, so a width of 700 gives 700/480 = 1 and no subsampling.
		opts.inSampleSize = (be > 0 ? be : 1);

		b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

		return compressBitmapToSize(b);
	}

	/**
	 * Returns "" when the text fits none of the shapes. The dashed and slashed forms accept one-
	 * or two-digit month and day, with one or more spaces before the time.
	 */
	private static String detectDatePattern(String text) {
		String pattern = "";

		if (text.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
			pattern = "yyyy-MM-dd";
		} else if (text
				.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		} else if (text.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
			pattern = "yyyy/MM/dd";
		} else if (text
				.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
			pattern = "yyyy/MM/dd HH:mm:ss";
		} else if (text.matches("[0-9]{8}")) {
			pattern = "yyyyMMdd";
		} else if (text.matches("[0-9]{14}")) {
			pattern = "yyyyMMddHHmmss";
		}

		return pattern;
	}

	public static Bitmap compressBitmapToSize(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int opt = 100;

		while (true) {
			// Integer division ends the loop once the JPEG is at most 100 KB by that rounding,
			// that is under 101*1024 bytes. Each pass recompresses the original bitmap at opt, not
			// the previous output, then lowers opt by 10.
			if ((baos.toByteArray().length / 1024) > 100) {
				baos.reset();

				image.compress(Bitmap.CompressFormat.JPEG, opt, baos);

				opt -= 10;
			} else {
				break;
			}
		}

		// Decodes the final bytes back into a Bitmap, so the returned pixels carry the JPEG loss.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(
				baos.toByteArray()), null, null);
	}

	/**
	 * Only date-only text in the three shapes below is checked; any other text comes back
	 * unchanged.
	 */
	public static String limitToToday(String datestring) {
		String pattern = "";

		if (datestring.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
			pattern = "yyyy-MM-dd";
		} else if (datestring.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
			pattern = "yyyy/MM/dd";
		} else if (datestring.matches("[0-9]{8}")) {
			pattern = "yyyyMMdd";
		}

		if (pattern.equals("")) {
			return datestring;
		}

		String converted = convertDateFormat(datestring, pattern, "yyyyMMdd");

		int second = Integer.parseInt(converted);

		String today = formatDateTime(new Date(), false);

		today = convertDateFormat(today, "yyyy-MM-dd", "yyyyMMdd");

		int first = Integer.parseInt(today);

		// yyyyMMdd numbers sort like the dates they encode, because the fields run from most to
		// least significant. A plain integer comparison therefore finds a date after today, and
		// such a date is replaced by today in the input's own pattern.
		if (second > first) {
			datestring = "" + first;

			datestring = convertDateFormat(datestring, "yyyyMMdd", pattern);
		}

		return datestring;
	}

	public static String convertDateFormat(String datestring,
			String originPattern, String targetPattern) {
		SimpleDateFormat sdf1 = new SimpleDateFormat(originPattern);
		SimpleDateFormat sdf2 = new SimpleDateFormat(targetPattern);

		String rs = "";

		try {
			// A parse failure prints a stack trace and returns "".
			rs = sdf2.format(sdf1.parse(datestring));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rs;
	}

	public static String autoFormatDate(String datestring, String targetPattern) {
		// Unrecognised text gives an empty pattern, so parsing fails and "" is returned.
		String originPattern = detectDatePattern(datestring);

		SimpleDateFormat sdf1 = new SimpleDateFormat(originPattern);
		SimpleDateFormat sdf2 = new SimpleDateFormat(targetPattern);

		String rs = "";

		try {
			rs = sdf2.format(sdf1.parse(datestring));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rs;
	}

	public static long toMillis(String datestring) {
		String originPattern = detectDatePattern(datestring);

		SimpleDateFormat sdf = new SimpleDateFormat(originPattern);

		Date date = null;

		try {
			date = sdf.parse(datestring);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If the text has no recognised shape or fails to parse, date stays null and getTime
		// throws NullPointerException.
		return date.getTime();
	}

	/**
	 * Fills on the left up to length, so padLeft("7", 3, '0') is "007". A string that long or
	 * longer comes back unchanged.
	 */
	public static String padLeft(String s, int length, char fill) {
		if (s.length() < length) {
			length = length - s.length();
		} else {
			length = 0;
		}

		char[] chars = new char[length];

		for (int i = 0; i < chars.length; i++) {
			chars[i] = fill;
		}

		return new String(chars) + s;
	}

	/**
	 * Reverses the text, then replaces each character by the one SHIFT places later in
	 * CHARSET_CHARS. For example, "ab" reverses to "ba" and encodes to "ih".
	 */
	public static String encodeText(String sometext) {
		StringBuilder sb = new StringBuilder();

		String reversed = new StringBuilder(sometext).reverse().toString();

		StringBuilder encoded = new StringBuilder();

		for (int i = 0; i < reversed.length(); i++) {
			int index = CHARSET_CHARS.indexOf(reversed.charAt(i));

			// wrap around to the start of the alphabet
			if ((index + SHIFT) >= CHARSET_CHARS.length()) {
				// Example: 'Z' at index 61 moves to 68 - 62 = 6, which is 'g'.
				index = (index + SHIFT) - CHARSET_CHARS.length();
			} else {
				index = (index + SHIFT);
			}

			encoded.append(CHARSET_CHARS.charAt(index));
		}

		byte[] s1;

		try {
			s1 = encoded.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			s1 = new byte[] {};
		}

		// Every alphabet character is ASCII, so casting its single UTF-8 byte back to char gives
		// the same character and the result equals encoded.
		for (byte b : s1) {
			sb.append((char) b);
		}

		return sb.toString();
	}

	/**
	 * Shifts each character SHIFT places back with wraparound and reverses at the end, undoing
	 * encodeText. For example, "ih" decodes to "ab".
	 */
	public static String decodeText(String sometext) {
		byte[] s2 = new byte[sometext.length()];

		for (int i = 0; i < sometext.length(); i++) {
			s2[i] = (byte) sometext.charAt(i);
		}

		StringBuilder reversed = null;

		try {
			reversed = new StringBuilder(new String(s2, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		StringBuilder decoded = new StringBuilder();

		for (int i = 0; i < reversed.length(); i++) {
			int index = CHARSET_CHARS.indexOf(reversed.charAt(i));

			if ((index - SHIFT) < 0) {
				index = (index - SHIFT) + CHARSET_CHARS.length();
			} else {
				index = (index - SHIFT);
			}

			decoded.append(CHARSET_CHARS.charAt(index));
		}

		return decoded.reverse().toString();
	}

	public static String formatDaysFromNow(int days, boolean incudeTime) {
		return formatDateOffset(Calendar.DAY_OF_MONTH, days, incudeTime);
	}

	public static String formatSecondsFromNow(int seconds) {
		return formatDateOffset(Calendar.SECOND, seconds, true);
	}

	/**
	 * offsetType is a Calendar field constant, and offset may be negative. DAY_OF_MONTH with -1
	 * gives yesterday, rolling month and year as needed.
	 */
	public static String formatDateOffset(int offsetType, int offset,
			boolean incudeTime) {
		String pattern = "yyyy-MM-dd";

		if (incudeTime) {
			pattern += " HH:mm:ss";
		}

		Calendar calendar = Calendar.getInstance();

		calendar.add(offsetType, offset);

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		return sdf.format(calendar.getTime());
	}

	/**
	 * Both strings must be yyyy-MM-dd. Returns true only when thatDate is a later day, so equal
	 * dates give false.
	 */
	public static boolean isAfter(String thatDate, String thisDate) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		c1.setTime(parseDate(thatDate, false));
		c2.setTime(parseDate(thisDate, false));

		return c1.after(c2);
	}

	public static String timeAgo(String t1, String t2) {
		// t1 should be the later time, or a negative count shows as seconds. The unit is chosen by
		// thresholds: 5400 s is not under 3600, so 5400/3600 = 1 gives "1小时". Beyond 7 whole days,
		// t2 itself is shown as yyyy-MM-dd HH:mm.
		long sec = (toMillis(t1) - toMillis(t2)) / 1000;

		String duration = "";

		if (sec < 60) {
			duration = sec + "秒";
		} else if (sec < 60 * 60) {
			duration = sec / 60 + "分钟";
		} else if (sec < 60 * 60 * 24) {
			duration = sec / 60 / 60 + "小时";
		} else {
			long days = sec / 60 / 60 / 24;

			duration = days + "天";

			if (days > 7) {
				duration = autoFormatDate(t2, "yyyy-MM-dd HH:mm");
			}
		}

		return duration;
	}

	public static boolean isMobileNumber(String s) {
		if (isEmpty(s)) {
			return false;
		}

		// Requires exactly 11 digits, starting with 1 and then 3, 4, 5, 7 or 8. Blank input is
		// rejected before matching.
		return s.matches("1[34578][0-9]{9}");
	}

	public static StringBuilder md5Hex(byte[] b) {
		StringBuilder sb = new StringBuilder();

		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");

			md.update(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] md5 = md.digest();

		for (byte b1 : md5) {
			// Each digest byte becomes two lowercase hex digits, giving 32 characters for the
			// 16-byte MD5 digest.
			sb.append(String.format("%02x", b1));
		}

		return sb;
	}

	/**
	 * getIdentifier returns 0 when no resource of that type and name exists in the app's package.
	 */
	public static int getResourceId(Context ctx, String resType, String resName) {
		return ctx.getResources().getIdentifier(resName, resType,
				ctx.getPackageName());
	}

}

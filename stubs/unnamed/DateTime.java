// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Calendar;

/**
 * Local date and time: month 1 to 12, hour 0 to 23.
 */
public final class DateTime {

	public int month;
	public int hour;

	public static DateTime now() {
		Calendar calendar = Calendar.getInstance();
		DateTime result = new DateTime();
		result.month = calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1;
		result.hour = calendar.get(Calendar.HOUR_OF_DAY);
		return result;
	}
}

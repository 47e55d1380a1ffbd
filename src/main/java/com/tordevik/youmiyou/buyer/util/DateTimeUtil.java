/*
 * Date and time helpers for display and range calculations. Some return Chinese relative-age
 * strings built from the seconds between now and a given epoch-second value. Others format or
 * parse through SimpleDateFormat in the default time zone, and the rest compute month and year
 * boundaries with Calendar. Units differ between methods: some take epoch seconds and multiply by
 * 1000, others take milliseconds directly, so callers must match each one.
 */
package com.tordevik.youmiyou.buyer.util;

import android.annotation.SuppressLint;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT_CREATE = "yyyy-MM-dd HH:mm";
	private static final String DATE_TIME_FORMAT_MINUTE_HOUR = "HH:mm";
	/**
	 * This one formatter is shared by every call to getAccurateDate. All other methods create a
	 * fresh SimpleDateFormat on each call.
	 */
	private static final SimpleDateFormat AccurateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * start is in epoch seconds. The elapsed time selects minutes, then hours and minutes, then
	 * days, then a fixed text after 30 days. For example, 5400 seconds gives 1 hour 30 minutes.
	 * Future times fall into the first branch and give a negative minute count.
	 */
	public static String getRunningTime(long start) {
		Long now = System.currentTimeMillis() / 1000;
		Long result = now - start;
		String showTime = null;
		if (result < 3600) {// 不到一个小时的时候，显示分钟
			showTime = result / 60 + "分钟前已出发";
		} else if (result < 86400) {// 一天内
			showTime = result / 3600 + "小时" + (result % 3600) / 60 + "分钟前已出发";
		} else if (result < 86400 * 30) {// 一天到30天之间
			showTime = result / 86400 + "天前已出发";
		} else {
			showTime = "已经记不清是多久以前出发的";
		}
		return showTime;
	}
	
	/**
	 * Parses the fixed string as local time and returns epoch seconds. On a parse error it returns
	 * 0.
	 */
	public static long getRedPacketStartTimeSecond() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
		long timeSeconds = 0l;
		try {
			String startTime = "2015-7-28 00:00:00";
			Date date = simpleDateFormat.parse(startTime);
			timeSeconds = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeSeconds;
	}
	
	/**
	 * Works like getRunningTime, but an age under one minute returns "刚刚" and the text drops the
	 * departure wording.
	 */
	public static String getOrderStatusShowTime(long start) {
		Long now = System.currentTimeMillis() / 1000;
		Long result = now - start;
		String showTime = null;
		if (result < 3600) {// 不到一个小时的时候，显示分钟
			if (result / 60 == 0) {
				showTime = "刚刚";
			} else {
				showTime = result / 60 + "分钟前";
			}
		} else if (result < 86400) {// 一天内
			showTime = result / 3600 + "小时" + (result % 3600) / 60 + "分钟前";
		} else if (result < 86400 * 30) {// 一天到30天之间
			showTime = result / 86400 + "天前";
		} else {
			showTime = "已经记不清是多久以前";
		}
		return showTime;
	}

	/**
	 * Returns the current local time as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getHttpDateHeader() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				DATE_TIME_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(date);
	}

	/**
	 * createTime is in seconds and is scaled to milliseconds for Date.
	 */
	public static String getCreateTime(long createTime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT_CREATE);
		return sdf.format(new Date(createTime * 1000));
	}

	public static int getCurrentYear() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		String year = simpleDateFormat.format(date);
		return Integer.parseInt(year);
	}

	/**
	 * Despite the parameter name, millis is treated as seconds and multiplied by 1000. For
	 * example, 3600 shows one hour past the epoch in local time.
	 */
	public static String format2HourMin(long millis) {
		SimpleDateFormat simpleDate = new SimpleDateFormat(
				DATE_TIME_FORMAT_MINUTE_HOUR);
		String date = simpleDate.format(new Date(millis * 1000));
		return date;
	}

	/**
	 * Takes real milliseconds, unlike format2HourMin.
	 */
	public static String format2MonDate(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date(millis));
	}
	
	/**
	 * Returns a month from 1 to 12, unlike getMonth, which returns Calendar's 0 to 11.
	 */
	public static int getCurrentMonth() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
		Date date = new Date(System.currentTimeMillis());
		String month = simpleDateFormat.format(date);
		return Integer.parseInt(month);
	}
	
	/**
	 * Takes milliseconds. The pattern mixes "-" and "_", and getChatListShowTime only compares two
	 * outputs of it with each other.
	 */
	public static String getDateByTime(long timeMillisecond){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM_dd");
		String date = formatter.format(new Date(timeMillisecond));
		return date;
	}

	/**
	 * Takes seconds and returns only month and day.
	 */
	public static String format2MD(long millis) {
		return new SimpleDateFormat("MM-dd").format(new Date(millis * 1000));
	}

	/**
	 * Takes milliseconds and returns the seconds since local midnight, read from the formatted
	 * hour, minute and second. For example, 13:05:09 gives 46800 + 300 + 9 = 47109.
	 */
	public static long getTodayCurrentSecond(long time){
		//获得当前日期的小时 分钟 秒
		SimpleDateFormat formatHour = new SimpleDateFormat("HH");
		SimpleDateFormat formatMinute = new SimpleDateFormat("mm");
		SimpleDateFormat formatSecond = new SimpleDateFormat("ss");
		Date now = new Date(time);
		int hour = Integer.parseInt(formatHour.format(now));
		int minute = Integer.parseInt(formatMinute.format(now));
		int second = Integer.parseInt(formatSecond.format(now));
		long todayCurrentSecond = hour * 3600 + minute * 60 + second;
		return todayCurrentSecond;
	}
	
	/**
	 * time is in seconds. The branches check in order: a time not in the past shows HH:mm, the
	 * same calendar day shows HH:mm, and then yesterday is tested. At 10:00 (36000 seconds into
	 * the day), a message 72000 seconds old is on another day, and 72000 < 36000 + 86400, so it
	 * shows the yesterday resource string. Anything older shows MM-dd.
	 */
	public static String getChatListShowTime(long time) {
		//相差时间
		long intervalTime = (System.currentTimeMillis() / 1000) - time;
		String displayTime;
		if (intervalTime <= 0) {
			displayTime = format2HourMin(time);
		} else if (getDateByTime(time * 1000).equals(getDateByTime(System.currentTimeMillis()))) {
			displayTime = format2HourMin(time);
		} else if (intervalTime < getTodayCurrentSecond(System.currentTimeMillis()) + 86400) {
			displayTime = YoumiyouApplication.getContext().getResources().getString(R.string.yesterday);
		} else {
			displayTime = format2MD(time);
		}
		return displayTime;
	}

	/**
	 * Returns "" for a future time. Months count as 30 days and years as 365, so an age of 100
	 * days (8640000 seconds) gives 3 months.
	 */
	public static String getShowTime(long mTime) {
		String showTime = "";
		Long result = System.currentTimeMillis() / 1000 - mTime;
		if (result >= 0) {
			if (result < 60) {
				showTime = "1分钟内";
			} else if (result < 3600) {// 不到一个小时的时候，显示分钟
				showTime = result / 60 + "分钟前";
			} else if (result < 86400) {// 一天内
				showTime = result / 3600 + "小时前";
			} else if (result < 86400 * 30) {// 一天到30天之间
				showTime = result / 86400 + "天前";
			} else if (result < 86400 * 365) {
				showTime = result / (86400 * 30) + "个月前";
			} else {
				showTime = result / (86400 * 365) + "年前";
			}
		}

		return showTime;
	}

	/**
	 * Ages of a day or more are shown as days, months or years. Anything shorter falls through to
	 * an elapsed HH:MM:SS clock, such as 3725 seconds giving 01:02:05.
	 */
	public static String getAuctionShowTime(long mTime) {
		String showTime = null;
		Long result = System.currentTimeMillis() / 1000 - mTime;
		if (result >= 86400) {
			if (result < 86400 * 30) {// 一天到30天之间
				showTime = result / 86400 + "天前";
			} else if (result < 86400 * 365) {
				showTime = result / (86400 * 30) + "个月前";
			} else {
				showTime = result / (86400 * 365) + "年前";
			}
		}
		if (showTime == null) {
			int hours = (int) (result / 3600);
			int minutes = (int) ((result % 3600) / 60);
			int seconds = (int) (result % 60);
			showTime = getFormattedNumberStr(hours) + ":"
					+ getFormattedNumberStr(minutes) + ":"
					+ getFormattedNumberStr(seconds);
		}
		return showTime;
	}

	public static String getChatAddTime(long mTime) {
		Long result = System.currentTimeMillis() / 1000 - mTime;
		String showTime = null;
		if (result >= 86400) {
			// mTime is in seconds and format2MonDate expects milliseconds, hence the scaling.
			showTime = format2MonDate(mTime * 1000);
		} else {
			// format2HourMin takes seconds
			showTime = format2HourMin(mTime);
		}
		return showTime;

	}

	/**
	 * mTime is a duration in seconds, not a timestamp. Hours are not wrapped at 24, so 90000 gives
	 * 25:00:00. A negative value keeps the zero default.
	 */
	public static String getChronometer(long mTime) {
		String showTime = "00:00:00";
		Long result = mTime;
		if (result >= 0) {
			int hours = (int) (result / 3600);
			int minutes = (int) ((result % 3600) / 60);
			int seconds = (int) (result % 60);
			showTime = getFormattedNumberStr(hours) + ":"
					+ getFormattedNumberStr(minutes) + ":"
					+ getFormattedNumberStr(seconds);
		}
		return showTime;
	}

	/**
	 * Pads to two digits only below 10, so 7 becomes 07 and 123 stays 123.
	 */
	private static String getFormattedNumberStr(int number) {
		String str = number + "";
		if (number < 10) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * Takes seconds and returns only the local date.
	 */
	public static String formatTimeFromSeconds(long mTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(new Date(mTime * 1000));
		return date;
	}

	public static final String getHourAndMinuteS(Date dateTime) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String result = df.format(dateTime);
		return result;
	}

	public static final String getDateTime(Date dateTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = df.format(dateTime);
		return result;
	}

	public static final String getDate(Date dateTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String result = df.format(dateTime);
		return result;
	}

	/**
	 * Throws ParseException if the text does not start with a yyyy-MM-dd date.
	 */
	public static Date getDateFromString(String date) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date result = df.parse(date);
		return result;
	}

	public static final String getAccurateDate(Date dateTime) {
		String result = AccurateTimeFormat.format(dateTime);
		return result;
	}

	/**
	 * This method changes currentCalendar: it is reset to now and may be moved back a month. In
	 * the same year, the data month must be the month just before the current one. Across a year
	 * boundary, the current calendar is rolled back one month and compared. For example, if now is
	 * January (0) and the data is December (11) of the previous year, rolling back gives 11, which
	 * matches and returns true.
	 */
	public static boolean isLastMonth(Calendar currentCalendar,
			Calendar dataCalendar) {
		// 获得当前的Calendar对象
		currentCalendar.setTimeInMillis(System.currentTimeMillis());

		int oldYear = dataCalendar.get(Calendar.YEAR);
		int oldMonth = dataCalendar.get(Calendar.MONTH);

		int currentYear = currentCalendar.get(Calendar.YEAR);
		int currentMonth = currentCalendar.get(Calendar.MONTH);

		if (oldYear == currentYear) {// 同年
			return oldMonth == currentMonth - 1;
		}

		if (oldYear == currentYear - 1) {// 跨年
			if (oldMonth == currentMonth - 1)
				return false;
			else {
				currentCalendar.add(Calendar.MONTH, -1);
				return oldMonth == currentCalendar.get(Calendar.MONTH);
			}
		}

		return false;
	}

	/**
	 * Returns the first day of the given date's month at 00:00:00.000 local time.
	 */
	public static final Date getThisMonthStartDate(Date dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime.getTime());
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getActualMinimum(Calendar.MILLISECOND));
		return calendar.getTime();
	}

	/**
	 * Moves to day 1 at 00:00, and setting SECOND to -1 lets the lenient Calendar roll back one
	 * second. The result is the last second of the previous month, such as 23:59:59.000 on its
	 * final day.
	 */
	public static final Date getLastMonthEndDate(Date dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime.getTime());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, -1);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Adds a month, then takes the last second before that month starts. On the 31st of January,
	 * Calendar clamps the date to the end of February, and the result is 31 January 23:59:59.
	 */
	public static Date getThisMonthEndDate(Date dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		calendar.add(Calendar.MONTH, 1);
		Date dt = calendar.getTime();
		return getLastMonthEndDate(dt);
	}

	/**
	 * Adds a month and then moves to that month's first instant, so the day of the input date does
	 * not matter.
	 */
	public static Date getNextMonthStartDate(Date dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		calendar.add(Calendar.MONTH, 1);
		Date dt = calendar.getTime();
		return getThisMonthStartDate(dt);
	}

	public static String getMonthString(Date dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		// Calendar.MONTH is zero-based, so 1 is added before the month is appended.
		return (new StringBuilder(String.valueOf(Integer.toString(calendar
				.get(Calendar.YEAR))))).append("\ufffd\ufffd")
				.append(Integer.toString(calendar.get(Calendar.MONTH) + 1))
				.append("\ufffd\ufffd").toString();
	}

	/**
	 * Returns 1 January at 00:00:00.000 of the given date's year.
	 */
	public static Date getYearStart(Date year) {

		Calendar c = Calendar.getInstance();
		c.setTime(year);
		c.set(Calendar.DAY_OF_YEAR, c.getActualMinimum(Calendar.DAY_OF_YEAR));
		c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
		c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
		Date date = c.getTime();
		return date;
	}

	public static final Date getYearEnd(Date year) {

		Calendar c = Calendar.getInstance();
		c.setTime(year);
		// MONTH is set before the day so that the maximum DAY_OF_MONTH is taken from December,
		// which gives 31 December 23:59:59.999.
		c.set(Calendar.MONTH, c.getActualMaximum(Calendar.MONTH));
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
		c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, c.getActualMaximum(Calendar.MILLISECOND));
		return c.getTime();
	}

	/**
	 * Adds one year, then truncates to the start of that year.
	 */
	public static Date getNextYearStart(Date year) {

		Calendar c = Calendar.getInstance();
		c.setTime(year);
		c.add(Calendar.YEAR, 1);
		return getYearStart(c.getTime());
	}

	/**
	 * Takes milliseconds and returns Calendar's day of week, where 1 is Sunday and 7 is Saturday.
	 */
	public static int getDayOfWeek(long dayTime) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dayTime);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static int getHour(long milliSecond) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSecond);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Returns Calendar's zero-based month, so January is 0.
	 */
	public static int getMonth(long milliSecond) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSecond);
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Accepts one unit only: "2h" gives 7200 and "30m" gives 1800. Text with neither unit returns
	 * 0. "1h30m" becomes "130m" after the replace, so parseInt throws NumberFormatException.
	 */
	public static long getSecondsFromDuration(String duration) {
		long seconds = 0;
		if (duration.contains("h")) {
			seconds = Integer.parseInt(duration.replace("h", "")) * 60 * 60;
		} else if (duration.contains("m")) {
			seconds = Integer.parseInt(duration.replace("m", "")) * 60;
		}
		return seconds;
	}
}

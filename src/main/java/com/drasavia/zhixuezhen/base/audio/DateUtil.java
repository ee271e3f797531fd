/*
 * Converts between millisecond timestamps, Date objects and display strings, and formats plain
 * durations. Each formatter builds a new SimpleDateFormat per call from a pattern constant or a
 * literal, so no formatter instance is shared between calls; all of them use the default locale
 * and time zone. The duration helpers use plain integer arithmetic, while the calendar helpers
 * read fields of a default-zone Calendar. toFriendlyDateString parses a "yyyy-MM-dd HH:mm" string
 * and places it in a bucket relative to the start of today. formatFriendlyDateTime produces that
 * input by first formatting a timestamp in the same pattern.
 */
package com.drasavia.zhixuezhen.base.audio;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	/**
	 * 本类中涉及到的日期常量。
	 */
	public static String FORMAT_DATETIME_SECONDS = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DATETIME_CN = "yyyy年MM月dd日 HH时mm分ss秒";
	public static final String FORMAT_HOUR_MINUTE  = "HH:mm";
	public static final String FORMAT_MINUTE_SECOND = "mm:ss";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_SHORT_DATE = "yy-MM-dd";
	public static final String FORMAT_MONTH_DAY_CN = "MM月dd日";
	public static final String FORMAT_MONTH_DAY_TIME = "MM月dd日 HH:mm";
	public static String FORMAT_COMPACT_DATETIME = "yyyyMMddHHmmss";
	public static final String FORMAT_COMPACT_DATE = "yyyyMMdd";

    /**
     * 将毫秒时长格式化成HH:mm:ss格式
     */
    public static String formatDurationHms(long durationMs) {
        // Whole seconds are taken by truncation, and hours are minutes / 60 with no upper limit:
        // 3,725,000 ms gives 3725 s and 62 min, so the result is "01:02:05". Only a one-digit hour
        // gets a leading zero, so 100 hours prints as "100".
        long duration = durationMs / 1000;
        long minute = duration / 60;
        String hours = "" + minute / 60;
        if (hours.length() == 1){
            hours = "0" + hours;
        }
        long second = duration % 60;
        return String.format("%s:%02d:%02d", hours, minute % 60, second);
    }

    /**
     * 将毫秒时长格式化成mm:ss格式
     */
    public static String formatDurationMs(long durationMs) {
        // Minutes are not folded into hours, so 3,725,000 ms gives "62:05"; %02d pads to two
        // digits but never truncates.
        long duration = durationMs / 1000;
        long minute = duration / 60;
        long second = duration % 60;
        return String.format("%02d:%02d", minute, second);
    }

    public static String formatDateTimeCn(final long timeMills) {
    	return formatMillis(timeMills, FORMAT_DATETIME_CN);
    }

    public static String formatDateIso(final long timeMills) {
    	return formatMillis(timeMills, FORMAT_DATE);
    }

    public static String formatTimeHm(final long timeMills) {
    	return formatMillis(timeMills, FORMAT_HOUR_MINUTE);
    }

    /**
     * Only the YEAR fields in the default zone are compared, so the last day of one year and the
     * first day of the next differ by one. The result is startDate's year minus endDate's year,
     * which is positive when startDate lies in a later year.
     */
    public static int yearsBetween(Date startDate, Date endDate) {
        Calendar sysDate = Calendar.getInstance();
        sysDate.setTime(startDate);
        int year1 = sysDate.get(Calendar.YEAR);
        sysDate.setTime(endDate);
        int year2 = sysDate.get(Calendar.YEAR);
        return year1 - year2;

    }

    public static String friendlyFormatMillis(long timeMills) {
        Date date = new Date(timeMills);
        daysBetween(new Date(System.currentTimeMillis()), date);
        final String format;
        // Now minus the timestamp's year is positive only for an earlier calendar year, and that
        // case gets a two-digit year prefix; the same year or a later one shows month and day
        // only.
        if (yearsBetween(new Date(System.currentTimeMillis()), date) > 0) {
            format = "yy年MM月dd日";
        } else {
            format = "MM月dd日";
        }
    	return formatMillis(timeMills, format);
    }

    /**
     * The pattern is applied in the default locale and time zone, with a new SimpleDateFormat for
     * every call.
     */
    public static String formatMillis(long timeMills, final String format) {
    	Date date = new Date(timeMills);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 获取两个日期相差的天数
     *
     * @param date
     * @param otherDate
     * @return int 返回相差天数
     */
    public static int daysBetween(Date date, Date otherDate) {
        // Raw elapsed milliseconds are divided by 86,400 seconds with truncation toward zero, so
        // 47 hours apart gives 1 and -47 hours gives -1. The result is positive when date is later
        // than otherDate.
        long temp = date.getTime() - otherDate.getTime();
        temp /= 1000;
        return (int) (temp / (24 * 3600));
    }
    
    /**
     * 将毫秒时间戳按yyyy-MM-dd HH:mm格式化后转换为更加友好的格式
     *
     * @param orig 毫秒时间戳
     * @return
     */
    public static String formatFriendlyDateTime(final Long orig) {
        // Because the timestamp is formatted to minute precision and then parsed back, seconds are
        // dropped before the bucket comparison. orig must be non-null because it is unboxed.
        return toFriendlyDateString(DateUtil.formatDate("yyyy-MM-dd HH:mm", orig));
    }

    public static String toFriendlyDateString(String orig) {
    	// Null or empty input returns null, and any string that does not parse as "yyyy-MM-dd
    	// HH:mm" is returned unchanged by the catch below.
    	if (TextUtils.isEmpty(orig)) {
    		return null;
    	}
    	SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat fmt3 = new SimpleDateFormat("HH:mm");
    	SimpleDateFormat fmt4 = new SimpleDateFormat("MM-dd HH:mm");
    	try {
    		Date date = fmt1.parse(orig);
			long currentTimestamp = date.getTime();
			// parse(String) stops at the end of the pattern and ignores the trailing text, so fmt2
			// reads only the date prefix and gives local midnight of that day.
			Date day = fmt2.parse(orig);
			// Formatting now with fmt2 and parsing the result back gives local midnight of today
			// (T). T is the anchor for every bucket below.
			Date startDay = fmt2.parse(fmt2.format(new Date()));
			long todayStartTimestamp = startDay.getTime();
			// With T as today's midnight, a time at or after T+24h prints the date only. A time
			// after T gives 今天, after T-24h gives 昨天, and after T-48h gives 前天. A time exactly at
			// T is not > T, so it lands in 昨天, and a time 15 hours before T prints "昨天 09:00".
			if (currentTimestamp >= todayStartTimestamp + 24 * 3600 * 1000l) { //明天以后
				return fmt2.format(date);
			} else if (currentTimestamp > todayStartTimestamp) {//今天以内
				return "今天 " + fmt3.format(date);
			} else if (currentTimestamp > todayStartTimestamp - 24 * 3600 * 1000l) { //昨天以内
				return "昨天 " + fmt3.format(date); 
			} else if (currentTimestamp > todayStartTimestamp - 2 * 24 * 3600 * 1000l) { //前天以内
				return "前天 " + fmt3.format(date); 
			} else if (day.getYear() != startDay.getYear()) {//不在今年
				return fmt2.format(date);
			} else {//今年内更久
				return fmt4.format(date);
			}
		} catch (ParseException e) {
			return orig;
		}
	}

	public static String formatDate(String dateFormatString, Long timeStamp) {
		// timeStamp must be non-null because it is unboxed for the Date constructor.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);
        return sdf.format(new Date(timeStamp));
	}

    /**
     * 获取当前时间
     *
     * @return
     */
    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 当前时间时间
     *
     * @return current time
     */
    public static long nowMillis() {
        return (new Date()).getTime();
    }

    public static String todayIso() {
    	return formatDate(now(), FORMAT_DATE);
    }

    /**
     * 返回点号分割的日期，如13.04.10(表示2013年4月10日)
     * @return
     */
    public static String todayDotted() {
    	// The short yy-MM-dd date has its dashes replaced by dots. replaceAll takes a regex, but
    	// "-" has no special meaning outside a character class.
    	return formatDate(now(), FORMAT_SHORT_DATE).replaceAll("-", ".");
    }

    /**
     * date time formatter.
     *
     * @param date
     * @param dateFormatString
     * @return
     */
    public static String formatDate(Date date, String dateFormatString) {
        SimpleDateFormat formatter;
        // A null or empty pattern, or one that the SimpleDateFormat constructor rejects with an
        // exception, falls back to yyyy-MM-dd instead of propagating the error.
        if (null == dateFormatString || dateFormatString.equals("")) {
            formatter = new SimpleDateFormat(FORMAT_DATE);
        } else {
            try {
                formatter = new SimpleDateFormat(dateFormatString);
            } catch (Exception e) {
                formatter = new SimpleDateFormat(FORMAT_DATE);
            }
        }
        return formatter.format(date);
    }

    /**
     * @param strDate    时间字符串
     * @param dateFormat 时间字符串的解析方式
     * @return
     */
    public static long parseToSeconds(String strDate, String dateFormat) {
        // Returns epoch seconds, truncated. A string that does not parse falls back to the current
        // time instead of throwing.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        try {
            calendar.setTime(formatter.parse(strDate));
        } catch (ParseException e) {
            calendar.setTime(new Date(currentMillis()));
        }
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * @return current time in milliseconds
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 计算两个yyyy-MM-dd格式日期相差的天数
     *
     * @param beforeTime the before time
     * @param afterTime  the after time
     * @return 相差的天数
     */
    public static int daysBetweenDates(String beforeTime, String afterTime) throws ParseException {
        // Both strings parse to local midnight, and the millisecond difference is divided by
        // 86,400,000 (which fits in an int) with truncation. The result is positive when afterTime
        // is later, so an afterTime three days after beforeTime gives 3. A string that does not
        // parse throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        Calendar beforeDate = Calendar.getInstance();
        beforeDate.setTime(sdf.parse(beforeTime));
        long beforeLong = beforeDate.getTimeInMillis();
        beforeDate.setTime(sdf.parse(afterTime));
        long afterLong = beforeDate.getTimeInMillis();
        String value = String.valueOf((afterLong - beforeLong) / (1000 * 60 * 60 * 24));

        return Integer.parseInt(value);
    }

    public static String formatDateOrEmpty(long utcTimeMs, final String format) {
        // Zero is treated as "no time" and gives an empty string instead of the epoch; any other
        // value follows formatDate's pattern fallback.
        return utcTimeMs == 0 ? "" : formatDate(new Date(utcTimeMs), format);
    }

    public static String formatMonthDayCn(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_MONTH_DAY_CN);
        return dateFormat.format(date);
    }

    public static int extractYear(Long timestamp) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.YEAR);
    }

    public static int extractMonth(Long timestamp) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timestamp);
        // Calendar.MONTH is zero-based, so one is added to give 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int extractDayOfMonth(Long timestamp) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatWeekday(long timestamp) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timestamp);
        String weekday = "";
        // DAY_OF_WEEK is read in the default zone and mapped to a numeral appended to 星期, with
        // Sunday mapped to 日.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY://星期一
                weekday = "一";
                break;
            case Calendar.TUESDAY://星期二
                weekday = "二";
                break;
            case Calendar.WEDNESDAY://星期三
                weekday = "三";
                break;
            case Calendar.THURSDAY://星期四
                weekday = "四";
                break;
            case Calendar.FRIDAY://星期五
                weekday = "五";
                break;
            case Calendar.SATURDAY://星期六
                weekday = "六";
                break;
            case Calendar.SUNDAY://星期日
                weekday = "日";
                break;
            default:
                break;
        }
        return "星期" + weekday;
    }

    /**
     * 格式化毫秒为 mm:ss的时间格式的字符串
     *
     * @param millisecond 毫秒化的时间
     * @return
     */
    public static String formatMillisDuration(int millisecond) {

        // Whole days are removed first, so only the time within one day remains. Hours are split
        // off but not included in the output: 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
        int MILLISECOND_DAY = 24 * 60 * 60 * 1000;
        millisecond = millisecond - millisecond / MILLISECOND_DAY * MILLISECOND_DAY;
        long _hour = millisecond / (60 * 60 * 1000);
        millisecond = (int) (millisecond - _hour * (60 * 60 * 1000));
        long _min = millisecond / (60 * 1000);
        millisecond = (int) (millisecond - _min * (60 * 1000));
        long _second = millisecond / 1000;
        millisecond = (int) (millisecond - _second * 1000);
        long _milliSecond = millisecond;

        String _hourStr = _hour < 10 ? "0" + _hour : "" + _hour;
        String _minStr = _min < 10 ? "0" + _min : "" + _min;
        String _secondStr = _second < 10 ? "0" + _second : "" + _second;
        String _milliSecondStr = _milliSecond < 10 ? "0" + _milliSecond : "" + _milliSecond;
        if (_milliSecond < 100)
            _milliSecondStr = "0" + _milliSecondStr;

        return _minStr + ":" + _secondStr;
    }

    /**
     * @param secondDuration 以秒为单位的时间
     * @return
     */
    public static String formatMinuteSecond(long secondDuration) {
        // The argument is in seconds, not milliseconds. 125 gives "02:05", and minutes are not
        // folded into hours, so 3725 gives "62:05".
        return String.format("%1$02d:%2$02d", secondDuration / 60, secondDuration % 60);
    }

    /**
     * 根据传入的日期返回日期对应的星期几
     *
     * @param date
     * @return
     */
    public static String weekdayName(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        String weekDays[] = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        try {
            // A parse failure is only logged, and the calendar keeps the current instant, so that
            // case returns today's weekday.
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weekDays starting at
        // 周日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    public static int parseClockToSeconds(String clockString) {
        int hours = 0, minutes = 0;
        try {
            // The string is split at the first colon into hours and minutes, giving seconds since
            // midnight: "08:30" gives 8*3600 + 30*60 = 30600. A NumberFormatException is logged
            // and keeps any part already parsed, so "08:xx" gives 28800. With no colon, indexOf
            // returns -1 and substring throws, which is not caught here.
            int index = clockString.indexOf(":");
            hours = Integer.parseInt(clockString.substring(0, index));
            minutes = Integer.parseInt(clockString.substring(index + 1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return hours * 60 * 60 + minutes * 60;
    }

    public static String formatSecondsAsHms(int seconds) {
        StringBuffer sb = new StringBuffer();
        //处理小时
        int hours = seconds / 3600;
        sb.append(hours < 10 ? "0" + hours : hours).append(":");
        //处理分
        int minutes = (seconds % 3600) / 60;
        sb.append(minutes < 10 ? "0" + minutes : minutes);
        return sb.toString();
    }

    /**
     * 这个工具方法负责将一个整数自动补成2位数字。例如输入8，返回"08"。
     * @param value
     * @return
     */
    public static String padTwoDigits(final int value) {
    	// Only 0 to 9 are padded; negative values stay as they are, so -5 gives "-5".
    	return value >= 0 && value < 10 ? "0" + Integer.toString(value) : ""+value;
    }

}

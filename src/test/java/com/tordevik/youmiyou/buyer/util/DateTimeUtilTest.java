/*
 * Builds yesterday's midnight in the default time zone and checks the chat-list time on both sides
 * of it. Ten seconds after midnight must show the yesterday string; ten seconds before must show
 * that moment's month-day date.
 */
package com.tordevik.youmiyou.buyer.util;

import static org.junit.Assert.assertEquals;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The chat list's time (in seconds): yesterday's first seconds show "yesterday", the day before's last ones its date. */
public class DateTimeUtilTest extends AppTest {

	@Test
	public void theChatListShowsYesterdayFromItsMidnight() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DAY_OF_MONTH, -1);
		// getChatListShowTime takes seconds, so the millisecond time is divided by 1000.
		long yesterday = midnight.getTimeInMillis() / 1000;
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yesterday),
				DateTimeUtil.getChatListShowTime(yesterday + 10));
		// The expected date is formatted from the same moment, converted back to milliseconds.
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date((yesterday - 10) * 1000)),
				DateTimeUtil.getChatListShowTime(yesterday - 10));
	}
}

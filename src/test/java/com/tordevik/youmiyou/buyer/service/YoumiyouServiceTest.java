/*
 * Checks the service's timer by counting live threads whose names start with java.util.Timer's
 * default "Timer-" prefix. Creating the service must add one such thread, and destroying it must
 * bring the count back.
 */
package com.tordevik.youmiyou.buyer.service;

import static org.junit.Assert.assertEquals;

import com.tordevik.youmiyou.buyer.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The service's 30 s timer that keeps the websocket alive. */
public class YoumiyouServiceTest extends AppTest {

	@Test
	public void theTimerThreadEndsWithTheService() throws Exception {
		final int before = timers();
		ServiceController<YoumiyouService> service = Robolectric.buildService(YoumiyouService.class).create();
		assertEquals(before + 1, timers());
		service.destroy();
		// The thread may end after destroy returns, so the count is polled rather than checked
		// once.
		waitFor(() -> timers() == before);
	}

	/** The live threads of java.util.Timer. */
	private static int timers() {
		int n = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().startsWith("Timer-")) {
				n++;
			}
		}
		return n;
	}
}

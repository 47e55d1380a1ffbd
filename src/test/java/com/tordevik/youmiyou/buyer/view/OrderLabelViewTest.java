/*
 * Feeds one label two orders in turn. The first has status 100 with an 1800 s countdown and must
 * show the progress view. The second has status 120 and must hide that view and show the status
 * image instead, so setData resets what the previous order left behind.
 */
package com.tordevik.youmiyou.buyer.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.OrderModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A running-order label given another order shows that order's status icon, not the last one's countdown. */
public class OrderLabelViewTest extends AppTest {

	@Test
	public void aLabelGivenAnotherOrderDropsTheCountdown() {
		OrderLabelView label = new OrderLabelView(RuntimeEnvironment.getApplication());
		OrderModel delivering = new OrderModel();
		delivering.setStatus(100);
		delivering.setCountDown(1800);
		// Status 100 with a countdown shows the progress view.
		label.setData(delivering);
		assertEquals(View.VISIBLE, label.findViewById(R.id.pb_order_label_status).getVisibility());

		OrderModel received = new OrderModel();
		received.setStatus(120);
		// The second order sets no countdown, so nothing of the first order's countdown should
		// stay visible.
		label.setData(received);
		assertEquals(View.GONE, label.findViewById(R.id.pb_order_label_status).getVisibility());
		assertEquals(View.VISIBLE, label.findViewById(R.id.iv_order_label_status).getVisibility());
	}
}

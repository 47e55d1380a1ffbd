/*
 * Drives FeedbackActivity in its two modes. Opened from Settings, it sends the typed text to the
 * server. Started with is_feedback false, it hands the edited text back as an activity result.
 * Each test reads the server's JSON state to see whether a feedback entry was stored.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.fragment.SettingFrameTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: sent from Settings, and the order message mode. */
public class FeedbackActivityTest extends AppTest {

	@Test
	public void feedbackFromSettingsReachesTheServerAndAnEmptyTextIsRefused() throws Exception {
		MainActivity main = SettingFrameTest.openSettings();
		tap(main, "意见反馈");
		FeedbackActivity feedback = next(main);
		assertTrue(texts(feedback).contains("提交"));

		// Submitting while the field is still empty must show a toast and leave the screen open.
		tap(feedback, "提交");
		assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("  配送很快，希望多些水果  ");
		// The text was typed with spaces at both ends, and the stored entry checked below has them
		// trimmed.
		tap(feedback, "提交");
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// The newest entry is the last element of the server's feedback array, so entries from
		// other tests don't affect the check.
		JSONArray sent = new JSONObject(server().state()).getJSONArray("feedback");
		JSONObject last = sent.getJSONObject(sent.length() - 1);
		assertEquals("配送很快，希望多些水果", last.getString("content"));
	}

	@Test
	public void feedbackSentInAnOutageEndsTheLoadingAndCanBeSentAgain() throws Exception {
		MainActivity main = SettingFrameTest.openSettings();
		tap(main, "意见反馈");
		FeedbackActivity feedback = next(main);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("水果很新鲜");
		server().down(true);
		// Remembering the latest dialog before the tap lets the wait tell this submit's loading
		// dialog apart from any older one. The wait ends once that new dialog is no longer
		// showing.
		final Dialog before = ShadowDialog.getLatestDialog();
		tap(feedback, "提交");
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!feedback.isFinishing());

		// With the server back up, the same text can be sent again, and the screen then finishes.
		server().down(false);
		tap(feedback, "提交");
		waitFor(feedback::isFinishing);
	}

	@Test
	public void theOrderMessageModeReturnsTheTextWithoutSendingIt() throws Exception {
		// The feedback count taken before the test lets the last assertion show that the message
		// mode stored nothing.
		int before = new JSONObject(server().state()).getJSONArray("feedback").length();
		// As OrderDetailActivity's message row starts it for request 1005.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
		intent.putExtra("is_feedback", false);
		intent.putExtra("content", "请放门口");
		FeedbackActivity message = launch(intent);
		assertTrue(texts(message).containsAll(java.util.Arrays.asList("留言", "确定", "请放门口")));

		((EditText) message.findViewById(R.id.et_feedback)).setText("请放门口，谢谢");
		tap(message, "确定");
		assertTrue(message.isFinishing());
		// The result code is 1005, the same number as the request named in the comment above. The
		// edited text comes back in the add_message extra.
		assertEquals(1005, shadowOf(message).getResultCode());
		assertEquals("请放门口，谢谢", shadowOf(message).getResultIntent().getStringExtra("add_message"));
		assertEquals(before, new JSONObject(server().state()).getJSONArray("feedback").length());
	}
}

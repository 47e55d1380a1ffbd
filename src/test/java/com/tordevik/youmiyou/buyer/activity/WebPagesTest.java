package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web pages: coupon rules, the fans page, and the event pages' bridge to the app. */
public class WebPagesTest extends AppTest {

	@Test
	public void couponRulesAndTheFansPageOpenTheServersPages() throws Exception {
		login("13900060040");
		MainActivity main = openMain();
		main.toggle();
		View menu = YoumiyouApplication.getLeftFragment().getView();
		menu.findViewById(R.id.ll_left_my_coupon).performClick();
		// The rules link lives in the main screen's header, so the test waits until the coupon
		// page has put it there.
		waitFor(() -> texts(main.mHeaderView).contains("使用规则"));
		tap(main, "使用规则");
		WebViewActivity rules = next(main);
		assertEquals(AppUrl.WEBVIEW_COUPON_RULE_URL, loaded(rules, R.id.wv_webview));
		assertTrue(texts(rules).contains("使用规则"));
		// Fetches the rules URL directly to confirm the server's page, since the shadow WebView
		// records URLs without rendering them.
		assertTrue(read(AppUrl.WEBVIEW_COUPON_RULE_URL).contains("<h1>优惠券使用规则</h1>"));

		menu.findViewById(R.id.ll_left_header).performClick();
		FansDetailActivity fans = next(main);
		assertEquals(server().baseUrl() + "fans/detail/", loaded(fans, R.id.wv_webview));
		assertTrue(read(loaded(fans, R.id.wv_webview)).contains("<h1>成为店铺粉丝</h1>"));

		// A link no installed app opens is let go.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView fansPage = (WebView) fans.findViewById(R.id.wv_webview);
		// The client still reports the link as handled, so the WebView does not try to load it.
		assertTrue(shadowOf(fansPage).getWebViewClient().shouldOverrideUrlLoading(fansPage, "tel:4000000000"));
	}

	@Test
	public void eventPagesGetTheUserShareAndPutGoodsInTheCart() throws Exception {
		login("13900060041");
		// The getuser reply carries the phone stored here, so it is set in addition to the login.
		AppSharedPreference.getInstance().setPhoneNum("13900060041");
		MainActivity main = openMain();
		List<Intent> events = eventBanners(main);

		ActWebViewActivity event = launch(events.get(0));
		// The event page's URL gets the shop id and a client tag appended as query parameters.
		assertEquals(server().baseUrl() + "events/501/?dealer_id=101&client=YCAA-1.0", loaded(event, R.id.wv_webview));
		WebView page = (WebView) event.findViewById(R.id.wv_webview);
		WebViewClient bridge = shadowOf(page).getWebViewClient();
		bridge.shouldOverrideUrlLoading(page, command("{\"action\":\"getuser\"}"));
		JSONObject user = new JSONObject().put("action", "getuser")
				.put("userid", AppSharedPreference.getInstance().getUid()).put("userPhone", "13900060041");
		// The reply reaches the page as a javascript: URL that calls handMessageFromAPP with the
		// JSON, so the last loaded URL is the reply.
		assertEquals("javascript:handMessageFromAPP('" + user + "')", shadowOf(page).getLastLoadedUrl());
		String link = server().baseUrl() + "events/501/?from=share";
		bridge.shouldOverrideUrlLoading(page, command("{\"action\":\"share\",\"share\":{\"title\":\"新用户首单立减\","
				+ "\"desc\":\"立减5元\",\"type\":\"timeline\",\"img\":\"img/event/501.jpg\",\"url\":\"" + link + "\"}}"));
		// The share shows up only in the WXAPI log, possibly later, hence the wait on the log
		// text.
		waitFor(() -> shared().contains("share to timeline: 新用户首单立减 / 立减5元 / webpage " + link));

		WithJsWebViewActivity cartEvent = launch(events.get(1));
		WebView cartPage = (WebView) cartEvent.findViewById(R.id.wv_with_js);
		String html = read(server().baseUrl() + "events/502/");
		Matcher links = Pattern.compile("href=\"(app://[^\"]+)\"").matcher(html);
		while (links.find()) {
			shadowOf(cartPage).getWebViewClient().shouldOverrideUrlLoading(cartPage, links.group(1));
		}
		List<String> cart = new ArrayList<>();
		for (ProductModel p : CartCache.getCurrentShopCart().getProducts()) {
			cart.add(p.getId() + "x" + p.getAmount());
		}
		// Each product has an amount of 1: the page's links add one unit each of two goods.
		assertEquals("[1103x1, 1104x1]", cart.toString());
		// The app answers the page with the cart as a goods array of id and count.
		assertTrue(shadowOf(cartPage).getLastLoadedUrl(), shadowOf(cartPage).getLastLoadedUrl()
				.contains("\"goods\":[{\"id\":\"1103\",\"count\":1},{\"id\":\"1104\",\"count\":1}]"));
	}

	@Test
	public void theCartEventPageSharesALinkWithAQueryAndLetsOrdinaryLinksThrough() throws Exception {
		login("13900060042");
		WithJsWebViewActivity cartEvent = launch(eventBanners(openMain()).get(1));
		WebView page = (WebView) cartEvent.findViewById(R.id.wv_with_js);
		WebViewClient bridge = shadowOf(page).getWebViewClient();
		String link = server().baseUrl() + "events/502/?from=share";
		// true: the app consumes the share command itself.
		assertTrue(bridge.shouldOverrideUrlLoading(page, command("{\"action\":\"share\",\"share\":{\"title\":\"满减\","
				+ "\"desc\":\"满49减10\",\"type\":\"timeline\",\"img\":\"img/event/502.jpg\",\"url\":\"" + link + "\"}}")));
		waitFor(() -> shared().contains("share to timeline: 满减 / 满49减10 / webpage " + link));
		// false: an ordinary http link is left for the WebView to load.
		assertFalse(bridge.shouldOverrideUrlLoading(page, server().baseUrl() + "events/501/?dealer_id=101"));
	}

	@Test
	public void theFansPageFromANotificationClosesToMainOnBackOnly() throws Exception {
		AppSharedPreference.getInstance().setFansDetailUrl(server().baseUrl() + "fans/detail/");
		FansDetailActivity fans = launch(new Intent(RuntimeEnvironment.getApplication(), FansDetailActivity.class)
				.putExtra("is_from_notify", true));
		// Any key other than back must leave the page open.
		fans.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(fans.isFinishing());
		fans.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(fans.isFinishing());
		// Back from a page opened by a notification also starts the main screen instead of only
		// closing.
		assertEquals(MainActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
	}

	private static String loaded(android.app.Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	/** The link a page follows to send the app a command. */
	private static String command(String json) throws Exception {
		return "app://cmd/?data=" + URLEncoder.encode(json, "UTF-8");
	}

	private static String shared() {
		StringBuilder out = new StringBuilder();
		// Joins every WXAPI log message, one per line. The result is empty if nothing was logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
			out.append(item.msg).append('\n');
		}
		return out.toString();
	}

	/** Taps each event banner of the main screen, in order, and returns the intents they start. */
	private static List<Intent> eventBanners(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_event);
		// The TreeMap orders the intents by URL, so /events/501/ always comes before /events/502/
		// whatever the page order. A repeated URL keeps only its last intent.
		Map<String, Intent> out = new TreeMap<>();
		// Starts at page 1 because page 0 holds the shop's terms, not an event.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			// The pager keeps several pages attached at once, so every attached child with an
			// image is clicked. Duplicates collapse in the map.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View img = pager.getChildAt(i).findViewById(R.id.img);
				if (img != null) {
					img.performClick();
					Intent intent = shadowOf(main).getNextStartedActivity();
					out.put(intent.getStringExtra("url"), intent);
				}
			}
		}
		return new ArrayList<>(out.values());
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body as UTF-8 text. readAllBytes needs Java 9 or later.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

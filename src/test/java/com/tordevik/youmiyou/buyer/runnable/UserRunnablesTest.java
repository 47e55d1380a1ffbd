/*
 * Runs the user-account runnables against the test server. Covered are login by SMS code, coupon
 * codes, delivery addresses, followed shops and the nearby-shop search. Most tests log in first
 * with their own phone. The first test instead starts logged out and shows that login-required
 * calls succeed only after the uid from the login reply is stored in shared preferences. Helpers
 * turn replies into model lists, and those lists into strings or ids that compare directly.
 */
package com.tordevik.youmiyou.buyer.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.model.CouponItemModel;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login, coupon codes, addresses, favourite shops and nearby shops through the app's runnables. */
public class UserRunnablesTest extends AppTest {

	@Test
	public void onlyTheSmsCodeLogsInAndTheStoredUidOpensLoginRequiredCalls() throws Exception {
		String phone = "13900040011";
		JSONObject before = call(new GetMyCouponsRunnable(), HandlerMessage.MSG_GET_MY_COUPONS_SUCCESS);
		// With no uid stored, a login-required call answers errnum 1001.
		assertEquals(1001, before.getInt("errnum"));

		assertTrue(ok(call(new GetPhoneVerifyRunnable(phone), HandlerMessage.MSG_GET_VERIFY_CODE_SUCCESS)));
		JSONObject wrong = call(new LoginRunnable("0000", phone), HandlerMessage.MSG_REGIST_SUCCESS);
		// A made-up code is refused with a nonzero errnum.
		assertNotEquals(0, wrong.getInt("errnum"));
		// server().smsCode gives the code the server issued for this phone after the verify
		// request.
		JSONObject right = call(new LoginRunnable(server().smsCode(phone), phone), HandlerMessage.MSG_REGIST_SUCCESS);
		assertTrue(ok(right));
		// The test stores the uid from the reply itself, so the next call runs as this user.
		AppSharedPreference.getInstance().setUid(right.getJSONObject("data").getString("uid"));

		JSONObject after = call(new GetMyCouponsRunnable(), HandlerMessage.MSG_GET_MY_COUPONS_SUCCESS);
		assertEquals(0, after.getInt("errnum"));
		// A new user's coupon list parses to empty.
		assertTrue(CouponItemModel.formatList(after.getJSONObject("data")).isEmpty());
	}

	@Test
	public void aCouponCodeIsAddedOnceAndRefusedTheSecondTime() throws Exception {
		login("13900040012");
		assertTrue(ok(call(new AddCouponRunnable("MAN30"), HandlerMessage.MSG_ADD_COUPON_SUCCESS)));
		JSONObject again = call(new AddCouponRunnable("MAN30"), HandlerMessage.MSG_ADD_COUPON_SUCCESS);
		// A repeated code still arrives with the add-coupon message, but with a nonzero errnum.
		assertNotEquals(0, again.getInt("errnum"));

		JSONObject mine = call(new GetMyCouponsRunnable(), HandlerMessage.MSG_GET_MY_COUPONS_SUCCESS);
		List<CouponItemModel> coupons = CouponItemModel.formatList(mine.getJSONObject("data"));
		// Only one coupon is kept despite the two adds.
		assertEquals(1, coupons.size());
		assertEquals("满30减10", coupons.get(0).getName());
	}

	@Test
	public void addressesAddedEditedAndDeletedShowInTheList() throws Exception {
		login("13900040013");
		// Id -1 makes the runnable add a new address.
		assertTrue(ok(call(new AddDeliveryAddressRunnable(address(-1, "张三", "中关村大街1号")), HandlerMessage.MSG_ADD_DELIVERYADDRESS_SUCCESS)));
		assertTrue(ok(call(new AddDeliveryAddressRunnable(address(-1, "李四", "成府路2号")), HandlerMessage.MSG_ADD_DELIVERYADDRESS_SUCCESS)));
		List<DeliveryAddressModel> list = addresses();
		assertEquals(Arrays.asList("张三 中关村大街1号", "李四 成府路2号"), describe(list));

		int zhang = list.get(0).getId(), li = list.get(1).getId();
		// Passing an existing id makes the same runnable an update, answered with the update
		// message.
		call(new AddDeliveryAddressRunnable(address(zhang, "张三", "知春路3号")), HandlerMessage.MSG_UPDATE_DELIVERYADDRESS_SUCCESS);
		assertEquals(Arrays.asList("张三 知春路3号", "李四 成府路2号"), describe(addresses()));

		call(new DeleteDeliveryAddressRunnable(li), HandlerMessage.MSG_DELETE_DELIVERYADDRESS_SUCCESS);
		List<DeliveryAddressModel> left = addresses();
		assertEquals(Arrays.asList("张三 知春路3号"), describe(left));
		// The remaining address keeps its original id after the other is deleted.
		assertEquals(zhang, left.get(0).getId());
	}

	@Test
	public void aShopFollowedAndUnfollowedComesAndGoesInMyShops() throws Exception {
		login("13900040014");
		assertTrue(ok(call(new HandleFavDealerRunnable("101", true), HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS)));
		assertTrue(ok(call(new HandleFavDealerRunnable("103", true), HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS)));
		// Both followed shops are listed, 101 then 103.
		assertEquals(Arrays.asList("101", "103"), ids(myShops()));

		assertTrue(ok(call(new HandleFavDealerRunnable("101", false), HandlerMessage.MSG_DEL_FAV_DEALER_SUCCESS)));
		assertEquals(Arrays.asList("103"), ids(myShops()));
	}

	@Test
	public void nearbyShopsComeNearestFirstAndInRangeKeepsThoseThatDeliverHere() throws Exception {
		// From (39.9870, 116.3300) the seed's shops lie at about 103: 854 m (range 1500), 101: 1321 m
		// (3000), 102: 1471 m (2000) and 104: 2369 m (range 1000, so out of range).
		assertEquals(Arrays.asList("103", "101", "102", "104"), ids(nearby(10, 0)));
		// With inRange 1, shop 104 drops out, since it lies beyond its 1000 m range.
		assertEquals(Arrays.asList("103", "101", "102"), ids(nearby(10, 1)));
		// A limit of 2 keeps only the two nearest in-range shops.
		assertEquals(Arrays.asList("103", "101"), ids(nearby(2, 1)));
	}

	/**
	 * Builds an address with a fixed phone; the caller supplies the id, name and street.
	 */
	private static DeliveryAddressModel address(int id, String name, String address) {
		DeliveryAddressModel model = new DeliveryAddressModel();
		model.setId(id);
		model.setName(name);
		model.setPhone("13900040013");
		model.setAddress(address);
		return model;
	}

	private static List<DeliveryAddressModel> addresses() throws Exception {
		return call(new GetDeliveryAddressRunnable(), HandlerMessage.MSG_GET_DELIVERYADDRESS_SUCCESS);
	}

	/**
	 * Joins name and address with one space, giving strings such as "张三 知春路3号".
	 */
	private static List<String> describe(List<DeliveryAddressModel> list) {
		List<String> out = new ArrayList<>();
		for (DeliveryAddressModel a : list) {
			out.add(a.getName() + " " + a.getAddress());
		}
		return out;
	}

	private static List<ShopModel> myShops() throws Exception {
		// GetCvssRunnable's reply lists the user's followed shops.
		JSONObject reply = call(new GetCvssRunnable(), HandlerMessage.MSG_GET_CVSS_SUCCESS);
		assertEquals(0, reply.getInt("errnum"));
		return ShopModel.formatList(reply.getJSONObject("data"));
	}

	private static List<ShopModel> nearby(int num, int inRange) throws Exception {
		// Longitude goes first and latitude second, both as strings; the last argument is null
		// here.
		JSONObject reply = call(new SearchNearByShopRunnable(RuntimeEnvironment.getApplication(),
				Double.toString(116.3300), Double.toString(39.9870), num, inRange, null), HandlerMessage.MSG_SUCCESS);
		assertTrue(ok(reply));
		return ShopModel.formatList(reply.getJSONObject("data"));
	}

	private static List<String> ids(List<ShopModel> shops) {
		List<String> out = new ArrayList<>();
		for (ShopModel shop : shops) {
			out.add(shop.getId());
		}
		return out;
	}
}

package com.tordevik.youmiyou.buyer.runnable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app's runnables as its screens do (a Handler on the main looper, the app's ThreadPool)
 * against the replacement server.
 */
abstract class ServerCalls extends AppTest {

	/** Runs the runnable and returns the obj of its message what. */
	@SuppressWarnings("unchecked")
	static <T> T call(BaseRunnable runnable, final int what) throws Exception {
		final Map<Integer, Object> replies = new HashMap<>();
		runnable.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.put(msg.what, msg.obj);
			}
		});
		ThreadPool.getInstance().runTask(runnable);
		waitFor(() -> replies.containsKey(what));
		return (T) replies.get(what);
	}

	/** The screens' success check: errnum 0. */
	static boolean ok(JSONObject reply) {
		return JsonUtil.isRequestSuccess(RuntimeEnvironment.getApplication(), reply);
	}

	/** Logs in as the login screen does: a code by SMS, the login, then the uid stored. */
	static void login(String phone) throws Exception {
		call(new GetPhoneVerifyRunnable(phone), HandlerMessage.MSG_GET_VERIFY_CODE_SUCCESS);
		JSONObject reply = call(new LoginRunnable(server().smsCode(phone), phone), HandlerMessage.MSG_REGIST_SUCCESS);
		AppSharedPreference.getInstance().setUid(reply.getJSONObject("data").getString("uid"));
	}

	/** An order as ActivityPay builds it: the shop, the cart's lines as id, amount pairs, and the pay channel. */
	static CreateOrderModel order(String dealerId, String pay, Object... idAndAmount) {
		CreateOrderModel model = new CreateOrderModel();
		model.setDealerId(dealerId);
		model.setPay(pay);
		List<CreateOrderProductItemModel> products = new ArrayList<>();
		for (int i = 0; i < idAndAmount.length; i += 2) {
			CreateOrderProductItemModel item = new CreateOrderProductItemModel();
			item.setId((String) idAndAmount[i]);
			item.setAmount((Integer) idAndAmount[i + 1]);
			products.add(item);
		}
		model.setProducts(products);
		model.setPhone("13900040000");
		model.setBuyerName("王小明");
		model.setAddress("北京市海淀区中关村大街27号1号楼101");
		return model;
	}
}

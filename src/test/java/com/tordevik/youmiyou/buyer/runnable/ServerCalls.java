package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;
import com.tordevik.youmiyou.buyer.util.JsonUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's runnables as its screens do (a Handler on the main looper, the app's ThreadPool)
 * against the replacement server.
 */
abstract class ServerCalls extends AppTest {

	/** The screens' success check: errnum 0. */
	static boolean ok(JSONObject reply) {
		return JsonUtil.isRequestSuccess(RuntimeEnvironment.getApplication(), reply);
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

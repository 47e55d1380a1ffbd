/*
 * Finds nearby dealers by GET from coordinates, a count and a range value, then turns the reply's
 * data object into ShopModel items.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import java.util.List;

public class SearchNearByShopApi extends HttpGetResponse<List<ShopModel>> {
	public SearchNearByShopApi(String lon, String lat, String num, String inRange) {
		// The arguments fill lon, lat, num and in_range in that order. For example, 1.5, 2.5, 10
		// and 1 give lon=1.5&lat=2.5&num=10&in_range=1.
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/find-dealers/?lon=%s&lat=%s&num=%s&in_range=%s",
				lon, lat, num, inRange));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = ShopModel.formatList(getJson(respone).getJSONObject("data"));
	}

}

/*
 * Puts a shop with one product at amount 3 in the cache, clears its amounts by id, then
 * deserializes the cache's list file, as a restart would, and expects the last saved shop to be
 * that shop with amount 0.
 */
package com.tordevik.youmiyou.buyer.cache;

import static org.junit.Assert.assertEquals;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopDetailModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A shop's cleared amounts are what its saved file holds, as a restart reads it. */
public class ShopDetailCacheTest extends AppTest {

	@Test
	public void clearedAmountsAreSaved() {
		ProductModel water = new ProductModel();
		water.setId("1101");
		water.setAmount(3);
		List<ProductModel> drinks = new ArrayList<>();
		drinks.add(water);
		HashMap<String, List<ProductModel>> products = new HashMap<>();
		products.put("饮料", drinks);
		ShopDetailModel shop = new ShopDetailModel();
		shop.setId("101");
		shop.setProducts(products);
		ShopDetailCache.updateShopById("101", shop);

		ShopDetailCache.clearAmountShopById("101");
		@SuppressWarnings("unchecked")
		List<ShopDetailModel> saved = (List<ShopDetailModel>) FileUtil.deserialize(AppCache.getShopDetailListFile());
		// The last entry is taken to be the one just written.
		ShopDetailModel savedShop = saved.get(saved.size() - 1);
		assertEquals("101", savedShop.getId());
		assertEquals(0, savedShop.getProducts().get("饮料").get(0).getAmount());
	}
}

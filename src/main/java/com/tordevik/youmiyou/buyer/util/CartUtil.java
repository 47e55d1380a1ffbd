/*
 * Static helpers over the current shop cart from CartCache. Each method that changes the cart
 * takes the cart model, edits its product list in place, sets the list back and calls
 * updateCartCacheByDealerId to store it. Readers only walk the list. Products are matched by getId
 * with equals.
 */
package com.tordevik.youmiyou.buyer.util;

import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.CartCacheModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import java.util.List;

public class CartUtil {

	/**
	 * Returns the sum of the positive amounts, so entries with zero or negative amounts add
	 * nothing. For example, amounts 2, 0 and 3 give 5. A null product list gives 0.
	 */
	public static int getCartGoodNum() {
		List<ProductModel> cartList = CartCache.getCurrentShopCart()
				.getProducts();
		int goodNum = 0;
		if (cartList != null) {
			for (ProductModel temp : cartList) {
				if (temp.getAmount() > 0) {
					goodNum += temp.getAmount();
				}
			}
			return goodNum;
		} else {
			return 0;
		}
	}

	/**
	 * Sets the cart's amount to the given model's amount for every entry with the same id. If no
	 * entry matches, the model object itself is appended, so later changes to it also change the
	 * cart.
	 */
	public static List<ProductModel> handleCart(ProductModel model) {
		CartCacheModel shopCart = CartCache.getCurrentShopCart();
		List<ProductModel> cartList = shopCart.getProducts();
		boolean isHave = false;
		for (ProductModel temp : cartList) {
			if (temp.getId().equals(model.getId())) {
				isHave = true;
				temp.setAmount(model.getAmount());
			}
		}
		if (!isHave) {
			cartList.add(model);
		}
		shopCart.setProducts(cartList);
		CartCache.updateCartCacheByDealerId(shopCart);
		return cartList;
	}

	/**
	 * Adds one to each matching entry's amount. A product not yet in the cart is appended with
	 * whatever amount it already carries, not forced to 1.
	 */
	public static List<ProductModel> addProFromWeb(ProductModel proModel) {
		CartCacheModel shopCart = CartCache.getCurrentShopCart();
		List<ProductModel> cartList = shopCart.getProducts();
		boolean isHave = false;
		for (ProductModel model : cartList) {
			if (model.getId().equals(proModel.getId())) {
				isHave = true;
				model.setAmount(model.getAmount() + 1);
			}
		}
		if (!isHave) {
			cartList.add(proModel);
		}
		shopCart.setProducts(cartList);
		CartCache.updateCartCacheByDealerId(shopCart);
		return cartList;
	}

	public static void deleteCart(String mProductId) {
		CartCacheModel shopCart = CartCache.getCurrentShopCart();
		List<ProductModel> cartList = shopCart.getProducts();
		int index = 0;
		for (ProductModel temp : cartList) {
			if (temp.getId().equals(mProductId)) {
				// The loop breaks right after remove because the next step of a for-each over a
				// changed ArrayList throws ConcurrentModificationException. Only the first match
				// is removed.
				cartList.remove(index);
				break;
			}
			index++;
		}
		shopCart.setProducts(cartList);
		CartCache.updateCartCacheByDealerId(shopCart);
	}

	public static double getTotalPrice() {
		double totalPrice = 0;
		List<ProductModel> cartList = CartCache.getCurrentShopCart()
				.getProducts();
		for (ProductModel model : cartList) {
			// The price string is parsed on each call, so a non-numeric price throws
			// NumberFormatException. Unlike getCartGoodNum, amounts are not filtered. For example,
			// price "12.5" with amount 2 adds 25.0.
			totalPrice = totalPrice + Double.parseDouble(model.getPrice())
					* model.getAmount();
		}
		return totalPrice;
	}
}

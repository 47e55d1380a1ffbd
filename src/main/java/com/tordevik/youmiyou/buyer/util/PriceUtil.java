/*
 * Formats prices and discounts for display and sums cart lines. Every formatter ends in
 * getShortPrice, which rounds half up to two decimals with a '.' separator whatever the device
 * locale; the totals work on doubles and are formatted only when shown.
 */
package com.tordevik.youmiyou.buyer.util;

import com.tordevik.youmiyou.buyer.model.ProductModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Price text and cart sums: prices are shown with at most two decimals and no trailing zeros.
 */
public class PriceUtil {

	/**
	 * 价格显示：最多两位小数，去掉末尾的0（12.0显示12，12.5显示12.5）
	 */
	public static String getShortPrice(double price) {
		DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		String text = format.format(price);
		// Values like -0.001 round to "-0", which is shown as "0"; 3.456 gives "3.46".
		return "-0".equals(text) ? "0" : text;
	}

	/**
	 * 折扣显示（8.5显示8.5，8.0显示8）
	 */
	public static String getShowDiscount(double discount) {
		return getShortPrice(discount);
	}

	/**
	 * 把价格字符串去掉多余的0，不是数字时原样返回
	 */
	public static String getClearPrice(String price) {
		if (!CheckUtil.checkNotNull(price)) {
			return "0";
		}
		// Example: " 5.50 " gives "5.5", "abc" is returned as is, and an input
		// CheckUtil.checkNotNull rejects gives "0".
		try {
			return getShortPrice(Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/**
	 * 使用优惠后应付的金额：商品总额减优惠金额，不小于0
	 */
	public static String getNeedPayPriceWithCoupon(double goodsTotal, double couponTotal) {
		double needPay = goodsTotal - couponTotal;
		// Example: goods 10 with a coupon of 15 gives "0", not "-5".
		return getShortPrice(needPay > 0 ? needPay : 0);
	}

	/**
	 * 选中的优惠券显示：折扣券（use_typ 30）显示"8.5折"，其他显示金额"5元"
	 */
	public static String getShowSelectedCouponPrice(ProductModel coupon) {
		if (coupon.getUseType() == 30) {
			return getShowDiscount(coupon.getDiscount()) + "折";
		}
		return getClearPrice(coupon.getPrice()) + "元";
	}

	/**
	 * 商品总价：单价乘数量之和
	 */
	public static double getTotalPrice(List<ProductModel> list) {
		double total = 0;
		if (list == null) {
			return total;
		}
		for (ProductModel model : list) {
			if (CheckUtil.checkNotNull(model.getPrice())) {
				// Lines whose price CheckUtil rejects are skipped; price "2.5" with amount 3 adds
				// 7.5.
				total += Double.parseDouble(model.getPrice().trim()) * model.getAmount();
			}
		}
		return total;
	}

	/**
	 * 商品总件数
	 */
	public static int getCartNum(List<ProductModel> list) {
		int num = 0;
		if (list == null) {
			return num;
		}
		for (ProductModel model : list) {
			num += model.getAmount();
		}
		return num;
	}
}

/*
 * Tests a category's page: one tab and one goods grid per sub-category in a ViewPager, plus a grid
 * of all sub-categories that opens only when there are five. Goods added from a grid go into the
 * current shop's cart through the product sheet, and the cart bar on this page and on main shows
 * them. Changes made in the cart list show up in the grid cells. A bare intent closes the page,
 * and recreating it loads the same goods again.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** A category's page with one tab and goods list per sub-category, and the grid of all sub-categories. */
public class CategoryDetailActivityTest extends ShopScreens {

	@Test
	public void aCategoryTileOpensItsSubCategoriesWhoseGoodsGoIntoTheShopsCart() throws Exception {
		MainActivity main = openMain();
		tap(main, "零食");
		final Activity category = next(main);
		waitFor(() -> texts(category).contains("香瓜子"));
		// The first five texts are back, the title, one tab per sub-category and the first goods;
		// there are two sub-categories here.
		assertEquals(Arrays.asList("返回", "零食", "饼干", "坚果", "奥利奥夹心饼干"), texts(category).subList(0, 5));
		// With two sub-categories the more button is hidden.
		assertEquals(View.GONE, category.findViewById(R.id.iv_category_more).getVisibility());

		ViewPager pager = (ViewPager) category.findViewById(R.id.vp_category_detail);
		tap(category, "坚果");
		// Tapping the second tab moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		View cell = addFromGrid(category, "每日坚果");
		assertTrue(texts(cell).toString(), texts(cell).contains("1"));
		// 29.9 is past the minimum of 20, so the bar offers "选好了".
		assertEquals("￥29.9 满49元免配送费，不满收5元配送费 选好了 1", bar(category));

		// Back on main, its cart bar shows the line added there.
		tap(category, "返回");
		backTo(main, category);
		assertEquals("￥29.9 满49元免配送费，不满收5元配送费 选好了 1", bar(main));
	}

	@Test
	public void moreThanFourSubCategoriesGetAGridThatJumpsToOne() throws Exception {
		// Main at these coordinates, once "抽纸3包装" shows; its "更多 >" opens a category with five
		// sub-categories.
		MainActivity main = openMainAt("39.9925,116.3370", "抽纸3包装");
		tap(main, "更多 >");
		final Activity category = next(main);
		waitFor(() -> texts(category).contains("洗衣液2kg"));
		assertTrue(texts(category).containsAll(Arrays.asList("日用", "纸品", "洗护", "厨房", "清洁", "个护")));
		// The goods of the fifth sub-category are not shown yet.
		assertFalse(texts(category).contains("薄荷牙膏120g"));

		tapId(category, R.id.iv_category_more);
		final GridView grid = (GridView) category.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() == 5);
		int green = category.getResources().getColor(R.color.green);
		// The grid marks the current sub-category, item 0, in green.
		assertEquals(green, ((TextView) grid.getChildAt(0)).getCurrentTextColor());
		// Clicking item 4 moves the pager to the fifth page, whose goods then load.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertEquals(4, ((ViewPager) category.findViewById(R.id.vp_category_detail)).getCurrentItem());
		waitFor(() -> texts(category).contains("薄荷牙膏120g"));

		// With the grid open, back first folds it away.
		tapId(category, R.id.iv_category_more);
		// After this tap the grid is open and marks item 4 as current.
		waitFor(() -> ((TextView) grid.getChildAt(4)).getCurrentTextColor() == green);
		tap(category, "返回");
		assertFalse(category.isFinishing());
		tap(category, "返回");
		assertTrue(category.isFinishing());
	}

	@Test
	public void theGoodsListsFollowTheCartBarAfterBackFoldsTheGrid() throws Exception {
		MainActivity main = openMainAt("39.9925,116.3370", "抽纸3包装");
		tap(main, "更多 >");
		final Activity category = next(main);
		waitFor(() -> texts(category).contains("洗衣液2kg"));
		final View cell = addFromGrid(category, "洗衣液2kg");
		assertTrue(texts(cell).toString(), texts(cell).contains("1"));

		tapId(category, R.id.iv_category_more);
		tap(category, "返回");
		// Back only folds the open grid; the page stays.
		assertFalse(category.isFinishing());
		tapId(category, R.id.rl_bottom_cart_cart);
		final ListView lines = (ListView) category.findViewById(R.id.lv_bottom_cart);
		waitFor(() -> lines.getChildCount() == 1);
		tapId(lines.getChildAt(0), R.id.iv_cart_good_plus);
		waitFor(() -> true);
		// A plus in the cart list reaches the goods grid, whose cell now shows 2.
		assertTrue(texts(cell).toString(), texts(cell).contains("2"));
	}

	@Test
	public void aCategoryStartedWithoutItsShopCloses() throws Exception {
		Intent bare = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class);
		// Without its shop extra, the page finishes during create.
		assertTrue(Robolectric.buildActivity(CategoryDetailActivity.class, bare).create().get().isFinishing());
	}

	@Test
	public void recreatedGoodsListsLoadTheSameSubCategories() throws Exception {
		MainActivity main = openMain();
		tap(main, "零食");
		ActivityController<CategoryDetailActivity> controller = Robolectric
				.buildActivity(CategoryDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> texts(controller.get()).contains("香瓜子"));
		// As after a rotation: the system makes the screen and its goods lists again.
		controller.recreate();
		final Activity again = controller.get();
		// Both sub-categories' goods load again after the recreate.
		waitFor(() -> texts(again).contains("奥利奥夹心饼干") && texts(again).contains("香瓜子"));
	}

	/** Opens the product's sheet from its grid cell, adds it to the cart and comes back; returns the cell. */
	private static View addFromGrid(Activity category, String product) throws Exception {
		View cell = viewWithText(category.getWindow().getDecorView(), product);
		// Climbs to the GridView's direct child, since performItemClick and getPositionForView
		// need that child.
		while (!(cell.getParent() instanceof GridView)) {
			cell = (View) cell.getParent();
		}
		GridView goods = (GridView) cell.getParent();
		goods.performItemClick(cell, goods.getPositionForView(cell), 0);
		Activity sheet = next(category);
		tap(sheet, "加入购物车");
		backTo(category, sheet);
		return cell;
	}
}

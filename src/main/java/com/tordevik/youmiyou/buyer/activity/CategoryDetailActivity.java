/*
 * Shows one category of a shop as swipeable subcategory pages, with a tab indicator and a bottom
 * cart bar. A "more" icon slides a grid of the same subcategories down from above the screen, and
 * tapping a grid cell jumps the pager to that page. isShow tracks whether the grid is down. Page
 * changes, grid clicks, the icon and finish each move the grid and update isShow. Cart changes
 * refresh every goods-list fragment held in the application-wide registry. Back first collapses an
 * open grid and only closes the screen on a second press.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.adapter.CategoryGridViewAdapter;
import com.tordevik.youmiyou.buyer.adapter.ShelfAdapter;
import com.tordevik.youmiyou.buyer.fragment.GoodListFragment;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.view.BottomCartView;
import com.tordevik.youmiyou.buyer.view.HeaderView;
import com.tordevik.youmiyou.buyer.view.MyViewPager;
import com.tordevik.youmiyou.buyer.view.ViewPagerLayout;
import com.viewpagerindicator.TabPageIndicator;
import com.zhuge.analysis.stat.ZhugeSDK;

public class CategoryDetailActivity extends FragmentActivity implements View.OnClickListener{
	
	public static final int RESULTCODE = 7;
	
	private ShopModel currentShop = new ShopModel();
	
	private HeaderView mHeadView;
	
	private BottomCartView mCartView;
	private TabPageIndicator mIndicator;
	private MyViewPager mViewPager;

	private ViewPagerLayout mPagerLayout;
	private LinearLayout mLayoutIndicator;
	private GridView gridview;
	private ImageView mIvMore;
	
	/**
	 * Index into the shop's categories chosen by the caller. Every subcategory lookup in initView
	 * uses it.
	 */
	private int currentIndex;
	
	private boolean isShow = false;
	
	private CategoryGridViewAdapter categoryGridViewAdapter;
	
	private String categoryName;
	private String categoryId;
	
	/**
	 * Last selected page. It is handed to the grid adapter when the grid opens.
	 */
	private int currentPage;
	
	/**
	 * When true, finish sets RESULTCODE so the caller knows something changed. It is set from
	 * outside through setIsChange.
	 */
	private boolean isChange = false;
	
	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("shop_model")) {
			currentShop = (ShopModel) bundle.getSerializable("shop_model");
			currentIndex = bundle.getInt("current_index");
			categoryId = bundle.getString("categoryId");
			categoryName = bundle.getString("category_name");
		} else {
			// finish is only a request, so onCreate returns here: initView would read the
			// categories of a shop that was never given.
			finish();
			return;
		}
		
		initView();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ZhugeSDK.getInstance().init(getApplicationContext());
		
		// The cart is refreshed on every resume, so changes made on screens opened from here are
		// shown on return.
		mCartView.updateCart();
	}


	private void initView() {
		
		mHeadView = (HeaderView) findViewById(R.id.hv_category_detail);
		
		mHeadView.setTitle(categoryName);
		
		mHeadView.setHeaderBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryDetailActivity.this.finish();
			}
		});
		mHeadView.setCartVisiable(false);
		mHeadView.setHeaderCartClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryDetailActivity.this, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("current_shop", currentShop);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		mIvMore = (ImageView) findViewById(R.id.iv_category_more);
		mIvMore.setOnClickListener(this);
		
		gridview = (GridView) findViewById(R.id.gridview);
		
		// Screen height minus the bottom bar and header heights. For example, 1920 - 150 - 144 =
		// 1626 px, which parks the grid at y = -1626, fully above view.
		int height = (int) (UtlsTools.gethigh(this) - this.getResources().getDimension(R.dimen.bottom_height) - this.getResources().getDimension(R.dimen.header_height));
		
		mLayoutIndicator = (LinearLayout) findViewById(R.id.ll_category_indicator);
		
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_category_detail);
		
		// More than 4 subcategories shows the more icon. Exactly 1 hides the whole indicator row.
		// With 2 to 4, tabs show without the icon.
		if (currentShop.getCategories().get(currentIndex).getSubCategories().size() > 4) {
			mIvMore.setVisibility(View.VISIBLE);
		} else {
			mIvMore.setVisibility(View.GONE);
			if (currentShop.getCategories().get(currentIndex).getSubCategories().size() == 1) {
				mLayoutIndicator.setVisibility(View.GONE);
			}
		}
		
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
				if (isShow) {
					//增加滚动消失的动画
					isShow = false;
					// A page change while the grid is down slides it back up by its own measured
					// height.
					ViewPropertyAnimator.animate(gridview).y(-gridview.getMeasuredHeight());
				}
				currentPage = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		mViewPager = (MyViewPager) findViewById(R.id.vp_category_detail);
		// The pager and the grid adapter take the same subcategory list, so grid position n maps
		// to page n.
		mViewPager.setAdapter(new ShelfAdapter(getSupportFragmentManager(), currentShop.getCategories().get(currentIndex).getSubCategories(), currentShop.getId(),categoryId));
		mViewPager.setCurrentItem(0);
		
		mPagerLayout = (ViewPagerLayout) findViewById(R.id.vpl_category_detail);
		mPagerLayout.setChildViewpager(mViewPager);
		
		categoryGridViewAdapter = new CategoryGridViewAdapter(CategoryDetailActivity.this, currentShop.getCategories().get(currentIndex).getSubCategories());
		gridview.setAdapter(categoryGridViewAdapter);
		// The grid starts off-screen above, at the computed height, until the more icon pulls it
		// down to y = 0.
		ViewPropertyAnimator.animate(gridview).y(-height); 
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				mViewPager.setCurrentItem(arg2);
				currentPage = arg2;
				ViewPropertyAnimator.animate(gridview).y(-gridview.getMeasuredHeight());
				isShow = false;
				
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mIndicator.setCurrentItem(arg0);
				
				currentPage = arg0;
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		mIndicator.setViewPager(mViewPager);
		mIndicator.notifyDataSetChanged();
		
		mCartView = (BottomCartView) findViewById(R.id.bv_category_detail);
		mCartView.setWithHeader(true);
		mCartView.setCurrentShop(currentShop);
		
		mCartView.setOnGoodNumChangeListener(new BottomCartView.OnGoodNumChangeListener() {
			@Override
			public void change(boolean isClean) {
				
				// The registry may be null. The isClean flag is ignored, and each registered
				// fragment reloads its list.
				if(YoumiyouApplication.getGoodListFragments() != null) {
					for(GoodListFragment goodListFragment : YoumiyouApplication.getGoodListFragments()) {
						goodListFragment.updateList();
					}
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_category_more:
			
			if (!isShow) {
				mIvMore.setImageResource(R.drawable.category_more_up);
				
				isShow = true;
				// The adapter is told the current page before the slide-down, so the open grid can
				// mark it.
				categoryGridViewAdapter.setCurrentIndex(currentPage);
				ViewPropertyAnimator.animate(gridview).y(0).setListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animator) {
						
						// A grid hidden as GONE is made visible as soon as the slide starts, so
						// the motion can be seen.
						if (gridview.getVisibility() == View.GONE) {
							gridview.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
						
					}
				});
				
			} else {
				mIvMore.setImageResource(R.drawable.category_more_down);
				isShow = false;
				ViewPropertyAnimator.animate(gridview).y(-gridview.getMeasuredHeight());
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 分类网格展开时先收起网格，否则关闭页面
	 */
	@Override
	public void finish() {
		
		// The result is set before the grid check, so a back press that only collapses the grid
		// still records it.
		if (isChange) {
			setResult(RESULTCODE);
		}
		
		if (isShow) {
			
			ViewPropertyAnimator.animate(gridview).y(-gridview.getMeasuredHeight());
			isShow = false;
			mIvMore.setImageResource(R.drawable.category_more_down);
			
		}else {
			
			// The application-wide goods list registry is cleared only when the screen closes.
			YoumiyouApplication.setGoodListFragments(null);
			super.finish();
			
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// Cleared here as well, so the registry is also emptied when the activity is destroyed
		// without going through finish.
		YoumiyouApplication.setGoodListFragments(null);
		
		super.onDestroy();
	}

}

/*
 * Shows one product in a window anchored to the bottom of the screen and lets the user choose how
 * many of it go into the shopping cart. onCreate reads the product and channel from the intent and
 * the current cart's products. initView sizes the window and wires the buttons to onClick, and
 * setDate fills the views and picks the starting quantity. onClick keeps the quantity and the
 * choice among the add, modify and delete buttons in step. It writes the cart through CartUtil and
 * returns the quantity to the caller via setResultByAmount before closing.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.util.CartUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityContent extends BaseActivity implements View.OnClickListener {

	private ImageView img;
	private MyTextView name;
	private TextView price;
	private TextView mTvNote;
	private ImageView numAdd;
	private TextView num;
	private ImageView numMinus;
	private TextView modify;
	private TextView delete;
	private TextView addShoppingCart;
	private ProductModel model;
	private ImageView close;
	/**
	 * The quantity shown in num; it starts as the cart's amount for this product and never goes
	 * below zero.
	 */
	private int amount;
	private List<ProductModel> cartList = new ArrayList<ProductModel>();
	/**
	 * True when the product was not in the cart at open; then add is the only action, otherwise
	 * modify or delete appear once the count changes.
	 */
	private boolean isZero = false;
	/**
	 * Returned by setResultByAmount together with the AMOUNT extra.
	 */
	public static final int RESULTCODE = 5;
	public static final String  MODEL = "model";
	public static final String  AMOUNT = "amount";
	private String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.activity_content);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without a model extra the window closes at once and nothing else is set up.
		if (bundle != null && bundle.containsKey(MODEL)) {
			model = (ProductModel)bundle.getSerializable("model");
			channel = bundle.getString("channel");
		}else {
			finish();
			return;
		}
		// Products already in the current shop's cart, used only to find this product's existing
		// quantity.
		cartList = CartCache.getCurrentShopCart().getProducts();
		
		initView();
		setDate();
	}

	private void initView() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full width, content height, bottom gravity and the bottom dialog animation make the
		// activity appear as a sheet rising from the bottom.
		wl.width = UtlsTools.getwidth(this);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogBottomStyle);
		modify = (TextView)findViewById(R.id.modify);
		close = (ImageView)findViewById(R.id.close);
		delete = (TextView)findViewById(R.id.delete);
		
		img = (ImageView)findViewById(R.id.img);
		name = (MyTextView)findViewById(R.id.name);
		price = (TextView)findViewById(R.id.price);
		mTvNote = (TextView) findViewById(R.id.tv_content_note);
		num = (TextView)findViewById(R.id.num);
		addShoppingCart = (TextView)findViewById(R.id.add_shopping_cart);
		
		numMinus = (ImageView)findViewById(R.id.num_minus);
		numAdd = (ImageView)findViewById(R.id.num_add);
		
		numAdd.setOnClickListener(this);
		numMinus.setOnClickListener(this);
		modify.setOnClickListener(this);
		delete.setOnClickListener(this);
		addShoppingCart.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	private void setDate() {
		name.setMText(model.getName());
		//价格设置
		price.setText("￥" + model.getPrice());
		//描述
		mTvNote.setText(model.getNote());
		//数量
		for (ProductModel cartModel : cartList) {
			// Matches by id; if several entries share the id the last one wins, and if none match,
			// amount stays 0.
			if (cartModel.getId().equals(model.getId())) {
				amount = cartModel.getAmount();
			}
		}
		num.setText(amount + "");
		AppSetting.getImageLoader().displayImage(ImageUtil.getPicUrl(model.getImg()), img, YoumiyouApplication.options);
		// At first only the add button shows.
		delete.setVisibility(View.GONE);
		modify.setVisibility(View.GONE);
		addShoppingCart.setVisibility(View.VISIBLE);
		// A product not yet in the cart starts at 1 with add enabled; one already in the cart
		// shows its amount with add disabled, so the user must change the count to reach modify or
		// delete.
		if (amount == 0) {
			isZero = true;
			amount++;
			num.setText(amount + "");
			model.setAmount(amount);
			addShoppingCart.setBackgroundResource(R.drawable.bt_green_full_selector);
			addShoppingCart.setClickable(true);
		}else {
			addShoppingCart.setBackgroundResource(R.drawable.btn_green_click_false);
			addShoppingCart.setClickable(false);
		}
		// When out of stock, add is disabled whatever the branch above chose.
		if (!model.isInStock()) {
			addShoppingCart.setBackgroundResource(R.drawable.btn_green_click_false);
			addShoppingCart.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.num_minus:
			// When out of stock, the count stays as it is and a toast is shown.
			if (!model.isInStock()) {
				UtlsTools.showLongToast(this, "主银商品已经卖光啦，试试买点别的吧。");
				num.setText(amount + "");
				break;
			}
			// Floors at zero: 1 goes to 0 and 0 stays 0.
			if (amount > 0) {
				amount--;
			}else {
				amount = 0;
			}
			// For an item already in the cart, e.g. amount 3 pressed down three times, reaching 0
			// shows delete and any count above 0 shows modify; for a new item, reaching 0 keeps
			// add visible but disabled.
			if (amount == 0) {
				if (!isZero) {
					delete.setVisibility(View.VISIBLE);
					modify.setVisibility(View.GONE);
					addShoppingCart.setVisibility(View.GONE);
				}else {
					delete.setVisibility(View.GONE);
					modify.setVisibility(View.GONE);
					addShoppingCart.setVisibility(View.VISIBLE);
					addShoppingCart.setBackgroundResource(R.drawable.btn_green_click_false);
					addShoppingCart.setClickable(false);
				}
			}else {
				if (!isZero) {
					delete.setVisibility(View.GONE);
					modify.setVisibility(View.VISIBLE);
					addShoppingCart.setVisibility(View.GONE);
				}else {
					delete.setVisibility(View.GONE);
					modify.setVisibility(View.GONE);
					addShoppingCart.setVisibility(View.VISIBLE);
				}
			}
			num.setText(amount + "");
			break;
		case R.id.num_add:
			if (!model.isInStock()) {
				UtlsTools.showLongToast(this, "主银商品已经卖光啦，试试买点别的吧。");
				return;
			}
			amount++;
			num.setText(amount + "");
			// For a new item, going from 0 back to 1 re-enables add; for an item already in the
			// cart, any change shows modify.
			if (isZero) {
				delete.setVisibility(View.GONE);
				modify.setVisibility(View.GONE);
				addShoppingCart.setVisibility(View.VISIBLE);
				addShoppingCart.setBackgroundResource(R.drawable.bt_green_full_selector);
				addShoppingCart.setClickable(true);
			}else {
				delete.setVisibility(View.GONE);
				modify.setVisibility(View.VISIBLE);
				addShoppingCart.setVisibility(View.GONE);
			}
			break;
		case R.id.add_shopping_cart:
			// The chosen quantity is written to the model before CartUtil.handleCart stores it;
			// only this case sends the ZhugeUtil add-to-cart event, and modify does not.
			model.setAmount(amount);
			CartUtil.handleCart(model);
			setResultByAmount();
			ZhugeUtil.addIntoCartEvent(getApplicationContext(), channel, model);
			finish();
			break;
		case R.id.modify:
			model.setAmount(amount);
			CartUtil.handleCart(model);
			setResultByAmount();
			finish();
			break;
        case R.id.delete:
			// Removes by id; the amount returned is 0, since delete shows only after the count
			// reached 0.
			CartUtil.deleteCart(model.getId());
	        setResultByAmount();
	        finish();
			break;
		case R.id.close:
			// Closing this way sets no result.
			finish();
			break;
		default:
			break;
		}
	}
	
    /**
     * activity结束时，返回参数
     */
    private void setResultByAmount() {
        // The amount is put on the intent that started this activity and returned with RESULTCODE.
        Intent intent = getIntent();
        intent.putExtra(AMOUNT, amount);
        setResult(RESULTCODE, intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path uses dialog_exit as its closing animation.
        this.overridePendingTransition(R.anim.dialog_exit, 0);
    }
}

/*
 * Lets the user type an address, or fill in the stored current address, and turns it into
 * coordinates with the AMap geocoder. The confirm button saves the trimmed text in keyWord, and
 * getLatlon shows a progress dialog and starts an asynchronous query. The reply arrives in
 * onGeocodeSearched, which reads keyWord back. On a match it puts latitude, longitude and that
 * text into the starting intent, returns it with RESULTCODE and closes. The reverse-geocode
 * callback does nothing.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.view.HeaderView;

/**
 * 选择收货地址
 */
public class SelectAddressActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	private EditText mEtAddress;
	private HeaderView mHeadView;
	private ImageView mIvDelete;
	private ImageView mIvCurrent;
	/**
	 * The result code sent back with the coordinates; no other result code is set here.
	 */
	public static final int RESULTCODE = 1;
	private String address;
	private Intent intentResult;
	private AppSharedPreference preference;
	private ProgressDialog mProgressDialog;
	private GeocodeSearch geocoderSearch;
	/**
	 * The text of the last search; it is returned as the address instead of any text taken from
	 * the geocode result.
	 */
	private String keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		preference = AppSharedPreference.getInstance();
		geocoderSearch = new GeocodeSearch(this);
		// Registered before any query can run, so every reply reaches onGeocodeSearched.
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The starting intent is reused to carry the result extras back to the caller.
		intentResult = getIntent();
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mHeadView = (HeaderView) findViewById(R.id.hv_select_address);
		mHeadView.setTitle(getResources().getString(R.string.select_address));
		mHeadView.setHeaderBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mEtAddress = (EditText) findViewById(R.id.et_select_address);
		mEtAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Exactly one icon shows: the delete icon while there is text, and the
				// current-location icon when the field is empty.
				if (mEtAddress.getText().toString().length() > 0) {
					mIvDelete.setVisibility(View.VISIBLE);
					mIvCurrent.setVisibility(View.GONE);
				} else {
					mIvDelete.setVisibility(View.GONE);
					mIvCurrent.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

		mIvDelete = (ImageView) findViewById(R.id.iv_select_address_delete);
		mIvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mEtAddress.setText("");
			}
		});

		mIvCurrent = (ImageView) findViewById(R.id.iv_select_address_current);
		mIvCurrent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty stored address leaves the field empty and shows the location-failed
				// hint.
				address = preference.getCurrentAddress();
				mEtAddress.setText(address);
				if (address.length() == 0) {
					Toast.makeText(
							SelectAddressActivity.this,
							getResources().getString(
									R.string.get_location_failed_to_setting),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.tv_select_address_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Trimming makes whitespace-only input count as empty, so it gets the
						// prompt toast instead of a query.
						keyWord = mEtAddress.getText().toString().trim();
						if (keyWord != null && keyWord.length() > 0) {
							getLatlon(keyWord);
						} else {
							Toast.makeText(
									SelectAddressActivity.this,
									getResources()
											.getString(
													R.string.input_address_to_search),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The dialog is closed before the result is checked, so it closes on every outcome.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		// Only rCode 0 counts as success; any other code, a null result or an empty list shows the
		// same error toast.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used; if the geocoder returns three, the first one's
				// coordinates are returned.
				GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
				double latitude = geocodeAddress.getLatLonPoint().getLatitude();// 纬度
				double longitude = geocodeAddress.getLatLonPoint().getLongitude();// 经度
				address = keyWord;// 地址
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", latitude);
				bundle.putDouble("longitude", longitude);
				bundle.putString("address", address);
				intentResult.putExtras(bundle);
				// The result is set before finish so the caller receives the extras.
				SelectAddressActivity.this.setResult(RESULTCODE, intentResult);
				finish();
			} else {
				Toast.makeText(
						SelectAddressActivity.this,
						getResources().getString(
								R.string.address_wrong_content),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(SelectAddressActivity.this,
					getResources()
							.getString(R.string.address_wrong_content),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 逆地理编码查询回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	/**
	 * 通过位置描述获取经纬度
	 */
	private void getLatlon(String address) {
		// The dialog is created once and reused on later searches.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.show();
		// The second argument is the query's city parameter, fixed to a constant; the answer comes
		// later through onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(address, "010");// 编码查询
		geocoderSearch.getFromLocationNameAsyn(query);// 异步查询
	}

}

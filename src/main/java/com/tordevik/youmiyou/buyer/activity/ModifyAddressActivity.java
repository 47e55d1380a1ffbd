/*
 * Lets the user pick an address and hands its latitude, longitude and text back to the launching
 * activity as the extras "latitude", "longitude" and "address" with result code RESULTCODE. Submit
 * works in one of two modes chosen by isPosition. By default the trimmed text is geocoded
 * asynchronously, and onGeocodeSearched returns the first match and finishes. Once the locate
 * button has been pressed, submit instead returns whatever the LocationUtil callback stored in the
 * fields. That callback also writes the fix to AppSharedPreference, which is where the
 * current-address button reads its text from.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.LocationUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.view.HeaderView;

/**
 * 获取地址
 */
public class ModifyAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener {

    public static final int RESULTCODE = 1;
    private HeaderView mHeadView;
    private Context mContext;
    /**
     * The Intent that started this activity; results are added to it as extras and it is handed to
     * setResult, so the caller gets its own Intent back with the extras added.
     */
    private Intent intentResult;
    private EditText mEtAddress;
    private ImageView clearIcon, mIvCurrent;
    private TextView submit;
    private ProgressDialog mProgressDialog;
    private String keyWord, address;
    private GeocodeSearch geocoderSearch;
    /**
     * These start at -1.0, so the position-mode submit check, which rejects latitudes at or below
     * zero, fails until a location fix fills them; failed geocodes set them to -1000, which that
     * check also rejects.
     */
    double addressLatitude = -1.0, addressLongitude = -1.0;//当前地点纬度和经度

    private AppSharedPreference preference;
    //根据定位还是搜索来获取提交的地址
    private boolean isPosition = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        mContext = this;
        preference = AppSharedPreference.getInstance();

        // The listener is registered here, before any search can start, because geocode results
        // arrive only through onGeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 获取抛送过来的Intent对象，并对控件进行初始化
        intentResult = getIntent();
        initView();
    }

    private void initView() {
        // 初始化头部
        mHeadView = (HeaderView) findViewById(R.id.hv_select_address);
        mHeadView.setTitle(getResources().getString(R.string.select_address));
        mHeadView.setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyAddressActivity.this.finish();
            }

        });
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        mEtAddress = (EditText) findViewById(R.id.address);
        // Shows the clear icon while there is text and the current-address icon while the box is
        // empty, so only one of them is visible at a time. clearIcon and mIvCurrent are assigned
        // further down, which works because this listener only runs on a later text change.
        mEtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEtAddress.getText().toString().length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                    mIvCurrent.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                    mIvCurrent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearIcon = (ImageView) findViewById(R.id.clear_icon);
        clearIcon.setOnClickListener(this);
        mIvCurrent = (ImageView) findViewById(R.id.iv_select_address_current);
        mIvCurrent.setOnClickListener(this);
        findViewById(R.id.locate_current_location).setOnClickListener(this);
    }

    /**
     * The progress dialog is cancelled first so it closes on both success and failure. When rCode
     * is 0 and there is at least one match, only the first entry is used, and its formatted
     * address replaces the typed text as the returned address. Otherwise the coordinates become
     * -1000 and the activity stays open.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addressLatitude = address.getLatLonPoint().getLatitude();//获取纬度
                addressLongitude = address.getLatLonPoint().getLongitude();//获取经度
                this.address = address.getFormatAddress();
                UtlsTools.showShortToast(mContext, "定位成功");
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", addressLatitude);
                bundle.putDouble("longitude", addressLongitude);
                bundle.putString("address", this.address);
                // Because the activity finishes here, a successful search returns its result
                // straight from this callback and not from onClick.
                intentResult.putExtras(bundle);
                ModifyAddressActivity.this.setResult(RESULTCODE, intentResult);
                ModifyAddressActivity.this.finish();
            } else {
                addressLatitude = -1000;
                addressLongitude = -1000;
                Toast.makeText(this, getResources().getString(R.string.address_wrong_content),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            addressLatitude = -1000;
            addressLongitude = -1000;
            Toast.makeText(this, getResources().getString(R.string.address_wrong_content),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    // 通过地址 搜索纬度和经度
    private void getLatlon(String name) {
        // The dialog is created once and reused, so repeated searches show the same instance.
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
        // The second argument is the city the geocoder searches in, so typed addresses are
        // resolved only within it.
        GeocodeQuery query = new GeocodeQuery(name, "北京市");
        geocoderSearch.getFromLocationNameAsyn(query);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_icon:// 清除
                mEtAddress.setText("");
                break;
            case R.id.iv_select_address_current:// 获取当前地址
                // Fills the box from the address saved by the last successful locate. An empty
                // saved value leaves the box empty, which brings back the current-address icon,
                // and shows a hint to enable location.
                address = preference.getCurrentAddress();
                mEtAddress.setText(address);
                if (address.length() == 0) {
                    UtlsTools.showShortToast(mContext, getResources().
                            getString(R.string.get_location_failed_to_setting));
                }
                break;
            case R.id.locate_current_location://定位当前位置
                // Switches submit to position mode before any fix has arrived, and nothing here
                // clears the flag again, so later submits skip geocoding.
                isPosition = true;
                LocationUtil locationUtil = LocationUtil.getInstance(mContext);
                // The fix arrives later in done(). If submit is pressed before that, it still sees
                // latitude -1.0 and shows the failure toast.
                locationUtil.setLocationDoneListener(new LocationUtil.LocationDoneListener() {
                    @Override
                    public void done(AMapLocation location) {
                        // An error code of 0 marks a successful fix; on failure the fields keep
                        // their previous values.
                        if (location != null && location.getAMapException().getErrorCode() == 0) {
                            //定位成功回调信息，设置相关消息
                            addressLatitude = location.getLatitude();//获取纬度
                            addressLongitude = location.getLongitude();//获取经度
                            address = location.getAddress();
                            preference.setCurrentLatitude(addressLatitude);
                            preference.setCurrentLongitude(addressLongitude);
                            preference.setCurrentAddress(address);
                            UtlsTools.showShortToast(mContext, "定位成功");
                        } else {
                            UtlsTools.showShortToast(mContext, "定位失败,请检查您的网络连接");
                        }
                    }
                });
                break;
            case R.id.submit:
                if (isPosition) {
                    // For example, the initial -1.0 gives -1.0 <= 0, so submit stops here with a
                    // toast and the activity stays open.
                    if (addressLatitude <= 0){
                        UtlsTools.showShortToast(mContext, "定位失败,请检查您的网络连接");
                        break;
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putDouble("latitude", addressLatitude);
                    bundle2.putDouble("longitude", addressLongitude);
                    bundle2.putString("address", address);
                    intentResult.putExtras(bundle2);
                    ModifyAddressActivity.this.setResult(RESULTCODE, intentResult);
                    ModifyAddressActivity.this.finish();
                } else {
                    // In search mode the trimmed text must pass CheckUtil's non-empty check before
                    // the asynchronous geocode starts.
                    keyWord = UtlsTools.editTrim(mEtAddress);
                    if (CheckUtil.checkNotNull(keyWord)) {
                        getLatlon(keyWord);
                    } else {
                        UtlsTools.showShortToast(mContext, getResources().getString(
                                R.string.input_address_to_search));
                    }
                }
                break;
            default:
                break;
        }
    }
}

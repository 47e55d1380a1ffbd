/*
 * Builds the side navigation drawer and routes its taps: plain items are highlighted and swap the
 * main content through the application-held main activity, and the header, share, call and
 * feedback entries start other activities. The fragment registers itself with the application in
 * onCreate so other code can reach it. Login state is read from the shared preference instance on
 * every resume and after each item switch, and it decides both the header text and whether a tap
 * is sent to the address screen instead. Views and the preference reference are assigned in
 * onCreateView, so updatePhoneNum and selectItem need that to have run first.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.FansDetailActivity;
import com.tordevik.youmiyou.buyer.activity.FeedbackActivity;
import com.tordevik.youmiyou.buyer.activity.SetAddressActivity;
import com.tordevik.youmiyou.buyer.activity.WebViewActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.util.StringUtil;

/**
 * desc   : 主页左侧 导航
 */
public class LeftFragment extends Fragment implements View.OnClickListener {

    /**
     * Id of the last item passed through selectItem, or 0 before any; it is what keeps a repeated
     * tap on the same item from rebuilding the content.
     */
    private int currentItemId;

    private LinearLayout mLayoutShopping;//购物
    private LinearLayout mLayoutOrder;//我的订单
    private LinearLayout mLayoutShare;//分享
    private LinearLayout mLayoutCoupon;//我的优惠券
    private LinearLayout mLayoutCvs;//便利店
    private LinearLayout mLayoutSetting;//设置

    private TextView mTvVipDesc;// 再**元,可得vip权益
    private ImageView mIvVip;
    private TextView mTvPhone;

    private ImageView mIvShopping;
    private TextView mTvShoping;

    private ImageView mIvOrder;
    private TextView mTvOrder;

    private ImageView mIvCoupon;
    private TextView mTvCoupon;

    private ImageView mIvCvs;
    private TextView mTvCvs;

    private ImageView mIvSetting;
    private TextView mTvSetting;

    private ImageView mIvShare;
    private TextView mTvShare;

    /**
     * Assigned in onCreateView, not in onCreate, so it is null until the view exists;
     * updatePhoneNum and onClick both read it.
     */
    AppSharedPreference reference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets other code reach this drawer through the application class, for example to call
        // updatePhoneNum or selectItem.
        YoumiyouApplication.setLeftFragment(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left, null);
        mTvPhone = (TextView) view.findViewById(R.id.tv_left_phone);

        View llHeader = view.findViewById(R.id.ll_left_header);
        llHeader.setOnClickListener(this);
        mIvVip = (ImageView) view.findViewById(R.id.iv_left_vip);
        mTvVipDesc = (TextView) view.findViewById(R.id.tv_left_vip_desc);

        View callCsBtn = view.findViewById(R.id.tv_left_call_cs);
        callCsBtn.setOnClickListener(this);
        View feedbackBtn = view.findViewById(R.id.tv_left_feedback);
        feedbackBtn.setOnClickListener(this);

        //购物页面
        mLayoutShopping = (LinearLayout) view.findViewById(R.id.ll_left_shopping);
        mLayoutShopping.setOnClickListener(this);

        //我的订单
        mLayoutOrder = (LinearLayout) view.findViewById(R.id.ll_left_my_order);
        mLayoutOrder.setOnClickListener(this);

        //分享啦
        mLayoutShare = (LinearLayout) view.findViewById(R.id.ll_left_share);

        //我的优惠券
        mLayoutCoupon = (LinearLayout) view.findViewById(R.id.ll_left_my_coupon);
        mLayoutCoupon.setOnClickListener(this);

        //便利店
        mLayoutCvs = (LinearLayout) view.findViewById(R.id.ll_left_my_cvs);
        mLayoutCvs.setOnClickListener(this);

        //设置页面
        mLayoutSetting = (LinearLayout) view.findViewById(R.id.ll_left_setting);
        mLayoutSetting.setOnClickListener(this);

        // The share row gets its listener here, after the other rows, but it is handled in onClick
        // like them.
        mLayoutShare.setOnClickListener(this);

        mIvShopping = (ImageView) view.findViewById(R.id.iv_left_shopping);
        mTvShoping = (TextView) view.findViewById(R.id.tv_left_shopping);

        mIvOrder = (ImageView) view.findViewById(R.id.iv_left_my_order);
        mTvOrder = (TextView) view.findViewById(R.id.tv_left_my_order);

        mIvSetting = (ImageView) view.findViewById(R.id.iv_left_setting);
        mTvSetting = (TextView) view.findViewById(R.id.tv_left_setting);

        mIvCoupon = (ImageView) view.findViewById(R.id.iv_left_my_coupon);
        mTvCoupon = (TextView) view.findViewById(R.id.tv_left_my_coupon);

        mIvCvs = (ImageView) view.findViewById(R.id.iv_left_my_cvs);
        mTvCvs = (TextView) view.findViewById(R.id.tv_left_my_cvs);

        mIvShare = (ImageView) view.findViewById(R.id.iv_left_share);
        mTvShare = (TextView) view.findViewById(R.id.tv_left_share);


        //默认选项
        mLayoutShopping.setBackgroundResource(R.color.high_half_transparent);
        mIvShopping.setImageResource(R.drawable.shopping_icon_p);
        mTvShoping.setTextColor(getResources().getColor(R.color.green));

        // The shopping highlight is set directly above without touching currentItemId, so it stays
        // 0 and the first selectItem call for any item, shopping included, passes its check.
        reference = AppSharedPreference.getInstance();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on each return to this screen, so a login done in another activity
        // shows at once.
        updatePhoneNum();
    }

    /**
     * 更新登录状态
     */
    public void updatePhoneNum() {
        // When logged out, mTvVipDesc keeps its current text and visibility; only the VIP icon is
        // hidden and the phone line becomes the quick login string.
        if (reference.isLogin()) {
            String phone = reference.getPhoneNum();
            boolean isFans = reference.isFans();
            float vipDistance = reference.getFansDistance();
            if (!isFans) {
                // A float joined to a string prints "0.0" for zero, so zero gets its own literal
                // text; for 12.5 the else branch gives "再消费12.5元可得米友特权".
                String desc = vipDistance == 0 ? "再消费0元可得米友特权" : "再消费" + vipDistance + "元可得米友特权";
                mTvVipDesc.setText(desc);
            }

            mTvPhone.setText(phone);
            mIvVip.setVisibility(View.VISIBLE);
            // Fans see the yes icon and no distance text; others see the no icon with the text set
            // just above.
            mIvVip.setImageResource(isFans ? R.drawable.icon_vip_yes : R.drawable.icon_vip_no);
            mTvVipDesc.setVisibility(isFans ? View.GONE : View.VISIBLE);
        } else {
            mIvVip.setVisibility(View.GONE);
            mTvPhone.setText(getResources().getString(R.string.quick_login));
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_left_header:
                // Login is judged here by the header text that updatePhoneNum wrote, not by the
                // uid, so this check only works while the quick login string is exactly what was
                // set there (trimmed).
                if (mTvPhone.getText().toString().trim().equals(getResources().getString(R.string.quick_login))) {
                    intent = new Intent(getActivity(), SetAddressActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), FansDetailActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.ll_left_shopping:// 购物页面
                selectItem(R.id.ll_left_shopping);
                break;
            case R.id.ll_left_my_order:// 我的订单
                // An empty uid counts as logged out; the order, coupon, convenience store and
                // share entries all send such users to SetAddressActivity instead of opening their
                // page.
                if (StringUtil.isEmpty(reference.getUid())) {
                    intent = new Intent(getActivity(), SetAddressActivity.class);
                    startActivity(intent);
                } else {
                    selectItem(R.id.ll_left_my_order);
                }
                break;
            case R.id.ll_left_my_coupon:// 我的优惠券
                if (StringUtil.isEmpty(reference.getUid())) {
                    intent = new Intent(getActivity(), SetAddressActivity.class);
                    startActivity(intent);
                } else {
                    selectItem(R.id.ll_left_my_coupon);
                }
                break;
            case R.id.ll_left_my_cvs:// 便利店
                if (StringUtil.isEmpty(reference.getUid())) {
                    intent = new Intent(getActivity(), SetAddressActivity.class);
                    startActivity(intent);
                } else {
                    selectItem(R.id.ll_left_my_cvs);
                }
                break;
            case R.id.ll_left_share:// 分享
                if (StringUtil.isEmpty(reference.getUid())) {
                    intent = new Intent(getActivity(), SetAddressActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.paid_to_share));
                    // Only the part of the uid before the first colon goes into the share URL: a
                    // uid "123:abc" gives "123", and one with no colon is used whole.
                    intent.putExtra("url", StringUtil.format(AppUrl.PRICE_TO_SHARE,
                            reference.getUid().split("[:]")[0]));
                    intent.putExtra("is_intercept", true);
                    startActivity(intent);
                }
                break;
            case R.id.ll_left_setting:// 设置
                selectItem(R.id.ll_left_setting);
                break;
            case R.id.tv_left_call_cs:// 联系客服, as SettingFrame's contact_us
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
                break;
            case R.id.tv_left_feedback:// 意见反馈, as SettingFrame's feedback
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
        }
    }

    public void selectItem(int id) {
        // Tapping the item already shown does nothing, not even a header refresh.
        if (currentItemId != id) {
            currentItemId = id;
            // 每次点击都重置一遍按钮(相当于所有按钮状态为未选取状态),然后设置选中的按钮,可以有效减少代码
            initItems();
            // initItems has just reset every row to its selector look, so each case only needs to
            // apply the pressed look to its own row before swapping the content.
            switch (id) {
                case R.id.ll_left_shopping:// 购物页面
                    mLayoutShopping.setBackgroundResource(R.color.high_half_transparent);
                    mIvShopping.setImageResource(R.drawable.shopping_icon_p);
                    mTvShoping.setTextColor(getResources().getColor(R.color.green));
                    MainFragment main = new MainFragment();
                    // Only the shopping item passes true as the third argument; the integer is an
                    // id chosen per item and handed on to switchContent.
                    YoumiyouApplication.getMainActivity().switchContent(main, 301, true);
                    break;
                case R.id.ll_left_my_order:// 我的订单
                    mLayoutOrder.setBackgroundResource(R.color.high_half_transparent);
                    mIvOrder.setImageResource(R.drawable.order_icon_p);
                    mTvOrder.setTextColor(getResources().getColor(R.color.green));
                    YoumiyouApplication.getMainActivity().switchContent(new MyOrderFragment(), 302, false);
                    break;
                case R.id.ll_left_my_coupon:// 我的优惠券
                    mLayoutCoupon.setBackgroundResource(R.color.high_half_transparent);
                    mIvCoupon.setImageResource(R.drawable.coupon_icon_p);
                    mTvCoupon.setTextColor(getResources().getColor(R.color.green));
                    YoumiyouApplication.getMainActivity().switchContent(new MyCouponFragment(), 304, false);
                    break;
                case R.id.ll_left_my_cvs: // 便利店
                    mLayoutCvs.setBackgroundResource(R.color.high_half_transparent);
                    mIvCvs.setImageResource(R.drawable.cvs_icon_p);
                    mTvCvs.setTextColor(getResources().getColor(R.color.green));
                    YoumiyouApplication.getMainActivity().switchContent(new MyCvsFragment(), 305, false);
                    break;
                case R.id.ll_left_setting:// 设置
                    mLayoutSetting.setBackgroundResource(R.color.high_half_transparent);
                    mIvSetting.setImageResource(R.drawable.main_icon_setting_down);
                    mTvSetting.setTextColor(getResources().getColor(R.color.green));
                    YoumiyouApplication.getMainActivity().switchContent(new SettingFrame(), 307, false);
                    break;
            }
            // Refreshes the header after each switch so it matches the current login state.
            updatePhoneNum();
        }
    }

    /**
     * 初始化按钮
     */
    private void initItems() {
        // Puts all six rows, share included, back to their selector drawables and colour lists so
        // they react to press state again; selectItem then marks one row as chosen.
        mLayoutShopping.setBackgroundResource(R.drawable.transparent_higt_half_selector);
        mIvShopping.setImageResource(R.drawable.shopping_icon_selector);
        mTvShoping.setTextColor(getResources().getColorStateList(R.drawable.my_radiobutton_textcolor_selector));

        mLayoutCoupon.setBackgroundResource(R.drawable.transparent_higt_half_selector);
        mIvCoupon.setImageResource(R.drawable.coupon_icon_selector);
        mTvCoupon.setTextColor(getResources().getColorStateList(R.drawable.my_radiobutton_textcolor_selector));

        mLayoutCvs.setBackgroundResource(R.drawable.transparent_higt_half_selector);
        mIvCvs.setImageResource(R.drawable.cvs_icon_selector);
        mTvCvs.setTextColor(getResources().getColorStateList(R.drawable.my_radiobutton_textcolor_selector));

        mLayoutOrder.setBackgroundResource(R.drawable.transparent_higt_half_selector);
        mIvOrder.setImageResource(R.drawable.order_icon_selector);
        mTvOrder.setTextColor(getResources().getColorStateList(R.drawable.my_radiobutton_textcolor_selector));

        mLayoutSetting.setBackgroundResource(R.drawable.transparent_higt_half_selector);
        mIvSetting.setImageResource(R.drawable.main_icon_setting_selector);
        mTvSetting.setTextColor(getResources().getColorStateList(R.drawable.my_radiobutton_textcolor_selector));

        mLayoutShare.setBackgroundResource(R.drawable.transparent_higt_half_selector);
        mIvShare.setImageResource(R.drawable.share_icon_selector);
        mTvShare.setTextColor(getResources().getColorStateList(R.drawable.my_radiobutton_textcolor_selector));
    }

}

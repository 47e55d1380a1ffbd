/*
 * Wraps one private SharedPreferences file behind an eagerly created singleton, with typed getters
 * and setters for user, location, shop, payment and first-run values plus generic key access.
 * Every setter writes through the shared editor and calls commit, so each change is written
 * synchronously before the setter returns. Getters read straight from the preferences and fall
 * back to a fixed default, such as an empty string, when the key was never set.
 */
package com.tordevik.youmiyou.buyer.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;

public class AppSharedPreference {

    /**
     * Static and used by all setters; it is created in the constructor from the same preferences
     * that the getters read.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Built during class initialization, so the application context from YoumiyouApplication must
     * already be available when this class is first used.
     */
    private static AppSharedPreference mInstance = new AppSharedPreference();
    private static final String IS_FIRST_TIME = "is_first_time";
    private static final String UID = "uid";
    private static final String APPSHARED_NAME = "youmiyou_preference";
    private static final String IS_FANS = "is_fans";
    private static final String PHONE_NUM = "phonenum";
    private static final String DEALERID = "dealerId";
    private static final String CURRENT_LATITUDE = "current_latitude";
    private static final String CURRENT_LONGITUDE = "current_longitude";
    private static final String CURRENT_ADDRESS = "current_address";
    private static final String CURRENT_SHOP_ID = "current_shop_id";
    private static final String LAST_ADDRESS = "last_address";
    private static final String IS_HIDDEN_EVENT = "is_hidden_event";
    private static final String IS_SHOP_SELECTED = "is_shop_selected";
    private static final String LAST_PAY_CHANNEL = "last_pay_channel";
    private static final String IS_TEACH_SHOWED = "is_teach_showed";
    private static final String FANS_DETAIL_URL = "fans_detail_url";
    private static final String FANS_DISTANCE = "fans_distance";
    private SharedPreferences mPreferences;

    /**
     * Opens the preferences file in private mode and creates the shared editor; it runs once, to
     * build mInstance.
     */
    private AppSharedPreference() {
        if (mPreferences == null) {
            mPreferences = YoumiyouApplication.getContext()
                    .getSharedPreferences(APPSHARED_NAME, Context.MODE_PRIVATE);
            editor = mPreferences.edit();
        }
    }

    public static AppSharedPreference getInstance() {
        return mInstance;
    }

    public String getFansDetailUrl() {
        return mPreferences.getString(FANS_DETAIL_URL, "");
    }

    public void setFansDetailUrl(String fansDetailUrl) {
        editor.putString(FANS_DETAIL_URL, fansDetailUrl).commit();
    }

    public float getFansDistance() {
        return mPreferences.getFloat(FANS_DISTANCE, 100);

    }

    public void setFansDistance(float fansDistance) {
        editor.putFloat(FANS_DISTANCE, fansDistance).commit();
    }

    /**
     * Subtracts pay from the stored distance, starting from 100 when nothing is stored, with no
     * lower bound: a stored 20 and a pay of 30 leave -10.
     */
    public void updateFansDistance(float pay) {
        float currentDistance = mPreferences.getFloat(FANS_DISTANCE, 100f);
        float newDistance = currentDistance - pay;
        editor.putFloat(FANS_DISTANCE, newDistance).commit();
    }

    public void setCurrentLatitude(double currentLatitude) {
        editor.putString(CURRENT_LATITUDE, Double.toString(currentLatitude)).commit();
    }

    public double getCurrentLatitude() {
        // Stored as a string and parsed back. The default is -1 when no value was stored.
        return Double.parseDouble(mPreferences.getString(CURRENT_LATITUDE, "-1"));
    }

    public void setCurrentLongitude(double currentLongitude) {
        editor.putString(CURRENT_LONGITUDE, Double.toString(currentLongitude)).commit();

    }

    /**
     * Uses the same string round-trip as latitude; parseDouble throws NumberFormatException if the
     * stored text is not a number.
     */
    public double getCurrentLongitude() {
        return Double.parseDouble(mPreferences.getString(CURRENT_LONGITUDE, "-1"));

    }

    public String getCurrentAddress() {
        return mPreferences.getString(CURRENT_ADDRESS, "");
    }

    public void setCurrentAddress(String currentAddress) {
        editor.putString(CURRENT_ADDRESS, currentAddress).commit();

    }

    /**
     * Stores a dealer id as the current shop; CartCache.getCurrentShopCart reads this key to
     * choose the cart.
     */
    public void setCurrentShopId(String dealerId) {
        editor.putString(CURRENT_SHOP_ID, dealerId).commit();

    }

    public String getCurrentShopId() {
        return mPreferences.getString(CURRENT_SHOP_ID, "");
    }

    public void setLastAddress(int id) {
        editor.putInt(LAST_ADDRESS, id).commit();
    }

    public int getLastAddress() {
        return mPreferences.getInt(LAST_ADDRESS, 0);

    }


    public boolean isHiddenEvent() {
        return mPreferences.getBoolean(IS_HIDDEN_EVENT, false);
    }

    public void setIsHiddenEvent(boolean isHidden) {
        editor.putBoolean(IS_HIDDEN_EVENT, isHidden).commit();

    }

    /**
     * An unset value counts as selected, so this returns true until a setter stores false.
     */
    public boolean isShopSelected() {
        return mPreferences.getBoolean(IS_SHOP_SELECTED, true);
    }

    public void setIsShopSelected(boolean isSelected) {
        editor.putBoolean(IS_SHOP_SELECTED, isSelected).commit();
    }

    /**
     * Any value other than "wx", "alp" or "cash" is treated as "wx", and that includes an empty
     * or never-set value.
     */
    public String getLastPayChannel() {
        String channel = mPreferences.getString(LAST_PAY_CHANNEL, "");
        if (!channel.equals("wx")) {
            if (!channel.equals("alp") && !channel.equals("cash")) {
                channel = "wx";
            }
        }
        return channel;
    }

    /**
     * Any string is stored as given; mapping it to a known channel happens only when it is read.
     */
    public void setLastPayChannel(String channel) {
        editor.putString(LAST_PAY_CHANNEL, channel).commit();
    }

    public boolean isTeachShowed() {
        return mPreferences.getBoolean(IS_TEACH_SHOWED, false);
    }

    public void setTeachShowed(boolean isShowed) {
        editor.putBoolean(IS_TEACH_SHOWED, isShowed).commit();
    }

    public String getUid() {
        String uid = mPreferences.getString(UID, "");
        return uid;
    }

    public void setUid(String uid) {
        editor.putString(UID, uid).commit();
    }

    /**
     * Login state comes from the uid alone: any non-empty stored uid counts as logged in, and
     * setUid with an empty string logs out.
     */
    public boolean isLogin() {
        String uid = mPreferences.getString(UID, "");
        return uid.length() > 0;
    }

    public boolean isFans() {
        return mPreferences.getBoolean(IS_FANS, false);
    }

    public void setIsFans(boolean isFans) {
        editor.putBoolean(IS_FANS, isFans).commit();

    }

    public void setPhoneNum(String phoneNum) {
        editor.putString(PHONE_NUM, phoneNum).commit();

    }

    public String getPhoneNum() {
        return mPreferences.getString(PHONE_NUM, "");

    }

    public void setDealerId(String dealerId) {
        editor.putString(DEALERID, dealerId).commit();

    }

    public String getDealerId() {
        return mPreferences.getString(DEALERID, "");
    }


    public boolean isFirstTime() {
        return mPreferences.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * There is no setter back to true; deleteValue clears every key, after which isFirstTime
     * returns true again.
     */
    public void setIsNotFirstTime() {
        editor.putBoolean(IS_FIRST_TIME, false).commit();
    }

    /**
     * Clears every key in this file, not just the user values, so flags such as the first-run and
     * teaching flags return to their defaults too.
     */
    public void deleteValue() {
        editor.clear().commit();
    }


    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    /**
     * The Boolean is unboxed, so a null value throws NullPointerException.
     */
    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    /**
     * The generic getters use their own defaults (empty string, 0, and true for booleans), which
     * differ from typed flags such as isFans that default to false.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, true);
    }
}

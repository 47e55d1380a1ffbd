package com.tordevik.youmiyou.buyer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 工具类
 *
 */
public class UtlsTools {
	private static String TAG = "UtlsTools";
	
	/**
	 *	获取屏幕高
	 * 
	 * @param mContext
	 * @return
	 */
	public static int gethigh(Context mContext) {
		// mContext must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity ac = (Activity) mContext;
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}
	
	/**
	 *	获取屏幕宽 
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getwidth(Context mContext) {
		Activity ac = (Activity) mContext;
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;

	}
	
	
	/**
	 * 检查EditText
	 * 
	 * @param context
	 * @param et 检查内容
	 * @param str 提示语
	 * @return
	 */
	public boolean checkEditTextNotNull(Context context, EditText et, String str){
		boolean res = false;
		// Returns true when CheckUtil accepts the text; otherwise shows str as a long toast and
		// returns false.
		if (CheckUtil.checkNotNull(et.getText() + "")) {
			res = true;
		} 
		else {
			showLongToast(context, str);
			res = false;
		}
		
		return res;
	}
	
	/**
	 * 获取DENSITY
	 * @param context Activity
	 * @return float
	 */
	public static float getDensity(Activity context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}
	
	/**
	 * 获取DENSITY
	 * @param mContext Context
	 * @return float
	 */
	public static float getDensity(Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * 按屏幕密度换算（数值乘以density）
	 * @param context Activity
	 * @param dpValue 数值
	 * @return int
	 */
	public static int dip2px(Activity context, float dpValue) {
		float scale = getDensity(context);
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative values, e.g.
		// 7dp at density 1.5 gives 10.5 + 0.5 = 11.
		return (int) ((dpValue * scale) + 0.5f);
	}
	/**
	 * 按屏幕密度换算（数值乘以density）
	 * @param context Context
	 * @param dpValue 数值
	 * @return int
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = getDensity(context);
		return (int) ((dpValue * scale) + 0.5f);
	}
	
	/**
	 * 是否允许2G/3G加载
	 * 
	 * @param context
	 * @return
	 */
	public static boolean Allow2G3GLoad(Context context) {
		boolean res = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null;
		if(conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

		// Returns false only while the mobile network is CONNECTED; a device with no mobile
		// network, or one that is disconnected or connecting, gets true.
		if(NetworkInfo.State.CONNECTED == mobile)
			res = false;
		else
			res = true;
		
		return res;
	}
	
	public static boolean isWifiActive(Context icontext) {  
	    Context context = icontext.getApplicationContext();  
	    ConnectivityManager connectivity = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    if (connectivity != null) {  
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();  
	        if (info != null) {  
	            for (int i = 0; i < info.length; i++) {  
	                // The type name is compared case-sensitively with "WIFI"; the first connected
	                // match returns true.
	                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {  
	                    return true;  
	                }  
	            }  
	        }  
	    }  
	    return false;  
	}  
	
	/**
	 * 跳到Activity
	 * 
	 * @param context 源
	 * @param cla 目标
	 */
	public static void IntentToActivity(Context context, Class cla) {
		Intent intent = new Intent(context, cla);
		context.startActivity(intent);
	}
	
	/**
	 * Toast提示
	 * @param context Context
	 * @param msg String
	 */
	public static void showLongToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Toast提示
	 * @param context Context
	 * @param msg String
	 */
	public static void showShortToast(Context context, CharSequence msg) {
		// Only the short toast also writes the message to the debug log.
		Log.d(TAG, "the msg is :" + msg);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 整形转化为浮点数并校正位数
	 * @param numerator 分子
	 * @param denominator 分母
	 * @param scale 小数位数
	 * @return float
	 */
	public static float intToFloat(float numerator,float denominator,int scale){
		// A zero denominator gives Infinity or NaN, which new BigDecimal rejects with
		// NumberFormatException. Example: 2 / 3 with scale 2 gives 0.67.
		float quotient = numerator/denominator;
		return new BigDecimal(quotient).setScale(scale,
				BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 米数转换为千米字符串
	 *
	 * @param mi 米
	 * @return 带单位的千米字符串
	 */
	public static String getKilometers(Integer mi) {
		DecimalFormat df2;
		double kilometer;
		// mi is unboxed here, so null throws NullPointerException. Above 1000 m, 1500 gives
		// "1.50千米". Up to 1000 m, "0.00" keeps the leading zero, so 500 gives "0.50千米".
		if (mi > 1000) {
			df2 = new DecimalFormat("###.00");
			kilometer = mi / (1000.0);
			return df2.format(kilometer) + "千米";
		}
		df2 = new DecimalFormat("0.00");
		kilometer = mi / (1000.0);
		return df2.format(kilometer) + "千米";
	}
	
	/**
	 * 过滤掉EditText前后空格的方法
	 * 
	 * @param edt 传入参数
	 * @return 返回去除前后空格的字符串
	 */
	public static String editTrim(EditText edt) {
		// String.trim removes only characters up to U+0020, so a full-width space (U+3000) is
		// kept.
		String text = edt.getText()+"";
		text = text.trim();
		return text;
	}
	/**
	 * 过滤掉TextView前后空格的方法
	 * 
	 * @param tv 传入参数
	 * @return 返回去除前后空格的字符串
	 */
	public static String textTrim(TextView tv) {
		String text = tv.getText()+"";
		text = text.trim();
		return text;
	}
}

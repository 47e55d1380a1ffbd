/*
 * Builds a dialog anchored to the bottom of the screen from a given layout, and appends rows of
 * text buttons into that layout's groups container. The constructor sets the content and window
 * size, so addButton and setCancelButton work only after it and need the layout to contain the
 * groups and cancel views.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

public class CustomDialogBottom extends Dialog{

	 private static int default_width = 250; //默认宽度   
	 /**
	  * Default height in dp; the constructor multiplies it by screen density, so at density 3 it
	  * becomes 510 px.
	  */
	 private static int default_height = 170;//默认高度 
	 private LinearLayout groups;
	 
	 private Context context;

	 
	public CustomDialogBottom(Context context,int layout,int style) {
		this(context, default_width, default_height, layout, style);

	}
	
	@SuppressLint("InflateParams")
	public void addButton(String name,View.OnClickListener listener,boolean isShowLine){
		View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog_item, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(name);
		title.setOnClickListener(listener);
		
		TextView line = (TextView) v.findViewById(R.id.line);
		if(isShowLine){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		
		groups.addView(v);
	}
	
	public void setCancelButton(String name,View.OnClickListener listener){
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setText(name);
		cancel.setOnClickListener(listener);
	}

	public CustomDialogBottom(Context context, int width, int height,
			int layout, int style) {

		super(context, style);
		this.context = context;
		// set content
		setContentView(layout);
		// Looked up right after setContentView, which must come first for the view to be found.
		groups = (LinearLayout) findViewById(R.id.groups);
		
		// set window params
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// set width,height by density and gravity
		float density = getDensity(context);
		// The width comes from UtlsTools.getwidth, while the height is converted from dp.
		params.width = UtlsTools.getwidth(context);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(params);
		//设置Dialog 显示在底部
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogBottomStyle);
	}

	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
}

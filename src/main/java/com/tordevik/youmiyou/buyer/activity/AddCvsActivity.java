/*
 * Runs a convenience-store search screen: a search fragment fills the content area, and the
 * header's search bar drives it. Tapping search trims the query and adds a result fragment on top.
 * The back icon pops that result fragment, or closes the screen when the search fragment is
 * showing. Every close goes through finish, which picks the result code from flag and, when flag
 * is false, attaches id.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.fragment.FrameActivity;
import com.tordevik.youmiyou.buyer.fragment.FrameFragment;
import com.tordevik.youmiyou.buyer.fragment.SearchFrament;
import com.tordevik.youmiyou.buyer.fragment.SearchResultFragment;
import com.tordevik.youmiyou.buyer.listener.CvsSearchTextWatcher;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.view.HeaderView;

/**
 * 便利店搜索
 *
 */
public class AddCvsActivity extends FrameActivity implements View.OnClickListener {
	
	/**
	 * Extra key read from the launching intent and passed on unchanged in the search fragment's
	 * arguments.
	 */
	public static final String FROM = "from";
	private String from;
	
	public static final int RESULTCODE = 7;
	
	public static final String IDS = "ids";
	public static final String ADDRESS = "address";
	
	/**
	 * Returned under the "updateid" extra. It stays null unless setId was called before finishing.
	 */
	public String id;
	
	private TextView search;
	private ImageView back;
	public EditText edtSearchText;
	public ImageView clearIcon;
	private LinearLayout content;
	
	private String searchText;
	
	/**
	 * Back-stack tag for the first search fragment, which is the class's simple name.
	 */
	private static final String stack = AddCvsActivity.class.getSimpleName();
	
	public static final int TO_FRAGMENT_RESULTCODE = 9;
	
	/**
	 * 为 false 时，finish 返回 RESULTCODE 并带回 id，否则返回 TO_FRAGMENT_RESULTCODE
	 */
	private boolean flag = true;

	private HeaderView headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cvs);
		
		initView();
		
		// The fragment is added after initView, so the header views already exist when it
		// attaches.
		SearchFrament frament = new SearchFrament();
		Bundle bundle = new Bundle();
		from = getIntent().getStringExtra(FROM);
		bundle.putString(FROM, from);
		frament.setArguments(bundle);
		
		addFragment(R.id.content, frament, stack);
		
	}

	private void initView() {
		
		headerView = (HeaderView) findViewById(R.id.ac_feedback);
		content = (LinearLayout) findViewById(R.id.content);
		
		edtSearchText = (EditText) findViewById(R.id.search_text);
		clearIcon = (ImageView) findViewById(R.id.clear_icon);
		search = (TextView) findViewById(R.id.search);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		search.setOnClickListener(this);
		edtSearchText.addTextChangedListener(new CvsSearchTextWatcher(this));
		headerView.setTitle(getResources().getString(R.string.select_your_shop));
		//设置返回按钮监听事件
		headerView.setHeaderBackClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				AddCvsActivity.this.finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			// Only an exact SearchResultFragment class match pops the fragment, so a subclass
			// would finish the screen instead.
			FrameFragment f = (FrameFragment)getSupportFragmentManager().findFragmentById(R.id.content);
			if(f.getClass() == SearchResultFragment.class){
				//如果是在搜索结果界面，就直接回到搜索界面，否则就直接finish
				closeFragment(SearchResultFragment.STACK);
			}else{
				finish();
			}
			break;
		case R.id.clear_icon:
			edtSearchText.setText("");
			break;
		case R.id.search:
			searchText = UtlsTools.editTrim(edtSearchText);
			// A query that fails the check shows a toast and returns before any fragment is added.
			if(!CheckUtil.checkNotNull(searchText)){
				UtlsTools.showShortToast(this, "搜索条件不能为空");
				return;
			}
			
			// Each search adds a new result fragment under the same stack tag and passes the
			// trimmed text under the "search" key.
			SearchResultFragment resultFragment = new SearchResultFragment();
			Bundle bundle = new Bundle();
			bundle.putString("search", searchText);
			resultFragment.setArguments(bundle);
			
			addFragment(R.id.content, resultFragment, SearchResultFragment.STACK);
			
			break;
		default:
			break;
		}

		
	}
    
    public void setFlag(boolean flag) {
		
    	this.flag = flag;
    	
	}
    
    public void setId(String id) {
    	
    	this.id = id;
    	
    }
    
    /**
     * 退出Activity
     */
    @Override
    public void finish() {
		
    	if (!flag) {
			
    		// The launching intent is reused as the result, so the caller gets its own extras back
    		// plus "updateid".
    		Intent intent = getIntent();
    		intent.putExtra("updateid", id);
    		setResult(RESULTCODE, intent);
    		
		}else {
			
			Intent intent  = getIntent();
			setResult(TO_FRAGMENT_RESULTCODE, intent);
			
		}
		
    	super.finish();
		
	}
    
    /**
     * 是否清空Fragment栈
     */
    @Override
    public boolean isCleanStack() {

        return false;

    }

}

/*
 * Runs a search screen: onCreate places a SearchFrament in the content container, handing it the
 * launching intent's extras, and the search button stacks a SearchResultFragment on top with the
 * trimmed query under the key "search". The back icon pops that result fragment when it is the one
 * showing and otherwise finishes the activity. A CvsSearchTextWatcher is attached to the search
 * box and given this activity, whose edtSearchText, clearIcon and id are public for such
 * collaborators. When setFlag(true) has been called, finish hands the launching intent back to the
 * caller with result code 8.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ChooseCvsActivity extends FrameActivity implements OnClickListener {
    public static final String ADDRESS = "address";
    public static final String FROM = "from";
    public static final String IDS = "ids";
    /**
     * Back-stack tag for the initial search fragment, taken from the simple class name.
     */
    private static final String stack = ChooseCvsActivity.class.getSimpleName();
    private HeaderView headerView;
    private LinearLayout content;
    public EditText edtSearchText;
    public ImageView clearIcon;
    private TextView search;
    private ImageView back;
    private String searchText;
    public String id;

    /**
     * Stays false unless setFlag(true) is called, so by default finish reports no result.
     */
    private boolean flag = false;
    private String from;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cvs);
        initView();
        SearchFrament searchFragment = new SearchFrament();
        // getExtras returns null when the intent carries no extras, and the fragment then gets no
        // arguments.
        Bundle bundle = getIntent().getExtras();
        searchFragment.setArguments(bundle);
        this.addFragment(R.id.content, searchFragment, stack);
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
        headerView.setHeaderBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                searchText = UtlsTools.editTrim(edtSearchText);
                // When CheckUtil rejects the trimmed text, only a short toast is shown and no
                // fragment is added.
                if (!CheckUtil.checkNotNull(searchText)) {
                    UtlsTools.showShortToast(this, "搜索条件不能为空");
                } else {
                    SearchResultFragment searchResult = new SearchResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", searchText);
                    searchResult.setArguments(bundle);
                    addFragment(R.id.content, searchResult, SearchResultFragment.STACK);
                }
                break;
            case R.id.clear_icon:
                edtSearchText.setText("");
                break;
            case R.id.back:
                // The fragment currently in the content container decides what back does; the
                // exact-class comparison means any other fragment, subclasses included, ends the
                // activity.
                FrameFragment f = (FrameFragment) getSupportFragmentManager().findFragmentById(R.id.content);
                if (f.getClass() == SearchResultFragment.class) {
                    closeFragment(SearchResultFragment.STACK);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public static final int RESULTCODE = 8;

    @Override
    public void finish() {
        if (flag) {
            Intent it = getIntent();
            // The launching intent itself is returned, so the caller gets back the extras it sent
            // plus anything put on this intent since.
            setResult(RESULTCODE, it);
        }
        super.finish();
    }

    @Override
    public boolean isCleanStack() {
        return false;
    }
}

/*
 * Lists the user's subscriptions page by page from UserRepertory and filters each page on the
 * device by a search keyword. A search or pull-to-refresh resets paging, clears the adapter and
 * reloads. requestGen is a generation counter that drops responses belonging to a list that has
 * since been reset. The text watcher only toggles the clear icon; the filter changes only when a
 * search is submitted from the keyboard.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.MySubscribeAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.RemindListBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;

public class UserSubscribeManageActivity extends BaseActivity
{
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecycleView rv;
    private MySubscribeAdapter mMySubscribeAdapter;
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView iv_delete;
    private UserRepertory repertory;
    /**
     * Next page to request; it advances only when a current-generation response arrives.
     */
    private int page = 1;
    /**
     * Incremented on every reset; each request captures it and ignores its response if it no
     * longer matches.
     */
    private int requestGen = 0;
    private View footer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_subscribe_manage);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("订阅管理");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        repertory = new UserRepertory();
        rv = findViewById(R.id.rv);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(watcher);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    //关闭键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String str = et_search.getText().toString().trim();
                    // A search resets paging and reloads the list, keeping the schools whose name holds the text.
                    keyword = str;
                    page = 1;
                    requestGen++;
                    mMySubscribeAdapter.clear();
                    getRemindList();
                    handled = true;
                }
                return handled;
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing the text does not reset keyword or reload, so the list stays filtered
                // until the next search.
                et_search.setText("");
            }
        });

        mMySubscribeAdapter = new MySubscribeAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mMySubscribeAdapter);

        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The refresh indicator is stopped at once, before the reload request is made.
                rv.refreshComplete(0);
                page = 1;
                requestGen++;
                mMySubscribeAdapter.clear();
                getRemindList();
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                getRemindList();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        getRemindList();


    }

    /**
     * The search text applied to loaded rows; set only when a search is submitted, not while
     * typing.
     */
    private String keyword = "";

    private void getRemindList()
    {
        // Example: a load-more captures gen 0, then the user searches and requestGen becomes 1;
        // the old response arrives, 0 != 1, so it is dropped without advancing page or mixing old
        // rows into the new list.
        final int gen = requestGen;
        repertory.getRemindList(page).subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<RemindListBean>>>()
        {
            @Override
            public void onNext(BaseResponse<ArrayList<RemindListBean>> response)
            {
                if (gen != requestGen) return;
                page++;
                rv.refreshComplete(0);
                // Filtering uses a case-sensitive substring match on each name, per page, so a
                // page can add few or no rows even though page still advances.
                ArrayList<RemindListBean> shown = new ArrayList<>();
                for (RemindListBean bean : response.getData()) {
                    if (bean.getName().contains(keyword)) {
                        shown.add(bean);
                    }
                }
                mMySubscribeAdapter.addAll(shown);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t)
            {
                // On error only the indicator stops; page is unchanged, so the next load-more
                // requests the same page again.
                rv.refreshComplete(0);
            }
        });
    }

    private TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // The clear icon is shown only while the trimmed text is non-empty.
            int ln = et_search.getText().toString().trim().length();
            if (ln > 0)
            {
                iv_delete.setVisibility(View.VISIBLE);
            } else
            {
                iv_delete.setVisibility(View.GONE);
            }
        }
    };
}

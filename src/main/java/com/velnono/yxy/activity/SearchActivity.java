/*
 * Runs a search screen that shows hot-city tags from a repository, a search history kept in a
 * local SQLite "history" table, and live results fetched as the user types. onCreate opens the
 * database and builds the history tags first, then binds views, starts the hot-city request and
 * attaches listeners. Each text change clears the result adapter and issues a new search, and
 * replies whose query no longer matches the box are dropped. Tapping a hot or history tag,
 * pressing search, or opening a result saves a term and then reloads the history tags, newest id
 * first.
 */
package com.velnono.yxy.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.RecommendNearestAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.HotSearchBean;
import com.velnono.yxy.db.DBHelper;
import com.velnono.yxy.db.HistorySearchDao;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.widget.flowlayout.FlowLayout;
import com.velnono.yxy.widget.flowlayout.TagAdapter;
import com.velnono.yxy.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private LinearLayout ll_search;
    private ImageView iv_clear;
    private TextView tv_finish;

    private TextView tv_insert;
    private TextView tv_search_cancel;

    /**
     * Array copy of historyList that backs the current history tags; the tag click handler indexes
     * it by tag position, so it is replaced whenever the tags are rebuilt.
     */
    private String[] historyVals;
    private TextView tv_clear_history;
    private EditText et_search_input;
    private ImageView iv_clear_edittext;
    private EditText et_search;

    /**
     * Opened lazily by query or queryDataAll, then reused by insertData, deleteByName and
     * deleteData until onDestroy closes it.
     */
    private SQLiteDatabase db;
    private DBHelper helper;
    private Cursor cursor;
    private HistorySearchDao dao;

    private TagFlowLayout fl_hot;
    private TagFlowLayout fl_history;
    private GridView gv_hot;
    private ListView lv_search_history;
    private RelativeLayout rl_search_area;
    private ImageView iv_delete_history;
    private RecycleView rv_result;
    private TabLayout tabs;

    private final int VIEW_TYPE_COUNT = 2;

    private RecommendNearestAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private HomeRepertory repertory;

    /**
     * In-memory copy of the name column of the history table, refilled from the database before
     * each rebuild of the history tags.
     */
    private List<String> historyList = new ArrayList<>();
    private List<String> resultList = new ArrayList<>();
    private List<ClipData.Item> items;

    private TagAdapter<String> historyAdapter;
    private List<String> hotList;

    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflater is captured before setContentView, and the tag adapters' getView relies on
        // it.
        mInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // query must run after setContentView because iniSearchHistory looks up fl_history, and it
        // opens db before any listener can call insertData. setListener comes after iniView, which
        // assigns tv_finish, iv_clear and et_search.
        query();
        iniView();
        setListener();
    }

    /**
     * 热门搜索
     */
    private void iniSearchHot(HotSearchBean bean) {
        // Copies each entry's city into mVals; the click listener below captures this array, so a
        // tag's position maps straight to its city name.
        int size = bean.getData().size();
        fl_hot = (TagFlowLayout) findViewById(R.id.fl_hot);
        final String[] mVals = new String[size];
        for (int i = 0; i < size; i++) {
            mVals[i] = bean.getData().get(i).getCity();
        }
        fl_hot.setAdapter(new TagAdapter<String>(mVals) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv;
                View view = mInflater.inflate(R.layout.item_hot_search, fl_hot, false);
                tv = (TextView) view.findViewById(R.id.tv_name);
                tv.setText(s);
                return view;
            }

            @Override
            public boolean setSelected(int position, String s) {
                return s.equals("");
            }

        });
        fl_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tap fills the search box, which fires the watcher and starts a search, then
                // stores the name and redraws the history tags.
                String name = mVals[position];
                et_search.setText(name);
                insertData(name);
                queryDataAll();
                return true;
            }
        });
    }

    /**
     * 搜索历史
     */
    private void iniSearchHistory() {
        Log.i("===", historyList.size() + "");
        // Takes a snapshot of historyList, so later changes to the list only reach the tags when
        // this method runs again.
        historyVals = new String[historyList.size()];
        fl_history = (TagFlowLayout) findViewById(R.id.fl_history);

        for (int i = 0; i < historyList.size(); i++) {
            historyVals[i] = historyList.get(i);
        }
        historyAdapter = new TagAdapter<String>(historyVals) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv;
                View view = mInflater.inflate(R.layout.item_hot_search, fl_history, false);
                tv = (TextView) view.findViewById(R.id.tv_name);
                tv.setText(s);
                return view;
            }

            @Override
            public boolean setSelected(int position, String s) {
                return s.equals("");
            }

        };
        fl_history.setAdapter(historyAdapter);
        fl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String name = historyVals[position];
                et_search.setText(name);
                insertData(name);
                queryDataAll();
                return true;
            }
        });
    }


    private void iniView(){
        repertory = new HomeRepertory();
        rv_result = (RecycleView) findViewById(R.id.rv_result);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        adapter = new RecommendNearestAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_result.setAdapter(mLRecyclerViewAdapter);
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        iv_delete_history = (ImageView) findViewById(R.id.iv_delete_history);
        iv_delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items of type 2 open ChanYeYuanlActivity and all others open
                // SchoolDetailActivity, each with the item under the "data" extra. The item's name
                // is then saved to the history.
                if (adapter.getItem(position).getType() == 2) {
                    Intent intent = new Intent(SearchActivity.this, ChanYeYuanlActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchActivity.this, SchoolDetailActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                }
                insertData(adapter.getItem(position).getName());
                queryDataAll();
            }
        });

        getHotCitySearchList();
    }

    private void setListener(){
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set by the watcher: "搜索" appears only when the trimmed text is
                // non-empty. Typing "ab" and tapping therefore saves "ab", while tapping with an
                // empty box closes the screen.
                if (tv_finish.getText().toString().trim().equals("搜索")) {
                    insertData(et_search.getText().toString().trim());
                    queryDataAll();
                } else {
                    finish();
                }
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers the watcher, which hides the results again, so
                // this visibility call repeats the empty-text case.
                et_search.setText("");
                ll_search.setVisibility(View.VISIBLE);
            }
        });

        et_search.addTextChangedListener(watcher);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action is handled. Empty input is not saved, but the
                // history is still reloaded, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String content = et_search.getText().toString().trim();
                    if (content.length() > 0) {
                        insertData(content);
                    }
                    queryDataAll();
                    flag = true;
                }
                return flag;
            }
        });
    }

    private void getHotCitySearchList() {
        repertory.getHotCitySearchList()
                .subscribeWith(new BaseAcSubsriber<HotSearchBean>() {
                    @Override
                    public void onNext(HotSearchBean hotSearchBean) {
                        iniSearchHot(hotSearchBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the hot tags are built from a new HotSearchBean instead of
                        // server data.
                        HotSearchBean bean = new HotSearchBean();
                        iniSearchHot(bean);
                    }
                });
    }

    private void getSearchList(final String name, String city_code,String city,String classify_id) {

        repertory.getSearchList(name,city_code, city,classify_id)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> response) {

                        // Several requests can be in flight while the user types. A reply is added
                        // only if its query still equals the current trimmed text, so stale
                        // results from earlier keystrokes never reach the list. Both paths end the
                        // refresh state of rv_result.
                        if (name.equals(et_search.getText().toString().trim())) {
                            adapter.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                        rv_result.refreshComplete(0);
                    }

                    @Override
                    public void onError(Throwable t) {
                        rv_result.refreshComplete(0);
                    }
                });
    }

    private TextWatcher watcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed length decides the mode: a length above 0 shows results and the "搜索"
            // label, while 0 shows the history area and the "取消" label that tv_finish's handler
            // reads.
            int id = et_search.getText().toString().trim().length();
            if (id > 0) {
                tv_finish.setText("搜索");
                rv_result.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
            } else {
                tv_finish.setText("取消");
                rv_result.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
            }
            // Old results are cleared before every request. A search is sent even for an empty
            // term, with no classify id and the city taken from YxyApp.locationInfo.
            adapter.clear();
            getSearchList(et_search.getText().toString().trim(), YxyApp.locationInfo.getCityCode(), YxyApp.locationInfo.getCity(),null);
        }
    };

    /**
     * 显示数据
     */
    private void query() {
        helper = new DBHelper(this);
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        // Rows are read in the table's natural order with no ORDER BY. The list is not cleared
        // first, since this runs once from onCreate.
        cursor = db.rawQuery("select * from history", null);
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            historyList.add(name);
        }
        cursor.close();
        iniSearchHistory();
    }

    private void queryDataAll() {
        helper = new DBHelper(this);
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        // Ordering by id descending shows the most recent rows first. The history tags are rebuilt
        // only when historyAdapter exists, and query has already created it during onCreate.
        cursor = db.rawQuery("select * from history order by id desc", null);
        historyList.clear();
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            historyList.add(name);
        }
        cursor.close();
        if (historyAdapter != null) {
            iniSearchHistory();
        }
    }

    /**
     * 插入数据
     */
    public void insertData(String name) {
        // In SQLite, REPLACE resolves a uniqueness conflict by deleting the conflicting row before
        // inserting the new one.
        db.execSQL("replace into history(name) values(?)", new Object[]{name});
    }

    /**
     * 删除一条数据
     */
    public void deleteByName(String name) {
        db.execSQL("delete from history where name = ?;", new Object[]{name});
    }

    private void deleteData() {
        // Clears the table, the list and the search box, then gives the tags an empty adapter.
        // historyAdapter keeps its old value, so queryDataAll still rebuilds the tags afterwards.
        db.execSQL("delete from history");
        historyList.clear();
        et_search.setText("");
        fl_history.setAdapter(historyAdapter);
        historyVals = new String[]{};
        fl_history.setAdapter(new TagAdapter<String>(historyVals) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv;
                View view = mInflater.inflate(R.layout.item_hot_search, fl_history, false);
                tv = (TextView) view.findViewById(R.id.tv_name);
                tv.setText(s);
                return view;
            }

        });
    }

    @Override
    protected void onDestroy() {
        // The shared database is closed before the activity finishes being destroyed, so no
        // further insert or query may run on it.
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }
}

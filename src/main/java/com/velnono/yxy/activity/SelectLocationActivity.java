/*
 * Lets the user pick a city and hands it back to the caller with "cityName" and "adCode" extras
 * via setResult, then finishes. onCreate builds the views, registers listeners, reads the local
 * history table and then builds a letter-sorted city list. That list's header holds hot and
 * history tag rows, which are filled by a remote hot-city request. Typing in the search box swaps
 * the sorted list for a result list fed by DBManager.searchCity. Pressing the keyboard's search
 * action or tapping a result stores the typed text in the history table, which goes through the db
 * opened in query and closed in onDestroy.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.velnono.yxy.adapter.SearchCityResultListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.City;
import com.velnono.yxy.bean.HotSearchBean;
import com.velnono.yxy.db.DBHelper;
import com.velnono.yxy.db.DBManager;
import com.velnono.yxy.db.HistorySearchDao;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.widget.flowlayout.FlowLayout;
import com.velnono.yxy.widget.flowlayout.TagAdapter;
import com.velnono.yxy.widget.flowlayout.TagFlowLayout;
import com.velnono.yxy.widget.sort.CharacterParser;
import com.velnono.yxy.widget.sort.PinyinCityComparator;
import com.velnono.yxy.widget.sort.SideBar;
import com.velnono.yxy.widget.sort.SortCityAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择位置
 */
public class SelectLocationActivity extends BaseActivity {

    /**
     * Inflated in iniView and added to sortListView as its header, so it holds fl_history and
     * fl_hot and takes list position 0, shifting every city row by one.
     */
    private View header;
    private final int VIEW_TYPE_COUNT = 2;
    private TextView tv_insert;
    private TextView tv_search_cancel;
    private TextView tv_clear_history;
    private GridView gv_hot;
    private TagFlowLayout fl_history;
    private TagFlowLayout fl_hot;

    private EditText et_search_input;
    private RelativeLayout rl_search_area;
    private ListView lv_search_history;
    private ImageView iv_clear, iv_clear_edittext;

    /**
     * Names read from the history table: query appends rows to it, while queryDataAll empties it
     * and refills it newest-first.
     */
    private List<String> historyList = new ArrayList<>();
    private List<String> hotList;
    private List<ClipData.Item> items;
    private HistorySearchDao dao;
    private EditText et_search;
    private TextView tv_cancel;
    /**
     * Latest cursor over the history table; queryDataAll closes the previous one before replacing
     * it, and onDestroy closes the last.
     */
    private Cursor cursor;
    private SQLiteDatabase db;
    private ArrayList<City> cityList = new ArrayList<>();
    private DBHelper helper;

    private SortCityAdapter adapter;
    LayoutInflater mInflater;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    /**
     * Full tagged city list that filterData filters; getCityList replaces it with the list built
     * by filledData.
     */
    private List<City> SourceDateList;

    private PinyinCityComparator pinyinComparator;
    private LinearLayout ll_search;
    private RecycleView rv_result;
    private LinearLayout ll_city_list;
    private HomeRepertory repertory;
    private SearchCityResultListAdapter searchCityResultListAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private DBManager dbManager;
    private TabLayout tabs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Used by the tag adapters' getView to inflate each tag view.
        mInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // Below API level 21 the view_status view is set to GONE so it takes no space.
        if (android.os.Build.VERSION.SDK_INT < 21){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        repertory = new HomeRepertory();
        characterParser = CharacterParser.getInstance();
        dbManager = new DBManager(this);
        // iniView must run before initSortCity, because it inflates header and finds sortListView,
        // both of which initSortCity uses. setListener only registers callbacks that read
        // rv_result and ll_city_list, which initSortCity assigns later, so those callbacks must
        // not fire during onCreate.
        iniView();
        setListener();
        query();
        initSortCity();
    }


    /**
     * Sets up the search result list and the sorted city list with its letter side bar, then loads
     * the cities through getCityList.
     */
    private void initSortCity() {
        pinyinComparator = new PinyinCityComparator();
        ll_city_list = (LinearLayout) findViewById(R.id.ll_city_list);
        rv_result = (RecycleView) findViewById(R.id.rv_result);
        searchCityResultListAdapter = new SearchCityResultListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(searchCityResultListAdapter);
        rv_result.setAdapter(mLRecyclerViewAdapter);
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        rv_result.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Saves the trimmed search text, not the tapped row, to history, and returns the
                // tapped city.
                insertData(et_search.getText().toString().trim());
                queryDataAll();
                Intent intent = new Intent();
                intent.putExtra("cityName", searchCityResultListAdapter.getItem(position).getName());
                intent.putExtra("adCode", searchCityResultListAdapter.getItem(position).getCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives -1 when no city starts with that letter; the list is
                // not scrolled then. The list's header takes position 0.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap there is ignored. City rows map to adapter
                // index position-1, so tapping position 1 returns adapter item 0.
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("cityName",adapter.getItem(position-1).getName());
                intent.putExtra("adCode",adapter.getItem(position-1).getCode());
                Log.i("code",""+adapter.getItem(position-1).getCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Added before setAdapter, because older Android versions let a ListView take header views
        // only before an adapter is set.
        sortListView.addHeaderView(header);

        SourceDateList = new ArrayList<>();
        // Sorting the empty list has no effect; the adapter starts empty and gets its rows from
        // getCityList just after.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortCityAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        getCityList();
    }

    /**
     * 获取数据
     */
    private void getCityList() {
        // Builds a fixed two-city list, tags each city with a sort letter via filledData and
        // pushes the result to the adapter with upData. The code strings given here are the values
        // later returned as adCode.
        cityList.clear();
        City city1 = new City("成都","四川省","chengdu","510100");
        City city2 = new City("兰州","甘肃省","lanzhou","620100");
        cityList.add(city1);
        cityList.add(city2);
        SourceDateList.clear();


        // From here on, SourceDateList is the tagged list, so filterData works on cities that
        // already carry sort letters.
        SourceDateList = filledData(cityList);
        adapter.upData(SourceDateList);
    }

    /**
     * Sets each city's sort letter in place on the same City objects and drops cities with a null
     * name. If getSelling("成都") returned a string starting with "c", the letter would be "C"; a
     * first character outside A-Z gives "#". substring(0, 1) needs getSelling to return at least
     * one character.
     */
    private List<City> filledData(ArrayList<City> data) {
        List<City> mSortList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            City sortModel = data.get(i);
            Log.i("name", "" + data.get(i).getName());
            if (data.get(i).getName() != null) {
                String sortString = characterParser.getSelling(data.get(i).getName()).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;
    }

    /**
     * 过滤
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter shows the whole list. Otherwise a city is kept if its name contains the
        // text or its getSelling spelling starts with it, so "成" keeps "成都". With an empty filter,
        // filterDateList is SourceDateList itself, so the sort below reorders the source list in
        // place.
        List<City> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (City sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * 获取热门城市，并填充热门与历史标签
     */
    private void getHotCitySearchList() {
        // One response fills both tag rows; onError does nothing, so after a failed request
        // neither tag row gets an adapter.
        repertory.getHotCitySearchList().subscribeWith(new BaseAcSubsriber<HotSearchBean>() {
            @Override
            public void onNext(final HotSearchBean hotSearchBeanBaseResponse) {
                iniSearchHot(hotSearchBeanBaseResponse);
                iniSearchHistory(hotSearchBeanBaseResponse);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Copies each entry's city name into mVals in response order, so tag i and getData().get(i)
     * describe the same city, and the click handler relies on that.
     */
    private void iniSearchHot(final HotSearchBean hotSearchBeanBaseResponse) {
        int size = hotSearchBeanBaseResponse.getData().size();
        final String[] mVals = new String[size];
        for (int i = 0; i < size; i++) {
            mVals[i] = hotSearchBeanBaseResponse.getData().get(i).getCity();
        }

        fl_hot.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mInflater.inflate(R.layout.item_hot_search, fl_hot, false);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(s);
                return view;
            }

            @Override
            public boolean setSelected(int position, String s) {
                return s.equals("Android");
            }
        });

        fl_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String name = mVals[position];
                // setText fires the text watcher, which runs a database search before finish
                // closes the screen.
                et_search.setText(name);
                Intent intent = new Intent();
                intent.putExtra("cityName", name);
                intent.putExtra("adCode", hotSearchBeanBaseResponse.getData().get(position).getCity_code());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
    }

    /**
     * mVals is one longer than the response: slot 0 is the fixed "成都" entry and slots 1..size hold
     * the response cities shifted by one. With 3 entries, mVals has length 4, and tag 2 maps to
     * getData().get(1).
     */
    private void iniSearchHistory(final HotSearchBean citySearchBeanBaseResponse) {
        int size = citySearchBeanBaseResponse.getData().size();
        final String[] mVals = new String[size + 1];

        for (int i = 0; i < size + 1; i++) {
            if (i == 0) {
                mVals[i] = "成都";
            } else {
                mVals[i] = citySearchBeanBaseResponse.getData().get(i - 1).getCity();
            }
        }

        fl_history.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mInflater.inflate(R.layout.item_history_search, fl_history, false);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(s);
                ImageView iv_location = (ImageView) view.findViewById(R.id.iv_location);
                // Only the first tag, the fixed entry, shows the location icon.
                if (position == 0) {
                    iv_location.setVisibility(View.VISIBLE);
                } else {
                    iv_location.setVisibility(View.GONE);
                }

                return view;
            }

            @Override
            public boolean setSelected(int position, String s) {
                return s.equals("Android");
            }
        });

        fl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String name = mVals[position];
                Intent intent = new Intent();
                intent.putExtra("cityName", name);

                setResult(RESULT_OK, intent);
                if (position == 0) {
                    // The fixed first tag takes its adCode from YxyApp.locationInfo rather than
                    // from the response.
                    intent.putExtra("adCode", YxyApp.locationInfo.getCityCode());
                }
                if (position > 0) {
                    // Tags after the first map back to response entry position-1, undoing the
                    // one-slot shift.
                    intent.putExtra("adCode", citySearchBeanBaseResponse.getData().get(position -1).getCity_code());
                }
                finish();
                return true;
            }
        });
    }


    /**
     * afterTextChanged decides on the trimmed text. Non-empty text shows rv_result with the
     * searchCity results and hides the sorted list. Empty or all-space text, such as "  ", shows
     * the sorted list again.
     */
    private TextWatcher watcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            int history_length = et_search.getText().toString().trim().length();
            if (history_length > 0) {
                rv_result.setVisibility(View.VISIBLE);
                ll_city_list.setVisibility(View.GONE);

                searchCityResultListAdapter.clear();
                searchCityResultListAdapter.addAll(dbManager.searchCity(et_search.getText().toString().trim()));
                mLRecyclerViewAdapter.notifyDataSetChanged();

            } else {
                rv_result.setVisibility(View.GONE);
                ll_city_list.setVisibility(View.VISIBLE);
            }
        }
    };

    private void iniView() {
        // Inflated with no parent, because it is attached later through addHeaderView.
        header = View.inflate(SelectLocationActivity.this, R.layout.header_city_select_list, null);
        historyList = new ArrayList<>();

        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        fl_history = (TagFlowLayout) header.findViewById(R.id.fl_history);
        fl_hot = (TagFlowLayout) header.findViewById(R.id.fl_hot);
        // The request callbacks write to fl_history and fl_hot, so these must be found before the
        // request starts.
        getHotCitySearchList();
    }


    private void setListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = tv_cancel.getText().toString().trim();
                finish();
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher's empty branch, which already hides
                // rv_result and shows the city list.
                et_search.setText("");
                ll_city_list.setVisibility(View.VISIBLE);
            }
        });

        et_search.addTextChangedListener(watcher);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is handled and reported as consumed; any other action
                // returns false, leaving it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //强制隐藏输入法键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //        输入信息
                    String content = et_search.getText().toString().trim();
                    // Stores the typed text, then reloads the history newest-first.
                    insertData(content);
                    queryDataAll();
                    flag = true;
                }
                return flag;
            }
        });
    }


    /**
     * 查询数据库
     */
    private void query() {
        //创建DBHelper对象
        helper = new DBHelper(this);
        //得到一个可写的SQLiteDatabase对象
        if (db == null) {
            // The database is opened only when db is still null, so repeat calls reuse the same
            // connection that the history methods and onDestroy use.
            db = helper.getWritableDatabase();
        }
        // Rows are appended without clearing historyList, so a second call would add every name
        // again; queryDataAll clears the list first.
        cursor = db.rawQuery("select * from history", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            historyList.add(name);

        }

    }

    /**
     * 查询所有
     */
    private void queryDataAll() {
        // Closes the previous cursor before replacing it, so only one history cursor stays open.
        if (cursor != null) {
            cursor.close();
        }
        // Ordering by id descending puts the most recently inserted rows first.
        cursor = db.rawQuery("select * from history order by id desc", null);
        historyList.clear();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            historyList.add(name);

        }

    }


    /**
     * 插入数据
     */
    public void insertData(String content) {
        // Needs db, which query opens. With SQLite REPLACE, a row that would break a unique
        // constraint is deleted and a new one inserted; without such a constraint on name, each
        // call adds a row.
        db.execSQL("replace into history(name) values(?)", new Object[]{content});
    }

    /**
     * 根据条件删除
     */
    public void deleteByName(String name) {
        // Removes every history row whose name matches exactly; the name is passed as a bound
        // parameter.
        db.execSQL("delete from history where name = ?;", new Object[]{name});
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database that produced it.
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }
}

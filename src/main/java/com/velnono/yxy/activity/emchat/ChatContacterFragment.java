package com.velnono.yxy.activity.emchat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.adapter.ContacterAdapter;
import com.velnono.yxy.adapter.GroupAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.ChatInfo;
import com.velnono.yxy.bean.FilterBean;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.repertory.ChatRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.sort.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts page. It lists the members of every class and has a search box that matches nickname
 * text or spelling prefix. setListener must be called before onStart, because onStart calls
 * listener.loadData() without a null check.
 */
@SuppressLint("ValidFragment")
public class ChatContacterFragment extends Fragment {

    private ListView mListView;
    private ContacterAdapter mAdapter;
    private ListView filterView;
    private GroupAdapter filterAdapter;
    private EditText query;
    private ImageButton search_clear;
    private SwipeRefreshLayout srl;

    private DbUtils mDbUtils;
    private ArrayList<FilterBean> mData;


    private CharacterParser characterParser;
    private LoadListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacter, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView uses getView(), which exists only once onCreateView has returned.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is fetched again on every onStart, not just the first.
        listener.loadData();
    }

    /**
     * A call that comes before initView (mListView still null) is dropped with only a log. A null
     * list hides the list view. Otherwise the adapter, the database cache and the search source
     * mData are all rebuilt from the same list.
     */
    public void loadData(ArrayList<MyClassBean> listbeen) {
        if (null == mListView) {
            Log.i("wuwuwu", "null == mListView");
        } else if (null == listbeen) {
            Log.i("wuwuwu", "null == listbeen");
            mListView.setVisibility(View.GONE);
        } else {
            Log.i("wuwuwu", "null != listbeen");
            mListView.setVisibility(View.VISIBLE);
            mAdapter.setData(listbeen);
            saveData(listbeen);
            mData = filledData(listbeen);
        }

    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Flattens every class's userinfo into ChatInfo rows and upserts them into the "Chat"
     * database. Classes with null userinfo are skipped. A DbException is only printed.
     */
    private void saveData(ArrayList<MyClassBean> listbeen) {
        ArrayList<ChatInfo> list = new ArrayList<>();
        for (int i = 0; i < listbeen.size(); i++) {
            if (listbeen.get(i).getUserinfo() != null) {
                for (int j = 0; j < listbeen.get(i).getUserinfo().size(); j++) {
                    ChatInfo info = new ChatInfo();
                    info.setNickname(listbeen.get(i).getUserinfo().get(j).getNickname());
                    info.setImg_url(listbeen.get(i).getUserinfo().get(j).getImg_url());
                    info.setUid(listbeen.get(i).getUserinfo().get(j).getUid());
                    list.add(info);
                }
            }
        }
        try {
            mDbUtils.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        srl = (SwipeRefreshLayout) getView().findViewById(R.id.srl);
        //设置加载进度背景色
        srl.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置刷新时动画的颜色，可以设置4个
        srl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner ends 24 dp below the top, converted to pixels: 72 px at density 3.
        srl.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //延迟500毫秒后刷新数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }
        });
        // Same database name, "Chat", that ChatFragment reads group owners from.
        mDbUtils = DbUtils.create(getActivity(), "Chat");
        characterParser = CharacterParser.getInstance();
        mListView = (ListView) getView().findViewById(R.id.mListView);
        mAdapter = new ContacterAdapter(getActivity(), 1);
        mListView.setAdapter(mAdapter);
        filterAdapter = new GroupAdapter(getActivity(), 1);
        filterView = (ListView) getView().findViewById(R.id.filterView);
        filterView.setAdapter(filterAdapter);
        filterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filter items carry the uid as id and the nickname as name.
                getActivity().startActivity(new Intent(getActivity(), ConversationActivity.class)
                        .putExtra("userId", filterAdapter.getItem(position).getId())
                        .putExtra("name", filterAdapter.getItem(position).getName()));
            }
        });
        search_clear = (ImageButton) getView().findViewById(R.id.search_clear);
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which brings back the
                // full list.
                query.setText(null);
            }
        });
        // The clear button's click handler reads query only when clicked, after this assignment.
        query = (EditText) getView().findViewById(R.id.query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the full list. Any text swaps in the filtered list.
                if (TextUtils.isEmpty(s)) {
                    search_clear.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.GONE);
                } else {
                    search_clear.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    filterView.setVisibility(View.VISIBLE);
                    filterData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<FilterBean> filledData(ArrayList<MyClassBean> listbeen) {
        // One entry per user per class, so a user in two classes appears twice.
        ArrayList<FilterBean> filleData = new ArrayList<>();

        for (int i = 0; i < listbeen.size(); i++) {
            if (listbeen.get(i).getUserinfo() != null) {
                for (int j = 0; j < listbeen.get(i).getUserinfo().size(); j++) {
                    MyClassBean.UserinfoBean bean = listbeen.get(i).getUserinfo().get(j);
                    FilterBean filter = new FilterBean();
                    filter.setId(bean.getUid());
                    filter.setName(bean.getNickname());
                    filter.setImage(bean.getImg_url());
                    filleData.add(filter);
                }
            }
        }
        return filleData;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<FilterBean> filter = new ArrayList<>();
        filter.clear();
        // Before any list has loaded, mData is null and the filter shows nothing.
        if (mData != null) {
            for (FilterBean sortModel : mData) {
                String name = sortModel.getName();
                // Keeps a name that contains the text anywhere, or whose CharacterParser spelling
                // starts with it. Both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filter.add(sortModel);
                }
            }
        }
        filterAdapter.setData(filter);
    }


    /**
     * 下拉刷新数据
     */
    public void refreshData() {
        // Pull-to-refresh fetch. An empty list or a non-success status hides the list. Every path
        // stops the spinner.
        ChatRepertory repertory = new ChatRepertory();
        repertory.getbList().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<MyClassBean>>>() {
            @Override
            public void onNext(BaseResponse<ArrayList<MyClassBean>> arrayListBaseResponse) {
                if ("success".equals(arrayListBaseResponse.getStatus())) {
                    // This path returns early, so it stops the spinner itself.
                    if (arrayListBaseResponse.getData() == null || arrayListBaseResponse.getData().size() < 1) {
                        Log.i("===", "null");
                        loadData(null);
                        srl.setRefreshing(false);
                        return;
                    }
                    Log.i("===", " not null");
                    loadData(arrayListBaseResponse.getData());
                } else {
                    loadData(null);
                    Log.i("===", " fail");

                }
                srl.setRefreshing(false);
            }
            @Override
            public void onError(Throwable t) {
                Log.i("===", " error");
                srl.setRefreshing(false);
                Log.i("wuwuwu", String.valueOf(t.getMessage()));
                ToastUtils.showShortToast(t.getMessage());
            }
        });
    }
}

/*
 * Shows the groups the current user has joined, caches them to a local "Chat" database and makes
 * them searchable by name. refresh fetches the list from the Hyphenate server on a new thread. On
 * the main thread it stores each group as a ChatInfo, turns the groups into FilterBean rows and
 * hands those to the adapter. It runs on every onStart and whenever a "creatok" broadcast arrives.
 * mData keeps the full row list so filterData can narrow the display and restore it when the
 * search box is cleared; tapping a row opens ConversationActivity for that group.
 */
package com.velnono.yxy.activity.emchat.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.adapter.GroupAdapter;
import com.velnono.yxy.bean.ChatInfo;
import com.velnono.yxy.bean.FilterBean;
import com.velnono.yxy.widget.sort.CharacterParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends Fragment{

    private List<EMGroup> list;
    private GroupAdapter mAdapter;
    private CreatOk receiver;
    private TextView tv_hint;
    private ListView mListView=null;

    private DbUtils mDbUtils;
    private CharacterParser characterParser;
    private EditText query;
    private ImageButton search_clear;
    /**
     * Full, unfiltered rows from the last non-empty refresh; filterData reads it, while the
     * adapter may show a filtered subset.
     */
    private ArrayList<FilterBean> mData;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_group,container,false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views, database and receiver are set up here because they need getView() and the host
        // activity. onStart, which follows, then triggers the first refresh.
        mDbUtils=DbUtils.create(getActivity(),"Chat");
        characterParser = CharacterParser.getInstance();
        mListView=(ListView)getView().findViewById(R.id.mListView);
        mAdapter=new GroupAdapter(getActivity(),0);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          // Every row opens with chatType 2, and userId carries the group id. isB
                          // is 1 only when the logged-in uid equals the group owner.
                          startActivity(new Intent(getActivity(), ConversationActivity.class)
                                  .putExtra("chatType",2)
                                  .putExtra("userId", mAdapter.getItem(position).getId())
                                  .putExtra("isB",YxyApp.getUid().equals(mAdapter.getItem(position).getOwner())?1:0)
                                  .putExtra("name", mAdapter.getItem(position).getName()));

            }
        });
        tv_hint=(TextView)getView().findViewById(R.id.tv_hint);
        receiver=new CreatOk();
        // Registered on the host activity rather than the fragment, so onDestroy unregisters it
        // through getActivity(). ConversationActivity and CreatGroupActivity both send this
        // action.
        getActivity().registerReceiver(receiver,new IntentFilter("creatok"));

        search_clear = (ImageButton) getView().findViewById(R.id.search_clear);
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.setText(null);
            }
        });

         query=(EditText) getView().findViewById(R.id.query);
        query.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    search_clear.setVisibility(View.GONE);
                } else {
                    search_clear.setVisibility(View.VISIBLE);
                }
                // Filtering runs on each keystroke against mData, and clearing the text restores
                // the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }
    private void refresh(){
        Observable.create(new ObservableOnSubscribe<List<EMGroup>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<EMGroup>> e) throws Exception {
                // getJoinedGroupsFromServer blocks on the network, so it runs on a new thread. A
                // thrown exception reaches the error consumer and is only printed.
                e.onNext(list = EMClient.getInstance().groupManager().getJoinedGroupsFromServer());
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EMGroup>>() {
                    @Override
                    public void accept(@NonNull List<EMGroup> emGroups) throws Exception {
                             // With an empty or null result, the adapter keeps its previous rows
                             // and the hint's visibility is left unchanged.
                             if (emGroups!=null&&emGroups.size()>0){
                                 tv_hint.setVisibility(View.GONE);
                                 saveData(emGroups);
                                   mData =filledData(emGroups);
                                   mAdapter.setData(mData);
                             }



                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Each group becomes a ChatInfo whose uid is the group id, whose nickname is the group name
     * and whose group flag is true. Save failures are only printed.
     */
    private void saveData(List<EMGroup> list){
          ArrayList<ChatInfo> mList=new ArrayList<>();
        for (int i=0;i<list.size();i++){
            ChatInfo info=new ChatInfo();
            info.setNickname(list.get(i).getGroupName());
            info.setUid(list.get(i).getGroupId());
            info.setGroup(true);
            info.setOwner(list.get(i).getOwner());
            mList.add(info);
        }
        try {
            mDbUtils.saveOrUpdateAll(mList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    /**
     * Any "creatok" broadcast, whatever its extras, triggers a full reload from the server.
     */
    class CreatOk extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
         refresh();
        }
    }

    /**
     * Sort letters come from the first character of the group name, upper-cased. For example,
     * "math" gives "M", while a name starting with a digit or a Chinese character gives "#".
     */
    private ArrayList<FilterBean> filledData(List<EMGroup> list) {
        ArrayList<FilterBean> mList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FilterBean bean = new FilterBean();
            EMGroup emGroup = list.get(i);
            String sortString = emGroup.getGroupName().substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
            bean.setName(emGroup.getGroupName());
            bean.setId(emGroup.getGroupId());
            bean.setOwner(emGroup.getOwner());
            mList.add(bean);
        }
        return mList;

    }

    /**
     * An empty filter shows the full list. Otherwise a row matches when its name contains the text
     * (case-sensitive) or when the spelling from CharacterParser.getSelling starts with it. If no
     * data has loaded yet, a non-empty filter shows an empty list.
     */
    private void filterData(String filterStr) {
        List<FilterBean> filter = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filter=mData;
        } else if (mData != null) {
            filter.clear();
            // match by name substring or by pinyin prefix
            for (FilterBean sortModel : mData) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                   filter.add(sortModel);
                }
            }
        }
        mAdapter.setData(filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
}

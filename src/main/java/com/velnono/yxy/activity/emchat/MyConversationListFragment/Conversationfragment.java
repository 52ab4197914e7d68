/*
 * Extends the chat SDK's conversation list with a local search. Each conversation id is looked up
 * in the ChatInfo rows of the "Chat" database to build mData, a list of FilterBean with name, id,
 * image, group flag and sort letter. Typing in the query box hides the SDK list, shows mListview
 * and fills it with the entries whose name matches, and clearing the box swaps the lists back.
 * refresh() schedules a rebuild of mData through the handler. Tapping a search result opens
 * ConversationActivity with that entry's id and name.
 */
package com.velnono.yxy.activity.emchat.MyConversationListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.adapter.GroupAdapter;
import com.velnono.yxy.bean.ChatInfo;
import com.velnono.yxy.bean.FilterBean;
import com.velnono.yxy.widget.sort.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public class Conversationfragment extends EaseConversationListFragment {

    private ListView mListview;
    private GroupAdapter mAdapter;
    private DbUtils mDbUtils;
    private ArrayList<FilterBean> mData;
    private CharacterParser characterParser;
    /**
     * Message what=2 is the only case handled. It rebuilds mData only while the fragment is
     * attached, since the rebuild may need getActivity() to open the database.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (getActivity() != null) {
                        freshData();
                    }
                    break;
            }
        }
    };
    protected EaseConversationList conversationListView;
    protected EditText query;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        characterParser = CharacterParser.getInstance();
        // Opens the local database named "Chat" that holds the ChatInfo rows looked up for each
        // conversation.
        mDbUtils = DbUtils.create(getActivity(), "Chat");
        query = (EditText) getView().findViewById(R.id.query);
        mListview = (ListView) getView().findViewById(R.id.mListView);
        mAdapter = new GroupAdapter(getActivity(), 1);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group results open a group chat with chatType 2 and isB 1. Other results pass
                // only userId and name.
                if (mAdapter.getItem(position).isGroup()) {

                    startActivity(new Intent(getActivity(), ConversationActivity.class)
                            .putExtra("chatType", 2)
                            .putExtra("userId", mAdapter.getItem(position).getId())
                            .putExtra("isB", 1)
                            .putExtra("name", mAdapter.getItem(position).getName()));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ConversationActivity.class)
                            .putExtra("userId", mAdapter.getItem(position).getId())
                            .putExtra("name", mAdapter.getItem(position).getName()));
                }
            }
        });
        conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
        // mData is filled once here so a search works before any refresh. The adapter gets data
        // only when the query text changes.
        freshData();

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // clearSearch is inherited from the base fragment. A non-empty query shows the
                    // filtered list in place of the conversation list.
                    clearSearch.setVisibility(View.VISIBLE);
                    mListview.setVisibility(View.VISIBLE);
                    conversationListView.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    conversationListView.setVisibility(View.VISIBLE);
                    mListview.setVisibility(View.GONE);
                }

                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds only mData. The visible search list keeps its old entries until the next text
     * change calls filterData.
     */
    private void freshData() {
        mData = filledData(getConversationList());
    }

    @Override
    public void refresh() {
        super.refresh();

        // The rebuild is posted as message 2 instead of running here, so it happens on the
        // handler's thread after the base refresh.
        handler.sendEmptyMessage(2);

    }

    /**
     * Builds one FilterBean, in input order, for each conversation that has a ChatInfo row whose
     * uid equals the conversation id. A lookup that throws DbException is logged and treated as a
     * missing row. The sort letter is the upper-cased first character of the nickname when that is
     * A–Z, otherwise "#". For example, "anna" gives "A" and "3rd" gives "#".
     */
    private ArrayList<FilterBean> filledData(List<EMConversation> emGroups) {
        if (mDbUtils == null) {
            mDbUtils = DbUtils.create(getActivity(), "Chat");
        }
        ArrayList<FilterBean> mList = new ArrayList<>();
        for (int i = 0; i < emGroups.size(); i++) {
            EMConversation conversation = emGroups.get(i);
            ChatInfo chatInfo = null;
            try {
                chatInfo = (ChatInfo) mDbUtils.findFirst(Selector.from(ChatInfo.class).where(WhereBuilder.b("uid", "=", conversation.conversationId())));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // conversations without stored info are skipped
            if (chatInfo == null) {
                continue;
            }
            FilterBean bean = new FilterBean();
            String sortString = chatInfo.getNickname().substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString.toUpperCase());

            } else {
                bean.setSortLetters("#");

            }
            bean.setName(chatInfo.getNickname());
            bean.setId(chatInfo.getUid());
            bean.setImage(chatInfo.getImg_url());
            bean.setGroup(chatInfo.isGroup());
            mList.add(bean);
        }
        return mList;


    }

    private void filterData(String filterStr) {
        List<FilterBean> filter = new ArrayList<>();
        // An empty query shows every entry in mData. Otherwise an entry matches when its name
        // contains the query or when the string characterParser.getSelling returns for the name
        // starts with the query. For example, the query "nn" keeps "Anna".
        if (TextUtils.isEmpty(filterStr)) {
            filter = mData;
        } else {
            filter.clear();
            for (FilterBean sortModel : mData) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filter.add(sortModel);
                }
            }
        }

        // The adapter receives the filtered list, or mData itself when the query is empty.
        mAdapter.setData(filter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}

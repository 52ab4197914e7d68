// Stand-in for the EaseUI kit (as the app's fork uses it): the logged-in user's conversations, newest first.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.velnono.yxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    protected List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationList conversationListView;
    protected EditText query;
    protected ImageButton clearSearch;
    private View groupEntry, classEntry;
    private EaseConversationListItemClickListener listItemClickListener;
    private ClickListener groupClickListener, classClickListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    // The app's fork: the "groups" and "class contacts" entries above the list.
    public interface ClickListener {
        void onClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        conversationListView = (EaseConversationList) view.findViewById(R.id.list);
        query = (EditText) view.findViewById(R.id.query);
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        groupEntry = view.findViewById(R.id.ease_tv_group);
        classEntry = view.findViewById(R.id.ease_tv_class);
    }

    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversationListView.getItem(position));
                }
            }
        });
        // The search box is only cleared in this stub and does not filter the list as the user
        // types. The kit's fragment filters the conversations through a text watcher on it.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
            }
        });
        groupEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupClickListener.onClick();
            }
        });
        classEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classClickListener.onClick();
            }
        });
        showEntries();
    }

    // Conversations with at least one message, the latest message first.
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    public List<EMConversation> getConversationList() {
        return conversationList;
    }

    // Reloads the list; does nothing while the fragment has no view.
    public void refresh() {
        if (conversationListView == null || getView() == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    public void setGroupClickListener(ClickListener listener) {
        groupClickListener = listener;
        showEntries();
    }

    public void setClassClickListener(ClickListener listener) {
        classClickListener = listener;
        showEntries();
    }

    // An entry shows only when the host has a listener for it.
    private void showEntries() {
        if (groupEntry != null) {
            groupEntry.setVisibility(groupClickListener != null ? View.VISIBLE : View.GONE);
            classEntry.setVisibility(classClickListener != null ? View.VISIBLE : View.GONE);
        }
    }
}

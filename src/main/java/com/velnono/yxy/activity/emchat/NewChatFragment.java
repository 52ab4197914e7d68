/*
 * Builds the messages tab around a Conversationfragment child in fl_content, reusing the one the
 * child FragmentManager restored if there is one. The child's listeners send conversation taps to
 * ConversationActivity, the group entry to MyGroupActivity and the class entry to
 * MyClassContacterActivity. onActivityCreated sets up the child first and then registers a chat
 * message listener whose onMessageReceived refreshes that child. onDestroyView removes the
 * listener again. As a LoadListener the fragment can also fetch the class list into mList.
 */
package com.velnono.yxy.activity.emchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.emchat.MyConversationListFragment.Conversationfragment;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.activity.emchat.group.MyGroupActivity;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.ChatInfo;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.repertory.ChatRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 新的聊天首页
 */

public class NewChatFragment extends BaseFragment implements LoadListener {
    private FrameLayout fl_content;
    private Conversationfragment conversationListFragment;
    private ArrayList<MyClassBean> mList;
    private DbUtils mDbUtils;
    /**
     * The listener is held so onDestroyView can remove the same instance that refresh()
     * registered.
     */
    private EMMessageListener msgListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run before refresh(), because the message listener calls
        // conversationListFragment.refresh() and that field has to be set before any message
        // arrives.
        super.onActivityCreated(savedInstanceState);
        initView();
        refresh();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, as onCreateView requires.
        // The status-bar placeholder is dropped below Lollipop.
        View view = inflater.inflate(R.layout.fragment_chat_new, container, false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) //android sdk 21
        {
            view.findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((RelativeLayout) view.findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }


    private void initView() {
        getView().findViewById(R.id.rv_back).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.tv_title)).setText("我的消息");
        fl_content = (FrameLayout) getView().findViewById(R.id.fl_content);
        // After recreation the child FragmentManager may already hold a restored
        // Conversationfragment in fl_content. Reusing it keeps a second child from being added on
        // top.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.fl_content);
        conversationListFragment = restored instanceof Conversationfragment ? (Conversationfragment) restored : new Conversationfragment();
        // Listeners are set on whichever instance is kept, so a restored child gets them too.
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // For a group, isB is 1 only when a ChatInfo row with uid equal to the group id
                // exists and its owner equals YxyApp.getUid(). A missing row or a DbException
                // gives 0. For example, owner "42" with current uid "42" gives isB 1. One-to-one
                // chats pass only userId.
                if (conversation.isGroup()) {
                    if (mDbUtils == null) {
                        mDbUtils = DbUtils.create(getActivity(), "Chat");
                    }
                    String groupId = conversation.conversationId();
                    ChatInfo bean = null;
                    try {
                        bean = mDbUtils.findFirst(Selector.from(ChatInfo.class).where(WhereBuilder.b("uid", "=", groupId)));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    int isb = 0;
                    if (bean != null) {
                        if (YxyApp.getUid().equals(bean.getOwner())) {
                            isb = 1;
                        } else {
                            isb = 0;
                        }
                    }
                    startActivity(new Intent(getActivity(), ConversationActivity.class)
                            .putExtra("userId", conversation.conversationId())
                            .putExtra("chatType", 2)
                            .putExtra("isB", isb));
                } else {
                    startActivity(new Intent(getActivity(), ConversationActivity.class)
                            .putExtra("userId", conversation.conversationId()));
                }


            }
        });
        FragmentManager fm = getChildFragmentManager();
        // The add transaction runs only for a newly created child, since a restored one is already
        // attached to fl_content.
        if (restored != conversationListFragment) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_content, conversationListFragment);
            transaction.commit();
        }


        conversationListFragment.setGroupClickListener(new EaseConversationListFragment.ClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), MyGroupActivity.class));
            }
        });
        conversationListFragment.setClassClickListener(new EaseConversationListFragment.ClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), MyClassContacterActivity.class));
            }
        });
    }

    private void refresh() {
        // Only onMessageReceived acts: it refreshes the child list, which in turn posts its own
        // rebuild. The other callbacks only log.
        msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                conversationListFragment.refresh();
                Log.i("xiaoxi", "onMessageReceived");
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Log.i("xiaoxi", "onCmdMessageReceived");
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                Log.i("xiaoxi", "onMessageRead");
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                Log.i("xiaoxi", "onMessageDelivered");
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                Log.i("xiaoxi", "onMessageChanged");
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    @Override
    public void onDestroyView() {
        // Removing and nulling the listener pairs it with the registration in onActivityCreated.
        // This keeps listeners from piling up across view recreations and stops an old one from
        // calling a child from a destroyed view.
        if (msgListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
            msgListener = null;
        }
        super.onDestroyView();
    }


    @Override
    public void loadData() {
        // The class list is kept in mList only when the status is "success" with at least one
        // item. Any other result leaves mList as it was, and an error shows a toast with its
        // message.
        ChatRepertory repertory = new ChatRepertory();
        repertory.getbList().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<MyClassBean>>>() {
            @Override
            public void onNext(BaseResponse<ArrayList<MyClassBean>> arrayListBaseResponse) {
                if ("success".equals(arrayListBaseResponse.getStatus())) {
                    if (arrayListBaseResponse.getData() != null && arrayListBaseResponse.getData().size() >= 1) {
                        mList = arrayListBaseResponse.getData();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast(t.getMessage());
            }
        });


    }
}

package com.velnono.yxy.activity.emchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velnono.yxy.activity.emchat.group.CreateNameActivity;
import com.velnono.yxy.activity.emchat.group.GroupFragment;
import com.velnono.yxy.adapter.RefreshPagerAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.ChatInfo;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.repertory.ChatRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message screen with three pages: conversations, groups and contacts. It also serves as the
 * contacts page's LoadListener.
 */
public class ChatFragment extends Fragment implements LoadListener {
    private RadioGroup mRadioGroup;
    private ViewPager viewpager;
    private RefreshPagerAdapter mAdapter;

    private GroupFragment groupFragment;
    private ChatContacterFragment chatContacterFragment;
    private Conversationfragment conversationListFragment;
    private ChatRepertory repertory;

    private DbUtils mDbUtils;
    private ArrayList<MyClassBean> mList;
    private EMMessageListener msgListener;

    /**
     * Does nothing until initView has created the contacts fragment.
     */
    public void refreshOnStart() {
        if (chatContacterFragment != null) {
            loadData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // view_status is hidden below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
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
        // The back handler set in onCreateView stays attached, but the button is hidden.
        getView().findViewById(R.id.rv_back).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.tv_title)).setText("我的消息");
        // The "create group" action shows only on page 1. It passes mList, which stays null until
        // a non-empty success response arrives.
        final TextView tv_title_right = (TextView) getView().findViewById(R.id.tv_title_right);
        tv_title_right.setVisibility(View.GONE);
        tv_title_right.setText("创建群");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateNameActivity.class).putExtra("info", mList));
            }
        });

        viewpager = (ViewPager) getView().findViewById(R.id.viewpager);
        mAdapter = new RefreshPagerAdapter(getChildFragmentManager());
        conversationListFragment = new Conversationfragment();
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // For a group, the cached ChatInfo whose uid equals the group id decides isB. isB
                // is 1 when the current uid is its owner, and 0 otherwise, including when no row
                // is found or the lookup fails.
                if (conversation.isGroup()) {
                    if (null == mDbUtils) {
                        // The database is opened lazily on the first group click.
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
                    if (null != bean) {
                        isb = YxyApp.getUid().equals(bean.getOwner()) ? 1 : 0;
                    }
                    startActivity(new Intent(getActivity(), ConversationActivity.class)
                            .putExtra("userId", conversation.conversationId())
                            .putExtra("chatType", 2)
                            .putExtra("isB", isb));
                } else {
                    startActivity(new Intent(getActivity(), ConversationActivity.class).putExtra("userId", conversation.conversationId()));
                }
            }
        });
        chatContacterFragment = new ChatContacterFragment();
        chatContacterFragment.setListener(this);
        groupFragment = new GroupFragment();
        // The order here sets page indexes 0, 1 and 2. changeFocusFragmentById and onPageSelected
        // rely on it, and so does the order of the radio buttons.
        List<Fragment> list = new ArrayList<>();
        list.add(conversationListFragment);
        list.add(groupFragment);
        list.add(chatContacterFragment);
        mAdapter.set(list);
        viewpager.setAdapter(mAdapter);
        // A limit of 2 keeps all three pages alive.
        viewpager.setOffscreenPageLimit(2);
        mRadioGroup = (RadioGroup) getView().findViewById(R.id._radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeFocusFragmentById(checkedId);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                if (position == 1) {
                    tv_title_right.setVisibility(View.VISIBLE);
                } else {
                    // Uses INVISIBLE, unlike the initial GONE, so the title bar keeps its layout
                    // space.
                    tv_title_right.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 改变ViewPager的current用来切换Fragment
     */
    protected void changeFocusFragmentById(int checkedId) {
        // An unknown id leaves the current page unchanged.
        switch (checkedId) {
            case R.id.tv_conversation:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_group:
                viewpager.setCurrentItem(1);
                break;
            case R.id.tv_contactlist:
                viewpager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 监听聊天消息回调改变会话列表
     */
    private void refresh() {
        // Only a received message refreshes the conversation list. The other callbacks just log.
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
        // 注册一个监听聊天消息的listener
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    @Override
    public void onDestroyView() {
        if (msgListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
            msgListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        ChatRepertory repertory = new ChatRepertory();
        repertory.getbList().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<MyClassBean>>>() {
            @Override
            public void onNext(BaseResponse<ArrayList<MyClassBean>> arrayListBaseResponse) {

                if ("success".equals(arrayListBaseResponse.getStatus())) {
                    if (arrayListBaseResponse.getData() == null || arrayListBaseResponse.getData().size() < 1) {
                        chatContacterFragment.loadData(null);
                        return;
                    }
                    mList = arrayListBaseResponse.getData();
                    chatContacterFragment.loadData(mList);
                } else {
                    chatContacterFragment.loadData(null);
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast(t.getMessage());
            }
        });
    }

}

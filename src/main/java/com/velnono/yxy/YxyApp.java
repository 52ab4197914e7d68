/*
 * Sets up the app's process-wide services and holds shared state in static fields. onCreate stores
 * the instance in mBase first. It then starts the Baidu map SDK, JPush, the EaseUI chat layer, the
 * cached user and token from SharedPreferencesUtils, a global RxJava error handler, BaseUtils and
 * the FFmpeg binary. The chat setup opens a local "Chat" database of ChatInfo rows, and both the
 * profile provider and the notification provider query it to turn chat usernames into nicknames
 * and avatars. Other classes read the static getters and public fields, so getToken and getUid
 * need initTokenInfo and initUserInfo to have loaded non-null values.
 */
package com.velnono.yxy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.bean.ChatInfo;
import com.velnono.yxy.bean.LocationInfo;
import com.velnono.yxy.bean.TeacherInfoBean;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.ParentChildBean;
import com.velnono.yxy.bean.new_model.TokenBean;
import com.velnono.yxy.utils.SharedPreferencesUtils;
import com.velnono.yxy.widget.MyRefreshHeader;

import iknow.android.utils.BaseUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class YxyApp extends Application {
    /**
     * Set as the first step of onCreate; getMyApplicationContext and the default refresh header
     * both read it, so they get null if used before onCreate runs.
     */
    private static YxyApp mBase;
    public static ParentChildBean.DataBean parentChildBean;
    public static int aproveRole;
    /**
     * mUser and tokenBean are snapshots loaded by initUserInfo and initTokenInfo; they do not
     * follow later changes to the stored values until those methods run again.
     */
    private static User mUser;
    private static TokenBean tokenBean;
    private EaseUI easeUI;
    public static LocationInfo locationInfo, locationInfo2;
    public static TeacherInfoBean teacherInfoBean;
    public static int isPublishQuestion = 0;  //用来判断当前是否正在发布问题
    public static int noLoginFlag = -1;
    public static String publishId = "";   //当前正在发布问题的id
    public static int unReadMsg = 0;

    public static String screw_id;
    public static String adCode;
    public static String defaultCityCode = "620100";
    public static String tempRoleType = "";
    public static int question_comment_id;  //暂存用户点击问答详情界面点击自己评论项时传过来的评论id，方便回复时接口调用

    /**
     * Local database named "Chat" holding ChatInfo rows keyed by uid, used to resolve chat
     * usernames to nicknames and avatars.
     */
    private DbUtils mDbUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that getMyApplicationContext returns this instance to anything that calls
        // it during the rest of onCreate.
        initApplicationInfo();
        SDKInitializer.initialize(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Chat setup registers the message listener and notification provider, which depend only
        // on the local chat database and not on the user or token loaded next.
        initEaseUi();
        initUserInfo();
        initTokenInfo();
        setRxJavaExceptionHandler();
        BaseUtils.init(this);
        initFFmpegBinary(this);
    }

    /**
     * Installs an RxJava error handler that discards every error RxJava cannot deliver to a
     * subscriber, so such errors are dropped instead of reaching RxJava's default handling.
     */
    private void setRxJavaExceptionHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

            }
        });

    }

    static {
        // Runs once when the class loads and makes every SmartRefreshLayout in the app use
        // MyRefreshHeader by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {

                // Uses mBase rather than the passed context, so it relies on onCreate having run
                // before any SmartRefreshLayout is built.
                return new MyRefreshHeader(mBase);
            }
        });
    }


    /**
     * @param context 初始化ffmpeg
     */
    private void initFFmpegBinary(Context context) {
        try {
            // Loads the FFmpeg executable for this device, and the failure callback is empty, so a
            // failed load is not reported. If the library cannot run on this device,
            // FFmpegNotSupportedException is caught below and only its stack trace is printed.
            FFmpeg.getInstance(context).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public static void initUserInfo() {
        // getUserInfo and getUid return whatever this last loaded.
        mUser = SharedPreferencesUtils.getLoginUer();
    }

    /**
     * Re-reads the stored token; call it again after the saved token changes.
     */
    public static void initTokenInfo() {
        tokenBean = SharedPreferencesUtils.getTokenBean();
    }

    /**
     * 初始化
     */
    private void initEaseUi() {
        // Must be created before the profile and notification providers are registered, since both
        // query it with findFirst on uid.
        mDbUtils = DbUtils.create(this, "Chat");
        EaseUI.getInstance().init(this, initOptions());

        // get easeui instance
        easeUI = EaseUI.getInstance();
        // set a user profile provider
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

            @Override
            public EaseUser getUser(String username) {
                return getEaseUser(username);
            }

        });

        // Runs after easeUI is assigned, because the listener and provider both use its notifier.
        messageListenneer();//接受消息，通知栏提示
    }

    /**
     * Looks up the first ChatInfo whose uid equals the username and copies its image URL and
     * nickname into a new EaseUser. When there is no row, or the query throws DbException, the
     * result carries only the username.
     */
    private EaseUser getEaseUser(String username) {
        ChatInfo bean = null;
        try {
            bean = mDbUtils.findFirst(Selector.from(ChatInfo.class)
                    .where(WhereBuilder.b("uid", "=", username)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        EaseUser easeUser = new EaseUser(username);
        if (bean != null) {
            easeUser.setAvatar(bean.getImg_url());
            easeUser.setNickname(bean.getNickname());
        }
        return easeUser;
    }

    /**
     * 初始化Application
     */
    private void initApplicationInfo() {
        mBase = this;
    }

    public static YxyApp getMyApplicationContext() {
        return mBase;
    }

    public static String getToken() {
        // Reads the cached TokenBean, not storage.
        return tokenBean.getAccess_token();
    }

    public static User getUserInfo() {
        return mUser;
    }

    public static String getUid() {
        return String.valueOf(mUser.getId());
    }

    /**
     * 初始化聊天相关属性
     *
     * @return
     */
    private EMOptions initOptions() {
        // create options
        EMOptions options = new EMOptions();
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(true);
        // set if you need read ack
        options.setRequireAck(true);
        // set if you need delivery ack
        options.setRequireDeliveryAck(true);

        options.setAutoLogin(true);//自动登录

        // Messages are ordered by local time rather than by server timestamp.
        options.setSortMessageByServerTime(false);

        // allow chatroom owner leave
        options.allowChatroomOwnerLeave(true);
        // Group invitations are joined without asking, and leaving a group deletes its local
        // messages.
        options.setAutoAcceptGroupInvitation(true);
        options.setDeleteMessagesAsExitGroup(true);

        return options;
    }

    /**
     * 接受消息，通知栏提示
     */
    private void messageListenneer() {
        // Only onMessageReceived acts: it passes new messages to the EaseUI notifier, which builds
        // its status-bar notice through the provider set below. The command, read, delivery and
        // change callbacks are empty.
        EMMessageListener msgListener = new EMMessageListener() {
            /**
             * 收到消息
             * @param messages
             */

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                easeUI.getNotifier().onNewMesg(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                //收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        };

        //注册消息监听

        try {
            // Listener registration and the provider setup share one try. If anything here throws,
            // the exception is ignored and the remaining steps are skipped.
            EMClient.getInstance().chatManager().addMessageListener(msgListener);
            easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
                // Shared by all callbacks of this provider, but only getDisplayedText assigns it.
                // So getTitle and getLatestText show the nickname from the most recent
                // getDisplayedText lookup, and a lookup that throws leaves the previous value in
                // place.
                ChatInfo bean = null;

                @Override
                public String getTitle(EMMessage message) {
                    //修改标题
                    return bean != null ? bean.getNickname() : message.getUserName();
                }

                @Override
                public int getSmallIcon(EMMessage message) {
                    //设置小图标，这里为默认
                    return R.mipmap.ic_launcher;
                }

                @Override
                public String getDisplayedText(EMMessage message) {
                    // 设置状态栏的消息提示，可以根据message的类型做相应提示
                    EMMessage.ChatType chatType = message.getChatType();
                    try {
                        // A one-to-one chat is looked up by the sender's username; any other chat
                        // type is looked up by the message's recipient id from getTo.
                        if (chatType == EMMessage.ChatType.Chat) {
                            bean = mDbUtils.findFirst(Selector.from(ChatInfo.class)
                                    .where(WhereBuilder.b("uid", "=", message.getUserName())));
                        } else {
                            bean = mDbUtils.findFirst(Selector.from(ChatInfo.class)
                                    .where(WhereBuilder.b("uid", "=", message.getTo())));
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    String ticker = EaseCommonUtils.getMessageDigest(message, YxyApp.this);
                    if (message.getType() == EMMessage.Type.TXT) {
                        // Replaces each bracketed run of 2 or 3 characters with "[表情]", e.g.
                        // "ok[ab]" becomes "ok[表情]". A bracket pair holding 1 or 4+ characters is
                        // left as is.
                        ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                    }
                    String userName = message.getFrom();
                    // With a stored nickname the text is "nickname:ticker" with no space;
                    // otherwise it is "sender: ticker" using the sender's username.
                    return bean != null ? bean.getNickname() + ":" + ticker : message.getFrom() + ": " + ticker;
                }

                @Override
                public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                    return bean != null ? bean.getNickname() + "发来消息" : message.getFrom() + "发来消息 ";
                }

                @Override
                public Intent getLaunchIntent(EMMessage message) {
                    Intent intent = new Intent(YxyApp.this, ConversationActivity.class);
                    // 设置点击通知栏跳转事件
                    EMMessage.ChatType chatType = message.getChatType();
                    // chatType extra is 1 for a one-to-one chat keyed by the sender, 2 for a group
                    // chat and 3 for any other type. Both of the latter are keyed by the recipient
                    // id.
                    if (chatType == EMMessage.ChatType.Chat) {
                        intent.putExtra("userId", message.getFrom());
                        intent.putExtra("chatType", 1);
                    } else {
                        intent.putExtra("userId", message.getTo());
                        if (chatType == EMMessage.ChatType.GroupChat){
                            intent.putExtra("chatType", 2);
                        }else {
                            intent.putExtra("chatType", 3);
                        }
                    }


                    return intent;
                }
            });
        } catch (Exception e) {
        }
    }
}

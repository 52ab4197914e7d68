// Stand-in for the Hyphenate chat SDK (not served): the chat service kept in this process (accounts, session).
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    // Guards all of the service's state (accounts, conversations, groups), which any thread may touch.
    static final Object LOCK = new Object();
    private static final EMClient instance = new EMClient();

    private final Map<String, String> accounts = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;
    private EMOptions options = new EMOptions();

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    EMOptions getOptions() {
        return options;
    }

    // An account is made on its first login (the app's backend registers chat accounts); later logins check the password.
    public void login(String user, String pwd, final EMCallBack callBack) {
        int error = 0;
        String message = null;
        synchronized (LOCK) {
            if (TextUtils.isEmpty(user)) {
                error = EMError.INVALID_USER_NAME;
                message = "invalid user name";
            } else if (TextUtils.isEmpty(pwd)) {
                error = EMError.INVALID_PASSWORD;
                message = "invalid password";
            } else if (currentUser != null) {
                error = EMError.USER_ALREADY_LOGIN;
                message = "user already login";
            } else if (accounts.containsKey(user) && !accounts.get(user).equals(pwd)) {
                error = EMError.USER_AUTHENTICATION_FAILED;
                message = "invalid user or password";
            } else {
                accounts.put(user, pwd);
                currentUser = user;
            }
        }
        final int code = error;
        final String msg = message;
        answer(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    callBack.onError(code, msg);
                    return;
                }
                callBack.onSuccess();
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // Host side: the service drops this session (e.g. EMError.USER_LOGIN_ANOTHER_DEVICE); the listeners hear it on this thread.
    public void disconnect(int error) {
        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED) {
            currentUser = null;
        }
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(error);
        }
    }

    // Answers on the main thread: at once when called there, else posted to the main looper.
    static void answer(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

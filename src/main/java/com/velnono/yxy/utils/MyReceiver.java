/*
 * Receives JPush broadcasts and acts on each by its action. On API 26 and above, a received
 * notification is reposted through the app's own channel, with a tap target chosen from the EXTRA
 * JSON's type and status, YxyApp.getUid() and YxyApp.tempRoleType. An opened notification starts
 * the matching activity directly, using the same rules. The other actions are only logged, or
 * parsed into the type and status fields, which each parse writes and the routing in the same call
 * then reads. printBundle formats a bundle's extras into one string for logging.
 */
package com.velnono.yxy.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velnono.yxy.MainActivity;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.schoolmain.ApprovalActivity;
import com.velnono.yxy.activity.schoolmain.NotificationActivity;
import com.velnono.yxy.activity.schoolmain.PHomeworkActivity;
import com.velnono.yxy.activity.schoolmain.THomeworkActivity;
import com.velnono.yxy.activity.schoolmain.VacationActivity;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag for the JPush log lines; the routing traces in the notification branch log under "==="
     * instead.
     */
    private static final String TAG = "JPush";

    /**
     * The payload's integer "type" as a string, so 2 becomes "2". It stays null until a parse
     * succeeds, and keeps its earlier value when a later getInt throws.
     */
    private String type = null;

    /**
     * The payload's integer "status" as a string. When it is "1", it takes precedence over type in
     * choosing where a notification leads. Because type is read first, a payload with type but no
     * status updates type and leaves status as it was.
     */
    private String status;

    /**
     * On API 26 and above a received notification takes this first branch; every other action is
     * handled by the action branches below. Any exception, such as a missing extra or
     * malformed JSON, ends handling silently in the outer catch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Notification channels exist only from API 26, so the branch that posts through one
            // is gated on it. Below 26 the same action falls through to the later
            // NOTIFICATION_RECEIVED branch, which only logs and parses.
            if (Build.VERSION.SDK_INT >= 26 && "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED - " + intent.getAction());
                String jsonString = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject jsonObject = new JSONObject(jsonString);


                // Channel "xyx" is created on every received push. Once a channel with that id
                // exists, Android keeps the user-visible behaviour it was first created with, so
                // edits to the lights or vibration here do not reach existing installs.
                NotificationManager manager = (NotificationManager) context.getSystemService
                        (Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(context);
                String id = "xyx";
                CharSequence name = "xyx";
                String description = "desc";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                // Android reads this as alternating wait and buzz durations in milliseconds: wait
                // 100, buzz 200, wait 300, buzz 400, wait 500, buzz 400, wait 300, buzz 200, wait
                // 400.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                manager.createNotificationChannel(mChannel);

                builder.setChannelId(id);
                builder.setContentInfo("");
                builder.setContentTitle("学咔");
                // The title is fixed; only the text comes from the push's ALERT extra.
                builder.setContentText(bundle.getString("cn.jpush.android.ALERT"));
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setTicker("新消息");
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());

                Intent notificationIntent = new Intent(context, PHomeworkActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // When the uid is "-1", the payload is not parsed at all, and tapping the
                // notification opens MainActivity.
                if (YxyApp.getUid().equals("-1")) {
                    Log.i("===", "1111");
                    Intent mmmIntent = new Intent(context, MainActivity.class);
                    // The request code is a random number from 0 to 99. Two notifications
                    // therefore usually get distinct PendingIntents, and FLAG_CANCEL_CURRENT
                    // replaces any earlier one that shares the same code.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mmmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setContentIntent(mPendingIntent);
                    Notification notification = builder.build();
                    // A fixed notification id of 1 means each new push replaces the one already
                    // shown, rather than stacking.
                    manager.notify(1, notification);
                } else {


                    // If "type" is missing, neither field changes. If only "status" is missing,
                    // type updates and status keeps its previous value, which is null on a fresh
                    // receiver.
                    try {
                        type = String.valueOf(jsonObject.getInt("type"));
                        status = String.valueOf(jsonObject.getInt("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Example: {"type":2,"status":1} takes this path and ignores type. With role
                    // type "6" it opens NewsListActivity; with any other role no content intent is
                    // set.
                    if ("1".equals(status)) {

                        if (YxyApp.tempRoleType.equals("6")) {
                            Log.i("===", "2222");
                            Intent mIntent = new Intent(context, NewsListActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            builder.setContentIntent(pendingIntent);

                        }
                    } else {

                        // A null type is mapped to "" because switching on a null String throws.
                        // "" and any value other than "1" to "5" match no case, so the
                        // notification is posted without a content intent.
                        switch (type != null ? type : "") {
                            case "2":
                                Log.i("===", "3333");
                                if (YxyApp.tempRoleType.equals("6")) {
                                    Intent mIntent = new Intent(context, PHomeworkActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    builder.setContentIntent(pendingIntent);
                                } else {
                                    Intent mIntent = new Intent(context, THomeworkActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    builder.setContentIntent(pendingIntent);
                                }
                                break;
                            case "1":
                                Log.i("===", "4444");
                                Intent mIntent = new Intent(context, NotificationActivity.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                builder.setContentIntent(pendingIntent);
                                break;
                            case "3":
                                Log.i("===", "5555");
                                if (YxyApp.tempRoleType.equals("6")) {
                                    Intent mmIntent = new Intent(context, VacationActivity.class);
                                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    builder.setContentIntent(mPendingIntent);
                                } else {
                                    Intent mmIntent = new Intent(context, ApprovalActivity.class);
                                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    builder.setContentIntent(mPendingIntent);
                                }
                                break;
                            case "4":
                                Log.i("===", "6666");
                                // Type "4" only sends a broadcast with action "change". No content
                                // intent is set for it, but the notification is still posted
                                // below.
                                Intent intent1 = new Intent("change");
                                context.sendBroadcast(intent1);

                                break;
                            case "5":
                                Log.i("===", "7777");
                                Intent mmIntent = new Intent(context, MainActivity.class);
                                PendingIntent mPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(100), mmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                builder.setContentIntent(mPendingIntent);
                                break;
                        }
                    }
                    // Reached for every status and type, including those that set no content
                    // intent. Like the uid branch, it uses id 1.
                    Notification notification = builder.build();
                    if (manager != null) {
                        manager.notify(1, notification);
                    }

                }

            } else if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged; it is not stored or sent anywhere here.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String jsonString = bundle.getString("cn.jpush.android.EXTRA");
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的neirong: " + jsonString);
                // Custom messages are only logged and parsed into type and status. Nothing is
                // shown or opened, and the parsed values are not read again in this call.
                JSONObject jsonObject = new JSONObject(jsonString);

                try {
                    type = String.valueOf(jsonObject.getInt("type"));
                    status = String.valueOf(jsonObject.getInt("status"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // Only reached below API 26, because the first branch takes this action on newer
                // versions. It posts nothing and only records type and status.
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String jsonString = bundle.getString("cn.jpush.android.EXTRA");
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的neirong: " + jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);

                try {
                    type = String.valueOf(jsonObject.getInt("type"));
                    status = String.valueOf(jsonObject.getInt("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // With uid "-1", the tap opens MainActivity and the payload is ignored.
                if (YxyApp.getUid().equals("-1")) {
                    Intent main = new Intent(context, MainActivity.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(main);
                } else {
                    Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // optInt returns 0 for a missing key, so this path does not throw on partial
                    // payloads. Example: {"type":3} gives status "0" and type "3", which opens
                    // VacationActivity for role type "6" and ApprovalActivity otherwise.
                    type = String.valueOf(jsonObject.optInt("type"));
                    status = String.valueOf(jsonObject.optInt("status"));
                    // MainActivity is the fallback. It covers types "4", "5" and any unknown type,
                    // as well as status "1" when the role type is not "6".
                    Class<?> target = MainActivity.class;
                    if (status.equals("1")) {
                        if (YxyApp.tempRoleType.equals("6")) {
                            target = NewsListActivity.class;
                        }
                    } else if (type.equals("2")) {
                        target = YxyApp.tempRoleType.equals("6") ? PHomeworkActivity.class : THomeworkActivity.class;
                    } else if (type.equals("1")) {
                        target = NotificationActivity.class;
                    } else if (type.equals("3")) {
                        target = YxyApp.tempRoleType.equals("6") ? VacationActivity.class : ApprovalActivity.class;
                    }
                    Intent opened = new Intent(context, target);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // receiver context, not from an Activity.
                    opened.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(opened);
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing CONNECTION_CHANGE extra is reported as disconnected (false).
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.i(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Example: extras {NOTIFICATION_ID=5, EXTRA="{\"type\":2}"} yield
        // "\nkey:cn.jpush.android.NOTIFICATION_ID, value:5\nkey:cn.jpush.android.EXTRA, value:
        // [type - 2]". The order follows the bundle's key set.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are stored as int and boolean. They are
            // read with the matching getters, because getString on them would yield null.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA adds nothing to the result; it only writes a log line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each JSON key becomes its own line, still labelled with the bundle key,
                        // and nested values are flattened to strings by optString.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON is skipped after a log line, and the loop carries on
                    // with the remaining keys.
                    Log.i(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}

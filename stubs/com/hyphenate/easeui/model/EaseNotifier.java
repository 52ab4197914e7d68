// Stand-in for the EaseUI kit: posts a notification for new messages, built from the app's info provider.
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EaseNotifier {
    private static final String CHANNEL_ID = "chat";
    private static final int NOTIFY_ID = 341;
    private final Context appContext;
    private EaseNotificationInfoProvider infoProvider;

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    public EaseNotifier(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        infoProvider = provider;
    }

    /**
     * Every call posts a notification, with no foreground check, sound or vibration, unlike
     * EaseUI's notifier, which checks whether the app is in the foreground and can play a tone or
     * vibrate.
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        EMMessage message = messages.get(messages.size() - 1);
        // Senders and messages are counted for this call only, whereas EaseUI's notifier keeps
        // both counts across calls until they are reset.
        Set<String> senders = new HashSet<>();
        for (EMMessage m : messages) {
            senders.add(m.getFrom());
        }
        String label = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        String ticker = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext);
        String title = label;
        String text = ticker;
        int icon = appContext.getApplicationInfo().icon;
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (infoProvider != null) {
            // getDisplayedText first: the app's provider loads the sender there for the other getters.
            String displayed = infoProvider.getDisplayedText(message);
            ticker = displayed != null ? displayed : ticker;
            String t = infoProvider.getTitle(message);
            title = t != null ? t : title;
            String latest = infoProvider.getLatestText(message, senders.size(), messages.size());
            text = latest != null ? latest : ticker;
            int smallIcon = infoProvider.getSmallIcon(message);
            icon = smallIcon != 0 ? smallIcon : icon;
            Intent launch = infoProvider.getLaunchIntent(message);
            intent = launch != null ? launch : intent;
        }
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}

/*
 * Shares a web page link through the WeChat OpenSDK. share checks that WeChat is installed and
 * shows a bottom sheet with chat and Moments options. A pick triggers send, which loads a
 * thumbnail with Glide, and sendReq then posts the request. Only a pick records the id in
 * YxyApp.publishId; cancelling leaves it unchanged.
 */
package com.velnono.yxy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.utils.wechat.Util;

/**
 * Shares a web page to a WeChat chat or to Moments, picked in the app's share sheet
 * (R.layout.dialog_share). The result comes back to wxapi/WXEntryActivity, which reports the
 * share of YxyApp.publishId.
 */
public class WeChatShareUtil {
    /** Same id as WXEntryActivity registers. */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static void share(final String title, final String desc, final String imgUrl, final String webpageUrl,
                             final String id, final Context context) {
        // checkSignature is true, and registerApp has to run before any request is sent.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        // Without WeChat the user only sees a toast and no sheet appears.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast("请安装微信客户端");
            return;
        }
        View view = View.inflate(context, R.layout.dialog_share, null);
        // The window is set to full width, pinned to the bottom, with a translate animation, so
        // the dialog shows as a bottom sheet.
        final Dialog dialog = new Dialog(context, R.style.Theme_Normall);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationTranslate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        View.OnClickListener onScene = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both rows share this listener, and any view other than ll_circle maps to a chat
                // session.
                int scene = v.getId() == R.id.ll_circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                send(api, context, title, desc, imgUrl, webpageUrl, scene);
                // send only starts the thumbnail load, and the request goes out in a later
                // callback, so publishId is already set when the share result comes back.
                YxyApp.publishId = id;
            }
        };
        view.findViewById(R.id.ll_friend).setOnClickListener(onScene);
        view.findViewById(R.id.ll_circle).setOnClickListener(onScene);
        // Cancel closes the sheet without sending and without touching publishId.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** Sends once the thumbnail (imgUrl, or the placeholder when it fails) is loaded. */
    private static void send(final IWXAPI api, final Context context, String title, String desc, String imgUrl,
                             String webpageUrl, final int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Glide is asked for a 150×150 bitmap. If the load fails, the placeholder drawable is used
        // instead, so the share still goes out.
        Glide.with(context).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>(150, 150) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                sendReq(api, msg, bitmap, scene);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                sendReq(api, msg, BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder), scene);
            }
        });
    }

    private static void sendReq(IWXAPI api, WXMediaMessage msg, Bitmap bitmap, int scene) {
        // If no bitmap could be made, the message is sent without a thumbnail.
        if (bitmap != null) {
            // The thumbnail is forced to exactly 150×150, so a non-square image is stretched. The
            // false flag leaves the scaled copy unrecycled.
            msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), false);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction string distinct, so each response can be matched to
        // its request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}

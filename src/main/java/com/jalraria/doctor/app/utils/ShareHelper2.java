/*
 * Shares a mini-program to a WeChat chat through the Open SDK in one call. The mini-program object
 * carries the page and its type. The message wrapping it takes the app name as its title and the
 * app icon as its thumbnail. A request then sends the message to a single chat, with a transaction
 * id of its own.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享小程序到微信好友
 */
public class ShareHelper2 {

    /**
     * @param appId : 微信开放平台的应用 id
     * @param userName : 小程序原始 id
     * @param path : 小程序页面路径
     * @param miniprogramType : 0 正式版, 1 开发版, 2 体验版
     */
    public void shareMiniProgram(Context context, String appId, String userName, String path, int miniprogramType) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // 低版本微信打开的网页
        miniProgram.webpageUrl = ApiInterface.getURL();
        miniProgram.userName = userName;
        miniProgram.path = path;
        miniProgram.miniprogramType = miniprogramType;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = context.getString(R.string.app_name);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        // The thumbnail is optional: if the icon resource cannot be decoded, the message is sent
        // without thumbData.
        if (icon != null) {
            msg.thumbData = BitmapUtil.bitmapToPngBytes(icon, 100);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each share its own transaction string.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the message to a chat with a friend, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // A new API object is created on each call for the given appId, and the request is sent
        // through it straight away.
        WXAPIFactory.createWXAPI(context, appId).sendReq(req);
    }
}

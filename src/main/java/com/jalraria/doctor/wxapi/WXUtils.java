/*
 * Wraps the WeChat open SDK behind static calls. One IWXAPI, built and registered with the
 * configured appId when the class loads, sends the auth, pay and share requests. fetchOpenId,
 * refreshAccessToken and fetchUserInfo call the sns web API and fill the caller's token or user
 * object. Results are spread through two listener lists, one for pay status and one for auth,
 * which the notify methods walk. A pending order and a bank-code table complete the class; all
 * state is static and shared across the process.
 */
package com.jalraria.doctor.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.net.ConnectManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信开放平台: 登录/获取 openid 授权、支付、分享, 以及支付状态与授权结果的监听。
 * appId、appSecret 与小程序信息取自字符串配置。
 */
public class WXUtils {

    /**
     * Static fields initialise in textual order, so context must come first: the strings and api
     * below all read it, and the static block calling registerApp runs only after api exists.
     */
    private static final Context context = MyApplication.getInstance().getApplicationContext();
    public static final String appId = context.getString(R.string.wx_app_id);
    public static final String appSecret = context.getString(R.string.wx_app_secret);
    public static final String miniProgramUserName = context.getString(R.string.wx_mini_program_user_name);
    public static final String miniProgramPath = context.getString(R.string.wx_mini_program_path);
    public static final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

    /** 登录授权的 state, WXEntryActivity 据此直接登录服务器; 其余 state 只取 openid */
    private static final String STATE_LOGIN = "com.jalraria.doctor.login_get_openid";
    private static final String STATE_OPENID = "com.jalraria.doctor.only_get_openid";
    private static final String API = "https://api.weixin.qq.com/sns/";

    /**
     * Both lists are touched only inside synchronized methods, so the class lock guards them; the
     * contains checks keep each listener in a list at most once.
     */
    private static final List<WXStatusListener> statusListeners = new ArrayList<WXStatusListener>();
    private static final List<WXAuthListener> authListeners = new ArrayList<WXAuthListener>();
    /**
     * Holds one order at a time and is null until set; setting another order replaces it.
     */
    private static WXOrder pendingOrder;

    static {
        api.registerApp(appId);
    }

    public static boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    public static void sendLoginAuth() {
        sendAuth(STATE_LOGIN);
    }

    public static void sendOnlyOpenIdAuth() {
        sendAuth(STATE_OPENID);
    }

    /**
     * The scope snsapi_userinfo asks for user-info access. state travels with the request and
     * comes back with the auth response, and that is how the two entry points above are told
     * apart.
     */
    private static void sendAuth(String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    public static void setPendingOrder(WXOrder order) {
        pendingOrder = order;
    }

    public static WXOrder getPendingOrder() {
        return pendingOrder;
    }

    public static void sendPayRequest(WXOrder order) {
        PayReq req = new PayReq();
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.packageValue = order.get_package();
        req.sign = order.getSign();
        req.extData = order.getExtData();
        api.sendReq(req);
    }

    /** scene: 0 好友会话, 1 朋友圈 */
    public static void shareWebPage(String url, String title, String description, byte[] thumb, int scene) {
        // A scene of 1 goes to the timeline; any other value, not just 0, goes to a chat session.
        WXEntryActivity.shareWebpage(url, title, description, thumb, scene == 1);
    }

    /** 分享图片, 缩略图按 width/height 的比例缩到 150 像素宽 */
    public static void shareImage(int scene, Bitmap bitmap, int width, int height) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 150 px wide, and its height keeps the width/height ratio by integer
        // division. A 600×400 image gives 150×100; a 2000×10 image gives 0, which Math.max raises
        // to 1.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, Math.max(1, 150 * height / width), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        msg.thumbData = out.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each transaction string distinct, and WeChat echoes it back in
        // its response.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** 用授权码换取 access_token 与 openid, 结果写入 token */
    public static boolean fetchOpenId(Context context, String code, WXAccessToken token) {
        // The authorization code is exchanged for a token, and success needs both errcode 0 and a
        // non-empty openid. A failed request or a non-JSON reply returns false without parsing
        // anything into token.
        JSONObject json = get(context, API + "oauth2/access_token?appid=" + appId + "&secret=" + appSecret
                + "&code=" + code + "&grant_type=authorization_code");
        if (json == null) {
            return false;
        }
        token.parseJson(json);
        return token.getErrCode() == 0 && !TextUtils.isEmpty(token.getOpenId());
    }

    public static boolean refreshAccessToken(Context context, WXAccessToken token) {
        // Uses the token's own refresh token; the reply is parsed into that same token before
        // errcode is checked.
        JSONObject json = get(context, API + "oauth2/refresh_token?appid=" + appId
                + "&grant_type=refresh_token&refresh_token=" + token.getRefreshToken());
        if (json == null) {
            return false;
        }
        token.parseJson(json);
        return token.getErrCode() == 0;
    }

    public static boolean fetchUserInfo(Context context, String accessToken, String openId, WXUser user) {
        JSONObject json = get(context, API + "userinfo?access_token=" + accessToken + "&openid=" + openId);
        if (json == null) {
            return false;
        }
        user.parseJson(json);
        return user.getErrCode() == 0;
    }

    private static JSONObject get(Context context, String url) {
        // The sns endpoints are reached through ConnectManager.postForm with no form fields, since
        // all parameters are in the query string. A null response, or a body that is not a JSON
        // object, yields null.
        String response = ConnectManager.postForm(context, url, null);
        try {
            return response == null ? null : new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void addStatusListener(WXStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static synchronized void removeStatusListener(WXStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static synchronized void clearStatusListeners() {
        statusListeners.clear();
    }

    public static synchronized void notifyStatusStarted() {
        // Iterates over a copy, so a listener that removes itself inside its callback does not
        // disturb the loop; the callbacks run while the class lock is held.
        for (WXStatusListener listener : new ArrayList<WXStatusListener>(statusListeners)) {
            listener.onStatusStarted();
        }
    }

    public static synchronized void notifyStatusEnded() {
        for (WXStatusListener listener : new ArrayList<WXStatusListener>(statusListeners)) {
            listener.onStatusEnded();
        }
    }

    public static synchronized void addAuthListener(WXAuthListener listener) {
        if (!authListeners.contains(listener)) {
            authListeners.add(listener);
        }
    }

    public static synchronized void removeAuthListener(WXAuthListener listener) {
        authListeners.remove(listener);
    }

    public static synchronized void notifyAuthSuccess(WXAccessToken token) {
        for (WXAuthListener listener : new ArrayList<WXAuthListener>(authListeners)) {
            listener.onAuthSuccess(token);
        }
    }

    public static synchronized void notifyAuthFailed(int errorCode) {
        for (WXAuthListener listener : new ArrayList<WXAuthListener>(authListeners)) {
            listener.onAuthFailed(errorCode);
        }
    }

    /**
     * This field is declared before the static block that fills it, because that block runs in
     * textual order and needs the map to exist.
     */
    private static final Map<String, String> BANKS = new HashMap<String, String>();

    static {
        String[] banks = {"ICBC", "工商银行", "ABC", "农业银行", "BOC", "中国银行", "CCB", "建设银行",
                "COMM", "交通银行", "PSBC", "邮储银行", "CMB", "招商银行", "CMBC", "民生银行", "CIB", "兴业银行",
                "CITIC", "中信银行", "CEB", "光大银行", "SPDB", "浦发银行", "GDB", "广发银行", "PAB", "平安银行",
                "HXB", "华夏银行", "BOB", "北京银行", "BOSH", "上海银行"};
        // The array holds code and name pairs, so the loop steps by two.
        for (int i = 0; i < banks.length; i += 2) {
            BANKS.put(banks[i], banks[i + 1]);
        }
    }

    /** 微信支付的付款银行类型 (如 ICBC_DEBIT) 转为银行名称, CFT 为零钱; 未知类型原样返回 */
    public static String getBankName(String bankType) {
        if ("CFT".equals(bankType)) {
            return "零钱";
        }
        // The bank code is the part before the last underscore. ICBC_DEBIT gives ICBC and then
        // 工商银行(借记卡); CCB_CREDIT gives 建设银行(信用卡); CMB, with no underscore, gives 招商银行; an unlisted
        // code such as XYZ_DEBIT comes back unchanged.
        int split = bankType.lastIndexOf('_');
        String bank = BANKS.get(split < 0 ? bankType : bankType.substring(0, split));
        if (bank == null) {
            return bankType;
        }
        if (bankType.endsWith("_DEBIT")) {
            return bank + "(借记卡)";
        }
        return bankType.endsWith("_CREDIT") ? bank + "(信用卡)" : bank;
    }
}

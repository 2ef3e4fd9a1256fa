/*
 * Logs a user in by SMS code, user id, account name or WeChat authorization and keeps the
 * credentials in a private SharedPreferences file. Every login path builds a JSON request and
 * hands it to postLogin. postLogin adds the device field, posts the request and parses the first
 * returned record into UserSession; when that yields a user id it saves the user id and password
 * and sets up push. The constructor loads the saved user id, name and password, and autoLogin
 * replays loginWithUserId from the saved values. serverReachable is reset on each postLogin and
 * ends true when a reply's code is neither -2 nor -3.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.res.util.ToastUtils;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.utils.AesEncryptUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.wxapi.WXUtils;
import com.igexin.sdk.PushManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * userName and password are what saveLoginInfo writes, and each login method sets them before
     * posting; userId is only read from preferences in the constructor and never reassigned here,
     * so saveLoginInfo writes that loaded value back.
     */
    private Context context;
    private String userName;
    private String userId;
    private String password;
    private SharedPreferences prefs;

    public LoginManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("LoginModel_14_56789",
                Context.MODE_PRIVATE);
        userId = prefs.getString("userid", "");
        userName = prefs.getString("username", "");
        password = prefs.getString("password", "");
    }

    /**
     * Public and read by callers directly; false until a postLogin call sees a reply whose code is
     * not -2 or -3.
     */
    public boolean serverReachable = false;

    public synchronized boolean loginByCode(String mobile, String code) {
        boolean result = false;
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 148);
            json.put("mobile", mobile);
            json.put("code", code);
            json.put("version", CommonUtils.getVersionName(context));

            // The mobile number becomes the user name and the password is blanked, so what gets
            // saved is an empty password unless the server returns an original password in
            // postLogin.
            userName = mobile;
            password = "";
            result = postLogin("codeLogin", json, true);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 使用用户ID登陆
     */
    public synchronized boolean loginWithUserId(String afUserId, String pass) {
        boolean result = false;
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 6103);
            json.put("userid", afUserId);
            // The password goes out twice: as an MD5 hex digest, and as originalpassword,
            // AES-encrypted with ptype 1 when encryption succeeds, or as given when it throws or
            // yields an empty string.
            json.put("password", CommonUtils.md5Hex(pass));
            String originalpassword;
            try {
                originalpassword = AesEncryptUtils.encryptAes(pass, "YOUR_AES_KEY_16B");
            } catch (Exception e) {
                originalpassword = "";
            }
            if (!TextUtils.isEmpty(originalpassword)) {
                json.put("ptype", "1");
                json.put("originalpassword", originalpassword);
            } else {
                json.put("originalpassword", pass);
            }
            // The raw password, not the digest, is kept so postLogin can save it for autoLogin.
            password = pass;
            result = postLogin("userIdLogin", json, false);
        } catch (JSONException e) {
        }
        return result;
    }

    public synchronized boolean autoLogin() {
        String mAfUid = getSavedUserId();
        String mPwd = getSavedPassword();
        // Both saved values must be non-empty; otherwise no request is made and false is returned.
        boolean mOk = (!TextUtils.isEmpty(mAfUid) && !TextUtils.isEmpty(mPwd));
        if (mOk)
            return loginWithUserId(mAfUid, mPwd);
        else
            return false;
    }

    // 微信登陆获得服务器uid和pass
    public synchronized boolean wxLoginWithCode(String code) {
        // Exchanges the authorization code at the WeChat OAuth access-token endpoint through a
        // form post with no body; the reply's unionid is then sent to the app server under the key
        // openid.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + WXUtils.appId + "&secret=" + WXUtils.appSecret
                + "&code=" + code + "&grant_type=authorization_code";
        String response = AsyncRequestTask.postForm(context, url, null);
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                String openId = json.getString("unionid");
                String headimgurl = "";
                String nickname = "";
                String sex = "";
                // Profile fields are optional: the first missing key stops reading, keeping values
                // already read and leaving the rest empty; sex 1 maps to male, 2 to female, and
                // any other number to an empty string.
                try {
                    headimgurl = json.getString("headimgurl");
                    nickname = json.getString("nickname");
                    int sexnum = json.getInt("sex");
                    if (sexnum == 1) {
                        sex = "男";
                    } else if (sexnum == 2) {
                        sex = "女";
                    }
                } catch (Exception e) {

                }

                // A missing unionid, an unparsable reply or a null response all end in false.
                return postWxLogin(openId, sex, headimgurl, nickname);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private synchronized boolean postWxLogin(String openId, String sex,
                                             String headimgurl, String nickname) {
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 6101);
            json.put("openid", openId);
            json.put("sex", sex);
            json.put("picture", headimgurl);
            json.put("nickname", nickname);

            String functionName = "wxEntryLogin";
            return postLogin(functionName, json, false);
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * 使用客户号登陆
     */
    public synchronized boolean loginWithUserName(String account, String password, String pass) {
        // Two password forms arrive: password is sent unchanged, while pass is AES-encrypted into
        // passwordkq88 with ptype 1, or sent as is if encryption fails; pass is the value kept for
        // saving.
        boolean result = false;

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 6100);

            String originalpassword = "";
            json.put("username", account);
            json.put("password", password);
            try {
                originalpassword = AesEncryptUtils.encryptAes(pass, "YOUR_AES_KEY_16B");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(originalpassword)) {
                json.put("passwordkq88", pass);
            } else {
                json.put("passwordkq88", originalpassword);
                json.put("ptype", "1");
            }
            this.password = pass;
            this.userName = account;

            result = postLogin("userNameLogin", json, true);

            // postLogin has already stored userName through saveLoginInfo, so this write repeats
            // it for a successful login with a non-null account.
            if (result) {
                SharedPreferences.Editor ed = prefs.edit();
                if (account != null) {
                    ed.putString("username", account);
                    ed.commit();
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 统一登录调用方法
     */
    private synchronized boolean postLogin(String functionName, JSONObject json, boolean hastoast) throws JSONException {
        // JSONException can come only from json.put and from parsing the reply; every caller
        // catches it and returns false.
        boolean result = false;
        // 记录服务器是否可连接
        serverReachable = false;
        // The device field is added to the caller's own JSON object, so every login path sends it.
        json.put("device", 1);

        Map<String, String> response = null;
        try {
            response = AsyncRequestTask
                    .postJsonForMap(context, ApiInterface.getURL(), json, hastoast, false);
        } catch (Exception e) {

        }
        if (response == null)
            return result;

        String data = response.get("response");

        // A missing or non-numeric code leaves errorCode at 0, which counts as reachable; only -2
        // and -3 keep serverReachable false.
        int errorCode = 0;
        try {
            errorCode = Integer.parseInt(response.get("code"));
        } catch (Exception e) {
        }
        if ((errorCode != -2)
                && (errorCode != -3))
            serverReachable = true;
        // Reachability is set before the body is checked, so a reply with a usable code but no
        // data or no records leaves serverReachable true while the login fails.
        if (data == null)
            return result;
        JSONObject responseJson = new JSONObject(data);
        JSONArray records = responseJson.optJSONArray("records");
        if (records == null)
            return result;
        JSONObject obj = records.optJSONObject(0);
        if (obj != null) {
            // The saved current_clinicid is passed to UserSession.parseUserInfo; any exception
            // from it is ignored, and the user id check below alone decides success.
            String current_clinicid = CommonUtils.getInfoConfigString(context, "current_clinicid");
            try {
                UserSession.parseUserInfo(context, obj, current_clinicid);
            } catch (Exception e) {
            }
            UserInfo userinfo = UserSession.getUserInfo();
            // An empty session user id counts as failure; the toast shows only when hastoast is
            // set, which holds for the code and user-name logins.
            if (TextUtils.isEmpty(userinfo.getUserid())) {
                if (hastoast) {
                    ToastUtils.showToast(context,
                            "登录失败，请稍后重试", 1);
                }
            } else {
                SharedPrefUtils.putBoolean(context, "is_release_apk", !ApiInterface.IS_DEBUG);
                // Order matters: saveLoginInfo first writes the constructor's userId with the
                // current password, then saveUserIdAndPassword overwrites both with the server's
                // user id and, if the server sent one, its original password, which is what
                // autoLogin later replays.
                saveLoginInfo();
                UserSession.saveUserInfo(context);

                if (!TextUtils.isEmpty(UserSession.getUserInfo()
                        .getOriginalpassword())) {
                    password = UserSession.getUserInfo().getOriginalpassword();
                }
                saveUserIdAndPassword(userinfo.getUserid(), password);
                initPush("LoginRequest");
                result = true;
            }
        }
        return result;
    }

    /**
     * Without a client id yet it sets PushIntentService.clientIdPending and initializes the push
     * SDK; with one it binds the logged-in user id, passed for both string arguments of bindAlias,
     * and does nothing when there is no user id.
     */
    public static void initPush(String from) {
        // 初始化个推推送
        if (TextUtils.isEmpty(PushIntentService.clientId)) {
            PushIntentService.clientIdPending = true;
            PushManager.getInstance().initialize(
                    MyApplication.getInstance().getApplicationContext());
        } else {
            String userId = UserSession.getUserInfo().getUserid();
            if (!TextUtils.isEmpty(userId))
                PushManager.getInstance().bindAlias(
                        MyApplication.getInstance().getApplicationContext(),
                        userId, userId);
        }
    }

    /**
     * Read straight from preferences, so these return the last committed values, not the in-memory
     * fields.
     */
    public String getSavedPassword() {
        return prefs.getString("password", "");
    }

    public String getSavedUserId() {
        return prefs.getString("userid", "");
    }

    public String getUserName() {
        return userName;
    }

    public void saveLoginInfo() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("username", userName);
        ed.putString("userid", userId);
        ed.putString("password", password);
        ed.commit();

    }

    public void saveUserIdAndPassword(String userid, String password) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("userid", userid);
        ed.putString("password", password);
        ed.commit();
    }

    public void saveCredentials(String username, String userid, String password) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("username", username);
        ed.putString("userid", userid);
        ed.putString("password", password);
        ed.commit();
    }

    /**
     * Only user id and password are blanked, so autoLogin stops sending requests while the stored
     * user name stays.
     */
    public void clearCredentials() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("userid", "");
        ed.putString("password", "");
        ed.commit();
    }
}

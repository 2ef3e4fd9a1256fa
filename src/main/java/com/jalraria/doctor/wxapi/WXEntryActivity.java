/*
 * Receives WeChat SDK callbacks for both login and sharing, and starts outgoing web-page shares.
 * shareWebpage sends the request and records in sharePending whether it went out. onCreate and
 * onNewIntent pass the incoming intent to the SDK, which calls onResp. On success, onResp treats
 * the response as a share when sharePending is set and reports it to shareCallback; otherwise it
 * reads the auth code and runs a background task whose result returns through OnResponseResults
 * under 6100 or -1000. Failure branches notify WXUtils, show a toast, report false to any share
 * callback and finish.
 */
package com.jalraria.doctor.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.util.ToastUtils;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ToggleCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/***
 * 微信登录和分享回调
 *
 */
@SuppressLint("ResourceAsColor")
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, ResponseResultInterface {

    /**
     * Passed to WXUtils.fetchOpenId in the -1000 task and then to notifyAuthSuccess, so it belongs
     * to this activity instance.
     */
    private WXAccessToken accessTokenData = new WXAccessToken();
    /**
     * Set in every onCreate and used by shareWebpage as the title when none is given; it is null
     * until the first onCreate runs.
     */
    private static String appName;
    private static ToggleCallback shareCallback;     // 对外的分享回调，可能为null
    /**
     * This flag is how onResp tells a share response from a login response. ERR_OK with the flag
     * set is taken as a share; otherwise it is cast to SendAuth.Resp. Every response branch
     * clears it.
     */
    private static boolean sharePending;             // 标识是否发起过微信分享，当收到回调时，用此标识值确定是否已完成分享

    /**
     * Builds the transaction as the type followed by the current time in milliseconds, e.g. type
     * "webpage" at 1700 ms gives "webpage1700", and a null type gives just "1700".
     */
    private static String generateTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    private void showLoginFailedAndFinish() {
        ToastUtils.show(context, getString(R.string.str_login_failed), Toast.LENGTH_LONG);
        finish();
    }

    /**
     * 设置分享回调，回调将返回分享结果（true分享成功、false分享失败或取消）
     */
    public static void setShareCallback(ToggleCallback callback) {
        // The callback is held statically until a result arrives. Only the ERR_OK branch clears
        // it, so the denied, cancel and default branches leave it set for a retried share.
        shareCallback = callback;
    }

    /**
     * 发送分享消息
     */
    public static void shareWebpage(String url, String title, String description, byte[] thumb, boolean toFriendMoments) {

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // 填写网页标题、描述、缩略图
        if (title != null && !TextUtils.isEmpty(title)) {
            // Reached only for a non-empty title; null or "" falls back to appName below.
            msg.title = title;
        } else {
            msg.title = appName;
        }
        msg.description = description;
        if (thumb != null) {
            msg.thumbData = thumb;
        } else {
            msg.thumbData = null;
        }

        // 构造一个Req，发起分享请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("webpage");
        req.message = msg;
        req.scene = toFriendMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        boolean sent = WXUtils.api.sendReq(req);

        // Set only when sendReq accepts the request, so the next ERR_OK response is treated as a share result.
        sharePending = sent;
    }

    @Override
    public void OnResponseResults(int requestCode, Object resultObj) {
        // A null result counts as false. In the 6100 branch, null returns before isWeinLogin is
        // touched, while false clears it.
        boolean result = resultObj != null && (Boolean) resultObj;
        // Result of fetchOpenId, started from onResp when the auth state is not the login one.
        // Success hands accessTokenData to WXUtils and failure reports -1; both close the
        // activity.
        if (requestCode == -1000) {   // 微信抓取openid的task
            if (result) {
                WXUtils.notifyAuthSuccess(accessTokenData);
            } else {
                WXUtils.notifyAuthFailed(-1);
            }
            finish();
        } else if (requestCode == 6100) {
            if (resultObj == null) {
                showLoginFailedAndFinish();
                return;
            }
            if (result) {
                MyApplication.isWeinLogin = true;
                // A pending login-required intent is opened in preference to the main screen; with
                // none, the flag is reset and DoctorMainActivity is opened instead.
                Intent intent = UserSession.getLoginRequiredIntent(context);
                if (intent == null) {
                    MyApplication.isWeinLogin = false;
                    intent = new Intent();
                    intent.setClass(context, DoctorMainActivity.class);
                }
                startActivity(intent);
                exitAllActivities();
            } else {
                MyApplication.isWeinLogin = false;
                showLoginFailedAndFinish();
            }
        }
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_entry);
        Logger.info("WXEntryActivityonCreate");
        // Passes the launching intent to the SDK, which calls onReq or onResp on this activity.
        WXUtils.api.handleIntent(getIntent(), this);
        appName = getString(R.string.app_name);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent before it is handled.
        setIntent(intent);
        WXUtils.api.handleIntent(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
        Logger.info(baseReq.toString() + "  -------------");
    }

    // 发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of type 19 are ignored, and the activity is left open.
        if (baseResp.getType() == 19) {
            return;
        }

        Logger.info(baseResp.errCode + "  -------------");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意

                if (sharePending) {       // 分享的回调
                    // The flag is cleared first so a later login success is not read as a share.
                    sharePending = false;
                    if (shareCallback != null) {
                        shareCallback.onToggled(true);
                        // The callback is dropped after one success, so each share needs
                        // setShareCallback again.
                        shareCallback = null;
                    }
                    finish();
                } else {        // login回调
                    SendAuth.Resp resp;
                    try {
                        // A success that is not a share is assumed to be an auth response; any
                        // other type fails the cast and the activity just finishes.
                        resp = (SendAuth.Resp) baseResp;
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }

                    final String code = resp.code;
                    // The code is masked in the log; only whether it is null is shown.
                    Logger.infoTagged(simpleName, "微信code：" + (code == null ? "null" : "***"));
                    String state = resp.state;
                    Logger.infoTagged(simpleName, state + "");
                    // The state string picks the flow: the login state runs the server login under
                    // 6100, and any other state, including null, fetches the open id under -1000.
                    if (state != null && state.equals("com.jalraria.doctor.login_get_openid")) {
                        // No further call is made on the task here. The activity stays open until
                        // the result arrives in OnResponseResults, which finishes it.
                        new RequestTask(context, 6100, this) {
                            @Override
                            public Object executeRunnableRequestData() {
                                LoginManager service = new LoginManager(WXEntryActivity.this.context);
                                return service.wxLoginWithCode(code);
                            }
                        };
                    } else {
                        new RequestTask(this, -1000, this) {
                            @Override
                            public Object executeRunnableRequestData() {
                                return WXUtils.fetchOpenId(WXEntryActivity.this.context, code, accessTokenData);
                            }
                        };
                        return;
                    }
                }
                break;
            // The three failure branches differ only in the code sent to WXUtils and the toast
            // text. Each reports false to a share callback and clears sharePending.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WXUtils.notifyAuthFailed(-4);
                Toast.makeText(this, R.string.str_denied, Toast.LENGTH_LONG).show();
                if (shareCallback != null) {
                    shareCallback.onToggled(false);
                }
                sharePending = false;
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WXUtils.notifyAuthFailed(-2);
                Toast.makeText(this, R.string.str_canceled, Toast.LENGTH_LONG).show();
                if (shareCallback != null) {
                    shareCallback.onToggled(false);
                }
                sharePending = false;
                finish();
                break;
            default:
                WXUtils.notifyAuthFailed(-1);
                Toast.makeText(this, R.string.str_unkonw, Toast.LENGTH_LONG).show();
                if (shareCallback != null) {
                    shareCallback.onToggled(false);
                }
                sharePending = false;
                finish();
                break;

        }
    }
}

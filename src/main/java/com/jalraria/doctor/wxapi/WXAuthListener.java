package com.jalraria.doctor.wxapi;

/**
 * 微信授权获取 openid 的结果回调；errorCode 取微信的 errCode（-4 拒绝，-2 取消，-1 其他）
 */
public interface WXAuthListener {
    void onAuthSuccess(WXAccessToken token);

    void onAuthFailed(int errorCode);
}

/*
 * Submits user feedback, including up to three picture URLs and a contact method, to the main API
 * URL with function id 3810 and a fixed systemtype of "android".
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈提交等接口统一访问入口
 */
public class FeedbackApi {

    /**
     * 发送意见反馈
     *
     * @param context         android Context 对象
     * @param clinicId        诊所身份的唯一标识符
     * @param feedbackStyle   反馈类型
     * @param feedbackContent 反馈内容
     * @param pictureUrlOne   图片地址
     * @param pictureUrlTwo   图片地址
     * @param pictureUrlThree 图片地址
     * @param contactWay      联系方式
     * @return true:意见提交成功; false:意见提交失败
     */
    public static boolean sendFeedback(Context context, String clinicId, String feedbackStyle,
                                       String feedbackContent, String pictureUrlOne,
                                       String pictureUrlTwo, String pictureUrlThree, String contactWay) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null picture URL or contact
            // method is simply left out of the request.
            jsonObject.put("funcid", 3810);
            jsonObject.put("clinicid", clinicId);
            jsonObject.put("feedbackstyle", feedbackStyle);
            jsonObject.put("feedbackcontent", feedbackContent);
            jsonObject.put("pictureurlone", pictureUrlOne);
            jsonObject.put("pictureurltwo", pictureUrlTwo);
            jsonObject.put("pictureurlthree", pictureUrlThree);
            jsonObject.put("contactway", contactWay);
            jsonObject.put("systemtype", "android");

            // Success means only that postJson returned a non-null response; the body is not read.
            // A JSONException while building the request is printed, and the method returns false.
            if (ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true) != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}

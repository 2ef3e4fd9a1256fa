/*
 * Sends a like/share request for an article under a clinic as one JSON post and reports success as
 * a boolean. The request and the raw response are both logged under the same tag.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleLikeApi {
    /**
     * 点赞分享文章
     *
     * @param context    上下文
     * @param articleidString 文章id
     * @param clinicid   诊所id
     * @return 点赞成功返回 true, 否则返回 false
     */
    public static boolean likeArticle(Context context, String articleidString, String clinicid) {
        JSONObject jsonObject = new JSONObject();
        String response;
        try {
            jsonObject.put("funcid", 3594);
            jsonObject.put("articleid", articleidString);
            jsonObject.put("clinicid", clinicid);
            Logger.infoTagged("分享点赞","~~~~~>> " + jsonObject.toString());
            response = ConnectManager.postJson(context, ApiInterface.getURL(),
                    jsonObject, true);
            Logger.infoTagged("分享点赞","~~~~~<< " + response);
            // Any non-null response counts as a like, whatever its content. A null response, or a
            // JSONException while building the request, gives false.
            if (response != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Fetches paged lists of information items from the server and returns them as InformationBean
 * lists. Each public getter calls fetchInformationList with class "2", the page number, and either
 * a fixed type ("0" or "1") or a tag string read from the app's resources. The helper builds a
 * JSON request, posts it through AsyncRequestTask and passes the "records" array to InformationDao
 * for parsing. Every getter and the helper are synchronized, so one loader instance runs one
 * request at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.content.res.Resources;

import com.jalraria.doctor.R;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.InformationBean;
import com.jalraria.doctor.app.dao.InformationDao;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationListLoader {
  /**
   * Taken from the constructor's context so the tag getters can read their tag strings.
   */
  private Resources resources;
  private Context context;

  public InformationListLoader(Context context) {
    super();
    this.context = context;
    resources = context.getResources();
  }

  /**
   * 拉取指定类型的资讯列表数据
   *
   * @param type    null,时，则不设置”查询类别“(type)参数
   * @param clas    null,时，则不设置”类“(class)参数
   * @param tag     null,时，则不设置”查询标签“(tag)参数
   * @param page
   * @return
   */

  private synchronized List<InformationBean> fetchInformationList(String type, String clas, String tag, int page) {

    // This list is returned on every path, so callers get an empty list rather than null when
    // there is no response, no records or a JSON error.
    ArrayList<InformationBean> list = new ArrayList<InformationBean>(20);
    JSONObject params = new JSONObject();
    try {
      // funcid picks the server function. Null arguments leave their keys out of the request, so
      // getTypeZeroInfos(3) sends funcid 416, type "0", class "2" and page 3 with no tag key.
      params.put("funcid", 416);
      if (type != null)
        params.put("type", type);
      if (clas != null)
        params.put("class", clas);
      if (tag != null)
        params.put("tag", tag);
      params.put("page", page);
      Logger.infoTagged("\u8d44\u8baf\u5217\u8868", ">>  " + params.toString());

      String serverstr = AsyncRequestTask.postJson(context, ApiInterface.getURL(), params, true);
      Logger.infoTagged("\u8d44\u8baf\u5217\u8868", "<< " + serverstr);

      if (serverstr == null){
        return list;
      }
      JSONObject json = new JSONObject(serverstr);
      // getJSONArray throws when "records" is absent, and the catch below then logs the error and
      // returns the empty list.
      JSONArray records = json.getJSONArray("records");
      if (records == null || records.length() == 0) {
        return list;
      }

      InformationDao.parseList(records, list);
    } catch (JSONException e) {
      Logger.error("~~~~~~   \u9519\u8bef\uff1a" + e.toString());
      e.printStackTrace();
    }

    return list;
  }

  public synchronized List<InformationBean> getTypeZeroInfos(int curpage) {
    return fetchInformationList("0", "2", null, curpage);
  }

  public synchronized List<InformationBean> getInfosForTagOne(int curpage) {
    // The tag getters leave type unset and send a resource string as the tag. The other tag
    // getters below differ only in the resource id they read.
    return fetchInformationList(null, "2", resources.getString(R.string.str_information_tag1),
        curpage);
  }

  public synchronized List<InformationBean> getInfosForTagTwo(int curpage) {
    return fetchInformationList(null, "2", resources.getString(R.string.str_information_tag2),
        curpage);
  }

  public synchronized List<InformationBean> getTypeOneInfos(int curpage) {
    return fetchInformationList("1", "2", null, curpage);
  }

  public synchronized List<InformationBean> getInfosForTagThree(int curpage) {
    return fetchInformationList(null, "2", resources.getString(R.string.str_information_tag3),
        curpage);
  }

  public synchronized List<InformationBean> getInfosForTagFour(int curpage) {
    return fetchInformationList(null, "2", resources.getString(R.string.str_information_tag4),
        curpage);
  }

  public synchronized List<InformationBean> getInfosForTagFive(int curpage) {
    return fetchInformationList(null, "2", resources.getString(R.string.str_information_tag5),
        curpage);
  }
}

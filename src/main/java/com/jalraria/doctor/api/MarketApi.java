/*
 * Fetches a clinic's market data with JSON POST requests to the URL from ApiInterface. There are
 * two requests: one for market types and one for a page of markets in a channel. Each request
 * carries a funcid and its parameters and is posted through AsyncRequestTask.postJson with the
 * stored Context. The "records" array of the reply goes to the shared MarketParser, which fills
 * the caller's list. Both methods are synchronized on the instance, so one instance runs one
 * request at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.Market;
import com.jalraria.doctor.app.bean.MarketType;
import com.jalraria.doctor.app.dao.MarketParser;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketApi {
    private Context context;
    private MarketParser marketDao;

    public MarketApi(Context ctx) {
        context = ctx;
        marketDao = new MarketParser();
    }

    /**
     * A null reply, a JSON error and an empty records array all end with an empty list, so callers
     * cannot tell failure from no data.
     */
    public synchronized List<MarketType> getMarketTypes(String clinicid) {
        ArrayList<MarketType> list = new ArrayList<MarketType>(10);

        String url = ApiInterface.getURL();
        JSONObject json = new JSONObject();
        try {
            json.put("funcid",3610);
            json.put("clinicid", clinicid);

            Logger.infoTagged("", ">>" + json.toString());
            String result = AsyncRequestTask.postJson(context, url, json,true);


            Logger.infoTagged("", "<< " + result);

            if (result == null) {
                return list;
            }
            JSONObject j = new JSONObject(result);
            // getJSONArray throws JSONException when "records" is absent or not an array, and the
            // catch below then returns the empty list.
            JSONArray records = j.getJSONArray("records");

            marketDao.parseMarketTypes(records,list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Results go into the caller's markets list; the return value is MarketParser's result, or
     * false for a null reply or a JSON error.
     */
    public synchronized boolean getMarkets(String clinicid,String channelid, int page, ArrayList<Market> markets){
        String url = ApiInterface.getURL();
        JSONObject json = new JSONObject();
        try {
            json.put("funcid",3611);
            json.put("clinicid", clinicid);
            json.put("channelid", channelid);
            json.put("page",page);

            String result = AsyncRequestTask.postJson(context, url, json,true);


            Logger.infoTagged("营销数据列表", "<< " + result);

            if (result == null) {
                return false;
            }
            JSONObject j = new JSONObject(result);
            JSONArray records = j.getJSONArray("records");

            return marketDao.parseMarkets(records,markets);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}

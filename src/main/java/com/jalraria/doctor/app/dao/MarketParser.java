/*
 * Parses marketing channel types and articles from JSON arrays, appending them to caller-supplied
 * lists and sorting each list by its elements' own ordering.
 */
package com.jalraria.doctor.app.dao;

import com.jalraria.doctor.app.bean.Market;
import com.jalraria.doctor.app.bean.MarketType;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销JSON解析
 */
public class MarketParser {

    /**
     * 解析营销文章种类
     *
     * @param data
     * @param mt
     * @throws JSONException
     */
    public void parseMarketTypes(JSONArray data, ArrayList<MarketType> mt) throws JSONException {
        // Null or empty input leaves mt as it is. Every listed key is required: a missing one
        // throws JSONException, and the items already added stay in mt unsorted.
        if (data == null || data.length() == 0) {
            return;
        }

        int len = data.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = data.getJSONObject(i);
            MarketType m = new MarketType();
            m.setChannelid(obj.getString("channelid"));
            m.setChannelname(obj.getString("channelname"));
            m.setChannellogo(obj.getString("channellogo"));
            m.setArticlecount(obj.getString("articlecount"));
            m.setOrderid(obj.getString("orderid"));
            m.setStatus(obj.getString("status"));
            m.setDatastatus(obj.getString("datastatus"));
            mt.add(m);
        }

        Collections.sort(mt);
    }

    /**
     * 解析营销文章
     *
     * @param data
     * @param markets
     * @return
     * @throws JSONException
     */
    public boolean parseMarkets(JSONArray data, ArrayList<Market> markets) throws JSONException {
        // Returns false only for null or empty input, leaving markets untouched. Otherwise it
        // appends every article, sorts the whole list including older entries, and returns true.
        if (data == null || data.length() == 0) {
            return false;
        }

        int len = data.length();
        for (int i = 0; i < len; i++) {
            // A missing key throws out of the loop, and the articles already added stay in markets
            // unsorted.
            JSONObject temp = data.getJSONObject(i);
            Market m = new Market();
            m.setArticleid(temp.getString("articleid"));
            m.setArticletitle(temp.getString("articletitle"));
            m.setSummary(temp.getString("summary"));
            m.setChannelid(temp.getString("channelid"));
            m.setSenddatetime(temp.getString("senddatetime"));
            m.setPublisher(temp.getString("publisher"));
            m.setLikes(temp.getString("likes"));
            m.setPlatform(temp.getString("platform"));
            m.setImgsrc(temp.getString("imgsrc"));
            m.setLikes(temp.getString("likes"));
            markets.add(m);
        }
        Collections.sort(markets);
        return true;
    }
}

/*
 * Reads a discount JSON object with up to four sections: a "list" array of coupons, a "cardtype"
 * array, a "vip" object and a "festival" array. From each array it keeps only entries whose flag
 * equals 1, then sorts the coupons by sort type, highest first. getList flattens whatever fromJson
 * stored into one list in a fixed order and gives each item its index as its item position.
 * fromJson has to run first, or getList returns an empty list.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.MutilBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountBean {
    /**
     * Each of these four stays null until fromJson finds its key with a value of the right JSON
     * type; getList skips any that is null or empty.
     */
    private ArrayList<CouponList> couponLists;
    private ArrayList<Cardtype> cardtypes;
    private Vip vip;
    private ArrayList<Festival> festivals;

    /**
     * Appends every element of data after the current end of list and sets each one's item
     * position to the index it lands at; with 3 items already in list and 2 in data, the new items
     * get positions 3 and 4. Every element of data must be a MutilBean, or the cast throws
     * ClassCastException.
     */
    private void addList(List<MutilBean> list, List data) {
        int lastIndex = list.size();

        int size = data.size();
        for (int i = lastIndex; i < lastIndex + size; i++) {
            MutilBean discountBean = (MutilBean) data.get(i - lastIndex);
            discountBean.setItemPosition(i);
            list.add(i, discountBean);
        }
    }

    private void setCardtypes(ArrayList<Cardtype> cardtypes) {
        this.cardtypes = cardtypes;
    }

    private void setCouponLists(ArrayList<CouponList> couponLists) {
        this.couponLists = couponLists;
    }

    private void setFestivals(ArrayList<Festival> festivals) {
        this.festivals = festivals;
    }

    private void setVip(Vip vip) {
        this.vip = vip;
    }

    /**
     * A null object changes nothing. A missing key, or a value of the wrong JSON type, leaves that
     * field as it was, while a valid key replaces the stored section outright.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("list")) {
            JSONArray jsonArray = json.optJSONArray("list");
            if (jsonArray != null) {
                int length = jsonArray.length();
                ArrayList<CouponList> couponLists = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    CouponList couponList = new CouponList();
                    JSONObject jsonObjectChild = jsonArray.optJSONObject(i);
                    // Array elements that are not objects are skipped, and parsed coupons with any
                    // flag other than 1 are dropped.
                    if (jsonObjectChild != null) {
                        couponList.fromJson(jsonObjectChild);
                        if (couponList.getFlag() == 1) {
                            couponLists.add(couponList);
                        }
                    }
                }

                // Sorts by sort type in descending order, so sort types 1, 3, 2 come out as 3, 2,
                // 1; Collections.sort is stable, so entries with equal sort types keep their JSON
                // order.
                Collections.sort(couponLists, new Comparator<CouponList>() {
                    @Override
                    public int compare(CouponList lhs, CouponList rhs) {
                        int v = rhs.getSortType() - lhs.getSortType();
                        return v;
                    }
                });

                setCouponLists(couponLists);
            }
        }

        if (json.has("cardtype")) {
            JSONArray jsonArray = json.optJSONArray("cardtype");
            if (jsonArray != null) {
                int length = jsonArray.length();
                ArrayList<Cardtype> cardtypes = new ArrayList<Cardtype>();
                for (int i = 0; i < length; i++) {
                    Cardtype cardtype = new Cardtype();
                    JSONObject jsonObjectChild = jsonArray.optJSONObject(i);
                    if (jsonObjectChild != null) {
                        cardtype.fromJson(jsonObjectChild);
                        if (cardtype.getFlag() == 1) {
                            cardtypes.add(cardtype);
                        }
                    }
                }
                setCardtypes(cardtypes);
            }
        }

        if (json.has("vip")) {
            JSONObject jsonVip = json.optJSONObject("vip");
            if (jsonVip != null) {
                Vip vip = new Vip();
                vip.fromJson(jsonVip);
                setVip(vip);
            }
        }

        if (json.has("festival")) {
            JSONArray jsonArray = json.optJSONArray("festival");
            if (jsonArray != null) {
                int length = jsonArray.length();
                ArrayList<Festival> festivals = new ArrayList<Festival>(length);
                for (int i = 0; i < length; i++) {
                    Festival couponList = new Festival();
                    JSONObject jsonObjectChild = jsonArray.optJSONObject(i);
                    if (jsonObjectChild != null) {
                        couponList.fromJson(jsonObjectChild);
                        if (couponList.flag == 1) {
                            festivals.add(couponList);
                        }
                    }
                }
                setFestivals(festivals);
            }
        }

    }


    /**
     * Order is coupons, card types, vip, festivals, with positions running on without gaps: 2
     * coupons, 1 card type, a vip and 1 festival get positions 0 to 4. Positions are written onto
     * the stored objects themselves, and each call builds a new list.
     */
    public ArrayList<MutilBean> getList() {
        ArrayList<MutilBean> list = new ArrayList<>();

        if (couponLists != null && couponLists.size() > 0) {
            addList(list, couponLists);
        }
        if (cardtypes != null && cardtypes.size() > 0) {
            addList(list, cardtypes);
        }
        if (vip != null) {
            vip.setItemPosition(list.size());
            list.add(vip);
        }
        if (festivals != null && festivals.size() > 0) {
            addList(list, festivals);
        }

        return list;
    }
}

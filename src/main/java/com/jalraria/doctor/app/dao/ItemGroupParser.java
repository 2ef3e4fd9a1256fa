/*
 * Groups active items from a JSON array into sections titled by the uppercase first pinyin letter
 * of each item's name, then sorts the items within each section and the sections themselves. The
 * keys map mirrors the titles already in dest, so each item can tell whether its section exists.
 * Both are owned by the caller and are appended to across calls.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.AppointmentItemGroup;
import com.jalraria.doctor.app.bean.ItemsBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.res.util.PinyinUtils;

/**
 * 项目分组解析器
 */
public class ItemGroupParser {

    /**
     * 根据拼音首字母进行分组
     *
     * @param data 项目列表
     * @param dest 目标列表
     * @param keys 快速查询
     * @throws JSONException
     */
    public static synchronized void groupItemsByInitial(JSONArray data, List<AppointmentItemGroup> dest, HashMap<String, String> keys) throws JSONException {
        if (data == null || data.length() == 0) {
            return;
        }

        int len = data.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = data.getJSONObject(i);
            ItemsBean ib = new ItemsBean();
            ib.fromJson(obj);

            // Only items with datastatus "1" are grouped, and those with an empty name are
            // skipped.
            if (ib.getDatastatus().equals("1")) {
                String item = ib.getScheduleitem();
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                //取当前项目拼音首字母
                String initial = PinyinUtils.getFirstLetter(item).toUpperCase(Locale.US);
                //"平安项目"及非字母开头的项目归入"#"
                if (item.equals("平安项目") || !initial.matches("[a-z]|[A-Z]")) {
                    // A digit or other non-letter initial, and the item 平安项目, go under "#"; a
                    // letter such as "b" becomes the title "B".
                    initial = "#";
                }

                //判断快速索引中，是否存在当前首字母
                if (keys.get(initial) != null) {
                    //如果存在，则放入到当前首字母对应的目录中
                    for (AppointmentItemGroup group : dest) {
                        // keys and dest must agree: if keys holds a title with no matching group
                        // in dest, this loop finds nothing and the item is dropped.
                        if (group.getTitle().equals(initial)) {
                            group.getChildren().add(ib);
                            break;
                        }
                    }

                } else {
                    //如果不存在，则重新生成目录，并放入到快速索引
                    AppointmentItemGroup headItem = new AppointmentItemGroup();
                    headItem.setTitle(initial);
                    headItem.getChildren().add(ib);
                    dest.add(headItem);
                    keys.put(initial, initial);
                }
            }
        }

        //将目录中的项目进行排序
        for (AppointmentItemGroup group : dest) {
            // Every group in dest is re-sorted, including groups from earlier calls. Names are
            // compared by their pinyin under a Chinese collator, and a null item sorts as an empty
            // name.
            Collections.sort(group.getChildren(), new Comparator<ItemsBean>() {
                Collator collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(ItemsBean lhs, ItemsBean rhs) {
                    String v1 = lhs == null ? "" : lhs.getScheduleitem();
                    String v2 = rhs == null ? "" : rhs.getScheduleitem();
                    return collator.compare(PinyinUtils.getPinyin(v1), PinyinUtils.getPinyin(v2));
                }
            });
        }
        //将目录进行排序
        Collections.sort(dest);
    }
}

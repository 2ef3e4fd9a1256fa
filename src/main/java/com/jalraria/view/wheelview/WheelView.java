/*
 * Copies each area's name into names, hands that list to the LoopView base as its items, and reads
 * the stopped row back from names by the base's selected index. The base's item callback is passed
 * on to OnSelectListener.onSelected with both the index and the text.
 */
package com.jalraria.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalraria.doctor.app.view.datepicker.loopview.LoopView;
import com.jalraria.doctor.app.view.datepicker.loopview.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Region wheel of the area picker: shows the names of a list of areas, without wrapping, and
 * reports the area it stops on.
 */
public class WheelView extends LoopView {

    public interface OnSelectListener {
        void onSelecting(int id, String text);

        void onSelected(int id, String text);
    }

    private final ArrayList<String> names = new ArrayList<String>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoop(false);
    }

    public void setData(ArrayList<Area> areas) {
        // Cleared first, so a second setData replaces the names rather than appending to them.
        names.clear();
        for (Area area : areas) {
            names.add(area.name);
        }
        setItems(names);
    }

    public void setDefault(int index) {
        setInitPosition(index);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                listener.onSelected(index, getSelectedText());
            }
        });
    }

    public String getSelectedText() {
        // names is empty before setData or after an empty list, so "" is returned instead of
        // indexing out of range.
        return names.isEmpty() ? "" : names.get(getSelectedItem());
    }

    public int getListSize() {
        return names.size();
    }
}

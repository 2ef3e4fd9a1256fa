/*
 * Describes one row of a charge form: a title, a subtitle, a current content value, a selected
 * flag and, for pick-list rows, the options to choose from. The second constructor copies these
 * from a customization record and picks the row layout from the field type, so that one value
 * decides both how the row is shown and whether the options are used.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.MutilBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeItem extends MutilBean implements Serializable {
    private int itemType;// 为0 是输入框类型 为1 是下拉框类型
    private String tittle;
    private String content;
    private String subtittle;
    private boolean isSelected;
    private ArrayList<String> selections;

    /**
     * The given text is stored as the content; the title stays unset, and getTittle returns "" for
     * it.
     */
    public ChargeItem(String tittle) {
        this.content = tittle;
    }

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * When no list has been set, a new empty list is returned on each call and not kept, so adding
     * to it does not change this item.
     */
    public ArrayList<String> getSelections() {
        return selections == null ? new ArrayList<String>(1) : selections;
    }

    public String getSubtittle() {
        return subtittle;
    }

    public String getTittle() {
        if (tittle == null) {
            tittle = "";
        }
        return tittle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelections(ArrayList<String> selections) {
        this.selections = selections;
    }

    public void setSubtittle(String subtittle) {
        this.subtittle = subtittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    @Override
    public String toString() {
        return "ChargeItem{"
               + "itemType="
               + itemType
               + ", tittle='"
               + tittle
               + '\''
               + ", content='"
               + content
               + '\''
               + ", subtittle='"
               + subtittle
               + '\''
               + '}';
    }

    // 从个性化这里传过来
    public ChargeItem(ChargeDetail.Customizeinfo customizeinfo) {
        setItemType(customizeinfo.getFildtype());
        setTittle(customizeinfo.getColname());
        setSubtittle(customizeinfo.getItemname());
        setContent(customizeinfo.getValue());
        // 0 为输入框布局，否则为下拉选择布局
        setLayoutViewType(itemType == 0 ? 19 : 20);

        setSelections(customizeinfo.getSelections());

    }
}

/*
 * Base entry for every level of the tree: a dictionary id and name, a numeric source type and a
 * selection flag.
 */
package com.jalraria.doctor.app.bean;

public class SourceItem2 {
    private String dictionaryid;

    public String getDictionaryid() {
        return dictionaryid;
    }

    public String getDictionaryname() {
        return dictionaryname;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDictionaryid(String dictionaryid) {
        this.dictionaryid = dictionaryid;
    }

    public void setDictionaryname(String dictionaryname) {
        this.dictionaryname = dictionaryname;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private String dictionaryname;
    private int sourceType;
    private boolean selected;

    /**
     * Starts id and name as empty strings, so the getters return "" rather than null unless a
     * setter is later passed null.
     */
    public SourceItem2(){
       this.dictionaryid = "";
       this.dictionaryname = "";
    }
}

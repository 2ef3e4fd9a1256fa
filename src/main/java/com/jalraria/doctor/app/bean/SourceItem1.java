/*
 * Middle level of the tree: a SourceItem2 entry with a list of SourceItem2 leaves. The list is
 * null until it is set.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

public class SourceItem1 extends SourceItem2{
    public ArrayList<SourceItem2> getSourceItem2s() {
        return sourceItem2s;
    }

    public void setSourceItem2s(ArrayList<SourceItem2> sourceItem2s) {
        this.sourceItem2s = sourceItem2s;
    }

    private ArrayList<SourceItem2> sourceItem2s;
}

/*
 * Top level of a three-level tree: a SourceItem2 entry that also holds a list of SourceItem1
 * children. The list is null until it is set.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

public class SourceBean extends SourceItem2{
    public ArrayList<SourceItem1> getSourceItem1s() {
        return sourceItem1s;
    }

    public void setSourceItem1s(ArrayList<SourceItem1> sourceItem1s) {
        this.sourceItem1s = sourceItem1s;
    }

    private ArrayList<SourceItem1> sourceItem1s;
}

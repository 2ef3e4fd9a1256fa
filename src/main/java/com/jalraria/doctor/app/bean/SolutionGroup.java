/*
 * Groups the Solutions for one tooth value and orders groups by that value. Both getters create
 * their value on first use, so callers never get null.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SolutionGroup implements Comparable<SolutionGroup>, Serializable {
    private static final long serialVersionUID = 10002L;
    private ArrayList<Solution> solutions;
    private String tooth;

    public ArrayList<Solution> getSolutions() {
        if (solutions == null) {
            solutions = new ArrayList<Solution>(5);
        }
        return solutions;
    }

    public String getTooth() {
        if (tooth == null) {
            tooth = "";
        }
        return tooth;
    }

    public void setSolutions(ArrayList<Solution> solutions) {
        this.solutions = solutions;
    }

    public void setTooth(String tooth) {
        this.tooth = tooth;
    }

    /**
     * Compares tooth text lexicographically, so "2" sorts after "11". If either side is empty, the
     * groups compare as equal. Calling another.getTooth() also stores "" in another when its tooth
     * was null.
     */
    @Override
    public int compareTo(SolutionGroup another) {
        if (!TextUtils.isEmpty(tooth) && !TextUtils.isEmpty(another.getTooth())) {
            return tooth.compareTo(another.getTooth());
        }
        return 0;
    }
}

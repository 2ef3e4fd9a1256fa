/*
 * Holds the rates for one installment term count and orders terms by that count.
 */
package com.jalraria.doctor.app.bean.jfx;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Term implements Serializable, Comparable<Term> {

    private double enteRate;

    private double custRate;

    private double totalRate;

    private int termNum;

    /**
     * term is required and read first, so when it is missing the exception skips all three rates.
     * Each rate key is optional, and an absent one keeps its previous value, which is 0 on a new
     * Term.
     */
    public void fromJson(JSONObject json) {
        try {
            this.setTermNum(json.getInt("term"));
            if(json.has("enterate"))
                this.setEnteRate(json.getDouble("enterate"));
            if(json.has("custrate"))
                this.setCustRate(json.getDouble("custrate"));
            if(json.has("totalrate"))
                this.setTotalRate(json.getDouble("totalrate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public double getCustRate() {
        return custRate;
    }

    public double getEnteRate() {
        return enteRate;
    }

    public int getTermNum() {
        return termNum;
    }

    public double getTotalRate() {
        return totalRate;
    }

    public void setCustRate(double custRate) {
        this.custRate = custRate;
    }

    public void setEnteRate(double enteRate) {
        this.enteRate = enteRate;
    }

    public void setTermNum(int termNum) {
        this.termNum = termNum;
    }

    public void setTotalRate(double totalRate) {
        this.totalRate = totalRate;
    }

    /**
     * Ascending by termNum, so 3, 6 and 12 sort in that order; Integer.compare gives the sign
     * without subtracting.
     */
    @Override
    public int compareTo(@NonNull Term another) {
        return Integer.compare(termNum, another.getTermNum());
    }
}

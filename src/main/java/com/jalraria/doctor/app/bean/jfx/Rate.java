/*
 * Holds a product's rate setup: an identity, a collection mode and a list of DTLS entries. Each
 * entry has an allocation mode and value, a fixed-or-floating flag and a list of per-term rates.
 * Parsing runs top-down: Rate.fromJson builds each DTLS and each DTLS builds its Terms, and both
 * list levels append to lists created on first use.
 */
package com.jalraria.doctor.app.bean.jfx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rate implements Serializable {

    /**
     * Named values for mode, which fromJson reads from custcollmode.
     */
    public static final int MODE_ENTERPRICE = 1;

    public static final int MODE_ALL = 2;

    private String identity;

    private int mode;

    /**
     * fromJson reads neither enteRate nor custRate, so both stay 0 unless set directly.
     */
    private double enteRate;

    private double custRate;

    private ArrayList<DTLS> dtls;

    /**
     * Appends to the existing list without clearing it. A DTLS whose fromJson throws ends the loop
     * and keeps the entries already added. A DTLS with a Term missing its term key is still added,
     * because Term catches its own error.
     */
    public void fromJson(JSONObject json) {
        try {
            this.setIdentity(json.getString("rateid"));
            this.setMode(json.getInt("custcollmode"));
            ArrayList<DTLS> details = this.getDtls();
            JSONArray jsonArray = json.getJSONArray("dtls");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject js = jsonArray.getJSONObject(i);
                DTLS d = new DTLS();
                d.fromJson(js);
                details.add(d);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getCustRate() {
        return custRate;
    }

    /**
     * The 2 is only the initial capacity, not a limit on size.
     */
    public ArrayList<DTLS> getDtls() {
        if (dtls == null) {
            dtls = new ArrayList<>(2);
        }
        return dtls;
    }

    public double getEnteRate() {
        return enteRate;
    }

    public String getIdentity() {
        return identity;
    }

    public int getMode() {
        return mode;
    }

    public void setCustRate(double custRate) {
        this.custRate = custRate;
    }

    public void setDtls(ArrayList<DTLS> dtls) {
        this.dtls = dtls;
    }

    public void setEnteRate(double enteRate) {
        this.enteRate = enteRate;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static class DTLS implements Serializable {

        public static int FIXED_YES = 1,//固定
                FIXED_NO=0;//浮动

        private int allomode;

        private String allomodevalue;

        private int    isfixed;//是否固定 1-固定 0-浮动

        private List<Term>   dtlitems;

        /**
         * Throws instead of catching, so Rate.fromJson's catch handles a missing key. Items are
         * appended to dtlitems, and the array length serves as the initial capacity only when the
         * list is first made.
         */
        public void fromJson(JSONObject json) throws JSONException {
            this.setAllomode(json.getInt("allomode"));
            this.setAllomodevalue(json.getString("allomodevalue"));
            this.setIsfixed(json.getInt("isfixed"));
            JSONArray jsonArray = json.getJSONArray("dtlitems");
            int len = jsonArray.length();
            List<Term> term = this.getDtlitems(len);
            for (int i = 0; i < len; i++) {
                JSONObject js = jsonArray.getJSONObject(i);
                Term t = new Term();
                t.fromJson(js);
                term.add(t);
            }
        }

        public int getAllomode() {
            return allomode;
        }

        public String getAllomodevalue() {
            if (allomodevalue == null) {
                allomodevalue = "";
            }
            return allomodevalue;
        }

        /**
         * Creates the list with an initial capacity of 5 if needed; the overload's argument
         * matters only on that first creation.
         */
        public List<Term> getDtlitems() {
            return getDtlitems(5);
        }

        public List<Term> getDtlitems(int len) {
            if (dtlitems == null) {
                dtlitems = new ArrayList<>(len);
            }
            return dtlitems;
        }

        public int getIsfixed() {
            return isfixed;
        }

        public void setAllomode(int allomode) {
            this.allomode = allomode;
        }

        public void setAllomodevalue(String allomodevalue) {
            this.allomodevalue = allomodevalue;
        }

        public void setDtlitems(List<Term> dtlitems) {
            this.dtlitems = dtlitems;
        }

        public void setIsfixed(int isfixed) {
            this.isfixed = isfixed;
        }
    }

}

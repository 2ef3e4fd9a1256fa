/*
 * Holds one charge line of a bill, with money and quantity kept as text, filled either with the
 * constructor defaults or from a JSON object through fromJson. The numeric rate int_discount is
 * derived from the text rate bddiscount while parsing, so the two agree only when the text carries
 * a percent sign.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class C2_Joe_BillChargeInfoBean implements Serializable {
    private static final long serialVersionUID = 869871156392049384L;
    public String handlename;
    public String handlefee;
    public String handlenum;
    public String bddiscount;
    public String handletotal;
    public String billfeetype;
    public String bdrowno;
    public String lt;
    public String lb;
    public String rt;
    public String rb;
    public float int_discount;
    public String billtype;


    /**
     * The defaults describe an undiscounted empty line: fee and total "0.00", quantity "0", rate
     * "100%" matching int_discount 100.0f.
     */
    public C2_Joe_BillChargeInfoBean() {
        super();
        handlename = "";
        handlefee = "0.00";
        handlenum = "0";
        bddiscount = "100%";//折扣率
        handletotal = "0.00";
        billfeetype = "";
        bdrowno = "1";
        int_discount=100.0f;
        billtype = "0";//默认为非预存抵用的项目
        lt="";
        lb="";
        rt="";
        rb="";
    }

    /**
     * Each key is read with getString, so the first missing key throws and the later fields keep
     * their earlier values; the error is only printed. billtype is not among the keys read, so it
     * keeps its constructor value.
     */
    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            handlename = data.getString("handlename");
            handlefee = data.getString("handlefee");
            handlenum = data.getString("handlenum");
            bddiscount = data.getString("bddiscount");
            handletotal = data.getString("handletotal");
            billfeetype = data.getString("billfeetype");
            bdrowno = data.getString("bdrowno");

            lt=data.getString("lt");
            lb=data.getString("lb");
            rt=data.getString("rt");
            rb=data.getString("rb");
            // Example: "85%" becomes 85.0f. A rate without "%" leaves int_discount unchanged. Text
            // such as "x%" makes parseFloat throw NumberFormatException, which the JSONException
            // handler does not catch.
            if(bddiscount.contains("%")){
                int_discount=Float.parseFloat(bddiscount.replace("%",""));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}

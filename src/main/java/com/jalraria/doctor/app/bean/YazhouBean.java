/*
 * Holds one set of periodontal assessment inputs, such as age, tooth count, pocket depth, bleeding
 * percentages and risk factors, parsed from JSON and exposed only through getters. Every value,
 * numeric or not, is kept as a String.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class YazhouBean implements Serializable {


    /**
     * The class has no setters, so fromJson is the only way these fields change in this code.
     */
    private String Age; // 年龄
    private String NumberTeeth; // 牙齿数量
    private String SitesPer; // 牙周深达5mm以上的位点数占所有位点的百分比
    private String PPD; // 牙周袋深
    private String BOPP; //  探诊出血位点数占所有位点的百分比
    private String BOP; // 探诊出血 0是否 1是
    private String ToothLoss; // 是否缺牙
    private String BoneLoss; // 牙槽骨丧失
    private  String SystGen; // 全身和遗传易感因素
    private String Envir; // 不良环境因素
    private String BLAge; // 本次就诊年龄
    private String ReferralInterval; // 本次就诊，与上次就诊的间隔时间，以年为单位

    /**
     * A null argument returns at once and leaves every field null. Each key is read under the same
     * capitalised name as its field, and optString turns a missing key into an empty string, so
     * after a parse no getter returns null.
     */
    public void fromJson(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        Age = jsonObject.optString("Age");
        NumberTeeth = jsonObject.optString("NumberTeeth");
        SitesPer = jsonObject.optString("SitesPer");
        PPD = jsonObject.optString("PPD");
        BOPP = jsonObject.optString("BOPP");
        BOP = jsonObject.optString("BOP");
        ToothLoss = jsonObject.optString("ToothLoss");
        BoneLoss = jsonObject.optString("BoneLoss");
        SystGen = jsonObject.optString("SystGen");
        Envir = jsonObject.optString("Envir");
        BLAge = jsonObject.optString("BLAge");
        ReferralInterval = jsonObject.optString("ReferralInterval");
    }

    public String getAge() {
        return Age;
    }

    public String getBLAge() {
        return BLAge;
    }

    public String getBOP() {
        return BOP;
    }

    public String getBOPP() {
        return BOPP;
    }

    public String getBoneLoss() {
        return BoneLoss;
    }

    public String getEnvir() {
        return Envir;
    }

    public String getNumberTeeth() {
        return NumberTeeth;
    }

    public String getPPD() {
        return PPD;
    }

    public String getReferralInterval() {
        return ReferralInterval;
    }

    public String getSitesPer() {
        return SitesPer;
    }

    public String getSystGen() {
        return SystGen;
    }

    public String getToothLoss() {
        return ToothLoss;
    }
}

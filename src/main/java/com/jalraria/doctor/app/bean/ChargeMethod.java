/*
 * Holds one payment method with an id, a name, a pinyin key, a ratio and a points ratio, all kept
 * as text. The getters turn null text into "" and derive missing values when asked.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import app.res.util.PinyinUtils;

import java.io.Serializable;

/**
 * 项目名称：com.jalraria.doctor.app.bean
 * 类 描 述：收费方式
 */
public class ChargeMethod implements Serializable {
    private String        id            = "";
    private String        methodName    = "";
    private String        dictionarypy  = "";
    private String        value;// 比例
    private String        integral;// 积分比例


    public String getDictionarypy() {
        if (dictionarypy == null) {
            dictionarypy = "";
        }
        // When no pinyin key is stored, one is computed from the method name on each call and not
        // saved; with both empty the result is "".
        if (TextUtils.isEmpty(dictionarypy) && false == TextUtils.isEmpty(methodName)) {
            return PinyinUtils.toPinyin(methodName);
        }
        return dictionarypy;
    }

    /**
     * Parses the ratio text: "0.85" gives 0.85, while null, empty or unparseable text such as
     * "abc" gives 0.
     */
    public double getDoubleValue() {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            double value = 0;
            try {
                value = Double.parseDouble(this.value);
            } catch (Exception e) {
            }
            return value;
        }
    }

    public String getId() {
        if (id == null)
            id = "";

        return id;
    }

    public String getIntegral() {
        return integral;
    }

    public String getMethodName() {
        if (methodName == null)
            methodName = "";
        return methodName;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

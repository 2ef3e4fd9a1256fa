/*
 * Plain holder for four independent strings named by position only, each with a getter and setter.
 * All start null, and nothing here checks or converts them.
 */
package com.base.bean;

public class StringFieldsBean {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public String getFourth() {
        return fourth;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }
}

package com.jalraria.doctor.app.bean;

/**
 * A row of a searchable choice list: the shown name, its pinyin (for sorting and the letter
 * index) and the item it stands for (an ICD item, record tag, charge method or template).
 */
public class ListChonseBean {
    private String name;
    private String pinyin;
    private IcdItem icdItem;
    private RecodTagBean recodTagBean;
    private ChargeMethod chargeMethod;
    private BasicTemplateBean basicTemplateBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public IcdItem getIcdItem() {
        return icdItem;
    }

    public void setIcdItem(IcdItem icdItem) {
        this.icdItem = icdItem;
    }

    public RecodTagBean getRecodTagBean() {
        return recodTagBean;
    }

    public void setRecodTagBean(RecodTagBean recodTagBean) {
        this.recodTagBean = recodTagBean;
    }

    public ChargeMethod getChargeMethod() {
        return chargeMethod;
    }

    public void setChargeMethod(ChargeMethod chargeMethod) {
        this.chargeMethod = chargeMethod;
    }

    public BasicTemplateBean getBasicTemplateBean() {
        return basicTemplateBean;
    }

    public void setBasicTemplateBean(BasicTemplateBean basicTemplateBean) {
        this.basicTemplateBean = basicTemplateBean;
    }
}

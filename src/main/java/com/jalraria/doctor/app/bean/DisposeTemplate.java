package com.jalraria.doctor.app.bean;

/**
 * 处置模板Bean
 */

public class DisposeTemplate {

    /**
     * Every field, including price, stopped and displayorder, is held as a string.
     */
    private String guid;//唯一标识

    private String disposename;//处置
    private String feetype;//分类
    private String unit;
    private String price;//价格
    private String namepy;
    private String feetypeid; //分类
    private String remark;// 备注
    private String stopped;// 停用
    private String billtype;// 单据归属
    private String displayorder;


}

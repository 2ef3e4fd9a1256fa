/*
 * Pairs a string resource id with a drawable resource id for one item.
 */
package com.jalraria.doctor.app.bean;

/**
 *  type:病人详情项BEAN
 */
public class C1_CustomerDetailItem {
    public int name_string_id;
    public int img_drawable_id;
}

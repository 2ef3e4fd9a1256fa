/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.jalraria.doctor.app.bean;

public class ChargeStyle {

}

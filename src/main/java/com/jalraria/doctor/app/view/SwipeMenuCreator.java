/*
 * Single-method callback taking a SwipeMenu, with the same signature as
 * SwipeMenuAdapter.createMenu.
 */
package com.jalraria.doctor.app.view;

public interface SwipeMenuCreator {
    void createMenu(SwipeMenu menu);
}

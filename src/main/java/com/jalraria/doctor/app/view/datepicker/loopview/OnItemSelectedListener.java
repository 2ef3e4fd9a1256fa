/*
 * LoopView calls this once scrolling settles, with the index of the centred item.
 */
package com.jalraria.doctor.app.view.datepicker.loopview;

/**
 * 说明：滚轮停在某一项时回调，index 为选中项的下标
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

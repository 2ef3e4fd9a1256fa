package com.jalraria.doctor.app.bean;

/**
 * An entry of a selectable tab or category bar; checked marks the selected one.
 */
public class IndicatorItem {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Timer task whose every tick posts a ScrollStep to WeekView's shared handler, so scroll steps run
 * on that handler's thread, not the timer's.
 */
package com.jalraria.doctor.agenda;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
    final boolean forward;
    final float limit;
    final WeekView weekView;

    ScrollTask(WeekView weekView, boolean forward, float limit) {
        this.weekView = weekView;
        this.forward = forward;
        this.limit = limit;
    }

    public void run() {
        WeekView.handler.post(new ScrollStep(this));
    }
}

/*
 * Performs one tick of a timed edge scroll on WeekView's handler, reading and writing the view's
 * scrolling, scrollOffset, scrollPoint, scrollState and direction fields directly. Each tick
 * either moves the view 90 pixels, or hands off to navigate once scrollOffset reaches the task's
 * limit. When the range listener refuses the neighbouring day, the tick instead stops the scroll
 * and cancels the timer.
 */
package com.jalraria.doctor.agenda;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;

import java.util.Calendar;

class ScrollStep implements Runnable {
    final ScrollTask scrollTask;

    ScrollStep(ScrollTask scrollTask) {
        this.scrollTask = scrollTask;
    }

    public void run() {
        if (this.scrollTask.weekView.scrolling) {
            Calendar nextDay = (Calendar) this.scrollTask.weekView.pager.adapter.getCenterDay().clone();
            // The position is taken before the day is shifted, so it refers to the current centre
            // day.
            int dayPosition = this.scrollTask.weekView.getDayPosition("startChangeDay", nextDay);
            // The neighbouring day in the scroll direction, offered to the range listener.
            nextDay.add(Calendar.DATE, this.scrollTask.forward ? 1 : -1);
            if (this.scrollTask.weekView.rangeListener != null) {
                boolean rangeChanged = this.scrollTask.weekView.rangeListener.canSelectDate("startChangeDay", dayPosition, nextDay, true);
                // Allowed and under the limit. With limit 270, the ticks at offsets 0, 90 and 180
                // each add 90, and the fourth tick, at 270, navigates instead.
                if (rangeChanged && this.scrollTask.weekView.scrollOffset < this.scrollTask.limit) {
                    this.scrollTask.weekView.scrollOffset += 90.0f;
                    PointF scrollPoint = this.scrollTask.weekView.scrollPoint;
                    scrollPoint.x += this.scrollTask.forward ? -90.0f : 90.0f;
                    ViewCompat.postInvalidateOnAnimation(this.scrollTask.weekView);
                    this.scrollTask.weekView.currentDirection = this.scrollTask.weekView.lastDirection = WeekView.Direction.NONE;
                } else if (rangeChanged) {
                    // State 2 marks the navigation hand-off; while it holds, a tick that finds
                    // scrolling off posts no redraw.
                    this.scrollTask.weekView.scrollState = 2;
                    this.scrollTask.weekView.scrollOffset = 0.0f;
                    this.scrollTask.weekView.navigate(this.scrollTask.forward);
                } else {
                    // A refusal ends the scroll, and cancelling the timer stops further ticks from
                    // being posted.
                    this.scrollTask.weekView.scrolling = false;
                    this.scrollTask.weekView.scrollOffset = 0.0f;
                    if (this.scrollTask.weekView.scrollTimer != null) {
                        this.scrollTask.weekView.scrollTimer.cancel();
                        this.scrollTask.weekView.scrollTimer.purge();
                        this.scrollTask.weekView.scrollTimer = null;
                    }
                }
            } else if (this.scrollTask.weekView.scrollOffset < this.scrollTask.limit) {
                this.scrollTask.weekView.scrollOffset += 90.0f;
                PointF scrollPoint = this.scrollTask.weekView.scrollPoint;
                scrollPoint.x += this.scrollTask.forward ? -90.0f : 90.0f;
                ViewCompat.postInvalidateOnAnimation(this.scrollTask.weekView);
                this.scrollTask.weekView.currentDirection = this.scrollTask.weekView.lastDirection = WeekView.Direction.NONE;
            } else {
                this.scrollTask.weekView.scrollState = 2;
                this.scrollTask.weekView.scrollOffset = 0.0f;
                this.scrollTask.weekView.navigate(this.scrollTask.forward);
            }
        } else if (this.scrollTask.weekView.scrollState != 2) {
            this.scrollTask.weekView.postDraw("handler.post2", false);
        }
    }
}

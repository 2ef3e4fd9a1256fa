package com.jalraria.doctor.app.view.gesture.widget;

/**
 * Callbacks of GestureLockView.
 */
public class GestureLockCallbacks {

    public interface Listener {
        /** Verify mode: the drawn pattern matches the password. */
        void onCheckSuccess();

        /** Verify mode: it does not. */
        void onCheckFailure();

        /** Setup mode: a pattern was drawn, as the node numbers 1-9 in drawing order. */
        void onPatternDrawn(String password);
    }
}

/*
 * Runnable whose run method does nothing when it is invoked.
 */
package com.jalraria.doctor.app.view;

class NoopRunnable implements Runnable {

    @Override
    public void run() {

    }

}

/*
 * Pings the server every minute and logs the user out after a period with no keyboard or mouse
 * input. When a logout timeout is set, run installs this object as the system event queue so each
 * input event refreshes lastActive, then loops, sleeping 60 seconds between pings. Once idle time
 * reaches the timeout, logout is scheduled on the Swing thread and the loop ends; an interrupt
 * also ends it.
 */
package ish.oncourse.controller;

import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HeartBeatThread extends EventQueue implements Runnable {
    private static final Logger logger = LogManager.getLogger();

    /**
     * Static, so every instance reads and writes the same last-input time.
     */
    private static long lastActive;
    private long timeout = 0;

	public HeartBeatThread() {
        // The preference is in minutes and is stored in seconds: 15 gives 900.
        timeout = PreferenceController.getController().getLogoutTimeout() * 60L;
    }

    /**
     * {@inheritDoc}
     *
     * Ping server once a 1 minute and track if the timeout is reached.
     */
    @Override
    public void run() {
        // A timeout of zero turns off idle tracking only; pings still run every minute.
        if(timeout != 0) {
            // Once pushed, every AWT event passes through dispatchEvent below, and input events
            // reset the timer.
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
            updateTimer();
        }

        try {
            while (true) {
            	ContextManager.ping();
                Thread.sleep(60000);
                if (timeout != 0) {
                    // Checked only after each sleep, so logout can come up to a minute after the
                    // limit: with 900 seconds, the check after idle reaches 900 triggers it.
                    long inactivityTimeInSeconds = (System.currentTimeMillis() - lastActive) / 1000;
                    if (inactivityTimeInSeconds >= timeout) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                AngelApp.application().controllerManager().getLoginController().logout(false);
                            }
                        };
                        // Logout runs on the Swing event thread, and this loop stops pinging once
                        // it is scheduled.
                        SwingUtilities.invokeLater(runnable);
                        break;
                    }
                }
            }
        } catch (InterruptedException e) { }
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        super.dispatchEvent(event);
        if (event instanceof InputEvent) {
            updateTimer();
        }
    }

    private void updateTimer() {
        lastActive = System.currentTimeMillis();
    }
}

/*
 * Batches chart update actions and runs them later on a Swing timer, each batch under the chart
 * lock. offer either runs an action at once or queues it, and then starts the timer. On each tick
 * the timer callback drains the whole queue if the lock is free, and it stops the timer once the
 * queue is empty. offer and the callback share the queue, which has no synchronization of its own;
 * Swing timers fire on the event-dispatch thread.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.view.ViewSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.Timer;

/**
 * Processes chart events in delayed manner.
 */

public final class DelayedChartEventProcessor {

    /**
     * Used when the configured delay is zero or negative, so queued actions then wait about 3000
     * ms between ticks.
     */
    private static final int defaultDelayMilliseconds = 3000;
    private final Timer timer;
    private final IChartLock chartLock;
    private final Queue<AbstractEventAction> pendingActions = new LinkedList<AbstractEventAction>();

    /**
     * Subclasses override the three hooks to choose how they are queued. For a subclass Foo that
     * is immediate and has message "x", toString gives "Foo(Immediately): x".
     */
    public static abstract class AbstractEventAction implements Runnable {

        protected boolean executeImmediately() {
            return false;
        }

        protected boolean executeWithSubstitution() {
            return false;
        }

        protected String getMessage() {
            return null;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder(getClass().getSimpleName());

            if (executeImmediately())
                builder.append("(Immediately)");

            String message = getMessage();

            if (message != null)
                builder.append(": ").append(message);

            return builder.toString();
        }
    }

    public DelayedChartEventProcessor(IChartLock chartLock) {
        if (chartLock == null)
            throw new NullPointerException("Chart lock is empty");

        this.chartLock = chartLock;

        int chartUpdateDelayInMilliseconds = ViewSystem
                .getChartUpdateDelayInMilliseconds();
        if (chartUpdateDelayInMilliseconds <= 0)
            chartUpdateDelayInMilliseconds = defaultDelayMilliseconds;

        // Swing timers repeat by default, so the updater is called again every delay until it
        // stops the timer itself.
        this.timer = new Timer(chartUpdateDelayInMilliseconds,
                new ChartModelUpdater());
    }

    public void offer(AbstractEventAction action) {
        // An immediate action runs synchronously under the lock, and the actions still queued are
        // then discarded without running.
        if (action.executeImmediately()) {
            runWithChartLock(action);
            pendingActions.clear();
        }
        else {
            // A substituting action drops everything still queued, so only the latest of a run of
            // such actions takes effect.
            if (action.executeWithSubstitution())
                pendingActions.clear();

            pendingActions.offer(action);
        }

        // The timer also starts after an immediate action; its next tick finds the queue empty and
        // stops it.
        if (!timer.isRunning())
            timer.start();
    }

    private void runWithChartLock(Runnable runnable) {
        // Releasing in finally keeps the lock from staying held if the action throws.
        chartLock.acquire();

        try {
            runnable.run();
        }
        finally {
            chartLock.release();
        }
    }

    private class ChartModelUpdater implements ActionListener, Runnable {

        public void actionPerformed(ActionEvent e) {
            // If another holder has the lock, nothing runs now and the queue waits for the next
            // tick.
            if (chartLock.isResourceFree())
                runWithChartLock(this);

            if (pendingActions.isEmpty())
                timer.stop();
        }

        public void run() {
            // Actions run in the order they were offered. The queue is cleared only after all of
            // them have run, so an exception leaves them queued.
            for (
                    Iterator iterator = pendingActions.iterator();
                    iterator.hasNext();
            ) {
                AbstractEventAction event = (AbstractEventAction) iterator
                        .next();

                event.run();
            }

            pendingActions.clear();
        }
    }
}

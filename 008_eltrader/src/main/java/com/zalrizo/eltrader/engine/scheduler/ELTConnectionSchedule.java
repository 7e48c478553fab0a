/*
 * Answers whether a given time falls within one of the configured connection intervals. It does
 * this by driving a real ELTConnectionScheduler offline, with a settable clock in place of the
 * system clock. Logging, executor, timer and engine calls all do nothing, and the connection state
 * stays empty and is never on hold, in maintenance or in standby. Each query moves the clock to
 * the requested time and has the scheduler update its state before reading the answer. A query for
 * an earlier time restarts the scheduler instead. The query method is synchronized because the
 * clock and the scheduler state are shared between calls.
 */
package com.zalrizo.eltrader.engine.scheduler;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduleUtils;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler.IConnectionStateProvider;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler.ICurrentTimeProvider;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler.IEngineProxyAdapter;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler.ILogFacilityAdapter;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler.ILoggerAdapter;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler.ITimerAdapter;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionStateMap.State;

import java.util.TimerTask;
import java.util.concurrent.Executor;

public class ELTConnectionSchedule {

    /**
     * These adapters hold nothing per instance, so one static set is passed to every scheduler
     * built here.
     */
    private static final ILogFacilityAdapter defaultLogFacilityAdapter = new DummyLogFacilityAdapter();
    private static final Executor defaultExecutor = new DummyExecutor();
    private static final ITimerAdapter defaultTimerAdapter = new DummyTimerAdapter();
    private static final IEngineProxyAdapter defaultEngineProxyAdapter = new DummyEngineProxyAdapter();
    private static final IConnectionStateProvider defaultConnectionStateProvider = new DummyConnectionStateProvider();

    private final ControllableCurrentTimeProvider timeProvider;
    private final ELTSchedulerConfiguration configuration;
    private final ELTConnectionScheduler scheduler;

    public ELTConnectionSchedule(ELTConnectionName connName, ELTSchedulerConfiguration configuration) {
        this.configuration = configuration;
        timeProvider = new ControllableCurrentTimeProvider();
        // The clock is set before the scheduler starts, so startScheduleImpl below evaluates the
        // schedule as of construction time.
        timeProvider.setCurrentTimeMillis(System.currentTimeMillis());
        scheduler = new ELTConnectionScheduler(connName,
                false,
                ELTConnectionScheduleUtils.disconnectThreshold,
                configuration,
                defaultLogFacilityAdapter,
                defaultExecutor,
                defaultTimerAdapter,
                defaultEngineProxyAdapter,
                defaultConnectionStateProvider,
                timeProvider);
        scheduler.startScheduleImpl();
    }

    public ELTSchedulerConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isCurrentTimeWithinOneOfConnectionIntervals(int disconnectThreshold) {
        // This reads the real clock once and then goes through the synchronized path below.
        return isTimeWithinOneOfConnectionIntervals(System.currentTimeMillis(), disconnectThreshold);
    }

    public synchronized boolean isTimeWithinOneOfConnectionIntervals(long time, int disconnectThreshold) {
        // A time equal to or later than the last one lets the scheduler move on from the state it
        // already holds.
        if (time >= timeProvider.getCurrentTimeMillis()) {
            timeProvider.setCurrentTimeMillis(time);
            scheduler.updateSchedulerState();
        } else {
            scheduler.stopSchedule(); // must stop the schedule from running backwards
            timeProvider.setCurrentTimeMillis(time); // override the time back
            // A query for an earlier time therefore costs a full restart, while queries in rising
            // time order avoid it.
            scheduler.startScheduleImpl(); // restart the schedule from the beginning
        }

        // The answer is read only after the scheduler state matches the requested time.
        return scheduler.isCurrentTimeWithinOneOfConnectionIntervals(disconnectThreshold);
    }

    public boolean areConnectionIntervalsDefined() {
        return scheduler.areConnectionIntervalsDefined();
    }

    //--- DUMMY IMPLEMENTATIONS ---\\

    private static class DummyLogFacilityAdapter implements ILogFacilityAdapter {

        // does nothing
        private final ILoggerAdapter loggerAdapter = (message, params) -> {};

        /**
         * All three levels return the same logger, which discards the message and its parameters.
         */
        @Override
        public final ILoggerAdapter info() {
            return loggerAdapter;
        }

        @Override
        public final ILoggerAdapter error() {
            return loggerAdapter;
        }

        @Override
        public final ILoggerAdapter debug() {
            return loggerAdapter;
        }
    }

    /**
     * Drops each command without running it.
     */
    private static class DummyExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // does nothing
        }
    }

    /**
     * Never schedules the task, so timer work handed over by the scheduler never runs, and the
     * clock moves only through queries.
     */
    private static class DummyTimerAdapter implements ITimerAdapter {

        @Override
        public void schedule(TimerTask timerTask, long delay, long period) {
            // does nothing
        }
    }

    /**
     * Accepts every engine command without acting or throwing, so connect, disconnect, hold and
     * mute requests have no effect outside the scheduler.
     */
    private static class DummyEngineProxyAdapter implements IEngineProxyAdapter {

        @Override
        public void connect() throws Exception {
            // does nothing
        }

        @Override
        public void disconnect(String interval) throws Exception {
            // does nothing
        }

        @Override
        public void putOnHold(String interval) throws Exception {
            // does nothing
        }

        @Override
        public void removeFromHold() throws Exception {
            // does nothing
        }

        @Override
        public void mute(String interval) throws Exception {
            // does nothing
        }

        @Override
        public void unmute() throws Exception {
            // does nothing
        }

        @Override
        public void resetConnection() throws Exception {
            // does nothing
        }
    }

    /**
     * Reports one shared State with no flags, never reports on hold, maintenance or standby, and
     * ignores setIsInExpectedState.
     */
    private static class DummyConnectionStateProvider implements IConnectionStateProvider {

        private static final State state = new State();

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void setIsInExpectedState(boolean isInExpectedState) {
            // does nothing
        }

        @Override
        public boolean isOnHold() {
            return false;
        }

        @Override
        public boolean isMaintenanceMode() {
            return false;
        }

        @Override
        public boolean isStandbyMode() {
            return false;
        }
    }

    /**
     * Returns only the value last set, so time stands still between queries.
     */
    private static class ControllableCurrentTimeProvider implements ICurrentTimeProvider {

        private long currentTimeMillis;

        public void setCurrentTimeMillis(long currentTimeMillis) {
            this.currentTimeMillis = currentTimeMillis;
        }

        @Override
        public long getCurrentTimeMillis() {
            return currentTimeMillis;
        }
    }
}

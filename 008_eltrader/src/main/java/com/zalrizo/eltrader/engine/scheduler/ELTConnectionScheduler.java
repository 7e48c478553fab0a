/*
 * Drives one connection's scheduled actions (connect, disconnect, hold, mute, reset and their
 * inverses) from an ELTSchedulerConfiguration, and tracks whether the live connection matches the
 * schedule. On start it finds the latest CONNECT_AT_STARTUP within about a month and replays the
 * tasks missed since then. It queues the actions needed to reach the resulting expected state,
 * then polls once per second through a timer. Each poll fires every task that has come due,
 * advancing the scheduled state at once while the engine calls run later on a single-threaded
 * executor, and it rolls the connect interval forward from state-changing tasks. Engine, timer,
 * clock, logging and live connection state are reached through small adapter interfaces, each of
 * which the long constructor lets callers replace.
 */
package com.zalrizo.eltrader.engine.scheduler;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.eltrader.engine.IELTDispatcher;
import com.zalrizo.eltrader.engine.schedule.IELTConnectionScheduler;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UserTicket;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * One instance serves one connection name. The synchronized methods startScheduleImpl,
 * stopSchedule and updateSchedulerState share the iterator and pending-task fields, while
 * currentState and connectInterval are volatile so the query methods can read them without taking
 * the lock.
 */
public class ELTConnectionScheduler implements IELTConnectionScheduler {
    /**
     * Immutable pairing of a task's resolved fire time with the task and its action already parsed
     * into the enum, so later code need not parse the action string again.
     */
    public static class ScheduledTask {
        private final Date scheduledTime;
        private final ELTSchedulerTask task;
        private final ELTConnectionSchedulerAction action;

        public ScheduledTask(Date scheduledTime, ELTSchedulerTask task, ELTConnectionSchedulerAction action) {
            this.scheduledTime = scheduledTime;
            this.task = task;
            this.action = action;
        }

        public Date getScheduledTime() {
            return scheduledTime;
        }

        public ELTSchedulerTask getTask() {
            return task;
        }

        public ELTConnectionSchedulerAction getAction() {
            return action;
        }

        @Override
        public String toString() {
            return "ScheduledTask [scheduledTime=" + scheduledTime + ", task=" + task + "]";
        }
    }

    /**
     * Filtering, pre-fetching view over a source of (time, task) pairs. It yields only pairs whose
     * action is in the allowed set, and it stops for good at the first pair whose time lies
     * outside the optional interval, so in-range pairs after that point in the source are never
     * seen. Instances are built through createInstance and the builder.
     */
    public static class ScheduledTaskIterator implements Iterator<ScheduledTask> {
        private final Iterator<Pair<Date, ELTSchedulerTask>> taskSource;

        private final Date intervalStart;

        private final Date intervalEnd;

        private final Set<ELTConnectionSchedulerAction> allowedActions;

        /**
         * One look-ahead element fetched by hasNext or next; null means nothing is buffered.
         */
        private ScheduledTask pendingTask = null;

        /**
         * Set once a pair falls outside the interval; from then on fetchNext returns without
         * reading the source again.
         */
        private boolean exhausted = false;

        /**
         * The source is not read here or in build; reading begins at the first hasNext or next
         * call.
         */
        public static ScheduledTaskIteratorBuilder createInstance(Iterator<Pair<Date, ELTSchedulerTask>> taskSource) {
            return new ScheduledTaskIteratorBuilder(taskSource);
        }

        /**
         * Defaults leave both interval bounds null, meaning unbounded, and allow every action;
         * each setter replaces the earlier value rather than combining with it.
         */
        public static class ScheduledTaskIteratorBuilder {
            private final Iterator<Pair<Date, ELTSchedulerTask>> taskSource;

            private Date intervalStart = null;

            private Date intervalEnd = null;

            private Set<ELTConnectionSchedulerAction> allowedActions = EnumSet.allOf(ELTConnectionSchedulerAction.class);

            private ScheduledTaskIteratorBuilder(Iterator<Pair<Date, ELTSchedulerTask>> taskSource) {
                this.taskSource = taskSource;
            }

            /**
             * Builds a window centred on scheduledDate with delta on either side, both bounds
             * inclusive. Example: Monday 12:00 with 7 DAYS gives the previous Monday 12:00 through
             * the following Monday 12:00.
             */
            public ScheduledTaskIteratorBuilder setScheduledTimeInterval(Date scheduledDate, long delta, TimeUnit unit) {
                long deltaMillis = TimeUnit.MILLISECONDS.convert(delta, unit);
                long time = scheduledDate.getTime();
                intervalStart = new Date(time - deltaMillis);
                intervalEnd = new Date(time + deltaMillis);
                return this;
            }

            /**
             * Copies both dates, so later changes to the caller's Date objects do not move the
             * window.
             */
            public ScheduledTaskIteratorBuilder setScheduledTimeInterval(Date _intervalStart, Date _intervalEnd) {
                intervalStart = new Date(_intervalStart.getTime());
                intervalEnd = new Date(_intervalEnd.getTime());
                return this;
            }

            public ScheduledTaskIteratorBuilder setAllowedActions(Set<ELTConnectionSchedulerAction> actions) {
                // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is
                // not itself an EnumSet.
                allowedActions = EnumSet.copyOf(actions);
                return this;
            }

            public ScheduledTaskIteratorBuilder setAllowedActions(ELTConnectionSchedulerAction action) {
                allowedActions = EnumSet.of(action);
                return this;
            }

            public ScheduledTaskIteratorBuilder setAllowedActions(ELTConnectionSchedulerAction action, ELTConnectionSchedulerAction... rest) {
                allowedActions = EnumSet.of(action, rest);
                return this;
            }

            public ScheduledTaskIterator build() {
                return new ScheduledTaskIterator(taskSource, intervalStart, intervalEnd, allowedActions);
            }
        }

        private ScheduledTaskIterator(Iterator<Pair<Date, ELTSchedulerTask>> taskSource, Date intervalStart, Date intervalEnd, Set<ELTConnectionSchedulerAction> allowedActions) {
            this.taskSource = taskSource;
            this.intervalStart = intervalStart;
            this.intervalEnd = intervalEnd;
            this.allowedActions = allowedActions;
        }

        /**
         * Not free of side effects: it may consume source pairs to buffer the next match, so it
         * advances the underlying source.
         */
        @Override
        public boolean hasNext() {
            fetchNext();
            return pendingTask != null;
        }

        @Override
        public ScheduledTask next() {
            fetchNext();
            if (pendingTask == null) {
                throw new NoSuchElementException();
            }
            ScheduledTask result = pendingTask;
            pendingTask = null;
            return result;
        }

        @Override
        public void remove() {
            taskSource.remove();
        }

        /**
         * Reads source pairs until one is both in range and allowed. Pairs with a disallowed
         * action are skipped and reading continues, an out-of-range pair of any action ends
         * iteration, and nothing is read while a match is already buffered.
         */
        private void fetchNext() {
            if (exhausted) {
                return;
            }
            while (pendingTask == null) {
                if (!taskSource.hasNext()) {
                    return;
                }
                Pair<Date, ELTSchedulerTask> nextPair = taskSource.next();
                if (!isWithinInterval(nextPair.getFirst())) {
                    exhausted = true;
                    return;
                }
                ELTSchedulerTask task = nextPair.getSecond();
                // Enum.valueOf throws IllegalArgumentException if the action string names no
                // constant, and that exception escapes from hasNext or next.
                ELTConnectionSchedulerAction action = ELTConnectionSchedulerAction.valueOf(task.getAction());
                if (isAllowedAction(action)) {
                    pendingTask = new ScheduledTask(nextPair.getFirst(), task, action);
                    return;
                }
            }
        }

        /**
         * Both bounds are inclusive and a null bound is not checked. Example: with a window from
         * 09:00 to 17:00, a task at 17:00 passes and one at 17:00:01 fails.
         */
        private boolean isWithinInterval(Date scheduledDate) {
            if (intervalStart != null) {
                if (scheduledDate.compareTo(intervalStart) < 0) {
                    return false;
                }
            }
            if (intervalEnd != null) {
                if (scheduledDate.compareTo(intervalEnd) > 0) {
                    return false;
                }
            }
            return true;
        }

        private boolean isAllowedAction(ELTConnectionSchedulerAction action) {
            return allowedActions.contains(action);
        }
    }

    /**
     * Snapshot of the schedule between the last state-changing task that fired and the next one:
     * the state expected from startTime, and the state the next task leads to at endTime, both
     * times in epoch milliseconds. Changes replace the whole instance rather than updating it.
     */
    private static class ConnectInterval {
        private final ELTConnectionStateMap.State startState;

        private final long startTime;

        private final ELTConnectionStateMap.State endState;

        private final long endTime;

        /**
         * Default-constructed states with both times at zero, used until startScheduleImpl sets a
         * real interval.
         */
        public ConnectInterval() {
            this(new ELTConnectionStateMap.State(), 0L, new ELTConnectionStateMap.State(), 0L);
        }

        public ConnectInterval(ELTConnectionStateMap.State startState, long startTime, ELTConnectionStateMap.State endState, long endTime) {
            this.startState = startState;
            this.startTime = startTime;
            this.endState = endState;
            this.endTime = endTime;
        }

        /**
         * Only the start state is exposed; updateIntervalForTask folds the next fired action into
         * it.
         */
        public ELTConnectionStateMap.State getState() {
            return startState;
        }

        /**
         * Demands a real connection only when the interval starts CONNECTED. Within
         * toleranceMillis after startTime anything is accepted, and so is anything within
         * toleranceMillis before an endTime whose end state is not CONNECTED; between the two it
         * is true only if currentState is CONNECTED. Example: start 09:00:00 CONNECTED, end
         * 17:00:00 not connected, tolerance 5000: at 09:00:04 it is true whatever the state, at
         * 12:00 only if connected, and at 16:59:58 true again.
         */
        public boolean isStateExpected(ELTConnectionStateMap.State currentState, long millisTime, int toleranceMillis) {
            if (startState.isStateActive(ELTConnectionStateMap.StateFlag.CONNECTED)) {
                if (!endState.isStateActive(ELTConnectionStateMap.StateFlag.CONNECTED) && millisTime > (endTime - toleranceMillis)) {
                    return true;
                } else if (millisTime > (startTime + toleranceMillis)) {
                    return currentState.isStateActive(ELTConnectionStateMap.StateFlag.CONNECTED);
                }
            }
            return true;
        }

        /**
         * Same window arithmetic as isStateExpected, but answers whether the clock is inside the
         * connected span. It is false in both grace periods and whenever the start state is not
         * CONNECTED; with the example above it is false at 09:00:04, true at 12:00 and false at
         * 16:59:58.
         */
        public boolean isTimeWithinConnectionInterval(long millisTime, int toleranceMillis) {
            if (startState.isStateActive(ELTConnectionStateMap.StateFlag.CONNECTED)) {
                if (!endState.isStateActive(ELTConnectionStateMap.StateFlag.CONNECTED) && millisTime > (endTime - toleranceMillis)) {
                    return false;
                } else if (millisTime > (startTime + toleranceMillis)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Logging sink; write(Object) logs at level 1, while the scheduler's connect and disconnect
     * refusals pass level 0 explicitly.
     */
    public interface ILoggerAdapter {
        void write(int level, Object message);

        default void write(Object message) {
            write(1, message);
        }
    }

    public interface ILogFacilityAdapter {
        ILoggerAdapter info();

        ILoggerAdapter error();

        ILoggerAdapter debug();
    }

    /**
     * The scheduler passes the same value as delay and period, so the first poll comes one period
     * after start.
     */
    public interface ITimerAdapter {
        void schedule(TimerTask task, long delay, long period);
    }

    /**
     * Clock used for every time comparison in the scheduler, in epoch milliseconds.
     */
    public interface ICurrentTimeProvider {
        long getCurrentTimeMillis();
    }

    /**
     * Engine operations for this scheduler's connection. Their exceptions reach the executor
     * runnables, which log them, except in reset(), which logs them itself.
     */
    public interface IEngineProxyAdapter {

        void connect() throws Exception;

        void disconnect(String reason) throws Exception;

        void putOnHold(String reason) throws Exception;

        void removeFromHold() throws Exception;

        void mute(String reason) throws Exception;

        void unmute() throws Exception;

        void resetConnection() throws Exception;
    }

    /**
     * Live view of the connection as the engine sees it, independent of the schedule.
     */
    public interface IConnectionStateProvider {

        ELTConnectionStateMap.State getState();

        /**
         * Receives, on each poll, the result of comparing the live state with the current
         * ConnectInterval.
         */
        void setIsInExpectedState(boolean isInExpectedState);

        boolean isOnHold();

        boolean isMaintenanceMode();

        boolean isStandbyMode();
    }

    /**
     * Delegates to the process-wide timer from GlobalSystem.
     */
    private static class GlobalTimerAdapter implements ITimerAdapter {

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            GlobalSystem.getTimer().schedule(task, delay, period);
        }
    }

    private static class CurrentTimeProvider implements ICurrentTimeProvider {
        @Override
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Each lambda calls ELTSystem.getLogFacility() when it writes, so the facility is looked up
     * per message rather than captured when the adapter is built.
     */
    private static class ELTSystemLogFacilityAdapter implements ILogFacilityAdapter {

        private final ILoggerAdapter infoLogAdapter = (level, message) -> ELTSystem.getLogFacility().info().write(level, message);

        private final ILoggerAdapter errorLogAdapter = (level, message) -> ELTSystem.getLogFacility().error().write(level, message);

        private final ILoggerAdapter debugLogAdapter = (level, message) -> ELTSystem.getLogFacility().debug().write(level, message);

        @Override
        public final ILoggerAdapter info() {
            return infoLogAdapter;
        }

        @Override
        public final ILoggerAdapter error() {
            return errorLogAdapter;
        }

        @Override
        public final ILoggerAdapter debug() {
            return debugLogAdapter;
        }
    }

    /**
     * Forwards each operation to the ELTSystem engine proxy with the system ticket and this
     * adapter's connection name.
     */
    private static class EngineProxyAdapter implements IEngineProxyAdapter {
        private final ELTConnectionName connectionName;

        public EngineProxyAdapter(ELTConnectionName connectionName) {
            this.connectionName = connectionName;
        }

        @Override
        public void connect() throws ELTConnectionUnknownException, ELTConnectionUnavailableException, ELTInvalidLogonException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().connect(SYSTEM_TICKET, connectionName);
        }

        @Override
        public void disconnect(String reason) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().disconnect(SYSTEM_TICKET, connectionName, reason);
        }

        @Override
        public void putOnHold(String reason) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().putOnHold(SYSTEM_TICKET, connectionName, reason);
        }

        @Override
        public void removeFromHold() throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().removeFromHold(SYSTEM_TICKET, connectionName);
        }

        @Override
        public void mute(String reason) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().mute(SYSTEM_TICKET, connectionName, reason);
        }

        @Override
        public void unmute() throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().unmute(SYSTEM_TICKET, connectionName);
        }

        @Override
        public void resetConnection() throws ELTConnectionUnknownException, ELTConnectionUnavailableException, ELTNotConnectedException, com.zalrizo.security.SecurityException {
            ELTSystem.getEngineProxy().resetConnection(SYSTEM_TICKET, connectionName);
        }
    }

    /**
     * Non-static so that initialize can call startScheduleImpl on the enclosing scheduler;
     * startSchedule hands an instance to GlobalSystem, which decides when initialize runs.
     */
    protected class SchedulerInitializer implements GlobalSystem.InitializableInThread, IInitializer {

        public void initialize() {
            startScheduleImpl();
        }

    }

    /**
     * Looks up the dispatcher anew on every call, so a dispatcher created or removed later is
     * picked up. Without a dispatcher, getState returns a default-constructed State, the flag
     * queries return false and setIsInExpectedState does nothing.
     */
    private static class ConnectionStateProvider implements IConnectionStateProvider {
        private final ELTConnectionName connectionName;

        public ConnectionStateProvider(ELTConnectionName connectionName) {
            this.connectionName = connectionName;
        }

        @Override
        public ELTConnectionStateMap.State getState() {
            IELTDispatcher dispatcher = ELTSystem.getEngineProxy().getDispatcher(connectionName);
            return dispatcher == null ? new ELTConnectionStateMap.State() : ELTConnectionStateMap.getConnectionState(dispatcher.getState());
        }

        @Override
        public void setIsInExpectedState(boolean isInExpectedState) {
            IELTDispatcher dispatcher = ELTSystem.getEngineProxy().getDispatcher(connectionName);
            if (dispatcher != null) {
                dispatcher.setIsInExpectedState(isInExpectedState);
            }
        }

        @Override
        public boolean isOnHold() {
            IELTDispatcher dispatcher = ELTSystem.getEngineProxy().getDispatcher(connectionName);
            return dispatcher == null ? false : dispatcher.isOnHold();
        }

        @Override
        public boolean isMaintenanceMode() {
            IELTDispatcher dispatcher = ELTSystem.getEngineProxy().getDispatcher(connectionName);
            return dispatcher == null ? false : dispatcher.isMaintenanceMode();
        }

        @Override
        public boolean isStandbyMode() {
            IELTDispatcher dispatcher = ELTSystem.getEngineProxy().getDispatcher(connectionName);
            return dispatcher == null ? false : dispatcher.getStandbyMode();
        }

    }

    /**
     * Runs commands one at a time, in submission order, on a single thread made by
     * ELTThreadGroup.createThreadAsDaemon, so scheduled and replayed actions for one connection
     * never overlap.
     */
    private static class ActionExecutor implements Executor {
        private final ELTConnectionName connectionName;

        /**
         * The thread factory reads connectionName only when the executor creates its thread on the
         * first execute, after the constructor has assigned it, even though this field initializer
         * runs before the constructor body.
         */
        private final ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return ELTThreadGroup.createThreadAsDaemon(r, connectionName + " actions performing thread");

            }
        });

        public ActionExecutor(ELTConnectionName connectionName) {
            this.connectionName = connectionName;
        }

        @Override
        public void execute(Runnable command) {
            executorService.execute(command);
        }
    }

    /**
     * Collects the set of actions named by any annual or weekly task in the configuration, so the
     * constructor can answer once which kinds of action are scheduled at all.
     */
    private static class SchedulerActionsVisitor implements IELTSchedulerConfigurationVisitor {

        private final Set<ELTConnectionSchedulerAction> scheduledActions = EnumSet.noneOf(ELTConnectionSchedulerAction.class);

        @Override
        public void visitAnnualTasks(DayOfYear date, List<ELTSchedulerTask> tasks) {
            for (ELTSchedulerTask task : tasks) {
                recordTaskAction(task);
            }
        }

        @Override
        public void visitWeeklyTasks(DayOfWeek day, List<ELTSchedulerTask> tasks) {
            for (ELTSchedulerTask task : tasks) {
                recordTaskAction(task);
            }
        }

        public boolean isActionScheduled(ELTConnectionSchedulerAction action) {
            return scheduledActions.contains(action);
        }

        /**
         * Called by the constructor with STATE_CHANGING_ACTIONS; an empty argument set gives
         * false.
         */
        public boolean isAtLeastOneActionScheduled(Set<ELTConnectionSchedulerAction> actions) {
            for (ELTConnectionSchedulerAction action : actions) {
                if (scheduledActions.contains(action)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown action name, which makes the
         * scheduler constructor fail.
         */
        private void recordTaskAction(ELTSchedulerTask task) {
            ELTConnectionSchedulerAction action = ELTConnectionSchedulerAction.valueOf(task.getAction());
            scheduledActions.add(action);
        }
    }

    /**
     * Default reasons apply when a task's parameters have no "reason" entry, and always to missed
     * actions replayed at startup, which run with an empty parameter map.
     */
    private static final String DEFAULT_HOLD_REASON = "Connection is put on hold.";

    private static final String DEFAULT_MUTE_REASON = "Connection is muted.";

    private static final String DEFAULT_DISCONNECT_REASON = "Connection expired";

    private static final String REASON_KEY = "reason";

    /**
     * Polling period of the state-update timer task, also used as its initial delay.
     */
    private static final long CHECK_INTERVAL_MILLIS = 1000L;

    /**
     * Obtained once when the class loads and passed with every engine proxy call.
     */
    private static final UserTicket SYSTEM_TICKET = UserTicket.getSystemTicket();

    private static final ITimerAdapter DEFAULT_TIMER_ADAPTER = new GlobalTimerAdapter();

    private static final ICurrentTimeProvider DEFAULT_TIME_PROVIDER = new CurrentTimeProvider();

    private static final ILogFacilityAdapter DEFAULT_LOG_FACILITY_ADAPTER = new ELTSystemLogFacilityAdapter();

    /**
     * Actions that change connection or hold state; RESET, MUTE and UNMUTE are excluded. They
     * decide connectionIntervalsDefined and are the only actions fed to stateTaskIterator and to
     * the interval replay at startup.
     */
    private static final Set<ELTConnectionSchedulerAction> STATE_CHANGING_ACTIONS = Collections.unmodifiableSet(EnumSet.of(
            ELTConnectionSchedulerAction.CONNECT,
            ELTConnectionSchedulerAction.CONNECT_AT_STARTUP,
            ELTConnectionSchedulerAction.DISCONNECT,
            ELTConnectionSchedulerAction.PUT_ON_HOLD,
            ELTConnectionSchedulerAction.REMOVE_FROM_HOLD_AND_CONNECT,
            ELTConnectionSchedulerAction.REMOVE_FROM_HOLD_AND_STAY_DISCONNECTED
    ));

    /**
     * Hold removals are logged and skipped when missed actions are replayed at startup, but run
     * normally when they come due later.
     */
    private static final Set<ELTConnectionSchedulerAction> HOLD_REMOVAL_ACTIONS = Collections.unmodifiableSet(EnumSet.of(
            ELTConnectionSchedulerAction.REMOVE_FROM_HOLD_AND_CONNECT,
            ELTConnectionSchedulerAction.REMOVE_FROM_HOLD_AND_STAY_DISCONNECTED
    ));

    private final ITimerAdapter timerAdapter;

    /**
     * Null until startScheduleImpl runs, and again after stopSchedule cancels it.
     */
    private TimerTask stateUpdateTask;

    private final IEngineProxyAdapter engineProxyAdapter;

    private final IConnectionStateProvider connectionStateProvider;

    private final ICurrentTimeProvider currentTimeProvider;

    private final ILogFacilityAdapter logFacilityAdapter;

    private final Executor actionExecutor;

    private final ELTConnectionName connectionName;

    /**
     * When true, connect() logs and ignores every connect request, scheduled or replayed.
     */
    private final boolean serverMode;

    private final ELTSchedulerConfiguration configuration;

    /**
     * Fixed at construction; true if any state-changing action appears anywhere in the
     * configuration.
     */
    private final boolean connectionIntervalsDefined;

    private final boolean resetScheduled;

    /**
     * Grace period in milliseconds applied at both ends of a connect interval when the live state
     * is checked.
     */
    private final int toleranceMillis;

    /**
     * Covers every action due after the start time and feeds the loop that executes tasks;
     * nextStartupTask is the earliest of them not yet fired.
     */
    private ScheduledTaskIterator startupTaskIterator = null;

    private ScheduledTask nextStartupTask = null;

    /**
     * Scheduled state, advanced through getExpectedState each time a task fires and before the
     * matching engine call has run on the executor; it is not the live connection state.
     */
    @SuppressWarnings("squid:S3077")
    private volatile ELTConnectionStateMap.State currentState = new ELTConnectionStateMap.State();

    /**
     * Covers only state-changing actions; nextStateTask is the next of them and bounds the current
     * ConnectInterval.
     */
    private ScheduledTaskIterator stateTaskIterator = null;

    private ScheduledTask nextStateTask = null;

    /**
     * Replaced as a whole by setConnectInterval, so readers outside the lock see a start/end pair
     * built together.
     */
    @SuppressWarnings("squid:S3077")
    private volatile ConnectInterval connectInterval = new ConnectInterval();

    /**
     * Wires the production adapters: the ELTSystem log facility, a per-connection ActionExecutor,
     * the GlobalSystem timer, the ELTSystem engine proxy and dispatcher, and the system clock.
     */
    public ELTConnectionScheduler(ELTConnectionName connectionName,
                                  boolean serverMode,
                                  int toleranceMillis,
                                  ELTSchedulerConfiguration configuration) {
        this(connectionName, serverMode, toleranceMillis, configuration,
                DEFAULT_LOG_FACILITY_ADAPTER, new ActionExecutor(connectionName), DEFAULT_TIMER_ADAPTER,
                new EngineProxyAdapter(connectionName), new ConnectionStateProvider(connectionName), DEFAULT_TIME_PROVIDER);
    }

    /**
     * Stores the collaborators, then visits the configuration once; connectionIntervalsDefined and
     * resetScheduled do not follow later changes to the configuration object.
     */
    public ELTConnectionScheduler(ELTConnectionName connectionName,
                                  boolean serverMode,
                                  int toleranceMillis,
                                  ELTSchedulerConfiguration configuration,
                                  ILogFacilityAdapter logFacilityAdapter,
                                  Executor actionExecutor,
                                  ITimerAdapter timerAdapter,
                                  IEngineProxyAdapter engineProxyAdapter,
                                  IConnectionStateProvider connectionStateProvider,
                                  ICurrentTimeProvider currentTimeProvider) {
        this.connectionName = connectionName;
        this.serverMode = serverMode;
        this.toleranceMillis = toleranceMillis;
        this.configuration = configuration;
        this.logFacilityAdapter = logFacilityAdapter;
        this.actionExecutor = actionExecutor;
        this.timerAdapter = timerAdapter;
        this.engineProxyAdapter = engineProxyAdapter;
        this.connectionStateProvider = connectionStateProvider;
        this.currentTimeProvider = currentTimeProvider;

        SchedulerActionsVisitor schedulerActionsVisitor = new SchedulerActionsVisitor();
        this.configuration.accept(schedulerActionsVisitor);
        this.connectionIntervalsDefined = schedulerActionsVisitor.isAtLeastOneActionScheduled(STATE_CHANGING_ACTIONS);
        this.resetScheduled = schedulerActionsVisitor.isActionScheduled(ELTConnectionSchedulerAction.RESET);
    }

    @Override
    public ELTConnectionName getConnectionName() {
        return connectionName;
    }

    @Override
    @SuppressWarnings("squid:S2696")
    public synchronized void startSchedule() {
        GlobalSystem.registerInitializer(new SchedulerInitializer());
    }

    /**
     * First computes the startup state over all actions, which also queues any missed actions on
     * the executor, then positions the all-actions iterator after the start time. A second pass
     * over state-changing actions only, with a silent logger and a consumer that discards the
     * path, gives the state and time that open the first ConnectInterval, which the first upcoming
     * state-changing task closes. Finally updateSchedulerState is polled every
     * CHECK_INTERVAL_MILLIS.
     */
    protected synchronized void startScheduleImpl() {
        // Checked only here: in maintenance or standby mode the method returns before any state,
        // iterator or timer task is set up.
        if (connectionStateProvider.isMaintenanceMode() || connectionStateProvider.isStandbyMode()) {
            return;
        }
        Date startDate = new Date(currentTimeProvider.getCurrentTimeMillis());
        logFacilityAdapter.debug().write("Scheduler for connection " + connectionName + " was started at " + startDate + " (timezone is " + this.configuration.getTimeZone().getID() + ")");
        // Every later step uses the same startDate, so the replay and the iterators agree on which
        // tasks count as past.
        Pair<ELTConnectionStateMap.State, Date> startState = computeStartupState(this.configuration, startDate, EnumSet.allOf(ELTConnectionSchedulerAction.class), this::executeMissedActions, logFacilityAdapter.debug());
        // Default builder: no interval bound and every action allowed.
        startupTaskIterator = ScheduledTaskIterator.createInstance(this.configuration.getTasksAfter(startDate)).build();
        nextStartupTask = startupTaskIterator.hasNext() ? startupTaskIterator.next() : null;
        // Needed separately because the first result may include mute, unmute or reset tasks, and
        // its Date is the time of the last task of any kind rather than of the last state-changing
        // one.
        Pair<ELTConnectionStateMap.State, Date> startChangingState = computeStartupState(this.configuration, startDate, STATE_CHANGING_ACTIONS, x -> {
        }, (x, y) -> {
        });
        stateTaskIterator = ScheduledTaskIterator.createInstance(this.configuration.getTasksAfter(startDate)).setAllowedActions(STATE_CHANGING_ACTIONS).build();
        nextStateTask = stateTaskIterator.hasNext() ? stateTaskIterator.next() : null;
        if (startState != null) {
            // currentState starts from the all-actions result, while the interval starts from the
            // state-changing result.
            setCurrentState(startState.getFirst());
            setConnectInterval(startChangingState.getFirst(), startChangingState.getSecond(), nextStateTask);
        }
        // A fresh task per start, kept in a field so stopSchedule can cancel this exact task.
        stateUpdateTask = new TimerTask() {
            @Override
            public void run() {
                updateSchedulerState();
            }
        };
        timerAdapter.schedule(stateUpdateTask, CHECK_INTERVAL_MILLIS, CHECK_INTERVAL_MILLIS);
    }

    /**
     * Clears both iterators and cancels the timer task; currentState and connectInterval keep
     * their last values, and actions already handed to the executor still run.
     */
    @Override
    @SuppressWarnings("squid:S2696")
    public synchronized void stopSchedule() {
        startupTaskIterator = null;
        nextStartupTask = null;
        stateTaskIterator = null;
        nextStateTask = null;
        if (stateUpdateTask != null) {
            stateUpdateTask.cancel();
            stateUpdateTask = null;
        }
        logFacilityAdapter.debug().write("Scheduler for connection " + connectionName + " was stopped.");
    }

    /**
     * Both hold-removal actions remove the hold, and only the connecting one then connects. Every
     * connect goes through the same connect guards.
     */
    private void executeAction(ELTConnectionSchedulerAction action, Map<String, Object> parameters) throws Exception {
        // Runs on the executor thread, both for due tasks and for replayed missed actions;
        // exceptions propagate to the calling runnable, which logs them.
        switch (action) {
            case CONNECT:
            case CONNECT_AT_STARTUP:
                connect();
                break;

            case DISCONNECT:
                disconnect(parameters);
                break;

            case RESET:
                reset();
                break;

            case PUT_ON_HOLD:
                putOnHold(parameters);
                break;

            case REMOVE_FROM_HOLD_AND_STAY_DISCONNECTED:
                removeFromHold();
                break;

            case REMOVE_FROM_HOLD_AND_CONNECT:
                removeFromHold();
                connect();
                break;

            case MUTE:
                mute(parameters);
                break;

            case UNMUTE:
                unmute();
                break;

            // Reached for any enum constant not listed above; the calling runnable logs the
            // exception.
            default:
                throw new UnsupportedOperationException("Action " + action + " is unsupported");
        }
    }

    /**
     * Called on each timer tick and synchronized with start and stop. It reads the clock once,
     * then fires every all-actions task due at or before that instant, so a tick delayed by
     * several seconds catches up in order. It then rolls connectInterval past every due
     * state-changing task. Last, even when nothing is pending, it compares the live state with the
     * interval and reports the result to the dispatcher.
     */
    protected synchronized void updateSchedulerState() {
        if (nextStartupTask != null || nextStateTask != null) {
            long scheduledTimeMillis = currentTimeProvider.getCurrentTimeMillis();
            while (nextStartupTask != null && nextStartupTask.getScheduledTime().getTime() <= scheduledTimeMillis) {
                ELTConnectionSchedulerAction action = nextStartupTask.getAction();
                Date scheduledDate = nextStartupTask.getScheduledTime();
                Map<String, Object> actionParameters = nextStartupTask.getTask().getActionParameters();
                // Advanced before the action is applied and queued, so the field already points at
                // the following task; the engine call itself runs later on the executor thread.
                nextStartupTask = startupTaskIterator.hasNext() ? startupTaskIterator.next() : null;
                // Updates the scheduled state immediately, whether or not the queued engine call
                // later succeeds.
                applyActionToState(action);
                executeScheduledAction(scheduledDate, action, actionParameters);
            }
            while (nextStateTask != null && nextStateTask.getScheduledTime().getTime() <= scheduledTimeMillis) {
                ELTConnectionSchedulerAction action = nextStateTask.getAction();
                Date scheduledDate = nextStateTask.getScheduledTime();
                // The following task becomes the end of the new interval, so it must be fetched
                // before updateIntervalForTask. Example: a CONNECT at 09:00 firing with a
                // DISCONNECT next at 17:00 gives an interval starting at 09:00 and ending at 17:00
                // in the state the DISCONNECT leads to.
                nextStateTask = stateTaskIterator.hasNext() ? stateTaskIterator.next() : null;
                updateIntervalForTask(action, scheduledDate, nextStateTask);
            }
        }
        // Runs on every tick, even after all tasks have fired, so the dispatcher's expected-state
        // flag keeps tracking the live connection.
        ELTConnectionStateMap.State connectState = connectionStateProvider.getState();
        connectionStateProvider.setIsInExpectedState(isExpectedState(connectState));
    }

    /**
     * Reads the clock afresh rather than reusing the time captured at the start of the tick.
     */
    private boolean isExpectedState(ELTConnectionStateMap.State connectState) {
        return connectInterval.isStateExpected(connectState, currentTimeProvider.getCurrentTimeMillis(), toleranceMillis);
    }

    /**
     * Checked when the action runs on the executor thread, in this order: server mode, hold,
     * standby. Any one of them logs at level 0 and skips the engine call without throwing.
     */
    protected void connect() throws Exception {
        if (serverMode) {
            logFacilityAdapter.info().write(0, "Ignoring scheduled connect for '" + connectionName + "' because it is in server mode");
            return;
        }
        if (connectionStateProvider.isOnHold()) {
            logFacilityAdapter.info().write(0, "Connect action hasn't been performed because connection " + connectionName + " is on hold");
            return;
        }
        if (connectionStateProvider.isStandbyMode()) {
            logFacilityAdapter.info().write(0, "Ignoring scheduled connect for '" + connectionName + "' due to standby mode.");
            return;
        }
        this.engineProxyAdapter.connect();
    }

    /**
     * A held connection is not disconnected. The reason comes from the task's "reason" parameter,
     * and the cast throws ClassCastException if that value is not a String.
     */
    protected void disconnect(Map<String, Object> actionParameters) throws Exception {
        if (connectionStateProvider.isOnHold()) {
            logFacilityAdapter.info().write(0, "Disconnect action hasn't been performed because connection " + this.connectionName + " is on hold");
            return;
        }
        String reason = (String) actionParameters.get(REASON_KEY);
        if (reason == null) {
            reason = DEFAULT_DISCONNECT_REASON;
        }
        this.engineProxyAdapter.disconnect(reason);
    }

    /**
     * Not gated by the hold or standby flags; only the reason defaulting applies.
     */
    protected void putOnHold(Map<String, Object> actionParameters) throws Exception {
        String reason = (String) actionParameters.get(REASON_KEY);
        if (reason == null) {
            reason = DEFAULT_HOLD_REASON;
        }
        this.engineProxyAdapter.putOnHold(reason);
    }

    /**
     * No hold check here: the engine proxy receives the request whether or not the connection is
     * on hold.
     */
    protected void removeFromHold() throws Exception {
        this.engineProxyAdapter.removeFromHold();
    }

    /**
     * Same reason lookup as disconnect, defaulting to DEFAULT_MUTE_REASON, with no state guard.
     */
    protected void mute(Map<String, Object> actionParameters) throws Exception {
        String reason = (String) actionParameters.get(REASON_KEY);
        if (reason == null) {
            reason = DEFAULT_MUTE_REASON;
        }
        this.engineProxyAdapter.mute(reason);
    }

    protected void unmute() throws Exception {
        this.engineProxyAdapter.unmute();
    }

    /**
     * Never throws despite its signature: a not-connected error and any other exception are only
     * logged, so a failed reset does not end a list of missed actions being replayed.
     */
    protected void reset() throws Exception {
        try {
            logFacilityAdapter.info().write("Resetting connection " + connectionName);
            this.engineProxyAdapter.resetConnection();
        } catch (ELTNotConnectedException ex) {
            this.logFacilityAdapter.error().write("Connection " + connectionName + " is not currently connected.");
            this.logFacilityAdapter.error().write("Reset will be done at the time of the logon.");
        } catch (Exception ex) {
            this.logFacilityAdapter.error().write("Exception while resetting connection " + connectionName);
            this.logFacilityAdapter.error().write(ex);
        }
    }

    /**
     * The first CONNECT_AT_STARTUP task that getTasksBefore yields in the range below anchors the
     * replay as CONNECTED at its time. Allowed tasks from then to now are folded in with
     * getExpectedState, and the path from the live state to the result goes to the consumer.
     * Without an anchor it returns a default State at currentDate and calls neither the consumer
     * nor the logger.
     */
    private Pair<ELTConnectionStateMap.State, Date> computeStartupState(ELTSchedulerConfiguration configuration, Date currentDate, @Nonnull Set<ELTConnectionSchedulerAction> allowedActions, @Nonnull Consumer<List<ELTConnectionSchedulerAction>> missedActionsConsumer, @Nonnull ILoggerAdapter logAdapter) {
        ELTConnectionStateMap.State startupMapState = null;
        Date scheduledDate = null;
        Calendar calendar = Calendar.getInstance(configuration.getTimeZone(), Locale.US);
        calendar.setTime(currentDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date rangeEnd = calendar.getTime();
        // rangeEnd is the next midnight in the configuration's time zone and rangeStart is one
        // calendar month before it. Example: now 15 March 14:30 gives 16 February 00:00 to 16
        // March 00:00.
        calendar.add(Calendar.MONTH, -1);
        Date rangeStart = calendar.getTime();
        // Because the iterator stops at the first out-of-range pair, an anchor is found only if
        // the source yields an in-range CONNECT_AT_STARTUP before any out-of-range pair.
        ScheduledTaskIterator startupTaskIter = ScheduledTaskIterator.createInstance(configuration.getTasksBefore(currentDate)).setAllowedActions(ELTConnectionSchedulerAction.CONNECT_AT_STARTUP).setScheduledTimeInterval(rangeStart, rangeEnd).build();
        if (startupTaskIter.hasNext()) {
            ScheduledTask startupTask = startupTaskIter.next();
            startupMapState = new ELTConnectionStateMap.State(ELTConnectionStateMap.StateFlag.CONNECTED);
            scheduledDate = startupTask.getScheduledTime();
            logAdapter.write("Using " + ELTConnectionSchedulerAction.CONNECT_AT_STARTUP + " action to determine schedule starting point: " + scheduledDate);
        }
        if (startupMapState == null) {
            return new Pair<>(new ELTConnectionStateMap.State(), currentDate);
        }
        Date lastProcessedTaskTime = scheduledDate;
        // Both bounds are inclusive, so a task due exactly at currentDate is treated as missed.
        ScheduledTaskIterator missedTasksIterator = ScheduledTaskIterator.createInstance(configuration.getTasksAfter(scheduledDate)).setAllowedActions(allowedActions).setScheduledTimeInterval(scheduledDate, currentDate).build();
        while (missedTasksIterator.hasNext()) {
            ScheduledTask missedTask = missedTasksIterator.next();
            logAdapter.write("Found missed scheduler task: " + missedTask);
            // Each missed action advances the expected state; lastProcessedTaskTime ends as the
            // time of the last one, or as the anchor time if none was missed.
            startupMapState = ELTConnectionStateMap.getInstance().getExpectedState(startupMapState, missedTask.getAction());
            lastProcessedTaskTime = missedTask.getScheduledTime();
        }
        logAdapter.write("Expected connection state at startup: " + startupMapState);
        // Compared with the live state from the dispatcher, not with currentState; a null path
        // means the consumer is not called.
        List<ELTConnectionSchedulerAction> startupActions = ELTConnectionStateMap.getInstance().findPathToState(connectionStateProvider.getState(), startupMapState);
        if (startupActions != null) {
            missedActionsConsumer.accept(startupActions);
        }
        return new Pair<>(startupMapState, lastProcessedTaskTime);
    }

    /**
     * Queues the whole path as one executor task with an empty parameter map, so default reasons
     * apply. Hold-removal steps are logged and skipped; the first other step that throws ends the
     * rest of the list, and the exception is logged.
     */
    private void executeMissedActions(final List<ELTConnectionSchedulerAction> missedStartupActions) {
        actionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ELTConnectionSchedulerAction action : missedStartupActions) {
                        if (HOLD_REMOVAL_ACTIONS.contains(action)) {
                            logFacilityAdapter.info().write("Skipping missed action '" + action + "' for connection '" + connectionName + "' at startup...");
                        } else {
                            logFacilityAdapter.info().write("Executing missed action '" + action + "' for connection '" + connectionName + "' at startup...");
                            executeAction(action, Collections.emptyMap());
                        }
                    }
                } catch (Exception e) {
                    logFacilityAdapter.error().write(e);
                }
            }
        });
    }

    /**
     * The new start state is derived from the previous interval's start state plus the action that
     * just fired, not from the live connection.
     */
    private void updateIntervalForTask(ELTConnectionSchedulerAction action, Date startDate, ScheduledTask endTask) {
        setConnectInterval(ELTConnectionStateMap.getInstance().getExpectedState(connectInterval.getState(), action), startDate, endTask);
    }

    /**
     * With no following task the interval collapses: the end state equals the start state and the
     * end time equals the start time. Otherwise the end state is what the next task's action would
     * produce from startState.
     */
    private void setConnectInterval(ELTConnectionStateMap.State startState, Date startDate, ScheduledTask endTask) {
        ELTConnectionStateMap.State endState = startState;
        Date endDate = startDate;
        if (endTask != null) {
            endState = ELTConnectionStateMap.getInstance().getExpectedState(startState, endTask.getAction());
            endDate = endTask.getScheduledTime();
        }
        connectInterval = new ConnectInterval(startState, startDate.getTime(), endState, endDate.getTime());
    }

    /**
     * Reads and replaces the volatile field in two steps; its caller holds the scheduler's lock.
     */
    private void applyActionToState(ELTConnectionSchedulerAction action) {
        setCurrentState(ELTConnectionStateMap.getInstance().getExpectedState(currentState, action));
    }

    private void setCurrentState(ELTConnectionStateMap.State currentState) {
        this.currentState = currentState;
    }

    /**
     * Only queues the action; the log line and the execution happen on the executor thread, and
     * any exception is logged there instead of reaching the timer thread.
     */
    private void executeScheduledAction(Date scheduledFireTime, ELTConnectionSchedulerAction action, Map<String, Object> actionParams) {
        actionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logFacilityAdapter.debug().write(String.format("Performing action '%s' for connection %s scheduled for %s", action, connectionName, scheduledFireTime));
                    executeAction(action, actionParams);
                } catch (Exception e) {
                    logFacilityAdapter.error().write(e);
                }
            }
        });
    }

    @Override
    public boolean isCurrentTimeWithinOneOfConnectionIntervals() {
        return currentState.isStateActive(ELTConnectionStateMap.StateFlag.CONNECTED);
    }

    public boolean isCurrentTimeWithinOneOfConnectionIntervals(int toleranceMillis) {
        return connectInterval.isTimeWithinConnectionInterval(currentTimeProvider.getCurrentTimeMillis(), toleranceMillis);
    }

    @Override
    public boolean areConnectionIntervalsDefined() {
        return connectionIntervalsDefined;
    }

    @Override
    public Date getMissedResetTime(Date lastResetDate) {
        if (!resetScheduled) {
            return null;
        }
        Date currentDate = new Date(currentTimeProvider.getCurrentTimeMillis());
        Date lastScheduledResetDate = null;
        ScheduledTaskIterator iter = ScheduledTaskIterator.createInstance(configuration.getTasksBefore(currentDate))
                .setScheduledTimeInterval(currentDate, 7L, TimeUnit.DAYS)
                .setAllowedActions(ELTConnectionSchedulerAction.RESET)
                .build();
        if (iter.hasNext()) {
            ScheduledTask task = iter.next();
            lastScheduledResetDate = task.getScheduledTime();
        }
        logFacilityAdapter.info().write("Looking for missed reset for connection " + connectionName + ": " +
                "last reset time is " + (lastResetDate == null ? "unknown" : lastResetDate) + ", " +
                "last scheduled reset time is " + (lastScheduledResetDate == null ? "unknown" : lastScheduledResetDate) + ", " +
                "current time is " + currentDate);
        if (lastScheduledResetDate == null) {
            return null;
        }
        long currentTimeMillis = currentDate.getTime();
        long lastResetTimeMillis = lastResetDate == null ? 0L : lastResetDate.getTime();
        if (lastScheduledResetDate.getTime() <= lastResetTimeMillis && lastResetTimeMillis <= currentTimeMillis) {
            logFacilityAdapter.info().write("No reset is required at this time for connection " + connectionName);
            return null;
        }
        logFacilityAdapter.info().write("Reset will be performed at this time for connection " + connectionName);
        return lastScheduledResetDate;
    }

    @Override
    public Date getTradingDayStartForCurrentTime(Date defaultDate) {
        if (!resetScheduled) {
            return null;
        }
        Date currentDate = new Date(currentTimeProvider.getCurrentTimeMillis());
        ScheduledTaskIterator iter = ScheduledTaskIterator.createInstance(configuration.getTasksBefore(currentDate))
                .setScheduledTimeInterval(currentDate, 7L, TimeUnit.DAYS)
                .setAllowedActions(ELTConnectionSchedulerAction.RESET)
                .build();
        Date lastScheduledResetDate = null;
        if (iter.hasNext()) {
            ScheduledTask task = iter.next();
            lastScheduledResetDate = task.getScheduledTime();
        }
        return lastScheduledResetDate;
    }
}

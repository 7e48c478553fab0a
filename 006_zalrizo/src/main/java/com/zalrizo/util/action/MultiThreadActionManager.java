package com.zalrizo.util.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IQueue;
import com.zalrizo.util.Queue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Action manager. Uses several threads to process action requests. Actions, that are in progress,
 * lock entities they work with (such as table rows) using their entityIds. This allows to avoid
 * row deadlock situations.
 * <p>
 * <b>Consistency guarantees</b>
 * <p>
 * This class ensures consistency using the following scheme:
 * <ul>
 *   <li><b>Entity types and ids -</b> Each entity type has a set of ids being processed. These sets
 *       are guarded by the action queue object.
 *   <li><b>Locking actions -</b> Before starting a particular action, all thread controllers
 *       evaluate whether this action affects any entities that are being worked on in other
 *       threads. If so, then the action is not started and control is passed on to the next one.
 *   <li><b>Unlocking entities -</b> When actual logic execution finishes, all locks are removed
 *       and <code>notifyAll</code> is called on the action queue. This properly happens only
 *       after all exceptions were caught and the appropriate notification to user has executed.
 * </ul>
 *
 */
public class MultiThreadActionManager implements IActionManager, IActionConstants {

    //******************************************** Constants ******************************************

    private static final String DEFAULT_MANAGER_NAME = "Action manager";

    //******************************************** Variables ******************************************

    /** Action queue that was created by {@link #createActionQueue()}. Queue is synchronized on itself. */
    protected IQueue actionQueue_;

    /** Processed entity ids by entity type. Map is synchronized by using {@link #actionQueue_} object. */
    protected IntToObjectHashMap processedEntityIdsByType_;

    /** Event listener, that accepts all events */
    private IActionEventListener eventListener_;

    /** Array of working threads. */
    private ArrayList actionThreads_;

    /** Number of initially created threads (before {@link #start()} was called). */
    private int initialThreadCount_;

    /** Number of active threads. Modified while holding the {@link #actionQueue_} lock. */
    private int activeThreadCount_ = 0;

    /** Action manager name */
    private String name_;

    /** Whether we are to operate in safe mode - this means, no actions are queued and made in calling thread. */
    private boolean safeMode_ = false;

    /** Whether this action manager has already started. No tasks are executed before it's started. */
    private boolean started_ = false;

    //****************************************** Constructors *****************************************

    /**
     * Creates action manager with the name "Action manager".
     *
     * @param threadCount Number of initial threads to use.
     */
    public MultiThreadActionManager(int threadCount) {
        this(DEFAULT_MANAGER_NAME, threadCount);
    }

    /**
     * Creates action manager with the given name. Start it using {@link #start()} method.
     *
     * @param name Action manager name.
     * @param threadCount Number of initial threads to use.
     */
    public MultiThreadActionManager(String name, int threadCount) {
        // A negative count is logged and treated as 0, which selects safe mode.
        if (threadCount < 0) {
            GlobalSystem.getLogFacility().error().write("threadCount is set to wrong value (" + threadCount +
                    "). Action manager will be started in safe mode.");
            threadCount = 0;
        }

        name_ = name;
        initialThreadCount_ = threadCount;
        eventListener_ = new ActionEventAdapter();

        // In safe mode the queue, thread list and entity map stay null. Code that touches them
        // must check safeMode_ first, as getThreadCount and getActionThread do.
        if (threadCount == 0) {
            safeMode_ = true;
        } else {
            actionThreads_ = new ArrayList();
            actionQueue_ = createActionQueue();
            processedEntityIdsByType_ = new IntToObjectHashMap();
        }

        GlobalSystem.getLogFacility().debug().write(getClass() + "; threadCount = " + threadCount);
    }

    //**************************************** Public methods *****************************************

    /**
     * Gets the name of the action manager.
     *
     * @return The name of the action manager.
     */
    public final String getName() {
        return name_;
    }

    /**
     * Gets number of worker threads.
     *
     * @return Number of worker threads.
     */
    public final int getThreadCount() {
        return safeMode_ ? 0 : actionThreads_.size();
    }

    public final void invokeLater(IAction action) {
        // In safe mode this runs the action in the calling thread and blocks until start() has
        // been called, so it does not return early.
        performAction(action);
    }

    public final Object invokeAndWait(IAction action) {
        if (safeMode_) {
            performAction(action);
        } else {
            // The caller holds the action's monitor from push through wait. Workers mark and
            // notify while holding the same monitor, so the notify cannot fall between the
            // isPerformed check and wait(). The loop also absorbs spurious wakeups. Interrupts are
            // swallowed, and the caller keeps waiting.
            synchronized (action) {
                performAction(action);

                while (!action.isPerformed()) {
                    try {
                        action.wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }

        // Null if the action never called setResult, including when it failed.
        return action.getResult();
    }

    public IActionEventListener getActionEventListener() {
        return eventListener_;
    }

    public void setActionEventListener(IActionEventListener listener) {
        // A null listener is replaced with a no-op adapter, so event calls never need null checks.
        if (listener == null) {
            GlobalSystem.getLogFacility().warning().write("Action event listener is set to null. Default one will be used.");
            listener = new ActionEventAdapter();
        }

        eventListener_ = listener;
    }

    /**
     * Starts working threads and action request pooling.
     */
    public synchronized void start() {
        // start() may run only once. A second call throws.
        if (started_) {
            throw new IllegalStateException("Action manager has been started already.");
        }

        started_ = true;

        // Wakes callers blocked in waitUntilStarted, which waits on this same monitor. Without it,
        // safe-mode callers would wait forever.
        if (safeMode_) {
            notifyAll();
        } else {
            for (int i = 0; i < initialThreadCount_; i++) {
                // Each ActionThread starts itself in its constructor. Actions queued before
                // start() wait in the queue until then. Names count from 1, e.g. "Action manager
                // :: Thread 1".
                actionThreads_.add(createActionThread(name_ + " :: Thread " + (i + 1)));
            }
        }
    }

    //*************************************** Protected methods ***************************************

    /**
     * Creates action thread object to be used in {@link #start()} method.
     *
     * @param name Action thread name.
     * @return Newly created action thread object for this action manager.
     */
    protected ActionThread createActionThread(String name) {
        return new ActionThread(name);
    }

    /**
     * Creates action queue object to be used by this action manager; called from the constructor.
     *
     * @return Newly created action queue object for this action manager.
     */
    protected IQueue createActionQueue() {
        // Runs inside the constructor, before subclass field initializers, so an override must not
        // depend on subclass state.
        return new ActionQueue();
    }

    /**
     * Event generated when an action had been queued.  This implementation calls
     * {@link IActionEventListener#onProgressReport(long, String, String, int, int, Object)}
     * with status <code>Queued</code> and current and total steps of <code>-1</code> and <code>0</code>
     * correspondingly.
     *
     * @param action Action that was queued.
     */
    protected void onActionQueued(IAction action) {
        // Steps -1 and 0 mark a status without numeric progress. The event fires while the queue
        // lock is held, so listeners always see Queued before Started.
        eventListener_.onProgressReport(action.getActionSequenceNumber(), action.getActionDescription(),
                "Queued", -1, 0, action);
    }

    /**
     * Event generated when an action had started it's execution.  This implementation calls
     * {@link IActionEventListener#onProgressReport(long, String, String, int, int, Object)}
     * with status <code>Started</code> and current and total steps of <code>-1</code> and <code>0</code>
     * correspondingly.
     *
     * @param action Action that was started.
     */
    protected void onActionStarted(IAction action) {
        eventListener_.onProgressReport(action.getActionSequenceNumber(), action.getActionDescription(),
                "Started", -1, 0, action);
    }

    /**
     * Event generated when an action had finished it's execution.  This implementation first calls
     * {@link IActionEventListener#onProgressReport(long, String, String, int, int, Object)}
     * with status <code>Completed</code> and then calls {@link #fireActionFinished(IAction)} method
     *
     * @param action Action that was finished.
     */
    protected void onActionFinished(IAction action) {
        // Fires even when the action failed: the error is reported first, then Completed, then
        // onFinished.
        eventListener_.onProgressReport(action.getActionSequenceNumber(), action.getActionDescription(),
                "Completed", 0, 0, action);

        fireActionFinished(action);
    }

    /**
     * Whether there are active threads.
     *
     * @return Whether there are active threads.
     */
    protected final boolean hasActiveThread() {
        return activeThreadCount_ > 0;
    }

    /**
     * Worker threads wait for new actions for performing for no more than this timeout in milliseconds.
     * This implementation returns <code>0</code> - meaning workers will never timeout and wait
     * for new actions forever.  This method can be overridden in successors if needed.
     *
     * @return Worker threads wait for new actions for performing for no more than this timeout in milliseconds.
     */
    protected long getActionThreadWaitTimeout() {
        // Object.wait(0) waits without limit. A positive value makes idle workers wake up and
        // rescan the queue even without a notify.
        return 0;
    }

    /**
     * Indicates whether entities with the given ids of the given type are being processed.
     *
     * @param type Entity type.
     * @param entities Entities to check for processing state.
     * @return If <code>true</code> some of the entities are being processed. If <code>false</code>
     * the entities are not being processed.
     */
    protected final boolean isProcessEntities(int type, Object[] entities) {
        // The caller must hold the actionQueue_ lock. A null or empty id array never conflicts.
        boolean result = false;

        if (entities != null && entities.length > 0) {
            Set processedEntitiesSet = getEntitiesSetByType(type);

            // Skips the scan when no worker holds ids of this type.
            if (processedEntitiesSet.size() > 0) {
                // Go through every element

                for (int i = 0; i < entities.length; i++) {
                    if (processedEntitiesSet.contains(entities[i])) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Gets a modifiable set of entity ids that are being processed by action processing threads.
     * <p><i>Note, that this set is <strong>synchronized</strong> on {@link #actionQueue_}
     * object, so don't do anything like <code>notifyAll()</code>.
     * waiting on such objects inside action
     * processing code - this can lead to deadlocks.</i></p>
     *
     * @param type Entity type.
     * @return The set of entity ids that are being processed by action processing threads.
     */
    protected final Set getEntitiesSetByType(int type) {
        // Creates and stores an empty set on first access, so even a read-only check adds one map
        // entry per new type. Emptied sets remain in the map. Call only while holding the
        // actionQueue_ lock.
        Set result = (Set) processedEntityIdsByType_.get(type);

        if (result == null) {
            result = new HashSet();
            processedEntityIdsByType_.put(type, result);
        }

        return result;
    }

    /**
     * Gets action thread with the given index.
     *
     * @param index Thread index.
     * @return Action thread with the given index.
     */
    protected final ActionThread getActionThread(int index) {
        // Null in safe mode, where there are no threads.
        return safeMode_ ? null : (ActionThread) actionThreads_.get(index);
    }

    /**
     * Indicates whether action manager is operating in safe mode.
     *
     * @return Whether action manager is operating in safe mode.
     */
    protected boolean isSafeMode() {
        return safeMode_;
    }

    /**
     * Event generated after an action had been processed. <p>This implementation
     * simply fires an event <code>onFinished</code>. You can change this completely.
     *
     * @param action Action that was processed. Passed as <code>extraInfo</code> with
     * <code>onFinished</code> event.
     */
    protected void fireActionFinished(IAction action) {
        eventListener_.onFinished(action.getActionSequenceNumber(), action.getActionDescription(), action);
    }

    //*************************************** Private methods *****************************************

    /**
     * Performs the requested action.
     *
     * @param action Action to perform.
     */
    private void performAction(IAction action) {
        if (safeMode_) {
            // Safe mode runs actions one at a time on the manager's monitor. wait() inside
            // waitUntilStarted releases this monitor fully, even though it is held reentrantly, so
            // start() can still get in.
            synchronized (this) {
                waitUntilStarted();
                onActionStarted(action);

                try {
                    action.performAction();
                } catch (ActionException e) {
                    eventListener_.onErrorOccurred(action.getActionSequenceNumber(), action.getActionDescription(),
                            e.getCause(), action);
                } finally {
                    // The action is marked before the finish events, so listeners already see
                    // isPerformed() as true.
                    action.markAsPerformed();
                    onActionFinished(action);
                }
            }
        } else {
            synchronized (actionQueue_) {
                actionQueue_.push(action);
                // notifyAll wakes every idle worker. Each one rescans the queue, and only one
                // whose pop finds a non-conflicting action takes work.
                actionQueue_.notifyAll();

                onActionQueued(action);
            }
        }
    }

    /**
     * Waits until <code>start()</code> method of action manager is called.
     */
    private synchronized void waitUntilStarted() {
        while (!started_) {
            try {
                wait();
            } catch (InterruptedException ex) {
                // do nothing
            }
        }
    }

    //**************************************** Public classes *****************************************

    /**
     * Queue of <code>IAction</code> objects that are pushed into the action manager. This is just a regular
     * queue, except for the <code>pop</code> method, that is overwritten for the purposes of the action
     * manager.
     *
     * @see #pop()
     */
    protected class ActionQueue extends Queue {
        //**************************************** Constructors *************************************

        /**
         * Creates action queue, by invoking <code>super( new ArrayList() )</code>.
         */
        public ActionQueue() {
            super(new ArrayList());
        }

        //******************************************* Methods ***************************************

        /**
         * Retrieves the first element from the list whose entities are not currently processed - according
         * to the state of the ids list. If such an element is found, it is pulled
         * out of the list and returned. If no processible elements are found in the queue, null is
         * returned.
         *
         * @return The first element in the queue that can be processed.
         */
        public Object pop() {
            // The caller must hold the actionQueue_ lock, because the entity map is read here.
            // Order is first-in first-out, skipping blocked actions. With [A(type 1, id 5), B(type
            // 1, id 5), C(type 2, id 7)] while id 5 is held, C is returned and A and B keep their
            // order.
            Object result = null;

            int size = size();

            for (int i = 0; i < size; i++) {
                IAction action = (IAction) list_.get(i);

                try {
                    boolean hasIntersection = false;

                    int[] types = action.getAffectedEntityTypes();
                    // A null types array throws here, and the catch below drops the action.
                    for (int j = 0; j < types.length; j++) {
                        if (isProcessEntities(types[j], action.getAffectedEntityIds(types[j]))) {
                            hasIntersection = true;
                            break;
                        }
                    }

                    if (!hasIntersection) {
                        result = list_.remove(i);
                        break;
                    }
                } catch (Throwable t) {
                    // This is incredibly bad situation, but at least one event died without us...
                    GlobalSystem.getLogFacility().error().write(
                            new Object[] { "MultiThreadActionManager could not perform action: ",
                            action.getClass().getName(), ", ", action, " \n", t });

                    // Drops the failing action. Decrementing size and i makes the element that
                    // shifted into slot i the next one examined.
                    list_.remove(i);
                    size--;
                    i--;

                    // Mark the action as performed, so user is able to go on through "synchronized ( action )" code.

                    synchronized (action) {
                        // Releases any invokeAndWait caller blocked on this action. No started or
                        // finished events are fired for it.
                        action.markAsPerformed();
                        action.notifyAll();
                    }
                }
            }

            return result;
        }
    }

    /**
     * Action thread class, that is used in {@link MultiThreadActionManager} to process actions from it's queue.
     *
     * @see ActionQueue#pop()
     * @see IActionConstants
     */
    protected class ActionThread extends Thread {
        //******************************************** Variables ******************************************

        /** Synchronization scheme is similar to MultiThreadActionManager. */

        /** Map of entity ids that this action thread is modifying */
        private IntToObjectHashMap lockedEntitiesByType_;

        /** Current action that is being performed. Field is synchronized on {@link MultiThreadActionManager#actionQueue_} queue. */
        private IAction currentAction_;

        //****************************************** Constructors *****************************************

        /**
         * Creates new daemon thread with the given name and starts it.
         *
         * @param name Thread name.
         */
        public ActionThread(String name) {
            super(name);
            // Daemon, so idle workers do not keep the JVM alive. start() runs in this constructor,
            // so run() can begin before a subclass constructor body runs.
            setDaemon(true);

            lockedEntitiesByType_ = new IntToObjectHashMap();

            super.start();
        }

        //************************************ Overriding base methods ************************************

        /**
         * This method checks the action queue, and performs the next action if there are any actions
         * to be performed. This thread then waits until somebody adds a new action to the queue, and
         * calls <code>notifyAll</code>. As soon as queue becomes non-empty, the method wakes back up
         * and continues performing the actions.
         * <p>
         * The action thread class is <b>synchronized</b> by the <code>queue</code> object itself.
         * In other words, whenever a thread is waiting or contemplating anything about the queue,
         * it is using synchronized block like <code><p>
         * synchronized ( queue ) {<br>
         *   ...<br>
         * }<p></code>
         */
        public void run() {

            // Always execute
            while (true) {
                // Reset each pass so the finally block can tell whether an action was taken.
                IAction action = null;

                try {

                    // Repeat this sequence until the next action has been retrieved
                    // from the queue.

                    synchronized (actionQueue_) {
                        while (true) {

                            // If there are no elements in the queue, wait until something
                            // becomes available, after which retrieve each (in a separate
                            // iteration).

                            if (actionQueue_.size() != 0 && (action = (IAction) actionQueue_.pop()) != null) {
                                break;
                            }

                            // No action can be taken now; wait until the queue changes.

                            try {
                                // wait releases the queue lock while blocked and reacquires it
                                // before returning.
                                actionQueue_.wait(getActionThreadWaitTimeout());
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                        }

                        // Pop, bookkeeping and locking happen in one critical section, so no other
                        // worker can take a conflicting action between pop and lock.
                        currentAction_ = action;
                        activeThreadCount_++;

                        //
                        // Add all entities, affected by this action into processed items list.
                        //

                        lockEntitiesForAction(action);
                    }

                    //
                    // Perform this action and catch any exceptions or errors.
                    //

                    onActionStarted(action);

                    try {
                        action.performAction();
                    } catch (Throwable e) {
                        // Any Throwable, including Error, is caught so the worker thread survives.
                        // The ActionException wrapper is removed so listeners get the underlying
                        // cause.
                        if (e instanceof ActionException) {
                            e = e.getCause();
                        }

                        // A listener failure is logged here, so it is reported separately from a
                        // dispatch failure.
                        try {
                            eventListener_.onErrorOccurred(action.getActionSequenceNumber(),
                                    action.getActionDescription(), e, action);
                        } catch (Throwable ex) {
                            GlobalSystem.getLogFacility().error().write("Action manager '" + name_ + "' had exception during error reporting:");
                            GlobalSystem.getLogFacility().error().write(ex);
                        }
                    }
                } catch (Throwable e) {
                    // Failures from locking or onActionStarted land here. In that case the action
                    // does not run but is still marked performed and its finish events fire.
                    GlobalSystem.getLogFacility().error().write("Action manager '" + name_ + "' had exception during action dispatching:");
                    GlobalSystem.getLogFacility().error().write(e);
                } finally {

                    // Mark the action as performed, then remove this action's affected items
                    // from the processed items list and notify waiting threads.

                    try {
                        if (action != null) {
                            // Marking and notifying under the action's monitor pairs with the wait
                            // loop in invokeAndWait.
                            synchronized (action) {
                                action.markAsPerformed();
                                action.notifyAll();
                            }

                            // Fired after waiters are released, so invokeAndWait may return before
                            // listeners receive onFinished.
                            onActionFinished(action);
                        }
                    } catch (Throwable e) {
                        GlobalSystem.getLogFacility().error().write("Action manager '" + name_ + "' had exception during action completion:");
                        GlobalSystem.getLogFacility().error().write(e);
                    } finally {
                        // The inner finally releases the locks even if completion reporting
                        // throws. The notifyAll then wakes workers whose queued actions were
                        // blocked by these ids.
                        synchronized (actionQueue_) {
                            unlockEntities();

                            currentAction_ = null;
                            activeThreadCount_--;

                            // Notify all that something just changed. This is done
                            // even if there was an exception.

                            actionQueue_.notifyAll();
                        }
                    }
                }
            }
        }

        //**************************************** Public methods *****************************************

        /**
         * Gets action that is being processed.
         *
         * @return The action that is being processed.
         */
        public IAction getCurrentAction() {
            // Read under the queue lock, the same lock used when the field is written.
            synchronized (MultiThreadActionManager.this.actionQueue_) {
                return currentAction_;
            }
        }

        //*************************************** Private methods ****************************************

        /**
         * For the given action puts it's affected entity ids into {@link MultiThreadActionManager#processedEntityIdsByType_}
         * map and adds information about locked entities into the {@link #lockedEntitiesByType_} map
         * that is later used to determine which entities should be unlocked after the given action had
         * been performed.
         *
         * @param action Action to lock it's entities.
         */
        private void lockEntitiesForAction(IAction action) {
            int[] types = action.getAffectedEntityTypes();

            for (int i = 0; i < types.length; i++) {
                // A type with a null id array is skipped. The stored array is what unlockEntities
                // removes later; the action is not asked again, so those ids must stay unchanged
                // while the action runs.
                Object[] processedEntities = action.getAffectedEntityIds(types[i]);

                if (processedEntities != null) {
                    Set entitiesSet = getEntitiesSetByType(types[i]);
                    // Set semantics collapse duplicate ids within one action. Unlock removes each
                    // id outright; pop never lets two workers hold the same id, so no count is
                    // needed.
                    UtilityFunctions.addAll(entitiesSet, processedEntities);

                    lockedEntitiesByType_.put(types[i], processedEntities);
                }
            }
        }

        /**
         * Removes all locks from processed entities. This method removes entries from
         * {@link MultiThreadActionManager#processedEntityIdsByType_} and {@link #lockedEntitiesByType_}
         * maps.
         */
        private void unlockEntities() {
            Iterator it = lockedEntitiesByType_.entrySet().iterator();
            while (it.hasNext()) {
                IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry) it.next();
                Object[] processedEntities = (Object[]) entry.getValue();

                if (processedEntities != null) {
                    Set entitiesSet = getEntitiesSetByType(entry.getKey());
                    UtilityFunctions.removeAll(entitiesSet, processedEntities);
                }
            }

            // Cleared so the next action on this thread starts with no held ids.
            lockedEntitiesByType_.clear();
        }
    }
}

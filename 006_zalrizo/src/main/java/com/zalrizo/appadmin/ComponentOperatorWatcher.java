package com.zalrizo.appadmin;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.esevent.SevereSystemErrorEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 Observe assigned component operators, if a component operator fails this test it is removed.
 <p/>
 Two separate threads do the work of pinging assigned operators.  One is for operators that are in 'backend'
 mode the other, 'frontend' operators.
 <p/>
 To monitor the state of the two pinger threads a third thread is employed, 'LockedPingerWatcher' which has a
 simple mission: periodically verify that the two pinger threads aren't blocked trying to ping a remote operator.
 If it is detected that either is in a blocked state the service command defined using the "pingProblemCommand"
 is run (if defined).  The locked operator is removed and the Pinger thread is replaced by a new one which
 continues with the next operator in line for evaluation.
 <p/>
 An optional service command is run if a pinger thread becomes locked when attempting to perform a ping operation.
 It may be either an external operating system command or an interpreter command.  If a command is set, the
 indicated
 service is called and it is the responsibility of the service to take remedial action.

 @see Pinger
 @see LockedPingerWatcher
*/
class ComponentOperatorWatcher
{
    /**
     * Both service command settings are read from system properties once, when the class loads. If
     * both are set, both run, the OS command first.
     */
    static final String CFG_COMMAND_TO_EXECUTE_IN_CASE_PING_PROBLEM = "pingProblemCommand";
    static final String CFG_INTERNAL_COMMAND_TO_EXECUTE_IN_CASE_PING_PROBLEM = "pingProblemInternalCommand";
    static final String CFG_DETAILED_PING_LOG = "detailedPingLogging";
    /**
     * Boolean.getBoolean reads the system property "detailedPingLogging". It is true only when
     * that property equals "true", ignoring case.
     */
    static boolean PingLoggingEnabled_ = Boolean.getBoolean(CFG_DETAILED_PING_LOG);
    static String PingProblemCommand_;
    static String PingProblemInternalCommand_;

    static {
        GlobalSystem.getLogFacility().debug().write("Detailed ping logging is " + (PingLoggingEnabled_ ? "enabled" :
                                                                                   "disabled"));

        PingProblemCommand_ = System.getProperties().getProperty(CFG_COMMAND_TO_EXECUTE_IN_CASE_PING_PROBLEM, null);
        GlobalSystem.getLogFacility().debug().write((PingProblemCommand_ != null) ?
                                                    "Ping problem command is set to \"" + PingProblemCommand_ +
                                                    "\"" : "Ping problem command is not set");
        PingProblemInternalCommand_ = System.getProperties().getProperty(
                CFG_INTERNAL_COMMAND_TO_EXECUTE_IN_CASE_PING_PROBLEM, null);
        GlobalSystem.getLogFacility().debug().write((PingProblemInternalCommand_ != null) ?
                                                    "Ping problem internal command is set to \"" +
                                                    PingProblemInternalCommand_ + "\"" :
                                                    "Ping problem internal command is not set");
    }

    /**
     * Runs each configured command in turn. A failure of the OS command is logged and does not
     * stop the interpreter command. descr appears only in the debug line for the OS command.
     */
    static void runPingProblemServiceCommand(String descr)
    {
        // command execution on OS level
        if(PingProblemCommand_!=null)
        {
            GlobalSystem.getLogFacility().debug().write("Trying to run command\n" + PingProblemCommand_ + "\n" + descr);
            try
            {
                UtilityFunctions.runExternalTool(PingProblemCommand_);
            } catch(CollectedException e)
            {
                GlobalSystem.getLogFacility().debug().write("Exception on running external command", e);
            }
        }
        // command execution on AppAdmin level
        if(PingProblemInternalCommand_!=null)
        {
            GlobalSystem.getLogFacility().debug().write("Trying to run CmdInterpreter with command\n" + PingProblemInternalCommand_);
            try
            {
                GlobalSystem.getCmdInterpreter().interpretLine(GlobalSystem.getCmdInterpreter().getWriter(),
                        PingProblemInternalCommand_, true);
            } catch(IOException e)
            {
                GlobalSystem.getLogFacility().debug().write("Exception on running CmdInterpreter's command", e);
            }
        }
    }

    /**
     * Milliseconds to wait between failed ping attempts on the same operator.
     */
    private static final int DEFAULT_PING_RETRY_INTERVAL = 1000;


    /**
     Construct a component operator watcher.  Provide the time -in seconds-, that pings should occur.
     @param appAdmin Application admin class instance.
     @param pingInterval Determine the timing to run ping operations.
     @param pingerTimeout The number of seconds to wait for a reply from an operator.
     */
    public ComponentOperatorWatcher(AppAdmin appAdmin, int pingInterval, int pingerTimeout)
    {
        appAdmin_ = appAdmin;
        // Seconds are turned into milliseconds, so a pingInterval of 30 gives 30000.
        operatorPingingInterval_ = pingInterval * 1000;
        pingerTimeout_ = pingerTimeout * 1000;
        // The backend pinger tries each operator up to 5 times and the frontend pinger up to 10.
        // Both use factor 2 in the ping termination interval.
        backendPinger_ = new Pinger("Backend Pinger ", 2, 5, watchedBackendOperators_);
        frontendPinger_ = new Pinger("Frontend Pinger ", 2, 10, watchedFrontendOperators_);
        lockedPingerWatcher_ = new LockedPingerWatcher();
        // Threads start from the constructor, so pinging begins as soon as the watcher is built.
        startWatch();
    }

    protected synchronized void startWatch()
    {
        // An interval of 0 or less disables watching, and no thread is started.
        if(0 < operatorPingingInterval_)
        {
            backendPinger_.startRunning();
            frontendPinger_.startRunning();
            lockedPingerWatcher_.startRunning();
        }
    }

    protected synchronized void stopWatch()
    {
        backendPinger_.stopRunning();
        frontendPinger_.stopRunning();
        lockedPingerWatcher_.stopRunning();
    }

    /**
     * The process's own handle is never watched. Removing first lets a re-added name move to the
     * other list if its backend flag has changed.
     */
    synchronized void addWatch(String name, double avgLengthOfTimeToPerformPing)
    {
        if(!name.equals(GlobalSystem.getProcessHandle()))
        {
            removeWatch(name, avgLengthOfTimeToPerformPing);
            // name must already have an entry in appAdmin_, because that entry is dereferenced
            // here.
            boolean isBackend = appAdmin_.getComponentOperatorEntry(name).getOperatorData().isBackendComponent();
            List watched = (isBackend) ? watchedBackendOperators_ : watchedFrontendOperators_;
            if(!watched.contains(name)) {
                watched.add(name);
            }           
        }
    }

    /**
     * Drops the name from both lists and both pingers, so the caller need not know which list held
     * it.
     */
    synchronized void removeWatch(String name, double avgLengthOfTimeToPerformPing)
    {
        watchedBackendOperators_.remove(name);
        watchedFrontendOperators_.remove(name);
        backendPinger_.removeWatch(name);
        frontendPinger_.removeWatch(name);
    }

    /**
     Get the time interval in milliseconds between ping attempts.
     @return The interval to pause between ping attempts expressed in milliseconds.
     */
    long getOperatorPingInterval()
    {
        return operatorPingingInterval_;
    }

    /**
     Get the number of milliseconds after which the pinger thread should be considered to have locked up.

     @return The number of milliseconds the pinger task should be allowed before being considered to have locked up.
    */
    long getPingerTimeOutInterval()
    {
        return pingerTimeout_;
    }

    /**
     This utility method removes a Component operator reference from the appadmin object using the operator's
     handle.
     @param handle The handle which identifies a component operator uniquely on appadmin to remove.
    */
    private final void removeComponentOperator(String handle)
    {
        // The entry is marked as failed and then unregistered while holding the appAdmin_ lock, so
        // the two steps are not interleaved with other holders of that lock. A missing entry only
        // logs a warning, and unregistering is still attempted.
        try
        {
            synchronized(appAdmin_)
            {
                ComponentOperatorEntry operatorEntry = appAdmin_.getComponentOperatorEntry(handle);
                if(operatorEntry != null)
                    operatorEntry.setFailedToPing();
                else
                    GlobalSystem.getLogFacility().warning().write(
                            "Component operator watcher cannot find operator entry for "
                            + handle);
                appAdmin_.unregisterComponentOperator(handle);
            }
        }
        catch(CannotConnectException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }

    }

    /**
     This class pings either 'front-end' type operators or 'backend' operators.
     */
    private class Pinger extends Thread
    {
        //lockedPingerWatcher uses methods:
        final String getLockedOperatorHandle()
        {
            return lockedOperatorHandle_;
        }

        final long getStartTime()
        {
            return startTime_;
        }

        void startRunning()
        {
            // The flag is set before start so that run sees it. isAlive keeps a second call from
            // starting a running thread again.
            isRunning_ = true;
            if(!isAlive())
                start();
        }

        final void stopRunning()
        {
            // The interrupt ends the sleep in run. In the retry wait it is consumed, and the
            // cleared flag ends the loops.
            isRunning_ = false;
            if(isAlive())
                interrupt();
        }


        /**
         * The shared counter gives every thread a distinct name. Replacements continue the
         * numbering, for example "Backend Pinger 3". watchedOperators is the outer class's list
         * itself, not a copy.
         */
        public Pinger(String name, int factor, int maxPingAttempts, List watchedOperators)
        {
            super(name + (++pingerCount_));
            operatorsToBePinged_ = new ArrayList();
            factor_ = factor;
            name_ = name;
            watchedOperators_ = watchedOperators;
            maxPingAttempts_ = maxPingAttempts;

            setDaemon(true);
        }

        //this constructor replaces a pinger that has been detected as locked, continuing with its remaining operators
        public Pinger(Pinger lockedPinger)
        {
            // Replaces a locked pinger. The old thread is told to stop and may stay blocked in its
            // remote call. The new thread shares the same queue object, so it goes on with the
            // operators not yet taken. timeToPingAllOperators_ is not copied and starts at 0.
            super(lockedPinger.name_ + (++pingerCount_));
            lockedPinger.stopRunning();
            this.operatorsToBePinged_ = lockedPinger.operatorsToBePinged_;
            this.factor_ = lockedPinger.factor_;
            this.name_ = lockedPinger.name_;
            this.watchedOperators_ = lockedPinger.watchedOperators_;
            this.maxPingAttempts_ = lockedPinger.maxPingAttempts_;
            this.retryInterval_ = lockedPinger.retryInterval_;

            setDaemon(true);
        }

        public synchronized void removeWatch(String name)
        {
            // Clearing handle_ for the operator being pinged ends its retry loop after the current
            // attempt.
            watchedOperators_.remove(name);
            if(name.equals(handle_)) {
                handle_ = null;
            }
        }


        public void run()
        {
            try
            {
                GlobalSystem.getLogFacility().debug().write(this.getName() + " started pinging");
                // Only a replacement pinger starts with a non-empty queue. It finishes those
                // operators before its first sleep.
                if(!operatorsToBePinged_.isEmpty())
                {
                    pingOperators();
                }
                while(isRunning_)
                {
                    sleep(getOperatorPingInterval());
                    //update ping operators list in synchronization block to prevent collision with addWatch/removeWatch
                    synchronized(ComponentOperatorWatcher.this)
                    {
                        // sychronize on this to prevent conflicts with removeWatch
                        synchronized(this)
                        {
                            // Checked again after the sleep because stopRunning may have been
                            // called meanwhile.
                            if(isRunning_)
                            {
                                // A round pings a snapshot of the watched list. addWatch and
                                // removeWatch during a round affect only the next round.
                                operatorsToBePinged_.clear();
                                operatorsToBePinged_.addAll(watchedOperators_);
                            }
                        }
                    }
                    // The successful ping time of this round widens the next round's termination
                    // interval.
                    timeToPingAllOperators_ = pingOperators();
                }
            } catch(InterruptedException ex)
            {
                // consume, on interrupton we are about to shutdown
            } catch(Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
            }

            GlobalSystem.getLogFacility().debug().write(this.getName() + " stopped pinging");
        }


        // returns time to pingOperators operators list
        private int pingOperators()
        {
            // Sums only the durations of successful pings.
            int timeToPingAllOperators = 0;
            long startOfPingInterval;
            while(isRunning_ && !operatorsToBePinged_.isEmpty())
            {
                synchronized(ComponentOperatorWatcher.class)
                {
                    synchronized(this) {  // synchronize to prevent collision with removeWatch
                        // Operators are taken from the front, so they are pinged in list order.
                        handle_ = (String) operatorsToBePinged_.remove(0);
                    }
                }

                try
                {
                    boolean operatorIsAlive = false;
                    boolean wasRemoved = false;

                    startOfPingInterval = System.currentTimeMillis();
                    // The entry is looked up again because the operator may have been unregistered
                    // since the snapshot.
                    ComponentOperatorEntry entry = appAdmin_.getComponentOperatorEntry(handle_);
                    IComponentOperator componentOperator;
                    if(entry == null)
                    {
                        wasRemoved = true;
                        componentOperator = null;
                    }
                    else
                    {
                        componentOperator = entry.getOperator();
                    }

                    // Start time and handle are set together under the watcher's monitor, so
                    // checkPinger never pairs a new handle with an old start time. Retries count
                    // toward the lock timeout.
                    synchronized(lockedPingerWatcher_)
                    {
                        startTime_ = System.currentTimeMillis();                            
                        lockedOperatorHandle_ = handle_;                            
                    }
                    // Stops on success, removal, shutdown, exhausted attempts, or handle_ cleared
                    // by removeWatch.
                    for(int attempts = maxPingAttempts_; isRunning_ && !operatorIsAlive && !wasRemoved
                            && attempts > 0
                               && handle_!=null; attempts--)
                    {
                        try
                        {
                            int factor = factor_;
                            // Until a first full round has been timed, the factor becomes the
                            // number of watched operators.
                            if(factor != 0 && timeToPingAllOperators_ == 0)
                            {
                                //we can't update timeToPingAllOperators_ until pingers operators list is complete pinged
                                //next code is just to preven collision with concurrent update
                                synchronized(ComponentOperatorWatcher.this)
                                {
                                    factor = watchedOperators_.size();
                                }
                            }
                            // Example: interval 30000 ms, last round 1200 ms, factor 2, timeout
                            // 10000 ms gives 30000 + 1200 + 20000 = 51200 ms. A factor of 0 sends
                            // 0.
                            long pingTerminationInterval = (factor != 0) ?
                                                           getOperatorPingInterval() + timeToPingAllOperators_ +
                                                           factor * getPingerTimeOutInterval() : 0;
                            entry.getPingData().setPingTermintationInterval(pingTerminationInterval);
                            if(PingLoggingEnabled_)
                            {
                                GlobalSystem.getLogFacility().debug().write("Trying to ping operator with name " + lockedOperatorHandle_ +
                                                                            ". pingTerminationInterval = " +
                                                                            pingTerminationInterval / 1000 + " sec.");
                            }
                            operatorIsAlive = componentOperator.ping(entry.getPingData());
                            if(operatorIsAlive && PingLoggingEnabled_)
                            {
                                GlobalSystem.getLogFacility().debug().write("Pinging of operator with name " + lockedOperatorHandle_ +
                                                                            " has been successfully completed");
                            }
                        }
                        catch(Throwable ex)
                        {
                            GlobalSystem.getLogFacility().error().write(ex);
                        }
            
                        // An operator unregistered meanwhile ends its retries without being
                        // removed a second time.
                        if(isRunning_ && !operatorIsAlive)
                        {
                            // determine if the operator has been removed in the meantime
                            ComponentOperatorEntry op = appAdmin_.getComponentOperatorEntry(handle_);
                            if(null == op)
                            {
                                wasRemoved = true;
                            }
                            else
                            {
                                long startTimeOfRetryInterval = System.currentTimeMillis();
                                GlobalSystem.getLogFacility().warning().write("Operator with name " + handle_ +
                                                                              " has failed to ping (" +
                                                                              (startTimeOfRetryInterval - startTime_) +
                                                                              " msec) will try again in about " +
                                                                              retryInterval_ + " msec");
                                //wait for the retry interval before the next attempt
                                synchronized(this)
                                {
                                    // Elapsed time is measured from the clock, so an early wakeup
                                    // or a consumed interrupt still waits out the rest of
                                    // retryInterval_. Only shutdown cuts the wait short.
                                    long timeWaited = 0;
                                    while(isRunning_ && timeWaited < retryInterval_)
                                    {
                                        try
                                        {
                                            wait(retryInterval_ - timeWaited);
                                        }
                                        catch(InterruptedException ex)
                                        {
                                            // consume, ex is a warning that we are shutting down
                                        }
                                        //measure the amount of time passed so an early wakeup keeps waiting for the rest
                                        timeWaited = System.currentTimeMillis() - startTimeOfRetryInterval;
                                    }
                                } // synchronized
                            } // else
                        } // if
                    } // for
                    // A null handle tells the watcher this pinger is no longer inside a ping.
                    synchronized(lockedPingerWatcher_)
                    {
                        lockedOperatorHandle_ = null;
                    }

                    // A stopped pinger leaves removal alone. When the watcher replaces a locked
                    // pinger, the watcher removes the operator itself.
                    if(isRunning_ && !wasRemoved)
                    {
                        if(operatorIsAlive)
                        {
                            synchronized(ComponentOperatorWatcher.this)
                            {
                                // Measured from before the first attempt, so failed attempts and
                                // retry waits are included.
                                double timeToPing = (System.currentTimeMillis() - startOfPingInterval);
                                entry.setLengthOfTimeToPerformLastPing(timeToPing);
                                timeToPingAllOperators += timeToPing;
                            }
                        }
                        else
                        {
                            removeComponentOperator(handle_);
                        }
                    }
                } catch(Exception ex)
                {
                    GlobalSystem.getLogFacility().error().write(ex);
                    // Any exception while handling an operator removes that operator.
                    removeComponentOperator(handle_);
                }
            } // while
            return timeToPingAllOperators;
        } // pingOperators


        private String lockedOperatorHandle_;
        private List operatorsToBePinged_;
        private long startTime_;
        private int maxPingAttempts_ = 1;
        private long retryInterval_ = DEFAULT_PING_RETRY_INTERVAL;
        private boolean isRunning_;
        private int factor_;
        private String name_;
        private List watchedOperators_;
        private int timeToPingAllOperators_;
        private String handle_;

    } // private inner class pinger


    /**
     This is a utility class which monitors the lock status of two pinger threads.
     These threads are shared among multiple monitoring component operators.
     */
    private class LockedPingerWatcher extends Thread
    {
        public final void run()
        {
            GlobalSystem.getLogFacility().debug().write(this.getName() + " started");
            try
            {
                // The watcher holds its own monitor except while waiting. Pingers update start
                // time and handle only during that wait.
                synchronized(this)
                {
                    while(isRunning_)
                    {
                        // Checks ten times per timeout. A 10000 ms timeout gives a check every
                        // 1000 ms. A timeout under 10 ms gives wait(0), which waits until notified
                        // or interrupted.
                        wait(getPingerTimeOutInterval() / 10);

                        //here we check to see if any of the pinger threads are locked
                        if(isRunning_)
                        {
                            // The outer fields are reassigned so that later calls and stopWatch
                            // use the replacement thread.
                            backendPinger_ = checkPinger(backendPinger_);
                            frontendPinger_ = checkPinger(frontendPinger_);
                        }
                    }
                }
            } catch(InterruptedException ex)
            {
                //consume, ex is interrupt and used to gracefully exit thread on shutdown
            }
            GlobalSystem.getLogFacility().debug().write(this.getName() + " stopped");
        } // run

        private Pinger checkPinger(Pinger pinger)
        {
            // The start time matters only while a handle is set.
            long timeToDoWork = System.currentTimeMillis() - pinger.getStartTime();
            String lockedOperatorHandle = pinger.getLockedOperatorHandle();
            if(lockedOperatorHandle!=null && timeToDoWork >= ComponentOperatorWatcher.this.getPingerTimeOutInterval())
            {
                GlobalSystem.getLogFacility().warning().write("Watcher detected that '" + pinger.getName() +
                                                              "' is locked >= " +
                                                              ComponentOperatorWatcher.this.getPingerTimeOutInterval());
                // Stacks are dumped while the pinger is still blocked. Then the service command
                // runs, the event is published, the operator is removed, and only after that is
                // the thread replaced.
                UtilityFunctions.dumpAllStacks();
                runPingProblemServiceCommand("Pinger '" +
                                             pinger.getName() + "' is locked on " +
                                             "operator with name " + lockedOperatorHandle);

                SevereSystemErrorEvent errorEvent = new SevereSystemErrorEvent();
                errorEvent.setErrorMessage(
                        "Watcher detected that '" + pinger.getName() + "' is locked >= " +
                        ComponentOperatorWatcher.this.getPingerTimeOutInterval() +
                        " on operator " + lockedOperatorHandle);
                GlobalSystem.publishSevereSystemErrorEvent(errorEvent);

                removeComponentOperator(lockedOperatorHandle);
                pinger = new Pinger(pinger);
                pinger.startRunning();
            }

            return pinger;
        }

        private boolean isRunning_;

        LockedPingerWatcher()
        {
            super("Locked pinger watcher");
            // Daemon threads do not keep the JVM alive at exit.
            setDaemon(true);
        }

        public final void startRunning()
        {
            isRunning_ = true;
            if(!isAlive())
                start();
        }

        public final void stopRunning()
        {
            isRunning_ = false;
            if(isAlive())
                interrupt();
        }
    }


    private List watchedBackendOperators_ = new ArrayList();
    private List watchedFrontendOperators_ = new ArrayList();
    private LockedPingerWatcher lockedPingerWatcher_;
    private Pinger backendPinger_;
    private Pinger frontendPinger_;
    private AppAdmin appAdmin_;
    private double avgTimeToPingAllOperators_;
    private long operatorPingingInterval_;
    private long pingerTimeout_;

    private static int pingerCount_ = 0;

}

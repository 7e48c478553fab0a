/*
 * Starts a batch of Runnable targets on fresh threads in one ThreadGroup so that no target's run
 * method begins until every thread is up, then blocks until every target has returned. addTarget
 * collects targets; execute then calls startAllTargets and waitForAllTargets while holding the
 * executor's lock. Two Rendezvous counters, each set to the number of targets, do the
 * synchronising: each Worker lowers the start counter and waits for it to reach zero before
 * running its target, and lowers the end counter afterwards. The STATE_STARTED flag in state_
 * enforces the order, rejecting new targets and a second start while a run is under way.
 */
package com.zalrizo.util.thread;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.State;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.mutabletypes.MutableInteger;

/**
 * This thread group executor is just another implementation of the Thread
 * Pool pattern. The reason for introducing this class is the necessity of
 * running the threads simultaneously. We want to exclude situations 
 * when the first thread is started much more or much less time earlier 
 * than others threads start. 
 * 
 * So, this class gets from user non-started runnable targets (Runnable
 * or Thread), creates thread group. Then it starts all of the threads,
 * waits while all they will finish and exits.
 * 
 * We use rendezvouses to force the threads be really simultaneously started.
 * 
 */
public class ThreadGroupExecutor
{
    /**
     * Read once from the system property named by the class name plus .VERBOSE; when true, adding
     * targets, starting and finishing are logged at debug level.
     */
    public static boolean VERBOSE = Boolean.getBoolean(ThreadGroupExecutor.class.getName()+".VERBOSE");
   
    /**
     * Numbers executors built without a name, so the first one is named Thread group executor - 1.
     */
    private static int UnnamedExecutorsCount_ = 0;
    public static final String DEFAULT_NAME = "Thread group executor - ";

    private String name_ = null;
    private Runnable[] targets_ = new Runnable[0];
    private State state_ = new State();

    private Rendezvous startRendezvous_ = new Rendezvous();
    private Rendezvous endRendezvous_ = new Rendezvous();
    
    private static final int STATE_STARTED = 1;
    
    public ThreadGroupExecutor()
    {
        this(DEFAULT_NAME + (++UnnamedExecutorsCount_));
    }

    public ThreadGroupExecutor(String name)
    {
        // Cleared here so that addTarget and startAllTargets accept calls on a new executor.
        state_.leaveState(STATE_STARTED);
        name_ = name;
    }

    public String getName()
    {
        return name_;
    }

    public String toString()
    {
        return "Thread group executor [" + getName() + ']';
    }

    public synchronized ThreadGroupExecutor addTarget(Runnable newRunnable)
    {
        if (null != newRunnable)
        {
            if (state_.isStateActive(STATE_STARTED))
                throw new IllegalStateException("Add targets allowed only before calling 'start' method.");
            // Appends the target through uniteArrays; null targets are skipped by the check above,
            // and threads are later started in the order the targets were added.
            targets_ = UtilityFunctions.uniteArrays(targets_, new Runnable[]{newRunnable});
            if (VERBOSE)
                GlobalSystem.getLogFacility().debug().write(this, "Added target: '" + newRunnable );
        }
        return this;
    }

    public synchronized ThreadGroupExecutor execute()
    {
        return startAllTargets().waitForAllTargets();
    }

    protected ThreadGroupExecutor startAllTargets()
    {
        if (state_.isStateActive(STATE_STARTED)) throw new IllegalStateException("Alredy started.");
        // Both counters equal the number of targets; with zero targets they start at 0, so both
        // waits return at once and no thread is created.
        startRendezvous_.setParticipantsNumber(targets_.length);
        endRendezvous_.setParticipantsNumber(targets_.length);
        ThreadGroup thGroup = new ThreadGroup(name_);
        int icount = targets_.length;
        for (int i=0; i<icount; i++)
        {
            Runnable runnableTarget = targets_[i];
            Thread th;
            // A Thread target is never started itself: its run method is called from a new thread
            // that copies its name, daemon flag and priority.
            if (runnableTarget instanceof Thread)
            {
                Thread threadTarget = (Thread) runnableTarget;
                th = new Thread(thGroup, new Worker(runnableTarget), threadTarget.getName());
                th.setDaemon(threadTarget.isDaemon());
                th.setPriority(threadTarget.getPriority());
            }
            else
            {
                th = new Thread(thGroup, new Worker(runnableTarget));
            }
            th.start();
        }
        // The caller does not enter the rendezvous; it only waits until the last worker has
        // entered, so on return every worker has passed its start point.
        startRendezvous_.waitForAllParticipants();
        if (VERBOSE)
            GlobalSystem.getLogFacility().debug().write(this, "All workers started. Waiting untill all of them finish ...");
        state_.enterState(STATE_STARTED);
        return this;
    }
    
    protected ThreadGroupExecutor waitForAllTargets()
    {
        // waitForAllTargets needs startAllTargets first; the flag is cleared at the end, so the
        // same executor can be executed again and the counters are reset by the next start.
        if (!state_.isStateActive(STATE_STARTED)) throw new IllegalStateException("Should be started.");
        endRendezvous_.waitForAllParticipants();
        if (VERBOSE)
            GlobalSystem.getLogFacility().debug().write(this, "All workers finished.");
        state_.leaveState(STATE_STARTED);
        return this;
    }

    /**
     * Wraps one target so that it meets the other workers at the start rendezvous before running
     * and reports to the end rendezvous afterwards.
     */
    private class Worker implements Runnable
    {
        public Runnable target_;

        public Worker(Runnable target)
        {
            target_ = target;
        }

        public void run()
        {
            if (VERBOSE)
                GlobalSystem.getLogFacility().debug().write("Started. Waiting for other targets to start ...");
            startRendezvous_.enterRendezvous();
            // Blocks until the last worker has entered; with 3 targets the count goes 3, 2, 1, 0,
            // and the worker that makes it 0 wakes the rest.
            startRendezvous_.waitForAllParticipants();
            if (VERBOSE)
                GlobalSystem.getLogFacility().debug().write("Start performing task.");
            //run allocated target
            //do not date to leave exception untreated
            try
            {
                target_.run();
            }
            catch(Throwable ex)
            {
                // Any Throwable from the target is logged as a warning and swallowed, so the
                // worker still reaches the end rendezvous and the waiting caller is not left
                // hanging.
                GlobalSystem.getLogFacility().warning().write(0, ex);
            }
            if (VERBOSE)
                GlobalSystem.getLogFacility().debug().write("Stop performing task.");
            // Counts this worker as done; the last one to arrive wakes the thread waiting in
            // waitForAllTargets.
            endRendezvous_.enterRendezvous();
        }
    }
    
    /**
     * A countdown on a MutableInteger whose own monitor guards the count: enterRendezvous lowers
     * it, and waitForAllParticipants blocks until it reaches zero.
     */
    private static class Rendezvous
    {
        private MutableInteger participantsNumber_ = new MutableInteger();
        public void setParticipantsNumber(int participantsNumber)
        {
            participantsNumber_.setValue(participantsNumber);
        }

        public Rendezvous enterRendezvous()
        {
            synchronized(participantsNumber_)
            {
                int awaitedParticipants = participantsNumber_.getValue();
                // Entering when the count is already 0 changes nothing, so the count never goes
                // below zero.
                if (0 < awaitedParticipants)
                {
                    awaitedParticipants--;
                    participantsNumber_.setValue(awaitedParticipants);
                    if (0 == awaitedParticipants) participantsNumber_.notifyAll();
                }
            }
            return this;
        }

        public Rendezvous waitForAllParticipants()
        {
            synchronized(participantsNumber_)
            {
                // The count is rechecked after every wakeup; an InterruptedException is swallowed
                // and the wait resumes, so interrupting a waiter does not end its wait.
                while(0 < participantsNumber_.getValue())
                {
                    try
                    {
                        participantsNumber_.wait();
                    }
                    catch(InterruptedException ex)
                    {}
                }
            }
            return this;
        }
    }
}

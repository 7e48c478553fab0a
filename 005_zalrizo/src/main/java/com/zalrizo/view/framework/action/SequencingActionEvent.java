package com.zalrizo.view.framework.action;

import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Event which is used in macro action. This event share data between all processed actions
 * in the tree of actions started by the user.
 */
public class SequencingActionEvent extends ActionEvent
{
    /**
     * Default time in milliseconds to wait for the master action.
     * @see #waitForNecessaryResultsIfAny(VFrame)
     */
    private static final int DEFAULT_WAIT_TIMEOUT_MILLIS = 300000;
    /**
     * Timeout for waiting for the master action, configurable by the system property "timeOutToWaitMasterAction".
     */
    private static final int WAIT_TIMEOUT_MILLIS = Integer.getInteger("timeOutToWaitMasterAction", DEFAULT_WAIT_TIMEOUT_MILLIS);
    
    /**
     * Guards masterActionRunning for the wait/notify between the master action and waiting
     * sequences.
     */
    private final Object lock = new Object();
    private static final long serialVersionUID = 1L;

    public enum ConfirmationResult
    {
        UNDEFINED, PASSED, CANCELED
    }

    /**
     * Original event.
     */
    private ActionEvent originalEvent;

    /**
     * Needs to get data from user action, user action can cancel performing
     * of sequenced actions.
     */
    private ConfirmationResult confirmationResult;

    /**
     * Whether the master action is still running, so that sequenced actions
     * wait for its result.
     */
    private volatile boolean masterActionRunning;

    /**
     * Id of the macro action which created this event.
     */
    private volatile String masterActionId;

    private SequencingActionEvent masterEvent;

    private VFrame targetFrame;

    private SequencingAction.IMacroActionContext macroActionContext;

    /**
     * Creates instance of SequencingActionEvent.
     * 
     * @param originalEvent original event.
     * @param masterId id of the macro action.
     */
    public SequencingActionEvent(ActionEvent originalEvent, String masterId)
    {
        // Copies source, id, command, time and modifiers, so sub actions see the original event's
        // values.
        super(originalEvent.getSource(), originalEvent.getID(), originalEvent.getActionCommand(),
              originalEvent.getWhen(), originalEvent.getModifiers());
        
        this.masterActionId = masterId;
        this.originalEvent = originalEvent;
        this.confirmationResult = ConfirmationResult.UNDEFINED;
        // A nested macro delegates its target frame to the outer event. A top-level event's source
        // must be a Component, or the cast fails.
        if (originalEvent instanceof SequencingActionEvent)
        {
            masterEvent = (SequencingActionEvent)originalEvent;
        }
        else
        {
            this.targetFrame = VUtilityFunctions.getParentVFrame((Component)originalEvent.getSource());
        }
    }

    void setMacroActioncontext(SequencingAction.IMacroActionContext context)
    {
        this.macroActionContext = context;
    }

    /**
     * Check if action had been confirmed by user.
     * 
     * @return <code>true</code> if action was confirmed, <code>false</code>
     *         otherwise.
     */
    public boolean isConfirmed()
    {
        return confirmationResult == ConfirmationResult.PASSED;
    }

    /**
     * Cancels action.
     */
    public void cancel()
    {
        // Read by SequencingAction after each sub action; a canceled event stops the sequence.
        this.confirmationResult = ConfirmationResult.CANCELED;
    }

    /**
     * Confirms current action.
     */
    public void confirm()
    {
        this.confirmationResult = ConfirmationResult.PASSED;
    }

    /**
     * Gets original event.
     * 
     * @return original event
     */
    public ActionEvent getEvent()
    {
        return originalEvent;
    }

    /**
     * Returns frame which action already bound to.
     * 
     * @return frame which current action is already bound to.
     */
    public VFrame getTargetFrame()
    {
        // Delegation walks up the chain of master events, so the outermost event holds the frame
        // for all of them.
        return masterEvent != null ? masterEvent.getTargetFrame() : targetFrame;
    }

    /**
     * Sets frame which current action is already bound to.
     * 
     * @param targetFrame - frame which current action is already bound to.
     */
    public void setTargetFrame(VFrame targetFrame)
    {
        if (masterEvent != null)
        {
            masterEvent.setTargetFrame(targetFrame);
        }
        else
        {
            this.targetFrame = targetFrame;
        }
    }

    /**
     * Should be called only by the master action.
     */
    public void onMasterActionStarted()
    {
        // Set under the lock so a waiter that checks the flag under the same lock sees a
        // consistent state.
        synchronized (lock)
        {
            masterActionRunning = true;
        }
    }

    /**
     * Notifies this event that the master action is accomplished and result is ready to consume. Should
     * be called only by the master action.
     */
    public void onMasterActionAccomplished()
    {
        synchronized (lock)
        {
            masterActionRunning = false;
            // Wakes every sequence waiting on this event, not just one.
            lock.notifyAll();
        }
    }

    public String getMasterActionId()
    {
        return masterActionId;
    }

    public SequencingAction.IMacroActionContext getContext()
    {
        return macroActionContext;
    }

    boolean isCanceled()
    {
        return confirmationResult == ConfirmationResult.CANCELED;
    }

    /**
     * Returns true at once when no master action is running. Otherwise it waits up to
     * WAIT_TIMEOUT_MILLIS, 300000 ms (5 minutes) unless the timeOutToWaitMasterAction system
     * property is set. Only a return of 0 from executeAndWait counts as success.
     */
    boolean waitForNecessaryResultsIfAny(final VFrame topmostFrame)
    {
        if (masterActionRunning)
        {
            // use common method for waiting to provide smooth view with other waiting locations.
            return VUtilityFunctions.executeAndWait(topmostFrame,
                                                    new Runnable() {
                                                        public void run()
                                                        {
                                                            awaitMasterAction();
                                                        }
                                                    },
                                                    "Waiting...",
                                                    WAIT_TIMEOUT_MILLIS) == 0;
        }
        return true;
    }

    /**
     * The flag is checked again under the lock, so a notify that happens before the wait is not
     * lost. An interrupt marks this event canceled.
     */
    private void awaitMasterAction()
    {
        synchronized (lock)
        {
            if (masterActionRunning)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    cancel();
                }
            }
        }
    }
}

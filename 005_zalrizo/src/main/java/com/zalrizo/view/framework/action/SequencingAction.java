/*
 * Runs a configured list of actions one after another as a macro. actionPerformed validates the
 * configuration on the calling thread, wraps the event in a SequencingActionEvent that every step
 * shares, and starts a worker thread. Each step resolves its action by id, waits for any delay and
 * for a running master action, and runs the action on the Swing event thread through
 * invokeAndWait, so steps never overlap. A shared MutableBoolean decides whether the loop goes on,
 * and per-step processing modes choose what happens when an action is disabled or fails.
 * Registered conclusive processors run when the sequence ends by configuration error, completion
 * or failure.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionException;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IContextSensitiveAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Macro action implementation. It allows to grab actions from any location and
 * put them into the macro action in any order.
 */
public class SequencingAction extends AbstractConfiguredAction<SequencingActionSpec>
        implements IUsedFieldsProvider, IContextSensitiveAction
{
    /**
     * Callbacks for the end of the sequence; the synchronized wrapper lets them be added or
     * removed from any thread, and as a set it ignores duplicates and keeps no order.
     */
    private Set<Runnable> conclusiveProcessors = Collections.synchronizedSet(new HashSet<Runnable>());

    /**
     * {@inheritDoc}
     */
    public SequencingAction(IActionProperties actionProps)
    {
        super(actionProps);
    }

    /**
     * {@inheritDoc}
     */
    public Class<SequencingActionSpec> getSpecClass()
    {
        return SequencingActionSpec.class;
    }

    /**
     * {@inheritDoc}
     */
    public SequencingActionSpec getSpec()
    {
        return super.getSpec();
    }

    /**
     * Adds runnable which should be executed when macroaction itself and all
     * action to which it delegates processing are accomplished.
     * 
     * @param runnable which should be executed at the end of action processing.
     * 
     * @return - see {@link Set#add(Object) Set}.
     */
    public boolean addConclusiveProcessor(Runnable runnable)
    {
        // Returns false when the same runnable is already registered.
        return conclusiveProcessors.add(runnable);
    }

    /**
     * Removes runnable which should be executed when macroaction itself and all
     * action to which it delegates processing are accomplished.
     * 
     * @param runnable which should be removed from the list.
     * 
     * @return - see {@link Set#remove(Object) Set}.
     */
    public boolean removeConclusiveProcessor(Runnable runnable)
    {
        return conclusiveProcessors.remove(runnable);
    }

    /**
     * Stack trace of the last invocation per macro action id, kept for debugging.
     */
    public static Map<String, StackTraceElement[]> lastInvocation_ = new HashMap<String, StackTraceElement[]>();
    
    
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent event)
    {
        // debug information: remember where this action was invoked from
        lastInvocation_.put((String)getIdentifier(), Thread.currentThread().getStackTrace());
        
        
        final SequencingActionSpec spec = getSpec();
        final String[] actionIds = spec.getSequencingActionIds();

        // A missing or empty id list is reported at once, and the conclusive processors still run
        // before returning.
        if (actionIds == null || actionIds.length == 0)
        {
            JOptionPane.showMessageDialog(getMessageParent(VFrame.getTopmostFrame(), event), 
                                          "Sequenced actions aren't configured.",
                                          "Error", 
                                          JOptionPane.ERROR_MESSAGE);
            runConclusiveProcessors();
            return;
        }

        // Try to resolve problem with curcular dependencies when
        // we can get infinitive cycle.
        if (ActionUtilities.checkCircularDependency(null, this))
        {
            JOptionPane.showMessageDialog(getMessageParent(VFrame.getTopmostFrame(), event), 
                                          "There is circular action dependency, cannot perform action.",
                                          "Error", 
                                          JOptionPane.ERROR_MESSAGE);
            runConclusiveProcessors();
            return;
        }
        
        // The event carries this action's identifier as the master id and is passed unchanged to
        // every step; when the triggering event is itself a SequencingActionEvent, the target
        // frame is shared with that outer event.
        final SequencingActionEvent sequencingActionEvent = new SequencingActionEvent(event, (String) getIdentifier());
        // An optional context class is instantiated by name, initialized with the original event
        // and attached before the worker starts, so every step can read it from the event.
        if (!UtilityFunctions.isEmpty(spec.getActionContextClassName()))
        {
            IMacroActionContext context = (IMacroActionContext)UtilityFunctions.instantiateObject(spec.getActionContextClassName());
            context.init(event);
            sequencingActionEvent.setMacroActioncontext(context);
        }
        // Shared by the worker and the event-thread runnables: starts true and turns false on an
        // interrupted delay, a failed wait, a cancelled event, an ActionException, a STOP mode or
        // a declined confirmation; the loop breaks once it is false.
        final MutableBoolean result = new MutableBoolean(true);
        
        // actionPerformed returns as soon as this thread is started, before any step has run.
        new Thread(new Runnable() {
            // Runs the sleep through VUtilityFunctions.executeAndWait with a Waiting... message
            // and returns false only if the sleep was interrupted.
            private boolean waitForDelay(VFrame topmostFrame, final long delay)
            {
                final ObjectHolder holder = new ObjectHolder(Boolean.valueOf(true));
                VUtilityFunctions.executeAndWait(topmostFrame, new Runnable() {
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(delay);
                        }
                        catch (InterruptedException e)
                        {
                            holder.setObject(false);
                        }
                    };
                }, "Waiting...");

                return ((Boolean)holder.getObject()).booleanValue();
            }
            
            /**
             * During action execution topmost frame can disappear because it can 
             * be disposed in step which executed before current.
             * So we put VFrame.getTopmostFrame() to the EDT.
            */
            private VFrame getTopmostFrameOnEdt() 
            {
                final ObjectHolder holder = new ObjectHolder();
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run()
                        {
                            holder.setObject(VFrame.getTopmostFrame());
                        }
                        
                    });
                } catch (Exception e) {
                    // log error, should not broke executing macro action.
                    e.printStackTrace();
                }
                // Null when there is no topmost frame or invokeAndWait failed; the caller then
                // ends the loop.
                return (VFrame)holder.getObject();
            }
          
            public void run()
            {
                final StringBuilder reportMessage = new StringBuilder();
                for (int i = 0; i < actionIds.length; i++)
                {
                    final int index = i;
                    // Looked up again for every step, because an earlier step may have disposed or
                    // replaced the frame; its registry is the one used for this step.
                    final VFrame topmostFrame = getTopmostFrameOnEdt();
                    IActionRegistry actionRegistry = topmostFrame != null
                            ? topmostFrame.getActionRegistry()
                            : null;
                    // With no frame or registry the message goes into the report and the loop
                    // ends; the report and the conclusive processors still follow the loop.
                    if (actionRegistry == null)
                    {
                        reportMessage.append("There is no active frame with configured sequenced actions.");
                        break;
                    }

                    try
                    {
                        IAction action;
                        // Ids are resolved first among the macro's private sub-actions, then in
                        // the topmost frame's registry, then in the application-wide registry; the
                        // first match wins.
                        if ((action = getSpec().getPrivateSubActions().get(actionIds[i])) == null
                                && (action = actionRegistry.getAction(actionIds[i])) == null
                                && (action = ViewSystem.getActionRegistry().getAction(actionIds[i])) == null)
                        {
                            // An unknown id bypasses the processing modes: the catch below logs
                            // it, shows the error and ends the worker.
                            throw ActionConfigurationException.createUnknownAction(actionIds[i]);
                        }
                        
                        final IAction subAction = action;
                        if (spec.getDelay(index) > 0) {
                            result.setValue(waitForDelay(topmostFrame, spec.getDelay(index)));
                        }
                        // The && short-circuits, so after an interrupted delay nothing is waited
                        // for. The wait is true at once when no master action is running;
                        // otherwise it blocks for up to the timeOutToWaitMasterAction system
                        // property (300000 ms by default) and is true only if executeAndWait
                        // returns 0.
                        result.setValue(result.getValue() && sequencingActionEvent.waitForNecessaryResultsIfAny(topmostFrame));
                        
                        if (result.getValue())
                        {
                            // invokeAndWait keeps the worker blocked until the sub-action returns
                            // on the event thread, so result is current when read below.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run()
                                {
                                    // Enablement is tested on the event thread just before
                                    // running, so it reflects the state left by earlier steps.
                                    if (subAction.isEnabled())
                                    {
                                        try
                                        {
                                            subAction.actionPerformed(sequencingActionEvent);
                                            // A step stops the sequence by calling cancel on the
                                            // shared event; the event is not reset between steps,
                                            // so a cancel stays in effect.
                                            result.setValue(!sequencingActionEvent.isCanceled());
                                        }
                                        catch (ActionException ae)
                                        {
                                            // An ActionException stops the sequence whatever the
                                            // error mode: its message is shown if present,
                                            // otherwise the reason only goes to the debug log.
                                            String message = ae.getMessage();
                                            if (message != null) {
                                                JOptionPane.showMessageDialog(
                                                        VFrame.getTopmostFrame(),
                                                        "Macro action stopped.\n" + message,
                                                        "Error",
                                                        JOptionPane.ERROR_MESSAGE);
                                            } else {
                                                GlobalSystem.getLogFacility().debug().write("Macro action stopped. Reason: " + ae.getReason());
                                            }

                                            result.setValue(false);
                                        }
                                        catch (Throwable e)
                                        {
                                            GlobalSystem.getLogFacility().error().write(e);
                                            // Other failures are logged, and their message, or the
                                            // class name when it is null or empty (for example
                                            // java.lang.NullPointerException), is handed to the
                                            // step's on-error mode.
                                            String message = e.getMessage();
                                            if (message == null || message.length() == 0) {
                                                message = e.getClass().getName(); 
                                            }
                                            handleProcessingMode(topmostFrame,
                                                                 spec.getOnErrorProcessingMode(index),
                                                                 message);
                                            
                                        }
                                    }
                                    else
                                    {
                                        // describe the disabled action by its short description,
                                        // then its name, then its identifier
                                        Object descriptionObject = subAction.getValue("ShortDescription");
                                        if (descriptionObject == null || descriptionObject.toString().length() == 0) {
                                            descriptionObject = subAction.getValue("Name");
                                        }
                                        if (descriptionObject == null || descriptionObject.toString().length() == 0) {
                                            descriptionObject = subAction.getIdentifier();
                                        }
                                        // For example an action with no short description but
                                        // named Save gives the message Action 'Save' is disabled.
                                        handleProcessingMode(topmostFrame,
                                                             spec.getOnDisabledProcessingMode(index),
                                                             "Action '" + descriptionObject + "' is disabled.");
                                    }
                                }

                                // Applies one step's mode on the event thread. SKIP has no branch,
                                // so such a step is passed over silently and result stays as it
                                // was.
                                private void handleProcessingMode(VFrame topmostFrame,
                                                                  SequencingActionSpec.ProcessingMode mode,
                                                                  String message)
                                {
                                    if (mode == SequencingActionSpec.ProcessingMode.CONFIRM)
                                    {
                                        // Only a step that is not last gets the continue question;
                                        // after the last step there is nothing to continue, so the
                                        // message is just shown.
                                        if (index < actionIds.length - 1)
                                        {
                                            // OK returns 0 and keeps the sequence going; Cancel or
                                            // closing the dialog returns a non-zero value and
                                            // stops it.
                                            result.setValue(JOptionPane.showConfirmDialog(getMessageParent(topmostFrame, event),
                                                                                          message + "\nContinue sequence anyway?",
                                                                                          "Warning", JOptionPane.OK_CANCEL_OPTION,
                                                                                          JOptionPane.ERROR_MESSAGE) == 0);
                                        }
                                        else
                                        {
                                            // if failed action is last in sequence
                                            JOptionPane.showMessageDialog(getMessageParent(topmostFrame, event), 
                                                                          message,
                                                                          "Error", 
                                                                          JOptionPane.ERROR_MESSAGE);
                                        }
                                    }
                                    else if (mode == SequencingActionSpec.ProcessingMode.STOP)
                                    {
                                        JOptionPane.showMessageDialog(getMessageParent(topmostFrame, event), 
                                                                      message + "\nPerforming of sequenced actions is stopped.",
                                                                      "Error", 
                                                                      JOptionPane.ERROR_MESSAGE);
                                        result.setValue(false);
                                    }
                                    else if (mode == SequencingActionSpec.ProcessingMode.SKIP_AND_REPORT)
                                    {
                                        // Skipped failures are collected one per line and shown
                                        // together in a single report after the loop.
                                        if (reportMessage.length() > 0) {
                                            reportMessage.append("\n");
                                        }
                                        reportMessage.append(message);
                                    }
                                }
                            });
                        }

                        // Leaving the loop here still shows the report and runs the conclusive
                        // processors below.
                        if (!result.getValue())
                        {
                            break;
                        }
                    }
                    catch (Throwable e)
                    {
                        // Any throwable from resolving, waiting or invokeAndWait ends the worker:
                        // it is logged and shown, and the conclusive processors run before
                        // returning, so no report is shown.
                        GlobalSystem.getLogFacility().error().write(e);
                        String message = e.getMessage();
                        if (message == null || message.length() == 0) {
                            message = e.getClass().getName(); 
                        }
                        VMessagingFacility.showErrorMessageEDT(getMessageParent(topmostFrame, event), message);
                        runConclusiveProcessors(); // conclusive processors run on failure as well
                        return;
                    }
                }

                if (reportMessage.length() > 0) {
                    VMessagingFacility.showErrorMessageEDT(getMessageParent(VFrame.getTopmostFrame(), event), reportMessage.toString(), "Errors Report");
                }
                // On the normal end the processors run on this worker thread, not on the event
                // thread; on the early exits above they run on the thread that called
                // actionPerformed.
                runConclusiveProcessors();
            }
        }, "Macro action worker thread").start();
    }

    private void runConclusiveProcessors()
    {
        // Iterating a synchronized set requires holding its lock; while the processors run, adding
        // or removing one from another thread blocks until they finish.
        synchronized (conclusiveProcessors)
        {
            for (Runnable runnable : conclusiveProcessors)
            {
                runnable.run();
            }
        }
    }

    /**
     * Returns the parent component for messages: the given frame if any,
     * otherwise the component which is the source of the event.
     */
    private static Component getMessageParent(VFrame topmostFrame, ActionEvent event)
    {
        // Prefers the given frame, then the event's source if it is a component; otherwise null is
        // returned.
        if (topmostFrame != null) {
            return topmostFrame;
        }

        if (event != null) {
            Object source = event.getSource();
            if (source instanceof Component) {
                return (Component)source;
            }
            return null;
        }
        return null;
    }

    /**
     * Unites the used-field ids of the private sub-actions that provide them; actions resolved
     * from registries are not included. The result is empty when there is no spec or no private
     * sub-action map.
     */
    public Object[] getUsedFieldIdentifiers(boolean applyEnablers)
    {
        Object[] ids = EmptyArrays.OBJECT_ARRAY;
        if (getSpec() == null || getSpec().getPrivateSubActions() == null) {
            return ids;
        }
        
        for (IAction action : getSpec().getPrivateSubActions().values()) {
            if ((action instanceof IUsedFieldsProvider)) {
                Object[] subIds = ((IUsedFieldsProvider)action).getUsedFieldIdentifiers(applyEnablers);
                ids = UtilityFunctions.uniteArrays(ids, subIds);
            }
        }
        return ids;
    }
    
    /**
     * Returns null unless a provider class name is configured; otherwise that class is
     * instantiated through its constructor taking an IActionContext, with the given context.
     */
    public IEnabledStateProvider createEnabledStateProvider(IActionContext context)
    {
        IEnabledStateProvider provider = null;
        if (!UtilityFunctions.isEmpty(getSpec().getEnabledStateProviderClassName()))
        {
            provider = 
                (IEnabledStateProvider) UtilityFunctions.instantiateObject(getSpec().getEnabledStateProviderClassName(),
                                                                           new Class[] { IActionContext.class },
                                                                           new Object[] { context });
        }
        return provider;
    }
    
    /**
     * Macro action context, like sharing buffer between sub actions executed in the macro action.
     */
    public interface IMacroActionContext
    {
        /**
         * Initializes context using original event and will be presented to all sequenced
         * action implementers.
         * 
         * @param originalEvent which starts the macro action.
         */
        void init(ActionEvent originalEvent);
    }
}

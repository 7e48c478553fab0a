/*
 * Runs a task while a "Please wait" splash dialog is shown, and reports how the run ended as one
 * of the DONE, CANCELED, CANCELED_BY_TIMEOUT, INTERRUPTED or INTERRUPTED_BY_TIMEOUT codes. The
 * task runs either on a WorkerThread, which holds it back until the EDT has reached the dialog's
 * setVisible, or directly on the event dispatch thread inside the modal dialog's event loop. The
 * shared threadCounts map records which threads are running a task, so a nested call from such a
 * thread can skip its own dialog. Cancel button, timeout timer and task completion all reach the
 * synchronized stopShowing, where the first recorded result wins and the dialog is disposed.
 * Progress events from an IRunnableProgressNotifier task drive the dialog's progress bar.
 */
package com.zalrizo.view;

import com.zalrizo.util.Event;
import com.zalrizo.util.ExecutionPercentageChangedEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.IRunnableProgressNotifier;
import com.zalrizo.util.RunnableProgressNotifier;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.map.ObjectCounterMap;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Receives both the task's progress events and its own timeout timer's event through onEvent.
 */
public class VSplashWaiter implements IEventListener
{
    
	public static final String DIALOG_TITLE = "Please wait";
	/**
	 * A timeoutSeconds of -1 means executeImpl schedules no timer; any other value, including 0,
	 * is scheduled as timeoutSeconds * 1000 milliseconds.
	 */
	public static final int WITHOUT_TIMEOUT = -1;
    /**
     * cancelWithResult adds 2 to a cancel code when the worker has ended, so CANCELED (1) maps to
     * INTERRUPTED (3) and CANCELED_BY_TIMEOUT (2) to INTERRUPTED_BY_TIMEOUT (4); the numbering
     * must keep that gap of two.
     */
    public static final int DONE = 0;
    public static final int CANCELED = 1;
    public static final int CANCELED_BY_TIMEOUT = 2;
    public static final int INTERRUPTED = 3;
    public static final int INTERRUPTED_BY_TIMEOUT = 4;
    
    /**
     * Time cancelWithResult sleeps after interrupting the worker before checking whether it has
     * ended.
     */
    private static final int CANCEL_WAIT_MILLIS = 1000;
    private static final String CANCELING_TEXT = "Please wait, canceling...";
    private static final boolean CANCELABLE_BY_DEFAULT = true;
    private static final String WORKER_THREAD_NAME = "SplashWaiter worker.";
    /**
     * Counter per thread, raised while that thread runs a task and lowered afterwards; every
     * access holds this map's monitor. createDialogIfNeeded treats an entry for the current thread
     * as a nested call.
     */
    private static final ObjectCounterMap threadCounts = new ObjectCounterMap();  

    /**
     * -1 means no result yet; stopShowing writes only while it is still -1, so the first outcome
     * wins over later ones.
     */
    private int executionResult;
    private Window owner;
    private int timeoutSeconds;
    private String waitText;
    private boolean cancelable;
    /**
     * Set on the EDT once the dialog is being shown; the worker waits on dialog_'s monitor until
     * it turns true.
     */
    private volatile boolean dialogReady = false;
    
    private TimerTask timeoutTask;
    protected SplashDialog dialog_;
    private WorkerThread workerThread;
    private boolean hasProgressNotifier;
    private Runnable process;
    /**
     * Worker thread whose task called into this instance; its dialog's cancel button is disabled
     * while a nested task runs on the EDT.
     */
    private WorkerThread nestedWorkerThread;
    
    /**
     * True only on a WorkerThread whose stop flag was set by cancelWithResult; tasks poll this to
     * end early, because a cancel only interrupts the worker and cannot force it to stop.
     */
    public static boolean isInStoppedWorkerThread() 
    {
        Thread t = Thread.currentThread();

        return t instanceof WorkerThread && ((WorkerThread) t).isWorkerThreadStopped();
    }

    public VSplashWaiter(Window owner, String waitText, int timeoutSeconds, boolean cancelable) 
    {
        // -1 marks that no result has been recorded yet.
        this.executionResult = -1;
        this.owner = owner;
        this.timeoutSeconds = timeoutSeconds;
        this.cancelable = cancelable;
        this.waitText = waitText;
    }

    public VSplashWaiter(Window owner, String waitText) {
        this(owner, waitText, WITHOUT_TIMEOUT, CANCELABLE_BY_DEFAULT);
    }

    public VSplashWaiter(Window owner, String waitText, boolean cancelable) {
        this(owner, waitText, WITHOUT_TIMEOUT, cancelable);
    }

    public VSplashWaiter(Window owner, String waitText, int timeoutSeconds) {
        this(owner, waitText, timeoutSeconds, CANCELABLE_BY_DEFAULT);
    }

    /**
     * Runs the task on a new WorkerThread and returns once the dialog is closed or, without a
     * dialog, once the worker ends. A cancel can return CANCELED while the task is still running
     * on the worker.
     */
    public int executeAndWait(final Runnable process) 
    {
        // Must come before createDialogIfNeeded, because createDialog reads hasProgressNotifier to
        // decide whether the dialog gets a progress bar.
        initializeWithProcess(process);

        // Null when called from a thread that is already running a task off the EDT; the task then
        // runs without a dialog of its own.
        dialog_ = createDialogIfNeeded(false);
        
        workerThread = new WorkerThread(dialog_, new Runnable() 
        {
            public void run() 
            {
                synchronized (threadCounts) 
                {
                    // Counting the worker itself lets code inside the task call back into a
                    // VSplashWaiter without opening a second dialog.
                    threadCounts.modify(Thread.currentThread(), 1);
                }

                try 
                {
                    if (dialog_ != null) 
                    {
                        synchronized (dialog_) 
                        {
                            // The loop guards against spurious wakeups. dialogReady is set from a
                            // queued EDT event in waitForDialog, so the task starts only after the
                            // EDT has reached the dialog's setVisible.
                            while (!dialogReady) 
                            {
                                dialog_.wait();
                            }
                        }
                    }
                    process.run();
                    // If a cancel already went through stopShowing, workerThread is null and this
                    // call does nothing.
                    stopShowing(DONE);
                } catch (Throwable t) {
                    GlobalSystem.getLogFacility().error().write(t);
                    stopShowing(INTERRUPTED);
                } finally {
                    // Unregisters this waiter so the task object stops reporting progress to it.
                    if (hasProgressNotifier) 
                    {
                        ((IRunnableProgressNotifier) process).removeExecutionPercentageChangesListener(VSplashWaiter.this);
                    }
                    synchronized (threadCounts)
                    {
                        threadCounts.modify(Thread.currentThread(), -1);
                    }
                }
            }
        }, WORKER_THREAD_NAME);

        return executeImpl();
    }
    
    /**
     * Shows a non-modal splash and returns right after showing it, while the task runs on a
     * WorkerThread; edtPostprocessor, if given, is queued on the EDT after a successful task
     * unless a stop was requested. A dialog is always created here, even when nested, and the
     * worker waits on dialog_ without a null check.
     */
    public void executeWithoutWaiting(final Runnable process, final Runnable edtPostprocessor) 
    {
        initializeWithProcess(process);

        dialog_ = createDialog(false); // force non modal dialog
        // createDialog builds a modal dialog; switching to non-modal makes setVisible in
        // waitForDialog return at once, so executeImpl does not block, and its result is ignored.
        dialog_.setModal(false);
        
        workerThread = new WorkerThread(dialog_, new Runnable() 
        {

            public void run() 
            {
                synchronized (threadCounts) 
                {
                    threadCounts.modify(Thread.currentThread(), 1);
                }

                try 
                {
                    synchronized (dialog_) 
                    {
                        while (!dialogReady) 
                        {
                            dialog_.wait();
                        }
                    }
                    process.run();
                    stopShowing(DONE);
                    // A cancel during the task sets the stop flag, and then the postprocessor is
                    // skipped; an exception also skips it by jumping to the catch block.
                    if (!isInStoppedWorkerThread()) 
                    {
                        if (edtPostprocessor != null) 
                        {
                            javax.swing.SwingUtilities.invokeLater(edtPostprocessor);
                        }
                    }
                } catch (Throwable t) {
                    GlobalSystem.getLogFacility().error().write(t);
                    stopShowing(INTERRUPTED);
                } finally {
                    if (hasProgressNotifier) 
                    {
                        ((IRunnableProgressNotifier) process).removeExecutionPercentageChangesListener(VSplashWaiter.this);
                    }
                    synchronized (threadCounts) 
                    {
                        threadCounts.modify(Thread.currentThread(), -1);
                    }
                }
            }
        }, WORKER_THREAD_NAME);

        executeImpl();
    }

    /**
     * Variant for a caller-supplied Thread: the WorkerThread starts it and joins it, so the dialog
     * closes when that thread ends. No initializeWithProcess runs here, so no progress listener is
     * registered, and hasProgressNotifier keeps its current value.
     */
    public int executeAndWait(final java.lang.Thread process) 
    {
        // Only a thread that is running at this moment is rejected here.
        if (process.isAlive()) 
        {
            throw new IllegalStateException("Cannot start already started thread.");
        }

        dialog_ = createDialogIfNeeded(false);
        
        workerThread = new WorkerThread(dialog_, process, WORKER_THREAD_NAME) 
        {
        	@Override
            public void run() 
            {
                synchronized (threadCounts) 
                {
                    // Keyed by the process thread rather than the worker, because nested calls
                    // would come from the process thread.
                    threadCounts.modify(processThread_, 1);
                }
                
                try 
                {
                    if (dialog_ != null) 
                    {
                        synchronized (dialog_) {
                            while (!dialogReady) 
                            {
                                dialog_.wait();
                            }
                        }
                    }
                    
                    processThread_.start();
                    // join blocks the worker until the process thread ends. A cancel interrupts
                    // the worker, which ends join with InterruptedException; this code does not
                    // interrupt the process thread.
                    processThread_.join();
                    
                    stopShowing(DONE);
                } catch (Throwable t) {
                    // Interruption is the expected effect of a cancel, so only other failures are
                    // logged.
                    if (!(t instanceof java.lang.InterruptedException)) 
                    {
                        GlobalSystem.getLogFacility().error().write(t);
                    }
                    stopShowing(INTERRUPTED);
                } finally {
                    synchronized (threadCounts) 
                    {
                        threadCounts.modify(processThread_, -1);
                    }
                }
            }
        };

        return executeImpl();
    }

	/**
	 * Runs the task on the EDT itself while a splash is shown, so the task may use Swing directly,
	 * but the UI does not otherwise respond. forceModal removes the cancel button and, for a
	 * nested call, suppresses the dialog even on the EDT. Returns DONE or INTERRUPTED.
	 */
	public int executeAndWaitEDT(final Runnable process) 
    {
        initializeWithProcess(process);

        this.dialog_ = createDialogIfNeeded(true);
        
        // Off the EDT, invokeAndWait blocks the caller until the task has run and its dialog has
        // been disposed.
        if (SwingUtilities.isEventDispatchThread()) 
        {
            executeAndWaitEDTImpl(process);
        } else {
            try 
            {
                javax.swing.SwingUtilities.invokeAndWait(new Runnable() 
                {
                    public void run() 
                    {
                        executeAndWaitEDTImpl(process);
                    }
                });
            } catch (Throwable t) {
                GlobalSystem.getLogFacility().error().write(t);
                // The dispose is queued because this thread is not the EDT.
                if (dialog_ != null) 
                {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() 
                    {
                        public void run() 
                        {
                            dialog_.dispose();
                            dialog_ = null;
                        }
                    });
                }
                this.executionResult = INTERRUPTED;
            }
        }

        return this.executionResult;
    }


	/**
	 * With a dialog, queues the task and then enters the modal setVisible. The modal loop
	 * dispatches the queued runnable, and the dispose at the end of the task ends setVisible.
	 */
	protected void executeAndWaitEDTImpl(final Runnable process) 
    {
        if (this.dialog_ != null) 
        {
            javax.swing.SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    executeAndWaitEDTImplForEDT(process);
                }
            });

        	this.dialog_.setVisible(true); 
        } else {
            executeAndWaitEDTImplForEDT(process);
        }
    }

	/**
	 * Runs on the EDT; it records the result directly in executionResult and never calls
	 * stopShowing.
	 */
	protected void executeAndWaitEDTImplForEDT(final Runnable process) 
    {
        synchronized (threadCounts) 
        {
            threadCounts.modify(Thread.currentThread(), 1);
            // nestedWorkerThread is set when createDialogIfNeeded ran on a worker that was already
            // running a task. Disabling its button stops the outer splash from being cancelled
            // while that worker waits in invokeAndWait for this EDT task.
            if (nestedWorkerThread != null && nestedWorkerThread.dlg_ != null) 
            {
                nestedWorkerThread.dlg_.setCancelActionEnabled(false);
            }            
        }
        
        if (dialog_ != null) 
        {
            // The EDT will be busy with the task, so the splash is painted now, as queued repaint
            // events would not run until the task is over.
            dialog_.repaintSplash();
        }
        try 
        {
            process.run();
            executionResult = DONE;
        } catch (Throwable t) {
            GlobalSystem.getLogFacility().error().write(t);
            executionResult = INTERRUPTED;
        } finally {
            if (hasProgressNotifier) 
            {
                ((IRunnableProgressNotifier) process).removeExecutionPercentageChangesListener(this);
            }

            synchronized (threadCounts) 
            {
                threadCounts.modify(Thread.currentThread(), -1);
                if (nestedWorkerThread != null && nestedWorkerThread.dlg_ != null) 
                {
                    nestedWorkerThread.dlg_.setCancelActionEnabled(true);
                }            
            }
        }

        // Disposing ends the modal setVisible in executeAndWaitEDTImpl, so that method, and any
        // invokeAndWait around it, can return.
        if (dialog_ != null) 
        {
            dialog_.dispose();
            dialog_ = null;
        }
    }

    /**
     * Registers this waiter as the task's progress listener; each runner removes it again in its
     * finally block.
     */
    protected void initializeWithProcess(Runnable process) 
    {
        this.process = process;

        hasProgressNotifier = this.process instanceof IRunnableProgressNotifier;
        if (hasProgressNotifier) 
        {
            ((IRunnableProgressNotifier) process).addExecutionPercentageChangesListener(this);
        }
    }

    /**
     * Common path of the worker variants: starts the worker, arms the optional timeout, then
     * blocks in waitForDialog. Example: timeoutSeconds 30 schedules the timer for 30000 ms, and
     * its event reaches onEvent, which cancels with CANCELED_BY_TIMEOUT.
     */
    protected int executeImpl(){

        workerThread.start();

        if (timeoutSeconds != WITHOUT_TIMEOUT) 
        {
            timeoutTask = new TimerTask() 
            {
                protected void onTimerEvent() 
                {
                    VSplashWaiter.this.onEvent(new Event(this));
                }
            };
            GlobalSystem.getTimer().schedule(timeoutTask, timeoutSeconds * 1000);
        }

        waitForDialog();

        return executionResult;
    }
    
    private void waitForDialog()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            if (dialog_ != null) 
            {
                // Queued rather than set directly, so the worker is released only after the EDT
                // has gone on into setVisible; for a modal dialog the dialog's own event loop
                // dispatches this runnable.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        synchronized (dialog_)
                        {
                            dialogReady = true;
                            dialog_.notifyAll();
                        }
                    }
                });
                // For a modal dialog this blocks until stopShowing disposes it; for a non-modal
                // one it returns at once.
                dialog_.setVisible(true);
            }
        } else {
            try 
            {
                if (dialog_ != null) 
                {
                    // Runs the EDT branch and blocks this thread until it returns, that is until a
                    // modal dialog has been closed.
                    javax.swing.SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            waitForDialog();
                        }
                    });
                } else {
                    // With no splash to wait for, the caller waits for the worker itself.
                    workerThread.join();
                }
            } catch (Throwable t) {
                GlobalSystem.getLogFacility().error().write(t);
                // If the wait fails, for example through an interrupt of the calling thread, the
                // worker is cancelled.
                cancelWithResult(CANCELED);
            }
        }
    }

    /**
     * Returns null when the current thread already has an entry in threadCounts and the call
     * either forces modal or runs off the EDT. A nested call on the EDT without forceModal still
     * gets its own dialog. Example: a task on WorkerThread A calls executeAndWait; A is in
     * threadCounts and is not the EDT, so the result is null and A becomes nestedWorkerThread.
     */
    protected SplashDialog createDialogIfNeeded(boolean forceModal) 
    {
        synchronized (threadCounts) 
        {
            if (threadCounts.containsKey(Thread.currentThread())) 
            {
                if (forceModal || !SwingUtilities.isEventDispatchThread()) 
                {
                    if (Thread.currentThread() instanceof WorkerThread) 
                    {
                        nestedWorkerThread = (WorkerThread) Thread.currentThread();
                    }
                    return null;
                }
            }
        }

        return createDialog(forceModal);
    }

    /**
     * Builds a modal splash owned by owner when it is a Frame or Dialog, otherwise with no owner.
     * It has a cancel button only if this waiter is cancelable and forceModal is false, and a
     * progress bar only if the task is a progress notifier.
     */
    protected SplashDialog createDialog(boolean forceModal) 
    {
        boolean cancelEnabled = !forceModal && cancelable;

        SplashDialog dlg = null;

        if (owner instanceof Frame) 
        {
        	dlg = new SplashDialog((Frame) owner, DIALOG_TITLE, true, false, waitText, cancelEnabled, hasProgressNotifier);
        } else if (owner instanceof Dialog) {
        	dlg = new SplashDialog((Dialog) owner, DIALOG_TITLE, true, false, waitText, cancelEnabled, hasProgressNotifier);
        } else {
        	// The cast on null selects the Frame constructor among the overloads.
        	dlg = new SplashDialog((Frame) null, DIALOG_TITLE, true, false, waitText, cancelEnabled, hasProgressNotifier);
        }

        if (cancelEnabled) 
        {
        	dlg.addCancelActionListener(new ActionListener() 
        	{
                public void actionPerformed(ActionEvent e) 
                {
                    cancelButton_actionPerformed(e);
                }
            });
        }

        return dlg;
    }

    protected void cancelButton_actionPerformed(ActionEvent e) 
    {
        cancelWithResult(CANCELED);
    }

    /**
     * The event is cast to Event before any check, so every event passed here must be an Event; a
     * TimerTask source marks the timeout.
     */
    @Override
    public void onEvent(Object event) 
    {
        if (((Event) event).getSource() instanceof TimerTask) 
        {
            cancelWithResult(CANCELED_BY_TIMEOUT);
        } else if (event instanceof ExecutionPercentageChangedEvent) 
        {
            // dialog_ is null once the splash has been disposed or was never created; progress is
            // then dropped.
            if (dialog_ != null) 
            {
                int percentageExecuted = ((ExecutionPercentageChangedEvent) event).getPercentageExecuted();
                String comment = ((ExecutionPercentageChangedEvent) event).getCommentText();
                dialog_.setProgress(percentageExecuted, comment);
            }
        }
    }

    /**
     * Called on the EDT for the cancel button or on the timer's thread for the timeout. It shares
     * the monitor with stopShowing, so the worker cannot record its own result during the wait.
     * Once workerThread is null it does nothing.
     */
    private synchronized void cancelWithResult(int result) 
    {
        if (workerThread != null) 
        {
            cancelTimeout();
            
            try 
            {
                // The stop flag is what tasks poll through isInStoppedWorkerThread; the interrupt
                // wakes a worker blocked in wait, sleep or join. Failures of either call are
                // ignored so that the dialog still closes.
                workerThread.requestStop();
                workerThread.interrupt();
            } catch (Throwable e) {}
            
            if (dialog_ != null) 
            {
                dialog_.setWaitText(CANCELING_TEXT);
                dialog_.setCancelActionEnabled(false);
            }
            try 
            {
                java.lang.Thread.sleep(CANCEL_WAIT_MILLIS);
                if (!workerThread.isAlive()) 
                {
                    // Example: CANCELED 1 + 2 = INTERRUPTED 3; CANCELED_BY_TIMEOUT 2 + 2 =
                    // INTERRUPTED_BY_TIMEOUT 4.
                    result += 2;
                }
            } catch (InterruptedException e) {}

            stopShowing(result);
        }
    }

    /**
     * Ends a run once; the result passed in is kept only if none was recorded before.
     */
    protected synchronized void stopShowing(final int result) 
    {
        if (workerThread != null) 
        {
            // Clearing first turns any later call from the worker, the cancel path or the timer
            // into a no-op.
            workerThread = null;
            
            if (this.executionResult == -1) 
            {
                this.executionResult = result;
            }

            cancelTimeout();

            if (dialog_ != null) 
            {
                // The dialog is disposed on the EDT, directly when already there and otherwise
                // through a queued event.
                if (javax.swing.SwingUtilities.isEventDispatchThread()) 
                {
                    dialog_.dispose();
                    dialog_ = null;
                } else {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() 
                    {
                        public void run() 
                        {
                            dialog_.dispose();
                            dialog_ = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops the timer so it does not fire after the run has ended; both cancelWithResult and
     * stopShowing call this.
     */
    private synchronized void cancelTimeout() 
    {
        if (timeoutTask != null) 
        {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }
    
    /**
     * Thread that runs a task for a waiter, carrying that run's splash dialog and, in the Thread
     * variant, the process thread to start. stopRequested is read and written only under this
     * thread object's monitor.
     */
    private static class WorkerThread extends java.lang.Thread
    {
        /**
         * Null when the task runs without a dialog of its own; a nested EDT task toggles this
         * dialog's cancel button.
         */
        protected SplashDialog dlg_;
        protected java.lang.Thread processThread_;
        private boolean stopRequested = false;

        private WorkerThread(SplashDialog dlg, Runnable process, String name) 
        {
            super(process, name);
            dlg_ = dlg;
        }

        private WorkerThread(SplashDialog dlg, java.lang.Thread process, String name) 
        {
            super(name);
            processThread_ = process;
            dlg_ = dlg;
        }

        public synchronized boolean isWorkerThreadStopped() 
        {
            return stopRequested;
        }

        private synchronized void requestStop() 
        {
            stopRequested = true;
        }
    }
    
    /**
     * Splash window with the wait text in the centre, an optional cancel button on the right and
     * an optional progress bar with a caption below.
     */
    public static class SplashDialog extends VDialog 
    {
    	private static final long serialVersionUID = 1L;
        
    	protected javax.swing.JPanel splashPanel_;
    	protected JLabel waitLabel_;
    	protected JButton cancelButton_;
    	protected JLabel progressorText_;
    	protected javax.swing.JProgressBar progressor_;

        public SplashDialog(java.awt.Frame owner, String title, boolean modal, boolean temporaryTop, String waitText, boolean withCancel, boolean withProgress) 
        {
            super(owner, title, modal, temporaryTop);
            prepare(waitText, withCancel, withProgress);
        }

        public SplashDialog(java.awt.Dialog owner, String title, boolean modal, boolean temporaryTop, String waitText, boolean withCancel, boolean withProgress) 
        {
            super(owner, title, modal, temporaryTop);
            prepare(waitText, withCancel, withProgress);
        }

        /**
         * Non-modal variant without a cancel button or progress bar; the window's close button
         * hides it.
         */
        public SplashDialog(java.awt.Dialog owner, String waitText) 
        {
            super(owner, DIALOG_TITLE, false, false);
            prepare(waitText, false, false, WindowConstants.HIDE_ON_CLOSE);
        }

        /**
         * Valid only on a dialog built withCancel; otherwise cancelButton_ is null.
         */
        public void addCancelActionListener(ActionListener l) 
        {
            cancelButton_.addActionListener(l);
        }

        public void setCancelButtonText(String text) 
        {
            cancelButton_.setText(text);
        }

        /**
         * The null check lets the cancel path call this on dialogs that have no button.
         */
        public void setCancelActionEnabled(boolean value) 
        {
            if (cancelButton_ != null) 
            {
                cancelButton_.setEnabled(value);
                repaintSplash();
            }
        }

        /**
         * pack and recentring are needed because new text, such as CANCELING_TEXT, can change the
         * label's width.
         */
        public void setWaitText(String text) 
        {
            waitLabel_.setText(text);
            pack();
            centerOnTopmostFrame();
            repaintSplash();
        }

        /**
         * value is expected within the bar's range of 0 to 100; the call does nothing on dialogs
         * without a progress bar.
         */
        public void setProgress(int value, String text) 
        {
            if (progressor_ != null) 
            {
                progressor_.setValue(value);
                progressorText_.setText(text);
                repaintSplash();
            }
        }

        /**
         * When the EDT itself runs a task, queued repaints would wait until it is free, so on the
         * EDT the panel is painted synchronously; other threads only queue a repaint.
         */
        protected void repaintSplash() 
        {
            if (SwingUtilities.isEventDispatchThread() && this.isShowing()) 
            {
                splashPanel_.paintImmediately(0, 0, splashPanel_.getWidth(), splashPanel_.getHeight());
                update(getGraphics());
            } else {
                splashPanel_.repaint();
            }
        }

        protected void prepare(String waitText, boolean withCancel, boolean withProgress) 
        {
            // With DO_NOTHING_ON_CLOSE the title bar's close button does not dismiss the splash;
            // only dispose ends it.
            prepare(waitText, withCancel, withProgress, WindowConstants.DO_NOTHING_ON_CLOSE);
        }

        protected void prepare(String waitText, boolean withCancel, boolean withProgress, int closeOperation) 
        {
            setDefaultCloseOperation(closeOperation);
            
            splashPanel_ = new JPanel(new BorderLayout());
            splashPanel_.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            
            waitLabel_ = new JLabel(waitText);
            waitLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            waitLabel_.setHorizontalTextPosition(SwingConstants.CENTER);
            splashPanel_.add(waitLabel_, BorderLayout.CENTER);
            
            if (withCancel) 
            {
                // Flow layout keeps the button at its preferred size
                JPanel p1 = new JPanel();
                cancelButton_ = new JButton("Cancel");
                p1.add(cancelButton_, null);
                splashPanel_.add(p1, BorderLayout.EAST);
            }

            if (withProgress) 
            {
                JPanel p2 = new JPanel(new BorderLayout());
                // A single space gives the caption row its height before the first progress text
                // arrives.
                progressorText_ = new JLabel(" ");
                // Horizontal bar (orientation 0) running from 0 to 100, matching percentage
                // values.
                progressor_ = new javax.swing.JProgressBar(0, 0, 100);
                p2.add(progressorText_, BorderLayout.NORTH);
                p2.add(progressor_, BorderLayout.CENTER);
                splashPanel_.add(p2, BorderLayout.SOUTH);
            }

            getContentPane().add(splashPanel_);

            setResizable(false);
            // Sizes the non-resizable dialog to its contents before centring, which needs the
            // final size.
            pack();
            centerOnTopmostFrame();
        }

        /**
         * Centres the dialog over the topmost VFrame. Example: frame 800x600 at (100,50) and
         * dialog 300x100 give x = 250 and y = 250, so the location is (350,300).
         */
        private void centerOnTopmostFrame() 
        {
            VFrame f = VFrame.getTopmostFrame();
            
            if (f != null) 
            {
                Dimension d = f.getSize();
                Point p = f.getLocation();
                int x = (d.width - this.getSize().width) / 2;
                int y = (d.height - this.getSize().height) / 2;
                // A negative offset means the dialog is larger than the frame, and then
                // centering() is used instead.
                if (x >= 0 && y >= 0) 
                {
                    setLocation(x + (int) p.getX(), y + (int) p.getY());
                    return;
                }
            } 
            centering();
        }
    }

    // **************** TEST ****************************************************************
    
    public static void main(String[] args)
    {
    	// Manual test: each of the four buttons runs a progress task through a different
    	// VUtilityFunctions helper and prints the returned code to stderr.
    	final VFrame mainFrame = new VFrame("Test");

        JPanel panel = new JPanel(new GridLayout(4, 1));
        
        JButton b = new JButton("EDT");
        b.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                System.err.println("result = "
                        + VUtilityFunctions.executeAndWaitEDT(mainFrame, createProgressRunnable(mainFrame), "EDT"));
            }
        });        
        panel.add(b);

        b = new JButton("Runnable");
        b.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                System.err.println("result = "
                        + VUtilityFunctions.executeAndWait(mainFrame, createProgressRunnable(mainFrame), "Runnable"));
            }
        });        
        panel.add(b);

        b = new JButton("w/o waiting");
        b.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                VUtilityFunctions.executeWithoutWaiting(mainFrame, createProgressRunnable(mainFrame), null, "w/o waiting", true);
            }
        });        
        panel.add(b);

        b = new JButton("Thread");
        b.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                System.err.println("result = "
                        + VUtilityFunctions.executeAndWait(mainFrame, new java.lang.Thread(
                                createProgressRunnable(mainFrame)), "Thread"));
            }
        });        
        panel.add(b);
                        
        mainFrame.getContentPane().add(panel, BorderLayout.NORTH);
        
        mainFrame.getContentPane().add(new JPanel(), BorderLayout.CENTER);
        
        mainFrame.pack();
        mainFrame.centering();
        mainFrame.setVisible(true);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    
    /**
     * Progress task with four rounds of 101 steps, 30 ms apart (about three seconds each), each
     * round followed by a nested call of a different kind, to exercise the nesting rules.
     */
    private static Runnable createProgressRunnable(final Frame mainFrame)
    {
        return new RunnableProgressNotifier()
        {
            public void run()
            {
                for (int i = 0; i < 4; i++)
                {
                    try
                    {
                        for (int k = 0; k <= 100; k++)
                        {
                            java.lang.Thread.sleep(30);
                            fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, k,
                                    String.valueOf(k)));
                        }
                    } catch (InterruptedException e) {}
                    // An interrupt ends the current round through the ignored
                    // InterruptedException; this check then ends the task after a cancel.
                    if (VSplashWaiter.isInStoppedWorkerThread()) return;

                    switch (i)
                    {
                        case 0:
                            VUtilityFunctions.executeAndWaitEDT(mainFrame, createSleepRunnable(), "sub EDT runnable");
                            break;
                        case 1:
                            VUtilityFunctions.executeAndWait(mainFrame, createSleepRunnable(), "sub Runnable", true);
                            break;
                        case 2:
                            VUtilityFunctions.executeWithoutWaiting(mainFrame, createSleepRunnable(), null, "sub w/o waiting", true);
                            break;
                        case 3:
                            VUtilityFunctions.executeAndWait(mainFrame, new java.lang.Thread(createSleepRunnable()), "sub thread", true);
                            break;
                    }
                    if (VSplashWaiter.isInStoppedWorkerThread()) return;
                }
            }
        };
    }
    
    /**
     * Five-second task for the nested calls; an interrupt ends it early.
     */
    private static Runnable createSleepRunnable()
    {
        return new Runnable()
        {
            public void run()
            {
                try
                {
                    java.lang.Thread.sleep(5000);
                } catch (InterruptedException e) {}
            }
        };
    }

}

/*
 * Coalesces active-record events before passing them to the wrapped listener. Important events, or
 * all events when the since-last-event delay is 0, go straight through on the caller's thread.
 * Other events are stored as a single pending event. A task on a shared daemon Timer, ticking at
 * half that delay, later delivers the latest pending event on the Swing event thread once the
 * delay rules allow. processEvent and the task share the pending fields under the task's monitor.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.TimerTask;

import java.util.Timer;

import javax.swing.SwingUtilities;

public
class RPTDelayedActiveRecordAdapter
	implements IRPTActiveRecordListener
{
    private IRPTActiveRecordListener	listener;	   // the real one
    /**
     * Milliseconds. A value of 0 turns coalescing off, and half of this value is the timer period,
     * so the default ticks every 50 ms.
     */
    protected long				actionStatusUpdateDelaySinceLastEvent_	= 100;
    protected long				actionStatusUpdateMinDelay_				= 100;
    protected long				actionStatusUpdateMaxDelay_				= 100;
    private static Timer				timer							= null;
    private long				lastEventTime							= 0;
    private long				lastNotifyTime							= 0;
    private boolean				pendingNotification						= false;
    private RPTActiveRecordEvent	pendingEvent;
    private TimerTask			timerTask;
	private boolean stopped;

    public
    RPTDelayedActiveRecordAdapter(
        IRPTActiveRecordListener	listener
    )
    {
        this.listener	= listener;
    }

    public void
    cancelPendingProcessing(
    )
    {
    	// Clears the pending event so the next tick delivers nothing; the timer task keeps running
    	// until its idle timeout.
    	pendingNotification		= false;
    	pendingEvent			= (RPTActiveRecordEvent)null;
    }

    public void
    stop()
    {
		if(timerTask != null)
		{
			timerTask.cancel(); 
			timerTask = null;
		}
		stopped = true;
    }

    protected void
    notifyListener(
    	final RPTActiveRecordEvent	event,
    	boolean						mightDefer
    )
    {
		if(mightDefer)
		{
			SwingUtilities.invokeLater
			(
				new Runnable()
				{
					public void
					run()
					{
						// Checked when the queued runnable runs, so events queued before stop()
						// are dropped.
						if(!stopped)
							listener.processEvent(event);
					}
				}
			);
		}
		else
			listener.processEvent(event);
    }

    public void
    processEvent(
    	RPTActiveRecordEvent	event
    )
    {
    	if(getActionStatusUpdateDelaySinceLastEvent() == 0 || (event != null && event.isImportant()))
    		notifyListener(event, false);
    	else
    	{
    		if(timerTask == null)
    		{
    			timerTask	= new TimerTask()
    							{
    								protected synchronized void
    								onTimerEvent()
    								{
    									if(pendingNotification)
    									{
    										long curTime	= System.currentTimeMillis();
    																		
    										// Fires after enough quiet since the last event and
    										// enough time since the last delivery. It also fires
    										// once the max delay has passed since the last
    										// delivery, even if new events keep arriving. With all
    										// three delays at 100 ms and lastNotifyTime starting
    										// at 0, the first tick after an event fires at once.
    										if(
    											(curTime - lastEventTime >= getActionStatusUpdateDelaySinceLastEvent() &&
    													curTime - lastNotifyTime >= getActionStatusUpdateMinDelay()) ||
    												getActionStatusUpdateMaxDelay() > 0 && curTime - lastNotifyTime >= getActionStatusUpdateMaxDelay()
    										)
    										{
    											notifyListener(pendingEvent, true);
    											pendingNotification	= false;
    											lastNotifyTime		= System.currentTimeMillis();
    										}
    									}
    									else
    										if(System.currentTimeMillis() - lastEventTime >= 5000)
    										{
    											// Reached only after 5000 ms with nothing pending.
    											// Nulling the field makes the next deferred event
    											// create and schedule a fresh task.
    											timerTask.cancel();
    											timerTask	= (TimerTask)null;
    										}
    								}
    							};
    			if(timer == null)
    				timer	= new Timer(getTimerName(), true);
    			
    			timer.schedule
    			(
    				timerTask,
    				getActionStatusUpdateDelaySinceLastEvent() / 2,
    				getActionStatusUpdateDelaySinceLastEvent() / 2
    			);    			
    		}
    		
    		// Read once into a local because the timer thread may cancel and null the field
    		// concurrently.
    		TimerTask task	= timerTask;
    		if(task != null)
    			synchronized(task)
    			{
    				lastEventTime				= System.currentTimeMillis();
    				pendingNotification			= true;
    				pendingEvent				= event;
    			}
    	}
    }

	protected String
	getTimerName(
	)
	{
		return "Active Records Notification Timer";
	}

	protected long
	getActionStatusUpdateDelaySinceLastEvent()
	{
		return actionStatusUpdateDelaySinceLastEvent_;
	}

	protected long
	getActionStatusUpdateMinDelay()
	{
		return actionStatusUpdateMinDelay_;
	}

	protected long
	getActionStatusUpdateMaxDelay()
	{
		return actionStatusUpdateMaxDelay_;
	}
}

/*
 * Forwards report events to a listener away from the caller's thread. Without a buffer, each event
 * is either handed to RPTVUtilityFunctions.processInEventDispatchThread or queued with
 * SwingUtilities.invokeLater, depending on a constructor flag. With a buffer, events go into it
 * while coalescing is on. The buffer's own output is forwarded through the same helper together
 * with the buffer.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.util.GlobalSystem;

import javax.swing.SwingUtilities;

public
class RPTEventDispatchThreadAdapter
	implements IRPTEventListener
{
    private IRPTEventListener 		listener;
	private IRPTBufferedElement		buffer;
	private boolean runInEventDispatchThread;

    public
    RPTEventDispatchThreadAdapter(
    	IRPTEventListener		listener,
    	boolean runInEventDispatchThread
    )
    {
    	if(listener == null)
    		throw new IllegalArgumentException("Listener cannot be null");

        this.listener					= listener;
        this.runInEventDispatchThread	= runInEventDispatchThread;
    }

    public
    RPTEventDispatchThreadAdapter(
    	IRPTEventListener			listener,
    	IRPTBufferedElement			buffer
    )
    {
        // Buffered adapters always use the helper path rather than invokeLater.
        this(listener, true);

        this.buffer	= buffer;

        if(this.buffer != null)
			try
			{
				RPTVUtilityFunctions.registerBuffer(buffer);
				this.buffer.addListener
						(
							new IRPTEventListener()
							{
								public void
								processEvent(
									RPTEvent	event
								)
								{
									RPTVUtilityFunctions.processInEventDispatchThread(
											RPTEventDispatchThreadAdapter.this.listener, event,
											RPTEventDispatchThreadAdapter.this.buffer);
								}
							},
							null
						);
			}
			catch(RPTException exc)
			{
				// A failed registration is only logged; the adapter is still constructed and keeps
				// the buffer.
				GlobalSystem.getLogFacility().error().write(exc);
			}
	}

	public void
	processEvent(
		final RPTEvent	event
	)
	{
		// Coalescing is checked for each event, so the same adapter passes events straight on
		// whenever shouldCoalesce returns false.
		if(buffer != null && RPTVUtilityFunctions.shouldCoalesce())
			buffer.processEvent(event);
		else
			if(runInEventDispatchThread)
				RPTVUtilityFunctions.processInEventDispatchThread(listener, event);
			else
				SwingUtilities.invokeLater
				(
					new Runnable()
					{
						public void
						run()
						{
							listener.processEvent(event);
						}
					}
				);
	}	

    protected void
    clearBuffer(
    )
    {
		if(buffer != null)
			buffer.clear();
    }

    /**
     * Undoes the registerBuffer call made by the buffered constructor.
     */
    protected void
    uninitialize(
    )
    {
		if(buffer != null)
			RPTVUtilityFunctions.unregisterBuffer(buffer);
    }	
}

package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IEventListener;

public class OMSEnginePublisherPreprocessor
	implements IEventListener
{	
	public OMSEnginePublisherPreprocessor()
	{
	}
	
	/**
	 * Only app message events are changed: each gets the next OMSInternalInfo message id in field
	 * 16579 and a new timestamp. Other events are ignored.
	 */
	final public void onEvent (Object event)
	{
		if (event instanceof ELTAppMessageEvent)
		{
			ELTAppMessage msg = ((ELTAppMessageEvent)event).getMessage();
			
			// every internal msg needs to have the 16579 field
			((ELTMessage)msg).setFieldValue (16579, OMSInternalInfo.getInstance().getNextMessageId());
			
			// set the msg timestamp
			msg.setTimestamp();
		}
	}

	
}

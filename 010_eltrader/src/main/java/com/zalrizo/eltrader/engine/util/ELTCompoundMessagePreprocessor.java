package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTMessagePreprocessor;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

/**
 * Passes each call on to the preprocessors built from the connection config, in the order they are
 * configured.
 */
public class ELTCompoundMessagePreprocessor implements IELTMessagePreprocessor 
{
	/**
	 * Starts empty, so calls made before configure do nothing, and the boolean ones return false.
	 */
	IELTMessagePreprocessor[] perprocessors_ = new IELTMessagePreprocessor[0];
	/**
	 * Processes configuration data of the connection. 
	 * @param connectionProperties root element of the data.
	 */
	public void configure(XMLData connectionProperties)
	{
		XMLData preprocessorConfigList = connectionProperties.getDocumentPart("MessagePreprocessorList");
		if( preprocessorConfigList!=null)
		{
			String connName = connectionProperties.getAttributeStringValue("name", null);
			ISizedIterator<XMLData> configs = preprocessorConfigList.getDocumentPartsByTagName("MessagePreprocessor");
			// The array is sized from the iterator count and then filled by calling next once per
			// slot.
			perprocessors_ = new IELTMessagePreprocessor[configs.size()];
			for(int i=0;i<perprocessors_.length;i++)
			{
				XMLData config = configs.next();
				// Writes the connection name into each child config before the child is created,
				// so the config data itself changes.
				config.setAttributeValue("name", connName);
				perprocessors_[i] = ELTEngineUtil.createMessagePreprocessor(config);
			}
		}
		else
		{
			// When the list element is missing, the existing preprocessors are kept as they are.
			ELTSystem.getLogFacility().warning().write("ELTCompoundMessagePreprocessor is not configured properly. Element MessagePreprocessorList is not found in "+connectionProperties);
		}
	}
	
	/**
	 * Defines if any of the preprocessors implements {@link #preprocessBeforeSending(ELTMessage)} method.
	 * @return true if implements the method, false if does not implement.
	 */
	public boolean isPreprocessBeforeSendingImplemented()
	{
		// Returns true as soon as one child does. An empty array gives false.
		for (IELTMessagePreprocessor preprocessor : perprocessors_)
		{
			if( preprocessor.isPreprocessBeforeSendingImplemented()) return true;
		}
		return false;
	}
	
	/**
	 * Passes the received message to every preprocessor.
	 * @param message Received message.
	 */
	public void preprocessAfterReceiving(ELTMessage message)
	{
		// Each child is called in order. An exception from one child stops the later ones from
		// running.
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			p.preprocessAfterReceiving( message);
		}
	}
	
	/**
	 * Passes the retrieved message to every preprocessor.
	 * @param message Retrieved message.
	 */
	public void preprocessAfterRetrieval(ELTMessage message)
	{
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			p.preprocessAfterRetrieval( message);
		}
	}
	
	/**
	 * Passes the message to be sent to every preprocessor.
	 * @param message to be sent.
	 */
	public void preprocessBeforeSending(ELTMessage message)
	{
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			p.preprocessBeforeSending( message);
		}
	}
	
	/**
	 * Passes the posted application message to every preprocessor.
	 * 
	 * @param message Message to be posted.
	 * 
	 * @return {@code true} if any preprocessor returned {@code true},
	 * {@code false} otherwise.
	 */
	public boolean preprocessPostedAppMessage(ELTAppMessage message)
	{
		// Uses |= rather than ||, so every preprocessor still runs after one returns true. The
		// other boolean methods below follow the same rule.
		boolean publish = false;
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			publish |= p.preprocessPostedAppMessage( message);
		}
		return publish;
	}
	
	/**
	 * Passes the received admin message to every preprocessor.
	 * @param message Received admin message.
	 * 
	 * @return {@code true} if any preprocessor returned {@code true},
	 * {@code false} otherwise.
	 */
	public boolean preprocessReceivedAdminMessage(ELTAdminMessage message)
	{
		boolean publish = false;
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			publish |= p.preprocessReceivedAdminMessage( message);
		}
		return publish;
	}
	
	/**
	 * Passes the received app message to every preprocessor.
	 * @param message Received app message.
	 * 
	 * @return {@code true} if any preprocessor returned {@code true},
	 * {@code false} otherwise.
	 */
	public boolean preprocessReceivedAppMessage(ELTAppMessage message)
	{
		boolean publish = false;
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			publish |= p.preprocessReceivedAppMessage( message);
		}
		return publish;
	}
	
	/**
	 * Passes the sent admin message to every preprocessor.
	 * @param message Sent admin message.
	 *
	 * @return {@code true} if any preprocessor returned {@code true},
	 * {@code false} otherwise.
	 */
	public boolean preprocessSentAdminMessage(ELTAdminMessage message)
	{
		boolean publish = false;
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			publish |= p.preprocessSentAdminMessage( message);
		}
		return publish;
	}
	
	/**
	 * Passes the sent app message to every preprocessor.
	 * @param message Sent app message.
	 *
	 * @return {@code true} if any preprocessor returned {@code true},
	 * {@code false} otherwise.
	 */
	public boolean preprocessSentAppMessage(ELTAppMessage message)
	{
		boolean publish = false;
		for( IELTMessagePreprocessor p : perprocessors_)
		{
			publish |= p.preprocessSentAppMessage( message);
		}
		return publish;
	}	
}

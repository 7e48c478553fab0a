/*
 * Provides message preprocessing hooks that only log, when VERBOSE is set, and accept each message
 * by returning true. The constructor uses reflection once to record whether the runtime class
 * overrides preprocessBeforeSending, and isPreprocessBeforeSendingImplemented reports that flag.
 * The nested TestPreprocessor and test() check both outcomes.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.IELTMessagePreprocessor;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Method;

/**
 * Base implementation of IELTMessagePreprocessor interface.
 * Extend preprocess# methods in order to provide needed functionality.
 */
public abstract class ELTBaseMessagePreprocessor implements IELTMessagePreprocessor 
{
	/**
	 * Read once at class load from the system property named after this class plus ".VERBOSE". It
	 * is public and not final, so TestPreprocessor and main switch logging on for every instance.
	 */
	public static boolean VERBOSE = Boolean.getBoolean(ELTBaseMessagePreprocessor.class.getName()+".VERBOSE");
	
	/** Does the class implement {@code preprocessBeforeSending()} ? This value is initialized					  
	 *  in constructor 
	 */
	private final boolean isPreprocessBeforeSendingImplemented_;
	private static final String PREPROCESS_BEFORE_SENDING_MTHD_NAME = "preprocessBeforeSending";
	private static final Class[] PREPROCESS_BEFORE_SENDING_MTHD_PARAMS = new Class[]{ELTMessage.class};
	
	/**
	 * Creates new preprocessor and detects whether a subclass overrides
	 * {@code preprocessBeforeSending()}.
	 */
	protected ELTBaseMessagePreprocessor()
	{
		// Defaults to true so that, if the lookup below throws, the class is treated as overriding
		// and callers still invoke preprocessBeforeSending.
		boolean tmpIsPreprocessBeforeSendingImplemented = true;
		try
		{
			Method preprocessBeforeSendingMthd = getClass().getMethod(PREPROCESS_BEFORE_SENDING_MTHD_NAME, PREPROCESS_BEFORE_SENDING_MTHD_PARAMS);
			// getMethod resolves the public method through the hierarchy, so the declaring class
			// is the most derived override. An anonymous subclass with an empty body resolves to
			// this class and yields false; TestPreprocessor yields true.
			tmpIsPreprocessBeforeSendingImplemented = 
				! preprocessBeforeSendingMthd.getDeclaringClass().equals(ELTBaseMessagePreprocessor.class);
		}
		catch(SecurityException ex)
		{
		}
		catch (NoSuchMethodException ex)
		{
		}
		isPreprocessBeforeSendingImplemented_ = tmpIsPreprocessBeforeSendingImplemented;
		
		if( VERBOSE)
		{
			vebose(getClass().getName()+'.'
					+PREPROCESS_BEFORE_SENDING_MTHD_NAME+" method is "+(isPreprocessBeforeSendingImplemented_?"":"NOT ")
					+"implemented.");
		}
	}
	
	public boolean preprocessSentAppMessage(ELTAppMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessSentAppMessage called: "+message);
		}
		// Returning true accepts the message. ELTCompoundMessagePreprocessor ORs these results, so
		// one hook left as it is here makes the compound result true.
		return true;
	}

	public boolean preprocessReceivedAppMessage(ELTAppMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessReceivedAppMessage called: "+message);
		}
		return true;
	}

	public boolean preprocessPostedAppMessage(ELTAppMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessPostedAppMessage called: "+message);
		}
		return true;
	}

	public boolean preprocessSentAdminMessage(ELTAdminMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessSentAdminMessage called: "+message);
		}
		return true;
	}

	public boolean preprocessReceivedAdminMessage(ELTAdminMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessReceivedAdminMessage called: "+message);
		}
		return true;
	}

	/**
	 * Only logs here. Because the method is declared in this class, a subclass that does not
	 * override it is reported as not implementing it.
	 */
	public void preprocessBeforeSending(ELTMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessBeforeSending called: "+message);
		}
	}

	public boolean isPreprocessBeforeSendingImplemented()
	{
		if( VERBOSE)
		{
			vebose("isPreprocessBeforeSendingImplemented called.");
		}
		return isPreprocessBeforeSendingImplemented_;
	}

	public void preprocessAfterReceiving(ELTMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessAfterReceiving called: "+message);
		}
	}

	public void preprocessAfterRetrieval(ELTMessage message)
	{
		if( VERBOSE)
		{
			vebose("preprocessAfterRetrieval called: "+message);
		}
	}	
	
	public void configure(XMLData connectionProperties)
	{
		if( VERBOSE)
		{
			vebose("configure called: "+connectionProperties);
		}
	}

	private final static void vebose(String msg)
	{
		GlobalSystem.getLogFacility().debug().write( msg);
	}
	
	public final static class TestPreprocessor extends ELTBaseMessagePreprocessor
	{
		public TestPreprocessor()
		{
			super();
			// Set only after super() returns, so the constructor's log line for the first
			// TestPreprocessor appears only if VERBOSE was already on.
			VERBOSE = true;
		}
		
		public void preprocessBeforeSending(ELTMessage message)
		{
			super.preprocessBeforeSending(message);
		}
	}
	
	/**
	 * Throws RuntimeException("FAILED") unless the non-overriding anonymous subclass reports false
	 * and TestPreprocessor reports true.
	 */
	public static void test()
	{
		IELTMessagePreprocessor p1 = new ELTBaseMessagePreprocessor(){};
		IELTMessagePreprocessor p2 = new TestPreprocessor();
		if(p1.isPreprocessBeforeSendingImplemented()) throw new RuntimeException("FAILED");
		if( !p2.isPreprocessBeforeSendingImplemented()) throw new RuntimeException("FAILED");
	}
	
	////////////////////////////////////////////////////
	// main
	////////////////////////////////////////////////////
	private static void main(String[] args)
	{
		VERBOSE =true;
		test();
	}
}

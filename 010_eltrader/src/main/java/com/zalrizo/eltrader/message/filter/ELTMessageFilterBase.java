/*
 * Supplies the configuration and serialization handling shared by message filters. configure finds
 * the MessageFilter element, either the passed element itself or one nested inside it, and hands
 * it to the subclass's parseConfig. Only after that does it store the whole document and its
 * string form. That string is the filter's identity for equals and hashCode, and it is the only
 * data writeExternal writes. readExternal reads the string back, reparses it and runs parseConfig
 * again, so a deserialized filter is rebuilt from its configuration text.
 */
package com.zalrizo.eltrader.message.filter;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
Abstract base class for all message filter implementations.
*/
public
abstract
class ELTMessageFilterBase
	implements
		IELTMessageFilter
{

	/**
	 * Read once, when the class loads, from a JVM system property named after this class plus
	 * ".VERBOSE"; when true, each serialization step is logged.
	 */
	public final static boolean VERBOSE = Boolean.getBoolean (ELTMessageFilterBase.class.getName() + ".VERBOSE");

	/**
	* This method re-initializes the filter with a new configuration data.
	* @param config XMLData - configuration data.
	* @throws XMLException if no "MessageFilter" element was found or the configuration could not be parsed.
	* @throws BadConfigInfoException if the configuration was bad.
	*/
	public final void configure (XMLData config)
		throws
			XMLException,
			BadConfigInfoException
	{
		XMLData filterConfig = config;
		if (! filterConfig.getName().equals ("MessageFilter")) {
			filterConfig = config.getDocumentPart ("MessageFilter", false);
			if (null == filterConfig) {
				throw XMLException.createElementNotFound ("MessageFilter");
			}
		}
		// Parsing runs before any field is assigned, so if parseConfig throws, the previous
		// configuration and identity string stay in place.
		parseConfig (filterConfig);
		// The whole passed document is kept, not just the MessageFilter part, so two filters are
		// equal only if their complete documents render to the same string.
		config_ = config;
		strConfig_ = config_.stringValue (1);
	}

	public XMLData getConfig() {
		return config_;
	}

	public int hashCode() {
		return strConfig_.hashCode();
	}

	public boolean equals (Object obj) {
		boolean	retVal = false;
		// The classes must match exactly, so a subclass instance never equals a parent-class
		// instance even with identical configuration.
		if (null != obj && getClass() == obj.getClass()) {
			ELTMessageFilterBase fltr = (ELTMessageFilterBase) obj;
			return strConfig_.equals (fltr.strConfig_);
		}
		return retVal;
	}

	protected abstract void parseConfig (XMLData filterConfig) throws XMLException, BadConfigInfoException;

	public void writeExternal(ObjectOutput out) throws IOException {
		if (VERBOSE) {
			verbose ("writeExternal(): " +
				strConfig_
				)
			;
		}
		UtilityFunctions.writeString (out, strConfig_);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		readExternal (in, new StringBuilder());
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		// The string is assigned before parsing, but config_ is replaced only after parseConfig
		// succeeds.
		strConfig_ = UtilityFunctions.readString (in, reusableBuffer);
		if (VERBOSE) {
			verbose ("readExternal(): " +
				strConfig_
				)
			;
		}
		try {
			XMLData newConfig = XMLData.valueOf (strConfig_);
			XMLData filterConfig = newConfig;
			if (! filterConfig.getName().equals ("MessageFilter")) {
				filterConfig = newConfig.getDocumentPart ("MessageFilter", false);
				if (null == filterConfig) {
					throw XMLException.createElementNotFound ("MessageFilter");
				}
			}
			parseConfig (filterConfig);
			config_ = newConfig;
		} catch (BadConfigInfoException ex) {
			ELTSystem.getLogFacility().error().write (ex);
			throw new IOException (ex.getMessage());
		} catch (XMLException ex) {
			ELTSystem.getLogFacility().error().write (ex);
			throw new IOException (ex.getMessage());
		}
	}

	private transient XMLData		config_;
	private transient String		strConfig_;

	private final static String VERBOSE_PREFIX = "\n" + ELTMessageFilterBase.class.getName() + ":\n";

	private final static void verbose (String msg) {
		GlobalSystem.logForcedly (VERBOSE_PREFIX + msg);
	}

}

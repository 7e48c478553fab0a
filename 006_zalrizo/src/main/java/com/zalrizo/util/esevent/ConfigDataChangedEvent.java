package com.zalrizo.util.esevent;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <p>
 * 
 * ConfigDataChangedEvent.java - ConfigDataChangedEvent class definition.
 * This event is used to communicate updates to configuration data.
 * 
 * <p>
 */
public class ConfigDataChangedEvent extends ESEventBase {
	protected XMLData configData_;

	/**
	 * Leaves configData_ null until readExternal fills it.
	 */
	public ConfigDataChangedEvent() {
		super();
	}

	public ConfigDataChangedEvent(XMLData configData) {
		configData_ = configData;
	}
	
	/**
	 * Get the <code>ConfigData</code> value.
	 * 
     * @return an <code>XMLData</code> value
	 */
	public final XMLData getConfigData() {
		return configData_;
	}
	
	public final void writeExternal(ObjectOutput objectOut) throws IOException {
		// configData_ must be non-null here. Only its XML text is written.
		UtilityFunctions.writeString(objectOut, configData_.stringValue());
	}

	public final void readExternal(ObjectInput inStream,
			StringBuilder reusableBuffer) throws IOException,
			ClassNotFoundException {
		// Reads back the single string written by writeExternal and parses it into XMLData.
		configData_ = XMLData.valueOf(UtilityFunctions.readString(inStream,
				reusableBuffer));
	}
}

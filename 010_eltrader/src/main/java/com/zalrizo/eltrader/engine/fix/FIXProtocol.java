package com.zalrizo.eltrader.engine.fix;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTClientDispatcher;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTProtocolException;
import com.zalrizo.eltrader.engine.ELTServerDispatcher;
import com.zalrizo.eltrader.engine.IELTDispatcherRep;
import com.zalrizo.eltrader.engine.IELTMessageFormatConverter;
import com.zalrizo.eltrader.engine.IELTProtocol;
import com.zalrizo.eltrader.engine.IELTUserFunctions;
import com.zalrizo.eltrader.engine.fix.fixml.FixmlFormatConverter;
import com.zalrizo.eltrader.engine.fix.message.FIXMessageFieldsMetaData2;
import com.zalrizo.eltrader.engine.fix.message.FIXMessageRep;
import com.zalrizo.eltrader.engine.fix.message.FIXMessagesMetaData2;
import com.zalrizo.eltrader.message.ELTAllMessagesInfo;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersionRegistry;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * FIX implementation of IELTProtocol interface.
 */
public final class FIXProtocol implements IELTProtocol {
	/**
	 * Single global instance of <CODE>FIXProtocol</CODE>.
	 */
	private static FIXProtocol Protocol_ = null;
	
	/**
	 * Default (custom) protocol version. This will be used when 
	 * the client or server created without protocol version.
	 */
	private static String DefaultVersion_ = "FIX.4.1";
	
	/**
	 * Latest supported standard version. 
	 */
	private static String LatestSupportedVersion_ = null;
	
	/**
	 * Formatter for FIX times.
	 */
	private static SimpleDateFormat TimeFormatter_ = null;
	
	/**
	 * Formatter for FIX dates.
	 */
	private static SimpleDateFormat DateFormatter_ = null;
	
	/**
	 * Global functions available to the application user.
	 */
	private static IELTUserFunctions UserFunctions_ = new FIXDefaultUserFunctions();
	
	/**
	 * Set of messages not to be delivered to observers.
	 */
	private static Set UnobservedMessages_ = new HashSet(7, 1.0F);
	
	/**
	 * Keeps supported protocol versions and wire protocol versions in map.
	 * <Key>FIX.4.1</Key><Value>FIX.4.1</Value> - there is supported protocol version FIX.4.1 which can be used as protocol version and as wire protocol version 
	 * A custom protocol version maps to the standard version used for it on the wire.
	 */
	private static Map SupportedVersions_;
	
	/**
	 * Delimiter of different fields within one message.
	 */
	private static String Delimiter_;
	
	/**
	 * Supported message formats.
	 */
	private static String[] SupportedMessageFormats_ = {"FIX", "FIXML"};
	
	/**
	 * Supported message formats converters. Entry contains map:
	 * FIXml format name 	-> FIXml converters
	 */
	private static Map MessageFormatConverters_;

	/**
	 * FIXml converters map. Entry associates FIX protocol version with corresponding FIXML converter.
	 */
	private static Map FixmlConverters_;
	
	/**
	 * Current fields metadata.
	 */
	private FieldsMetaData fieldsMetaData_ = null;
	
	/**
	 * Current messages superset metadata.
	 */
	private volatile ELTAllMessagesMetaData messagesSupersetMetadata_ = null;
	
	
	/**
	 * Initializes class members.
	 * 
	 * @throws ELTProtocolException when class can not be initialized.
	 */
	private FIXProtocol() throws ELTProtocolException {
		// Example of the time pattern: two hours and five seconds past midnight in GMT formats as
		// yyyyMMdd-02:00:05. Both formatters use GMT, so output does not depend on the host time
		// zone.
		TimeFormatter_ = new SimpleDateFormat("yyyyMMdd'-'HH:mm:ss");
		DateFormatter_ = new SimpleDateFormat("yyyyMMdd");
		
		TimeZone timeZone = TimeZone.getTimeZone("GMT");
		TimeFormatter_.setTimeZone(timeZone);
		DateFormatter_.setTimeZone(timeZone);
		
		//	Based on configuration file load size of buffers.		
		ELTEngineDefs.DFLT_MESSAGE_INPUT_BUFFER_INIT_SIZE = 
			ELTSystem.getConfigProperties().getPropertyIntValue("messageInputBufferSize", ELTEngineDefs.DFLT_MESSAGE_INPUT_BUFFER_INIT_SIZE);
		ELTEngineDefs.DFLT_MESSAGE_OUTPUT_BUFFER_INIT_SIZE = 
			ELTSystem.getConfigProperties().getPropertyIntValue("messageOutputBufferSize", ELTEngineDefs.DFLT_MESSAGE_OUTPUT_BUFFER_INIT_SIZE);
		
		// Setup FIX delimiter.
		Delimiter_ = ELT.DELIMITER;
		
		// Initialize set of 'unobserved' messages according to notification level from configuration file.
		initializeNotificationLevel();
		
		// The instance is handed to ELTSystem while the constructor is still running and before
		// initialize() assigns Protocol_.
		ELTSystem.setProtocol(this);
		
		// Initialize FIX message representative before registering messages.
		FIXMessageRep.initialize();
		
		//create maps of supported versions
		initializeSupportedVersions();

		// Register message classes.
		registerMessages();
	}

	/**
	 * Create maps of supported versions
	 */
	protected static final void initializeSupportedVersions() {
		// Initialize supported protocol versions.
		SupportedVersions_ = new HashMap(7, 1.0F);
		
		// Entries with version "all" are skipped. Entries with no version are logged and skipped.
		// A missing wireProtocolVersion maps the version to itself, e.g. FIX.4.1 -> FIX.4.1, while
		// a custom version can map to the standard version it is sent as.
		Iterator versions = FIXMessagesMetaData2.getFixMetaData().getDocumentPartsByTagName("ProtocolVersion");
		while(versions.hasNext()) {
			XMLData tmpData = (XMLData) versions.next();
			String version = tmpData.getAttributeStringValue("version", null);
			
			
			if(version != null) {
				if (!version.equals("all")) {
					String wireVersion = tmpData.getAttributeStringValue("wireProtocolVersion", version); 
					SupportedVersions_.put(version, wireVersion);	
				}
			} else {
				ELTSystem.getLogFacility().error().write("Attribute \"version\" not found in " + tmpData);
			}
		}
	}

	/**
	 * Initializes protocol instance.
	 * 
	 * @throws ELTProtocolException when protocol can not be initialized.
	 */
	public static final void initialize() throws ELTProtocolException {
		// Later calls do nothing once Protocol_ is set. The converter maps are created only after
		// the constructor returns, so getMessageFormatConverter needs initialize() to have
		// completed first.
		if(null == Protocol_) {
			FIX.initialize();
			Protocol_ = new FIXProtocol();
			
			// Register converters for FIXml format
			MessageFormatConverters_ = new HashMap(1);
			// Filled on demand by getFixmlConverter, keyed by wire protocol version.
			FixmlConverters_ = new HashMap(4);
			
			MessageFormatConverters_.put("FIXML", FixmlConverters_);
		}
	}

	/**
	 * Register message classes.
	 *  
	 * @throws ELTProtocolException if one of the message class could not be found
	 */
	public final void registerMessages() throws ELTProtocolException {
		try {
			FIXMessagesMetaData2.registerMessageClasses();
		} catch (ClassNotFoundException ex) {
			ELTSystem.getLogFacility().error().write("[FIXProtocol] Cannot register message classes.");
			ELTSystem.getLogFacility().error().write(ex);
			throw new ELTProtocolException("[FIXProtocol] Cannot register message classes.", ex);
		}
	}

	/**
	 * Sets the default client-server protocol version. 
	 * 
	 * @param value new client-server protocol version.
	 */
	public final void setDefaultVersion(String value) {
		// A null or unknown version throws and leaves the default unchanged.
		if(isVersionSupported(value)) {
			DefaultVersion_ = value;
		} else {
			throw new IllegalArgumentException("Protocol version " + value + " is not supported");
		}
	}

	/**
	 * Sets user created functions to override default implementation.
	 *  
	 * @param userFunctions user-defined functions' implementation.
	 */
	public final void setUserFunctions(IELTUserFunctions userFunctions) {
		UserFunctions_ = userFunctions;
	}

	/**
	 * Setter for current fields metadata.  
	 * 
	 * @param fieldsMetaData new fields metadata.
	 * 
	 * do nothing
	 */
	public final void setFieldsMetaData(FieldsMetaData fieldsMetaData) {
	}

	/**
	 * Setter for current fields metadata for specified wire protocol version.  
	 * 
	 * @param fieldsMetaData new fields metadata.
	 * 
	 * do nothing
	 */
	public final void setFieldsMetaData(FieldsMetaData fieldsMetaData, String protocolVersion) {
	}


	/**
	 * Getter for current fields metadata.
	 * 
	 * @return fields metadata.
	 */
	public final FieldsMetaData getFieldsMetaData() {
		// Once set, the cached value is kept for the life of the instance. reloadMetadata() does
		// not clear it.
		if(null == fieldsMetaData_) {
			synchronized(this) {
				if(null == fieldsMetaData_) {
					// Retrieve latest fields metadata
					fieldsMetaData_ = FIXMessageFieldsMetaData2.getFieldsMetaData();
				}
			}
		}

		return fieldsMetaData_;
	}

	/**
	 * Getter for fields metadata for specified protocol version.
	 * 
	 * @param protocolVersion - e.g. FIX.4.1
	 * 
	 * @return fields metadata.
	 */
	public final FieldsMetaData getFieldsMetaData(String protocolVersion) {
		return FIXMessageFieldsMetaData2.getFieldsMetaData(protocolVersion);
	}

	/**
	 * Get metadata for all messages for default protocol version
	 * 
	 * @return metadata for all messages or null if no metadata is found 
	 */
	public final ELTAllMessagesMetaData getMessagesMetaData() {
		if (messagesSupersetMetadata_ == null) {
			synchronized(this) {
				if (messagesSupersetMetadata_ == null) {
					messagesSupersetMetadata_ = FIXMessagesMetaData2.getMetaData();
				}
		
				// If no superset metadata exists, the default version's metadata is used. That may
				// still be null, in which case the next call tries again.
				if (messagesSupersetMetadata_ == null) {
					messagesSupersetMetadata_ = getMessagesMetaData(DefaultVersion_);
				}	
			}
		}
		return messagesSupersetMetadata_;
	}

	
	/**
	 * Get metadata for all messages for specified protocol version
	 *
	 * @param protocolVersion is protocol version  
	 * 
	 * @return metadata for all messages or null if no metadata is found 
	 */
	public final ELTAllMessagesMetaData getMessagesMetaData(String protocolVersion) {
		return FIXMessagesMetaData2.getMetaData(protocolVersion);
	}


	/**
	 * Get generic (paragraph, section, etc.) information about all messages.
	 * 
	 * @return information about all messages or null if no such info
	 */
	public final ELTAllMessagesInfo getMessagesInfo() {
		return FIXMessagesMetaData2.getMessagesInfo();
	}
	
	/**
	 * Looks for tag of the length field that precedes specified raw message field identified by rawDataFieldTag. 
	 * 
	 * @param rawDataFieldTag - tag of the field which is supposed to be raw data field, e.g. 96.
	 *  
	 * @return tag of the length field identified by <CODE>rawDataFieldTag</CODE>. 0 if it is unknown how get length field's tag by <CODE>rawDataFieldTag</CODE>.
	 */
	public final int getTagOfRawDataLengthField(int rawDataFieldTag) {
		// Maps a raw data tag to the tag of the length field that precedes it. Most pairs are data
		// tag minus one, e.g. 96 -> 95. The exceptions are 89 -> 93 and 91 -> 90. An unlisted tag
		// returns 0, which callers must treat as "no length field known".
		switch(rawDataFieldTag) {
			case(89):
				return 93;
				
			case(91):
				return 90;
				
			case(96):
				return 95;
				
			case(213):
				return 212;
				
			case(349):
				return 348;

			case(351):
				return 350;

			case(353):
				return 352;

			case(355):
				return 354;

			case(357):
				return 356;

			case(359):
				return 358;
				
			case(361):
				return 360;
				
			case(363):
				return 362;
				
			case(365):
				return 364;
				
			case(446):
				return 445;

			case(619):
				return 618;

			case(622):
				return 621;

			default:
				return 0;
		}
	}
	
	/**
	 * Initialize set of unobserved messages according to notification level from configuration file.
	 */
	private final void initializeNotificationLevel() {
		// A higher level hides fewer session messages. 4 observes everything. 3, the default,
		// hides Heartbeat and TestRequest. 2 also hides Reject and SequenceReset. 1 also hides
		// Logon and Logout. A configured 0 or 7 is treated as 3.
		int notificationLevel = ELTSystem.getConfigProperties().getPropertyIntValue("notificationLevel", FIX.DFLT_NOTIFICATION_LEVEL);
		
		// Levels outside 1..4 fall back to the default level 3.
		if(notificationLevel < ELTEngineDefs.MIN_NOTIFICATION_LEVEL || notificationLevel > ELTEngineDefs.MAX_NOTIFICATION_LEVEL) {
			notificationLevel = FIX.DFLT_NOTIFICATION_LEVEL;
		}
		
		// The set is static and only ever added to, so later calls can widen it but never narrow
		// it.
		if(notificationLevel < 4) {
			UnobservedMessages_.add(FIX.msgHeartbeat);
			UnobservedMessages_.add(FIX.msgTestRequest);
		}
		
		if(notificationLevel < 3) {
			UnobservedMessages_.add(FIX.msgReject);
			UnobservedMessages_.add(FIX.msgSequenceReset);
		}
		
		if(notificationLevel < 2) {
			UnobservedMessages_.add(FIX.msgLogon);
			UnobservedMessages_.add(FIX.msgLogout);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getDefaultVersion()
	 */
	public final String getDefaultVersion() {
		return DefaultVersion_;
	}
	
	/**
	 * Get latest FIX protocol version supported by system.
	 * @return latest supported version
	 */
	public final String getLatestSupportedVersion() {
		// Falls back to "FIX.4.4" when the metadata has no latestVersion attribute.
		if (LatestSupportedVersion_ == null) {
			synchronized (FIXProtocol.class) {
				LatestSupportedVersion_ = FIXMessagesMetaData2.getFixMetaData()
						.getAttributeStringValue("latestVersion", "FIX.4.4");
			}
		}
		return LatestSupportedVersion_;
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#isVersionSupported(java.lang.String)
	 */
	public final boolean isVersionSupported(String version) {
		// Builds the version map on demand, so version checks also work before the constructor has
		// run.
		if(SupportedVersions_ == null) {
			initializeSupportedVersions();
		}
		return SupportedVersions_.containsKey(version);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getSupportedVersions()
	 */
	public final String[] getSupportedVersions() {
		if(SupportedVersions_ == null) {
			initializeSupportedVersions();
		}
		// Keys are sorted as strings, not as version numbers, so "FIX.4.10" would sort before
		// "FIX.4.2".
		Object[] versions = SupportedVersions_.keySet().toArray();
		String[] result = new String[versions.length];
		
		System.arraycopy(versions, 0, result, 0, versions.length);
		Arrays.sort(result);
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getTimeFormatter()
	 */
	public final SimpleDateFormat getTimeFormatter() {
		// The same SimpleDateFormat instance is returned to every caller. SimpleDateFormat keeps
		// state per instance, so callers on different threads must not use it at the same time.
		return TimeFormatter_;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getDateFormatter()
	 */
	public final SimpleDateFormat getDateFormatter() {
		return DateFormatter_;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#determineMessageType(java.lang.String)
	 */
	public final ELTMessageTypeInfo determineMessageType(String buffer) {
		return FIXMessageRep.determineMessageType(buffer);
	}   

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#determineMessageType(ELTFieldGroup)
	 */
	public final ELTMessageTypeInfo determineMessageType(ELTFieldGroup fields) {
	    ELTMessageTypeInfo typeInfo = new ELTMessageTypeInfo();
	    
	    // MsgType (35)
	    ELTField fieldMsgType = fields.getFieldIfSet(35);
	    if(fieldMsgType != null) {
	        typeInfo.msgType = fieldMsgType.getValue().stringValue();
	    }

	    // BeginString (8)
	    ELTField fieldBeginString = fields.getFieldIfSet(8);
	    if(fieldBeginString != null) {
	        typeInfo.protocolVersion = fieldBeginString.getValue().stringValue();
	    }
	    
	    return typeInfo;
        
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getMessageBeginString()
	 */
	public final String getMessageBeginString() {
		return FIXMessageRep.BEGINNING;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#createClientDispatcherRep(com.zalrizo.eltrader.engine.ELTClientDispatcher, java.lang.String, java.lang.String)
	 */
	public final IELTDispatcherRep createClientDispatcherRep(ELTClientDispatcher owner, String protocolVersion, String wireProtocolVersion) {
		return new FIXClientDispatcherRep(owner, protocolVersion, wireProtocolVersion);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#createServerDispatcherRep(com.zalrizo.eltrader.engine.ELTServerDispatcher)
	 */
	public final IELTDispatcherRep createServerDispatcherRep(ELTServerDispatcher owner) {
		return new FIXServerDispatcherRep(owner);
	}

	/**
	 * This function by default delivers all messages to observers
	 * which are not in exclude list, which means those would not notify observers.
	 * 
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#isMessageForObservers(java.lang.String)
	 */
	public final boolean isMessageForObservers(String msgType) {
		return !UnobservedMessages_.contains(msgType);
	}

	/**
	 * Decides whether a message should be logged. Messages with field 16588 set to true
	 * are never logged; with log level 0 nothing is logged; below level 3 heartbeats
	 * without TestReqID (112) are skipped.
	 */
	public final boolean isMessageForLog(ELTMessage msg, int logLevel) {
		// Field 16588 set to true suppresses logging at every level, including levels above 3.
		if(msg.isFieldSet(16588) && msg.getFieldValue(16588).booleanValue()) {
			return false;
		}
		
		// A heartbeat carrying TestReqID (112) answers a TestRequest, so it is still logged below
		// level 3. Only bare heartbeats are dropped.
		if(logLevel == 0
				|| (logLevel < ELTEngineDefs.LOG_ALL_LOG_LEVEL && msg.msgType().equals(FIX.msgHeartbeat) && !msg.isFieldSet(112))) {
			return false;
		} else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#isUserDefinedField(int)
	 */
	public final boolean isUserDefinedField(int tag) {
		// Tags 5000 to 9999 inclusive count as user-defined. Both bounds belong to the range.
		return (tag >= 5000 && tag <= 9999);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getUserDefinedFieldMetaDataDefault(int)
	 */
	public final ELTFieldMetaData getUserDefinedFieldMetaDataDefault(int tag) {		
		return ELTFieldMetaData.createUnknownFieldMetaData(tag);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#userFunctions()
	 */
	public final IELTUserFunctions userFunctions() { 
		return UserFunctions_;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getWireProtocolVersion(java.lang.String)
	 */
	public String getWireProtocolVersion(String protocolVersion) {
		if(SupportedVersions_ == null) {
			initializeSupportedVersions();
		}
		
		return (String) SupportedVersions_.get(protocolVersion);
	}

	/**
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getSupportedMessageFormats()
	 */
	public final String[] getSupportedMessageFormats() {
		return SupportedMessageFormats_;
	}
	
	/**
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getMessageFormatConverter(java.lang.String)
	 */
	public final IELTMessageFormatConverter getMessageFormatConverter(String format) {
		// Always resolves against FIX.4.1, not the current default version.
		return getMessageFormatConverter(format, "FIX.4.1");
	}
	
	/**
	 * @see com.zalrizo.eltrader.engine.IELTProtocol#getMessageFormatConverter(java.lang.String, java.lang.String)
	 */
	public final IELTMessageFormatConverter getMessageFormatConverter(String format, String protocolVersion) {
		// Make sure given protocol version is supported:
		if(!isVersionSupported(protocolVersion)) {
			throw new IllegalArgumentException("Protocol version '" + protocolVersion + "' is not supported");
		}
		// From here on the custom version is replaced by its wire version, so converters are
		// looked up and cached by wire version.
		protocolVersion = getWireProtocolVersion(protocolVersion);		
		
		// FIXML formats handling:
		if(format.equals("FIXML")) {
			return getFixmlConverter(protocolVersion);
		}

		IELTMessageFormatConverter messageConverter = null;
		// Only "FIXML" is registered, so any other format, "FIX" included, yields null here.
		Object obj = MessageFormatConverters_.get(format);
		if(obj instanceof IELTMessageFormatConverter) {
			messageConverter = (IELTMessageFormatConverter)obj;
		} else if(obj instanceof Map) {
			messageConverter = (IELTMessageFormatConverter)((Map)obj).get(protocolVersion);
		}
		
		return messageConverter;
	}
	
	/**
	 * Get default message format.
	 * 
	 * @return String identifying default message format, e.g. "FIX" or "FIXML".
	 */
	public final String getDefaultMessageFormat() {
		// The first entry of SupportedMessageFormats_ is the default, so the order of that array
		// matters.
		return SupportedMessageFormats_[0];
	}
	
	/**
	 * Reload metadata objects from XML files.
	 */
	public void reloadMetadata() {
        // Reloads the shared metadata only. The cached fields and messages metadata of this
        // instance and the supported-version map are not rebuilt here.
        FIXMessagesMetaData2.reloadMetadata();
        FIXMessageFieldsMetaData2.reloadMetadata();
        ELTIndexedProtocolVersionRegistry.getInstance().reloadMetadata();
	}
	
	/**
	 * Get or create appropriate FIXML converter for given protocol version.
	 * 
	 * @param version protocol version.
	 * @return FIXML converter. 
	 * Returned <code>null</code> value means that corresponding converter is not available,
	 * e.g. no FIXML resource is configured or the converter could not be created.
	 */
	private IELTMessageFormatConverter getFixmlConverter(String version) {
		synchronized(FixmlConverters_) {
		IELTMessageFormatConverter converter = (IELTMessageFormatConverter)FixmlConverters_.get(version);
		
		// get default resource name
		String fixmlResource = ELTSystem.getFixmlResourceName();
		// Creation is attempted only when a FIXML resource name is configured. Without one, the
		// cached converter or null is returned.
		if(converter == null && null != fixmlResource) {
			try {
				converter = new FixmlFormatConverter(version);
				
				// FIX.4.3 and FIX.4.4 share one converter, and every other version shares another
				// stored under the FIX.4.0, FIX.4.1 and FIX.4.2 keys. A version outside these five
				// is never stored under its own key, so it builds a new converter on each call and
				// replaces the one held for FIX.4.0 to FIX.4.2.
				if(version.equals("FIX.4.4") || version.equals("FIX.4.3")) {	
					FixmlConverters_.put("FIX.4.3", converter);
					FixmlConverters_.put("FIX.4.4", converter);
				} else {
					// we support only 4.x versions of FIXML
					FixmlConverters_.put("FIX.4.0", converter);
					FixmlConverters_.put("FIX.4.1", converter);
					FixmlConverters_.put("FIX.4.2", converter);
	            } 
	            ELTSystem.getLogFacility().debug().write("FIXML converter for protocol version " + version + " has been created");
			} catch (Exception exception) {
	            ELTSystem.getLogFacility().error().write("Failed to initialize FIXML converter for protocol version " + version + ": " + exception.getMessage());
	            ELTSystem.getLogFacility().error().write(exception);
			}
		}
		
		return converter;
		}
	}
	
}

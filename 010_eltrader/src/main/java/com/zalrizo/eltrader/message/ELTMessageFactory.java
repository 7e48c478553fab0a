package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.fix.message.FIXMessageRep2;
import com.zalrizo.eltrader.message.xml.DefaultMessagesInfoBuilder;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.parser.IXMLDataBuilder;
import com.zalrizo.util.xml.parser.XMLParser;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Message factory. Used to create desired ELTMessage object.
 */
public class ELTMessageFactory {

	/**
	 * Every rep is an instance of this one class, whatever the message type or protocol version;
	 * the type and version are passed to construct and its variants instead.
	 */
	private static final Class MESSAGE_REP_CLASS = FIXMessageRep2.class;

	/**
	 * Message type to message class. Unregistered types give null, which every create method
	 * passes back as its own null result.
	 */
	private static Map     MessageClassTable_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(100));

	private static Map     MessageRepClassTable_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(200));

	/**
	 * A type lands here, in ReportMessageTypes_, or in neither, depending only on the class
	 * hierarchy at registration.
	 */
	private static Set     RequestMessageTypes_ = new HashSet(PrimeNumbers.getNearestGreaterPrime(50));

	private static Set     ReportMessageTypes_ = new HashSet(PrimeNumbers.getNearestGreaterPrime(50));

	/**
	 * Assigned before parsing because the builder fills this same instance. After a parse error it
	 * stays set, so later calls return what was filled and do not parse again.
	 */
	private static ELTAllMessagesInfo messagesInfo_ = null;


	/**
	 * Stops at the first class that fails to load and rethrows. Types registered before that point
	 * stay registered.
	 */
	public static synchronized void registerMessages() throws ClassNotFoundException {
		ELTSystem.getLogFacility().debug().write("Register messages...");
		final ELTAllMessagesInfo allMsgInfo = ELTSystem.protocol().getMessagesInfo();
		if (allMsgInfo != null) {
			for (final Iterator msgTypes = allMsgInfo.getMessageTypeIterator(); msgTypes.hasNext();)
			{
				final String msgType = (String) msgTypes.next();
				final ELTMessageInfo msgInfo = allMsgInfo.getMessageInfo(msgType);
				try {
					// Class names are resolved through the system class loader.
					final Class msgClass = GlobalSystem.getSystemClassLoader().loadClass(msgInfo.getMessageClass());
					registerMessage(msgType, msgClass);
				} catch (final ClassNotFoundException ex) {
					ELTSystem.getLogFacility().error().write("Cannot load class specified for message type: \"" + msgType + "\"");
					ELTSystem.getLogFacility().error().write(ex);
					throw ex;
				}
			}
		} else {
			ELTSystem.getLogFacility().error().write("NULL obtained as all messages info.");
			throw new NullPointerException();
		}
	}

	/**
	 * Built once, lazily. Returns null, and retries on the next call, when the resource name or
	 * its XML cannot be obtained.
	 */
	public static synchronized ELTAllMessagesInfo getMessagesInfo() {
		if (messagesInfo_ == null) {
			final String infoResource = getMessagesInfoResource();
			if (infoResource != null) {
				final XMLData xmlMessageMetadata = createMessagesInfoData(infoResource);
				if (null != xmlMessageMetadata) {
					messagesInfo_ = new ELTAllMessagesInfo();
					// Overridden so the builder writes into messagesInfo_ rather than producing a
					// separate result.
					final XMLParser parser = new XMLParser() {
						@Override
						protected IXMLDataBuilder createXMLDataBuilder() {
							final DefaultMessagesInfoBuilder builder = new DefaultMessagesInfoBuilder();
							builder.setMessagesInfoToFill(messagesInfo_);
							return builder;
						};
					};
					try {
						parser.parseData(xmlMessageMetadata);
					} catch (final XMLBadDataException ex) {
						ELTSystem.getLogFacility().error().write("Error while parsing all messages info");
						ELTSystem.getLogFacility().error().write(ex);
					}
				} else {
					ELTSystem.getLogFacility().error().write("NULL obtained as all messages info");			
				}
			} else {
				ELTSystem.getLogFacility().error().write("Returned NULL as all messages info resource");
			}
		}
		return messagesInfo_;
	}

	/**
	 * Create messages info meta data as XMLData object
	 * @param infoResource link to resource with all messages meta data
	 * @return XMLData instance
	 */
	protected static XMLData createMessagesInfoData(String infoResource) {
		// Recursive: when the root carries baseMetaDataResource, the base chain is loaded first
		// and this resource's Message elements are appended to it. If the base cannot be built,
		// this resource's own document is returned alone.
		XMLData msgInfoData = null;
		try {
			ResourceLoader.getInstance();
			msgInfoData = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.load(infoResource)));
			String baseMetaDataResource = msgInfoData.getAttributeStringValue("baseMetaDataResource", null);
			if (baseMetaDataResource != null) {
				XMLData baseData = createMessagesInfoData(baseMetaDataResource);
				if (baseData != null) {
					ISizedIterator iterator = msgInfoData.getDocumentPartsByTagName("Message");
					if (iterator != null) {
						while (iterator.hasNext()) {
							XMLData tmpData = (XMLData) iterator.next();
							// Base Message elements come first and the derived ones follow them in
							// document order.
							baseData.addData(tmpData);
						}
					}
					// The base document is what gets returned, so only Message elements of the
					// derived resource survive; its other root attributes are dropped.
					msgInfoData = baseData;
				}
			}
		} catch (Exception ex) {
			// Any failure is logged and whatever was parsed so far is returned. That is null if
			// loading itself failed. A null exception message is logged as an empty string.
			ELTSystem.getLogFacility().error().write(new Object[] { "Cannot create XMLData from resource: ", infoResource, ". ", ex.getMessage() != null ? ex.getMessage() : "" });
		}
		return msgInfoData;
	}

	/**
	 * Return resource where info about all messages information is stored.
	 */
	protected static String getMessagesInfoResource() {
		String result = null;

		XMLData data = getMetaData();
		if (data != null) {
			result = data.getAttributeStringValue("messagesInfoResource", null);
			if (result == null) {
				ELTSystem.getLogFacility().error().write("Protocol metadata file do not have link to all messages info. Attribute \"messagesInfoResource\" in all versions section.");
			}
		} else {
			ELTSystem.getLogFacility().error().write("NULL obtained as protocol metadata.");
		}

		return result;
	}

	/**
	 * Logs when the data is absent but still returns the null.
	 */
	public static XMLData getFixMetaData() {
		if (ELTSystem.getFixMetaData() == null) {
			ELTSystem.getLogFacility().error().write("ELTMessageFactory: fixMetaDataResource attribute is required for ELTSystem section");
		}
		return ELTSystem.getFixMetaData();
	}

	/**
	 * Returns null without logging when no bootstrap config is loaded.
	 */
	protected static XMLData getMetaData() {
		XMLData result = null;

		final XMLData configData = GlobalSystem.getBootstrapConfigData();
		if (null != configData) {
			final String metadataResource = ELTSystem.getFixMetaDataResourceName();
			if (null != metadataResource) {
				result = new XMLData(metadataResource);
			} else {
				ELTSystem.getLogFacility().error().write("ELTMessageFactory: fixMetaDataResource attribute is required for ELTSystem section");
			}
		}

		return result;
	}

	/**
	 * Call this method to Register message type.
	 */
	public static synchronized void registerMessage(String msgType, Class msgClass) {
		// Re-registering a type replaces its class but never removes it from a request or report
		// set it joined earlier. Request is tested first, so a class matching both kinds is
		// counted only as a request.
		MessageClassTable_.put(msgType, msgClass);

		if (ELTTradeRequestMessage.class.isAssignableFrom(msgClass) ||
				ELTMiscRequestMessage.class.isAssignableFrom(msgClass)) {
			RequestMessageTypes_.add(msgType);
		} else if (ELTTradeReportMessage.class.isAssignableFrom(msgClass) ||
				ELTMiscReportMessage.class.isAssignableFrom(msgClass)) {
			ReportMessageTypes_.add(msgType);
		}
	}

	public static synchronized void registerMessageRep(String msgType,
			String protocolVersion,
			Class msgRepClass) {
		// Key is type and version joined with no separator, e.g. "D" + "4.2" gives "D4.2".
		MessageRepClassTable_.put(msgType + protocolVersion, msgRepClass);
	}

	/**
	 * Create a message object of given type
	 * and setting message rep object to it
	 *
	 * @param msgType message type
	 * @return created message object or NULL in case of failure
	 */
	public static ELTMessage createMessage(String msgType, String protocolVersion) {
		// A null or empty version falls back to the protocol default. The message is created
		// before its rep, so a rep failure discards the message and returns null.
		if (null == protocolVersion || 0 == protocolVersion.length()) {
			protocolVersion = ELTSystem.protocol().getDefaultVersion();
		}

		Class msgClass = (Class)MessageClassTable_.get(msgType);
		if (null == msgClass) {
			return null;
		}

		ELTMessage m = (ELTMessage)createObject(msgClass);
		if (null == m) {
			return null;
		}

		ELTMessageRep rep = createMessageRep(msgType, protocolVersion);
		if (null == rep) {
			return null;
		}

		m.setRep(rep);

		return m;
	}

	/**
	 * Create a message object of given type
	 * without setting message rep object to it
	 *
	 * @param msgType message type
	 * @return created message object or NULL in case of failure
	 */
	public static ELTMessage createMessageWithoutRep(String msgType) {
		// No rep is attached, so no protocol version is needed.
		Class msgClass = (Class)MessageClassTable_.get(msgType);
		if (null == msgClass) {
			return null;
		}

		ELTMessage m = (ELTMessage)createObject(msgClass);
		if (null == m) {
			return null;
		}
		return m;
	}

	/**
	 * Create a message object of given type
	 * and setting message rep object to it
	 * without field groups
	 *
	 * @param msgType message type
	 * @return created message object or NULL in case of failure
	 */
	public static ELTMessage createMessageWithoutFieldGroup(String msgType, String protocolVersion) {
		if (null == protocolVersion || 0 == protocolVersion.length()) {
			protocolVersion = ELTSystem.protocol().getDefaultVersion();
		}

		Class msgClass = (Class)MessageClassTable_.get(msgType);
		if (null == msgClass) {
			return null;
		}

		ELTMessage m = (ELTMessage)createObject(msgClass);
		if (null == m) {
			return null;
		}

		ELTMessageRep rep = createMessageRepWithoutFieldGroup(msgType, protocolVersion);
		if (null == rep) {
			return null;
		}

		m.setRep(rep);

		return m;
	}

	public static ELTMessage createMessage(String msgType) {
		return createMessage(msgType, ELTSystem.protocol().getDefaultVersion());
	}

	/**
	 * Create a message object of given type without field group
	 * and setting message rep object to it
	 *
	 * @param msgType message type
	 * @return created message object or NULL in case of failure
	 */
	public static ELTMessage createMessageWithoutFieldGroup(String msgType) {
		return createMessageWithoutFieldGroup(msgType, ELTSystem.protocol().getDefaultVersion());
	}

	/**
	 * Create a message rep object of given type
	 *
	 * @param msgType message type
	 * @return created message rep object or NULL in case of failure
	 */
	public static ELTMessageRep createMessageRep(String msgType, String protocolVersion) {
		ELTMessageRep rep = (ELTMessageRep)createObject(MESSAGE_REP_CLASS);
		if (null != rep) {
			rep.construct(msgType, protocolVersion);
		} else {
			ELTSystem.getLogFacility().error().write(
					"Message rep is NULL, " +
					"type " + msgType + " " +
					"protocol version " + protocolVersion);
		}
		return rep;
	}

	/**
	 * Create a message rep object of given type without field groups
	 *
	 * @param msgType message type
	 * @return created message rep object or NULL in case of failure
	 */
	public static ELTMessageRep createMessageRepWithoutFieldGroup(String msgType, String protocolVersion) {
		ELTMessageRep rep = (ELTMessageRep)createObject(MESSAGE_REP_CLASS);
		if (null != rep) {
			rep.constructWithoutFieldGroup(msgType, protocolVersion);
		} else {
			ELTSystem.getLogFacility().error().write(
					"Message rep is NULL, " +
					"type " + msgType + " " +
					"protocol version " + protocolVersion);
		}
		return rep;
	}


	public static ELTMessageRep createMessageRepWithoutDefaultValues(String msgType) {
		return createMessageRepWithoutDefaultValues(msgType, ELTSystem.protocol().getDefaultVersion());
	}

	/**
	 * Create a message rep object of given type without default values
	 *
	 * @param msgType message type
	 * @return created message rep object or NULL in case of failure
	 */
	public static ELTMessageRep createMessageRepWithoutDefaultValues(String msgType, String protocolVersion) {
		ELTMessageRep rep = (ELTMessageRep)createObject(MESSAGE_REP_CLASS);
		if (null != rep) {
			rep.constructWithoutDefaultValues(msgType, protocolVersion);
		} else {
			ELTSystem.getLogFacility().error().write(
					"Message rep is NULL, " +
					"type " + msgType + " " +
					"protocol version " + protocolVersion);
		}
		return rep;
	}
	
	public static ELTMessage createMessageWithoutDefaultValues(String msgType) {
		return createMessageWithoutDefaultValues(msgType, ELTSystem.protocol().getDefaultVersion());		
	}

	/**
	 *  Create an message object of given type
	 *	and setting message rep object to it. This message rep is without
	 *  initial field values (so message is not initialize itself with default values).
	 *  
	 *  @param msgType message type
	 *  @param protocolVersion protocol version
	 *  @return created message object or NULL in case of failure
	 */
	public static ELTMessage createMessageWithoutDefaultValues(String msgType, String protocolVersion) {
		if (protocolVersion == null || protocolVersion.length() == 0) {
			protocolVersion = ELTSystem.protocol().getDefaultVersion();
		}
		
		Class msgClass = (Class) MessageClassTable_.get(msgType);
		if (msgClass == null) {
			return null;
		}
		
		ELTMessage m = (ELTMessage)createObject(msgClass);
		if (m == null) {
			return null;
		}
		
		ELTMessageRep rep = createMessageRepWithoutDefaultValues(msgType, protocolVersion);
		if (rep == null) {
			return null;
		}
		
		m.setRep(rep);

		return m;
	}

	/**
	 * Create a message rep object of given type for
	 * default protocol version
	 *
	 * @param msgType message type
	 * @return created message rep object or NULL in case of failure
	 */
	public static ELTMessageRep createMessageRep(String msgType) {
		return createMessageRep(msgType, ELTSystem.protocol().getDefaultVersion());
	}

	/**
	 * Create a message rep object of given type for
	 * default protocol version without field groups
	 *
	 * @param msgType message type
	 * @return created message rep object or NULL in case of failure
	 */
	public static ELTMessageRep createMessageRepWithoutFieldGroup(String msgType) {
		return createMessageRepWithoutFieldGroup(msgType, ELTSystem.protocol().getDefaultVersion());
	}


	/**
	 * Needs a public no-argument constructor, since getConstructor only finds public ones. Any
	 * failure, including an exception thrown by the constructor itself, is logged and yields null.
	 * The callers' casts are outside this try, so a class of the wrong type throws there.
	 */
	private static Object createObject(Class classInfo) {
		if (classInfo == null) {
			return null;
		}

		try {
			Constructor ctor = classInfo.getConstructor();
			return ctor.newInstance();
		} catch (Exception e) {
			ELTSystem.getLogFacility().error().write(new Object[]{"Cannot create an object: ", e.getMessage()});
			ELTSystem.getLogFacility().error().write(
					new Object[] {
							"Message and its representation classes have to ", 
							"have a public constructor defined which does not ",
							"take any arguments."
					}	
			);
			return null;
		}
	}

	/**
	 * Unregistered types are neither request nor report.
	 */
	public static final boolean isRequestMessageType(String msgType) {
		return RequestMessageTypes_.contains(msgType);
	}

	public static final boolean isReportMessageType(String msgType) {
		return ReportMessageTypes_.contains(msgType);
	}

	public static final Class getMessageClass(String msgType) {
		return (Class)(MessageClassTable_.get(msgType));
	}

}

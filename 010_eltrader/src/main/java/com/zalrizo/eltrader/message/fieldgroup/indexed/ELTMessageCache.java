/*
 * Keeps one reusable ELTMessage per message metadata id and one per protocol version and message
 * type. Each is created on first request from the indexed protocol version registry. Later
 * requests return the same instance, so a message is shared by every caller using the same key.
 * getMessage clears the fields before returning, getMessageAsIs does not. The two maps are
 * independent, so a type can have one cached message under each.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

public final class ELTMessageCache {
	static private final boolean DEBUG_ = false;
	private IntToObjectHashMap msgMetaDataIdToMessage_ = new IntToObjectHashMap();
	private HashMap protocolVersionTo_msgTypeToMessage_ = new HashMap(); // <String ProtocolVersion, HashMap>

	static public synchronized ELTMessageCache createCache() {
		return new ELTMessageCache();
	}

	/**
	 * Empties both maps, so the next requests build new messages.
	 */
	public void clear() {
		msgMetaDataIdToMessage_.clear();
		protocolVersionTo_msgTypeToMessage_.clear();
	}

	/**
	 * The protocol version is found from the id itself through
	 * ELTIndexedMessageMetaData.getProtocolId. A new message is built without default values, and
	 * its fields are cleared on every call, whether it is new or cached.
	 */
	public ELTMessage getMessage(int msgMetaDataId) {
		ELTMessage retVal = (ELTMessage)msgMetaDataIdToMessage_.get(msgMetaDataId);
		if (retVal == null) {
			ELTIndexedProtocolVersion protocol = ELTIndexedProtocolVersionRegistry.getInstance().getProtocolVersion(ELTIndexedMessageMetaData.getProtocolId(msgMetaDataId));
			ELTIndexedMessageMetaData msgMetaData = protocol.getMessageMetadata(msgMetaDataId);

			retVal = ELTMessageFactory.createMessageWithoutDefaultValues(msgMetaData.getMessageType(), protocol.getVersionName());

			msgMetaDataIdToMessage_.put(msgMetaDataId, retVal);
		}

		retVal.getFields().clear();
		return retVal;
	}

	public ELTMessage getMessage(String protocolVersion, String msgType) {
		ELTMessage retVal = getMessageAsIs(protocolVersion, msgType);
		retVal.getFields().clear();

		return retVal;
	}

	/**
	 * The per-version map is created and stored on the first use of a version, before the message
	 * is looked up. A new message is built with ELTMessageFactory.createMessage and is returned
	 * with whatever fields it currently holds.
	 */
	public final ELTMessage getMessageAsIs(String protocolVersion, String msgType) {
		HashMap msgTypeToMessage = (HashMap)protocolVersionTo_msgTypeToMessage_.get(protocolVersion);
		if (msgTypeToMessage == null) {
			msgTypeToMessage = new HashMap(500);
			protocolVersionTo_msgTypeToMessage_.put(protocolVersion, msgTypeToMessage);
		}

		ELTMessage retVal = (ELTMessage)msgTypeToMessage.get(msgType);
		if (retVal == null) {
			ELTIndexedProtocolVersion protocol = ELTIndexedProtocolVersionRegistry.getInstance().getProtocolVersion(protocolVersion);
			ELTIndexedMessageMetaData msgMetaData = protocol.getMessageMetadata(msgType);

			retVal = ELTMessageFactory.createMessage(msgMetaData.getMessageType(), protocol.getVersionName());
			msgTypeToMessage.put(msgType, retVal);
		}

		return retVal;
	}

	private static void logReturningMessage(ELTMessage msg, String caller) {
		try {
			StringWriter sw = new StringWriter();
			sw.write("\nCaller: " + caller);
			sw.write("\nMessage (0x" + Integer.toHexString(System.identityHashCode(msg)) + ")\n" + msg.toString());
			sw.write("\nMsgMetaData:\n");
			((ELTFieldGroupContentIndexed)msg.getFields().getInternalContent()).getMetadata().dumpContent(sw);
			sw.write("\nmsg.protocolVersion(): " + msg.protocolVersion());
			ELTSystem.getLogFacility().debug().write(sw.toString());
		} catch (IOException ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	private ELTMessageCache() {;}
} // End of class ELTMessageCache.

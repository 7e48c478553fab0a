/*
 * Adds message-level data to the generic group metadata: the message type as text and as
 * ISO-8859-1 bytes, a packed 32-bit ID, and the body's field indexes split into required and
 * conditional lists. The constructor lets the superclass build its descriptors first. It then uses
 * fieldDescriptors_ and getGroupFieldIndexByTag to classify the body tags, so the superclass must
 * be fully set up by then. Static helpers pack and unpack the ID. compareStructure reports
 * differences against another version of the message.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

/**
 * It represents the metadata for messages.
 */
public class ELTIndexedMessageMetaData extends ELTIndexedFieldGroupMetaData 
{
    /**
	 * Message group field indexes that are flagged as required
	 */
	protected int[] bodyRequiredGroupFieldIndexes_;
	/**
	 * Message group field indexes that are flagged as conditional
	 */
	protected int[] bodyConditionalGroupFieldIndexes_;
	/**
	 * Message type field's value represented in ASCII form.
	 */
	protected byte[] asciiMsgType_;
	/**
	 * Combined identifier of this ELTIndexedMessageMetaData instance.
	 * contains protocol number and message metadata number.
	 */
	public final int ID;
	/**
	 * Number of bits which must be shifted to right to get Protocol ID from ID.
	 */
	public final static int PROTOCOL_ID_SHIFT = 24;
	/**
	 * Mask to get ProtocolId from the ID of this ELTIndexedMessageMetaData instance.
	 */
	public final static int PROTOCOL_ID_MASK = 0XFF << PROTOCOL_ID_SHIFT;
	/**
	 * Mask to get message metadata number of an instance from its ID.
	 */
	public final static int MSG_META_DATA_NUMBER_MASK = ~PROTOCOL_ID_MASK;
	
	/**
	 * Creates composite ID of a message metadata object from protocol ID and 
	 * message metadata number.
	 * @param protocolId protocol ID
	 * @param msgNumber message metadata number
	 * @return Composite ID of a message metadata
	 */
	public final static int makeMsgMetaDataId(int protocolId, int msgNumber) {
		// The protocol ID takes the top 8 bits and the number the low 24. protocolId must
		// therefore stay within 0..255 and msgNumber within 0..0xFFFFFF, or bits are lost or
		// overlap. Example: protocolId 3 with msgNumber 5 gives 0x03000005.
		return (protocolId << PROTOCOL_ID_SHIFT) | msgNumber;
	}
	
	/**
	 * Extracts protocolId from the composite ID
	 * @param msgMetaDataId Composite ID of a message metadata object
	 * @return protocolId from the composite ID
	 */
	public final static int getProtocolId(int msgMetaDataId) {
		// The unsigned shift keeps the result in 0..255; a signed shift would turn protocol ID 255
		// into -1. For 0x03000005, the masked 0x03000000 shifts down to 3.
		return (msgMetaDataId & PROTOCOL_ID_MASK) >>> PROTOCOL_ID_SHIFT;
	}
	
	/**
	 * Extracts message metadata number from the composite ID
	 * @param msgMetaDataId Composite ID of a message metadata object
	 * @return message metadata number from the composite ID
	 */
	public final static int getMsgMetaDataNumber(int msgMetaDataId) {
		// Keeps only the low 24 bits, so 0x03000005 yields 5.
		return msgMetaDataId & MSG_META_DATA_NUMBER_MASK;
	}
	
	/**
	 * Returns string representation of a composite ID
	 * @param msgMetaDataId Composite ID to stringify
	 * @return String representation of a composite ID
	 */
	public final static String msgMetaDataIdToString(int msgMetaDataId) {
		// For 0x03000005 this builds "MsgMetaDataId: 0x3000005 (Protocol Id: 0x3;
		// MsgMetaDataNumber: 0x5)". toHexString writes no leading zeros.
		StringBuffer retVal = new StringBuffer(20);
		retVal.append("MsgMetaDataId: 0x")
		      .append(Integer.toHexString(msgMetaDataId))
		      .append(" (Protocol Id: 0x")
		      .append(Integer.toHexString(getProtocolId(msgMetaDataId)))
		      .append("; MsgMetaDataNumber: 0x")
		      .append(Integer.toHexString(getMsgMetaDataNumber(msgMetaDataId)))
		      .append(')');
		return retVal.toString();
	}
	
	/**
	 * Constructs meta data for message
	 * @param messageType Message type
	 * @param messageFieldTags tags of all fields that belong to the group
	 * @param defaultFieldValuesList default field values
	 * @param bodyRequiredFieldTagsList body fields, split into required and conditional by their conditions
	 * @param allRequiredFieldTagsList required fields
	 * @param allRequiredFieldFlagsList RequiredFieldFlags should indicate each
	 * field belongs to required set or not
	 * @param conditions not null list describes condition for each field in a group
	 */
	ELTIndexedMessageMetaData(ELTIndexedProtocolVersion protocolVersion,
							  int idInProtocol,
							  String messageType,
							  int[] messageFieldTags, 
							  ELTValue[] defaultFieldValuesList,
							  int[] bodyRequiredFieldTagsList,
							  int[] allRequiredFieldTagsList, int[] allRequiredFieldFlagsList,
							  BoolExpr[] conditions,
							  int[] groupUnencriptedTagsList) {
	    super(protocolVersion, messageType, messageFieldTags, defaultFieldValuesList,
	    	  allRequiredFieldTagsList, allRequiredFieldFlagsList, conditions, groupUnencriptedTagsList);
        try {
            // Every Java platform must support ISO-8859-1, so the IllegalStateException path is
            // not expected to run.
            asciiMsgType_ = messageType.getBytes("ISO8859_1");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    	// protocolVersion.ID fills the upper byte and idInProtocol the lower 24 bits.
    	ID = makeMsgMetaDataId(protocolVersion.ID, idInProtocol);
		//initialize bodyRequiredGroupFieldIndexes_
		int bodyRequiredFieldsCount = 0; //first find the count
		// The first pass only counts body tags without a condition, so both arrays can be
		// allocated at exact size. The second pass fills them in the original tag order. Example:
		// for body tags A, B, C where only B has a condition, required is [index(A), index(C)] and
		// conditional is [index(B)]. Every body tag has to resolve to a valid descriptor index.
		int bodyTagsCount = bodyRequiredFieldTagsList.length;
		for (int i = 0; i < bodyTagsCount; i++) {
			if (null == fieldDescriptors_[getGroupFieldIndexByTag(bodyRequiredFieldTagsList[i])].condition_) {
				bodyRequiredFieldsCount++;
			}
		}
		bodyRequiredGroupFieldIndexes_ = new int[bodyRequiredFieldsCount];
		bodyConditionalGroupFieldIndexes_ = new int[bodyRequiredFieldTagsList.length - bodyRequiredFieldsCount];
		int bodyTagsTotal = bodyRequiredFieldTagsList.length;
		int requiredPos = 0;
		int conditionalPos = 0;
		for (int i = 0; i < bodyTagsTotal; i++) {
			int index = getGroupFieldIndexByTag(bodyRequiredFieldTagsList[i]);
			if (null == fieldDescriptors_[index].condition_) {
				bodyRequiredGroupFieldIndexes_[requiredPos++] = index;
			} else {
				bodyConditionalGroupFieldIndexes_[conditionalPos++] = index;
			}
		}
	}

	/**
	 * @return message type
	 */
	public final String getMessageType() {
		return ownerMsgType_;
	}
	/**
	 * @return ASCII representation of message type
	 */
	public final byte[] getASCIIMessageType() {
		// Returns the internal array itself, so callers share it.
		return asciiMsgType_;
	}

	/**
	 * Arrays.equals compares in order, so lists holding the same indexes in a different order are
	 * also reported. Sorting is done on copies so the metadata arrays keep their order. Each side
	 * is printed as tags under its version name. The second comparison uses
	 * conditionalGroupFieldIndexes_ from the superclass.
	 */
	public void compareStructure(ELTIndexedMessageMetaData other, StringBuilder diffReportBuffer) {
		super.compareStructure(other, diffReportBuffer);
		if (!Arrays.equals(bodyRequiredGroupFieldIndexes_, other.bodyRequiredGroupFieldIndexes_)) {
			int thisSorted[] = bodyRequiredGroupFieldIndexes_.clone();
			int otherSorted[] = other.bodyRequiredGroupFieldIndexes_.clone();
			Arrays.sort(thisSorted);
			Arrays.sort(otherSorted);
			diffReportBuffer.append("Required fields for message ").append(getMessageType()).append(" are off.").append(LINE_SEPARATOR);
			diffReportBuffer.append(getProtocolVersionMetadata().getVersionName()).append("\t: ")
			                .append(Arrays.asList(getFieldTagsByGroupFieldIndexes(thisSorted))).append(LINE_SEPARATOR);
			diffReportBuffer.append(other.getProtocolVersionMetadata().getVersionName()).append("\t: ")
			                .append(Arrays.asList(other.getFieldTagsByGroupFieldIndexes(otherSorted))).append(LINE_SEPARATOR);
		}
		if (!Arrays.equals(conditionalGroupFieldIndexes_, other.conditionalGroupFieldIndexes_)) {
			int thisSorted[] = conditionalGroupFieldIndexes_.clone();
			int otherSorted[] = other.conditionalGroupFieldIndexes_.clone();
			Arrays.sort(thisSorted);
			Arrays.sort(otherSorted);
			diffReportBuffer.append("Conditional fields for message ").append(getMessageType()).append(" are off.").append(LINE_SEPARATOR);
			diffReportBuffer.append(getProtocolVersionMetadata().getVersionName()).append("\t: ")
			                .append(Arrays.asList(getFieldTagsByGroupFieldIndexes(thisSorted))).append(LINE_SEPARATOR);
			diffReportBuffer.append(other.getProtocolVersionMetadata().getVersionName()).append("\t: ")
			                .append(Arrays.asList(other.getFieldTagsByGroupFieldIndexes(otherSorted))).append(LINE_SEPARATOR);
		}
	}

	/**
	 * Dumps message metadata content
	 * @param destination Writer to dump to
	 */
	@Override
	public void dumpContent(Writer destination)
	throws IOException {
		destination.write("Message type: '"+getMessageType()+"'\n");
		destination.write("Protocol version: '"+getProtocolVersionMetadata().getVersionName()+"'\n");
		destination.write(msgMetaDataIdToString(ID)+"\n");
		destination.write("Required body fields:\n");
		// Each list is written comma-separated with a newline after its last entry. An empty list
		// writes nothing after its heading.
		for (int i=0; i<bodyRequiredGroupFieldIndexes_.length; i++) {
			destination.write(new String(protocolVersion_.getFieldAsciiPresentationByTag(getFieldTagByGroupFieldIndex(bodyRequiredGroupFieldIndexes_[i]))));
			if (i < bodyRequiredGroupFieldIndexes_.length-1) {
				destination.write(", ");
			} else {
				destination.write("\n");
			}
		}
		destination.write("Conditional body fields:\n");
		for (int i=0; i<bodyConditionalGroupFieldIndexes_.length; i++) {
			destination.write(new String(protocolVersion_.getFieldAsciiPresentationByTag(getFieldTagByGroupFieldIndex(bodyConditionalGroupFieldIndexes_[i]))));
			if (i < bodyConditionalGroupFieldIndexes_.length-1) {
				destination.write(", ");
			} else {
				destination.write("\n");
			}
		}
		// The inherited group dump follows the message-specific part.
		super.dumpContent(destination);
	}

	/**
	 * Tries every pairing of boundary protocol IDs and message numbers, including the 24-bit
	 * maximum 16777215. It throws IllegalStateException if the protocol ID does not come back
	 * unchanged; the message number itself is not checked.
	 */
	static void testIds() {
		//--------- TEST makeMsgMetaDataId and getProtocolId and nothing else
		int[] PROT_IDS = {0, 3, 255};
		int[] MSGS_IDS = {0, 5, 16777215};
		int msgMetaDataId;
		for (int i=0; i<PROT_IDS.length; i++) {
			for (int j=0; j<MSGS_IDS.length; j++) {
			    msgMetaDataId = makeMsgMetaDataId(PROT_IDS[i], MSGS_IDS[j]);
			    if (PROT_IDS[i] != getProtocolId(msgMetaDataId)) {
				    throw new IllegalStateException();
			    }
			}
		}
	}
}

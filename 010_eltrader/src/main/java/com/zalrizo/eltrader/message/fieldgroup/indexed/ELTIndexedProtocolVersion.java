/*
 * Holds the lookup tables for one protocol version: an array of version-specific field metadata,
 * where each field sits at the index that the shared superset metadata gives its tag, and two maps
 * from message type and from message metadata ID to message metadata. Tag/index conversion, the
 * data and data-length field checks and the ASCII tag forms are passed to the
 * ELTIndexedFieldsSuperSetMetaData singleton, so every version answers them the same way and only
 * the metadata lookups differ. The constructor builds the field array and takes its ID from the
 * registry. completeConstruction must then be called to fill the message maps. Until it runs, a
 * message lookup by type returns null and a lookup by ID throws. compareStructure appends a text
 * report of field or message differences against another version.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

///////////////////////////////////////////////////////////////////////////
//
// ELTIndexedProtocolVersion
//
///////////////////////////////////////////////////////////////////////////
/**
 *
 * Prepares the field and message metadata lookup tables of a single protocol version.
 */
public class ELTIndexedProtocolVersion
{
    private static final boolean                DEBUG = false;
    /**
     * Line separator used in compareStructure reports; it falls back to "\n" when the system
     * property is not set.
     */
    private static final String                 LINE_SEPARATOR = System.getProperty( "line.separator", "\n" ).intern();

    /**
     * This index is used for accessing metadata per field index.
     */
    private ELTFieldVersionSpecificMetaData[]   fieldMetadataIndex_;
    /**
     * Keyed by message type string and filled only by completeConstruction, where a later entry
     * with the same type replaces an earlier one.
     */
    private HashMap<String, ELTIndexedMessageMetaData>    messagesMetadata_ = new HashMap<String, ELTIndexedMessageMetaData>(500);
    /**
     * Keyed by each message metadata's ID; getMessageMetadata(int) throws instead of returning
     * null when an ID is missing here.
     */
    private IntToObjectHashMap                  msgMetaDataIdToMetaData_ = new IntToObjectHashMap(500);
    private String                              versionName_;
    private String                              wireVersionName_;
    private byte[]                              asciiWireVersion_;

    /**
     * Position of versionName in the registry's supported version list, so the first supported
     * version has ID 0; copyDataFrom leaves it unchanged.
     */
    public final int                            ID;

    ELTIndexedProtocolVersion(String versionName, String wireVersionName, ELTFieldVersionSpecificMetaData[] fieldMetadataList)
    {
        versionName_ = versionName;
        // Throws IllegalArgumentException when the name is not among the registry's supported
        // versions, so an unsupported version cannot be constructed.
        ID = ELTIndexedProtocolVersionRegistry.getInstance().getProtocolId(versionName_);
        wireVersionName_ = wireVersionName;
        try
        {
            // ISO8859_1 maps each char up to 255 to a single byte. Every Java platform must
            // support this charset, so the catch below is not expected to run.
            asciiWireVersion_ = wireVersionName.getBytes("ISO8859_1");
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalStateException(ex.getMessage());
        }
        // The superset index list maps each tag to the index used both for this array and for the
        // shared lookups.
        fieldMetadataIndex_ = createFieldMetadtaIndex(
                fieldMetadataList,
                ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldIndexList());
    }

    /**
     * Must be called after construction and before any message lookup; every array element must be
     * non-null because its type and ID are read.
     */
    void completeConstruction(ELTIndexedMessageMetaData[] messagesMetadataList)
    {
        fillMessagesMetadataMaps(
            messagesMetadataList,
            messagesMetadata_,
            msgMetaDataIdToMetaData_);
    }

    public String getVersionName()
    {
        return versionName_;
    }

    public String getWireVersionName()
    {
        return wireVersionName_;
    }

    public byte[] getASCIIWireVersionName()
    {
        return asciiWireVersion_;
    }


    /**
     * These delegates pass no version to the superset, so their answers do not depend on this
     * version.
     */
    public int[] getFieldIndexesList()
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldIndexList();
    }

    public int[] getReverseFieldIndexesList()
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getReverseFieldIndexesList();
    }

    public boolean isItDataLengthFieldByTag(int fieldTag)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().isItDataLengthFieldByTag(fieldTag);
    }

    public boolean isItDataLengthFieldByIndex(int fieldIndex)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().isItDataLengthFieldByIndex(fieldIndex);
    }

    public boolean isItDataFieldByTag(int fieldTag)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().isItDataFieldByTag(fieldTag);
    }

    public boolean isItDataFieldByIndex(int fieldIndex)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().isItDataFieldByIndex(fieldIndex);
    }

    public int getDataTag(int dataLengthTag)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getDataTag(dataLengthTag);
    }

    public int getDataLengthTag(int dataTag)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getDataLengthTag(dataTag);
    }

    public int getFieldTagIndex(int fixFieldTag)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldTagIndex(fixFieldTag);
    }

    public int getFieldTag(int fieldIndex)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldTag(fieldIndex);
    }

    public byte[] getFieldAsciiPresentationByTag(int fieldTag)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldAsciiPresentationByTag(fieldTag);
    }

    public byte[] getFieldAsciiPresentationByIndex(int fieldIndex)
    {
        return ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldAsciiPresentationByIndex(fieldIndex);
    }

    /**
     * @param fieldTag
     * @return metadata for the field with specified tag in the version corresponding to this object,
     *         or null if it is not available.
     */
    public ELTFieldVersionSpecificMetaData getFieldMetadataByTag(int fieldTag)
    {
        // Converts the tag to its shared index first. An index outside the array gives null, and
        // so does an empty slot, which is the case for a field this version lacks.
        int indx = ELTIndexedFieldsSuperSetMetaData.getInstance().getFieldTagIndex(fieldTag);
        if (indx >= 0 && indx < fieldMetadataIndex_.length)
        {
            return fieldMetadataIndex_[indx];
        }
        return null;
    }

    /**
     * @param protocolFieldIndex
     * @return metadata for the field with specified index in the version corresponding to this object,
     *         or null if it is not available.
     */
    public ELTFieldVersionSpecificMetaData getFieldMetadataByIndex(int protocolFieldIndex)
    {
        // An out-of-range index gives null rather than an exception.
        if (protocolFieldIndex >= 0 && protocolFieldIndex < fieldMetadataIndex_.length)
        {
            return fieldMetadataIndex_[protocolFieldIndex];
        }
        return null;
    }

    public ELTIndexedMessageMetaData getMessageMetadata(String msgType)
    {
        // Returns null for an unknown type, unlike the ID overload, which throws.
        return messagesMetadata_.get(msgType);
    }

    public ELTIndexedMessageMetaData getMessageMetadata(int msgMetaDataId)
    {
        ELTIndexedMessageMetaData retVal = (ELTIndexedMessageMetaData) msgMetaDataIdToMetaData_.get(msgMetaDataId);
        if (null == retVal)
        {
            throw new IllegalStateException("Cannot find metadata for message id '" + msgMetaDataId + "'.");
        }
        return retVal;
    }

    public void compareStructure(ELTIndexedProtocolVersion other, StringBuilder diffReportBuffer)
    {
        // Arrays.equals compares the slots pairwise with equals, so a change in any field's
        // metadata, or in which slots are filled, leads into the field report.
        if (!Arrays.equals(fieldMetadataIndex_, other.fieldMetadataIndex_))
        {
            // Entries found only in this version's array, and below only in the other's, are keyed
            // by tag so that each tag can be checked on both sides; minTag and maxTag cover the
            // tags of both sets.
            ELTFieldVersionSpecificMetaData[] differentInThis = 
                                        UtilityFunctions.excludeFromArray(fieldMetadataIndex_, other.fieldMetadataIndex_);
            Map<Integer, ELTFieldVersionSpecificMetaData> differentInThisMap =
                new HashMap<Integer, ELTFieldVersionSpecificMetaData>(differentInThis.length);
            int minTag = Integer.MAX_VALUE;
            int maxTag = 0;
            for (int i = 0, icount = differentInThis.length; i < icount; i++)
            {
                int tag = differentInThis[i].getTag();
                differentInThisMap.put(tag, differentInThis[i]);
                minTag = (minTag > tag) ? tag : minTag;
                maxTag = (maxTag < tag) ? tag : maxTag;
            }
            ELTFieldVersionSpecificMetaData[] differentInOther = 
                                        UtilityFunctions.excludeFromArray(other.fieldMetadataIndex_, fieldMetadataIndex_);
            Map<Integer, ELTFieldVersionSpecificMetaData> differentInOtherMap =
                new HashMap<Integer, ELTFieldVersionSpecificMetaData>(differentInOther.length);
            for (int i = 0, icount = differentInOther.length; i < icount; i++)
            {
                int tag = differentInOther[i].getTag();
                differentInOtherMap.put(tag, differentInOther[i]);
                minTag = (minTag > tag) ? tag : minTag;
                maxTag = (maxTag < tag) ? tag : maxTag;
            }
            if (maxTag - minTag != Integer.MAX_VALUE)
            {
                diffReportBuffer.append("Field differences:").append(LINE_SEPARATOR);
                diffReportBuffer.append("Tag\t|\t").append(getVersionName())
                    .append("\t|\t").append(other.getVersionName()).append(LINE_SEPARATOR);
                // Walks every tag in the range. A tag with an entry on both sides is printed as
                // diff in both columns, and a tag on one side only as present and absent.
                for (int i = minTag; i <= maxTag; i++)
                {
                    Integer tag = Integer.valueOf(i);
                    ELTFieldVersionSpecificMetaData thisField = differentInThisMap.get(tag);
                    ELTFieldVersionSpecificMetaData otherField = differentInOtherMap.get(tag);
                    if (thisField != null || otherField != null)
                    {
                        if (thisField != null && otherField != null)
                        {
                            diffReportBuffer.append(tag).append("\t|\t").append("diff").append("\t|\t").append("diff").append(LINE_SEPARATOR);
                        }
                        else
                        {
                            String thisFieldPresense = (thisField != null) ? "present" : "absent";
                            String otherFieldPresense = (otherField != null) ? "present" : "absent";
                            diffReportBuffer.append(tag).append("\t|\t").append(thisFieldPresense).append("\t|\t").append(otherFieldPresense).append(LINE_SEPARATOR);
                        }
                    }
                    // else they are identical for this tag
                }
            }
            // else they are completely identical
            return;
        }
        // Reached only when the field arrays are equal, because the field branch returns; the
        // message types are compared from here on.
        int missingInOther = 0;
        for (Iterator i = messagesMetadata_.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            String msgType = (String) entry.getKey();
            ELTIndexedMessageMetaData otherMessageMetaData = other.messagesMetadata_.get(msgType);
            if (otherMessageMetaData == null)
            {
                diffReportBuffer.append(other.getVersionName()).append(" is missing message ").append(msgType).append(LINE_SEPARATOR);
                missingInOther++;
                continue;
            }
            ELTIndexedMessageMetaData ownMessageMetaData = (ELTIndexedMessageMetaData) entry.getValue();
            // Differences inside a message type that both versions have are appended by the
            // message metadata's own compareStructure.
            ownMessageMetaData.compareStructure(otherMessageMetaData, diffReportBuffer);
        }
        // Example: this version has types A, B and C, and the other has A, B and D; missingInOther
        // is 1, and 3 - 1 = 2 differs from 3, so the second pass runs and reports D.
        if (messagesMetadata_.size() - missingInOther == other.messagesMetadata_.size()) return;
        // This pass lists message types that only the other version has. It is skipped when every
        // message type of the other version was already matched above.
        for (Iterator i = other.messagesMetadata_.keySet().iterator(); i.hasNext(); )
        {
            String msgType = (String) i.next();
            if (!messagesMetadata_.containsKey(msgType))
            {
                diffReportBuffer.append(getVersionName()).append(" is missing message ").append(msgType).append(LINE_SEPARATOR);
            }
        }

    }

    protected void copyDataFrom(ELTIndexedProtocolVersion other)
    {
        // Takes over the other object's array and maps by reference, so both objects share them
        // afterwards; ID is final and keeps the value from this object's constructor.
        fieldMetadataIndex_ = other.fieldMetadataIndex_;
        messagesMetadata_ = other.messagesMetadata_;
        msgMetaDataIdToMetaData_ = other.msgMetaDataIdToMetaData_;
        versionName_ = other.versionName_;
        wireVersionName_ = other.wireVersionName_;
        asciiWireVersion_ = other.asciiWireVersion_;
    }

    private static ELTFieldVersionSpecificMetaData[] createFieldMetadtaIndex(
        ELTFieldVersionSpecificMetaData[] fieldMetadataList, int[] index)
    {
        // The array is one longer than the last value in the index list. Null metadata entries are
        // skipped, and tags beyond the index list or whose index falls outside the array are
        // dropped. Example: a field with tag 35 is stored at fieldMetadataIndex[index[35]], and
        // when two entries share a tag the later one wins.
        ELTFieldVersionSpecificMetaData[] fieldMetadataIndex =
            new ELTFieldVersionSpecificMetaData[index[index.length - 1] + 1];
        for (
            int metadataPos = 0, count = fieldMetadataList.length;
            metadataPos < count;
            metadataPos++)
        {
            ELTFieldVersionSpecificMetaData fieldMetadata =
                fieldMetadataList[metadataPos];
            if (fieldMetadata != null)
            {
                int tag = fieldMetadata.getTag();
                if (tag >= 0 && tag < index.length)
                {
                    int indx=index[tag];
                    if (indx >= 0 && indx < fieldMetadataIndex.length)
                    {
                        fieldMetadataIndex[indx]=fieldMetadata;
                    }
                }
            }
        }
        return fieldMetadataIndex;
    }

    private static void fillMessagesMetadataMaps(ELTIndexedMessageMetaData[] messagesMetadataList, HashMap msgTypeToMsgMetaData, IntToObjectHashMap msgMetaDataIdToMsgMetaData)
    {
        for (int i = 0, icount = messagesMetadataList.length; i < icount; i++)
        {
            ELTIndexedMessageMetaData msgMetaData = messagesMetadataList[i];
            // A repeated message type or ID overwrites the earlier entry in that map.
            msgTypeToMsgMetaData.put(msgMetaData.getMessageType(), msgMetaData);
            msgMetaDataIdToMsgMetaData.put(msgMetaData.ID, msgMetaData);
        }
    }


    /**
     * Writes one table row for each tag below the superset's getMaxTag whose index is positive, so
     * a tag at index 0 never appears; the type column shows absent when this version has no
     * metadata for the tag.
     */
    public static void dumpContent(Writer destination, ELTIndexedProtocolVersion protocolVersion)
    {
        UtilityFunctions.writeln(destination, "\n" + protocolVersion.getVersionName() + " protocol metadata");
        UtilityFunctions.writeln(destination, "Tag\t| AsciiValue\t| Index\t| TagInReverseIndex\t| type\t\t| isDataLength");
        for (int i = 0; i < ELTIndexedFieldsSuperSetMetaData.getInstance().getMaxTag(); i++)
        {
            int fieldIndex = protocolVersion.getFieldTagIndex(i);
            if (fieldIndex > 0)
            {
                UtilityFunctions.writeln(destination, "---\t| ----------\t| -----\t| -----------------\t| ----\t\t| ------------");
                UtilityFunctions.writeln(destination, "" + i + "\t| " +
                               new String(protocolVersion.getFieldAsciiPresentationByTag(i)) + "\t\t| " +
                               fieldIndex + "\t| " +
                               protocolVersion.getFieldTag(fieldIndex) + "\t\t\t| " +
                               (protocolVersion.getFieldMetadataByTag(i) == null ? "absent" :
                                   ELTField.convertTypeToString(protocolVersion.getFieldMetadataByTag(i).getType())) + "\t\t| " +
                               protocolVersion.isItDataLengthFieldByTag(i));
            }
        }
    }
}

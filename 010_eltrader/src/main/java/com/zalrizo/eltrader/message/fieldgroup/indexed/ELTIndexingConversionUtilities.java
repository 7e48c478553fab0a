/*
 * Builds the indexed form of a protocol version from its field and message metadata.
 * createProtocolVersion makes sure the shared superset field index is set up, then builds the
 * ELTIndexedProtocolVersion from this version's fields. It then hands the version the message
 * metadatas produced by createMessageMetadatas. For each message type, the header, body and
 * trailer tags are joined, and their required-field properties, default values and unencrypted
 * tags are computed. parseSubgroupMetadatas then walks the repeating groups recursively, attaching
 * one ELTIndexedFieldGroupMetaData per group under its parent.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Utilities for creation of ELTIndexed... structures.
 */
public final class ELTIndexingConversionUtilities {

    ///////////////////////////////////////////////////////////////////////////
    // Static Methods.
    ///////////////////////////////////////////////////////////////////////////
    /**
        * Creates protocol version object, with all the message types, field groups etc.
        *
        * @param protocolVersionName The name of the protocol version.
        * @param wireProtocolVersionName The name of the protocol version as it should be sent over the wire.
        * @param superSetFieldsMetadata The superset of all fields.
        * @param fieldsMetadata The fields supported in this protocol version.
        * @param messagesMetadata The meta data for all the messages.
        *
        * @return Protocol version object.
        */
    public static ELTIndexedProtocolVersion createProtocolVersion(
        String protocolVersionName,
        String wireProtocolVersionName,
        IFieldsMetaData superSetFieldsMetadata,
        IFieldsMetaData fieldsMetadata,
        ELTAllMessagesMetaData messagesMetadata
    ) {
        // Only the first call initializes the superset index. On later calls
        // superSetFieldsMetadata is not used for it, though it is still passed on for
        // default-value lookups.
        if (!ELTIndexedFieldsSuperSetMetaData.isInitialzied()) {
            ELTIndexedFieldsSuperSetMetaData.intialize(superSetFieldsMetadata);
        }

        // The timing covers the whole build, including every message and subgroup metadata, and is
        // logged in milliseconds.
        ELTSystem.getLogFacility().info().write("Indexing " + protocolVersionName + " ...");
        long startedAt = System.currentTimeMillis();

            // The version is built from this version's own field metadata. The version object has
            // to exist before the message metadatas, which take it as an argument.
            ELTIndexedProtocolVersion retVal = new ELTIndexedProtocolVersion(
                protocolVersionName,
                wireProtocolVersionName, 
                convertToVersionSpecific(fieldsMetadata.getAllFieldMetaDatas())
            );

            //Must be done after protocol version is created (since we pass 
            //it to message metadatas).
            retVal.completeConstruction(
                createMessageMetadatas(retVal, superSetFieldsMetadata, fieldsMetadata, messagesMetadata)
            );
        long endedAt = System.currentTimeMillis();
        ELTSystem.getLogFacility().info().write("Indexing " + protocolVersionName + " done in " + (endedAt - startedAt) + " ms.");

        return retVal;
    } //End of method createProtocolVersion.

    /**
     * Produces one indexed message metadata per message type, in the order the message type
     * iterator yields them. Ids are assigned from zero in that same order: the first type gets 0,
     * the next 1, and so on. The returned array has one entry per iterated type.
     */
    static ELTIndexedMessageMetaData[] createMessageMetadatas(
        ELTIndexedProtocolVersion protocolVersion,
        IFieldsMetaData superSetFieldsMetadata,
        IFieldsMetaData fieldsMetadata,
        ELTAllMessagesMetaData messagesMetadata
    ) {
        
        ArrayList rtMessageMetadatas = new ArrayList(100);
        Iterator messageTypeIt = messagesMetadata.getMessageTypeIterator();
        // Scratch holder whose three slots are overwritten for every message type. Only the arrays
        // stored in it are passed on.
        Object[] allRequiredFieldsProperties = new Object[3];
        int msgMetaDataId = 0;
        while (messageTypeIt.hasNext()) {
            String msgType = (String)messageTypeIt.next();
            ELTMessageMetaData messageMetadata = messagesMetadata.getMessageMetaData(msgType);
            ELTMessageMetaData headerMetadata = messageMetadata.getHeaderMetaData();
            ELTMessageMetaData trailerMetadata = messageMetadata.getTrailerMetaData();

            // Each part's tag list is its group-0 fields joined with its user-defined fields, as
            // built by getMainGroupTagsList.
            int[] headerFieldTags = getMainGroupTagsList(headerMetadata);
            int[] bodyFieldTags = getMainGroupTagsList(messageMetadata);
            int[] trailerFieldTags = getMainGroupTagsList(trailerMetadata);

            //Unite all lists of all tags in message into a single list.
            int[] allFieldTags = UtilityFunctions.uniteArrays(
                headerFieldTags,
                UtilityFunctions.uniteArrays(
                    bodyFieldTags,
                    trailerFieldTags
                )
            );

            // Each call returns tags, flags and conditions as three arrays. Slots 0, 1 and 2 of
            // the three results are joined slot by slot below, in header, body, trailer order.
            Object[] headerRequiredFieldsProperties = getRequiredFieldsProperties(headerFieldTags, headerMetadata);
            Object[] bodyRequiredFieldsProperties = getRequiredFieldsProperties(bodyFieldTags, messageMetadata);
            Object[] trailerRequiredFieldsProperties = getRequiredFieldsProperties(trailerFieldTags, trailerMetadata);

            allRequiredFieldsProperties[0] = 
                UtilityFunctions.uniteArrays(
                    (int[])headerRequiredFieldsProperties[0],
                    UtilityFunctions.uniteArrays(
                        (int[])bodyRequiredFieldsProperties[0],
                        (int[])trailerRequiredFieldsProperties[0]
                    )
                );
            allRequiredFieldsProperties[1] = UtilityFunctions.uniteArrays(
                    (int[])headerRequiredFieldsProperties[1],
                    UtilityFunctions.uniteArrays(
                        (int[])bodyRequiredFieldsProperties[1],
                        (int[])trailerRequiredFieldsProperties[1]
                    )
                );
            allRequiredFieldsProperties[2] = UtilityFunctions.uniteArrays(
                    (BoolExpr[])headerRequiredFieldsProperties[2],
                    UtilityFunctions.uniteArrays(
                        (BoolExpr[])bodyRequiredFieldsProperties[2],
                        (BoolExpr[])trailerRequiredFieldsProperties[2]
                    )
                );

            //Create indexed message metadata.
            ELTIndexedMessageMetaData newMessageMetadata = new ELTIndexedMessageMetaData(
                protocolVersion, 
                msgMetaDataId ++,
                msgType,
                allFieldTags, 
                getDefaultValues(allFieldTags, superSetFieldsMetadata, fieldsMetadata, messageMetadata), 
                (int[])bodyRequiredFieldsProperties[0],
                (int[])allRequiredFieldsProperties[0], //Required by header, body and trailer.
                (int[])allRequiredFieldsProperties[1], 
                (BoolExpr[])allRequiredFieldsProperties[2],
                getUnencriptedTagList(allFieldTags, messageMetadata)
            );

            // The metadata is stored before its subgroups are parsed. The parse calls attach
            // groups to this same object, so the stored entry gains them too.
            rtMessageMetadatas.add(newMessageMetadata);

            //Create subgroup metadata for each message group.
                parseSubgroupMetadatas(
                    newMessageMetadata, 
                    0, 
                    superSetFieldsMetadata, 
                    fieldsMetadata, 
                    messageMetadata.getHeaderMetaData()
                );
                // Like the header call above, each part starts at tag 0, its main group. All three
                // parts attach their groups directly under the message metadata, in header, body,
                // trailer order.
                parseSubgroupMetadatas(
                    newMessageMetadata, 
                    0, 
                    superSetFieldsMetadata, 
                    fieldsMetadata, 
                    messageMetadata
                );
                parseSubgroupMetadatas(
                    newMessageMetadata, 
                    0, 
                    superSetFieldsMetadata, 
                    fieldsMetadata, 
                    messageMetadata.getTrailerMetaData()
                );
        }

        // Passing a presized ELTIndexedMessageMetaData array to toArray makes the result of that
        // type, so the cast succeeds.
        ELTIndexedMessageMetaData[] retVal = new ELTIndexedMessageMetaData[rtMessageMetadatas.size()];
        return (ELTIndexedMessageMetaData[])rtMessageMetadatas.toArray(retVal);
    } //End of method createMessageMetadatas.

    /**
     * Depth-first walk of the repeating groups below superGroupTag, where 0 means the part's main
     * group. For each member tag that is a num-of-groups field, a subgroup is built from that
     * tag's own fields and attached to superGroup. That subgroup is then searched the same way,
     * with its tag as the new superGroupTag. The walk stops at a group when containsGroups is
     * false for it or none of its members is a num-of-groups field.
     */
    static void parseSubgroupMetadatas(
        ELTIndexedFieldGroupMetaData superGroup,
        int superGroupTag,
        IFieldsMetaData superSetFieldsMetadata,
        IFieldsMetaData fieldsMetadata,
        ELTMessageMetaData  messageMetadata
    ) {
        ELTFieldGroupMetaData fgMetadata = messageMetadata.getFieldGroupMetadata();

        if (fgMetadata.containsGroups(superGroupTag)) {
            int[] superGroupTags = fgMetadata.getGroupFields(superGroupTag);
            int icount = superGroupTags.length;

            for (int i = 0; i < icount; i++) {
                //Check if it is repeating field.
                if (fgMetadata.isNumOfGroupsField(superGroupTags[i])){
                    //Found new subgroup, or supergroup for more inner groups.
                    int[] subGroupTags = fgMetadata.getGroupFields(superGroupTags[i]);

                    // Required properties, defaults and unencrypted tags are computed from the
                    // subgroup's own tag list, not from the parent's.
                    Object[] requiredFieldsProperties = 
                        getRequiredFieldsProperties(subGroupTags, messageMetadata);

                    //Create new group and attach it to super group.
                    ELTIndexedFieldGroupMetaData newSubgroup = new ELTIndexedFieldGroupMetaData(
                        superGroupTags[i], 
                        superGroup, 
                        subGroupTags, 
                        getDefaultValues(subGroupTags, superSetFieldsMetadata, fieldsMetadata, messageMetadata), 
                        (int[])requiredFieldsProperties[0], 
                        (int[])requiredFieldsProperties[1], 
                        (BoolExpr[])requiredFieldsProperties[2],
                        getUnencriptedTagList(subGroupTags, messageMetadata)
                    );
                    // The subgroup is attached before recursing, so inner groups are added to a
                    // subgroup that is already linked to its parent.
                    superGroup.addSubgroupMetadata(newSubgroup);

                    //Recursion call, in order to attach more inner groups.
                    parseSubgroupMetadatas(
                        newSubgroup, 
                        superGroupTags[i], 
                        superSetFieldsMetadata, 
                        fieldsMetadata, 
                        messageMetadata
                        );
                }
            }
        }
    } //End of method parseSubgroupMetadatas.

    /**
     * Copies the metadata into a typed array. System.arraycopy throws ArrayStoreException if any
     * element is not an ELTFieldVersionSpecificMetaData. An empty input gives an empty array.
     */
    static ELTFieldVersionSpecificMetaData[] convertToVersionSpecific(
        IFieldMetaData[] fieldMetadatas
    ) {
        ELTFieldVersionSpecificMetaData[] retVal = new ELTFieldVersionSpecificMetaData[fieldMetadatas.length];
        System.arraycopy(fieldMetadatas, 0, retVal, 0, retVal.length);
        return retVal;
    }

    /**
     * Group tag 0 holds a part's top-level fields; the user-defined fields are joined to them.
     */
    static int[] getMainGroupTagsList(ELTMessageMetaData messageMetadata) {
        int[] groupFields = messageMetadata.getFieldGroupMetadata().getGroupFields(0);
        int[] userDefinedFields = messageMetadata.getUserDefinedMessageFields();
        return UtilityFunctions.uniteArrays(groupFields, userDefinedFields);
    }

    /**
     * Returns a description of required fields properties.
     *
     * @param tagList The tags to check.
     * @param origin The message metadata, the source where tags taken from.
     *
     * @return Array of three primitive arrays:</br>
     * int[0] = required fields tags.</br>
     * int[1] = required fields flags.</br>
     * BoolExpr[2] = required fields conditions (for fields with required flag 2).
     */
    static Object[] getRequiredFieldsProperties(
        int[] tagList,
        ELTMessageMetaData origin
    ) {
        // The three returned arrays follow the order of the map's key iterator, not the order of
        // tagList.
        IntToIntHashMap requiredTagToRquiredFlag = new IntToIntHashMap(tagList.length);

        // Field types come from the system's current protocol fields, not from origin or any
        // argument.
        FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();

        for (int tagPos = 0; tagPos < tagList.length; tagPos ++) {
            int requiredFlag = origin.getFieldRequiredFlag(tagList[tagPos]);
            int tag = tagList[tagPos];
            int type = fieldsMetaData.getFieldMetaData(tag).getType();

            // A tag is kept only when all of these hold: its flag is non-zero, it is neither 9 nor
            // 10, and its type is neither Value.typeRawDataLen nor Value.typeLength. For example,
            // tag 35 with flag 1 and some other type is kept, while tag 10 with flag 1 is dropped.
            if (0 != requiredFlag
                && tag != 9
                && tag != 10
                && type != Value.typeRawDataLen 
                && type != Value.typeLength 
                ) {
                requiredTagToRquiredFlag.put(tag, requiredFlag);
            }
        }

        int[] requiredFieldTagsList = new int[requiredTagToRquiredFlag.size()];
        int[] requiredFieldFlagsList = new int[requiredTagToRquiredFlag.size()];
        // conditions stays null at every position whose flag is not 2.
        BoolExpr[] conditions = new BoolExpr[requiredTagToRquiredFlag.size()] ;
        Arrays.fill(conditions, null);
        IIntIterator it = requiredTagToRquiredFlag.intKeyIterator();

        // for each tag, set the required list of tags and required fields list. 
        int i = 0;
        while (it.hasNext()) {
            requiredFieldTagsList[i] = it.next();
            requiredFieldFlagsList[i] = requiredTagToRquiredFlag.get(requiredFieldTagsList[i]);

            // The condition for a flag-2 field comes from origin's field group metadata, looked up
            // by the tag.
            if (2 == requiredFieldFlagsList[i]) {
                conditions[i] = origin.getFieldGroupMetadata().getCondition(requiredFieldTagsList[i]);
            }

            i++;
        } // end of while

        return new Object[] {requiredFieldTagsList, requiredFieldFlagsList, conditions};
    } // end of method getRequiredFieldsProperties.

    /**
     * Returns one value per tag, in the order of tags. Each field's metadata is looked up in
     * fieldsMetadata first, and in superSetFieldsMetadata when this version lacks the tag. The
     * value pairs origin's default string for that field name with the field's type. When origin
     * or its field group metadata is null, every slot stays null.
     */
    static ELTValue[] getDefaultValues(
        int[] tags, 
        IFieldsMetaData superSetFieldsMetadata,
        IFieldsMetaData fieldsMetadata, 
        ELTMessageMetaData origin
    ) {
        ELTValue[] retVal = new ELTValue[tags.length];
        Arrays.fill(retVal, null);

        ELTFieldGroupMetaData fgMetadata;
        if (null != origin && null != (fgMetadata = origin.getFieldGroupMetadata())) {
            int icount = tags.length;
            
            for (int i = 0; i < icount; i++){
                AbstractFieldMetaData fieldMetadata = 
                    (AbstractFieldMetaData)fieldsMetadata.getFieldMetaDataByTag(tags[i]);

                if (null == fieldMetadata) {
                    fieldMetadata = (AbstractFieldMetaData)superSetFieldsMetadata.getFieldMetaDataByTag(tags[i]);
                }

                retVal[i] = new ELTValue(
                    fgMetadata.getDefaultFieldStringValue(fieldMetadata.getName()),
                    fieldMetadata.getType()
                );                
            }
        }

        return retVal;
    } // end of method getDefaultValues.

    /**
     * Returns list of unencrypted fields.
     *
     * @param tags The tags to filter.
     * @param origin The containing message.
     *
     * @return The given tags that are unencrypted in the whole message.
     */
    static int[] getUnencriptedTagList(int[] tags, ELTMessageMetaData origin) {
        // With no whole-message unencrypted fields, the result is an empty array.
        int[] retVal = null;
        int[][] wholeMessageUnencryptedFields = origin.getWholeMessageUnencryptedFields();
        if(null == wholeMessageUnencryptedFields) {
            retVal = new int[0];
        }
        else {
        // The four lists are joined, then sorted so that Arrays.binarySearch can test membership.
        int[] allUnencriptedFields = UtilityFunctions.uniteArrays(
            wholeMessageUnencryptedFields[0],
            UtilityFunctions.uniteArrays(
                wholeMessageUnencryptedFields[1],
                UtilityFunctions.uniteArrays(
                    wholeMessageUnencryptedFields[2],
                    wholeMessageUnencryptedFields[3]
                )
            )
        );
        Arrays.sort(allUnencriptedFields);

        // Two passes: the first marks and counts the matches so the result can be sized exactly,
        // and the second copies them in the order of tags. For example, tags {5, 3, 8} with
        // unencrypted {3, 8} gives {3, 8}.
        boolean[] index = new boolean[tags.length];
        Arrays.fill(index, false);
        int count = 0;
        int icount = tags.length;
        for (int i = 0; i < icount; i++) {
            // The assignment stores whether tags[i] was found into index[i], and the if counts the
            // match, in one step.
            if (true == (index[i] = (Arrays.binarySearch(allUnencriptedFields, tags[i]) >= 0))) {
                count ++;
            }
        }

        retVal = new int[count];
        int tagCount = tags.length;
        for (int i = 0, j = 0; i < tagCount; i++) {
            if (index[i]) {
                retVal[j ++] = tags[i];
            }
        }
        }

        return retVal;
    } // end of method getUnencriptedTagList.

    ///////////////////////////////////////////////////////////////////////////
    // Construction.
    ///////////////////////////////////////////////////////////////////////////
    /** Disable construction. */
    private ELTIndexingConversionUtilities() {;}

} //End of class ELTIndexingConversionUtilities.

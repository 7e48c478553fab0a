package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

import java.util.Arrays;

/**
 * Singleton object that contains all the metadata about all fields that ELTrader
 * supports.
 */
final class ELTIndexedFieldsSuperSetMetaData
{
    /*==================================================================
     * Public interface.
     *==================================================================
     */

    /**
     * Will initialize this singleton.
     *
     * @param superSetFieldsMetadata fields metadata for superset field group.
     *
     */
    public synchronized static void intialize(IFieldsMetaData superSetFieldsMetadata)
    {
        // A second call returns at once and keeps the first instance, so any different metadata
        // passed later is ignored.
        if (isInitialzied()) {
            return;
        }

        ELTSystem.getLogFacility().info().write("Indexing FieldsSuperSet ...");
        long startedAt = System.currentTimeMillis();
        // Instance_ is assigned only after the constructor has built all five arrays, so
        // isInitialzied() stays false while indexing is in progress.
        Instance_ = new ELTIndexedFieldsSuperSetMetaData(superSetFieldsMetadata);
        long endedAt = System.currentTimeMillis();

        ELTSystem.getLogFacility().info().write("Indexing FieldsSuperSet done in " + (endedAt - startedAt) + " ms.");
    }

    public static void uninitialize()
    {
        if (isInitialzied()) {
            // After this, getInstance() returns null until intialize() is called again.
            Instance_ = null;
        }
    }

    /**
     * Check if this singleton was already initialized.
     *
     * @return true if singleton already initialized.
     */
    public static boolean isInitialzied()
    {
        return (null != Instance_);
    }

    /**
     * Get reference to singleton.
     *
     * @return reference to this singleton.
     */
    public static ELTIndexedFieldsSuperSetMetaData getInstance()
    {
        return Instance_;
    }

    /*==================================================================
     * Deeper public access implementation.
     * Warning! These functions should not be used outside of the
     * indexed fields package.
     *==================================================================
     */

    /**
     * @return field indexes list.
     */
    public int[] getFieldIndexList()
    {
        return fieldIndexesList_;
    }

    /**
     * @return reverse field indexes list.
     */
    public int[] getReverseFieldIndexesList()
    {
        return reverseFieldIndexesList_;
    }

    public boolean isItDataLengthFieldByTag(int fieldTag)
    {
        // Tag 0 and tags at or beyond the array length return false instead of throwing.
        if (fieldTag > 0 && fieldTag < fieldIndexesList_.length) {
            return dataLengthFieldIndex_[fieldIndexesList_[fieldTag]];
        }
        return false;
    }

    public boolean isItDataLengthFieldByIndex(int fieldIndex)
    {
        // Unlike the by-tag lookups, index 0 is accepted here. Element zero is never set, so it
        // reads false.
        if (fieldIndex >= 0 && fieldIndex < dataLengthFieldIndex_.length) {
            return dataLengthFieldIndex_[fieldIndex];
        }
        return false;
    }

    public boolean isItDataFieldByTag(int fieldTag)
    {
        if (fieldTag > 0 && fieldTag < fieldIndexesList_.length) {
            return dataFieldIndex_[fieldIndexesList_[fieldTag]];
        }
        return false;
    }

    public boolean isItDataFieldByIndex(int fieldIndex)
    {
        if (fieldIndex >= 0 && fieldIndex < dataFieldIndex_.length) {
            return dataFieldIndex_[fieldIndex];
        }
        return false;
    }

    /**
     * Maps a length tag to its data tag: 93 maps to 89, any other tag to the next one (for example
     * 95 gives 96). The argument is not checked to be a length field.
     */
    public int getDataTag(int dataLengthTag)
    {
        int retVal = 0;
        if (dataLengthTag == 93) {
            retVal = 89;
        } else {
            retVal = dataLengthTag + 1;
        }
        return retVal;
    }

    /**
     * Inverse of getDataTag: 89 maps to 93, any other tag to the previous one (for example 96
     * gives 95). Tag 1 gives 0.
     */
    public int getDataLengthTag(int dataTag)
    {
        int retVal = 0;
        if (dataTag == 89) {
            retVal = 93;
        } else {
            retVal = dataTag - 1;
        }
        return retVal;
    }

    /**
     * @param fixFieldTag FIX field tag.
     * @return index in field indexes list, or -1 if such tag does not exist.
     */
    public int getFieldTagIndex(int fixFieldTag)
    {
        if (fixFieldTag > 0 && fixFieldTag < fieldIndexesList_.length) {
            return fieldIndexesList_[fixFieldTag];
        }
        // Returned for tag 0, negative tags and tags above getMaxTag().
        return -1; // This value should not be used as an index.
    }

    /**
     * @return Maximum field tag value.
     */
    public int getMaxTag()
    {
        // The array is one longer than the highest tag so that the tag itself is a valid position.
        // A length of 1001 gives a maximum tag of 1000.
        return fieldIndexesList_.length - 1; // The first element never counts.
    }

    /**
     * Get field tag by index.
     *
     * @param fieldIndex field index.
     * @return FIX field tag.
     */
    public int getFieldTag(int fieldIndex)
    {
        // No range check. An index outside the reverse list throws ArrayIndexOutOfBoundsException.
        return reverseFieldIndexesList_[fieldIndex];
    }

    /**
     * Retrieve ASCII presentation for the specified field.
     *
     * @param fieldTag FIX field tag.
     * @return Buffer, that contains ASCII presentation of field.
     *    NOTE: This buffer should never be modified.
     */
    public byte[] getFieldAsciiPresentationByTag(int fieldTag)
    {
        // Unlike the isItXxxByTag lookups, the tag is not range-checked here. A tag above
        // getMaxTag() throws.
        return asciiTags_[fieldIndexesList_[fieldTag]];
    }

    /**
     * Retrieve ASCII presentation for the specified field.
     *
     * @param fieldIndex field index.
     * @return Buffer, that contains ASCII presentation of field.
     *    NOTE: This buffer should never be modified.
     */
    public byte[] getFieldAsciiPresentationByIndex(int fieldIndex)
    {
        return asciiTags_[fieldIndex];
    }

    /*==================================================================
     * Utility functions.
     *==================================================================
     */

    /**
     * Create array to keep an index of ASCII presentations of all
     * fields that supported by ELTrader system.
     *
     * @param reverseIndex field tags, indexed by field index.
     * @return array, indexed by field index that contains ASCII presentation
     *    of the corresponding field.
     */
    private static byte[][] createASCIITags(int[] reverseIndex)
    {
        // Note: element zero is never filled
        // because field index would never have zero value.
        byte[][] asciiTags = new byte[reverseIndex.length + 1][];

        // Only indexes 1 to length-1 of reverseIndex are filled, so element zero and the extra
        // last element of asciiTags stay null.
        int icount = reverseIndex.length;
        for (int i = 1; i < icount; ++i) {
            int tag = reverseIndex[i];
            asciiTags[i] = ELTAsciiUtilityFunctions.asciiDecimalToBytes(tag);
        }

        return asciiTags;
    }

    private static boolean[] createDataLengthFieldIndex(
        IFieldsMetaData superSetFieldsMetadata,
        int[] reverseFieldIndexesList)
    {
        boolean[] dataLengthFieldIndex = new boolean[reverseFieldIndexesList.length];
        Arrays.fill(dataLengthFieldIndex, false);

        int lastIndex = reverseFieldIndexesList.length - 1;
        for (int fieldIndex = 1; fieldIndex <= lastIndex; ++fieldIndex) {
            ELTFieldMetaData fieldMetadata =
                (ELTFieldMetaData) superSetFieldsMetadata.
                    getFieldMetaDataByTag(reverseFieldIndexesList[fieldIndex]);
            // Tag 9 is never flagged, whatever its type. Tags without metadata also stay false.
            if (null != fieldMetadata && 9 != fieldMetadata.getTag()) { // If it is not BodyLength tag metadata.
                // Types 4 and 27 both mark a field as a length field. getDataTag/getDataLengthTag
                // rely on this flag to pair it with its data field.
                dataLengthFieldIndex[fieldIndex] = (Value.typeRawDataLen == fieldMetadata.getType() || Value.typeLength == fieldMetadata.getType());
            }
        }

        return dataLengthFieldIndex;
    }

    private static boolean[] createDataFieldIndex(
        IFieldsMetaData superSetFieldsMetadata,
        int[] reverseFieldIndexesList)
    {
        boolean[] dataFieldIndex = new boolean[reverseFieldIndexesList.length];
        Arrays.fill(dataFieldIndex, false);

        int lastIndex = reverseFieldIndexesList.length - 1;
        for (int fieldIndex = 1; fieldIndex <= lastIndex; ++fieldIndex) {
            ELTFieldMetaData fieldMetadata =
                (ELTFieldMetaData) superSetFieldsMetadata.
                    getFieldMetaDataByTag(reverseFieldIndexesList[fieldIndex]);
            if (null != fieldMetadata) {
                // Type 5 marks a data field. The formatter uses this flag to decide whether to
                // emit a length field before the value.
                dataFieldIndex[fieldIndex] = (Value.typeRawData == fieldMetadata.getType());
            }
        }

        return dataFieldIndex;
    }

    /*==================================================================
     * Constructors/Destructor.
     *==================================================================
     */

    /**
     * Builds all indexes for the superset of fields.
     *
     * @param superSetFieldsMetadata fields metadata for superset field group.
     */
    private ELTIndexedFieldsSuperSetMetaData(IFieldsMetaData superSetFieldsMetadata)
    {
        // Order matters: the reverse list is derived from the primary list, and the last three
        // arrays are indexed by field index through the reverse list.
        fieldIndexesList_ = ELTIndexingUtilityFunctions.createPrimaryIndexesList(superSetFieldsMetadata.getFieldTags());
        reverseFieldIndexesList_ = ELTIndexingUtilityFunctions.createReverseIndexesList(fieldIndexesList_);
        asciiTags_ = createASCIITags(reverseFieldIndexesList_);
        dataLengthFieldIndex_ = createDataLengthFieldIndex(superSetFieldsMetadata, reverseFieldIndexesList_);
        dataFieldIndex_ = createDataFieldIndex(superSetFieldsMetadata, reverseFieldIndexesList_);
    }

    /**
     * Pointer to singleton.
     */
    private static ELTIndexedFieldsSuperSetMetaData Instance_ = null;

    /*==================================================================
     * Data members.
     *==================================================================
     */

    /**
     * An index for field tags to index in reverseFieldIndexesList_ below.
     */
    private int[] fieldIndexesList_;
    /**
     * Reverse index - for indexes in fieldIndexesList_ contains
     * corresponding field tags.
     */
    private int[] reverseFieldIndexesList_;
    /**
     * ASCII FIX tag presentations.
     */
    private byte[][] asciiTags_;
    /**
     * DataLength field indexes.
     */
    private boolean[] dataLengthFieldIndex_;
    /**
     * Data field indexes.
     */
    private boolean[] dataFieldIndex_;
}

package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTBadMessageFormatException;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTMessageFormatConverter;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FIXML implementation of message format converter interface for FIX
 *
 */
public class FixmlFormatConverter implements IELTMessageFormatConverter {


    /** Internal FIX tags */
    protected static int[] InternalTags_ = null;

    /** Header tags */
    protected int[] headerTags_ = null;

    /** Trailer tags */
    protected int[] trailerTags_ = null;

    /** Stores FIXML structures for each message type */
    protected Map structuresTable_ = null;

    /** Table for message element names to FIX messages types mappings */
    protected Map messageNamesTable_ = null;

    /** Table for group names to corresponding FIX tags mappings */
    protected Map groupNamesTable_ = null;


    /** Table for MV XML element names to FIX tags mappings. */
    protected Map mvElementsTable_ = null;

    /** Fixml header data */
    protected FixmlStructuresTable headerTable_ = null;

    /** Parses FIXML groups info & returns built map reference */
    protected FixmlGroupsDataParser extraInfoParser_ = null;

    /** Map for builders to use for different messages */
    private Map fixBuildersPool_ = new HashMap();

    /** Map for builders to use for different messages */
    private Map fixmlBuildersPool_ = new HashMap();

    /** Protocol version used for all messages managed by this converter */
    private String protocolVersion_ = "FIX.4.1";


    /** Default constructor for converter */
    public FixmlFormatConverter() throws XMLBadDataException {
        this("FIX.4.1");
    }

    /** 
     * Constructor for converter to use specific protocol version 
     */
    public FixmlFormatConverter(String protocolVer) throws XMLBadDataException {
        this(null, protocolVer);
    }

     /** 
     * Constructor for converter to use specific FIXML DTD data
     * with the default protocol version
     */
   public FixmlFormatConverter(XMLDtdData constructData) throws XMLBadDataException {
        this(constructData, "FIX.4.1");
    }

      /** 
     * Constructor for converter to use specific protocol version
     * and FIXML DTD data; if the data is <code>null</code>, it is
     * obtained from ELTSystem.getFixmlData
     */
   private FixmlFormatConverter(XMLDtdData constructData, String protocolVer) throws XMLBadDataException {
        // Set first, because the DTD lookup below and getHeaderFields both read protocolVersion_.
        protocolVersion_ = protocolVer;

        // A null argument means the DTD data is fetched from ELTSystem for this protocol version.
        if (constructData == null) {
            constructData = ELTSystem.getFixmlData(protocolVersion_);
        }

        // Initialize extra fixml info parser to build levels info for groups
        String groupsInfoResource = constructData.getAttributeStringValue("fixmlExtraInfoResource");
        // The extra-info parser must run before initializeInternalTags, which reads it, and before
        // createStructureTable, which takes groupNamesTable_.
        extraInfoParser_ = new FixmlGroupsDataParser(new XMLData(groupsInfoResource));
        groupNamesTable_ = extraInfoParser_.getGroupsDataMap();
        mvElementsTable_ = extraInfoParser_.getMVElementsMap();
        // InternalTags_ is static, so only the first converter built fills it; later converters
        // reuse that array even when their DTD data differs.
        initializeInternalTags();
        headerTags_ = getHeaderFields(true, protocolVersion_);
        trailerTags_ = getHeaderFields(false, protocolVersion_);

        // Create structures table for all messages
        createStructureTable(constructData.getDtd());
    }


    //***************************************************************************
    //				Interface's implementation
    //***************************************************************************
    /**
     * Converts passed message into FIXML format. IMPORTANT: existing
     * message field group should not by modified, because it may be source for
     * different formats in future. So use approach similar to copy-on-write.
     * The only tag that is left intact in resulted message is message type tag
     * 35. Tag 8 is copied to resulted messages as well.
     * @param fixFieldGroup Message to convert
     * @return FIXML message
     * @throws ELTBadMessageFormatException If the message isn't in supported
     * format
     */
    public ELTFieldGroup convertFromFix(ELTFieldGroup fixFieldGroup)
            throws ELTBadMessageFormatException {

        if (fixFieldGroup == null) {
            throw new ELTBadMessageFormatException("Convertion error: Message is null", 4);
        }

        // First look whether it's already in FIXML
        if (isInSupportedFormat(fixFieldGroup)) {
            // A group already in FIXML is returned as the same object, not a copy.
            return fixFieldGroup;
        }

        ELTValue msgTagValue = FixmlDataBuilder.getTagValue(fixFieldGroup, 35);
        // Tag 35 missing or null gives error code 2; an unknown type gives code 5.
        if (msgTagValue != null && !msgTagValue.isNull()) {
            String msgString = msgTagValue.stringValue();
            // Checked before any builder is made, so the pools only ever hold builders for known
            // message types.
            if (!structuresTable_.containsKey(msgString)) {
                StringBuffer msgBuf = new StringBuffer();
                msgBuf.append("Cannot convert message because of unknown message type: ");
                msgBuf.append(msgString);
                throw new ELTBadMessageFormatException(msgBuf.toString(), 5);
            }

            // One builder per message type is created on first use and reused for every later
            // message of that type.
            FixmlDataBuilder builder = (FixmlDataBuilder) fixmlBuildersPool_.get(msgString);
            if (builder == null) {
                builder = createFixmlBuilder();
                builder.resetMessageType(msgString);
                fixmlBuildersPool_.put(msgString, builder);
            }
            XMLData xml = builder.buildFixmlData(fixFieldGroup);

            // Now create resulted field group
            ELTFieldGroup resultGroup = new ELTFieldGroup(fixFieldGroup.getGroupTag());

            // Copy header & trailer & internal fields
            copyFieldsFromArray(headerTags_, fixFieldGroup, resultGroup);
            copyFieldsFromArray(trailerTags_, fixFieldGroup, resultGroup);
            copyFieldsFromArray(InternalTags_, fixFieldGroup, resultGroup);
            // The FIXML text goes in as raw data. Tag 16536 is set to "FIXML" on every converted
            // group.
            resultGroup.setRawDataFieldValue(213, xml.toString());
            resultGroup.setFieldValue(16536, "FIXML");

            return resultGroup;
        } else {
            throw new ELTBadMessageFormatException(
                    "Cannot convert this message into FIXML, because it doesn't contain field with tag 35",
                    2);
        }
    }

    public ELTMessage convertFromFix(ELTMessage fixMessage) throws ELTBadMessageFormatException {
        if (fixMessage == null) {
            throw new ELTBadMessageFormatException("Convertion error: Message is null", 4);
        }

        // FIX.4.4 throws UnsupportedOperationException rather than ELTBadMessageFormatException,
        // so callers catching only the latter will not catch it.
        if ("FIX.4.4".equals(fixMessage.protocolVersion())) {
            throw new UnsupportedOperationException("FIXML 4.4 is not supported yet");
        }

        return ELTMessage.valueOf(convertFromFix(fixMessage.getFields()));
    }


    /**
     * Converts passed FIXML message into FIX format. IMPORTANT: existing
     * message field group should not by modified, because it may be source for
     * different formats in future. So use approach similar to copy-on-write.
     * Tag 8 is copied to resulted messages as well.
     * @param fixmlFieldGroup Message to convert
     * @return FIX message
     * @throws ELTBadMessageFormatException If the message isn't in supported
     * format
     */
    public ELTFieldGroup convertToFix(ELTFieldGroup fixmlFieldGroup)
            throws ELTBadMessageFormatException {

        if (fixmlFieldGroup == null) {
            throw new ELTBadMessageFormatException("Convertion error: Message is null", 4);
        }

        if (!isInSupportedFormat(fixmlFieldGroup)) {
            throw new ELTBadMessageFormatException("Passed Message is not in FIXML format", 4);
        }

        ELTValue val = fixmlFieldGroup.getFieldValueIfSet(213);
        // Relies on tag 213 being set whenever isInSupportedFormat accepts the group.
        XMLData xml = XMLData.valueOf(val.stringValue());
        // get message type, if possible
        String msgType = FixDataBuilder.getMessageType(xml, messageNamesTable_);

        // A null type gives error code 4, and an unknown type gives code 5.
        if (msgType == null) {
            throw new ELTBadMessageFormatException("Passed message doesn't contain message's name", 4);
        }

        if (!structuresTable_.containsKey(msgType)) {
            StringBuffer msgBuf = new StringBuffer();
            msgBuf.append("Cannot convert message because of unknown message type: ");
            msgBuf.append(msgType);
            throw new ELTBadMessageFormatException(msgBuf.toString(), 5);
        }

        //  finally builds fix group
        FixDataBuilder fixBuilder = (FixDataBuilder) fixBuildersPool_.get(msgType);
        if (fixBuilder == null) {
            fixBuilder = createFixBuilder();
            fixBuilder.resetMessageType(msgType);
            fixBuildersPool_.put(msgType, fixBuilder);
        }
        ELTFieldGroup fixGroup = fixBuilder.buildFixData(xml);
        // These copies run after the build, so top-level fields of the FIXML group replace builder
        // output for the same tags.
        fixGroup.setGroupTag(fixmlFieldGroup.getGroupTag());
        // Uses the FIX tags of the "Header" structure table, so headerTable_ must be non-null
        // here.
        copyFixmlHeaderFields(fixmlFieldGroup, fixGroup);
        copyFieldsFromArray(InternalTags_, fixmlFieldGroup, fixGroup);

        // get BeginString tag#8 and insert into fix group
        ELTField beginField = fixmlFieldGroup.getFieldIfSet(8);
        if (beginField != null) {
            fixGroup.setFieldValue(8, beginField.getValue());
        }

        // Removed last so the FIXML text is dropped from the FIX result even if one of the copies
        // above brought tag 213 along.
        fixGroup.removeField(213);
        return fixGroup;

    }

    public ELTMessage convertToFix(ELTMessage fixmlMessage) throws ELTBadMessageFormatException {

        if (fixmlMessage == null) {
            throw new ELTBadMessageFormatException("Convertion error: Message is null", 4);
        }

        // Waiting for FIXML 4.4 implementation
        if ("FIX.4.4".equals(fixmlMessage.protocolVersion())) {
            throw new UnsupportedOperationException("FIXML 4.4 is not supported yet");
        }

        return ELTMessage.valueOf(convertToFix(fixmlMessage.getFields()));
    }

    /**
     * Is field group in supported format or not
     * @param fg Field group to check existing format
     * @return If field group is in supported format
     */
    public boolean isInSupportedFormat(ELTFieldGroup fg) {
        // A null group is reported as not in FIXML format.
        boolean result = false;
        if (fg != null) {
            result = ELTUtilityFunctions.isMessageInFIXMLFormat(fg);
        }

        return result;
    }

    /**
     * This method returns the name of the format I convert into and
     * convert from.
     * @return The supported format name.
     */
    public String getSupportedFormatName() {
        return "FIXML";
    }

    //***************************************************************************
    //				Public methods
    //***************************************************************************
    /**
     * Creates table with FIXML structures
     * 
     * @param dtdData DTD to process
     */
    protected void createStructureTable(XMLDtd dtdData) {
        // The table is built once per converter, and a second call throws.
        if (structuresTable_ != null) {
            throw new IllegalStateException("Structures table was already created");
        }

        structuresTable_ = new HashMap();
        FixmlTableFiller filler = new FixmlTableFiller(dtdData, this.groupNamesTable_);
        filler.fillTable(structuresTable_);
        messageNamesTable_ = filler.getMessageNamesTable();

        // Set table for header
        headerTable_ = (FixmlStructuresTable) structuresTable_.get("Header");
    }


    /** Returns appropriate tags for header (if <code>header</code> is true) or trailer fields  */
    public static int[] getHeaderFields(boolean header, String protocolVersion) {
        // Needs ELTSystem initialized; the metadata comes from its protocol for the given version.
        ELTAllMessagesMetaData allMessages =
                ELTSystem.protocol().getMessagesMetaData(protocolVersion);

        ELTMessageMetaData msgMetadata = (header) ?
                allMessages.getHeaderMetaData() : allMessages.getTrailerMetaData();
        return msgMetadata.getMessageFields(true);
    }

    public int[] getHeaderTags() {
        // Returns the array the converter copies from, so changing its contents changes which tags
        // are copied.
        return headerTags_;
    }

    public int[] getTrailerTags() {
        return trailerTags_;
    }

    public String getProtocolVersion() {
        return protocolVersion_;
    }


    FixmlStructuresTable getHeaderFixmlTable() {
        return headerTable_;
    }

    /** Returns table with all fixml data for specified message type */
    FixmlStructuresTable getMessageFixmlTable(String msgType) {
        return (FixmlStructuresTable) structuresTable_.get(msgType);
    }

    /**
     * Group names table getter
     * @return Table for group name mapping of FIXML groups to FIX tags
     */
    Map getGroupsTable() {
        return groupNamesTable_;
    }

    /** 
     * Multi-value elements table getter 
     * @return Table for multi-value elements to FIX tags mapping
     */
    Map getMVElementsTable() {
        return mvElementsTable_;
    }

    /**
     * FIXML builders creator
     */
    protected FixmlDataBuilder createFixmlBuilder() {
        return new FixmlDataBuilder(this);
    }

    /**
     * FIX builders creator
     */
    protected FixDataBuilder createFixBuilder() {
        return new FixDataBuilder(this);
    }

    /**
     * Initializes internal tags array
     */
    protected void initializeInternalTags() {
        // Filled once per JVM and sorted ascending by tag number.
        if (InternalTags_ == null) {
            String[] internalNames = extraInfoParser_.getInternalFieldNames();
            InternalTags_ = ELTUtilityFunctions.getFieldsByNames(internalNames);
            Arrays.sort(InternalTags_);
        }
    }

    /**
     * Copies values of fields in specified array from one field group to other
     */
    private void copyFieldsFromArray(int[] arrayToCopyFrom, ELTFieldGroup oldGroup,
            ELTFieldGroup newGroup) {
        // An empty array copies nothing. Tags not set in the source are skipped, so the target
        // keeps any value it already has.
        for (int i = 0; i < arrayToCopyFrom.length; i++) {
            int tag = arrayToCopyFrom[i];
            ELTField nextField = oldGroup.getFieldIfSet(tag);
            if (nextField != null) {
                newGroup.setFieldValue(tag, nextField.getValue());
            }
        }
    }

     /**
     * Copies values of fixml header fields tags from one field group to other
     */
    private void copyFixmlHeaderFields(ELTFieldGroup oldGroup, ELTFieldGroup newGroup) {
        // Goes through every FIX tag the header table maps, in the table's own iteration order.
        Iterator tagIterator = headerTable_.getFixTagIterator();
        while (tagIterator.hasNext()) {
            int tag = ((Integer) tagIterator.next()).intValue();
            ELTField nextField = oldGroup.getFieldIfSet(tag);
            if (nextField != null) {
                newGroup.setFieldValue(tag, nextField.getValue());
            }
        }
    }


    /** Test method  */
    public static void main(String[] args) {
        // Round trip from FIX to FIXML to FIX to FIXML on the first message of the file named by
        // args[0].
        try {

            // Initialize application
            GlobalSystem.initialize(
                    new XMLData("C:/Vendor/Projects/Releases/Vendor/FIXEngine5.0/release/cfg/bootstrap.xml"),
                    "MessageComposer");

            ELTSystem.initialize();

            ArrayList list = ELTEngineUtil.loadMessagesFromFile(new File(args[0]));

            FixmlFormatConverter converter = new FixmlFormatConverter();
            ELTFieldGroup efg = ((ELTMessage) list.get(0)).getFields();
            ELTFieldGroup fixmlGroup = converter.convertFromFix(efg);
            ELTFieldGroup fixGroup = converter.convertToFix(fixmlGroup);
            System.out.println("FIX Group :" + fixGroup);
            fixmlGroup = converter.convertFromFix(fixGroup);
            XMLData xml = XMLData.valueOf(fixmlGroup.getFieldValueIfSet(213).stringValue());
            System.out.println("After second conversion :" + xml.stringValue(true));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failure, because every exception above is caught and printed.
        GlobalSystem.uninitialize();
    }
}

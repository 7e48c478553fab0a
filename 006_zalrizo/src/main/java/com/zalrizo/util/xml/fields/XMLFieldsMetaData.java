/*
 * Reads and writes field metadata expressed as a DTD, where each declared element is one field and
 * its attributes carry tag, alias, type, size, validation, allowed values and descriptions.
 * getFieldsMetaData parses lazily through an IXMLFieldsMetaDataBuilder and caches the result in
 * fieldsMetaData_, which setFieldsMetaData can replace. stringValue turns the cached set back into
 * DTD text. The save methods write two resources: the main content under the given name, and the
 * generated DTD under that name with its extension changed to dtd. strForDirectory_ carries the
 * text for directory storage from saveToDirectory to getDirectoryValue.
 */
package com.zalrizo.util.xml.fields;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.dtd.XMLDtdData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;

import org.xml.sax.ErrorHandler;

public class XMLFieldsMetaData extends XMLDtdData {

    public static final String FIELDS_DTD_RESOURCE_EXT = "dtd";

    protected FieldsMetaData fieldsMetaData_;
    private XMLBadDataException firstErrorWhileParsing_;
    /**
     * Null until saveToDirectory runs. After that it keeps the last text assigned there, so
     * getDirectoryValue returns that text instead of a fresh stringValue().
     */
    protected String strForDirectory_ = null;


    /**
     * FixFieldsMetaData is one of the two element names parseFieldsMetaData skips, so this root
     * never becomes a field.
     */
    public XMLFieldsMetaData() {
        super(
                new XMLData().createNewElement(
                        "FixFieldsMetaData"
                )
        );
    }

    public XMLFieldsMetaData(String urlConfigInfoResource) {
        super(urlConfigInfoResource);
    }

    public XMLFieldsMetaData(String urlConfigInfoResource, ErrorHandler errorHandler) {
        super(urlConfigInfoResource, errorHandler);
    }

    public XMLFieldsMetaData(Reader reader) throws IOException {
        super(reader);
    }

    public XMLFieldsMetaData(Reader reader, ErrorHandler errorHandler) throws IOException {
        super(reader, errorHandler);
    }

    public XMLFieldsMetaData(File file) throws IOException {
        this(file, null);
    }

    public XMLFieldsMetaData(File file, ErrorHandler errorHandler) throws IOException {
        super(file, errorHandler);
    }

    /**
     * Replaces the text after the last dot: "fields.xml" gives "fields.dtd" and "a.b.xml" gives
     * "a.b.dtd". With no dot, or a dot only at index 0, ".dtd" is appended: "fields" gives
     * "fields.dtd" and ".cfg" gives ".cfg.dtd".
     */
    public static String getFieldsDtdResourceName(String fieldsResourceName) {
        String dtdResourceName = null;
        int index = fieldsResourceName.lastIndexOf(".");
        if (index > 0) {
            dtdResourceName = fieldsResourceName.substring(0, index + 1) + FIELDS_DTD_RESOURCE_EXT;
        } else {
            dtdResourceName = fieldsResourceName +
                    "." + FIELDS_DTD_RESOURCE_EXT;
        }
        return dtdResourceName;
    }

    protected IXMLFieldsMetaDataBuilder createMetaDataBuilder() {
        return new DefaultXMLFieldsMetaDataBuilder();
    }

    /**
     * Parses on first use, then passes each field object from the cached set to
     * metaData.addFieldMetaData. Any parse error is thrown before anything is added.
     */
    public void fillFieldsMetaData(FieldsMetaData metaData) throws XMLBadDataException {
        FieldsMetaData fromFileMetaData = getFieldsMetaData();
        Iterator fieldsIterator = fromFileMetaData.iterator();
        while (fieldsIterator.hasNext()) {
            AbstractFieldMetaData field =
                    (AbstractFieldMetaData)fieldsIterator.next();
            metaData.addFieldMetaData(
                    field
            );
        }

    }

    /**
     * Parses only while the cache is null. After a successful parse, or after setFieldsMetaData,
     * later calls return the same object.
     */
    public FieldsMetaData getFieldsMetaData() throws XMLBadDataException {
        if (this.fieldsMetaData_ == null) {
            parseFieldsMetaData();
        }

        return this.fieldsMetaData_;
    }

    /**
     * Rethrows a recorded parse error, so a document that failed to read yields no metadata.
     */
    protected void checkForXMLErrors() throws XMLBadDataException {
        if (this.firstErrorWhileParsing_ != null) {
            throw this.firstErrorWhileParsing_;
        }
    }

    public void setFieldsMetaData(FieldsMetaData metaData) {
        this.fieldsMetaData_ = metaData;
    }

    /**
     * The error check runs before the cache is assigned, so a thrown error leaves fieldsMetaData_
     * unchanged. Each successful call creates a new set and discards the earlier one. With no DTD
     * the set stays empty.
     */
    public void parseFieldsMetaData() throws XMLBadDataException {
        checkForXMLErrors();
        this.fieldsMetaData_ = new FieldsMetaData();
        // createMetaDataBuilder is a factory method, so subclasses can supply their own builder.
        IXMLFieldsMetaDataBuilder metaDataBuilder = createMetaDataBuilder();
        metaDataBuilder.setFieldsMetaDataToFill(this.fieldsMetaData_);

        XMLDtd dtd = getDtd();
        if (dtd != null) {
            Iterator elements = dtd.makeElementList();
            while (elements.hasNext()) {
                String fieldName = (String)elements.next();
                // Both root names are skipped so that only field elements reach the builder.
                if (fieldName.compareTo("FixFieldsMetaData") == 0 ||
                        fieldName.compareTo("FieldsMetaData") == 0)
                    continue;
                metaDataBuilder.fieldStartMet(fieldName);
                Iterator elementAttrs = dtd.getAttributeList(fieldName);
                // An element with no attribute list still gets fieldStartMet and fieldEndMet, so
                // it is added as a field with default metadata.
                if (elementAttrs != null) {
                    while (elementAttrs.hasNext()) {
                        String attrName = (String)elementAttrs.next();
                        XMLDtdAttributeDecl attrDecl =
                                dtd.getAttributeDeclaration(fieldName, attrName);
                        metaDataBuilder.attributeMet(attrDecl);
                    }
                }
                metaDataBuilder.fieldEndMet();
            }
        }
    }

    /**
     * Uses strForDirectory_ once saveToDirectory has set it; before that it encodes the current
     * stringValue().
     */
    @Override
    public byte[] getDirectoryValue() {
        byte[] retValue;
        if (this.strForDirectory_ == null) {
            retValue = UtilityFunctions.stringToBytes(
                    stringValue()
            );
        } else {
            retValue = UtilityFunctions.stringToBytes(
                    this.strForDirectory_
            );
        }
        return retValue;
    }

    /**
     * The main file's encryption follows wasReadEncrypted_ and ignores the encrypted argument,
     * which governs only the DTD file. If the second step fails, the main file has already been
     * written.
     */
    @Override
    public void saveToFile(String resourceName, boolean encrypted) throws IOException {
        FileWriter out = new FileWriter(resourceName);
        String tmpString;
        if (this.wasReadEncrypted_) {
            try {
                tmpString = CryptUtilities.encryptString(stringValue(true));
            } catch (Exception ex) {
                throw new IOException(
                        "Error while encrypting resource " + resourceName +
                        ", " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName())
                );
            }
        } else {
            tmpString = stringValue(true);
        }
        out.write(tmpString);
        out.flush();
        out.close();

        // The second file's name comes from getFieldsDtdResourceName, so "fields.xml" also
        // produces "fields.dtd".
        out = new FileWriter(
                getFieldsDtdResourceName(resourceName)
        );
        if (encrypted) {
            try {
                tmpString = CryptUtilities.encryptString(stringValue());
            } catch (Exception ex) {
                throw new IOException(
                        "Error while encrypting resource " + getFieldsDtdResourceName(resourceName) +
                        ", " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName())
                );
            }
        } else {
            tmpString = stringValue();
        }
        out.write(tmpString);
        out.flush();
        out.close();
    }

    @Override
    public void saveToDirectory(String resourceName, boolean encrypted) throws DirectoryException {
        // Like saveToFile: wasReadEncrypted_ decides the main resource's encryption, and encrypted
        // decides the DTD's.
        if (this.wasReadEncrypted_) {
            try {
                this.strForDirectory_ =
                        CryptUtilities.encryptString(stringValue(true));
            } catch (Exception ex) {
                throw new DirectoryException(
                        "Error while encrypting resource" + resourceName +
                        ", " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName())
                );
            }
        } else {
            this.strForDirectory_ = stringValue(true);
        }
        // Stored while strForDirectory_ holds the main content; getDirectoryValue returns that
        // text.
        SimpleDirectoryAccess.storeResource(resourceName, this);

        if (encrypted) {
            try {
                this.strForDirectory_ =
                        CryptUtilities.encryptString(stringValue());
            } catch (Exception ex) {
                throw new DirectoryException(
                        "Error while encrypting resource " + getFieldsDtdResourceName(resourceName) +
                        ", " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName())
                );
            }
        } else {
            this.strForDirectory_ = stringValue();
        }
        // strForDirectory_ now holds the DTD text and keeps it after this method returns.
        SimpleDirectoryAccess.storeResource(getFieldsDtdResourceName(resourceName), this);
    }

    /**
     * Rebuilds DTD text from the cached metadata rather than echoing the source. If parsing fails,
     * the error is logged and an empty string is returned.
     */
    @Override
    public String stringValue() {
        FieldsMetaData fields = null;
        try {
            fields = getFieldsMetaData();
        } catch (XMLBadDataException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }

        StringBuffer writer = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator", "\n");
        if (fields != null) {
            // A fixed header: the root element, with an optional baseMetaDataResource attribute.
            writer.append("<!ELEMENT FixFieldsMetaData EMPTY>");
            writer.append(lineSeparator);
            writer.append("<!ATTLIST FixFieldsMetaData baseMetaDataResource CDATA #IMPLIED>");
            writer.append(lineSeparator);
            int[] tags = fields.getFieldTags();
            // Sorting makes output order follow tag numbers ascending, whatever order getFieldTags
            // returns.
            Arrays.sort(tags);

            for (int i = 0; i < tags.length; i++) {
                AbstractFieldMetaData field = fields.getFieldMetaData(tags[i]);
                // The element name comes from the alias after convertToNonSpaced, with '&' and '/'
                // replaced by '_'. For example, "Bid/Ask" becomes "Bid_Ask".
                String fieldNameWithoutSpaces = UtilityFunctions.convertToNonSpaced(field.getName());
                fieldNameWithoutSpaces = fieldNameWithoutSpaces.replace('&', '_');
                fieldNameWithoutSpaces = fieldNameWithoutSpaces.replace('/', '_');
                writer.append("<!ELEMENT ");
                writer.append(fieldNameWithoutSpaces + " EMPTY>");
                writer.append(lineSeparator);
                writer.append("<!ATTLIST ");
                writer.append(fieldNameWithoutSpaces);
                writer.append(lineSeparator);
                String fieldName = field.getName();
                // Each '&' in the alias becomes "&amp;" so the quoted literal stays well formed.
                // For example, "Bid&Ask" becomes "Bid&amp;Ask".
                if (field.getName().indexOf('&') != -1) {
                    StringBuffer buffer = new StringBuffer(fieldName.length() + 7);
                    for (int j = 0; j < fieldName.length(); j++) {
                        buffer.append(fieldName.charAt(j));
                        if (fieldName.charAt(j) == '&') {
                            buffer.append("amp;");
                        }
                    }
                    fieldName = buffer.toString();
                }
                // The alias keeps its spelling here (escaped), so the builder restores the
                // original name from Alias.
                writer.append("   Alias    CDATA #FIXED \"" + fieldName + "\"").append(lineSeparator);
                writer.append("   FIXTag   CDATA #FIXED \"" + field.getTag() + "\"").append(lineSeparator);

                String typeStr = Value.convertTypeToString(field.getType());
                writer.append("   DataType CDATA #FIXED \"" + typeStr + "\"").append(lineSeparator);

                // Omitted when zero or negative.
                if (field.getTypeSize() > 0) {
                    writer.append("   TypeSize CDATA #FIXED \"" + field.getTypeSize() + "\"");
                    writer.append(lineSeparator);
                }

                // Lets a field subclass append its own attribute lines before Validation.
                field.writeAdditionalAttributes(writer);

                // Omitted when the style is validationNone.
                if (field.getValidationStyle() != Value.validationNone) {
                    writer.append("   Validation CDATA #FIXED \"" +
                            Value.convertValidationStyleToString(field.getValidationStyle()) + "\""
                    );
                    writer.append(lineSeparator);
                }

                if (field.hasValues()) {
                    boolean firstValue = true;
                    // An enumeration of escaped values joined by '|', for example "Value (0|1|2)
                    // #REQUIRED". The builder reads these back through getOptions.
                    writer.append("   Value (");
                    Iterator valuesIterator = field.getValues();
                    while (valuesIterator.hasNext()) {
                        String value = adjustXMLChars(valuesIterator.next().toString());
                        if (value != null) {
                            if (!firstValue) {
                                writer.append("|");
                            } else {
                                firstValue = false;
                            }
                            writer.append(value);
                        }
                    }
                    writer.append(") #REQUIRED");
                    firstValue = true;
                    writer.append(lineSeparator);
                    // The same values, in the same order, as value=description pairs joined by
                    // ';', for example "0=New;1=Fill". This matches the delimiters
                    // setValueDescriptions splits on.
                    writer.append("   ValueDesc CDATA #FIXED \"");
                    valuesIterator = field.getValues();
                    while (valuesIterator.hasNext()) {
                        String value = adjustXMLChars(valuesIterator.next().toString());
                        if (value != null) {
                            if (!firstValue) {
                                writer.append(";");
                            } else {
                                firstValue = false;
                            }
                            // The lookup key is the escaped value, not the raw one returned by the
                            // iterator.
                            String desc = adjustXMLChars(
                                    field.getDescriptionForValue(value)
                            );
                            writer.append(value + "=" + desc);
                        }
                    }
                    writer.append("\"").append(lineSeparator);
                }
                writer.append(">").append(lineSeparator);
            }
        }
        return writer.toString();
    }

    /**
     * Returns the entity for a character that needs escaping, an empty string for '!' so that
     * character is dropped, and null for any other character, which adjustXMLChars then copies
     * unchanged.
     */
    public String getXMLPresentation(char c) {
        String result = null;
        switch(c) {
            case '<':
                result = "&lt;"; break;
            case '>':
                result = "&gt;"; break;
            case '&':
                result = "&amp;"; break;
            case '"':
                result = "&quot;"; break;
            case '%':
                result = "&#37;"; break;
            case '!':
                result = ""; break;
            default:
                result = null; break;
        }
        return result;
    }

    /**
     * For example, "A<B!" becomes "A&lt;B".
     */
    public String adjustXMLChars(String string) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            String r = getXMLPresentation(c);
            if (r == null) {
                result.append(c);
            } else {
                result.append(r);
            }
        }
        return result.toString();
    }

    /**
     * setFieldsMetaData fills the cache, so stringValue skips parsing. Only the DTD text is
     * written, and any existing file is overwritten.
     */
    public static void saveToDTDFile(FieldsMetaData fields, File dtdFile) throws IOException {
        XMLFieldsMetaData xmlFields = new XMLFieldsMetaData();
        xmlFields.setFieldsMetaData(fields);
        FileWriter writer = new FileWriter(dtdFile);
        writer.write(xmlFields.stringValue());
        writer.flush();
        writer.close();
    }

}

/*
 * Holds what an import or export of text rows needs to map columns to record fields: a delimiter
 * or fixed column widths, column and value aliases, header row handling, validation flags and
 * defaulter rules. The public constructors and convertFromXML all pass their parts to initialize,
 * which nulls empty arrays, checks that the parts agree, trims the column map and builds its
 * reverse. getCorrectedInstance runs the parts through the nested ConfigCorrector against field
 * metadata and builds a new instance. convertToXML writes the shape convertFromXML reads.
 */
package com.zalrizo.report.util.importexport;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.dataloader.Tokenizer;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.util.xml.fields.XMLFieldsMetaData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Import/export settings: a delimiter string or fixed-width columns, column-to-field and
 * alias-to-value mappings, header row handling, validation flags and defaulter rules. An instance
 * is built from arguments or from XML, and convertToXML writes most of it back.
 */
public class RPTImportExportConfig implements IRPTImportExportConfig {
    /**
     * Uses AUTODETECT and the default comma-and-tab delimiter (null is replaced in initialize),
     * with empty mappings and no field names. The alias, style and format maps stay null, so
     * getFieldValueAlias returns null and getValueStyle returns VALUE.
     */
    public final static IRPTImportExportConfig EMPTY = new RPTImportExportConfig(
                                                               HeaderRowPresence.AUTODETECT,
                                                               null,
                                                               new HashMap<String, String>(0),
                                                               new HashMap<String, Map<String, String>>(0),
                                                               null, null, null, null,
                                                               false,
                                                               null,
                                                               null);
    
    //XML implementation constants
    protected static final String CFG_TARGET_IMPORTING_CONFIG_ELEMENT   = "TargetImportingConfig";
    /**
     * Element and attribute names used by both convertFromXML and convertToXML; a name changed on
     * one side only would leave written XML unreadable or a setting unread, so both sides take
     * them from these constants.
     */
    protected static final String CFG_PRE_RESOLVING_DEFAULTS_ELEMENT    = "PreInstrumentResolvingDefaults";
    protected static final String CFG_FIELD_NAME_MAPPING_ELEMENT        = "FieldNameMapping";
    protected static final String CFG_FIELD_VALUE_MAPPING_ELEMENT       = "FieldValueMapping";
    protected static final String CFG_FIXED_COLUMNS_ELEMENT             = "FixedColumns";//name & width attributes
    protected static final String CFG_COLUMN_ELEMENT                    = "Column";
    protected static final String CFG_FIELD_ELEMENT                     = "Field";
    protected static final String CFG_VALUE_ELEMENT                     = "Value";
    protected static final String CFG_DELIMITER_ATTR                    = "delimiter";
    protected static final String CFG_FIELD_NAMES_ATTR                  = "fieldNames";
    protected static final String CFG_IGNORED_FIELD_NAMES_ATTR          = "ignoredFieldNames";
    protected static final String CFG_FIELD_NAMES_AS_COLUMN_ORDER_ATTR  = "fieldNamesAsColumnOrder";
    protected static final String CFG_REQUIRE_ALL_FIELDNAMES_ATTR       = "requireAllFieldNames";
    protected static final String CFG_TREAT_WARNINGS_AS_ERRORS_ATTR     = "treatWarningsAsErrors";
    protected static final String CFG_VALIDATE_ALL_COLUMN_NAMES_ATTR    = "validateAllColumnNames";
    protected static final String CFG_FIELD_NAME_ATTR                   = "fieldName";
    protected static final String CFG_COLUMN_NAME_ATTR                  = "columnName";
    protected static final String CFG_VALUE_ATTR                        = "value";
    protected static final String CFG_ALIAS_ATTR                        = "alias";
    protected static final String CFG_WIDTH_ATTR                        = "width";
    /**
     * Read from the Field elements inside FieldValueMapping; RPTExportUtils hands the pattern to
     * DecimalFormat for numeric values.
     */
    protected static final String CFG_STYLE_ATTR                        = "exportStyle";
    protected static final String CFG_FORMAT_PATTERN_ATTR               = "exportFormatPattern";
    protected static final String CFG_HEADER_ROW_PRESENT_ATTR           = "headerRowPresent";
    
    /**
     * Separates the names in the fieldNames and ignoredFieldNames attributes, both when reading
     * and when writing.
     */
    protected static final String CFG_FILED_NAMES_DEILIMITER            = ",";
    /**
     * A backslash followed by 't' stands for a TAB in the XML delimiter attribute. Writing
     * replaces TAB with it, and reading does the reverse.
     */
    protected static final String CFG_TAB_REPRESENTATION                = "\\t";
    /**
     * A one-character String, so String.replace can swap it with the two-character escape in
     * either direction.
     */
    protected static final String CFG_TAB                               = String.valueOf('\t');


    /**
     * initialize also falls back to this comma-and-tab string when it is given a null or empty
     * delimiter.
     */
    private String delimiter_ = ",\t";
    /**
     * Column name as found in the text, mapped to a field id, both trimmed by initialize.
     * getFieldName, convertToXML and getCorrectedInstance read it, and fieldToColumnName_ is
     * derived from it.
     */
    private Map<String, String> columnToFieldName_;
    /**
     * Reverse of columnToFieldName_. When several columns map to one field, only the first one met
     * in HashMap iteration order is kept, so which column wins is not defined.
     */
    private Map<String, String> fieldToColumnName_;
    /**
     * Field id mapped to a map from alias text to field value. getFieldValueFromMapping reads it
     * in that direction, and getCorrectedInstance replaces the inner maps of its copy with
     * converted values.
     */
    private Map<String, Map<String, String>> fieldToFieldValueMapping_;
    /**
     * Only the XML path fills this map. Every other constructor leaves it null, and
     * getFieldValueAlias then returns null.
     */
    private Map<String, Map<String, String>> fieldToValueToAlias_;
    /**
     * Holds null rather than an empty array, as do the other three arrays, so convertToXML,
     * toString and the checks in initialize can treat null alone as absent.
     */
    private String[] fieldNames_;
    private String[] ignoredFieldNames_;
    /**
     * Parallel to fixedColumnWidths_: entry i names the column whose width sits at index i.
     * initialize makes the two arrays either both null or equal in length, and convertToXML and
     * toString index both with the same i.
     */
    private String[] fixedColumnNames_;
    private int[] fixedColumnWidths_;
    private boolean useFieldNamesAsColumnOrder_;
    private boolean requireAllFieldNames_;
    private boolean treatWarningsAsErrors_;
    private boolean validateAllColumnNames_;
    private HeaderRowPresence headerRowPresence_;
    private IDefaulterRulesContainer defaulterRules_;
    private IDefaulterRulesContainer preInstrResolvingDefaulterRules_;
    /**
     * Like fieldNameToFormat_, this is filled only when reading XML and is null otherwise.
     */
    private Map<String, ValueStyle> fieldNameToStyle_;
    /**
     * Field id mapped to the exportFormatPattern of its Field element. A field without that
     * attribute has no entry here, unlike fieldNameToStyle_, which stores null for a missing
     * style.
     */
    private Map<String, String> fieldNameToFormat_;
    
    /**
     * Leaves every field null except the delimiter. The getters that dereference the maps need
     * convertFromXML (protected) to run first.
     */
    public RPTImportExportConfig() {
	}

    /**
     * Same as the full constructor, with requireAllFieldNames, treatWarningsAsErrors and
     * validateAllColumnNames all false.
     */
    public RPTImportExportConfig(HeaderRowPresence headerRowPresence,
                                String delimiter, 
                                Map<String, String> columnToFieldName,
                                Map<String, Map<String, String>> fieldToFieldValueMapping,
                                String[] fieldNames,
                                String[] ignoredFieldNames,
                                String[] fixedColumnNames,
                                int[] fixedColumnWidths,
                                boolean useFieldNamesAsColumnOrder,
                                IDefaulterRulesContainer defaulterRules,
                                IDefaulterRulesContainer preInstrResolvingDefaulterRules) {
        this(headerRowPresence,
             delimiter,
             columnToFieldName,
             fieldToFieldValueMapping,
             fieldNames,
             ignoredFieldNames,
             fixedColumnNames,
             fixedColumnWidths,
             useFieldNamesAsColumnOrder,
             false,
             false,
             defaulterRules,
             preInstrResolvingDefaulterRules);
	}
    
    /**
     * Same as the full constructor, with validateAllColumnNames false.
     */
    public RPTImportExportConfig(HeaderRowPresence headerRowPresence,
                                String delimiter, 
                                Map<String, String> columnToFieldName,
                                Map<String, Map<String, String>> fieldToFieldValueMapping,
                                String[] fieldNames,
                                String[] ignoredFieldNames,
                                String[] fixedColumnNames,
                                int[] fixedColumnWidths,
                                boolean useFieldNamesAsColumnOrder,
                                boolean requireAllFieldNames,
                                boolean treatWarningsAsErrors,
                                IDefaulterRulesContainer defaulterRules,
                                IDefaulterRulesContainer preInstrResolvingDefaulterRules) {
        this(headerRowPresence,
             delimiter,
             columnToFieldName,
             fieldToFieldValueMapping,
             fieldNames,
             ignoredFieldNames,
             fixedColumnNames,
             fixedColumnWidths,
             useFieldNamesAsColumnOrder,
             requireAllFieldNames,
             treatWarningsAsErrors,
             false,
             defaulterRules,
             preInstrResolvingDefaulterRules);
	}

    /**
     * Passes null for the value-to-alias, style and format maps. Instances built here therefore
     * have no reverse aliases, use the VALUE style for every field and have no format patterns.
     */
    public RPTImportExportConfig(HeaderRowPresence headerRowPresence,
                                String delimiter, 
                                Map<String, String> columnToFieldName,
                                Map<String, Map<String, String>> fieldToFieldValueMapping,
                                String[] fieldNames,
                                String[] ignoredFieldNames,
                                String[] fixedColumnNames,
                                int[] fixedColumnWidths,
                                boolean useFieldNamesAsColumnOrder,
                                boolean requireAllFieldNames,
                                boolean treatWarningsAsErrors,
                                boolean validateAllColumnNames,
                                IDefaulterRulesContainer defaulterRules,
                                IDefaulterRulesContainer preInstrResolvingDefaulterRules) {
        // Every public constructor ends here. initialize throws NullPointerException for a null
        // header presence, column map or value map, or for flags that need field names that are
        // absent, and IllegalArgumentException when fixed names and widths differ in length.
        initialize(headerRowPresence, delimiter, columnToFieldName,
                   fieldToFieldValueMapping, null, null, null, fieldNames, ignoredFieldNames, fixedColumnNames,
                   fixedColumnWidths, useFieldNamesAsColumnOrder, requireAllFieldNames, treatWarningsAsErrors,
                   validateAllColumnNames, defaulterRules, preInstrResolvingDefaulterRules);
	}
    
    /**
     * Throws XMLException when the root element or a required attribute is missing, and
     * BadConfigFileException when a fixed column width is below 1.
     */
    public RPTImportExportConfig(XMLData config) throws XMLException, BadConfigFileException {
        // The field initializer of delimiter_ has already run, so the comma-and-TAB default stays
        // in place until initialize, at the end of convertFromXML, sets the final delimiter.
        convertFromXML(config);
    }
    
    public HeaderRowPresence getHeaderRowPresence() {
        return headerRowPresence_;
    }
    
    public String getDelimiter() {
        return delimiter_;
    }

    /**
     * Returns the internal array, not a copy. This also holds for the other array getters.
     */
    public String[] getFieldNames() {
        return fieldNames_;
    }

    public String[] getIgnoredFieldNames() {
        return ignoredFieldNames_;
    }
    
    public String[] getFixedColumnNames() {
        return fixedColumnNames_;
    }
    
    public int[] getFixedColumnWidths() {
        return fixedColumnWidths_;
    }

    /**
     * Tries an exact lookup, then a case-insensitive scan, and finally returns the column name
     * itself. Keys were trimmed in initialize, so callers must trim too. With {"Qty"->"OrderQty"}:
     * "qty" gives "OrderQty" and "Price" gives "Price".
     */
    public String getFieldName(String columnName) {
        // The exact lookup comes first, so the scan over every entry that ignores case happens
        // only for names that miss it.
        String name = columnToFieldName_.get(columnName);
        if (name == null)
            name = getIgnoringKeysCase(columnName, columnToFieldName_);
        // A column with no mapping is taken to be a field id already, so columns named like their
        // fields need no entry.
        return name != null ? name : columnName;
    }
    
    /**
     * Exact match only, unlike getFieldName. An unmapped field keeps its own name as the column
     * name.
     */
    public String getColumnName(String fieldName) {
        // Reads fieldToColumnName_, which initialize builds from the trimmed column map;
        // RPTExportUtils calls this to label header cells and to match fixed column names.
        String name = fieldToColumnName_.get(fieldName);
        return name != null ? name : fieldName;
    }

	/**
	 * Keys of the inner map are aliases and values are field values. The alias match falls back to
	 * ignoring case, and an unmatched alias is returned unchanged.
	 */
	public String getFieldValueFromMapping(String fieldName, String valueAlias) {
        String value = null;
        Map<String, String> mapping = fieldToFieldValueMapping_.get(fieldName);
        if (mapping != null) {
            // With the alias map B to Buy for field Side, both B and b give Buy, X gives X, and a
            // field with no alias map gives its alias back unchanged.
            value = mapping.get(valueAlias);
            if (value == null)
                value = getIgnoringKeysCase(valueAlias, mapping);
        }
		return value != null ? value : valueAlias;
	}

    /**
     * Returns the stored map itself, or null when the field has no value mapping.
     */
    public Map<String, String> getFieldValueMapping(String fieldName) {
        return fieldToFieldValueMapping_.get(fieldName);
    }
	
	public boolean useFieldNamesAsColumnOrder() {
		return useFieldNamesAsColumnOrder_;
	}
    
    public boolean areAllFieldNamesRequired() {
        return requireAllFieldNames_;
    }

    public boolean shouldValidateAllColumnNames() {
        return validateAllColumnNames_;
    }

	public boolean areWarningsTreatedAsErrors() {
		return treatWarningsAsErrors_;
	}
	
	/**
	 * Unmodifiable, because correctColumnToFieldMapping wraps it.
	 */
	public Map<String, String> getColumnToFieldMapping() {
		return columnToFieldName_;
	}

    /**
     * The map given to the constructor, returned as is and still modifiable.
     */
    public Map<String, Map<String, String>> getFieldToAliasToValueMapping() {
        return fieldToFieldValueMapping_;
    }
	
	/**
	 * Reverse lookup with exact matching only. It returns null when there is no alias. When
	 * several aliases share one value, the first alias read from the XML is returned.
	 */
	public String getFieldValueAlias(String fieldName, String value) {
		String valueAlias = null;
		if (fieldToValueToAlias_ != null) {
			Map<String, String> valueToAlias = fieldToValueToAlias_.get(fieldName);
            // A field with no reverse map and a value with no alias both give null, so the result
            // does not tell the two apart; RPTExportUtils then keeps the styled text.
            valueAlias = valueToAlias != null ? valueToAlias.get(value) : null;
		}
		return valueAlias;
	}

    public IDefaulterRulesContainer getPreInstrResolvingDefaulterRules() {
        return preInstrResolvingDefaulterRules_;
    }

    public IDefaulterRulesContainer getDefaulterRules() {
        return defaulterRules_;
    }
    
    /**
     * Falls back to VALUE when there is no style map, when the field is absent, or when the field
     * is stored with null (a Field element with no exportStyle attribute).
     */
    public ValueStyle getValueStyle(String fieldName) {
        ValueStyle style = (fieldNameToStyle_ != null) ?
                           fieldNameToStyle_.get(fieldName) :
                           ValueStyle.VALUE;
        return style != null ? style : ValueStyle.VALUE;
    }
    
    public String getFormatPattern(String fieldName) {
        // Null when no pattern is configured or the instance has no format map at all;
        // RPTExportUtils then keeps the styled text for the cell.
        return fieldNameToFormat_ != null ? fieldNameToFormat_.get(fieldName) : null;
    }

    /**
     * Style, format pattern and reverse alias maps are not written. An instance read back from
     * this XML gets them only from the value mappings.
     */
    public XMLData convertToXML() {
        // Builds a fresh document rooted at TargetImportingConfig, the element convertFromXML
        // looks for first. Plain settings become attributes, and the mappings, fixed columns and
        // rule sets become child elements, added in that order.
        XMLData configData = new XMLData();
        configData.setDocumentRoot(configData.createNewElement(CFG_TARGET_IMPORTING_CONFIG_ELEMENT));
        // AUTODETECT is written by leaving the attribute out. convertFromXML reads a missing
        // attribute as AUTODETECT.
        if (headerRowPresence_ != HeaderRowPresence.AUTODETECT) {
            boolean headerRowPresent = headerRowPresence_ == HeaderRowPresence.PRESENT;
            // PRESENT is written as true and NOT_PRESENT as false, the two strings convertFromXML
            // maps back, ignoring case, to those values.
            configData.setAttributeValue(CFG_HEADER_ROW_PRESENT_ATTR, headerRowPresent);
        }
        // When fixed columns are present the delimiter is omitted. Reading then passes "" and
        // initialize stores the comma-and-tab default.
        if (null == fixedColumnNames_) {//don't write the 'delimiter' if we have fixed columns
            //escape TAB characters of the delimiter
            String delimiter = delimiter_.replace(CFG_TAB, CFG_TAB_REPRESENTATION);
            // The default comma-and-TAB delimiter therefore goes out as a comma, a backslash and a
            // t, and reading turns that pair back into a TAB.
            configData.setAttributeValue(CFG_DELIMITER_ATTR, delimiter);
        }
        // With no field names the attribute is left out, and reading a missing fieldNames
        // attribute gives null again.
        if (null != fieldNames_) {
            // Joined with the same comma convertFromXML splits on, so a name that contains a comma
            // does not read back as written.
            configData.setAttributeValue(CFG_FIELD_NAMES_ATTR,
                                         UtilityFunctions.arrayToString(fieldNames_, CFG_FILED_NAMES_DEILIMITER));
        }
        // Written the same way as the field names; convertFromXML reads this one with
        // getAttributeArrayValue.
        if (null != ignoredFieldNames_) {
            configData.setAttributeValue(CFG_IGNORED_FIELD_NAMES_ATTR,
                                         UtilityFunctions.arrayToString(getIgnoredFieldNames(), CFG_FILED_NAMES_DEILIMITER));
        }
        // The four flags are written even when false, so the XML states each of them and does not
        // depend on the reader's defaults.
        configData.setAttributeValue(CFG_FIELD_NAMES_AS_COLUMN_ORDER_ATTR, useFieldNamesAsColumnOrder_);
        configData.setAttributeValue(CFG_REQUIRE_ALL_FIELDNAMES_ATTR, requireAllFieldNames_);
        configData.setAttributeValue(CFG_TREAT_WARNINGS_AS_ERRORS_ATTR, treatWarningsAsErrors_);
        configData.setAttributeValue(CFG_VALIDATE_ALL_COLUMN_NAMES_ATTR, validateAllColumnNames_);
        //column-to-field mapping
        if (0 != columnToFieldName_.size()) {
            // Uses columnToFieldName_ without a null check, so initialize must have run. Each
            // entry becomes a Field element, its key written as columnName and its value as
            // fieldName, and an empty map writes no FieldNameMapping element.
            XMLData columnToFieldNameXML = new XMLData();
            columnToFieldNameXML.setDocumentRoot(columnToFieldNameXML.createNewElement(CFG_FIELD_NAME_MAPPING_ELEMENT));
            for (Map.Entry<String, String> fieldToColumnNameEntry : columnToFieldName_.entrySet()) {
                XMLData fieldNameMappingXMLEntry = new XMLData();
                fieldNameMappingXMLEntry.setDocumentRoot(fieldNameMappingXMLEntry.createNewElement(CFG_FIELD_ELEMENT));
                fieldNameMappingXMLEntry.setAttributeValue(CFG_COLUMN_NAME_ATTR, fieldToColumnNameEntry.getKey());
                fieldNameMappingXMLEntry.setAttributeValue(CFG_FIELD_NAME_ATTR, fieldToColumnNameEntry.getValue());
                columnToFieldNameXML.addData(fieldNameMappingXMLEntry);
            }
            configData.addData(columnToFieldNameXML);
        }
        // An empty value map writes no FieldValueMapping element, and reading such XML gives an
        // empty map again.
        if (0 != fieldToFieldValueMapping_.size()) {
            XMLData fieldToFieldValueXML = new XMLData();
            fieldToFieldValueXML.setDocumentRoot(fieldToFieldValueXML.createNewElement(CFG_FIELD_VALUE_MAPPING_ELEMENT));
            for (Map.Entry<String, Map<String, String>> fieldValueMappingEntry : fieldToFieldValueMapping_.entrySet()) {
                XMLData fieldNameMappingXMLEntry = new XMLData();
                // One Field element per field, carrying the field id and one Value child for each
                // of its aliases.
                fieldNameMappingXMLEntry.setDocumentRoot(fieldNameMappingXMLEntry.createNewElement(CFG_FIELD_ELEMENT));
                // The literal "name" must match the attribute that convertFromXML reads for Field
                // and Column elements.
                fieldNameMappingXMLEntry.setAttributeValue("name", fieldValueMappingEntry.getKey());
                // Aliases go out in the iteration order of the inner map. Reading keeps the first
                // alias met for each value in the reverse map, so this order decides which alias
                // exports use after a round trip.
                for(Map.Entry<String, String> aliasToValueEntry : fieldValueMappingEntry.getValue().entrySet()) {
                    XMLData valueXMLEntry = new XMLData();
                    valueXMLEntry.setDocumentRoot(valueXMLEntry.createNewElement(CFG_VALUE_ELEMENT));
                    valueXMLEntry.setAttributeValue(CFG_ALIAS_ATTR, aliasToValueEntry.getKey());
                    valueXMLEntry.setAttributeValue(CFG_VALUE_ATTR, aliasToValueEntry.getValue());
                    fieldNameMappingXMLEntry.addData(valueXMLEntry);
                }
                fieldToFieldValueXML.addData(fieldNameMappingXMLEntry);
            }
            configData.addData(fieldToFieldValueXML);
        }
        //fixed columns definitions
        if (null != fixedColumnNames_) {
            // Written exactly when the delimiter attribute was left out above, since both branches
            // test fixedColumnNames_ for null.
            XMLData fixedColumnListXML = new XMLData();
            fixedColumnListXML.setDocumentRoot(fixedColumnListXML.createNewElement(CFG_FIXED_COLUMNS_ELEMENT));
            // initialize guarantees that fixedColumnWidths_ has the same length as
            // fixedColumnNames_.
            for(int i=0; i!=fixedColumnNames_.length; ++i) {
                XMLData fixedColumnXML = new XMLData();
                fixedColumnXML.setDocumentRoot(fixedColumnXML.createNewElement(CFG_COLUMN_ELEMENT));
                // Column elements carry the name attribute too, which convertFromXML reads back as
                // the fixed column name.
                fixedColumnXML.setAttributeValue("name", fixedColumnNames_[i]);
                fixedColumnXML.setAttributeValue(CFG_WIDTH_ATTR, fixedColumnWidths_[i]);
                fixedColumnListXML.addData(fixedColumnXML);
            }
            configData.addData(fixedColumnListXML);
        }
        //defaulter rules
        if(null != defaulterRules_ && 0 != defaulterRules_.getRuleCount()) {
            // Empty and missing rule sets are skipped. Each other set is converted by the shared
            // converter into its own element, Defaults for the main rules and
            // PreInstrumentResolvingDefaults for the others, the names convertFromXML looks up.
            XMLData rulesXMLData = new XMLData();
            // Must match the element name that convertFromXML looks up for the main rules.
            rulesXMLData.setDocumentRoot(rulesXMLData.createNewElement("Defaults"));
            XMLDefaulterRulesContainerConverter.getSharedInstance().convertToXMLData(defaulterRules_, rulesXMLData);
            configData.addData(rulesXMLData);
        }
        if(null != preInstrResolvingDefaulterRules_ && 0 != preInstrResolvingDefaulterRules_.getRuleCount()) {
            XMLData rulesXMLData = new XMLData();
            rulesXMLData.setDocumentRoot(rulesXMLData.createNewElement(CFG_PRE_RESOLVING_DEFAULTS_ELEMENT));
            XMLDefaulterRulesContainerConverter.getSharedInstance().convertToXMLData(preInstrResolvingDefaulterRules_, rulesXMLData);
            configData.addData(rulesXMLData);
        }
		return configData;
	}
  
    @Override
    public String toString() {
        // Starts with 2 KB of capacity. Mappings and rule containers are printed with their own
        // toString.
        StringBuilder sb = new StringBuilder(2 * 1024);
        
        // Lists every setting, nulls included, but leaves out the style, format and reverse alias
        // maps.
        sb.append("Header row presence: ").append(headerRowPresence_);
        sb.append("\nField names: ").append(UtilityFunctions.arrayToString(fieldNames_, ", "));
        sb.append("\nIgnored field names: ").append(UtilityFunctions.arrayToString(ignoredFieldNames_, ", "));
        sb.append("\nDelimeter characters: ");
        // Delimiter characters are printed by name, so the default comma-and-TAB delimiter prints
        // as COMMA, TAB.
        appendDelimitersInPrintableForm(sb);
        sb.append("\nUse field names as column order: ").append(useFieldNamesAsColumnOrder_);
        sb.append("\nRequire all field names: ").append(requireAllFieldNames_);
        sb.append("\nTreat warnings as errors: ").append(treatWarningsAsErrors_);
        sb.append("\nValidate all column names: ").append(validateAllColumnNames_);
        sb.append("\nFixed column order: ");
        if (null == fixedColumnNames_) {
            // Prints "null".
            sb.append(fixedColumnNames_);
        } else {
            for (int i=0; i<fixedColumnNames_.length; ++i) {
                if (i > 0) {
                    sb.append(", ");
                }
                // Each fixed column prints as name:width, for example Qty:8, Price:10.
                sb.append(fixedColumnNames_[i]).append(":").append(fixedColumnWidths_[i]);
            }
        }
        sb.append("\nColumn to field name mapping: ").append(columnToFieldName_);
        sb.append("\nField values mapping: ").append(fieldToFieldValueMapping_);
        sb.append("\nPre instrument resolving defaulter rules container: ").append(preInstrResolvingDefaulterRules_);
        sb.append("\nDefaulter rules container: ").append(defaulterRules_);
        
        return sb.toString();
    }
    
    /**
     * Returns a new instance whose names and values are matched against the metadata. Problems are
     * not reported anywhere.
     */
    public RPTImportExportConfig getCorrectedInstance(IFieldsMetaData fieldsMetaData) {
        // Checked before anything else, because the ConfigCorrector constructor reads the field
        // ids from the metadata straight away.
        if (null == fieldsMetaData) {
            throw new NullPointerException("fieldsMetaData cannot be null!");
        }
        // A null buffer makes every correction step skip collecting bad names, so dropped entries
        // are removed without a report.
        return getCorrectedInstanceImpl(fieldsMetaData, null);
    }
    
    /**
     * Same as the one-argument form, but each kind of problem adds one line to errorBuffer, which
     * must not be null.
     */
    public RPTImportExportConfig getCorrectedInstance(IFieldsMetaData fieldsMetaData, StringBuffer errorBuffer) {
        if (null == fieldsMetaData) {
            throw new NullPointerException("fieldsMetaData cannot be null!");
        }
        if (null == errorBuffer) {
            throw new NullPointerException("errorBuffer cannot be null!");
        }
        return getCorrectedInstanceImpl(fieldsMetaData, errorBuffer);
    }

    /**
     * Reads every setting from the TargetImportingConfig element, then hands everything to
     * initialize for the same checks the constructors get. Duplicates are logged as warnings and
     * dropped, not thrown.
     */
    protected void convertFromXML(XMLData config) throws XMLException, BadConfigFileException {
        XMLData importingConfigXML = config.getDocumentPart(CFG_TARGET_IMPORTING_CONFIG_ELEMENT);
        if (importingConfigXML == null) {
            throw XMLException.createElementNotFound(CFG_TARGET_IMPORTING_CONFIG_ELEMENT);
        }

        //delimiter
        String delimiter = importingConfigXML.getAttributeStringValue(CFG_DELIMITER_ATTR, ",\t");
        // Every backslash-t pair becomes a TAB, so an attribute holding a backslash, a t and a
        // semicolon gives a delimiter of TAB and semicolon. A missing attribute gives the
        // comma-and-TAB default, and an empty value is passed on for initialize to replace with
        // that same default.
        delimiter = delimiter.replace(CFG_TAB_REPRESENTATION, CFG_TAB);//de-escape
        
        //fieldNames -> String[]
        String fieldNamesStr = importingConfigXML.getAttributeStringValue(CFG_FIELD_NAMES_ATTR, "");
        // A missing attribute gives "". A zero-length result becomes null, which initialize would
        // do anyway.
        String[] fieldNames = Tokenizer.split(fieldNamesStr, CFG_FILED_NAMES_DEILIMITER);
        if (0 == fieldNames.length) {
            fieldNames = null;
        }
        
        //ignoredFieldNames -> String[]
        String[] ignoredFieldNames =
                importingConfigXML.getAttributeArrayValue(CFG_IGNORED_FIELD_NAMES_ATTR, CFG_FILED_NAMES_DEILIMITER, true, null);
        
        //fieldNamesAsColumnOrder (Optional)
        boolean useFieldNamesAsColumnOrder = importingConfigXML.getAttributeBooleanValue(CFG_FIELD_NAMES_AS_COLUMN_ORDER_ATTR, false);
        
        //requireAllFieldNames (Optional)
        boolean requireAllFieldNames = importingConfigXML.getAttributeBooleanValue(CFG_REQUIRE_ALL_FIELDNAMES_ATTR, false);
        
        //treatWarningsAsErrors (Optional)
        boolean treatWarningsAsErrors = importingConfigXML.getAttributeBooleanValue(CFG_TREAT_WARNINGS_AS_ERRORS_ATTR, false);
        
        //validateAllColumnNames (Optional)
        boolean validateAllColumnNames = importingConfigXML.getAttributeBooleanValue(CFG_VALIDATE_ALL_COLUMN_NAMES_ATTR, false);
        
        XMLData fieldNameMapping = importingConfigXML.getDocumentPart(CFG_FIELD_NAME_MAPPING_ELEMENT);
        // Starts as an empty map so that initialize's null check passes when there is no
        // FieldNameMapping element.
        Map<String, String> columnToFieldName = new HashMap<String, String>();
        if (null != fieldNameMapping) {
            ISizedIterator<XMLData> it = fieldNameMapping.getDocumentPartsByTagName(CFG_FIELD_ELEMENT);
            // Replaces the empty default with a map sized for the number of Field elements.
            columnToFieldName = new HashMap<String, String>(it.size());
            while(it.hasNext()) {
                XMLData xmlField = it.next();
                String fieldName = xmlField.getAttributeStringValue(CFG_FIELD_NAME_ATTR, null);
                if (null == fieldName) {
                    // A Field without fieldName or columnName aborts the whole read with
                    // XMLException, and nothing read so far is kept.
                    throw new XMLException(CFG_FIELD_NAME_ATTR, CFG_FIELD_ELEMENT);
                }
                String columnName = xmlField.getAttributeStringValue(CFG_COLUMN_NAME_ATTR, null);
                if (null == columnName) {
                    throw new XMLException(CFG_COLUMN_NAME_ATTR, CFG_FIELD_ELEMENT);
                }
                // Keyed by column. A repeated column keeps its first field and the later one is
                // logged and dropped. Two columns mapping to the same field are both kept.
                putCheckedToMap(columnToFieldName, columnName, fieldName, "column-to-field mapping");
            }
        }

        //fieldToFieldValueMapping 
        Map<String, ValueStyle> fieldNameToStyle = new HashMap<String, ValueStyle>();
        // The style and format maps are created even without a FieldValueMapping element, so an
        // instance read from XML always has both maps, possibly empty.
        Map<String, String> fieldNameToFormat = new HashMap<String, String>();
        XMLData fieldValueMapping = importingConfigXML.getDocumentPart(CFG_FIELD_VALUE_MAPPING_ELEMENT);
        Map<String, Map<String, String>> fieldToFieldValueMapping = new HashMap<String, Map<String,String>>();
        // The reverse alias map also starts empty rather than null, so getFieldValueAlias on an
        // XML-built instance looks in the map and finds nothing.
        Map<String, Map<String, String>> fieldToValueToAliasMapping = new HashMap<String, Map<String,String>>();
        if (null != fieldValueMapping) {
            ISizedIterator<XMLData> fieldIt =  fieldValueMapping.getDocumentPartsByTagName(CFG_FIELD_ELEMENT);
            // Replaced by maps sized for the number of Field elements.
            fieldToFieldValueMapping = new HashMap<String, Map<String,String>>(fieldIt.size());
            fieldToValueToAliasMapping = new HashMap<String, Map<String,String>>(fieldIt.size());
            while (fieldIt.hasNext()) {
                XMLData xmlField = fieldIt.next();
                // Under FieldValueMapping the field is named by the name attribute, not by
                // fieldName as under FieldNameMapping.
                String name = xmlField.getAttributeStringValue("name", null);
                if (name == null) {
                    throw new XMLException("name", CFG_FIELD_ELEMENT);
                }
                ISizedIterator<XMLData> valuesIt = xmlField.getDocumentPartsByTagName(CFG_VALUE_ELEMENT);
                Map<String, String> aliasToValue;
                // A Field with no Value children gets no value mapping entry at all, but its style
                // and format are still recorded below.
                if(valuesIt.size() > 0) {
                    // The alias map and the reverse map of this field are both sized by
                    // PrimeNumbers.getNearestGreaterPrime applied to one and a half times the
                    // Value count, which is (int)(4 * 1.5) = 6 for four Value children.
                    aliasToValue = new HashMap<String, String>(
                            PrimeNumbers.getNearestGreaterPrime((int)(valuesIt.size() * 1.5)));
                    // A repeated Field name has all of its Value children skipped, not merged. Its
                    // style and format still overwrite the earlier ones at the put calls below.
                    if (putCheckedToMap(fieldToFieldValueMapping, name, aliasToValue, "value mapping(s) for field")) {
                        Map<String, String> valueToAlias = new HashMap<String, String>( 
                                PrimeNumbers.getNearestGreaterPrime((int)(valuesIt.size() * 1.5)));
                        fieldToValueToAliasMapping.put(name, valueToAlias);
                        while (valuesIt.hasNext()) {
                            XMLData xmlValue = valuesIt.next();
                            String alias = xmlValue.getAttributeStringValue(CFG_ALIAS_ATTR, null);
                            if (alias == null) {
                                // Alias and value are both required; a Value missing either aborts
                                // the read with XMLException.
                                throw new XMLException(CFG_ALIAS_ATTR, CFG_VALUE_ELEMENT);
                            }
                            String value = xmlValue.getAttributeStringValue(CFG_VALUE_ATTR, null);
                            if (value == null) {
                                throw new XMLException(CFG_VALUE_ATTR, CFG_VALUE_ELEMENT);
                            }
                            
                            // A repeated alias within a field keeps its first value and logs the
                            // later one.
                            putCheckedToMap(aliasToValue, alias, value, "alias-to-value mapping");
                            // Several aliases for one value keep only the first alias for the
                            // reverse map. With "B"->"Buy" then "b"->"Buy", exporting gives "B".
                            if (! valueToAlias.containsKey(value)) {
                                valueToAlias.put(value, alias);
                            }
                        }
                    }
                }
                String styleStr = xmlField.getAttributeStringValue(CFG_STYLE_ATTR, null);
                ValueStyle style = null;
                if (styleStr != null) {
                    try {
                        // The exact, case-sensitive enum constant name is required. Any failure is
                        // rethrown as XMLException.
                        style = ValueStyle.valueOf(styleStr);
                    } catch (Exception ex) {
                        throw new XMLException(ex);
                    }
                }
                fieldNameToStyle.put(name, style);

                String formatPattern = xmlField.getAttributeStringValue(CFG_FORMAT_PATTERN_ATTR, null);
                if (formatPattern != null) {
                    // Only a present pattern is stored, so a repeated Field without
                    // exportFormatPattern keeps the earlier pattern, while its style above is
                    // still overwritten, with null if it has none.
                    fieldNameToFormat.put(name, formatPattern);
                }
            }
        }

        //fixed columns definition
        XMLData fixedColumns = importingConfigXML.getDocumentPart(CFG_FIXED_COLUMNS_ELEMENT);
        // Both stay null without a FixedColumns element, which initialize and convertToXML read as
        // no fixed columns.
        String fixedColumnNames[] = null;
        int[] fixedColumnWidths = null;
        if (null != fixedColumns) {
            // Column elements fill both arrays in document order, so that order becomes the column
            // order.
            ISizedIterator<XMLData> columnIt = fixedColumns.getDocumentPartsByTagName(CFG_COLUMN_ELEMENT);
            // Both arrays are sized from the element count, and the loop below calls next()
            // exactly that many times.
            fixedColumnNames = new String[columnIt.size()];
            fixedColumnWidths = new int[columnIt.size()];
            
            for (int i=0; i!=fixedColumnNames.length; ++i) {
                XMLData xmlColumn = columnIt.next();

                // Column elements are named by the name attribute too.
                String name = xmlColumn.getAttributeStringValue("name", null);
                if (name == null) {
                    throw new XMLException("name", CFG_COLUMN_ELEMENT);
                }
                
                // -1 marks a missing attribute, so an explicit width of -1 is also reported as
                // missing. 0 and other negative values fail the check below.
                int width = xmlColumn.getAttributeIntegerValue(CFG_WIDTH_ATTR, -1);
                if (width == -1) {
                    throw new XMLException(CFG_WIDTH_ATTR, CFG_COLUMN_ELEMENT);
                }
                if (width < 1) {
                    // A width of 0 or -5 throws BadConfigFileException here, while a missing width
                    // has already thrown XMLException above.
                    throw new BadConfigFileException("column width " + width + " is illegal");
                }
                fixedColumnNames[i] = name;
                fixedColumnWidths[i] = width;
            }
        }
        
        //preResolvingdefaults & defaults (optional)
        IDefaulterRulesContainer preInstrResolvingDefaulterRules = null;
        XMLData defaults = importingConfigXML.getDocumentPart(CFG_PRE_RESOLVING_DEFAULTS_ELEMENT);
        if(defaults != null) {
            try {
                preInstrResolvingDefaulterRules = XMLDefaulterRulesContainerConverter.getSharedInstance()
                                                        .convertFromXMLData(defaults);
                // A container with no rules is treated as absent.
                if (0 == preInstrResolvingDefaulterRules.getRuleCount()) {
                    preInstrResolvingDefaulterRules = null;
                }
            } catch(DefaulterException ex) {
                // Logs the offending XML before rethrowing, because the XMLException wraps only
                // the cause.
                GlobalSystem.getLogFacility().error()
                    .write("Unable to create pre instrument resolving defaulter rules from provided config: "
                           + defaults.stringValue(false));
                throw new XMLException(ex);
            }
        }
        
        IDefaulterRulesContainer defaulterRules = null;
        defaults = importingConfigXML.getDocumentPart("Defaults");
        if(defaults != null) {
            try {
                defaulterRules = XMLDefaulterRulesContainerConverter.getSharedInstance()
                                                        .convertFromXMLData(defaults);
                // A Defaults element holding no rules is treated as absent, as the pre-resolving
                // rules are above.
                if (0 == defaulterRules.getRuleCount()) {
                    defaulterRules = null;
                }
                
            } catch(DefaulterException ex) {
                GlobalSystem.getLogFacility().error()
                    .write("Unable to create pre instrument resolving defaulter rules from provided config: "
                           + defaults.stringValue(false));
                throw new XMLException(ex);
            }
        }        

        // Read as a string, not a boolean, so that a missing value can be told apart from a bad
        // one. Both give AUTODETECT, and only a bad value logs a warning. "true" and "false" are
        // matched ignoring case.
        String headerRowPresentStr = importingConfigXML.getAttributeStringValue(CFG_HEADER_ROW_PRESENT_ATTR, null);
        HeaderRowPresence headerRowPresent;
        if (null == headerRowPresentStr) {//attribute absent
            headerRowPresent = HeaderRowPresence.AUTODETECT;
        } else if (headerRowPresentStr.equalsIgnoreCase("true")) {
            headerRowPresent = HeaderRowPresence.PRESENT;
        } else if (headerRowPresentStr.equalsIgnoreCase("false")) {
            headerRowPresent = HeaderRowPresence.NOT_PRESENT;
        } else {//attribute has a bad value
            headerRowPresent = HeaderRowPresence.AUTODETECT;
            GlobalSystem.getLogFacility().warning().write(
                MessageFormat.format("Found bad value ''{0}'' for attribute: ''{1}''",
                                     headerRowPresentStr,
                                     CFG_HEADER_ROW_PRESENT_ATTR)
            );
        }
        
        // With fixed columns the delimiter is replaced by "", which initialize turns into the
        // comma-and-tab default.
        initialize(headerRowPresent, 
                   null == fixedColumnNames ? delimiter : "",
                   columnToFieldName,
                   fieldToFieldValueMapping,
                   fieldToValueToAliasMapping,
                   fieldNameToStyle,
                   fieldNameToFormat,
                   fieldNames,
                   ignoredFieldNames,
                   fixedColumnNames,
                   fixedColumnWidths,
                   useFieldNamesAsColumnOrder,
                   requireAllFieldNames,
                   treatWarningsAsErrors,
                   validateAllColumnNames,
                   defaulterRules,
                   preInstrResolvingDefaulterRules);
    }
    
    /**
     * Lists each delimiter character, separated by commas: space, comma and TAB by name, and any
     * other character in quotes followed by its code in four hex digits, so a semicolon prints as
     * ';' with code 003b.
     */
    private void appendDelimitersInPrintableForm(StringBuilder sb) {
        for(int i=0; i<delimiter_.length(); ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            switch(delimiter_.charAt(i)) {
                case ' ':
                    sb.append("SPACE");
                    break;
                case ',':
                    sb.append("COMMA");
                    break;
                case '\t':
                    sb.append("TAB");
                    break;
                default:
                    char character = delimiter_.charAt(i);
                    // The same char widened to int, so %04x prints its UTF-16 code unit
                    // zero-padded to four hex digits.
                    int charCode = delimiter_.charAt(i);
                    sb.append("'").append(character).append("'").append("(\\u");
                    // The Formatter writes straight into sb, because a StringBuilder is
                    // Appendable.
                    new Formatter(sb).format("%04x", charCode);
                    sb.append(")");
            }
        }
    }
    
    /**
     * Shared by every constructor and by convertFromXML. Empty arrays are first turned into null,
     * so an empty array counts as absent in the checks that follow.
     */
    private void initialize(HeaderRowPresence headerRowPresence,
                            String delimiter, 
                            Map<String, String> columnToFieldName,
                            Map<String, Map<String, String>> fieldToFieldValueMapping,
                            Map<String, Map<String, String>> fieldToValueToAliasMapping,
                            Map<String, ValueStyle> fieldNameToStyle,
                            Map<String, String> fieldNameToFormat,
                            String[] fieldNames,
                            String[] ignoredFieldNames,
                            String[] fixedColumnNames,
                            int[] fixedColumnWidths,
                            boolean useFieldNamesAsColumnOrder,
                            boolean requireAllFieldNames,
                            boolean treatWarningsAsErrors,
                            boolean validateAllColumnNames,
                            IDefaulterRulesContainer defaulterRules,
                            IDefaulterRulesContainer preInstrResolvingDefaulterRules) {
        
        // Only zero-length arrays are nulled; an array holding empty strings has a length and is
        // kept as it is.
        if (isEmptyArray(fieldNames)) {
            fieldNames = null;
        }
        if (isEmptyArray(ignoredFieldNames)) {
            ignoredFieldNames = null;
        }
        
        if (isEmptyArray(fixedColumnNames)) {
            fixedColumnNames = null;
        }
        if (isEmptyArray(fixedColumnWidths)) {
            fixedColumnWidths = null;
        }
        //arguments validation
        if (null == headerRowPresence) {
            // All checks run before any field is assigned, so a failed check throws before any
            // field of this instance changes.
            throw new NullPointerException("headerRowPresent cannot be null");
        }
        if (null == columnToFieldName) {
            throw new NullPointerException("fieldNameToColumn cannot be null");
        }
        if (null == fieldToFieldValueMapping) {
            throw new NullPointerException("fieldToFieldValueMapping cannot be null");
        }
        // Names and widths must both be null or have equal length. Three names with two widths
        // throw, and so do names with an empty width array, which is nulled above.
        if ((fixedColumnNames == null) != (fixedColumnWidths == null)
            || !(fixedColumnNames == null || fixedColumnNames.length == fixedColumnWidths.length)) {
            // The message prints both arrays, so three names against two widths can be seen in the
            // message itself.
            throw new IllegalArgumentException(
                "fixed column names and fixed column widths should have equal size; fixed column names: "
                + UtilityFunctions.objectArrayToString(fixedColumnNames)
                + ", fixed column widths: "
                + UtilityFunctions.intArrayToString(fixedColumnWidths));
        }
        // Using field names as column order needs field names to exist.
        if (null == fieldNames) {
            if (useFieldNamesAsColumnOrder) {
                throw new NullPointerException("fieldNamesAsColumnOrder cannot be \"true\" while fieldNames is empty.");
            }
        }
        // Requiring all field names needs field names or fixed columns.
        if (fieldNames == null && fixedColumnNames == null && requireAllFieldNames) {
            throw new NullPointerException("requireAllFieldNames cannot be \"true\" while fieldNames is empty.");
        }

        headerRowPresence_ = headerRowPresence;
        // Any non-empty string is kept as given, so a single space, or a string of several
        // characters such as ;| , is a valid delimiter.
        delimiter_ = delimiter != null && delimiter.length() != 0 ? 
                     delimiter : ",\t";
        // Keys and values are trimmed, and the result is unmodifiable. Two keys that become equal
        // after trimming, such as "Qty" and " Qty ", keep only the first one met.
        columnToFieldName_ = correctColumnToFieldMapping(columnToFieldName);
        // Rebuilt from the trimmed copy, so getColumnName matches trimmed field ids and returns
        // trimmed column names.
        fieldToColumnName_ = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : columnToFieldName_.entrySet()) {
            if (! fieldToColumnName_.containsKey(entry.getValue())) {
                fieldToColumnName_.put(entry.getValue(), entry.getKey());
            }
        }
        // Stored by reference, like the arrays below. Later changes by the caller show through.
        fieldToFieldValueMapping_ = fieldToFieldValueMapping;
        fieldToValueToAlias_ = fieldToValueToAliasMapping;
        fieldNames_ = fieldNames;
        ignoredFieldNames_ = ignoredFieldNames;
        fixedColumnNames_ = fixedColumnNames;
        fixedColumnWidths_ = fixedColumnWidths;
        useFieldNamesAsColumnOrder_ = useFieldNamesAsColumnOrder;
        requireAllFieldNames_ = requireAllFieldNames;
        treatWarningsAsErrors_ = treatWarningsAsErrors;
        validateAllColumnNames_ = validateAllColumnNames;
        // Both are null when built by a public constructor and filled maps when read from XML;
        // getValueStyle and getFormatPattern check for null before use.
        fieldNameToStyle_ = fieldNameToStyle;
        fieldNameToFormat_ = fieldNameToFormat;
        // Containers with no rules leave the field null. The getters then return null rather than
        // an empty container.
        if(null != preInstrResolvingDefaulterRules 
           && 0 != preInstrResolvingDefaulterRules.getRuleCount()) {
            preInstrResolvingDefaulterRules_ = preInstrResolvingDefaulterRules;
        }

        if(null != defaulterRules
           && 0 != defaulterRules.getRuleCount()) {
            defaulterRules_ = defaulterRules;
        }        
    }
    
    private boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;    
    }

    private boolean isEmptyArray(int[] array) {
        return array == null || array.length == 0;    
    }
    
    /**
     * Linear scan that returns the first case-insensitive match in map iteration order. Keys that
     * differ only in case give an undefined winner.
     */
    private static String getIgnoringKeysCase(String key, Map<String, String> map) {
        String result = null;
        for(Map.Entry<String, String> e: map.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                result = e.getValue();
                break;
            }
        }
        return result;
    }
    
	/**
	 * A null key or value throws NullPointerException from trim. Duplicates after trimming are
	 * logged and dropped by putCheckedToMap.
	 */
	private static Map<String, String> correctColumnToFieldMapping(Map<String, String> columnToFieldName) {
        Map<String, String> resultTmp = new HashMap<String, String> (columnToFieldName.size());
        for(Map.Entry<String, String> currentEntry:columnToFieldName.entrySet()) {
            // With the entry " Qty " to " OrderQty " the stored pair is Qty to OrderQty.
            putCheckedToMap(resultTmp, currentEntry.getKey().trim(), currentEntry.getValue().trim(), "column-to-field mapping");
        }
        // The wrapped map is local, so the unmodifiable view is its only reference and the mapping
        // can no longer change once initialize has run.
        return Collections.unmodifiableMap(resultTmp);
	}
    
    /**
     * Builds each corrected part from the metadata and passes them to the full public constructor,
     * so initialize checks the result again.
     */
    private RPTImportExportConfig getCorrectedInstanceImpl (IFieldsMetaData fmd,
                                                           StringBuffer errorBuffer) {
        // One corrector holds the metadata and its field ids for every step below. Each step
        // builds new arrays or maps, so this instance keeps its own parts unchanged.
        ConfigCorrector correcter = new ConfigCorrector(fmd);

        String fieldNames[] = null;
        if (null != fieldNames_) {
            // With metadata ids Instrument and Side and the ignored name AccountType, the names "
            // Instrument ", AccountType and Sid become Instrument and AccountType, and Sid is
            // reported.
            fieldNames = correcter.correctFieldNamesVerbose(fieldNames_,
                                                            ignoredFieldNames_,
                                                            errorBuffer,
                                                            "Incorrect field name");
        }
        String ignoredFieldNames[] = null;
        // Corrected against itself as the ignored list, so no name is dropped. Known names get the
        // metadata spelling, unknown names stay as written, and nothing is reported.
        ignoredFieldNames = ignoredFieldNames_;
        if (null != ignoredFieldNames_) {
            ignoredFieldNames = correcter.correctFieldNamesVerbose(ignoredFieldNames_, ignoredFieldNames_, null, null);
        }

        String fixedColumnNames[] = null;
        int[] fixedColumnWidths = null;
        if (null != fixedColumnNames_) {
            // Names and widths are filtered by the same test, so a dropped name also drops its
            // width and the arrays stay aligned.
            fixedColumnNames = correcter.correctFieldNamesVerbose(fixedColumnNames_,
                                                                  ignoredFieldNames_,
                                                                  errorBuffer,
                                                                  "Incorrect fixed column name");
            // Receives the names as written, not the corrected ones, because
            // correctFixedColumnWidths runs the same test again.
            fixedColumnWidths = correcter.correctFixedColumnWidths(fixedColumnNames_,
                                                                   ignoredFieldNames_,
                                                                   fixedColumnWidths_);
        }

        // Values are field names. Entries whose field matches no metadata id are dropped. Ignored
        // names are not consulted here.
        Map<String, String> columnToFieldName = correcter.correctObjectToFieldMappingVerbose(columnToFieldName_,
                                                                                             errorBuffer,
                                                                                             "Column-to-field mapping(s) for incorrect field");
        // Keys are field ids here. Unknown keys are dropped and reported, and the surviving
        // entries still point at this instance's inner alias maps until the loop below replaces
        // them.
        Map<String, Map<String, String>> fieldToFieldValueMapping = 
            correcter.correctFieldToObjectMappingVerbose(fieldToFieldValueMapping_,
                                                         errorBuffer,
                                                         "Value mapping(s) for incorrect field");
        // correct field values aliases
        Set<String> fieldNamesToRemove = new HashSet<String>();
        // setValue is allowed during iteration. Removal waits until after the loop to avoid
        // ConcurrentModificationException.
        for (Map.Entry<String, Map<String, String>> e : fieldToFieldValueMapping.entrySet()) {
            String fieldName = e.getKey();
            // Builds a new alias map whose values are converted to their readable form, so this
            // instance's inner maps are never modified.
            Map<String, String> aliasToValue =
                correcter.correctFieldValueAliasesVerbose(fieldName, e.getValue(), errorBuffer, "Incorrect value");
            // A field left with no valid aliases loses its value mapping entirely.
            if (null != aliasToValue && 0 != aliasToValue.size()) {
                e.setValue(aliasToValue);
                // Runs on the converted values, so an enumerated description shared by several
                // values is reported even when every alias converted.
                correcter.checkForAmbiguousValueDescriptions(fieldName,
                                                             e.getValue(),
                                                             errorBuffer,
                                                             "Ambiguous value description");
            } else {
                fieldNamesToRemove.add(fieldName);
            }
        }
        // After the removal, the constructor below runs initialize again on the corrected parts,
        // so a correction that drops every field name while useFieldNamesAsColumnOrder is set ends
        // in NullPointerException.
        if (fieldNamesToRemove.size() > 0) {
            for(String fieldName : fieldNamesToRemove) {
                fieldToFieldValueMapping.remove(fieldName);
            }
        }

		// The public constructor does not carry the value-to-alias, style or format maps. The
		// corrected instance therefore returns null aliases and the VALUE style for every field.
		return new RPTImportExportConfig(headerRowPresence_,
                                        delimiter_,
                                        columnToFieldName,
                                        fieldToFieldValueMapping,
                                        fieldNames,
                                        ignoredFieldNames,
                                        fixedColumnNames,
                                        fixedColumnWidths,
                                        useFieldNamesAsColumnOrder_,
                                        requireAllFieldNames_,
                                        treatWarningsAsErrors_,
                                        validateAllColumnNames_,
                                        defaulterRules_,
                                        preInstrResolvingDefaulterRules_);
    }
    
    /**
     * The first mapping always wins. A later key is rejected with a logged warning, and the method
     * returns false so callers can skip follow-up work.
     */
    private static <K, V> boolean putCheckedToMap(Map<K, V> map, K key, V value, String elementDesc) {
        boolean put = false;
        // Tests with containsKey rather than a null result from get, so a key already mapped to
        // null also counts as taken.
        if (! map.containsKey(key)) { 
            map.put(key, value);
            put = true;
        } else {
            // Gives a message such as: Rejecting alias-to-value mapping 'B' -> 'Sell' as 'B' is
            // already mapped to 'Buy'!
            StringBuffer warning = new StringBuffer(128);
            warning.append("Rejecting ").append(elementDesc).append(" '").append(key);
            // A value that is a map is left out of the message to keep the warning short. The
            // existing mapping is still printed.
            if (! (value instanceof Map)) {// don't display extremely long warnings in case of mapping to maps
                warning.append("' -> '").append(value).append("'"); 
            }
            warning.append(" as ").append("'").append(key).append("'").append(" is already mapped to ")
                   .append("'").append(map.get(key)).append("'!");
            GlobalSystem.getLogFacility().warning().write(warning);
        }
        return put;
    }
    
    /**
     * Matches configured names and values against the field ids and value descriptions in the
     * given metadata.
     */
    private final static class ConfigCorrector {
        private IFieldsMetaData fmd_;
        /**
         * Field ids as strings, scanned ignoring case by correctItem when the exact id lookup
         * fails.
         */
        private String[] allowedFieldNames_;
        
        public ConfigCorrector(IFieldsMetaData fmd) {
            fmd_ = fmd;
            allowedFieldNames_ = UtilityFunctions.toStringArray(fmd.getAllFieldIds());
        }

        /**
         * Trims, and then returns known ids and "" unchanged. Otherwise it returns the metadata
         * spelling of a case-insensitive match, or null when nothing matches. If the metadata has
         * "Instrument", then " instrument " gives "Instrument".
         */
        public String correctFieldName(String fieldName) {
            // Trimming first turns a name made only of spaces into an empty string, which the
            // length test passes through unchanged instead of reporting it.
            fieldName = fieldName.trim();
            // A negative tag means the id is unknown to the metadata.
            if (fieldName.length() != 0 && fmd_.getFieldTagById(fieldName) < 0) {
                // correctItem gives the metadata's spelling or null, and null is what callers
                // treat as an unknown name.
                fieldName = correctItem(fieldName, allowedFieldNames_);
            }
            return fieldName;
        }
        
        public String[] correctFieldNamesVerbose(String[] fieldNames,
                                                 String[] ignoredFieldNames,
                                                 StringBuffer errorBuffer,
                                                 String entityName) {
            // Bad names are collected only when there is a buffer to report them to. The same null
            // check below keeps badFields from being dereferenced.
            List<String> badFields = null == errorBuffer ? null : new ArrayList<String>();
            String[] result = correctFieldNames(fieldNames, ignoredFieldNames, badFields);
            if (null != errorBuffer && 0 != badFields.size()) {
                errorBuffer.append(entityName);
                // Adds an "s" for more than one name. An example line is "Incorrect field names:
                // 'A', 'B'.\n".
                if (badFields.size() > 1) {
                    errorBuffer.append("s");
                }
                errorBuffer.append(": ");
                appendCollectionToBuffer(badFields, "'", errorBuffer);
                errorBuffer.append(".\n");
            }
            return result;
        }
        
        /**
         * Keeps input order. An unknown name is kept untrimmed and as written when it is in the
         * ignored list, and is otherwise dropped and reported.
         */
        private String[] correctFieldNames(String[] fieldNames,
                                           String[] ignoredFieldNames,
                                           List<String> badFieldNamesOUT) {
            List<String> resultList = new ArrayList<String> (fieldNames.length);
            for(String fieldName:fieldNames) {
                String correctedFieldName = correctFieldName(fieldName);
                if (null != correctedFieldName) {
                    resultList.add(correctedFieldName);
                }
                else if (ignoredFieldNames != null
                         && UtilityFunctions.indexOfInStringArrayIgnoreCase(fieldName, ignoredFieldNames) >= 0) {
                    // The ignored-list test uses the name as written, untrimmed, and ignores case.
                    resultList.add(fieldName);
                }
                else if (null != badFieldNamesOUT) {
                    // With no bad-name list the unknown name is dropped without a trace.
                    badFieldNamesOUT.add(fieldName);
                }
            }
            return resultList.toArray(new String[resultList.size()]);
        }

        public int[] correctFixedColumnWidths(String[] fixedColumnNames,
                                              String[] ignoredFieldNames,
                                              int[] fixedColumnWidths) {
            // Both arrays must be non-null and of equal length.
            if (null == fixedColumnNames ||
                null == fixedColumnWidths ||
                fixedColumnNames.length != fixedColumnWidths.length) {
                // getCorrectedInstanceImpl calls this only when fixedColumnNames_ is set, and
                // initialize has already made the widths the same length, so the check passes on
                // that path.
                throw new IllegalArgumentException("fixedColumnNames and fixedColumnWidths "
                    + "must be equal size valid arrays!");
            }
            IntArrayList resultList = new IntArrayList(fixedColumnNames.length); 
            for(int i=0; i!=fixedColumnNames.length; ++i) {
                if (null != correctFieldName(fixedColumnNames[i])
                    || (ignoredFieldNames != null
                        && UtilityFunctions.indexOfInStringArrayIgnoreCase(fixedColumnNames[i], ignoredFieldNames) >= 0))  {
                    resultList.add(fixedColumnWidths[i]);
                }
            }
            return resultList.toArray();
        }

        /**
         * Two keys that correct to the same name collapse into one entry. The one met later in
         * iteration wins.
         */
        private <T> Map<String, T> correctFieldToObjectMappingImpl(Map<String, T> fieldToObject,
                                                                   List<String> badFieldNamesOUT) {
            // HashMap.put overwrites without a warning, unlike putCheckedToMap, so no message
            // marks the entry that is lost.
            Map<String, T> newEntries = new HashMap<String, T>(fieldToObject.size());
            for(Map.Entry<String, T> currentEntry:fieldToObject.entrySet()) {
                String correctedFieldName = correctFieldName(currentEntry.getKey());
                if (null != correctedFieldName) {
                    newEntries.put(correctedFieldName, currentEntry.getValue());
                }
                else if (null != badFieldNamesOUT) {
                    badFieldNamesOUT.add(currentEntry.getKey());
                }
            }
            return newEntries;
        }
        
        /**
         * Keys are kept. Entries whose field value corrects to null are dropped and reported.
         */
        private <T> Map<T, String> correctObjectToFieldMappingImpl(Map<T, String> objectToField, List<String> badFieldNamesOUT) {
            Map<T, String> newEntries = new HashMap<T, String>(objectToField.size());
            for(Map.Entry<T, String> currentEntry:objectToField.entrySet()) {
                // Keys are left alone, so two columns corrected to the same field both stay mapped
                // to it.
                String correctedFieldName = correctFieldName(currentEntry.getValue());
                if (null != correctedFieldName) {
                    newEntries.put(currentEntry.getKey(), correctedFieldName);
                }
                else if (null != badFieldNamesOUT) {
                    badFieldNamesOUT.add(currentEntry.getValue());
                }
            }
            return newEntries;
        }
        
        public <T> Map<String, T> correctFieldToObjectMappingVerbose(Map<String, T> fieldToObject,
                                                                     StringBuffer errorBuffer,
                                                                     String entityName) {
            // Same report shape as correctFieldNamesVerbose: one line that names every bad key.
            List<String> badFields = null == errorBuffer ? null : new ArrayList<String>();
            Map<String, T> result = correctFieldToObjectMappingImpl(fieldToObject, badFields);
            if (null != errorBuffer && 0 != badFields.size()) {
                errorBuffer.append(entityName);
                if (badFields.size() > 1) {
                    errorBuffer.append("s");
                }
                errorBuffer.append(": ");
                appendCollectionToBuffer(badFields, "'", errorBuffer);
                errorBuffer.append(".\n");
            }
            return result;
        }

        public <T> Map<T, String> correctObjectToFieldMappingVerbose(Map<T, String> objectToField,
                                                                     StringBuffer errorBuffer,
                                                                     String entityName) {
            List<String> badFields = null == errorBuffer ? null : new ArrayList<String>();
            Map<T, String> result = correctObjectToFieldMappingImpl(objectToField, badFields);
            if (null != errorBuffer && 0 != badFields.size()) {
                errorBuffer.append(entityName);
                // Two bad fields give Column-to-field mapping(s) for incorrect fields: 'A', 'B'.
                // and a newline; the plural s lands on the last word of the entity name.
                if (badFields.size() > 1) {
                    errorBuffer.append("s");
                }
                errorBuffer.append(": ");
                appendCollectionToBuffer(badFields, "'", errorBuffer);
                errorBuffer.append(".\n");
            }
            return result;
        }

        public Map<String, String> correctFieldValueAliasesVerbose(String fieldName,
                                                              Map<String, String> fieldValueMapping,
                                                              StringBuffer errorBuffer,
                                                              String entityName) {
            List<String> badValues = null == errorBuffer ? null : new ArrayList<String>();
            Map<String, String> result = correctFieldValueAliases(fieldName, fieldValueMapping, badValues);
            if (null != errorBuffer && 0 != badValues.size()) {
                errorBuffer.append(entityName);
                if (badValues.size() > 1) {
                    errorBuffer.append("s");
                }
                // Bad values are listed in parentheses, as in Incorrect values ('Sel', 'Sll') in
                // value mapping(s) for field 'Side'. for two values that failed.
                errorBuffer.append(" (");
                appendCollectionToBuffer(badValues, "'", errorBuffer);
                errorBuffer.append(") in value mapping(s) for field ").append("'").append(fieldName).append("'.\n");

            }
            return result;
        }
        
        /**
         * Each value is converted through the field metadata and stored as its canonical readable
         * form. Values that cannot be converted are dropped, and are reported untrimmed.
         */
        private Map<String, String> correctFieldValueAliases(String fieldName,
                                                             Map<String, String> fieldValueMapping,
                                                             List<String> badValuesOUT) {
            // Sized from the input. The result can be smaller, and an empty result makes the
            // caller drop the field's value mapping entirely.
            Map<String, String> result = new HashMap<String, String>(fieldValueMapping.size());
            IFieldMetaData meta = fmd_.getFieldMetaDataById(fieldName);
            // Callers pass field names already corrected against the same metadata, so a missing
            // entry breaks that order.
            if (null == meta) {
                throw new AssertionError();
            }
            for(Map.Entry<String, String> e: fieldValueMapping.entrySet()) {
                String valueOrDescription = e.getValue().trim();
                Value value = StringConvertUtilityFunctions.convertToValue(valueOrDescription, meta);
                if (null != value) {
                    // will return the correct description of value, taken from metadata
                    String validValueOrDescription = StringConvertUtilityFunctions.convertToReadableStr(value, meta, true);
                    // The alias key is kept as written; only the value side is replaced by its
                    // readable form.
                    result.put(e.getKey(), validValueOrDescription);
                } else if (null != badValuesOUT) {
                    badValuesOUT.add(e.getValue());
                }
            }
            return result;
        }

        /**
         * Only reports, and never changes the mapping.
         */
        public void checkForAmbiguousValueDescriptions(String fieldName,
                                                       Map<String, String> fieldValueMapping,
                                                       StringBuffer errorBuffer,
                                                       String entityName) {
            List<String> ambiguousDescriptions = findAmbiguousValueDescriptions(fieldName, fieldValueMapping);
            // With a null buffer the list is still computed and then discarded.
            if (null != errorBuffer && 0 != ambiguousDescriptions.size()) {
                errorBuffer.append(entityName);
                if (ambiguousDescriptions.size() > 1) {
                    errorBuffer.append("s");
                }
                errorBuffer.append(" (");
                appendCollectionToBuffer(ambiguousDescriptions, "'", errorBuffer);
                errorBuffer.append(") in value mapping(s) for field ").append("'").append(fieldName).append("'.\n");
            }
        }
        
        private List<String> findAmbiguousValueDescriptions(String fieldName, Map<String, String> fieldValueMapping) {
            IFieldMetaData meta = fmd_.getFieldMetaDataById(fieldName);
            if (null == meta) {
                throw new AssertionError();
            }
            List<String> result = new ArrayList<String>(fieldValueMapping.size());
            // Only fields with enumerated values can have a description shared by more than one
            // value.
            if (meta.hasValues()) {
                for(Map.Entry<String, String> e: fieldValueMapping.entrySet()) {
                    String description = e.getValue();
                    // A shared description is listed once per alias that maps to it, so two
                    // aliases for one ambiguous description list it twice.
                    if (meta.getValueCountForDescription(description) > 1) {
                        result.add(description);
                    }
                }
            }
            return result;
        }

        /**
         * Case-insensitive. Returns the spelling from allowedItems, or null.
         */
        private String correctItem(String item, String[] allowedItems) {
            int i = UtilityFunctions.indexOfInStringArrayIgnoreCase(item, allowedItems);
            // For item side and the allowed ids Instrument and Side this returns Side.
            return i >= 0 ? allowedItems[i] : null;
        }
        
        /**
         * Joins items as 'a', 'b', 'c' with no trailing separator.
         */
        private <T> void appendCollectionToBuffer(Collection<T> collection, String quote, StringBuffer buffer) {
            boolean isFirstElement = true;
            for(T e:collection) {
                if (! isFirstElement) {
                    buffer.append(", ");
                }
                buffer.append(quote).append(e).append(quote);
                isFirstElement = false;
            }
        }
    }
    
    /**
     * Runs the self-test, which reads its configuration and metadata files from hard-coded local
     * paths.
     */
    public static void main(String[] args) {
        // Runs the Tester checks.
        Tester.test();
    }
    
    /**
     * Each test checks that correcting a configuration against the test metadata leaves it
     * unchanged. The deliberately bad configuration is expected to fail.
     */
    private static class Tester {
        private static final String DIRECTORY_PATH = "C:/Acme/Projects/Releases/Acme/TMS_DEV/release/backend/Directory";
        private final static String FORMAT_FILE_PATH = DIRECTORY_PATH + "/ElTrader/TMS/Common/Portfolio/Samples/ImportingFormat.xml";
        
        public static void test() {
            // Reads the XML sample first, then checks EMPTY, a valid config, a misspelled config,
            // and that misspelled config after correction.
            test(FORMAT_FILE_PATH);
            // EMPTY is declared with the interface type, hence the cast.
            test((RPTImportExportConfig) EMPTY, "Testing EMPTY...");
            
            // initialize keeps any non-empty delimiter as given, so letters, dots and spaces are
            // accepted here.
            String delimiter = "de,li.mi    ter";
            // Passed as the column-to-field argument, so its keys are treated as column names and
            // its values as field ids.
            Map<String, String> fieldNameToColumn =  new HashMap<String, String>();
            fieldNameToColumn.put("Instrument", "Innstr");
            fieldNameToColumn.put("SideType", "ST");
            
            Map<String, Map<String, String>> fieldToFieldValueMapping = new HashMap<String, Map<String,String>>();
            Map<String, String> instrumentValueMappings = new HashMap<String, String>();
            instrumentValueMappings.put("alias", "value");
            // Two aliases for one value are accepted in a map passed to the constructor; only the
            // XML reader builds a reverse map, which would keep one of them.
            instrumentValueMappings.put("alias2", "value");
            instrumentValueMappings.put("I", "IBM");
            fieldToFieldValueMapping.put("Instrument", instrumentValueMappings);
            
            Map<String, String> sideValueMappings = new HashMap<String, String>();
            sideValueMappings.put("B", "Buy");
            sideValueMappings.put("s", "Sell");
            sideValueMappings.put("1", "Sell");
            fieldToFieldValueMapping.put("Side", sideValueMappings);

            Map<String, String> weightValueMappings = new HashMap<String, String>();
            weightValueMappings.put("many", "1000");
            fieldToFieldValueMapping.put("Weight", weightValueMappings);
            
            String[] fieldNames = new String[]{"Instrument", "Side", "SideType"};
            String[] ignoredFieldNames = new String[]{"AccountType"};
            String[] fixedColumnNames = null;
            int[] fixedColumnWidths = null;
            boolean useFieldNamesAsColumnOrder = false;
            RPTImportExportConfig bigConfig = new RPTImportExportConfig(
                                                    HeaderRowPresence.AUTODETECT,
                                                    delimiter,
                                                    fieldNameToColumn,
                                                    fieldToFieldValueMapping,
                                                    fieldNames,
                                                    ignoredFieldNames,
                                                    fixedColumnNames,
                                                    fixedColumnWidths,
                                                    useFieldNamesAsColumnOrder,
                                                    null, 
                                                    null);
            // Passes only if correction changes nothing except the letter case of names.
            test(bigConfig, "big config");
            
            
            // a "bad" config - field names, columns & values mappings are not correctly spelled/defined 
            String delimiter1 = "de,li.mi    ter";
            Map<String, String> fieldNameToColumn1 =  new HashMap<String, String>();
            fieldNameToColumn1.put("Instrument", "Innstr");
            fieldNameToColumn1.put("SideTye", "ST");            // WRONG field name
            
            Map<String, Map<String, String>> fieldToFieldValueMapping1 = new HashMap<String, Map<String,String>>();
            Map<String, String> instrumentValueMappings1 = new HashMap<String, String>();
            instrumentValueMappings1.put("alias", "value");
            instrumentValueMappings1.put("alias2", "value");
            instrumentValueMappings1.put("I", "IBM");
            fieldToFieldValueMapping1.put("Instrument", instrumentValueMappings1);
            
            Map<String, String> sideValueMappings1 = new HashMap<String, String>();
            sideValueMappings1.put("B", "By");          // WRONG value
            sideValueMappings1.put("s", "Sel");          // WRONG value
            sideValueMappings1.put("1", "Sll");          // WRONG value
            fieldToFieldValueMapping1.put("Side", sideValueMappings1);

            Map<String, String> weightValueMappings1 = new HashMap<String, String>();
            weightValueMappings1.put("many", "1000");
            weightValueMappings1.put("million", "thousand*thousand :)");   // WRONG value
            fieldToFieldValueMapping1.put("Weight", weightValueMappings1);
            
            String[] fieldNames1 = new String[]{"Instrument", "Side", "SideType"};
            String[] ignoredFieldNames1 = new String[]{"AccountType"};
            String[] fixedColumnNames1 = null;
            int[] fixedColumnWidths1 = null;
            boolean useFieldNamesAsColumnOrder1 = false;
            RPTImportExportConfig bigConfig1 = new RPTImportExportConfig(
                                                     HeaderRowPresence.AUTODETECT,
                                                     delimiter1,
                                                     fieldNameToColumn1,
                                                     fieldToFieldValueMapping1,
                                                     fieldNames1,
                                                     ignoredFieldNames1,
                                                     fixedColumnNames1,
                                                     fixedColumnWidths1,
                                                     useFieldNamesAsColumnOrder1,
                                                     null,
                                                     null);
            // Correction removes the entries whose field or value the metadata does not know, so
            // this check prints failed, followed by both XML forms.
            test(bigConfig1, "big BAD config (SHOULD FAIL)");
            
            // Called without a buffer, so the removed entries are not reported.
            RPTImportExportConfig correctedInstance = bigConfig1.getCorrectedInstance(createTestFieldsMetaData());
            // A corrected config should come through a second correction unchanged.
            test(correctedInstance, "corrected big BAD config (should NOT fail)");
        }
        
        private static void test(String configPath) {
			String comment = "Testing '" + configPath + "'...";
			// createConfig returns null on a read error, and test then throws NullPointerException
			// when it calls getCorrectedInstance on that null.
			RPTImportExportConfig config = createConfig(configPath);
			test(config, comment);
		}
        
        private static void test(RPTImportExportConfig config, String comment) {
            System.out.println("\n" + comment);

            // The metadata is read again for every test.
            IFieldsMetaData fieldsMetaData = createTestFieldsMetaData();
            // Throws NullPointerException when the metadata file could not be read, because
            // createTestFieldsMetaData then returns null.
            RPTImportExportConfig correctedConfig = config.getCorrectedInstance(fieldsMetaData);
            if (equal(correctedConfig, config)) {
                System.out.println("passed.");
            } else {
                System.out.println("failed!");
                // Both configs are printed as XML so that their differences can be compared by
                // eye.
                System.out.println("---Original---\n" + config.convertToXML().stringValue(true));
                System.out.println("---Corrected---\n" + correctedConfig.convertToXML().stringValue(true));
            }
		}
        
        private static RPTImportExportConfig createConfig(String filePath) {
            XMLData testData = new XMLData(filePath);
            RPTImportExportConfig config = null;
            try {
                // Returns null after printing the stack trace when reading fails.
                config = new RPTImportExportConfig(testData);
            } catch (XMLException exception) {
                exception.printStackTrace();
            } catch (BadConfigFileException exception) {
                exception.printStackTrace();
            }
            return config;
        }

        public static FieldsMetaData createTestFieldsMetaData() {
            String metadataFile = "C:/Acme/Projects/Releases/Acme/TMS_DEV/release/backend/Directory/ElTrader/FIXTMSMetaData/FIXFieldsSuperset.xml";
            XMLFieldsMetaData xmlFieldsMetaData = new XMLFieldsMetaData(metadataFile);
            FieldsMetaData fieldsMetaData;
            try {
                fieldsMetaData = xmlFieldsMetaData.getFieldsMetaData();
            } catch (XMLBadDataException ex) {
                fieldsMetaData = null;
                ex.printStackTrace();
            }
            return fieldsMetaData;
        }
        
        /**
         * Field, ignored and fixed column names are compared ignoring case, since correction may
         * change only the case. Widths are compared exactly. Rule containers are compared by count
         * and then by their XML rendering.
         */
        private static boolean equal(RPTImportExportConfig first, RPTImportExportConfig second) {
            if (first == second)
                return true;
            // first comes from getCorrectedInstance and so is not null; only second needs the
            // check.
            if (second == null)
                return false;
            if (first.requireAllFieldNames_ != second.requireAllFieldNames_)
                return false;
            if (first.treatWarningsAsErrors_ != second.treatWarningsAsErrors_)
                return false;
            if (first.useFieldNamesAsColumnOrder_ != second.useFieldNamesAsColumnOrder_)
                return false;
            if (first.validateAllColumnNames_ != second.validateAllColumnNames_)
                return false;
            // Matches when both delimiters are the same reference or the first one equals the
            // second.
            if (first.delimiter_ != second.delimiter_ && (first.delimiter_ == null || !first.delimiter_.equals(second.delimiter_)))
                return false;
            // Maps are compared with Map.equals, so letter case matters there, unlike for the name
            // arrays below.
            if (first.columnToFieldName_ == null) {
                if (second.columnToFieldName_ != null)
                    return false;
            } else if (!first.columnToFieldName_.equals(second.columnToFieldName_))
                return false;
            if (first.fieldToFieldValueMapping_ == null) {
                if (second.fieldToFieldValueMapping_ != null)
                    return false;
            } else if (!first.fieldToFieldValueMapping_.equals(second.fieldToFieldValueMapping_))
                return false;
            // The same reference, including both null, counts as equal; otherwise the lengths and
            // every name must match, ignoring case.
            if (first.fieldNames_ != second.fieldNames_) {
                if (first.fieldNames_ == null)
                    return false;
                if (first.fieldNames_.length != second.fieldNames_.length)
                    return false;
                for (int i = 0; i < first.fieldNames_.length; i++) {
                    if (!first.fieldNames_[i].equalsIgnoreCase(second.fieldNames_[i]))
                        return false;
                }
            }
            if (first.ignoredFieldNames_ != second.ignoredFieldNames_) {
                if (first.ignoredFieldNames_ == null)
                    return false;
                if (first.ignoredFieldNames_.length != second.ignoredFieldNames_.length)
                    return false;
                for (int i = 0; i < first.ignoredFieldNames_.length; i++) {
                    if (! first.ignoredFieldNames_[i].equalsIgnoreCase(second.ignoredFieldNames_[i]))
                        return false;
                }
            }
            if (first.fixedColumnNames_ != second.fixedColumnNames_) {
                if (first.fixedColumnNames_ == null)
                    return false;
                if (first.fixedColumnNames_.length!= second.fixedColumnNames_.length)
                    return false;
                for (int i = 0; i < first.fixedColumnNames_.length; i++) {
                    if (! first.fixedColumnNames_[i].equalsIgnoreCase(second.fixedColumnNames_[i]))
                        return false;
                }
            }
            
            // Arrays.equals treats two nulls as equal and compares the widths exactly.
            if (!Arrays.equals(first.fixedColumnWidths_, second.fixedColumnWidths_))
                return false;
            if (first.headerRowPresence_ == null) {
                if (second.headerRowPresence_ != null)
                    return false;
            } else if (!first.headerRowPresence_.equals(second.headerRowPresence_))
                return false;
            if (first.defaulterRules_ != second.defaulterRules_) {
                if (null != first.defaulterRules_) {
                    if (first.defaulterRules_.getRuleCount() != second.defaulterRules_.getRuleCount()) {
                        return false;
                    }
                    XMLData rulesXMLData = new XMLData();
                    XMLDefaulterRulesContainerConverter.getSharedInstance()
                        .convertToXMLData(first.defaulterRules_, rulesXMLData);
                    XMLData otherRulesXMLData = new XMLData();
                    XMLDefaulterRulesContainerConverter.getSharedInstance()
                        .convertToXMLData(second.defaulterRules_, otherRulesXMLData);
                    if (! rulesXMLData.equalsDocument(otherRulesXMLData))
                        return false;
                }
            }
            if (first.preInstrResolvingDefaulterRules_ != second.preInstrResolvingDefaulterRules_) {
                if (null != first.preInstrResolvingDefaulterRules_) {
                    if (first.preInstrResolvingDefaulterRules_.getRuleCount()
                        != second.preInstrResolvingDefaulterRules_.getRuleCount()) {
                        return false;
                    }
                    XMLData rulesXMLData = new XMLData();
                    XMLDefaulterRulesContainerConverter.getSharedInstance()
                        .convertToXMLData(first.preInstrResolvingDefaulterRules_, rulesXMLData);
                    XMLData otherRulesXMLData = new XMLData();
                    XMLDefaulterRulesContainerConverter.getSharedInstance()
                        .convertToXMLData(second.preInstrResolvingDefaulterRules_, otherRulesXMLData);
                    if (! rulesXMLData.equalsDocument(otherRulesXMLData))
                        return false;
                }
            }
            return true;
        }
    }
}

package com.zalrizo.report.util.importexport;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.xml.XMLData;

import java.util.Map;

/**
 * This interface is used to define the configuration (properties)
 * of the import/export functions.
 * 
 * <p>The configuration specifies naming of the fields in the table, field
 * ordering and mappings between read/written values and field values.
 * 
 */
public interface IRPTImportExportConfig {
    /**
     * Says whether the imported data starts with a header row or must be checked for one.
     */
    public static enum HeaderRowPresence {
        /** The header row is present there. */
        PRESENT,
        /** The header row is not present in the imported file. */
        NOT_PRESENT,
        /** The header row is expected to be detected automatically. */
        AUTODETECT;

        /**
         * @return  The presence type title, {@code "present"},
         *          {@code "not present"} or {@code "autodetect"}.
         */
        public String toString() {
            String classString;

            // Each member maps to its lowercase title, for example NOT_PRESENT to "not present".
            switch (this) {
                case PRESENT: classString = "present"; break;
                case NOT_PRESENT: classString = "not present"; break;
                case AUTODETECT: classString = "autodetect"; break;
                // Can only be reached if a member is added without its own case, so every new
                // member needs a case here.
                default: throw new AssertionError("Unknown enumeration member: " + super.toString());
            }            

            return classString;
        }
    }

    /**
     * The default holds two characters, a comma followed by a tab.
     */
    public static final String DEFAULT_DELIMITER = ",\t";

    /**
     * Returns whether the header row is present in the data.
     * 
     * @return  The header row presence.
     */
    public HeaderRowPresence getHeaderRowPresence();

    /**
     * Returns the delimiter which is used to separate values.
     * 
     * @return  The delimiter which is used to separate values.
     */
    public String getDelimiter();

    /**
     * Returns the field names (identifiers) which present in the table.
     * 
     * @return  An array of field names which present in the table.
     */
    public String[] getFieldNames();

    /**
     * Returns field names which should be ignored.
     * 
     * @return  The array of field names to ignore.
     */
    public String[] getIgnoredFieldNames();

    /**
     * Converts a column name to the field name it maps to.
     */
    public String getFieldName(String columnName);

    /**
     * Converts a field name back to its column name, the reverse of getFieldName.
     */
    public String getColumnName(String fieldName);

    /**
     * Returns the field alias for the specified field value.
     * 
     * @param fieldId   The identifier of the field to get the value alias for.
     * @param value     The field value to get the alias for.
     * 
     * @return  The field value alias.
     */
    public String getFieldValueAlias(String fieldId, String value);

    /**
     * Returns the field value (not alias) for the specified alias.
     * 
     * @param fieldId   The identifier of the field to get the value for.
     * @param alias     The alias to get the field value for.
     * 
     * @return  The field value.
     */
    public String getFieldValueFromMapping(String fieldId, String alias);

    /**
     * Returns the value mapping for the specified field.
     * 
     * @param fieldId   The identifier of the field to get the mapping for.
     * 
     * @return  The field value mapping.
     */
    public Map<String, String> getFieldValueMapping(String fieldId);

    /**
     * Returns column names for the table having fixed width columns.
     * 
     * @return Array of fixed width column names.
     */
    public String[] getFixedColumnNames();

    /**
     * Returns column widths for each of the columns of the table having fixed width columns.
     * 
     * @return Array of column widths.
     */
    public int[] getFixedColumnWidths();

    /**
     * Specifies whether the field names define the column order.
     * 
     * @return  {@code true} if the field names define the column order.
     */
    public boolean useFieldNamesAsColumnOrder();

    /**
     * Returns the flag whether the warnings should be treated as errors or not.
     * 
     * @return  The flag whether the warnings should be treated as errors or not.
     */
    public boolean areWarningsTreatedAsErrors();

    /**
     * Returns the flag whether all field names are required.
     * 
     * @return {@code true} if all field names are required; {@code false} otherwise.
     */
    public boolean areAllFieldNamesRequired();

    /**
     * Returns whether all column names should be validated.
     * 
     * @return  {@code true} if all column names should be validated.
     */
    public boolean shouldValidateAllColumnNames();

    /**
     * Returns the defaulter rules which are used to apply default values for
     * the fields.
     * 
     * @return  A defaulter rules collection.
     */
    public IDefaulterRulesContainer getDefaulterRules();

    /**
     * Kept apart from getDefaulterRules, so implementations supply the two rule containers
     * separately.
     */
    public IDefaulterRulesContainer getPreInstrResolvingDefaulterRules();

    /**
     * Converts this config object to the XML presentation.
     * 
     * @return  An XML data value representing this object.
     */
    public XMLData convertToXML();

    /**
     * Retrieves the map of mappings: column name to field name.
     * 
     * @return Column name to field name mapping.
     */
    public Map<String, String> getColumnToFieldMapping();

    /**
     * Retrieves the map of mapping: field name to aliases mapping (alias to value).
     * 
     * @return  Map of field to mapping.
     */
    public Map<String, Map<String, String>> getFieldToAliasToValueMapping();

    /**
     * Retrieves the style used for mapping values by the specified field name.
     * 
     * @param fieldName Name of the field for which to retrieve mapping style.
     * 
     * @return  The mapping style used for the specified field.
     */
    public ValueStyle getValueStyle(String fieldName);

    /**
     * Returns the format pattern for the specified field.
     * 
     * @param fieldName     Name of the field for which the pattern should be returned.
     * 
     * @return  The format pattern.
     */
    public String getFormatPattern(String fieldName);

    /**
     * Retrieves the importer/exporter configuration corrected against the
     * specified metadata.
     * 
     * @param fieldsMetaData    Metadata which defines the fields.
     * @param messages          Receives the issues found during the correction.
     * 
     * @return  The corrected importer/exporter configuration.
     */
    public IRPTImportExportConfig getCorrectedInstance(IFieldsMetaData fieldsMetaData,
            StringBuffer messages);

    /**
     * Retrieves the importer/exporter configuration corrected against the
     * specified metadata, without issues report.
     * 
     * @param fieldsMetaData    Metadata which defines the fields.
     * 
     * @return  The corrected importer/exporter configuration.
     */
    public IRPTImportExportConfig getCorrectedInstance(IFieldsMetaData fieldsMetaData);
}

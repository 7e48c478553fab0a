/*
 * Reads and writes a pivot layout as XML: a PivotStructure element with optional DataFields,
 * ColumnFields and RowFields sections, each a list of Field elements. Data fields carry a name, a
 * function and an optional alias. Grouping fields carry a name, plus sorting settings that
 * XmlFieldSortingInfo stores on the same element. load collects every section into parallel arrays
 * and passes them to initialize in one call. save builds a new element with toXML and adds it
 * under the caller's element, so load expects that parent element as its input.
 */
package com.zalrizo.view.table.pivot.xml;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.table.pivot.FieldSortingInfo;
import com.zalrizo.view.table.pivot.PivotStructure;

/**
 * Xml serializable pivot structure
 *  
 */

public class XmlPivotStructure extends PivotStructure {

    private static final String PIVOT_STRUCTURE_TAG = "PivotStructure";

    private static final String DATA_FIELDS_TAG = "DataFields";

    private static final String COLUMN_FIELDS_TAG = "ColumnFields";

    private static final String ROW_FIELDS_TAG = "RowFields";

    private static final String FIELD_TAG = "Field";

    private static final String NAME_ATTRIBUTE = "name";

    private static final String FUNCTION_ATTRIBUTE = "function";

    private static final String ALIAS_ATTRIBUTE = "alias";

    /** Copy constructor. */
    public XmlPivotStructure(PivotStructure structure) {
        super(structure);
    }

    /** Creates the structure from XML data. */
    public XmlPivotStructure(XMLData data) throws XMLException {
        super();
        load(data);
    }

    public void load(XMLData data) throws XMLException {

        // The structure is read from a child element, matching save, which adds it below the given
        // element.
        XMLData structureData = data.getDocumentPart(PIVOT_STRUCTURE_TAG);

        // A missing section leaves these empty name arrays, while the sorting arrays stay null.
        String[] dataFields = EmptyArrays.STRING_ARRAY;
        String[] functions = EmptyArrays.STRING_ARRAY;
        String[] aliases = EmptyArrays.STRING_ARRAY;

        String[] columnFields = EmptyArrays.STRING_ARRAY;
        FieldSortingInfo[] columnFieldsSorting = null;

        String[] rowFields = EmptyArrays.STRING_ARRAY;
        FieldSortingInfo[] rowFieldsSorting = null;

        // One index is reused across sections and reset at the start of each, to fill that
        // section's parallel arrays.
        int i = 0;

        XMLData dataFieldsData = structureData.getDocumentPart(DATA_FIELDS_TAG);
        if (dataFieldsData != null) {
            ISizedIterator fieldsIterator = dataFieldsData.getDocumentPartsByTagName(FIELD_TAG);
            // The three arrays share one size, so index i lines up each field with its function
            // and alias.
            dataFields = new String[fieldsIterator.size()];
            functions = new String[fieldsIterator.size()];
            aliases = new String[fieldsIterator.size()];

            while (fieldsIterator.hasNext()) {
                XMLData fieldData = (XMLData) fieldsIterator.next();

                dataFields[i] = fieldData.getAttributeStringValue(NAME_ATTRIBUTE, null);
                // A missing or blank name or function stops the whole load with an XMLException.
                // The alias may be absent and then stays null.
                if (dataFields[i] == null || dataFields[i].trim().length() == 0) {
                    throw new XMLException(NAME_ATTRIBUTE, FIELD_TAG);
                }

                functions[i] = fieldData.getAttributeStringValue(FUNCTION_ATTRIBUTE, null);
                if (functions[i] == null || functions[i].trim().length() == 0) {
                    throw new XMLException(FUNCTION_ATTRIBUTE, FIELD_TAG);
                }

                aliases[i] = fieldData.getAttributeStringValue(ALIAS_ATTRIBUTE, null);
                ++i;
            }
        }

        XMLData columnFieldsData = structureData.getDocumentPart(COLUMN_FIELDS_TAG);
        if (columnFieldsData != null) {
            i = 0;
            ISizedIterator fieldsIterator = columnFieldsData.getDocumentPartsByTagName(FIELD_TAG);
            columnFields = new String[fieldsIterator.size()];
            columnFieldsSorting = new FieldSortingInfo[fieldsIterator.size()];

            while (fieldsIterator.hasNext()) {
                XMLData fieldData = (XMLData) fieldsIterator.next();

                columnFields[i] = fieldData.getAttributeStringValue(NAME_ATTRIBUTE, null);
                if (columnFields[i] == null || columnFields[i].trim().length() == 0) {
                    throw new XMLException(NAME_ATTRIBUTE, FIELD_TAG);
                }
                // Sorting is read from the Field element itself. A field with no direction and no
                // ValueOrder passes all-null parts to initialize.
                columnFieldsSorting[i] = new XmlFieldSortingInfo(fieldData);

                ++i;
            }
        }

        XMLData rowFieldsData = structureData.getDocumentPart(ROW_FIELDS_TAG);
        if (rowFieldsData != null) {
            i = 0;
            ISizedIterator fieldsIterator = rowFieldsData.getDocumentPartsByTagName(FIELD_TAG);
            rowFields = new String[fieldsIterator.size()];
            rowFieldsSorting = new FieldSortingInfo[fieldsIterator.size()];

            while (fieldsIterator.hasNext()) {
                XMLData fieldData = (XMLData) fieldsIterator.next();

                rowFields[i] = fieldData.getAttributeStringValue(NAME_ATTRIBUTE, null);
                if (rowFields[i] == null || rowFields[i].trim().length() == 0) {
                    throw new XMLException(NAME_ATTRIBUTE, FIELD_TAG);
                }
                // Row fields follow the same layout and rules as the column fields.
                rowFieldsSorting[i] = new XmlFieldSortingInfo(fieldData);

                ++i;
            }
        }

        initialize(dataFields, functions, aliases, columnFields, columnFieldsSorting, rowFields, rowFieldsSorting);
    }

    public void save(XMLData data) {
        // Each call adds a new element, so saving twice into the same parent gives two
        // PivotStructure children.
        data.addData(toXML());
    }

    public XMLData toXML() {
        XMLData xmlData = XMLData.newInstance(PIVOT_STRUCTURE_TAG);

        Object[] dataFields = this.getDataFields();
        String[] functions = this.getFunctions();
        String[] aliases = this.getAliases();
        // Pairs are written only up to the shorter of the field and function arrays. With three
        // fields and two functions, two Field elements are written and the third field is dropped.
        int dataFieldsLength = dataFields == null || functions == null ? 0
                : Math.min(dataFields.length, functions.length);
        // An empty section is left out, and loading then yields empty arrays for it.
        if (dataFieldsLength > 0) {
            XMLData dataFieldsData = XMLData.newInstance(DATA_FIELDS_TAG);
            for (int i = 0; i < dataFieldsLength; i++) {
                XMLData fieldData = XMLData.newInstance(FIELD_TAG);
                fieldData.setAttributeValue(NAME_ATTRIBUTE, dataFields[i].toString());
                fieldData.setAttributeValue(FUNCTION_ATTRIBUTE, functions[i]);
                // The alias is written only when one exists at that index, so a short or null
                // alias array is allowed.
                if (aliases != null && aliases.length > i && aliases[i] != null) {
                    fieldData.setAttributeValue(ALIAS_ATTRIBUTE, aliases[i]);
                }
                dataFieldsData.addData(fieldData);
            }
            xmlData.addData(dataFieldsData);
        }

        Object[] columnFields = this.getColumnGroupingFields();
        FieldSortingInfo[] columnFieldsSorting = this.getColumnGroupingFieldsSorting();
        // Without sorting, the field count alone decides; with sorting, the shorter of the two
        // arrays does.
        int columnFieldsLength = columnFields == null ? 0 : (columnFieldsSorting == null ? columnFields.length : Math
                .min(columnFields.length, columnFieldsSorting.length));
        if (columnFieldsLength > 0) {
            XMLData columnFieldsData = XMLData.newInstance(COLUMN_FIELDS_TAG);
            for (int i = 0; i < columnFieldsLength; i++) {
                XMLData fieldData = XMLData.newInstance(FIELD_TAG);
                fieldData.setAttributeValue(NAME_ATTRIBUTE, columnFields[i].toString());
                // A null sorting entry writes a bare Field element that holds only its name.
                if (columnFieldsSorting != null && columnFieldsSorting[i] != null) {
                    XmlFieldSortingInfo.save(columnFieldsSorting[i], fieldData);
                }
                columnFieldsData.addData(fieldData);
            }
            xmlData.addData(columnFieldsData);
        }

        Object[] rowFields = this.getRowGroupingFields();
        FieldSortingInfo[] rowFieldsSorting = this.getRowGroupingFieldsSorting();
        int rowFieldsLength = rowFields == null ? 0 : (rowFieldsSorting == null ? rowFields.length : Math.min(
                rowFields.length, rowFieldsSorting.length));
        if (rowFieldsLength > 0) {
            XMLData rowFieldsData = XMLData.newInstance(ROW_FIELDS_TAG);
            for (int i = 0; i < rowFieldsLength; i++) {
                XMLData fieldData = XMLData.newInstance(FIELD_TAG);
                fieldData.setAttributeValue(NAME_ATTRIBUTE, rowFields[i].toString());
                if (rowFieldsSorting != null && rowFieldsSorting[i] != null) {
                    XmlFieldSortingInfo.save(rowFieldsSorting[i], fieldData);
                }
                rowFieldsData.addData(fieldData);
            }
            xmlData.addData(rowFieldsData);
        }

        return xmlData;
    }

}

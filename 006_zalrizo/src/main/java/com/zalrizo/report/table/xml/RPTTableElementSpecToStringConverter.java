/*
 * Converts table element specs to and from XML rooted at a ReportElement tag. Writing stores the
 * registered type name, an optional maxRowCount, a record-id flag, the table meta data name and a
 * fields source resource as attributes, then one Field child per field identifier, then the spec's
 * parameters. Reading parses the string, finds the ReportElement part, reads the same values, puts
 * field ids from an optional source resource ahead of the inline ones, and calls
 * createTableElementSpec. That method and getElementSpecClass are the hooks subclasses override to
 * pick the spec class and its type name.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class RPTTableElementSpecToStringConverter
    implements IRPTElementSpecToStringConverter {

  private static final String ELEMENT_SPEC_TAG = "ReportElement";
  private static final String FIELD_TAG = "Field";
  private static final String TYPE_TAG = "type";
  private static final String FIELD_IDENTIFIER_TAG = "id";
  private static final String TABLE_METADATA_NAME_TAG = "tableMetaDataName";
  private static final String MAX_ROW_COUNT_TAG = "maxRowCount";
  private static final String GENERATE_RECORD_IDS_TAG = "generateRecordIdentifiers";
  private static final String FIELDS_SOURCE_RESOURCE = "fieldsSourceResource";

  private static RPTTableElementSpecToStringConverter DefaultConverter_
      = new RPTTableElementSpecToStringConverter();

  public static RPTTableElementSpecToStringConverter getDefaultConverter() {
    return DefaultConverter_;
  }

  /**
   * @return the class for which this converter can perform the conversions
   */
  public Class getElementSpecClass() {
    return RPTTableElementSpec.class;
  }

  public String convertRPTElementSpecToString(
      IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
    return convertRPTElementSpecToXMLData(elementSpec).stringValue(true, false);
  }

  public XMLData convertRPTElementSpecToXMLData(
      IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
    if (!(elementSpec instanceof RPTTableElementSpec))
      throw new RPTCannotConvertSpecException(new RPTBadClassException(
          RPTTableElementSpec.class.getName(), elementSpec.getClass().getName()));

    RPTTableElementSpec spec = (RPTTableElementSpec) elementSpec;

    XMLData data = new XMLData();
    Element root = data.createNewElement(ELEMENT_SPEC_TAG);
    data.setDocumentRoot(root);

    // The type name is looked up through getElementSpecClass, so each subclass writes its own
    // type; on reading, the type only has to be present.
    root.setAttribute(TYPE_TAG, RPTElementTypeRegistry.getInstance()
        .getElementType(getElementSpecClass()));

    int maxRowCount = spec.getMaxRowCount();
    // A zero row count writes no attribute.
    if (maxRowCount != 0)
      root.setAttribute(MAX_ROW_COUNT_TAG, String.valueOf(maxRowCount));

    // Written only when true; reading defaults the flag to false when it is absent.
    if (spec.shouldGenerateRecordIdentifiers())
      data.setAttributeValue(GENERATE_RECORD_IDS_TAG, true);

    Object metaDataId = spec.getTableMetaDataIdentifier();
    if (metaDataId != null)
      root.setAttribute(TABLE_METADATA_NAME_TAG, metaDataId.toString());

    if (spec.getFieldsSourceResource() != null)
      root.setAttribute(FIELDS_SOURCE_RESOURCE, spec.getFieldsSourceResource());

    Object[] fieldIds = spec.getFieldIdentifiers();
    // Each identifier is written with toString, in the spec's order.
    for (int i = 0; i < fieldIds.length; ++i) {
      Element fieldElement = data.createNewElement(FIELD_TAG);
      fieldElement.setAttribute(FIELD_IDENTIFIER_TAG, fieldIds[i].toString());
      root.appendChild(fieldElement);
    }

    XMLData parametersData = RPTXmlUtilityFunctions.parametersToXml(spec);
    data.addData(parametersData);

    return data;
  }

  public IRPTElementSpec convertStringToRPTElementSpec(
      String stringSpec) throws RPTCannotConvertSpecException {
    // A null or empty string is rejected before any parsing.
    if (stringSpec == null || stringSpec.length() <= 0)
      throw RPTCannotConvertSpecException.createStringIsNull();

    XMLData xmlSpecData = null;

    try {
      xmlSpecData = XMLData.valueOfWithException(stringSpec);
    } catch (XMLBadDataException ex) {
      throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
    }

    // Only the ReportElement part is converted; if it is missing, the error names that tag.
    xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
    if (xmlSpecData == null)
      throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);

    return convertXMLDataToRPTElementSpec(xmlSpecData);
  }

  public IRPTElementSpec convertXMLDataToRPTElementSpec(
      XMLData xmlSpecData) throws RPTCannotConvertSpecException {
    // The type is required, but its value is not compared with getElementSpecClass.
    String type = xmlSpecData.getAttributeStringValue(TYPE_TAG, null);
    if (type == null)
      throw new RPTXmlCannotConvertSpecException(TYPE_TAG, ELEMENT_SPEC_TAG);

    String fieldsMetaDataName = xmlSpecData.getAttributeStringValue(TABLE_METADATA_NAME_TAG,
        null);

    // A missing maxRowCount reads as the default, matching what is omitted on write.
    int maxRowCount = xmlSpecData.getAttributeIntegerValue(MAX_ROW_COUNT_TAG, RPTTableElementSpec.DEFAULT_MAX_ROW_COUNT);

    boolean generateRecordIds = xmlSpecData.getAttributeBooleanValue(GENERATE_RECORD_IDS_TAG,
        false);

    String fieldsSourceResource = xmlSpecData.getAttributeStringValue(FIELDS_SOURCE_RESOURCE,
        null);
    // Loaded before the inline fields so that the source spec's ids come first.
    RPTTableElementSpec fieldsSourceSpec = loadTableSpec(fieldsSourceResource);

    ISizedIterator<XMLData> fieldElements = xmlSpecData.getDocumentPartsByTagName(FIELD_TAG);
    ArrayList fieldIds = new ArrayList();

    if (fieldsSourceSpec != null) {
      UtilityFunctions.addAll(fieldIds, fieldsSourceSpec.getFieldIdentifiers());
    }
    // Inline ids that are already present are skipped, so order follows first occurrence: source
    // [a, b] with inline [b, c] gives [a, b, c]. A Field without an id adds null once.
    for (int i = 0; fieldElements.hasNext(); ++i) {
      XMLData fieldData = fieldElements.next();
      String fieldId = fieldData.getAttributeStringValue(FIELD_IDENTIFIER_TAG, null);
      if (!fieldIds.contains(fieldId)) {
        fieldIds.add(fieldId);
      }
    }

    // Parameters are parsed only when report parameters meta data is registered; otherwise the
    // spec gets null parameters.
    IParametersContainer params = null;
    if (RPTSystem.getReportParametersMetaData() != null)
      params = RPTXmlUtilityFunctions.xmlToParameters(xmlSpecData,
          RPTSystem.getReportParametersMetaData().getFieldsMetaData());

    RPTTableElementSpec spec = createTableElementSpec(fieldIds.toArray(),
        fieldsMetaDataName, params, maxRowCount);
    // Set after construction, because createTableElementSpec takes no argument for it.
    spec.setShouldGenerateRecordIdentifiers(generateRecordIds);

    return spec;
  }

  /**
   * Loads the named resource and returns the first ReportElement part that converts to an
   * RPTTableElementSpec, or null if none does or no resource is named. A part that fails to
   * convert is printed and the next part is tried. A failure to load the resource is wrapped in
   * RPTCannotConvertSpecException.
   */
  private RPTTableElementSpec loadTableSpec(
      String fieldsSourceResource) throws RPTCannotConvertSpecException {
    if (fieldsSourceResource != null) {
      try {
        XMLData resourceXmlData = RPTXmlUtilityFunctions
            .createXmlDataFromResource(fieldsSourceResource);

        ISizedIterator elementIterator =
            resourceXmlData.getDocumentPartsByTagName(ELEMENT_SPEC_TAG);
        while (elementIterator.hasNext()) {
          IRPTElementSpec elementSpec = null;
          XMLData elementData = (XMLData) elementIterator.next();
          try {
            // The converter is looked up by this converter's own spec class, so subclasses parse
            // the resource as their own spec kind; if none is registered, no part converts and
            // null is returned.
            IRPTElementSpecToStringConverter converter =
                RPTElementSpecToStringConverterRegistry.getInstance()
                .getElementSpecConverter(
                    this.getElementSpecClass());
            if (converter != null)
              elementSpec =
                  converter.convertStringToRPTElementSpec(elementData
                  .stringValue());
          } catch (RPTCannotConvertSpecException ex) {
            ex.printStackTrace();
          }

          if (elementSpec instanceof RPTTableElementSpec)
            return (RPTTableElementSpec) elementSpec;
        }
      } catch (RPTException ex) {
        throw new RPTCannotConvertSpecException(ex);
      }
    }

    return null;
  }

  public IRPTElementSpec createDefaultSpec() {
    IRPTTableMetaData metaData = (IRPTTableMetaData) MetaDataRegistry.
        getInstance().getDefaultMetaData(IRPTTableMetaData.class);

    // Default spec has no fields, the default table metadata id if one is registered, no
    // parameters and the default maxRowCount.
    return createTableElementSpec(new Object[]{},
        (metaData != null ? metaData.getIdentifier().toString() : null), null, RPTTableElementSpec.DEFAULT_MAX_ROW_COUNT);
  }

  /**
   * The single point where the parsed values become a spec; subclasses override it to build their
   * own spec class.
   */
  protected RPTTableElementSpec createTableElementSpec(Object[] fieldIds,
      Object tableMetaDataIdentifier, IParametersContainer params, int maxRowCount) {
    return new RPTTableElementSpec(fieldIds, tableMetaDataIdentifier, params, maxRowCount);
  }
}

/*
 * Converts a chart element spec to an XML string and back, using one shared set of tag and
 * attribute names. Writing builds a ReportElement root carrying the registered type and an
 * optional chart metadata name. Under it goes a CoordinateCalculatorList with one
 * CoordinateCalculator per coordinate, then an optional LabelCalculator, each holding Parameter
 * children that have id and value attributes. Reading walks the same structure in the same order
 * and drops entries that lack required attributes. storeCalculatorParameters and
 * restoreCalculatorParameters are the matching halves for parameter lists, used by both calculator
 * kinds.
 */
package com.zalrizo.report.chart.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.chart.IRPTCalculatorParameters;
import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.IRPTCoordinateCalculatorParameters;
import com.zalrizo.report.chart.IRPTLabelCalculatorParameters;
import com.zalrizo.report.chart.RPTCalculatorParameters;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.Vector;

/**
 * Converter of RPTChartElementSpec to and from XML string.
 */
public class RPTChartElementSpecToStringConverter implements IRPTElementSpecToStringConverter {
  /**
   * Constant XML element (tag) names.
   */
  private static final String 
      ELEMENT_SPEC_TAG                   = "ReportElement",
      ELEMENT_COORDINATE_CALCULATOR_LIST = "CoordinateCalculatorList",
      ELEMENT_COORDINATE_CALCULATOR      = "CoordinateCalculator",
      ELEMENT_LABEL_CALCULATOR           = "LabelCalculator",
      ELEMENT_PARAMETER                  = "Parameter";
  
  /**
   * Constant XML attribute names.
   */
  private static final String
      TYPE_TAG    = "type",
      ID_TAG      = "id",
      VALUE_TAG   = "value",
      CHART_METADATA_NAME_TAG = "chartMetaDataName";      
  
  /**
   * @see IRPTElementSpecToStringConverter#getElementSpecClass()
   */
  public Class getElementSpecClass() {
    return RPTChartElementSpec.class;
  }
  
  /**
   * @see IRPTElementSpecToStringConverter#convertRPTElementSpecToString(IRPTElementSpec)
   */
  public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) 
      throws RPTCannotConvertSpecException {
    // Only chart specs are accepted; any other spec class is reported through a bad-class
    // exception that names both the expected and the actual class.
    if ( ! (elementSpec instanceof RPTChartElementSpec) ) {
      throw new RPTCannotConvertSpecException(
        new RPTBadClassException(RPTChartElementSpec.class.getName(), elementSpec.getClass().getName())
      );
    }
    
    RPTChartElementSpec spec = (RPTChartElementSpec)elementSpec;
    XMLData xmlSpec = new XMLData();
    xmlSpec.setDocumentRoot(xmlSpec.createNewElement(ELEMENT_SPEC_TAG));
    
    // Store report element spec's type
    xmlSpec.setAttributeValue(TYPE_TAG, 
                              RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));
    
    // Store chart metadata name
    if (spec.getChartMetaDataIdentifier() != null) {
      // The attribute is written only for a non-null identifier; when it is absent, reading falls
      // back to the registered chart metadata's fields metadata name instead of restoring null.
      xmlSpec.setAttributeValue(CHART_METADATA_NAME_TAG, spec.getChartMetaDataIdentifier().toString());
    }

    // Convert coordinate calculators
    XMLData xmlCoordCalculatorList = new XMLData();
    xmlCoordCalculatorList.setDocumentRoot(xmlCoordCalculatorList.createNewElement(ELEMENT_COORDINATE_CALCULATOR_LIST));     
    // Coordinates are written in index order, and reading adds them back in document order, so
    // coordinate i of a written spec is coordinate i of the restored one unless an earlier entry
    // is dropped while reading.
    for (int i = 0; i < spec.getCoordinateCount(); i++) {
      XMLData xmlCoordinateCalculator = new XMLData();
      xmlCoordinateCalculator.setDocumentRoot(xmlCoordinateCalculator.createNewElement(ELEMENT_COORDINATE_CALCULATOR));
      
      // Store identifier of the coordinate calculator
      Object calcId = spec.getCoordinateCalculatorIdentifierAt(i);
      // The calculator identifier must be non-null here, because toString is called on it without
      // a check.
      xmlCoordinateCalculator.setAttributeValue(ID_TAG, calcId.toString());
      
      storeCalculatorParameters(xmlCoordinateCalculator, spec.getCoordinateCalculatorParametersAt(i));
      
      xmlCoordCalculatorList.addData(xmlCoordinateCalculator);
    }
    // The list element is added even when there are zero coordinates, so written output always
    // contains a CoordinateCalculatorList.
    xmlSpec.addData(xmlCoordCalculatorList);
    
    // Convert label calculator
    if (spec.getLabelCalculatorIdentifier() != null) {
      XMLData xmlLabelCalculator = new XMLData();
      xmlLabelCalculator.setDocumentRoot(xmlLabelCalculator.createNewElement(ELEMENT_LABEL_CALCULATOR));
      
      // Store identifier of the label calculator
      xmlLabelCalculator.setAttributeValue(ID_TAG, spec.getLabelCalculatorIdentifier().toString());
      
      // Label parameters are optional; when they are null the LabelCalculator element is written
      // with only its id attribute.
      if (spec.getLabelCalculatorParameters() != null) {
        storeCalculatorParameters(xmlLabelCalculator, spec.getLabelCalculatorParameters());
      }
      
      xmlSpec.addData(xmlLabelCalculator);
    }
    
    return xmlSpec.stringValue(true, false);
  }
  
  /**
   * @see IRPTElementSpecToStringConverter#convertStringToRPTElementSpec(String)
   */
  public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) 
      throws RPTCannotConvertSpecException {
    // Convert string to DOM equivalent
    if ((stringSpec != null) && (stringSpec.length() > 0)) {
      // Convert XML string to DOM
      XMLData xmlSpecData = null;
      try {
        // Malformed XML is reported as a conversion failure that carries the input string and the
        // parse exception.
        xmlSpecData = XMLData.valueOfWithException(stringSpec);
      } catch (XMLBadDataException ex) {
        throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
      }      
      xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
      if (xmlSpecData == null) {
        throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
      }
      
      // Check type of the element
      String type = xmlSpecData.getAttributeStringValue(TYPE_TAG, null);
      // Only the presence of the type attribute is checked; its value is not compared with
      // anything further on.
      if (type == null) {
        throw new RPTXmlCannotConvertSpecException(TYPE_TAG, ELEMENT_SPEC_TAG);
      }
      
      // Get chart metadata identifier, defaulting to the registered chart metadata
      Object chartMetaDataIdentifier = xmlSpecData.getAttributeStringValue(CHART_METADATA_NAME_TAG,
          ((IRPTChartMetaData)MetaDataRegistry.getInstance().getMetaData(IRPTChartMetaData.class)).getFieldsMetaData().toString());
      
      // Restore coordinate calculators.
      XMLData xmlCoordinateCalculatorList = xmlSpecData.getDocumentPart(ELEMENT_COORDINATE_CALCULATOR_LIST);
      // Identifiers and parameters are collected in two parallel vectors that are always appended
      // together, so the same index refers to the same calculator when the arrays are built.
      Vector coordinateCalculatorIds = new Vector();
      Vector coordinateCalculatorParameters = new Vector();
      
      if (xmlCoordinateCalculatorList != null) {
        ISizedIterator xmlIterator = xmlCoordinateCalculatorList.getDocumentPartsByTagName(ELEMENT_COORDINATE_CALCULATOR);
        while (xmlIterator.hasNext()) {
          XMLData xmlCoordinateCalculator = (XMLData)xmlIterator.next();
          
          Object calcId = xmlCoordinateCalculator.getAttributeStringValue(ID_TAG, null);
          IRPTCoordinateCalculatorParameters calcParameters = restoreCalculatorParameters(xmlCoordinateCalculator);
          
          // restoreCalculatorParameters always returns a new object, so in practice only a missing
          // id attribute drops an entry. When that happens, the calculator and its parameters are
          // skipped together and later coordinates shift down one index.
          if ((calcId != null) && (calcParameters != null)) {
            coordinateCalculatorIds.add(calcId);
            coordinateCalculatorParameters.add(calcParameters);
          }
        }
      }
      
      // Restore label calculator
      XMLData xmlLabelCalculator = xmlSpecData.getDocumentPart(ELEMENT_LABEL_CALCULATOR);
      Object labelCalculatorId = null;
      IRPTLabelCalculatorParameters labelCalculatorParameters = null;
          
      if (xmlLabelCalculator != null) {
        // A LabelCalculator element without an id still has its parameters restored, giving a spec
        // with a null label identifier but non-null label parameters.
        labelCalculatorId = xmlLabelCalculator.getAttributeStringValue(ID_TAG, null);
        labelCalculatorParameters = restoreCalculatorParameters(xmlLabelCalculator);
      }
      
      // The typed array passed to toArray makes the cast to IRPTCoordinateCalculatorParameters[]
      // valid; identifiers stay a plain Object[] of Strings.
      return new RPTChartElementSpec(coordinateCalculatorIds.toArray(),
                                     (IRPTCoordinateCalculatorParameters[])coordinateCalculatorParameters.toArray(
                                       new IRPTCoordinateCalculatorParameters[coordinateCalculatorParameters.size()]),
                                     labelCalculatorId, labelCalculatorParameters, chartMetaDataIdentifier);
    } else {
      // Both a null and an empty input string end up here.
      throw RPTCannotConvertSpecException.createStringIsNull();
    }
  }

  /**
   * @see IRPTElementSpecToStringConverter#createDefaultSpec()
   * 
   * @return chart element spec with empty list of coordinate calculators, with null
   *         label calculator and null identifier of chart meta data.
   */
  public IRPTElementSpec createDefaultSpec() {
    // Default spec: no coordinates, and null label calculator identifier, label parameters and
    // chart metadata identifier.
    return new RPTChartElementSpec(EmptyArrays.OBJECT_ARRAY, new IRPTCoordinateCalculatorParameters[0], null, null, null);
  }
  
  /**
   * Stores given calculator parameters in the DOM tree under given DOM node.
   * 
   * @param xmlData
   *          where parameters are saved.
   * @param parameters
   *          parameters to be saved.
   */
  protected void storeCalculatorParameters(XMLData xmlData, IRPTCalculatorParameters parameters) {
    // Each parameter becomes one Parameter element in index order. Values are stored through
    // toString, so a restored value is always a String whatever its type was, and a null
    // identifier or value would fail here.
    for (int i=0; i < parameters.getParameterCount(); i++) {
      XMLData xmlParameter = new XMLData();
      xmlParameter.setDocumentRoot(xmlParameter.createNewElement(ELEMENT_PARAMETER));
      
      // Store parameter id
      Object paramId = parameters.getParameterIdentifierAt(i);
      xmlParameter.setAttributeValue(ID_TAG, paramId.toString());
      
      // Store parameter value
      xmlParameter.setAttributeValue(VALUE_TAG, parameters.getParameterValue(paramId).toString());
      
      xmlData.addData(xmlParameter);
    }
  }

  /**
   * Restores calculator parameters by given DOM node.
   * 
   * @param xmlData
   *          XMLData with calculator parameters.
   *          
   * @return restored parameters of the calculator, stored in the given DOM node.
   */
  protected RPTCalculatorParameters restoreCalculatorParameters(XMLData xmlData) {
    ISizedIterator xmlIterator = xmlData.getDocumentPartsByTagName(ELEMENT_PARAMETER);
    // The initial capacity of two only sizes the vectors; more parameters just make them grow.
    Vector parameterIds = new Vector(2);
    Vector parameterValues = new Vector(2);
    
    while (xmlIterator.hasNext()) {
      XMLData xmlParameter = (XMLData)xmlIterator.next();
      
      Object id = xmlParameter.getAttributeStringValue(ID_TAG, null);
      Object value = xmlParameter.getAttributeStringValue(VALUE_TAG, null);
      
      // A Parameter missing either attribute is ignored. For example, three elements where the
      // second lacks value give two-entry arrays holding the first and third, still aligned by
      // index.
      if ((id != null) && (value != null)) {
        parameterIds.add(id);
        parameterValues.add(value);
      }
    }
    
    // The result is always a new object, holding empty arrays when the node has no usable
    // Parameter children.
    return new RPTCalculatorParameters(parameterIds.toArray(), parameterValues.toArray());
  }
}

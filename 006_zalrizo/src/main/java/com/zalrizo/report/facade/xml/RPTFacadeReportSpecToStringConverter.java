/*
 * Converts a facade report spec to and from XML text rooted at a ReportSpecification element.
 * Writing wraps the spec's report references in that root, parses the text into XMLData, then lets
 * the inherited property saver add the remaining properties. Reading parses the text, finds the
 * root, requires a name attribute, and rebuilds the spec from the name and references before the
 * inherited loader applies properties.
 */
package com.zalrizo.report.facade.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.facade.RPTFacadeReportSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlAbstractReportSpecToStringConverter;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

public class RPTFacadeReportSpecToStringConverter extends RPTXmlAbstractReportSpecToStringConverter 
{
  /**
   * Root element name written by one direction and required by the other, so both must agree.
   */
  private static final String ELEMENT_SPEC = "ReportSpecification";

	public Class getElementSpecClass() {
		return RPTFacadeReportSpec.class;
	}

	public IRPTElementSpec createDefaultSpec() {
		return null;
	}
  
	public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
			throws RPTCannotConvertSpecException {
    if (!(elementSpec instanceof RPTFacadeReportSpec)) {
      throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTFacadeReportSpec.class.getName(), elementSpec.getClass().getName()));
    }
    RPTFacadeReportSpec reportSpec = (RPTFacadeReportSpec)elementSpec;
    // The root is first built as plain text and then parsed, because savePropertiesToXML works on
    // an XMLData tree.
    StringBuffer buffer = new StringBuffer(" <");
    buffer.append(ELEMENT_SPEC);
    buffer.append("> ");
    XMLData references = null;
    try {
      references = RPTXmlUtilityFunctions.saveReportReferenceList(reportSpec.getReportReferences());
    } catch (RPTException rptEx) {
      throw new RPTCannotConvertSpecException(rptEx);
    }
    // A null reference list leaves the root element empty rather than failing.
    if (references != null) {
      buffer.append(references.stringValue(false, false));
    }
    buffer.append(" </");
    buffer.append(ELEMENT_SPEC);
    buffer.append("> ");
    try {
      XMLData data = XMLData.valueOfWithException(buffer.toString());
      // The looked-up type is only tested for null, so a spec class missing from the registry
      // cannot be converted.
      String elementType = RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass());
      if (elementType == null) {
        throw new RPTCannotConvertSpecException(getElementSpecClass().getName());
      }
      return savePropertiesToXML(reportSpec, data).stringValue(true, false);
    } catch (XMLBadDataException xmlEx) {
      // The assembled text is attached to the failure to show what failed to parse.
      throw new RPTXmlCannotConvertSpecException(buffer.toString(), xmlEx);
    }
	}

	public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
			throws RPTCannotConvertSpecException {
    try {
      // Null or empty input skips this block and reaches the createStringIsNull throw at the end.
      if (stringSpec != null && stringSpec.length() > 0) {
        XMLData specData = null;
        try {
          specData = XMLData.valueOfWithException(stringSpec);
        } catch (XMLBadDataException ex) {
          throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        specData = specData.getDocumentPart(ELEMENT_SPEC);
        if (specData == null) {
          throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC);
        }
        // Passing null as the default makes a missing name attribute detectable.
        String name = specData.getAttributeStringValue("name", null);
        if (name == null) {
          throw new RPTXmlCannotConvertSpecException("name", ELEMENT_SPEC);
        }
        // References are loaded before construction because the constructor takes them; properties
        // are applied only afterwards.
        IRPTReportReference[] references = RPTXmlUtilityFunctions.loadReportReferenceList(specData, false);
        return loadPropertiesFromXML(new RPTFacadeReportSpec(name, references), specData);
      }
    } catch (RPTException rptEx) {
      throw new RPTCannotConvertSpecException(rptEx);
    }
    throw RPTCannotConvertSpecException.createStringIsNull();
	}
}

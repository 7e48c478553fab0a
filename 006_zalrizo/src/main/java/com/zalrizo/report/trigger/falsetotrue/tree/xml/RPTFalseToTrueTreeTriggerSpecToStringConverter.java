/*
 * Converts false-to-true tree trigger specs to an XML string and back. Writing starts an XMLData
 * base from the spec class and trigger id, adds the shared condition-trigger attributes through
 * the utility class, then stores the matched and evaluate expressions under two local attribute
 * names and the level id. Reading reverses this with the utility getters and the same two
 * attribute names, so any rename must change both directions together.
 */
package com.zalrizo.report.trigger.falsetotrue.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

/**
 * Implementation of {@link IRPTElementSpecToStringConverter} for converting
 * spec instances of {@link RPTFalseToTrueTreeTriggerElementSpec} to strings and
 * back.
 */
public class RPTFalseToTrueTreeTriggerSpecToStringConverter
  implements IRPTElementSpecToStringConverter {

  // Constants.

  /** Attribute for matching condition. */
  private static final String MATCHING_CONDITION_ATTR = "matchingCondition";

  /** Attribute for firing condition. */
  private static final String FIRING_CONDITION_ATTR = "firingCondition";

  // Implementation of the IRPTElementSpecToStringConverter interface.

  public Class getElementSpecClass() {
    return RPTFalseToTrueTreeTriggerElementSpec.class;
  }

  public IRPTElementSpec createDefaultSpec() {
    // Arguments follow the constructor order used at the end of this class: empty id, conditions
    // and templates, a null metadata name, no output fields, no accepted actions, and an empty
    // level id.
    return new RPTFalseToTrueTreeTriggerElementSpec("", "", "", "", "", "",
      null, new String[0], new int[0], "");
  }

  public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
    throws RPTCannotConvertSpecException {

    // Rejects any spec of another class, wrapping the expected and actual class names in the
    // thrown exception.
    if (! (elementSpec instanceof RPTFalseToTrueTreeTriggerElementSpec)) {
      throw new RPTCannotConvertSpecException(
        new RPTBadClassException(
          RPTFalseToTrueTreeTriggerElementSpec.class.getName(),
          elementSpec.getClass().getName()));
    }

    RPTFalseToTrueTreeTriggerElementSpec triggerSpec =
      (RPTFalseToTrueTreeTriggerElementSpec) elementSpec;
    // The base records this converter's spec class alongside the trigger id.
    XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase(
      getElementSpecClass(), triggerSpec.getTriggerId());
    RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes(data,
      triggerSpec);
    // The matched expression becomes the matching condition and the evaluate expression becomes
    // the firing condition; reading passes them back as the second and third constructor
    // arguments.
    data.setAttributeValue(MATCHING_CONDITION_ATTR,
      triggerSpec.getMatchedExpression());
    data.setAttributeValue(FIRING_CONDITION_ATTR,
      triggerSpec.getEvaluateExpression());
    RPTXmlTriggerSpecConversionUtilities.setActualLevelId(data,
      triggerSpec.getLevelIdentifier());

    return data.stringValue(true, false);
  }

  public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
    throws RPTCannotConvertSpecException {

    XMLData xmlSpecData =
      RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec(stringSpec);
    String triggerId = RPTXmlTriggerSpecConversionUtilities.getTriggerId(
      xmlSpecData);
    String metadataName =
      RPTXmlTriggerSpecConversionUtilities.getMetaDataName(
        xmlSpecData);
    String triggerTemplate =
      RPTXmlTriggerSpecConversionUtilities.getTriggerTemplate(xmlSpecData);
    String firingTemplate =
      RPTXmlTriggerSpecConversionUtilities.getFiringTemplate(xmlSpecData);
    String matchingTemplate =
      RPTXmlTriggerSpecConversionUtilities.getMatchingTemplate(xmlSpecData);
    Object[] outputFields = RPTXmlTriggerSpecConversionUtilities
      .getOutputFields(xmlSpecData);
    int[] acceptedActions =
      RPTXmlTriggerSpecConversionUtilities.getAcceptedSourceActions(
        xmlSpecData);

    // A missing condition attribute yields the supplied "" default, so no error is raised here.
    String matchingCondition =
      xmlSpecData.getAttributeStringValue(MATCHING_CONDITION_ATTR, "");
    String firingCondition =
      xmlSpecData.getAttributeStringValue(FIRING_CONDITION_ATTR, "");

    String levelId = RPTXmlTriggerSpecConversionUtilities.getActualLevelId(
      xmlSpecData);
    // The template order is trigger, matching, then firing, unlike the order in which they were
    // read above.
    return new RPTFalseToTrueTreeTriggerElementSpec(triggerId, matchingCondition,
      firingCondition, triggerTemplate, matchingTemplate, firingTemplate, metadataName,
      outputFields, acceptedActions, levelId);
  }

}

/*
 * Converts an ActionSpec to and from an XMLData tree with a GenericAction root, which holds an
 * optional Spec child for the general spec and a Steps element with one Step child per step. Both
 * directions pass the inner spec contents to the one XmlSpecConverter made in the constructor, so
 * only the attribute converters that converter registers for itself apply. On write, step order
 * follows getStepIdOrder. On read, step order follows the document order of the Step children,
 * which the OrderedMap keeps.
 */
package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.generic.ActionSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Converter for @{link ActionSpec} objects.
 */
public class XmlActionSpecConverter {
  public static final String GENERIC_ACTION_ELEMENT = "GenericAction";
  public static final String STEPS_ELEMENT = "Steps";
  public static final String STEP_ELEMENT = "Step";
  public static final String STEP_ID_ATTR = "stepId";
  public static final String OPERATION_NAME_ATTR = "operationName";

  /**
   * Created once per instance and used for the general spec and for every step spec.
   */
  private final XmlSpecConverter specConverter;

  public XmlActionSpecConverter() {
    specConverter = new XmlSpecConverter();
  }

  /**
   * Creates XML representation of the action spec.
   * 
   * @param actionSpec
   *          action spec to represent
   * @return XMLData tree that represents action spec
   */
  public XMLData specToXml(ActionSpec actionSpec) {
    XMLData actionSpecData = XMLData.newInstance(GENERIC_ACTION_ELEMENT);
    ISpec generalSpec = actionSpec.getGeneralSpec();
    // A null general spec writes no Spec child, and xmlToSpec reads that absence back as a null
    // general spec.
    if (generalSpec != null) {
      actionSpecData.addData(specConverter.specToXMLData(generalSpec));
    }

    XMLData allStepsData = XMLData.newInstance(STEPS_ELEMENT);
    // Every id in the step order must resolve through getStep, or the getOperationName call below
    // throws a NullPointerException.
    for (String stepId : actionSpec.getStepIdOrder()) {
      ActionSpec.Step step = actionSpec.getStep(stepId);

      XMLData stepData = XMLData.newInstance(STEP_ELEMENT);
      // The id and operation name are XML attributes of the Step element, and the step's spec
      // becomes a nested Spec child.
      stepData.setAttributeValue(STEP_ID_ATTR, stepId);
      stepData.setAttributeValue(OPERATION_NAME_ATTR, step.getOperationName());
      ISpec stepSpec = step.getSpec();
      if (stepSpec != null) {
        stepData.addData(specConverter.specToXMLData(stepSpec));
      }
      allStepsData.addData(stepData);
    }
    // Steps is added even when there are no steps, so an empty action still writes an empty Steps
    // element.
    actionSpecData.addData(allStepsData);
    return actionSpecData;
  }

  /**
   * Deserializes action spec from the XML.
   * 
   * @param actionSpecData
   *          XML that contains action spec.
   * @return {@link ActionSpec} object corresponding to specified XMLData.
   */
  public ActionSpec xmlToSpec(XMLData actionSpecData) {
    // read spec for action
    XMLData specData = actionSpecData.getDocumentPart(
        XmlSpecConverter.SPEC_ELEM, false);
    // A missing Spec child gives a null general spec, which matches the write side's handling of
    // null.
    ISpec generalSpec = specData != null ? specConverter.xmlToSpec(specData)
        : null;

    // read all steps data
    OrderedMap<String, ActionSpec.Step> stepById = new OrderedMap<String, ActionSpec.Step>();
    // A missing Steps element leaves stepById empty instead of failing.
    XMLData allStepsData = actionSpecData.getDocumentPart(STEPS_ELEMENT, false);
    if (allStepsData != null) {
      // Only direct children tagged Step are read, and any other child element is ignored.
      for (XMLData stepData : allStepsData.getChildrenByTagName(STEP_ELEMENT)) {
        String stepId = stepData.getAttributeStringValue(STEP_ID_ATTR);
        String operationName = stepData
            .getAttributeStringValue(OPERATION_NAME_ATTR);
        ISpec stepSpec = null;
        XMLData stepSpecData = stepData.getDocumentPart(
            XmlSpecConverter.SPEC_ELEM, false);
        if (stepSpecData != null) {
          stepSpec = specConverter.xmlToSpec(stepSpecData);
        }
        stepById.put(stepId, new ActionSpec.Step(stepSpec, operationName));
      }
    }
    // edges are not read from XML but hard-coded
    Map<String, String[]> edges = new HashMap<String, String[]>();
    edges
        .put("Layout Panel Record Editor", new String[] { "Record Logger",
            "Record Defaulter" });
    return new ActionSpec(generalSpec, stepById, edges);
  }
}

/*
 * Serialises a SequencingActionSpec as an XML string. The sequenced action ids, the on-disabled
 * and on-error processing modes, the delays and the context class go into attributes. The
 * enabled-state provider goes into a child element, and each private sub-action goes into a
 * SubAction child holding the loader's own form of the action plus its description. Reading
 * reverses this and keeps sub-actions in document order under their identifiers. A sub-action that
 * fails to parse is logged and skipped. Null or empty arrays are left out when writing, so they
 * read back as null rather than as empty arrays.
 */
package com.zalrizo.view.framework.action.xml;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.action.xml.XmlConfiguredActionsLoader;
import com.zalrizo.view.framework.action.SequencingActionSpec;
import com.zalrizo.view.framework.action.SequencingActionSpec.ProcessingMode;

import java.util.Map;

public class XMLSequencingActionSpecConverter implements IActionSpecConverter<SequencingActionSpec> {
  protected static final String SEQUENCED_ACTIONS_ATTR="sequencedActions";
  protected static final String ON_DISABLED_PROCESSING_MODES_ATTR="onDisabledProcessingModes";
  protected static final String ON_ERROR_PROCESSING_MODES_ATTR="onErrorProcessingModes";
  protected static final String DELAYS_ATTR="delays";

  private static final String SUB_ACTION_TAG="SubAction";
  private static final String DESCRIPTION_ATTR="description";
  private static final String CONTEXT_CLASS_ATTR="contextClass";
  private static final String ENABLED_STATE_PROVIDER_TAG="EnabledStateProvider";
  private static final String CLASS_ATTR="class";
  
  @Override
  public Class<SequencingActionSpec> getSpecClass() {
    return SequencingActionSpec.class;
  }

  @Override
  public String specToString(SequencingActionSpec spec) {
    XMLData data=new XMLData();

    String[] sequencingActionIds=spec.getSequencingActionIds();
    // Leaving out null or empty arrays means stringToSpec returns null for them.
    if (sequencingActionIds!=null && sequencingActionIds.length>0)
      data.setAttributeValue(SEQUENCED_ACTIONS_ATTR, sequencingActionIds);

    ProcessingMode[] onDisabledProcessingModes=spec.getOnDisabledProcessingModes();
    if (onDisabledProcessingModes!=null && onDisabledProcessingModes.length>0)
      data.setAttributeValue(ON_DISABLED_PROCESSING_MODES_ATTR, processingModesToStrings(onDisabledProcessingModes));

    ProcessingMode[] onErrorProcessingModes=spec.getOnErrorProcessingModes();
    if (onErrorProcessingModes!=null && onErrorProcessingModes.length>0)
      data.setAttributeValue(ON_ERROR_PROCESSING_MODES_ATTR, processingModesToStrings(onErrorProcessingModes));

    if (spec.getDelays()!=null && spec.getDelays().length!=0)
      data.setAttributeValue(DELAYS_ATTR, formatLongArray(spec.getDelays()));

    if (!UtilityFunctions.isEmpty(spec.getActionContextClassName()))
      data.setAttributeValue(CONTEXT_CLASS_ATTR, spec.getActionContextClassName());
    
    if (!UtilityFunctions.isEmpty(spec.getEnabledStateProviderClassName())) {
      // The provider class is written as a nested element rather than an attribute; stringToSpec
      // reads it back from that element.
      XMLData d=XMLData.newInstance(ENABLED_STATE_PROVIDER_TAG);
      d.setAttributeValue(CLASS_ATTR, spec.getEnabledStateProviderClassName());
      data.addData(d);
    }

    // Sub-actions are written in the iteration order of the spec's map values.
    for (IAction action : spec.getPrivateSubActions().values()) {
      data.addData(toSubActionData(action));
    }
    
    return data.stringValue();
  }

  private XMLData toSubActionData(IAction action) {
    XMLData data=XMLData.newInstance(SUB_ACTION_TAG);
    // Fills the SubAction element with the data the loader produces for the action, so
    // parseSubAction can rebuild it through the matching loader method.
    data.copyData(XmlConfiguredActionsLoader.convertActionToString(action));
    // The ShortDescription property becomes the description attribute, which parseSubAction puts
    // back into ShortDescription.
    Object desc=action.getProperties().getProperty("ShortDescription");
    if (desc!=null)
      data.setAttributeValue(DESCRIPTION_ATTR, desc.toString());
    return data;
  }

  @Override
  public SequencingActionSpec stringToSpec(String specString) {
    if (specString==null)
      throw new IllegalArgumentException("Null cannot be converted to the specification");

    XMLData data=XMLData.valueOf(specString);

    String[] sequencingActionIds=data.getAttributeArrayValue(SEQUENCED_ACTIONS_ATTR, (String[])null);
    String[] strs=data.getAttributeArrayValue(ON_DISABLED_PROCESSING_MODES_ATTR,(String[])null);
    // strs is reused for each array attribute in turn; each value is converted before the next
    // assignment overwrites it.
    ProcessingMode[] onDisabledProcessingModes=(strs!=null?stringsToProcessingModes(strs):null);
    // A mode name with no matching ProcessingMode constant makes valueOf throw
    // IllegalArgumentException, which is not caught here.
    ProcessingMode[] onErrorProcessingModes=(strs=data.getAttributeArrayValue(ON_ERROR_PROCESSING_MODES_ATTR,(String[])null))!=null?stringsToProcessingModes(strs):null;
    long[] delays=(strs=data.getAttributeArrayValue(DELAYS_ATTR,(String[])null))==null?null:parseLongArray(strs);
    // OrderedMap keeps sub-actions in document order; put replaces the value of an earlier
    // sub-action with the same identifier.
    Map subActions=new OrderedMap();
    for (XMLData d : data.getChildrenByTagName(SUB_ACTION_TAG)) {
      try {
        IAction action=parseSubAction(d);
        subActions.put(action.getIdentifier().toString(), action);
      } catch (ActionConfigurationException e) {
        // Only the failing sub-action is dropped; the others still load.
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
    SequencingActionSpec spec=new SequencingActionSpec(sequencingActionIds, onDisabledProcessingModes, onErrorProcessingModes, delays, subActions);
    spec.setActionContextClassName(data.getAttributeStringValue(CONTEXT_CLASS_ATTR, null));
    // Only the first EnabledStateProvider child is used, because of the break.
    for (XMLData d : data.getChildrenByTagName(ENABLED_STATE_PROVIDER_TAG)) {
      spec.setEnabledStateProviderClassName(d.getAttributeStringValue(CLASS_ATTR,null));
      break;
    }
    return spec;
  }

  private long[] parseLongArray(String[] strs) {
    long values[]=new long[strs.length];
    for (int i=0; i<strs.length; i++)
      values[i]= (strs[i].length()!=0?Long.valueOf(strs[i]):0);
    return values;
  }
  
  private String[] formatLongArray(long[] values) {
    String[] strs=new String[values.length];
    for (int i=0; i<values.length; i++) {
      strs[i]=Long.toString(values[i]);
    }
    return strs;
  }
  
  private String[] processingModesToStrings(ProcessingMode[] modes) {
    String[] strs=new String[modes.length];
    for (int i=0; i<modes.length; i++) {
      // name() is used so that valueOf in stringsToProcessingModes returns the same constant.
      strs[i]=modes[i].name();
    }
    return strs;
  }
  
  private ProcessingMode[] stringsToProcessingModes(String[] strs) {
    ProcessingMode[] m=new ProcessingMode[strs.length];
    for (int i=0; i<strs.length; i++) {
      m[i]=ProcessingMode.valueOf(strs[i]);
    }
    return m;
  }
  
  private IAction parseSubAction(XMLData d) throws ActionConfigurationException {
    // The identifier attribute, or null when it is absent, becomes the action's command key and is
    // passed to the loader as the action id.
    String id=d.getAttributeStringValue("identifier", null);
    IActionProperties props=new ActionProperties();
    props.setProperty("ActionCommandKey", id);
    props.setProperty("ShortDescription", d.getAttributeStringValue(DESCRIPTION_ATTR,null));
    return XmlConfiguredActionsLoader.convertStringToAction(d,props,id);
  }
}

/*
 * Converts RPTOpenOrLoadFrameActionSpec to and from an XML attribute string, storing the
 * enabled-state provider as a class name and loading that class again when reading.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTOpenOrLoadFrameActionSpecConverter implements IActionSpecConverter
{
  protected static final String FRAME_TYPE_ATTR = "frameType";
  protected static final String KEEP_SINGLE_INSTANCE_ATTR = "keepSingleInstance";
  protected static final String ENABLED_STATE_PROVIDER_ATTR = "enabledStateProvider";

  public Class getSpecClass()
  {
    return RPTOpenOrLoadFrameActionSpec.class;
  }

  /**
   * frameType and keepSingleInstance are written, and the enabled-state provider class by name
   * when the spec has one.
   */
  public String specToString(IActionSpec spec)
  {
    // Any other spec type is rejected here, so the casts below cannot fail.
    if (!(spec instanceof RPTOpenOrLoadFrameActionSpec))
      throw new IllegalArgumentException("Specification must be " + getSpecClass());
    XMLData xml = new XMLData();
    xml.setAttributeValue(FRAME_TYPE_ATTR, ((RPTOpenOrLoadFrameActionSpec) spec)
        .getFrameResourceType());
    xml.setAttributeValue(KEEP_SINGLE_INSTANCE_ATTR, ((RPTOpenOrLoadFrameActionSpec) spec)
        .shouldKeepSingleInstance());
    Class providerClass = ((RPTOpenOrLoadFrameActionSpec) spec).getEnabledStateProviderClass();
    xml.setAttributeValue(ENABLED_STATE_PROVIDER_ATTR, providerClass != null ? providerClass.getName() : null);
    return xml.stringValue();
  }

  public IActionSpec stringToSpec(String actionSpecString)
  {
    XMLData xml = XMLData.valueOf(actionSpecString);
    String providerClassName = xml.getAttributeStringValue(
        ENABLED_STATE_PROVIDER_ATTR, null);
    Class enabledStateProviderClass = null;
    // The provider class is loaded by name; an unknown name becomes a BadConfigInfoException
    // rather than a spec without a provider.
    if (providerClassName != null)
    {
      try
      {
        enabledStateProviderClass = Class.forName(providerClassName);
      } catch (ClassNotFoundException e)
      {
        throw new BadConfigInfoException(e);
      }
    }
    // keepSingleInstance defaults to false, so a spec without it lets a Shift call force a new
    // frame in RPTOpenOrLoadFrameAction.
    boolean keepSingleInstance = xml.getAttributeBooleanValue(
        KEEP_SINGLE_INSTANCE_ATTR, false);
    return new RPTOpenOrLoadFrameActionSpec(xml
        .getAttributeStringValue(FRAME_TYPE_ATTR), keepSingleInstance,
        enabledStateProviderClass);
  }

}

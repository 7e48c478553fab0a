/*
 * Holds the settings for RPTOpenOrLoadFrameAction: the frame resource type to open, whether a
 * single frame instance should be kept, and an optional enabled-state provider class.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IContextSensitiveAction;

public class RPTOpenOrLoadFrameActionSpec extends AbstractActionSpec
{

  private String frameResourceType;
  private boolean keepSingleInstance;
  private Class<? extends IContextSensitiveAction.IEnabledStateProvider>
      enabledStateProviderClass;

  public RPTOpenOrLoadFrameActionSpec(String frameResourceType, boolean keepSingleInstance, 
      Class<? extends IContextSensitiveAction.IEnabledStateProvider>
        enabledStateProviderClass)
  {
    this.frameResourceType = frameResourceType;
    this.keepSingleInstance = keepSingleInstance;
    this.enabledStateProviderClass = enabledStateProviderClass;
  }

  public String getFrameResourceType()
  {
    return frameResourceType;
  }
  
  public boolean shouldKeepSingleInstance()
  {
    return keepSingleInstance;
  }
  
  public Class<? extends IContextSensitiveAction.IEnabledStateProvider> getEnabledStateProviderClass()
  {
    return enabledStateProviderClass;
  }

  /**
   * Equality covers the resource type and the single-instance flag but not the provider class; the
   * cast is reached only after super.equalsTo accepts obj.
   */
  public boolean equalsTo(IActionSpec obj)
  {
    if (!super.equalsTo(obj))
      return false;
    RPTOpenOrLoadFrameActionSpec otherSpec = (RPTOpenOrLoadFrameActionSpec) obj;
    return frameResourceType.equals(otherSpec.frameResourceType)
        && (keepSingleInstance == otherSpec.keepSingleInstance);
  }

}

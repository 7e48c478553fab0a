/*
 * Action that opens a frame of a configured resource type, reusing the last used frame of that
 * type when the registry offers one and otherwise loading a new frame through the inherited
 * RPTLoadFrameAction logic. The spec, set through setSpec, supplies the resource name, whether a
 * Shift call may force a new instance, and an optional class that decides the enabled state. On
 * both paths the source frame shows a loading status until the work ends, and the input context is
 * cleared afterwards.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTFrameRegistry.IRPTFrameInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.IContextSensitiveAction;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;

public class RPTOpenOrLoadFrameAction
    extends RPTLoadFrameAction
    implements
      IConfiguredAction<RPTOpenOrLoadFrameActionSpec>,
      IContextSensitiveAction
{
  public static final String STATUS_LOADING = "Loading...";

  private RPTOpenOrLoadFrameActionSpec frameSpec;

  public RPTOpenOrLoadFrameAction(IActionProperties properties)
  {
    this(properties, null);
  }

  public RPTOpenOrLoadFrameAction(IActionProperties properties,
      String frameTypeResourceName)
  {
    super(properties, frameTypeResourceName);
  }

  public void actionPerformed(final ActionEvent ev)
  {
    final VFrame sourceFrame = ActionUtilities.getSourceFrame(ev);
    if (sourceFrame != null)
      sourceFrame.setWaitStatus(STATUS_LOADING, true);
    // A new instance is forced only when a spec exists, it does not ask for a single instance, and
    // calledWithShift reports true; a spec with keepSingleInstance set never forces one.
    boolean newInstance = 
        (frameSpec != null && !frameSpec.shouldKeepSingleInstance())
        ? calledWithShift()
        : false;
    IRPTFrameInfo frameInfo = newInstance ? null : RPTFrameRegistry.getInstance()
        .getLastUsedFrameIfPossible(getResourceName());
    if ((!newInstance) && (frameInfo != null))
    {
      final IRPTFrameInfo finalFrameInfo = frameInfo;
      // When bringFrameToFront returns false, the registry shows the frame on the event dispatch
      // thread, and this call waits for that with the loading status shown.
      if (!RPTFrameRegistry.getInstance().bringFrameToFront(frameInfo.getFrame()))
      {
        VUtilityFunctions.executeAndWaitEDT(sourceFrame, 
            new Runnable()
            {
              public void run()
              {
                RPTFrameRegistry.getInstance().showFrame(finalFrameInfo);
              }
            }, STATUS_LOADING);
      }
      // Telling a sequencing event which frame was reused lets later steps of the sequence target
      // that frame.
      if ((frameInfo.getFrame() instanceof VFrame) && 
          (ev instanceof SequencingActionEvent))
      {
        ((SequencingActionEvent) ev).setTargetFrame(
            (VFrame) frameInfo.getFrame());
      }
      if (sourceFrame != null)
        sourceFrame.setReadyStatus();
      // The input context is cleared on this early return as well, so a Shift state does not carry
      // over to the next call.
      clearInputContext();
      return;
    }
    super.actionPerformed(ev);
    if (sourceFrame != null)
      sourceFrame.setReadyStatus();
    clearInputContext();
  }

  public RPTOpenOrLoadFrameActionSpec getSpec()
  {
    return frameSpec;
  }

  /**
   * The spec must be non-null, since its frame resource type becomes the resource name used to
   * find or load frames.
   */
  public void setSpec(RPTOpenOrLoadFrameActionSpec spec)
  {
    frameSpec = spec;
    setResourceName(frameSpec.getFrameResourceType());
  }

  public Class<RPTOpenOrLoadFrameActionSpec> getSpecClass()
  {
    return RPTOpenOrLoadFrameActionSpec.class;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof RPTOpenOrLoadFrameAction))
      return false;
    RPTOpenOrLoadFrameAction otherAction = (RPTOpenOrLoadFrameAction) obj;
    return frameSpec.equals(otherAction.frameSpec)
        && getProperties().equals(otherAction.getProperties());
  }

  /**
   * Builds the provider from the spec's class, preferring a constructor that takes the
   * IActionContext and falling back to the no-argument one; any failure is logged and null
   * returned, as it is when there is no spec or no class.
   */
  public IEnabledStateProvider createEnabledStateProvider(IActionContext context)
  {
    Class<? extends IEnabledStateProvider> providerClass = 
        frameSpec != null ? frameSpec.getEnabledStateProviderClass()
        : null;
    IEnabledStateProvider enabledStateProvider = null;
    if (providerClass != null)
    {
      Constructor<? extends IEnabledStateProvider> ctor = null;
      try
      {
        ctor = providerClass.getDeclaredConstructor(IActionContext.class);
      } catch (NoSuchMethodException e){}
      try
      {
        enabledStateProvider = ctor != null ? ctor.newInstance(context) : providerClass
            .newInstance();
      } catch (Throwable e)
      {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
    return enabledStateProvider;
  }
}

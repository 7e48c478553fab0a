package com.zalrizo.view.statusbar;

/**
 * This is a base class for the components of the status views.
 */
public abstract class VStatusViewComponent extends VBaseStatusViewComponent
{

  private final static long serialVersionUID = 1L;
  private int containerId;
  private String specType;

  /**
   * Both values are fixed at construction. The container id ties this component to the container
   * component that owns it.
   */
  protected VStatusViewComponent(String specType, int containerId)
  {
    this.specType = specType;
    this.containerId = containerId;
  }

  protected abstract void initialize();

  public abstract void cleaning();

  protected int getContainerId()
  {
    return containerId;
  }

  protected String getSpecType()
  {
    return specType;
  }
}

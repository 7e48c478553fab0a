package com.zalrizo.view.statusbar;

/**
 * A details view container whose views are created for the system status monitor presentation.
 */
public class VSystemStatusMonitorView extends VStatusDetailsViewContainer
{

  public VSystemStatusMonitorView()
  {
    super();
  }

  /**
   * This is the same as the base class but requests the SystemStatusMonitor presentation instead
   * of DetailsType.
   */
  protected void updateView(IStatusViewSpec spec)
  {
    StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(spec.getType()).
            getView(PresentationType.SystemStatusMonitor, spec);
  }

  protected VBaseStatusView createView(IStatusViewSpec spec)
  {
    return (VBaseStatusView) (StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(spec.getType()).
            getView(PresentationType.SystemStatusMonitor, spec));
  }
}

package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.print.PrintingUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Helper utility class for <tt>RPT</tt>-specific actions.
 * Contains reports-related actions.
 */
public class RPTReportActions
{
  /**
   * Action that manages views.
   * @see RPTVDefaultActions#manageViews
   */
  public static class ManageViewsAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public ManageViewsAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      // The wait status is set before the dialog runs and is put back to ready once the call
      // returns.
      RPTActionDataProvider.getInstance().setWaitStatus("Manage Report Panels...", true);
      RPTVDefaultActions.manageViews(RPTActionDataProvider.getInstance().getParentFrame(), RPTActionDataProvider.getInstance().getViewContainer(), true);
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }
  
  /**
   * Action that edits report panel properties of selected view.
   * @see RPTVDefaultActions#editViewProperties
   */
  public static class EditSelectedViewPropertiesAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public EditSelectedViewPropertiesAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      RPTActionDataProvider.getInstance().setWaitStatus("Edit Report Panel Properties...", true);
      // With no selected view nothing is edited, but the status is still returned to ready.
      IRPTView selectedView = RPTActionDataProvider.getInstance().getSelectedView();
      if (selectedView != null)
      {
        RPTVDefaultActions.editViewProperties(RPTActionDataProvider.getInstance().getParentFrame(), selectedView);
      }
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }

  /**
   * Action that applies the recent selection to the view container.
   */
  public static class ApplyRecentSelectionAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public ApplyRecentSelectionAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      RPTActionDataProvider.getInstance().setWaitStatus("Applying recent selection...", true);
      // This does nothing unless a view is selected and a view container exists. The status is
      // still toggled in either case.
      if (RPTActionDataProvider.getInstance().getSelectedView() != null)
      {
        IRPTViewContainer vc = RPTActionDataProvider.getInstance().getViewContainer();
        if (vc != null)
        {
          vc.applyRecentSelection();
        }
      }
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }
  
  /**
   * Action that manages reports.
   */
  public static class ManageReportsAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public ManageReportsAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      RPTActionDataProvider.getInstance().setWaitStatus("Manage Opened Reports...", true);
      Frame parentFrame = RPTActionDataProvider.getInstance().getParentFrame();
      IRPTViewContainer container = null;
      // Without the CreateViews permission the container stays null, so manageReports receives no
      // view container.
      if (RPTActionDataProvider.checkPermission("CreateViews"))
      {
        container = RPTActionDataProvider.getInstance().getViewContainer();
      }
      RPTVDefaultActions.manageReports(parentFrame, container);
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }
  
  /**
   * Action that prints selected report.
   */
  public static class PrintAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public PrintAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      // Printing needs a selected view. Unlike the actions above, this one sets no wait status.
      IRPTView selectedView = RPTActionDataProvider.getInstance().getSelectedView();
      if (selectedView != null)
      {
        Component component = selectedView.getViewComponent();
        // A component that implements IRPTPrintingDelegator prints a substitute component instead
        // of itself.
        if (component instanceof IRPTPrintingDelegator)
        {
          component = ((IRPTPrintingDelegator)component).getComponentForPrinting();
        }
        PrintingUtil.print(RPTActionDataProvider.getInstance().getParentFrame(), component, true);
      }
    }
  }

  /**
   * Action that prints preview of selected report.
   */
  public static class PrintPreviewAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public PrintPreviewAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      IRPTView selectedView = RPTActionDataProvider.getInstance().getSelectedView();
      if (selectedView != null)
      {
        Component component = selectedView.getViewComponent();
        if (component instanceof IRPTPrintingDelegator)
        {
          component = ((IRPTPrintingDelegator)component).getComponentForPrinting();
        }
        // This uses the same delegation as PrintAction, so the preview shows the same component
        // that would be printed.
        PrintingUtil.showPrintPreview(component);
      }
    }
  }
  
  /**
   * Action that refreshes selected report.
   */
  public static class RefreshReportAction extends AbstractAction
  {
    /**
     * Constructs the given instance.
     * @param properties action properties
     */
    public RefreshReportAction(IActionProperties properties)
    {
      super(properties);
    }

    /*(non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      IRPTView selectedView = RPTActionDataProvider.getInstance().getSelectedView();
      // Only RPTVAbstractView instances can be refreshed. Other view types, or no selection, do
      // nothing.
      if (selectedView instanceof RPTVAbstractView)
      {
        ((RPTVAbstractView)selectedView).requestStateFromSources();
      }
    }
  }
}

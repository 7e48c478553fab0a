/*
 * Base for report views shown as a tree beside a table. It wires alerts, recent selection, menu
 * actions and editor parameters to the panel returned by getViewComponent, which must be an
 * RPTVBaseTreePanel. prepare creates the alert manager, and processStateEvent turns alerts off
 * from the first to the last event of a state change. TreeViewAlertManager builds each alert from
 * the matched node's tree path and identifier. The lazily created AlertUserReactionProcessor later
 * uses that path and identifier to select the node in the tree and its row in the table.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTRecentSelectionProvider;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.IRPTAlertableView;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.basetree.RPTTreeAlert;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public abstract class RPTBaseTreeView extends RPTVAbstractView<IRPTViewSpec> implements IRPTRecentSelectionProvider, IRPTAlertableView {
  private RPTViewAlertManager alertManager_;
  private AlertUserReactionProcessor alertUserReactionProcessor_;

  /**
   * The alert manager is assigned before super.prepare() so it already exists for
   * processStateEvent and the alert methods, which use it without a null check.
   */
  protected void prepare() {
    alertManager_ = createViewAlertManager();

    super.prepare();
  }

  protected AlertUserReactionProcessor createAlertUserReactionProcessor() {
    return new AlertUserReactionProcessor(this);
  }

  protected RPTViewAlertManager createViewAlertManager() {
    return new TreeViewAlertManager();
  }

  /**
   * Created once, on first use (for example when TreeViewAlertManager builds an alert), and the
   * same instance is returned afterwards; subclasses choose the type by overriding
   * createAlertUserReactionProcessor.
   */
  protected AlertUserReactionProcessor getAlertUserReactionProcessor() {
    if (alertUserReactionProcessor_ == null)
      alertUserReactionProcessor_ = createAlertUserReactionProcessor();

    return alertUserReactionProcessor_;
  }

  /**
   * The cast fails with ClassCastException if the view component is not an RPTVBaseTreePanel.
   */
  protected RPTVBaseTreePanel getBaseTreePanel() {
    return (RPTVBaseTreePanel) getViewComponent();
  }

  protected IRPTViewHeader createViewHeader() {
    // The icon is found through the class of the view spec; with no registered presentation the
    // header gets a null icon.
    IRPTViewPresentation presentation = RPTViewPresentationRegistry.getInstance().getPresentation(getViewSpec().getClass());
    Icon icon = presentation != null ? presentation.getIcon() : null;
    return new RPTVBaseTreePanelHeader(icon, this);
  }

  /**
   * Returns null when there is no event, no current level, or when the popup was opened on the
   * tree itself. Otherwise it adds the level and presentation, a "summary" flag for the summary
   * table, a "field" for "Column Format..." and a "filtering" flag for "Advanced...". Example:
   * "Column Format..." with anchor column 2 adds field = name of column 2.
   */
  public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent editSpecActionEvent) {
    RPTEditorActivationParameters parameters = (RPTEditorActivationParameters) super.getEditorActivationParameters(editSpecActionEvent);
    if (editSpecActionEvent == null || getBaseTreePanel().getCurrentLevelIdentifier() == null)
      return null;

    if (parameters == null)
      parameters = new RPTEditorActivationParameters();

    // The event source must be a JComponent inside a JPopupMenu; the popup's invoker tells which
    // part of the panel was right-clicked.
    JPopupMenu menu = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, (JComponent) editSpecActionEvent.getSource());
    Component menuInvoker = menu.getInvoker();

    // editing invoked from the tree itself carries no level parameters
    if (menuInvoker == getBaseTreePanel().getTree())
      return null;

    parameters.addParameterValue("level", getBaseTreePanel().getCurrentLevelIdentifier());
    parameters.addParameterValue("view", getBaseTreePanel().getSelectedPresentation());

    // The summary table and its freezable viewport both count as the summary; the flag's value is
    // empty because only its presence is read.
    if (menuInvoker == getBaseTreePanel().getSummaryTable() || menuInvoker == getBaseTreePanel().getSummaryTable().getFreezableViewport())
      parameters.addParameterValue("summary", "");

    if ("Column Format...".equals(editSpecActionEvent.getActionCommand())) {
      // The anchor index is -1 when no column has been selected, and then no field parameter is
      // added.
      int selectedColumn = getBaseTreePanel().getTable().getColumnModel().getSelectionModel().getAnchorSelectionIndex();
      if (selectedColumn != -1)
        parameters.addParameterValue("field", getBaseTreePanel().getTable().getColumnName(selectedColumn));
    }

    if ("Advanced...".equals(editSpecActionEvent.getActionCommand())) {
      parameters.addParameterValue("filtering", "");
    }

    return parameters;
  }

  /**
   * @see com.zalrizo.report.view.util.RPTVAbstractView
   */
  protected void processStateEvent(RPTStateEvent event) {
    // An event that is both first and last disables alerts and re-enables them around its own
    // processing only.
    if (event.isFirst())
      alertManager_.setEnabled(false);

    super.processStateEvent(event);

    if (event.isLast())
      alertManager_.setEnabled(true);
  }

  public void applyRecentSelection() {
    getBaseTreePanel().applyRecentSelection();
  }

  public void storeRecentSelection() {
    getBaseTreePanel().storeRecentSelection();
  }

  /**
   * Only IRPTActionsProvider is served, with a new provider on each call; any other accessor class
   * gives null.
   */
  public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorClass) {
    if (accessorClass == IRPTActionsProvider.class)
      return accessorClass.cast(getDefaultActionsProvider());

    return null;
  }

  public IRPTActionsProvider getDefaultActionsProvider() {
    // The provider reads the panel's maps and menus at call time rather than capturing them, so it
    // follows later panel changes.
    return new IRPTActionsProvider() {
      public ActionMap getActionMap() {
        return getBaseTreePanel().getCombinedActionMap();
      }

      public InputMap getInputMap() {
        return getBaseTreePanel().getCombinedInputMap();
      }

      // Submenus are added in tree, table, chart order and any that the panel returns as null is
      // skipped; only the table submenu gets the mnemonic 'b'.
      public void fillMenuWithAvailableActions(JMenu menu) {
        JMenu subMenu = getBaseTreePanel().createTreeMenu();
        if (subMenu != null) {
          menu.add(subMenu);
        }
        subMenu = getBaseTreePanel().createTableMenu();
        if (subMenu != null) {
          subMenu.setMnemonic('b');
          menu.add(subMenu);
        }
        subMenu = getBaseTreePanel().createChartMenu();
        if (subMenu != null) {
          menu.add(subMenu);
        }
      }
    };
  }

  /**
   * The superclass is torn down first, then the panel; the alert processor is detached only if one
   * was ever created.
   */
  public void uninitialize() {
    super.uninitialize();

    getBaseTreePanel().uninitialize();

    if (alertUserReactionProcessor_ != null)
      alertUserReactionProcessor_.uninitialize();
  }

  protected IRPTBufferedElement createBufferingElementForAWT() {
    try {
      // An empty element built from a spec of (0, 0) is flushed at once, so the caller receives an
      // element that no longer buffers; a structure error is logged and yields null.
      IRPTBufferedElement bufferingElement = new RPTBufferedTreeElement(new RPTBufferedTreeElementSpec(0, 0));
      bufferingElement.flushAndStopBuffering();
      return bufferingElement;
    } catch (RPTElementStructureException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      return null;
    }
  }

  public void addAlert(RPTAlertSpec alertSpec) {
    alertManager_.addAlert(alertSpec);
  }

  public void setAlertSpecs(RPTAlertSpec[] alertSpecs) {
    // The alerts are bound to the panel's current model source and renderer settings key, so the
    // panel must have a model before this is called.
    alertManager_.initialize(alertSpecs, getBaseTreePanel().getModel().getSource(),
        getBaseTreePanel().getRendererSettingsKey());
  }

  public RPTAlertSpec[] getAlertSpecs() {
    return alertManager_.getAlertSpecs();
  }

  public VTable getAlertTable() {
    return getBaseTreePanel().getTable();
  }

  public boolean isContextAlertsAllowed() {
    return true;
  }

  public void setAlertUserReactionProcessor(IAlertUserReactionProcessor processor) {
    // Always throws; the processor comes only from createAlertUserReactionProcessor.
    throw new IllegalStateException("Operation is not implemented");
  }

  protected class TreeViewAlertManager extends RPTViewAlertManager {
    public TreeViewAlertManager() {
      super(RPTBaseTreeView.this);
    }

    protected IAlert createAlert(String description, RPTAlertSpec alertSpec, IRPTRecord satisfiedRecord) {
      // The satisfied record must be a TreeNode; its path is stored as strings and its identifier
      // is kept so the node can be found again later.
      return new RPTTreeAlert(description, alertSpec, getAlertUserReactionProcessor(), UtilityFunctions.toStringArray(((TreeNode) satisfiedRecord).getPath()), satisfiedRecord.getIdentifier());
    }

    /**
     * The alerted record is looked up by its identifier among the nodes the table shows; null when
     * it is not shown.
     */
    protected IRPTRecord getAlertRecord(IAlert alert) {
      // Rows are scanned in order and the first record whose identifier equals the alert's is
      // returned.
      Object identifier = ((RPTTreeAlert) alert).getNodeIdentifier();
      int rowCount = getBaseTreePanel().getTable().getRowCount();
      for (int i = 0; i < rowCount; i++) {
        IRPTRecord record = (IRPTRecord) getBaseTreePanel().getNodeInTable(i);
        if (record.getIdentifier().equals(identifier))
          return record;
      }
      return null;
    }
  }

  /**
   * Holds the view until uninitialize clears it; after that isActive reports false.
   */
  protected static class AlertUserReactionProcessor implements IAlertUserReactionProcessor {
    private RPTBaseTreeView view_;

    public AlertUserReactionProcessor(RPTBaseTreeView view) {
      view_ = view;
    }

    public void uninitialize() {
      view_ = null;
    }

    public void processReactionOnAlert(IAlert alert) {
      // The view is brought to front before the node is searched for by its stored path in the
      // tree's current model; if no path is found nothing is selected.
      RPTVUtilityFunctions.bringViewToFront(view_);

      TreePath pathToSelect = RPTVUtilityFunctions.findTreePath(((RPTTreeAlert) alert).getNodePath(), view_.getBaseTreePanel().getTree().getModel());

      if (pathToSelect != null) {
        view_.getBaseTreePanel().getTree().setSelectionPath(pathToSelect);
        view_.getBaseTreePanel().getTree().scrollPathToVisible(pathToSelect);

        Object identifier = ((RPTTreeAlert) alert).getNodeIdentifier();
        int rowCount = view_.getBaseTreePanel().getTable().getRowCount();
        int rowToSelect = -1;

        // The first row whose record identifier equals the alert's wins; with no match rowToSelect
        // stays -1 and the table selection is left as it was.
        for (int i = 0; i < rowCount; i++) {
          IRPTRecord currentRecord = ((IRPTRecord) view_.getBaseTreePanel().getNodeInTable(i));
          if (currentRecord.getIdentifier().equals(identifier)) {
            rowToSelect = i;
            break;
          }
        }

        if (rowToSelect >= 0)
          view_.getBaseTreePanel().getTable().setSelectedModelRows(new int[]{rowToSelect});
      }
    }

    public boolean isActive(IAlert alert) {
      return view_ != null;
    }
  }
}

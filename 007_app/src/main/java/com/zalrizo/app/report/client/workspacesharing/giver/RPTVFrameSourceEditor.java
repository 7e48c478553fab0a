/*
 * Source side of frame sharing: the user ticks windows in a checkbox table, and the editor turns
 * the ticks into content items. applyUserSourceSelection comes first and loads the table for a
 * user and workspace. prepareContent then snapshots the selected specs and names into parallel
 * arrays and builds one action-info map per spec, which the destination editor reads by index. The
 * content accessors index those arrays, so they work only after prepareContent.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

class RPTVFrameSourceEditor extends RPTVFrameSharingEditor implements
    IRPTVSourceWizardEditor<RPTPersistableFrameSpec, String> {

  private String userId;
  private String workspaceName;
  
  private FrameCheckBoxListSelector frameSelector;

  private RPTPersistableFrameSpec[] selectedSpecs;
  /**
   * One map per selected spec, in selectedSpecs order, read directly by the frame destination
   * editor.
   */
  List<Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo>> preparedFrameActionInfos_;
  private String[] selectedNames;
  private RPTFrameSourceComponentModelProvider modelProvider = new RPTFrameSourceComponentModelProvider();

  public RPTVFrameSourceEditor() {
    super(true);
    frameSelector = new FrameCheckBoxListSelector(modelProvider);
  }

  public JComponent getLocationComponent() {
    return null;
  }

  public void prepareContent() {
    // Specs and names are fetched separately, and getContentItemAt pairs them by position, relying
    // on both lists following the selector's order.
    List<RPTPersistableFrameSpec> selectedSpecs_ = frameSelector.getSelectedEntities();
    selectedSpecs = selectedSpecs_.toArray(new RPTPersistableFrameSpec[selectedSpecs_.size()]);
    preparedFrameActionInfos_ = 
        new ArrayList<Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo>>(selectedSpecs.length);
    List<String> selectedNames_ = frameSelector.getSelectedValues();
    selectedNames = selectedNames_.toArray(new String[selectedNames_.size()]);
    for (RPTPersistableFrameSpec sp : selectedSpecs) {
      IRPTViewSpec[] viewSpecs = sp.getContainerSpec().getViewsSpecs();
      // Fills action data into the frame's view specs for the chosen user and workspace, before
      // the toolbar action map is built and stored.
      RPTVReportViewSourceEditor.populateActionsInViewSpecs(userId, workspaceName,
          sp.getResourceManagingFrameType(), viewSpecs);
      preparedFrameActionInfos_.add(RPTActionInfoUtils.buildActionInfo(null,
          sp.getToolbarSpec(), userId,
          workspaceName, sp.getResourceManagingFrameType()));
    }
  }

  public Pair<RPTPersistableFrameSpec, String> getContentItemAt(
      int index) {
    return new Pair<RPTPersistableFrameSpec, String>(selectedSpecs[index],
        selectedNames[index]);
  }

  public String getContentIconAt(int index) {
    return null;
  }

  public String getContentUserFriendlyNameAt(int index) {
    // Looks up the alias in the provider's current map and falls back to the raw name.
    return getAliasByName(modelProvider.getNameToAliasMap(), selectedNames[index]);
  }

  public JComponent getResourceSelectionComponent() {
    return frameSelector;
  }

  public boolean isValidData() {
    // An empty selection fails validation with an error dialog parented on the selector.
    if (frameSelector.getSelectedValueCount() == 0) {
      JOptionPane.showMessageDialog(frameSelector,
          "At least one window should be selected", "Error",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  public String getContentHTMLDescription() {
    StringBuilder builder = new StringBuilder();
    // One indented line per selected window; two selections give two lines, each ending in <br>.
    for (int i = 0; i < getMainContentCount(); i++) {
      builder.append("&nbsp;&nbsp;&nbsp;&nbsp;"
          + getContentUserFriendlyNameAt(i) + "<br>");
    }
    return builder.toString();
  }

  public int getMainContentCount() {
    return selectedSpecs.length;
  }

  public int getTotalContentCount() {
    return getMainContentCount();
  }

  public void applyUserSourceSelection(String userId, String workspaceName) {
    this.userId = userId;
    this.workspaceName = workspaceName;
    // Points the provider at the new source, then rebuilds the table model from it.
    modelProvider.applySourceUserSelection(userId, workspaceName);
    frameSelector.setModel();
  }

  static class FrameCheckBoxListSelector extends
      RPTVSharingEntitySelectionComponent<RPTPersistableFrameSpec> {

    private static final long serialVersionUID = 1L;

    public FrameCheckBoxListSelector(RPTFrameSourceComponentModelProvider modelProvider) {
      super("Window", modelProvider);
      // Column 1 shows window names through the alias renderer.
      TableColumn column = getTable().getColumnModel().getColumn(1);
      if (column != null) {
        column.setCellRenderer(new WindowCellRenderer(modelProvider.getNameToAliasMap()));
      }
    }

  }
}

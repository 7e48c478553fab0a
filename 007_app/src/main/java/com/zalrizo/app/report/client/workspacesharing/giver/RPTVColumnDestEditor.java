/*
 * Acts as the destination side of sharing a report column: the user picks the frame, view, tab
 * and, for tree views, the level that should receive the column. applySourceSelection reads the
 * column source editor and installs filters, so only frames with views, views matching the source,
 * and suitable tabs stay selectable. It then preselects the source view. getPatchAt turns the
 * chosen destination into a patch path and attaches the source tab and level as custom info.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.IRPTCustomPatchInfo;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class RPTVColumnDestEditor extends RPTVColumnSharingEditor implements IRPTInFrameResourceEditor,
    IRPTVDestWizardEditor<IRPTViewSpec, String> {

  /**
   * Custom patch info that records the source tab name and tree level, stored as a "SourcePath"
   * XML element.
   */
  public static class ColumnSourcePathCustomPatchInfo implements IRPTCustomPatchInfo {

    private static final String SUB_VIEW_ATTRIBUTE = "sourceSubView";
    private static final String LEVEL_ATTRIBUTE = "sourceLevel";

    private String tabName;
    private String levelName;

    public ColumnSourcePathCustomPatchInfo() {
    }

    public ColumnSourcePathCustomPatchInfo(String tabName, String levelName) {
      this.tabName = tabName;
      this.levelName = levelName;
    }

    /**
     * The level attribute is written only when a level is set.
     */
    public XMLData toXml() {
      XMLData xmlData = XMLData.newInstance("SourcePath");
      xmlData.setAttributeValue(SUB_VIEW_ATTRIBUTE, tabName);
      if (levelName != null) {
        xmlData.setAttributeValue(LEVEL_ATTRIBUTE, levelName);
      }
      return xmlData;
    }

    /**
     * The level is read with a default value, so a null level written by toXml comes back as that
     * default rather than null.
     */
    public void initFromXml(XMLData xmlData) {
      tabName = xmlData.getAttributeStringValue(SUB_VIEW_ATTRIBUTE);
      levelName = xmlData.getAttributeStringValue(LEVEL_ATTRIBUTE, "");
    }

    /**
     * @return Returns the tabName.
     */
    public String getTabName() {
      return tabName;
    }

    /**
     * @return Returns the levelName.
     */
    public String getLevelName() {
      return levelName;
    }

  }

  /**
   * Copied from the source editor in applySourceSelection and handed to the tab component whenever
   * the view changes.
   */
  private String selectedSpecTreeLevelId;

  RPTVColumnDestEditor() {
    super(false);
  }

  /**
   * Any editor is accepted as a parent.
   */
  @Override
  public boolean hasAppropriateParent(IRPTVWorkspaceResourceWizardEditor<?, ?> anotherEditor) {
    return true;
  }

  @Override
  public void applySourceSelection(String[] userRelation, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
    // sourceEditor must be an RPTVColumnSourceEditor, because it is cast to that type here and in
    // every filter below.
    super.applySourceSelection(userRelation, sourceEditor);

    this.selectedSpecTreeLevelId = ((RPTVColumnSourceEditor) sourceEditor).getSelectedSpecTreeLevelId();

    // A frame is kept only if its container spec yields at least one view.
    frameSelectionComponent_.setFilter(new IItemFilter() {

      @Override
      public boolean accept(Object o) {
        return RPTVReportViewSharingEditor.ViewSourceModelProvider.getEntitiesFromContainer(((RPTPersistableFrameSpec) o).getContainerSpec())
            .getFirst().length > 0;
      }

    });
    // With custom fields, only the view with the source view's name passes. Otherwise the metadata
    // ids must both be non-null and equal, so a null on either side rejects the view.
    viewSelectionComponent_.setFilter(new IItemFilter() {

      @Override
      public boolean accept(Object o) {
        IRPTViewSpec viewSpec = (IRPTViewSpec) o;
        if (((RPTVColumnSourceEditor) sourceEditor).hasCustomFields()) {
          return viewSpec.getViewName().equals(((RPTVColumnSourceEditor) sourceEditor).getSelectedViewName());
        } else {
          Object selectedSourceMetadataId = ((RPTVColumnSourceEditor) sourceEditor).getSelectedSpecMetadataId();
          Object destMetadataId = RPTVColumnSourceEditor.getMetaDataId(viewSpec);
          return (selectedSourceMetadataId != null && destMetadataId != null && selectedSourceMetadataId.equals(destMetadataId));
        }
      }

    });
    // With custom fields, only the tab named like the source tab passes. Otherwise any table or
    // tree selection table sub-view passes.
    tabSelectionComponent_.setFilter(new IItemFilter<IRPTSubViewSettings>() {

      @Override
      public boolean accept(IRPTSubViewSettings item) {
        if (((RPTVColumnSourceEditor) sourceEditor).hasCustomFields()) {
          return item.getName().equals(((RPTVColumnSourceEditor) sourceEditor).getSelectedTabName());
        } else {
          return ((item instanceof RPTTableSubViewTableSettings) || (item instanceof RPTTreeSelectionTableViewSettings));
        }
      }

    });
    viewSelectionComponent_.setSelectedItem(((RPTVColumnSourceEditor) sourceEditor).getSelectedViewName());
  }

  @Override
  protected void updateViewComponentWithFrameSelection() {
    // Passes the whole user-to-entity map, not a single frame.
    viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedUserToEntityMap());
  }

  @Override
  protected void updateSubViewComponentWithViewSelection() {
    Map<String, IRPTViewSpec> selectedUserToEntityMap = viewSelectionComponent_.getSelectedUserToEntityMap();
    // The label depends on the type of the map's first entry, so a non-null map must hold at least
    // one entry.
    if (selectedUserToEntityMap != null
        && (selectedUserToEntityMap.entrySet().iterator().next().getValue() instanceof RPTTreeViewSpec ||
        selectedUserToEntityMap.entrySet().iterator().next().getValue() instanceof RPTDummyTreeViewSpec)) {
      tabLabel_.setText("Level \\ Tab:");
    } else {
      tabLabel_.setText("Tab:");
    }
    // The source's tree level id travels with the view so the tab component can offer matching
    // levels.
    tabSelectionComponent_.setSelectedView(selectedUserToEntityMap, selectedSpecTreeLevelId);
  }

  @Override
  public void prepareContent() {
  }

  @Override
  public boolean isValidData() {
    if (!super.isValidData()) {
      return false;
    }
    // Validation fails with an error dialog when no tab is selected.
    if (tabSelectionComponent_.getSelectedEntity() == null) {
      JOptionPane.showMessageDialog(frameSelectionComponent_, "At least one tab should be selected", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public RPTWorkspacePatch<IRPTViewSpec, String> getPatchAt(int contentIndex, Pair<?, ?> userRelation,
      IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor, String linkId) {
    // Builds the path from the frame down: frame name and alias, then view name, then tab name. A
    // tree level id follows only for tree views. Example: a tree view yields four elements and a
    // plain view three.
    ArrayList<RPTWorkspacePatch.PathElement> path = new ArrayList<RPTWorkspacePatch.PathElement>();
    path.add(new RPTWorkspacePatch.PathElement<RPTPersistableFrameSpec, String>(RPTPersistableFrameSpec.class,
        frameSelectionComponent_.getSelectedEntityName(), frameSelectionComponent_.getSelectedEntityAlias(), null));
    path.add(new RPTWorkspacePatch.PathElement<IRPTViewSpec, String>(IRPTViewSpec.class, viewSelectionComponent_.getSelectedEntityName(),
        viewSelectionComponent_.getSelectedEntityName(), null));
    path.add(new RPTWorkspacePatch.PathElement<String, String>(String.class, tabSelectionComponent_.getSelectedEntity().getName(),
        tabSelectionComponent_.getSelectedEntity().getName(), null));
    if (viewSelectionComponent_.getSelectedEntity() instanceof RPTTreeViewSpec ||
        viewSelectionComponent_.getSelectedEntity() instanceof RPTDummyTreeViewSpec) {
      path.add(new RPTWorkspacePatch.PathElement<String, String>(String.class, tabSelectionComponent_.getSelectedSpecTreeLevelId(),
          tabSelectionComponent_.getSelectedSpecTreeLevelId(), null));
    }
    // additional info for column descr
    IRPTCustomPatchInfo customPatchInfo = new ColumnSourcePathCustomPatchInfo(((RPTVColumnSourceEditor) sourceEditor).getSelectedTabName(),
        ((RPTVColumnSourceEditor) sourceEditor).getSelectedSpecTreeLevelId());

    // The "report column" patch keeps the source tab and level id in its custom info alongside the
    // destination path.
    return new RPTWorkspacePatch<IRPTViewSpec, String>(path, "report column", IRPTViewSpec.class, null, null, false, customPatchInfo);
  }

}

/*
 * Lets the user pick toolbar buttons from a chosen frame, view and toolbar of a source user's
 * workspace, and turns them into content items for workspace sharing. The constructor installs
 * filters that hide frames and views with no usable toolbar, then runs the frame, view, toolbar
 * and button updates in order. applyUserSourceSelection must run before the lists are loaded.
 * prepareContent fills several parallel lists through the recursive static
 * addActionToPreparedContent, and the getters read those lists by content index.
 * getContentHTMLDescription groups the items by link id into one HTML entry per shared action.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.IRPTCustomPatchInfo;
import com.zalrizo.app.report.client.workspacesharing.RPTCompoundButtonCustomPatchInfo;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionResource;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class RPTVButtonSourceEditor extends RPTVButtonSharingEditor implements IRPTVSourceWizardEditor<IActionResource, RPTActionResourceId> {

  /**
   * Frame list labelled "Window", whose rows come from the frame sharing editor's source model
   * provider.
   */
  static class FrameCheckBoxListSelector extends RPTVSharingEntitySelectionComponent<RPTPersistableFrameSpec> {

    private static final long serialVersionUID = 1L;

    FrameCheckBoxListSelector() {
      super("Window", new RPTVFrameSharingEditor.RPTFrameSourceComponentModelProvider()); //$NON-NLS-1$
    }

  }

  /**
   * Table of button identifiers for the selected toolbar, drawn by an ActionRenderer tied to the
   * frame selection component.
   */
  static class ButtonSelectionComponent extends RPTVSharingEntitySelectionComponent<String> {
    
    private static final long serialVersionUID = 1L;

    private static final String ENTITY_NAME = "Button";

    private ActionRenderer actionRenderer;

    public ButtonSelectionComponent(RPTVFrameSharingEditor.FrameSelectionComponent frameComponent) {
      super(ENTITY_NAME, new ToolbarSourceModelProvider());
      this.actionRenderer = new ActionRenderer(null, frameComponent, true, true);
      this.getTable().setDefaultRenderer(String.class, actionRenderer);
    }
    
    /**
     * Only the first destination user id reaches the renderer, so the array must hold at least one
     * element.
     */
    void setDestUserIds(String[] destUserIds) {
      this.actionRenderer.setDestUserId(destUserIds[0]);
    }

    void setSourceUserSelection(String sourceUserId, String sourceWorkspaceName) {
      this.actionRenderer.setSourceUserSelection(sourceUserId, sourceWorkspaceName);
    }

    /**
     * Rebuilds the table from the toolbar's sub-action identifiers, passing the source
     * user-to-entity map as filter info. A null toolbar gives an empty table instead of keeping
     * the old rows.
     */
    void setSelectedToolbar(IMenuSpec toolBarSpec, Object sourceUserToEntityMap) {
      if (toolBarSpec != null) {
        Object[] actionFilterInfo = {sourceUserToEntityMap};
        int count = toolBarSpec.getSubActionCount(actionFilterInfo);
        String[] buttons = new String[count];
        for (int i = 0; i < count; i++) {
          buttons[i] = toolBarSpec.getSubActionIdentifierAt(actionFilterInfo, i).toString();
        }
        setModelImpl(new RPTEntitySelectionTableModel(buttons, ENTITY_NAME));
      } else {
        setModelImpl(new RPTEntitySelectionTableModel(EmptyArrays.STRING_ARRAY, ENTITY_NAME));
      }
    }

  }

  ButtonSelectionComponent buttonSelectionComponent_ = new ButtonSelectionComponent(frameSelectionComponent_);

  private String sourceUserId;
  private String sourceWorkspaceName;

  /**
   * Parallel lists filled by prepareContent: index i of contentItems, contentUserFriendlyNames,
   * contentIcons, preparedPatchLinkIds_ and preparedPatchCustomInfo_ all describe the same content
   * item.
   */
  private List<Pair<IActionResource, RPTActionResourceId>> contentItems;
  private List<String> contentUserFriendlyNames;
  private List<String> contentIcons;
  /**
   * Incremented once per selected button name, however many content items that button produced.
   */
  private int mainContentCount;

  List<String> preparedPatchLinkIds_;
  List<IRPTCustomPatchInfo> preparedPatchCustomInfo_;

  public RPTVButtonSourceEditor() {
    super(true);

    // With the view check box selected, a view is listed only if its toolbar yields at least one
    // source entity. Otherwise every view passes.
    viewSelectionComponent_.setFilter(new IItemFilter() {

      @Override
      public boolean accept(Object o) {
        if (viewCheckBox_.isSelected()) {
          IRPTViewSpec viewSpec = (IRPTViewSpec) o;
          IMenuSpec toolbarSpec = ToolbarSourceModelProvider.getSelectedToolbarSpec(null, viewSpec);
          return ToolbarSourceModelProvider.getSourceEntitiesImpl(toolbarSpec).getFirst().length > 0;
        } else {
          return true;
        }
      }

    });
    // With the view check box selected, a frame is kept if any of its views has a toolbar with
    // source entities. Otherwise the frame's own toolbar must yield at least one.
    frameSelectionComponent_.setFilter(new IItemFilter() {

      @Override
      public boolean accept(Object o) {
        if (viewCheckBox_.isSelected()) {
          RPTPersistableFrameSpec frameSpec = (RPTPersistableFrameSpec) o;
          IRPTViewSpec[] viewSpecs = RPTVReportViewSharingEditor.ViewSourceModelProvider.getEntitiesFromContainer(
              frameSpec.getContainerSpec()).getSecond();
          boolean filterViewSpec = false;
          for (IRPTViewSpec viewSpec : viewSpecs) {
            IMenuSpec toolbarSpec = ToolbarSourceModelProvider.getSelectedToolbarSpec(null, viewSpec);
            if (ToolbarSourceModelProvider.getSourceEntitiesImpl(toolbarSpec).getFirst().length > 0) {
              filterViewSpec = true;
              break;
            }
          }
          return filterViewSpec;
        } else {
        IMenuSpec toolbarSpec = ToolbarSourceModelProvider.getSelectedToolbarSpec((RPTPersistableFrameSpec)o, null);
        return ToolbarSourceModelProvider.getSourceEntitiesImpl(toolbarSpec).getFirst().length > 0;
        }
      }

    });

    // Pushes the initial selection down the chain, frame to view, view to toolbar, toolbar to
    // buttons, so each component matches the one above it.
    updateViewComponentWithFrameSelection();
    updateToolBarComponentWithViewSelection();
    updateButtonComponentWithToolbarSelection();
  }

  public JComponent getResourceSelectionComponent() {
    return buttonSelectionComponent_;
  }

  public void prepareContent() {
    // New lists are made on each call, so content from an earlier preparation is dropped.
    contentItems = new ArrayList<Pair<IActionResource, RPTActionResourceId>>();
    contentUserFriendlyNames = new ArrayList<String>();
    contentIcons = new ArrayList<String>();
    preparedPatchLinkIds_ = new ArrayList<String>();
    preparedPatchCustomInfo_ = new ArrayList<IRPTCustomPatchInfo>();
    // Timestamp prefix shared by every link id of this preparation. The global patch index counter
    // is appended to it for each action.
    String resourcePath = String.valueOf(System.currentTimeMillis() + "_");

    // One selected button can add several content items: its properties, its action and its
    // sub-actions.
    for (String buttonName : buttonSelectionComponent_.getSelectedValues()) {
      addActionToPreparedContent(buttonName, frameSelectionComponent_, toolbarSelectionComponent_.getSelectedToolbarSpec(),
          toolbarSelectionComponent_.getSelectedEntity(), contentItems, contentUserFriendlyNames, contentIcons, preparedPatchLinkIds_,
          resourcePath, preparedPatchCustomInfo_, sourceUserId, sourceWorkspaceName);
      ++mainContentCount;
    }
  }

  /**
   * The source is stored here for prepareContent and pushed to the button and toolbar components.
   */
  public void applyUserSourceSelection(String sourceUserId, String sourceWorkspaceName) {
    this.sourceUserId = sourceUserId;
    this.sourceWorkspaceName = sourceWorkspaceName;
    buttonSelectionComponent_.setSourceUserSelection(sourceUserId, sourceWorkspaceName);
    toolbarSelectionComponent_.setSourceUserSelection(sourceUserId, sourceWorkspaceName);

    // Assumes the frame component's provider is an RPTSourceComponentModelProvider. The provider
    // gets the new source before setModel reloads the frames, so the reload reflects it.
    RPTSourceComponentModelProvider modelProvider = (RPTSourceComponentModelProvider) frameSelectionComponent_.getModelProvider();
    modelProvider.applySourceUserSelection(sourceUserId, sourceWorkspaceName);

    frameSelectionComponent_.setModel();
  }

  String getSourceUserId() {
    return sourceUserId;
  }

  String getSourceWorkspaceName() {
    return sourceWorkspaceName;
  }

  /**
   * The index follows contentItems, because addActionToPreparedContent appends one custom info
   * entry for every content item it adds.
   */
  IRPTCustomPatchInfo getPatchInfo(int contentIndex) {
    return preparedPatchCustomInfo_.get(contentIndex);
  }

  /**
   * Appends a properties item, adds an action item for non-dynamic actions, then descends once
   * into toolbar sub-actions, and returns all items added. Example: take a non-dynamic button with
   * two non-dynamic sub-actions and a counter of 5. Its two items get link "T_5" plus a compound
   * info and a null, and the counter becomes 6. The sub-actions add two items each, with links
   * "T_6" and "T_7", so the method returns 6.
   */
  static int addActionToPreparedContent(String actionName, RPTVFrameSharingEditor.FrameSelectionComponent frameSelectionComponent, IMenuSpec toolbarSpec,
      Object selection, List<Pair<IActionResource, RPTActionResourceId>> contentItems, List<String> contentUserFriendlyNames,
      List<String> contentIcons, List<String> preparedPatchLinkIds, String resourcePath, List<IRPTCustomPatchInfo> preparedPatchCustomInfo,
      String sourceUserId, String sourceWorkspaceName) {
    int addedContentCount = 0;

    // Get the button name and icon and prepare diff info

    Pair<IActionProperties, Boolean> actionPropertiesWithCategory = findActionProperties(actionName,
        getFrameActionPropertiesRegistry(frameSelectionComponent.getSelectedEntity(), frameSelectionComponent.getSelectedEntityName(), sourceUserId, sourceWorkspaceName));
    IActionProperties actionProperties = actionPropertiesWithCategory.getFirst();
    // Nothing is appended to any list, so they stay aligned, and 0 is returned.
    if (actionProperties == null) {
      GlobalSystem.getLogFacility().error().write("Could not add action " + actionName + " to patch: action properties are not registered");
      return addedContentCount;
    }

    // A new registry that holds only this action's properties, so the content item carries exactly
    // one action.
    ActionPropertiesRegistry actionPropertiesRegistry = new ActionPropertiesRegistry();
    actionPropertiesRegistry.registerActionProperties(actionProperties);
    actionPropertiesRegistry.registerCustomActionProperties(actionProperties);
    boolean isDynamicAction = actionPropertiesWithCategory.getSecond();
    // The frame type falls back to "general" and is put in the resource id only for dynamic
    // actions.
    String frameTypeID = frameSelectionComponent.getSelectedEntity().getResourceManagingFrameType();
    if (frameTypeID == null) {
      frameTypeID = "general";
    }
    contentItems.add(new Pair<IActionResource, RPTActionResourceId>(actionPropertiesRegistry, new RPTActionResourceId(
        RPTActionResourceId.ResourceId.Properties, false, isDynamicAction, isDynamicAction ? frameTypeID : null)));
    contentUserFriendlyNames.add((String) actionProperties.getProperty("Name"));
    // The icon is SmallIcon if set, else LargeIcon, else null.
    String iconUrl = actionProperties.getProperty("SmallIcon") != null ? 
        actionProperties.getProperty("SmallIcon").toString() : null;
    if (iconUrl == null) {
      iconUrl = actionProperties.getProperty("LargeIcon") != null ? 
          actionProperties.getProperty("LargeIcon").toString() : null;
    }
    if (contentIcons != null) {
      contentIcons.add(iconUrl);
    }
    if (resourcePath != null) {
      // The counter is not advanced until the custom info below is written, so the properties and
      // action items of one action share a link id.
      preparedPatchLinkIds.add(resourcePath + String.valueOf(RPTVWorkspaceSharingWizard.patchIndexCounter_));
    }
    ++addedContentCount; // properties

    // Dynamic actions add only their properties. Others also add the IAction in its own
    // ActionRegistry, with the same name, icon and link id.
    if (!isDynamicAction) {
      Pair<IAction, Boolean> action = findAction(actionName, null);
      ActionRegistry actionRegistry = new ActionRegistry();
      IAction foundAction = action.getFirst();
      actionRegistry.registerAction(foundAction);
      actionRegistry.registerCustomAction(foundAction);
      contentItems.add(new Pair<IActionResource, RPTActionResourceId>(actionRegistry, new RPTActionResourceId(RPTActionResourceId.ResourceId.Actions, false,
          false, null)));
      contentUserFriendlyNames.add((String) actionProperties.getProperty("Name"));
      if (contentIcons != null) {
        contentIcons.add(iconUrl);
      }
      if (resourcePath != null) {
        preparedPatchLinkIds.add(resourcePath + String.valueOf(RPTVWorkspaceSharingWizard.patchIndexCounter_));
      }
      ++addedContentCount; // action
    }

    if (toolbarSpec != null) {
      // The filter info pairs the toolbar selection with this action's name, so the count is this
      // action's sub-items.
      Object[] actionFilterInfo = {selection, actionName};
      int submenuCount = toolbarSpec.getSubActionCount(actionFilterInfo);
      if (submenuCount > 0) {
        String[] submenuItemIds = new String[submenuCount];
        for (int i = 0; i < submenuCount; i++) {
          submenuItemIds[i] = toolbarSpec.getSubActionIdentifierAt(actionFilterInfo, i).toString();
        }
        Map<String, String[]> props = new HashMap<String, String[]>();
        props.put(actionName, submenuItemIds);
        // The compound info lines up with the properties item and the null lines up with the
        // action item. The counter is advanced before recursing, so the sub-actions get their own
        // link ids.
        preparedPatchCustomInfo.add(new RPTCompoundButtonCustomPatchInfo(props));
        if (!isDynamicAction) {
          preparedPatchCustomInfo.add(null);
        }
        ++RPTVWorkspaceSharingWizard.patchIndexCounter_;

        for (int i = 0; i < submenuCount; i++) {
          // A null toolbar spec and selection stop the sub-actions from being expanded any
          // further.
          addedContentCount += addActionToPreparedContent(submenuItemIds[i], frameSelectionComponent, null, null, contentItems,
              contentUserFriendlyNames, contentIcons, preparedPatchLinkIds, resourcePath, preparedPatchCustomInfo, sourceUserId,
              sourceWorkspaceName);
        }
      } else {
        // Without sub-items, one null entry is written for each item added at this level.
        preparedPatchCustomInfo.add(null);
        if (!isDynamicAction) {
          preparedPatchCustomInfo.add(null);
        }
        ++RPTVWorkspaceSharingWizard.patchIndexCounter_;
      }
    } else {
      preparedPatchCustomInfo.add(null);
      if (!isDynamicAction) {
        preparedPatchCustomInfo.add(null);
      }
      ++RPTVWorkspaceSharingWizard.patchIndexCounter_;
    }

    return addedContentCount;
  }

  public Pair<IActionResource, RPTActionResourceId> getContentItemAt(int contentIndex) {
    return contentItems.get(contentIndex);
  }

  public String getContentIconAt(int contentIndex) {
    return contentIcons.get(contentIndex);
  }

  public String getContentUserFriendlyNameAt(int contentIndex) {
    return contentUserFriendlyNames.get(contentIndex);
  }

  @Override
  public boolean isValidData() {
    if (!super.isValidData()) {
      return false;
    }
    // Validation fails with an error dialog, anchored on the frame component, when no button is
    // ticked.
    if (buttonSelectionComponent_.getSelectedValues().size() == 0) {
      JOptionPane.showMessageDialog(frameSelectionComponent_, "At least one button should be selected", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Emits one HTML entry per run of equal link ids, so a button's properties and action items show
   * once. Example: ids "T_5", "T_5", "T_6" give two entries, taken from indexes 0 and 2. An entry
   * shows an icon table when an icon exists, and otherwise an indented name with a line break.
   */
  public String getContentHTMLDescription() {
    String lastLinkId = null;
    StringBuilder descr = new StringBuilder();
    for (int i = 0; i < getTotalContentCount(); ++i) {
      if (lastLinkId == null || !lastLinkId.equals(preparedPatchLinkIds_.get(i))) {
        // start of item
        if (contentIcons.get(i) != null) {
          descr.append("<table cellpadding=\"0\" cellspacing=\"2\" frame=\"void\"><tr><td><img src=\"" + contentIcons.get(i)
              + "\"/></td><td valign=\"middle\">" + getContentUserFriendlyNameAt(i) + "</td></tr></table>");
        } else {
          descr.append("&nbsp;&nbsp;&nbsp;&nbsp;" + getContentUserFriendlyNameAt(i) + "<br>");
        }
      }
      lastLinkId = preparedPatchLinkIds_.get(i);
    }
    return descr.toString();
  }

  public int getMainContentCount() {
    return mainContentCount;
  }

  public int getTotalContentCount() {
    return contentItems.size();
  }

  /**
   * A change in the last path slot rebuilds the button list from the toolbar selection.
   */
  @Override
  protected void onLastPathSlotUpdated() {
    updateButtonComponentWithToolbarSelection();
  }

  @Override
  protected void updateToolBarComponentWithFrameSelection() {
    toolbarSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedEntity());
  }

  @Override
  protected void updateToolBarComponentWithViewSelection() {
    toolbarSelectionComponent_.setSelectedView(viewSelectionComponent_.getSelectedEntity());
  }

  @Override
  protected void updateViewComponentWithFrameSelection() {
    viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedEntity());
  }

  protected void updateButtonComponentWithToolbarSelection() {
    // The selected toolbar entity becomes the filter info used when the button identifiers are
    // listed.
    buttonSelectionComponent_.setSelectedToolbar(toolbarSelectionComponent_.getSelectedToolbarSpec(), toolbarSelectionComponent_.getSelectedEntity());
  }

}

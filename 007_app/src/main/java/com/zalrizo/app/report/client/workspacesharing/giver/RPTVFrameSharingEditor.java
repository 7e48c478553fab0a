/*
 * Shared base and helpers for the frame source and destination editors. It holds a combo-box frame
 * picker and two model providers: one lists frames from the running client or a remote workspace
 * lister, and one lists frames already in a destination workspace. The listing calls can rebuild a
 * name-to-alias map. Combo and table renderers then show aliases in place of internal frame names,
 * falling back to the name when none is mapped. A provider's map is set only by a listing call, so
 * it stays null until entities have been fetched.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWindowLoadingUtils;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VComboBox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

abstract class RPTVFrameSharingEditor extends
    RPTVAbstractWorkspaceWizardEditor<RPTPersistableFrameSpec, String> {

  public RPTVFrameSharingEditor(boolean isSource) {
    super(isSource);
  }

  public void setParentFrame(String parentFrame) {
  }

  public String getLocationText() {
    return null;
  }

  protected static String getAliasByName(OrderedMap<String, String> map, String name) {
    // Falls back to the name itself when the map is null or lacks the key. For example, "W1" with
    // map {W1 -> Sales} gives Sales, and with an empty map gives W1.
    return map != null && map.containsKey(name) ? map.get(name) : name;
  }

  /**
   * Single-frame combo picker. The no-argument form lists the source's frames, and the other form
   * resolves destination frames through the given workspace selector.
   */
  static class FrameSelectionComponent extends
      RPTVPathElementSelectionComponent<RPTPersistableFrameSpec> {

    private static final long serialVersionUID = 1L;

    FrameSelectionComponent(RPTVDestWorkspaceSelector workspaceSelector) {
      super(false,
          new RPTFrameDestComponentModelProvider(workspaceSelector));
      initRenderer();
    }

    FrameSelectionComponent() {
      super(true, new RPTFrameSourceComponentModelProvider());
      initRenderer();
    }

    /**
     * Selects entityName only when it is one of the combo's current items; otherwise the current
     * selection is left as it is.
     */
    public void setParentFrame(String entityName) {
      String[] items = new String[getComboBox().getItemCount()];
      for (int i = 0; i < items.length; i++) {
        items[i] = (String) getComboBox().getItemAt(i);
      }
      if (UtilityFunctions.indexOfInArray(entityName, items) >= 0) {
        getComboBox().setSelectedItem(entityName);
      }
    }

    public OrderedMap<String, String> getNameToAliasMap() {
      // Both providers built by the constructors implement the alias interface, so this cast holds
      // for instances created here.
      return ((IRPTComponentWithAliasProvider) getModelProvider()).getNameToAliasMap();
    }

    public String getSelectedEntityAlias() {
      return getEntityAliasForName(getSelectedEntityName());
    }

    public String getEntityAliasForName(String name) {
      return getAliasByName(getNameToAliasMap(), name);
    }

    /**
     * Items render as aliases while the model keeps the raw names that selection and lookups rely
     * on.
     */
    private void initRenderer() {
      VComboBox comboBox = getComboBox();
      if (comboBox != null) {
        comboBox.setRenderer(new ComboBoxRenderer());
      }
    }

    class ComboBoxRenderer extends DefaultListCellRenderer {

      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(JList<?> list,
          Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only the displayed text changes, and the value is cast to a String frame name.
        return super.getListCellRendererComponent(list,
            getEntityAliasForName((String) value), index, isSelected,
            cellHasFocus);
      }

    }
  }

  static class RPTFrameSourceComponentModelProvider extends
      RPTSourceComponentModelProvider<RPTPersistableFrameSpec> implements
      IRPTComponentWithAliasProvider {
    private OrderedMap<String, String> aliasMap;

    @Override
    protected Pair<String[], RPTPersistableFrameSpec[]> getSourceEntities(
        String userId, String workspaceName) {
      // A null user, or the current user naming the open workspace, is served from the live frame
      // registry. Any other user or workspace goes through the sharing worker's destination
      // lister.
      if (userId == null
          || (userId.equals(GlobalSystem.getUserId()) && UtilityFunctions
              .eq(workspaceName, RPTWorkspaceManager.getInstance()
                  .getCurrentWorkspaceName()))) {
        RPTFrameRegistry.IRPTFrameInfo[] frames = RPTFrameRegistry
            .getInstance().getFrames();
        RPTPersistableFrameSpec[] frameSpecs = new RPTPersistableFrameSpec[frames.length];
        String[] frameNames = new String[frames.length];
        // Only this local branch replaces aliasMap; the remote branch leaves it as it was.
        aliasMap = new OrderedMap<String, String>(frames.length);
        for (int i = 0; i < frames.length; i++) {
          frameSpecs[i] = frames[i].getFrameSpec();
          frameNames[i] = frames[i].getFrameName();
          aliasMap.put(frameNames[i], frames[i].getFrameAlias());
        }
        return new Pair<String[], RPTPersistableFrameSpec[]>(frameNames,
            frameSpecs);
      } else {
        // Remote names come from RPTFrameRegistry.getFrameNames, and this branch records no
        // aliases.
        RPTPersistableFrameSpec[] frameSpecs = RPTSharingWorker.getInstance()
            .getDestinationWorkspaceLister()
            .getWindowSpecs(userId, workspaceName);
        String[] frameNames = RPTFrameRegistry.getFrameNames(frameSpecs);
        return new Pair<String[], RPTPersistableFrameSpec[]>(frameNames,
            frameSpecs);
      }
    }

    public OrderedMap<String, String> getNameToAliasMap() {
      return aliasMap;
    }
  }

  static class RPTFrameDestComponentModelProvider extends
      RPTDestComponentModelProvider<RPTPersistableFrameSpec> implements
      IRPTComponentWithAliasProvider {

    private RPTVDestWorkspaceSelector workspaceSelector;
    private String workspaceName;
    private OrderedMap<String, String> aliasMap;

    /**
     * Selector mode: the workspace is read per user from the selector, and workspaceName stays
     * null. The other constructor fixes a workspace name instead, which may be the
     * recent-workspace marker.
     */
    RPTFrameDestComponentModelProvider(
        RPTVDestWorkspaceSelector workspaceSelector) {
      super();
      this.workspaceSelector = workspaceSelector;
    }

    RPTFrameDestComponentModelProvider(String workspaceName) {
      this.workspaceName = workspaceName;
    }

    @Override
    protected Pair<String[], RPTPersistableFrameSpec[]> getDestinationEntities(
        String userId) {
      // A fresh counter for each call, so numbering restarts with every user's listing.
      RPTFrameRegistry.FrameObjectCounter fcounter = RPTFrameRegistry.createFrameObjectCounter();
      String workspaceName_ = null;
      if (workspaceName != null) {
        // "<recent>" stands for the user's most recently used workspace
        if (workspaceName.equals("<recent>")) {
          Pair recentWorkspace = RPTWorkspaceManager.getInstance()
              .getRecentWorkspace(userId);
          if (recentWorkspace != null) {
            workspaceName_ = (String) recentWorkspace.getFirst();
          }
        } else {
          workspaceName_ = workspaceName;
        }
      } else {
        // Reached only in selector mode, the only mode that sets workspaceSelector.
        workspaceName_ = workspaceSelector.getSelectedWorkspaceName(userId);
      }
      // An unresolvable workspace, such as no recent one for this user, yields two empty arrays
      // and no remote query.
      if (workspaceName_ == null) {
        return new Pair<String[], RPTPersistableFrameSpec[]>(
            EmptyArrays.STRING_ARRAY, new RPTPersistableFrameSpec[0]);
      }
      RPTPersistableFrameSpec[] frames = RPTSharingWorker
          .getInstance().getDestinationWorkspaceLister()
          .getWindowSpecs(userId, workspaceName_);
      String[] names = new String[frames.length];
      aliasMap = new OrderedMap<String, String>(frames.length);
      for (int i = 0; i < frames.length; i++) {
        // The counter hands out a per-type index and generateName combines type and index, so two
        // frames of one type get distinct names. These generated names, not stored ones, key the
        // alias map.
        int index = fcounter.addFrame(frames[i].getDisplayableFrameType());
        names[i] = RPTWindowLoadingUtils.generateName(
            frames[i].getDisplayableFrameType(), index);
        String alias = frames[i].getFrameAlias();
        // Frames without an alias stay out of the map, so getAliasByName shows their generated
        // name.
        if (alias != null) {
          aliasMap.put(names[i], alias);
        }
      }
      return new Pair<String[], RPTPersistableFrameSpec[]>(names, frames);
    }

    public OrderedMap<String, String> getNameToAliasMap() {
      return aliasMap;
    }
  }

  static interface IRPTComponentWithAliasProvider {
    public OrderedMap<String, String> getNameToAliasMap();
  }

  /**
   * Table renderer that shows a frame-name cell as its alias, using the map object supplied at
   * construction.
   */
  static class WindowCellRenderer extends DefaultTableCellRenderer {
    private OrderedMap<String, String> aliasMap;
    private static final long serialVersionUID = 1L;

    WindowCellRenderer(OrderedMap<String, String> aliasMap) {
      this.aliasMap = aliasMap;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      return super.getTableCellRendererComponent(table, getAliasByName(
          aliasMap, (String) value), isSelected, hasFocus,
          row, column);
    }

  }
}

/*
 * Panel wrapping one combo box whose items are entity names from a model provider, optionally
 * narrowed by a filter. setModel asks the provider to reload, then applyModel rebuilds the combo
 * and keeps the previous selection when it survives filtering. Source instances load names in the
 * constructor, while destination instances start empty until setUserIds supplies users. Selected
 * names map back to entities, per user, through the same provider.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

abstract class RPTVPathElementSelectionComponent<Entity> extends JPanel
    implements IRPTVPathElementSelectionComponent<Entity> {

  private static final long serialVersionUID = 1L;

  private VComboBox comboBox;
  protected IItemFilter<Entity> filter_ = null;
  private String[] allEntities = EmptyArrays.STRING_ARRAY;
  private RPTComponentModelProvider<Entity> modelProvider;

  RPTVPathElementSelectionComponent(boolean isSource,
      RPTComponentModelProvider<Entity> modelProvider) {
    this.modelProvider = modelProvider;
    // Only source components query the provider at construction, and their combo disallows a null
    // selection from the start.
    if (isSource) {
      comboBox = new VComboBox();
      comboBox.setNullSelectionAllowed(false);
      allEntities = this.modelProvider.getAllEntities();
      applyModel();
    } else {
      comboBox = new VComboBox();
    }
    setLayout(new BorderLayout());
    add(comboBox, BorderLayout.CENTER);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    comboBox.setEnabled(enabled);
  }

  public void addActionListener(ActionListener listener) {
    comboBox.addActionListener(listener);
  }

  public Component getEditorComponent() {
    return this;
  }

  public int getItemCount() {
    return comboBox.getItemCount();
  }

  /**
   * Only for destination components, whose provider is a destination provider; any other provider
   * makes the cast throw. The model is then reloaded for these users.
   */
  public void setUserIds(String[] userIds) {
    ((RPTDestComponentModelProvider<?>) getModelProvider()).setDestUserIds(userIds);
    setModel();
  }
  
  public List<String> getAllItems() {
    int count = getItemCount();
    List<String> allItems = new ArrayList<String>(count);
    for (int i = 0; i < count; i++) {
      allItems.add((String) comboBox.getItemAt(i));
    }
    return allItems;
  }

  String getSelectedEntityName() {
    return (String) comboBox.getSelectedItem();
  }

  /**
   * Static form of applyModel's filtering. A name passes only if the filter accepts the entity of
   * every user mapped to it, and with a null filter every name passes. A name with an empty user
   * map is kept, since no entity rejects it.
   */
  static List<String> caclulateValidValues(String[] entityNames,
      RPTComponentModelProvider<?> modelProvider, IItemFilter filter_) {
    List<String> validValues = new ArrayList<String>(entityNames.length);
    for (int i = 0; i < entityNames.length; i++) {
      if (filter_ != null) {
        boolean rely = true;
        for (Object entity : modelProvider.getSelectedEntity(entityNames[i])
            .values()) {
          if (!filter_.accept(entity)) {
            rely = false;
            break;
          }
        }
        if (rely) {
          validValues.add(entityNames[i]);
        }
      } else {
        validValues.add(entityNames[i]);
      }
    }
    return validValues;
  }

  protected final void setModel() {
    modelProvider.prepareAllEntities();
    allEntities = modelProvider.getAllEntities();
    applyModel();
  }

  protected final void applyModel() {
    // With nothing to list, a prototype value keeps the empty combo at a usable width.
    if (allEntities.length == 0) {
      comboBox.setPrototypeDisplayValue("XXXXXXXXXX");
      comboBox.setModel(new DefaultComboBoxModel<String>());
    } else {
      comboBox.setPrototypeDisplayValue(null);

      List<String> frameNamesList = new ArrayList<String>(allEntities.length);
      for (int i = 0; i < allEntities.length; i++) {
        if (filter_ != null) {
          boolean rely = true;
          // A name is dropped as soon as one user's entity fails; e.g. two users where the second
          // fails removes the name.
          for (Entity entity : modelProvider.getSelectedEntity(allEntities[i])
              .values()) {
            if (!filter_.accept(entity)) {
              rely = false;
              break;
            }
          }
          if (rely) {
            frameNamesList.add(allEntities[i]);
          }
        } else {
          frameNamesList.add(allEntities[i]);
        }
      }

      // Read before the swap, because a new DefaultComboBoxModel built from a non-empty array
      // starts with its first item selected.
      String previousSelectedValue = (String) comboBox
          .getSelectedItem();

      String[] filteredNames = frameNamesList.toArray(new String[frameNamesList
          .size()]);

      comboBox.setModel(new DefaultComboBoxModel(
          filteredNames));

      // Restores the old choice only if it is still listed; otherwise the new model's default
      // selection stands.
      if (UtilityFunctions.indexOfInArray(previousSelectedValue,
          filteredNames) >= 0) {
        comboBox.setSelectedItem(previousSelectedValue);
      }
    }
    // Runs after every rebuild, so destination combos, created without this setting, also disallow
    // null once a model is applied.
    comboBox.setNullSelectionAllowed(false);
  }

  protected final VComboBox getComboBox() {
    return comboBox;
  }

  protected final RPTComponentModelProvider<Entity> getModelProvider() {
    return modelProvider;
  }

  Entity getSelectedEntity() {
    // Resolves the selected name to a single entity through the provider; the next method returns
    // the whole per-user map instead.
    return getModelProvider().getOneSelectedEntity(
        getSelectedEntityName());
  }

  Map<String, Entity> getSelectedUserToEntityMap() {
    return getModelProvider().getSelectedEntity(
        getSelectedEntityName());
  }

  /**
   * Re-filters the names already loaded without asking the provider to reload.
   */
  void setFilter(IItemFilter<Entity> filter) {
    filter_ = filter;
    applyModel();
  }

  void setSelectedItem(String selectedName) {
    getComboBox().setSelectedItem(selectedName);
  }
}

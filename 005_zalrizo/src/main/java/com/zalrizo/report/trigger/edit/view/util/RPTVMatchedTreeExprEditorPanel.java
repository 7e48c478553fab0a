/*
 * Edits a single match condition on a tree level: a combo chooses the level, and radio buttons
 * choose Any, Equals to, or Is one of. setMetaDataIdentifier loads the groupers metadata and the
 * level ids, which are optionally limited to availableLevelIds, and refreshValueEditor then shows
 * either a combo of described values or a free-form editor for equality. getExpression builds text
 * such as "level" = value or "level" IN (list) and parses it into a ValueBoolExpr, while
 * setExpression sets the controls from a one-element expression. A user's level change resets the
 * value controls and fires a LEVEL_ID property change; updatingLevels mutes this while the level
 * list is rebuilt.
 */
package com.zalrizo.report.trigger.edit.view.util;

import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.trigger.edit.view.IRPTMatchedExpressionEditor;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VMultiformEditorComponent;
import com.zalrizo.view.editors.VValueListEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel is its own editor component; unchecked warnings come from the raw VComboBox and
 * DefaultComboBoxModel uses.
 */
@SuppressWarnings("unchecked")
public class RPTVMatchedTreeExprEditorPanel extends JPanel implements IRPTMatchedExpressionEditor{

  private static final long serialVersionUID = 1L;
  
  /**
   * Property name fired on a level change, with previousLevel as the old value and the new
   * selection as the new value.
   */
  public static final String LEVEL_ID = "levelId";
  
  private VComboBox levelCombo;  
  private VComboBox valueCombo;
  private JRadioButton anyRadio;
  private JRadioButton equalsRadio;
  private JRadioButton oneOfRadio;
  private VMultiformEditorComponent singleValueEditor;
  private VValueListEditor valueListEditor;
  private IRPTGroupersMetaData groupersMetaData;
  /**
   * Either valueCombo or singleValueEditor, whichever currently sits in valuePane at
   * valueConstraints; it is null until refreshValueEditor first picks one.
   */
  private JComponent currentValueEditor;
  private GridBagConstraints valueConstraints;
  private JPanel valuePane;
  private JComponent levelComponent;
  private Object metaDataIdentifier;
  /**
   * Level ids shown in the combo: the metadata's levels, intersected with availableLevelIds when
   * that is set.
   */
  private Object[] levelIds;
  private Object[] availableLevelIds;

  /**
   * Last level reported to listeners; applyLevelIds also uses it to restore the selection after
   * rebuilding the combo.
   */
  private Object previousLevel;

  private boolean updatingLevels;
  
  public RPTVMatchedTreeExprEditorPanel(Object metaDataIdentifier) {
    this(metaDataIdentifier, null);
  }
  
  public RPTVMatchedTreeExprEditorPanel(Object metaDataIdentifier, JComponent levelComponent) {
    // Must be set before prepare, which places it beside the level combo.
    this.levelComponent = levelComponent;
    prepare();
    setMetaDataIdentifier(metaDataIdentifier);
  }  
  
  protected void prepare() {
    setLayout(new BorderLayout());    
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));        
    levelCombo = new VComboBox<Object>();
    levelCombo.setNullSelectionAllowed(false);
    levelCombo.setRenderer(new PresentationListCellRenderer());
    anyRadio = new JRadioButton("Any", true);
    equalsRadio = new JRadioButton("Equals to:", false);
    oneOfRadio = new JRadioButton("Is one of:", false);
    ButtonGroup group = new ButtonGroup();
    group.add(anyRadio);
    group.add(equalsRadio);
    group.add(oneOfRadio);
    singleValueEditor = new VMultiformEditorComponent();
    valueListEditor = new VValueListEditor();    
    valueCombo = new VComboBox<Object>();
    valueCombo.setNullSelectionAllowed(false);    
    JPanel levelPane = new JPanel(new GridBagLayout());
    levelPane.add(levelCombo, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    if (levelComponent != null) {
      levelPane.add(levelComponent, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));      
    }
    // The filler takes all extra width (weightx 1), which keeps the combo and levelComponent at
    // the left.
    levelPane.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1, 0, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));      
    valuePane = new JPanel(new GridBagLayout());
    valuePane.add(anyRadio, new GridBagConstraints(0, 1, 1, 1, 0, 1, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));      
    valuePane.add(equalsRadio, new GridBagConstraints(0, 2, 1, 1, 0, 1, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));      
    valuePane.add(oneOfRadio, new GridBagConstraints(0, 3, 1, 1, 0, 1, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));      
    valuePane.add(valueListEditor.getEditorComponent(), new GridBagConstraints(1, 3, 1, 1, 1, 1, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // Equality row (row 2); the editor placed here is swapped by refreshValueEditor, while the
    // list editor stays fixed in row 3.
    valueConstraints = new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
    add(levelPane, BorderLayout.NORTH);
    add(valuePane, BorderLayout.CENTER);
    updateEditorsEnabled();
    prepareListeners();
  }
   
  protected void prepareListeners() {
    levelCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onLevelChanged();
      }
    });
    anyRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateEditorsEnabled();
      }
    });
    equalsRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateEditorsEnabled();
      }
    });
    oneOfRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateEditorsEnabled();
      }
    });
  }
  
  private void onLevelChanged() {
    Object level = getSelectedLevel();
    // Reacts only to level changes outside applyLevelIds: it resets to Any, rebuilds the value
    // editor for the new level's grouper, then notifies listeners.
    if (!updatingLevels) {
      clear();      
      refreshValueEditor();
      firePropertyChange(LEVEL_ID, previousLevel, level);
      previousLevel = level;
    }
  }

  private void updateEditorsEnabled() {
    // Both equality editors follow the Equals radio, although only one is in the panel at a time.
    valueCombo.setEnabled(equalsRadio.isSelected());
    singleValueEditor.setEnabled(equalsRadio.isSelected());
    valueListEditor.setEnabled(oneOfRadio.isSelected());
  }
 
  private IRPTGrouperMetaData getCurrentGrouperMetaData() {
    return groupersMetaData != null ? groupersMetaData.getGrouperMetaData(getSelectedLevel()) : null; 
  }
  
  private void refreshValueEditor() {
    IRPTGrouperMetaData groupperMetaData = getCurrentGrouperMetaData();
    if (groupperMetaData != null) {
      Object[] valueArray = groupperMetaData.getValueArray();      
      // A grouper with a non-empty value array gets a combo of value descriptions, and the list
      // editor is limited to those values. Otherwise a free editor of the grouper's type is used
      // and the list is left open. No metadata gives typeNone.
      if (valueArray != null && valueArray.length > 0) {
        Object[] valueDescriptionArray = new Object[valueArray.length];
        if (currentValueEditor != valueCombo) {
          valuePane.remove(singleValueEditor);
          currentValueEditor = valueCombo;
        }
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        for (int i = 0; i < valueArray.length; i++) {
          Object description = groupperMetaData.getValueDescription(valueArray[i]);
          cbModel.addElement(description);
          valueDescriptionArray[i] = description;
        }
        valueCombo.setModel(cbModel);
        valueListEditor.setValidValues(valueArray, valueDescriptionArray);
      } else {
        if (currentValueEditor != singleValueEditor) {
          valuePane.remove(valueCombo);
          currentValueEditor = singleValueEditor;
        }
        singleValueEditor.setValue(new Value(groupperMetaData.getType()));
        valueListEditor.setValidValues(null, null);
      }
      // The current editor is added again on every refresh, at the same constraints, after the
      // other one is removed.
      valuePane.add(currentValueEditor, valueConstraints);
      valueListEditor.setValueType(groupperMetaData.getType());
    } else {
      singleValueEditor.setValue(new Value(Value.typeNone));
      valueListEditor.setValueType(Value.typeNone);
    }
    revalidate();
    repaint();
  }
  
  public ValueBoolExpr getExpression() {
    String expr = buildExpressionString();
    try {
      // If parsing fails, an error is shown, the controls reset to Any, and an expression built
      // from the metadata alone is returned.
      return new ValueBoolExpr(groupersMetaData, expr);
    } catch (Exception e) {
      VMessagingFacility.showErrorMessageEDT(this, "Edited condition is not valid.");
      clear();
      return new ValueBoolExpr(groupersMetaData);      
    }
  }
  
  public void setSelectedLevel(Object level) {
    // Recording the level as previous first means any onLevelChanged this triggers reports equal
    // old and new values, which firePropertyChange does not deliver when they are non-null.
    previousLevel = level;
    levelCombo.setSelectedItem(level);
  }

  public Object getSelectedLevel() {
    return levelCombo.getSelectedItem();
  }

  public void setExpression(ValueBoolExpr expr) {
    clear();
    // Zero elements means Any. Exactly one element whose left side is a known level field is
    // loaded. Any other expression leaves the cleared Any state.
    if (expr.getAllExprElements().size() == 0) {
      anyRadio.setSelected(true);
      onLevelChanged();
    } else if (expr.getAllExprElements().size() == 1) {
      BoolExprElement element = expr.getElement(0);
      
      Object levelId = element.isLeftArgField() ? element.getLeftArgAsField().getIdentifier()
                                                      : null;
      if (levelId != null && UtilityFunctions.indexOfInArray(levelId, levelIds) >= 0) {
        // Selecting a different level runs onLevelChanged through the combo listener; for the same
        // level it is called directly. Either way the value editor matches the level before the
        // value is filled in.
        if (!levelId.equals(getSelectedLevel())) {
          levelCombo.setSelectedItem(levelId);
        } else {
          onLevelChanged();
        }
        if (element.getOperation() == '=') {
          equalsRadio.setSelected(true);
          if (currentValueEditor == singleValueEditor) {
            // The free editor gets the right-hand text converted to the level field's type from
            // the tree groupers metadata.
            singleValueEditor.setValue(new Value(element.getRightArg().toString(), RPTTriggerUtilities.getTreeGroupersMetaData(metaDataIdentifier).getFieldMetaDataById(levelId).getType()));
          } else {
            // The combo shows descriptions, so the raw value is mapped to its description before
            // selecting it.
            valueCombo.setSelectedItem(getCurrentGrouperMetaData().getValueDescription(element.getRightArg().toString()));
          }
        } else if (element.getOperation() == '\u8712') {
          oneOfRadio.setSelected(true);
          valueListEditor.setValues(element.getRightArgAsList().toArray());
        }
      } 
    }
  }
  
  public void setMetaDataIdentifier(Object metaDataIdentifier) {
    this.metaDataIdentifier = metaDataIdentifier;
    if (this.metaDataIdentifier != null) {
      groupersMetaData = RPTTriggerUtilities.getTreeGroupersMetaData(metaDataIdentifier);
      // Level ids pass through applyLevelIds so that availableLevelIds filters them, then the
      // value editor is rebuilt for whatever level ends up selected.
      applyLevelIds(RPTTriggerUtilities.getTreeLevelsMetaData(metaDataIdentifier).getLevelIdentifiers());
    } else {
      groupersMetaData = null;
      applyLevelIds(EmptyArrays.OBJECT_ARRAY);
    }
    refreshValueEditor();
  }  

  public String prepareValue(String s) {
    String result = s;
    // Quotes empty text and non-numeric text that does not already start with a quote. For
    // example, "" becomes '' and abc becomes 'abc', while 'abc stays as is and 42 for a numeric
    // grouper stays 42. Without metadata, only empty text is quoted.
    if (result.length() == 0 || (getCurrentGrouperMetaData() != null && !Value.isTypeNumeric(getCurrentGrouperMetaData().getType()) && result.charAt(0) != '\'')) {
      result = "'" + s + "'";
    }
    return result;
  }

  /**
   * @param availableLevelIds The availableLevelIds to set.
   */
  public void setAvailableLevelIds(Object[] availableLevelIds) {
    this.availableLevelIds = availableLevelIds;
    // Reloads the metadata so that the new filter applies to the level combo.
    setMetaDataIdentifier(metaDataIdentifier);
  }
  
  /**
   * @return Returns the availableLevelIds.
   */
  public Object[] getAvailableLevelIds() {
    return availableLevelIds;
  }
  
  private void applyLevelIds(Object[] ids) { 
    // Mutes onLevelChanged while the combo model is replaced and the previous level is reselected.
    updatingLevels = true;
    levelIds = availableLevelIds != null ? UtilityFunctions.findIntersectionOfArrays(ids, availableLevelIds) 
                                         : ids;
    levelCombo.setModel(new DefaultComboBoxModel(levelIds));
    setSelectedLevel(previousLevel);
    updatingLevels = false;
  }

  /**
   * @return Returns the level ids shown in the level combo.
   */
  public Object[] getLevelIds() {
    return levelIds;
  }

  public void setEnabled(boolean enabled) {
    // Sets every control to the same state, whatever radio is selected; the radios' listeners
    // reapply the per-mode rule on their next change.
    levelCombo.setEnabled(enabled);
    valueCombo.setEnabled(enabled);
    anyRadio.setEnabled(enabled);
    equalsRadio.setEnabled(enabled);
    oneOfRadio.setEnabled(enabled);
    singleValueEditor.setEnabled(enabled);
    valueListEditor.setEnabled(enabled);
  }

  public JComponent getEditorComponent() {
    return this;
  }
  
  protected void clear() {
    // Resets both value editors and returns to Any; the level selection is kept.
    singleValueEditor.setValue(new Value());
    valueListEditor.clear();
    anyRadio.setSelected(true);
  }

  private String buildExpressionString() {
    String expr = "";
    // For level Region with value 'East', Equals gives "Region" = 'East'. Blank values, or the Any
    // radio, give an empty string.
    if (equalsRadio.isSelected()) {
      String valueString = getValueText();
      if (valueString.trim().length() > 0) {
        expr = "\"" + 
               getSelectedLevel() +
               "\"" + ' ' + 
               "=" + ' ' +
               valueString;
      }
    } else if (oneOfRadio.isSelected()) {
      String valueString = getValueListText();
      if (valueString.trim().length() > 0) {
        expr = "\"" + 
               getSelectedLevel() +
               "\"" + ' ' + 
               "IN" + " " + "(" +  
               valueString + ")";
      }
    }
    return expr;
  }
  
  private String getValueText() {
    String s = "";
    if (currentValueEditor == singleValueEditor) {
      s = singleValueEditor.getValue().toString();
    } else if (currentValueEditor == valueCombo) {      
      // The combo holds descriptions, so the selected item is mapped back to its raw value before
      // quoting.
      s = getCurrentGrouperMetaData().getValueForDescription(valueCombo.getSelectedItem()).toString();
    }
    return prepareValue(s);
  }
  
  private String getValueListText() {
    // Used as-is inside IN ( ), without passing through prepareValue.
    return valueListEditor.getValueString();
  }
  
}

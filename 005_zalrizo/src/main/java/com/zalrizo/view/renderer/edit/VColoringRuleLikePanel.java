/*
 * Edits a like coloring rule, which makes a field reuse the formatting of another field chosen
 * from a table. The table is sorted by field name, and default-field rows stay frozen at the top.
 * Each finished user selection is checked for a chain of like rules that loops back on itself. A
 * loop shows a warning and selects a like-default entry instead. setRule selects the rule's field,
 * getRule wraps the current selection, and the style property panel is kept disabled.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleLike;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;
import com.zalrizo.view.table.TopRowsFreezingComparator;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * @see ColoringRuleLike
 */
public class VColoringRuleLikePanel extends VColoringRulePanel
{
    private static final long serialVersionUID = 1L;
    
    protected static final String FIELDS_COLUMN_NAME = "Fields";
    
    /**
     * Nearest VFieldSettingsPanel ancestor. It is looked up on the first cycle check and cached
     * after that.
     */
    private VFieldSettingsPanel fieldSettingsPanel;

    /**
     * True while prepare rebuilds the table, so the selection listener skips the rows that are
     * added and selected in code.
     */
    private boolean preparing = false;
    private ColoringRuleLike likeRule = null;

    public void init(IFieldsMetaDataRendererSettings settings, RendererSchema rendererSchema)
    {
        super.init(settings, rendererSchema);
        // The inherited property panel is disabled as soon as the base initialization has created
        // it. prepare disables it again, recursively.
        rulePropertyPanel_.setEnabled(false);
    }

    protected String getTableColumnName()
    {
        return FIELDS_COLUMN_NAME;
    }
    
    /// Not used.
    protected void setCellRenderersToTable()
    {
    }
    
    /// Not used.
    protected void fillColoringTable()
    {
    }
    
    /// @see VColoringRulePanel#prepareConditionalTable()
    protected void prepareConditionalTable()
    {
        super.prepareConditionalTable();
        
        conditionalTable.setKeySearchFilter(getTableColumnName(), true);
        
        conditionalTable.setDefaultRenderer(Object.class, new VConfigRendererPanel.FieldsCellRenderer());
        // Keeps default-field rows above the others whatever the sort order.
        conditionalTable.setCustomRowsComparator(new FixedRowsComparator());

        int fieldNameValueIndex = conditionalTable.getColumnIndex(FIELDS_COLUMN_NAME);
        // getColumnIndex gives -1 when the column is absent, and then no tooltip provider is
        // installed.
        if (fieldNameValueIndex > -1) 
        {
            conditionalTable.setToolTipValueProvider(fieldNameValueIndex, new FieldToolTipValueProvider() {
                public IFieldsMetaData getFieldsMetaData() 
                {
                    // When settings_ is null the provider returns null instead of dereferencing
                    // it.
                    if (settings_ != null) return settings_.getFieldsMetaData();
                    else return null;
                }
            });
        }

    }
    
     /*
     * @see VStringListPanel#addTableListeners()
     */
     protected void addTableListeners()
     {
         addUpdatePropertiesOnSelectionListener();
        
         conditionalTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
         {
            public void valueChanged(ListSelectionEvent e)
            {
            	// Skips events raised during prepare and intermediate events while the selection
            	// is still adjusting, so each finished user selection is checked once.
            	if (preparing || e.getValueIsAdjusting()) return;
            	checkForRuleCycle();
            }	
         });
     }
 
     private void checkForRuleCycle()
     {
         // The parent walk requires this panel to sit inside a VFieldSettingsPanel before the
         // first selection event arrives.
         if (fieldSettingsPanel == null)
         {
             Container parent = getParent();
             while (!(parent instanceof VFieldSettingsPanel))
                 parent = parent.getParent();
             fieldSettingsPanel = (VFieldSettingsPanel) parent;
         }
         
         String selectedItem = (String) getSelectedValue();

         if (selectedItem != null) 
         {
             HashSet<String> set = new HashSet<String>();
             // Example: the user selects B, B's rule is like C, and C's rule is like B. The loop
             // adds B, reads C, adds C, reads B, finds B in the set and reports a cycle. If a
             // field in the chain has a rule of another type, the method returns and the selection
             // stands.
             do 
             {
                 set.add(selectedItem) ; 
                 IValueRendererInfo valueRendererField = fieldSettingsPanel.getRendererFieldInfo(selectedItem);
                 if (valueRendererField == null) 
                 {
                     // fall back to the default renderer info of the field
                     valueRendererField = RendererFieldsMetaDataUtil.createDefaultRendererInfo(settings_.getName(),
                                 rendererSchema_,
                                 selectedItem);
                 }

                 // A null renderer info from both lookups ends the check and accepts the
                 // selection.
                 if (null != valueRendererField) 
                 {
                     if (valueRendererField.getRule() instanceof ColoringRuleLike) 
                     {
                         selectedItem = ((ColoringRuleLike) valueRendererField.getRule()).getFieldName();
                         if (set.contains(selectedItem))
                         {
                             final String orig = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(settings_.getName(), selectedItem);
                             // The dialog and the new selection are deferred to the event queue,
                             // so they run after the current selection event has finished.
                             SwingUtilities.invokeLater(new Runnable()
                             {
                                 public void run()
                                 {
                                     JOptionPane.showMessageDialog(VColoringRuleLikePanel.this,
                                         "Selected '" + getSelectedValue() + "' sets cyclic dependence for this like rule.",
                                         "Format Editor",
                                         JOptionPane.WARNING_MESSAGE);
                                     // Selects the like-default name derived from the field at
                                     // which the loop closed.
                                     setSelection(orig);
                                 }
                             });
                            break;
                          }
                          selectedItem = ((ColoringRuleLike) valueRendererField.getRule()).getFieldName();
                          continue;
                     }
                     return;
                  }
                 return;
             } 
             while (true);
         }
         
         
     }
    
    /**
     * Ignored: the enabled state of this panel is not changed.
     */
    public void setEnabled(boolean enabled)
    {
    }

     /// @see VColoringRulePanel#prepare(String, ArrayList, boolean, boolean)
    public void prepare(String fieldName, ArrayList items, boolean wideData, boolean noInfo)
    {
        // Set before super.prepare so the listener ignores selection events raised while rows are
        // replaced. It is cleared only at the end.
        preparing = true;
        super.prepare(fieldName, items, wideData, noInfo);

        // Resorting is paused while rows are added. It is turned back on, with a sort condition on
        // the Fields column, once every row is in.
        conditionalTable.setAutoResortingAllowed(false);

        clearFormatItems();
        
        // There are three cases. An ordinary field gets "Defaults", its like-default name and
        // every item. A default field that is not the head default gets only its like-default
        // name. The head default field gets no rows.
        if (!RendererFieldsMetaDataUtil.isHeadDefaultField(fieldName) && !RendererFieldsMetaDataUtil.isDefaultField(fieldName)) 
        {
            // Add the defaults, the like-default field and the given items
            addFormatItem("Defaults");
            String str = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(settings_.getName(), fieldName);
            addFormatItem(str);
            for (Object object : items) 
            {
                addFormatItem(object);
            }
            setSelection(str);
          } 
          else if (!RendererFieldsMetaDataUtil.isHeadDefaultField(fieldName)) 
          {
              String str = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(settings_.getName(), fieldName);
              addFormatItem(str);
              setSelection(str);
          }
          conditionalTable.setAutoResortingAllowed(true);
          conditionalTable.setSortingCondition(getTableColumnName(), true);
          preparing = false;
          
          // Disables the property panel and every nested component whenever the panel reports
          // itself enabled again.
          if (rulePropertyPanel_.isEnabled()) VUtilityFunctions.setEnabledRecursively(rulePropertyPanel_, false);
     }
    
    /// @see VColoringRulePanel#setRule(IColoringRule)
    public void setRule(IColoringRule rule)
    {
        if (rule instanceof ColoringRuleLike)
        {
            likeRule = (ColoringRuleLike) rule;
            setSelection(likeRule.getFieldName());
        }
    }
    
    /**
     * Selects the row whose value equals selection, adding it as a new row first when it is
     * missing; null selects nothing. The recursive call runs once, because the added row then
     * matches.
     */
    protected void setSelection(String selection)
    {
        int index = -1;
        
        if (selection != null)
            for (int i = 0; i < conditionalTable.getRowCount(); i++)
                if (selection.equals(getValue(i)))
                {
                    index = i;
                    break;
                }
                
        if (index == -1)
        {
            if (selection == null) return;
            conditionalTableModel.addRow(new FormatItem[] {new FormatItem(selection)});
            
            setSelection(selection);
        }
        else
        {
            // The matching index is treated as a model row and converted to a screen row before
            // selecting and scrolling, because the table may be sorted.
            int screenRow = conditionalTable.convertModelRowToScreen(index); 
            conditionalTable.getSelectionModel().setSelectionInterval(screenRow, screenRow);
            conditionalTable.scrollRowToVisible(screenRow);
        }
    }
    

    /// @see VColoringRulePanel#getRule()
    public ColoringRule getRule()
    {
        return new ColoringRuleLike(rendererSchema_, (String) getSelectedValue());
    }
    
    /// @see VColoringRulePanel#isDefaultState()
    public boolean isDefaultState()
    {
        String selectedValue = (String) getSelectedValue();
        String defaultFieldName =  RendererFieldsMetaDataUtil.getLikeDefaultFieldName(settings_.getName(), fieldName_);
        // A missing selection, or the like-default entry of the current field, counts as the
        // default state.
        return selectedValue == null || selectedValue.equals(defaultFieldName);
    }
    
    /**
     * Freezes at the top of the table every row whose first-column text names a default field.
     */
    private class FixedRowsComparator extends TopRowsFreezingComparator
    {
        public FixedRowsComparator()
        {
            super();
        }
        
        protected boolean isTopmostRow(int modelRow)
        {
            TableModel tableModel;
            tableModel = getConditionalTableModel();
            
            return RendererFieldsMetaDataUtil.isDefaultField(tableModel.getValueAt(modelRow, 0).toString());
        }
    }
    
    private TableModel getConditionalTableModel()
    {
        return conditionalTableModel;
    }
    
    protected boolean allowToPerformSetDefaultSelection()
    {
        return false;
    }
    
    /**
     * Can be overridden to change field rendering rule dialog and render dialog interface
     * @return true if change source field rule allowed
     */
    protected boolean showSourceFormatRowRuleSettings()
    {
        return true;
    }
}

/*
 * Lets a user edit stored conditional defaulting rules as a flat table and writes the edited rules
 * back to the same template resource. On action, getModelPair loads the XML template, or starts
 * from an empty container. collectTableRows then flattens the rule tree into one row per rule that
 * carries actions, and collectColumnNames puts condition columns before action columns. On OK, the
 * template is reloaded only to recover which columns are actions. tableModelToRules rebuilds a
 * tree, reusing for each row the longest matching condition path, and sortRulesRecursively orders
 * siblings by depth. The action-column set returned beside the model is what tells the two
 * conversions apart.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.actions.DefaulterClearValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValueCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;
import com.zalrizo.view.util.tabledataeditor.VDataToolPanel;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class EditConditionalDefaultingAction extends AbstractConfiguredAction<EditConditionalDefaultingActionSpec>
{   
   /**
    * Used both when loading in getXmlTemplate and when saving, so a saved template is found again
    * under the same type.
    */
   protected static final String TEMPLATE_TYPE = "EditorHandlerRules";
   
   /**
    * Shared by the editor dialog and the load-error message.
    */
   protected static final String DIALOG_TITLE = "Edit Defaults";
   
   /**
    * Built lazily by getDefaulterDataProvider and reused for every later call on this action
    * instance.
    */
   private IDefaulterDataProvider defaulterDataProvider;
   
   /**
    * Constructor.
    * 
    * @param properties the action properties
    */
   public EditConditionalDefaultingAction(IActionProperties properties) { super(properties); }
   
   @Override
   public Class<EditConditionalDefaultingActionSpec> getSpecClass() { return EditConditionalDefaultingActionSpec.class; }
   
   @Override
   public void actionPerformed(ActionEvent aE)
   {
      // Only the model is used to open the editor; the action-column half of the pair is recovered
      // again from storage when OK is pressed.
      Pair<? extends ITableDataModel, Set<String>> modelPair = getModelPair();
      // A stored template that fails to load is not opened, so OK cannot overwrite it.
      if (modelPair == null)
      {
         JOptionPane.showMessageDialog(ActionUtilities.getSourceFrame(aE), "The stored defaults could not be loaded.",
            DIALOG_TITLE, JOptionPane.ERROR_MESSAGE);
         return;
      }
      // The dialog method blocks on the modal dialog and saves only when the user confirms with
      // OK.
      createEditConditionalDefaultingActionOKCancelDialog(aE, new VTrnTableDataEditorPanel(modelPair.getFirst()));
   }
   
   protected Pair<? extends ITableDataModel, Set<String>> getModelPair()
   {
      IDefaulterRulesContainer rules = null;
      
      try
      {
         // A missing resource is not an error: rules then start as an empty
         // DefaulterRulesContainer, the editor opens with an empty table, and OK creates the
         // template. The URL is formatted anew for each getTemplateResourceUrl call.
         SimpleXmlTemplate loadedTemplate = ResourceLoader.doesResourceExist(getTemplateResourceUrl())
            ? getXmlTemplate(getTemplateResourceUrl(), getSpec().getTemplateResourceId())
            : null;
         
         rules = loadedTemplate != null
            ? XMLEditorHandlerRulesContainerConverter.getSharedInstance().convertFromXMLData(
               loadedTemplate.getResource(), loadedTemplate.getData()) : new DefaulterRulesContainer();
      }
      catch(Exception ex)
      {
         // Any failure in existence check, loading or conversion yields null; actionPerformed
         // reports that, and the OK path treats it as a reason not to save.
         ex.printStackTrace();
         return null;
      }
      
      return rulesToTableModel(rules, getDefaulterDataProvider());
   }
   
   protected final void createEditConditionalDefaultingActionOKCancelDialog(ActionEvent aE,
                                                                            VTableDataEditorPanel aTableDataEditorPanel)
   {
      final VTableDataEditorPanel tableDataEditorPanel = aTableDataEditorPanel;
      
      // The base dialog class is abstract; this anonymous subclass supplies the editor panel as
      // content, while the base constructor places the data tool panel above it.
      VAbstractOKCancelContainerDialog dialog = new EditConditionalDefaultingActionOKCancelDialog(
         ActionUtilities.getSourceFrame(aE), DIALOG_TITLE, true, tableDataEditorPanel)
      {
         private static final long serialVersionUID = 1L;
         
         @Override
         protected Component createContentComponent()
         {
            return tableDataEditorPanel;
         }
      };
      
      dialog.setMinimumSize(new Dimension(450, 200));
      dialog.pack();
      dialog.showModal();
      
      IDefaulterRulesContainer rules;
      
      // Cancel or closing the dialog skips straight to dispose, leaving the stored template
      // untouched.
      if (dialog.getModalResult() == JOptionPane.OK_OPTION)
      {
         // Starts as null so that a failed reload or a DefaulterException during conversion leaves
         // nothing to save.
         rules = null;
         
         try
         {
            // The stored rules are reloaded only for their action-column set; the cell values come
            // from the edited table. A column counts as an action column if some stored action
            // targets that field.
            Pair<? extends ITableDataModel, Set<String>> storedPair = getModelPair();
            // A stored template that no longer loads leaves rules null, so nothing is saved over it.
            if (storedPair != null)
               rules = tableModelToRules(tableDataEditorPanel.getData(true), storedPair.getSecond(), null);
         }
         catch(DefaulterException e)
         {
            // The exception is only printed; rules stays null, so the save block below is skipped.
            e.printStackTrace();
         }
         
         XMLData data = new XMLData();
         
         if (rules != null)
         {
            // The whole rebuilt container is serialized and written to the same URL and resource
            // id it was loaded from, under TEMPLATE_TYPE.
            XMLEditorHandlerRulesContainerConverter.getSharedInstance().convertToXMLData(rules, data);
            
            try
            {
               TemplateUtil.saveTemplate(getTemplateResourceUrl(), new SimpleXmlTemplate(TEMPLATE_TYPE,
                  getSpec().getTemplateResourceId(), data));
            }
            catch(Exception ex)
            {
               // Save failures are only printed; the dialog is still disposed below.
               ex.printStackTrace();
            }
         }
      }
      
      // Reached on OK and Cancel alike.
      dialog.dispose();
   }
   
   protected String getTemplateResourceUrl()
   {
      // Formats the spec's URL through TextFormatter with a SecurityUtilities.SysVarValueFiller
      // built with an empty string; the result is not cached.
      return TextFormatter.defaultFormat(getSpec().getTemplateResourceUrl(),
         new SecurityUtilities.SysVarValueFiller(""), null, false); //$NON-NLS-1$
   }
   
   /**
    * Editor panel bound to the given model; the table is stretched to fill the viewport height,
    * and only the last column absorbs width changes.
    */
   public static class VTrnTableDataEditorPanel extends VTableDataEditorPanel
   {
      private static final long serialVersionUID = -4266243123351632916L;
      
      public VTrnTableDataEditorPanel(ITableDataModel aData)
      {
         setData(aData);
         getTable().setFillsViewportHeight(true);
         getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      }
   }
   
   /**
    * Flattens the rule tree into a table. For example, rule X=1 with action W=7 and a child Y=2
    * with action Z=5 gives rows {X=1, Y=2, Z=5} and {X=1, W=7}, columns [X, Y, Z, W], and action
    * columns {Z, W}.
    */
   protected static Pair<? extends ITableDataModel, Set<String>> rulesToTableModel(IDefaulterRulesContainer aRules,
                                                                                   IDefaulterDataProvider data)
   {
      List<OrderedMap<Object, Object>> rows = new ArrayList<OrderedMap<Object, Object>>();
      // LinkedHashSet keeps action fields in discovery order; this set is returned so a later save
      // can tell condition cells from action cells.
      Set<String> actionColumns = new LinkedHashSet<String>();
      
      // The root call starts with an empty row that the recursion shares, filling it and emptying
      // it again on the way down and back.
      collectTableRows(aRules, rows, new OrderedMap<Object, Object>(), actionColumns, data);
      
      String[] columns = collectColumnNames(rows, actionColumns);
      
      List<Object[]> tableRows = new ArrayList<Object[]>(rows.size());
      
      for (OrderedMap<Object, Object> row : rows)
      {
         // Each map row is projected onto the shared column order, so all rows have the same width
         // and cell positions.
         Object[] tableRow = new Object[columns.length];
         
         for (int i = 0; i < columns.length; ++i)
            tableRow[i] = row.get(columns[i]);
         
         tableRows.add(tableRow);
      }
      
      return new Pair<ITableDataModel, Set<String>>(new TableDataModel(columns, tableRows), actionColumns);
   }
   
   /**
    * Converts table data to rules container.
    * 
    * @param aData
    * @param aActionColumns
    *           names of columns which values should be converted to actions
    * @throws DefaulterException
    */
   static IDefaulterRulesContainer tableModelToRules(ITableDataModel aData, Set<String> aActionColumns,
                                                     IDefaulterDataProvider data) throws DefaulterException
   {
      // Passes null distinct columns, so actions already on a reused rule are never removed; rows
      // with identical conditions then accumulate their actions on one rule.
      return tableModelToRules(aData, aActionColumns, null, data);
   }
   
   /**
    * Converts table data to rules container.
    * 
    * @param aData
    * @param aActionColumns
    *           names of columns which values should be converted to actions
    * @param aDistinctColumns
    * @throws DefaulterException
    */
   protected static IDefaulterRulesContainer tableModelToRules(ITableDataModel aData, Set<String> aActionColumns,
                                                               Set<String> aDistinctColumns,
                                                               IDefaulterDataProvider data) throws DefaulterException
   {
      // An empty set of empty columns means a null action cell adds no action at all rather than a
      // clear action.
      return tableModelToRules(aData, aActionColumns, aDistinctColumns, Collections.<String> emptySet(), data);
   }
   
   /**
    * Converts table data to rules container.
    * 
    * @param aData
    * @param aActionColumns
    *           names of columns which values should be converted to actions
    * @param aDistinctColumns
    *           names of columns whose existing actions are removed before the new values are set
    * @param aEmptyColums
    *           names of columns which should be reset without values
    * @throws DefaulterException
    */
   protected static IDefaulterRulesContainer tableModelToRules(ITableDataModel aData, Set<String> aActionColumns,
                                                               Set<String> aDistinctColumns,
                                                               Set<String> aEmptyColums,
                                                               IDefaulterDataProvider data) throws DefaulterException
   {
      // Rows are merged into one tree in order, so each row can reuse condition rules created by
      // earlier rows.
      DefaulterRulesContainer result = new DefaulterRulesContainer();
      
      for (int rowIdx = 0; rowIdx < aData.getRowCount(); rowIdx++)
      {
         final Object[] rowVals = new Object[aData.getColumnCount()];
         final OrderedMap<String, Object> rowConditions = new OrderedMap<String, Object>(rowVals.length);
         // Maps column name to index so action columns can be read back from rowVals by name
         // below.
         ObjectToIntHashMap colIndex = new ObjectToIntHashMap();
         
         for (int colIdx = 0; colIdx < aData.getColumnCount(); colIdx++)
         {
            Object val = aData.getValueAt(rowIdx, colIdx);
            
            rowVals[colIdx] = val;
            
            String colName = aData.getColumnName(colIdx);
            
            // Action columns never become conditions, and a null cell adds no condition for that
            // field.
            if (!aActionColumns.contains(colName) && val != null)
               rowConditions.put(colName, val);
            
            colIndex.put(colName, colIdx);
         }
         
         final ObjectHolder bestCommonRule = new ObjectHolder();
         final ObjectHolder conditions = new ObjectHolder();
         
         // A row with no conditions goes to a top-level unconditional rule. If several exist the
         // last one scanned wins, and one is created only when none exists yet.
         if (rowConditions.isEmpty())
         {
            boolean defaultRuleExists = false;
            
            for (IDefaulterRule rule : result.getRules())
               if (((DefaulterRule) rule).getCondition() == null)
               {
                  bestCommonRule.setObject((DefaulterRule) rule);
                  defaultRuleExists = true;
               }
            
            if (!defaultRuleExists)
            {
               bestCommonRule.setObject(new DefaulterRule(null));
               result.addRule((IDefaulterRule) bestCommonRule.getObject());
            }
         }
         else
            for (final IDefaulterRule rule : result.getRules())
            {
               final OrderedMap<String, Object> ruleConditions = new OrderedMap<String, Object>();
               // walkRules calls run at each node that carries actions, with ruleConditions
               // holding the conditions on the path from this top-level rule down to that node.
               walkRules(rule, ruleConditions, new ObjectHolder<IDefaulterRule>(), new Runnable()
               {
                  public void run()
                  {
                     Set<String> matchedConds = new HashSet<String>();
                     OrderedMap<String, Object> matchedCondValues = new OrderedMap<String, Object>();
                     
                     // Compares in rowConditions key order and stops at the first field whose path
                     // value differs or is absent, so only a prefix counts. With keys A=1, B=3
                     // against a path A=1, B=2, the match is {A}.
                     for (String condFld : rowConditions.keySet())
                     {
                        Object condVal = ruleConditions.get(condFld);
                        
                        if (condVal != null && condVal.equals(rowConditions.get(condFld)))
                        {
                           matchedConds.add(condFld);
                           matchedCondValues.put(condFld, condVal);
                        }
                        else
                           break;
                     }
                     
                     // Only a strictly longer prefix replaces the current best, so among equal
                     // matches the first one found is kept.
                     if (conditions.getObject() == null && matchedConds.size() > 0
                        || conditions.getObject() != null
                        && matchedConds.size() > ((Set<?>) conditions.getObject()).size())
                     {
                        // Walks from the top-level rule down through the matched values to the
                        // node that holds them. A null result clears both holders.
                        DefaulterRule newCommonRule = (DefaulterRule) findRuleForConditions(rule,
                           matchedCondValues, data);
                        bestCommonRule.setObject(newCommonRule);
                        conditions.setObject(newCommonRule != null ? matchedConds : null);
                     }
                  }
               }, data);
            }
         
         // Conditions not covered by the reused path still need new rules; the insertion order of
         // the row is kept.
         Set<String> condKeys = new LinkedHashSet<String>(rowConditions.keySet());
         
         if (conditions.getObject() != null)
            condKeys.removeAll((Set<?>) conditions.getObject());
         
         if (condKeys.size() > 0)
         {
            // Builds a chain with one nested rule per remaining condition. For remaining keys B=3
            // and C=4 this gives B=3 with child C=4.
            DefaulterRule firstCondRule = new DefaulterRule(null);
            DefaulterRule currCondRule = firstCondRule;
            int index = 0;
            
            for (String condKey : condKeys)
            {
               currCondRule.setCondition(new DefaulterRuleValueCondition(condKey, rowConditions.get(condKey), false));
               
               // The last key gets no child, so currCondRule ends on the innermost rule of the
               // chain.
               if (index < condKeys.size() - 1)
               {
                  DefaulterRule nextCondRule = new DefaulterRule(null);
                  currCondRule.addRule(nextCondRule);
                  currCondRule = nextCondRule;
               }
               
               index++;
            }
            
            // The chain hangs under the reused rule when one was found; otherwise it becomes a new
            // top-level rule.
            if (bestCommonRule.getObject() != null)
               ((DefaulterRule) bestCommonRule.getObject()).addRule(firstCondRule);
            else
               result.addRule(firstCondRule);
            
            // The innermost new rule is the one that receives this row's actions.
            bestCommonRule.setObject(currCondRule);
         }
         
         // Iterates backwards so removing an action does not shift the indices still to be
         // visited.
         for (int idx = ((DefaulterRule) bestCommonRule.getObject()).getActionCount() - 1; idx >= 0; idx--)
         {
            IDefaulterAction action = ((DefaulterRule) bestCommonRule.getObject()).getActionAt(idx);
            
            // An action is dropped only if all of its fields are distinct columns; with null
            // aDistinctColumns nothing is removed.
            if (aDistinctColumns != null && aDistinctColumns.containsAll(action.getFieldsAndValues(data).keySet()))
               ((DefaulterRule) bestCommonRule.getObject()).removeActionAt(idx);
         }
         
         for (String actionColumn : aActionColumns)
         {
            // Action columns are located by name, so their position in the table does not matter.
            Object value = rowVals[colIndex.get(actionColumn)];
            
            if (value != null)
            {
               // The cell value is stored as its toString text.
               DefaulterSetValueAction action = DefaulterSetValueAction.createSetValueAction(actionColumn,
                  value.toString(), true, null);
               ((DefaulterRule) bestCommonRule.getObject()).addAction(action);
            }
            else if (aEmptyColums.contains(actionColumn))
            {
               // A null cell in a listed empty column becomes an explicit clear action for that
               // field.
               DefaulterClearValueAction action = new DefaulterClearValueAction(actionColumn, null);
               ((DefaulterRule) bestCommonRule.getObject()).addAction(action);
            }
         }
         
         // Dumps the whole container after each row at debug level, which shows how each row
         // changed the tree.
         GlobalSystem.getLogFacility().debug().write(
            "Conditional defaulting --------------------- row " + rowIdx
               + " ------------------------------------");
         GlobalSystem.getLogFacility().debug().write(result);
         GlobalSystem.getLogFacility().debug().write("");
      }
      
      // Sorting happens once, after all rows are merged, so the matching above sees rules in
      // insertion order.
      sortRulesRecursively(result, data);
      
      return result;
   }
   
   protected IDefaulterDataProvider getDefaulterDataProvider()
   {
      // Created on first use and cached; the metadata it wraps may be null.
      if (defaulterDataProvider == null)
         defaulterDataProvider = new DummyDefaulterDataProvider(getFieldsMetaData());
      return defaulterDataProvider;
   }
   
   protected IFieldsMetaData getFieldsMetaData()
   {
      String metaDataName = getSpec().getMetadataName();
      // A missing metadata name or an unregistered name both yield null field metadata.
      IMetaData metaData = metaDataName != null ? MetaDataRegistry.getInstance().getMetaData(metaDataName) : null;
      return metaData != null ? metaData.getFieldsMetaData() : null;
   }
   
   private static void sortRulesRecursively(IDefaulterRulesContainer aRules, IDefaulterDataProvider data)
   {
      // Child rules are copied out, sorted, removed from the front one by one, and re-added in
      // sorted order.
      final List<IDefaulterRule> rules = new ArrayList<IDefaulterRule>();
      final int rulesCount = aRules.getRuleCount();
      
      if (rulesCount > 0)
      {
         for (int i = 0; i < rulesCount; i++)
            rules.add(aRules.getRuleAt(i));
         sortRules(rules, data);
         for (int i = 0; i < rulesCount; i++)
            ((DefaulterRulesContainer) aRules).removeRuleAt(0);
         for (int i = 0; i < rulesCount; i++)
            ((DefaulterRulesContainer) aRules).addRule(rules.get(i));
         // Recurses only after re-adding, so each level is sorted on its final children. The cast
         // requires every container reached here to be a DefaulterRulesContainer.
         for (int i = 0; i < rulesCount; i++)
            sortRulesRecursively(aRules.getRuleAt(i), data);
      }
   }
   
   private static void sortRules(final List<IDefaulterRule> rules, final IDefaulterDataProvider defaulterDataProvider)
   {
      // Collections.sort is stable, so rules of equal depth keep their current order. A depth-0
      // default rule moves ahead of a rule of depth 2.
      Collections.sort(rules, new Comparator<IDefaulterRule>()
      {
         public int compare(IDefaulterRule aO1, IDefaulterRule aO2)
         {
            int r1 = computeRuleDepth(aO1, defaulterDataProvider);
            int r2 = computeRuleDepth(aO2, defaulterDataProvider);
            
            return r1 < r2 ? -1 : r1 == r2 ? 0 : 1;
         }
      });
   }
   
   /**
    * Depth is the largest number of path conditions, counting this rule's own, at any node below
    * that carries actions. For X=1 with child Y=2 holding actions the depth is 2.
    */
   private static int computeRuleDepth(IDefaulterRule aRule, final IDefaulterDataProvider defaulterDataProvider)
   {
      final ObjectHolder resultHolder = new ObjectHolder();
      final OrderedMap<String, Object> cond = new OrderedMap<String, Object>();
      final ObjectHolder actionsRuleHolder = new ObjectHolder();
      walkRules(aRule, cond, actionsRuleHolder, new Runnable()
      {
         public void run()
         {
            if (resultHolder.getObject() == null || ((Integer) resultHolder.getObject()).intValue() < cond.size())
               resultHolder.setObject(cond.size());
         }
      }, defaulterDataProvider);
      
      // A rule with no actions anywhere in its subtree never triggers the callback and counts as
      // depth 0.
      return resultHolder.getObject() == null ? 0 : ((Integer) resultHolder.getObject()).intValue();
   }
   
   /**
    * Depth-first walk that keeps aCond equal to the conditions on the current path. Each rule's
    * condition must name exactly one field with exactly one value, or the walk throws
    * UnsupportedOperationException.
    */
   private static void walkRules(IDefaulterRule aRule, OrderedMap<String, Object> aCond,
                                 ObjectHolder<IDefaulterRule> aActionsRuleHolder, Runnable aAction,
                                 IDefaulterDataProvider data)
   {
      String newCond = null;
      
      if (((DefaulterRule) aRule).getCondition() != null)
      {
         Map<?, ?> conds = ((DefaulterRule) aRule).getCondition().getFieldsAndValues(data);
         boolean ok = false;
         
         if (conds.size() == 1)
         {
            newCond = conds.keySet().iterator().next().toString();
            Object[] condValues = (Object[]) conds.get(newCond);
            
            if (condValues.length == 1)
            {
               aCond.put(newCond, condValues[0]);
               ok = true;
            }
         }
         
         if (!ok)
            throw new UnsupportedOperationException("Only value condition is supported: " + aRule.toString());
      }
      
      int rulesCount = aRule.getRuleCount();
      int actionsCount = aRule.getActionCount();
      
      // Children are visited before the rule's own callback, so the walk is post-order.
      for (int i = 0; i < rulesCount; i++)
         walkRules(aRule.getRuleAt(i), aCond, aActionsRuleHolder, aAction, data);
      
      // By the time the callback runs, each child has removed its own condition again, so aCond
      // holds exactly this rule's path.
      if (actionsCount > 0)
      {
         aActionsRuleHolder.setObject(aRule);
         aAction.run();
      }
      
      // Removes this rule's condition so siblings and the parent see their own path only.
      if (newCond != null)
         aCond.remove(newCond);
   }
   
   /**
    * An unconditional rule never matches; a conditional one matches when its values for aField
    * contain aValue.
    */
   private static boolean ruleMatches(IDefaulterRule aRule, String aField, @Nonnull Object aValue, IDefaulterDataProvider data)
   {
      if (((DefaulterRule) aRule).getCondition() != null)
      {
         Object[] values = ((DefaulterRule) aRule).getCondition().getFieldsAndValues(data).get(aField);
         return values != null && UtilityFunctions.indexOfInArray(aValue, values) >= 0;
      }
      else
         return false;
   }
   
   /**
    * Descends from aRule one condition per level, following aConditions in key order. A mismatch
    * at aRule itself returns null; a missing child for a later condition throws
    * IllegalStateException. If several children match, the last one wins.
    */
   private static IDefaulterRule findRuleForConditions(IDefaulterRule aRule,
                                                       OrderedMap<String, Object> aConditions, IDefaulterDataProvider data)
   {
      IDefaulterRule currRule = null;
      
      for (String condFld : aConditions.keySet())
      {
         if (currRule == null)
         {
            currRule = aRule;
            
            if (!ruleMatches(currRule, condFld, aConditions.get(condFld), data))
               return null;
         }
         else
         {
            boolean matches = false;
            
            for (int i = 0; i < currRule.getRuleCount(); ++i)
            {
               IDefaulterRule ruleToCheck = currRule.getRuleAt(i);
               
               if (ruleMatches(ruleToCheck, condFld, aConditions.get(condFld), data))
               {
                  matches = true;
                  currRule = ruleToCheck;
               }
            }
            
            if (!matches)
               throw new IllegalStateException();
         }
      }
      
      return currRule;
   }
   
   /**
    * Recursive flattening into aRows. aCurrentRow carries the inherited condition values, and this
    * rule removes what it added before returning so siblings start from the parent's state.
    */
   private static void collectTableRows(IDefaulterRulesContainer aRules, List<OrderedMap<Object, Object>> aRows,
                                        OrderedMap<Object, Object> aCurrentRow, Set<String> aActionColumns,
                                        IDefaulterDataProvider data)
   {
      OrderedMap<Object, Object> currentCond = new OrderedMap<Object, Object>();
      Set<Object> currentActionColumns = new HashSet<Object>();
      
      if (aRules instanceof DefaulterRule)
      {
         IDefaulterRuleCondition cond = ((DefaulterRule) aRules).getCondition();
         
         if (cond != null)
         {
            Map<?, ?> condValues = cond.getFieldsAndValues(data);
            
            for (Object field : condValues.keySet())
            {
               Object[] values = (Object[]) condValues.get(field);
               
               // Only the first value of a condition is shown in the table; a null or empty value
               // array shows as null.
               Object val = null;
               
               if (values != null && values.length > 0)
                  val = values[0];
               
               currentCond.put(field, val);
            }
            
            aCurrentRow.putAll(currentCond);
         }
      }
      
      // Children are visited before this rule adds its own actions, so a parent's action values
      // never appear in its children's rows.
      for (int i = 0; i < aRules.getRuleCount(); i++)
      {
         collectTableRows(aRules.getRuleAt(i), aRows, aCurrentRow, aActionColumns, data);
      }
      
      // Only rule nodes with actions produce a row; a rule with conditions but no actions
      // contributes only to its descendants' rows.
      if (aRules instanceof IDefaulterRule && ((IDefaulterRule) aRules).getActionCount() > 0)
      {
         for (int i = 0; i < ((IDefaulterRule) aRules).getActionCount(); i++)
         {
            IDefaulterAction action = ((IDefaulterRule) aRules).getActionAt(i);
            
            Map<?, ?> actionFields = action.getFieldsAndValues(data);
            
            for (Object field : actionFields.keySet())
            {
               Object[] values = (Object[]) actionFields.get(field);
               
               Object val = null;
               
               if (values != null && values.length > 0)
                  val = values[0];
               
               aCurrentRow.put(field, val);
               currentActionColumns.add(field);
               aActionColumns.add(field.toString());
            }
         }
         
         // The row is copied because aCurrentRow keeps changing as the walk continues.
         aRows.add(new OrderedMap<Object, Object>(aCurrentRow));
      }
      
      // Both condition and action fields added here are removed, restoring the parent's row.
      for (Object field : currentCond.keySet())
         aCurrentRow.remove(field);
      
      for (Object field : currentActionColumns)
         aCurrentRow.remove(field);
   }
   
   /**
    * Orders columns with all condition fields first, then all action fields, each in first-seen
    * order.
    */
   private static String[] collectColumnNames(List<OrderedMap<Object, Object>> aRows, Set<String> aActionColumns)
   {
      Set<String> condColumns = new LinkedHashSet<String>();
      Set<String> actColumns = new LinkedHashSet<String>();
      List<OrderedMap<Object, Object>> rows = new ArrayList<OrderedMap<Object, Object>>(aRows);
      
      // Sorting a copy by size, largest first, lets the widest rows fix the column order; the
      // stable sort keeps tree order among equal sizes.
      Collections.sort(rows, new Comparator<OrderedMap<Object, Object>>()
      {
         @Override
         public int compare(OrderedMap<Object, Object> o1, OrderedMap<Object, Object> o2)
         {
            return o1.size() > o2.size() ? -1 : o1.size() == o2.size() ? 0 : 1;
         }
      });
      
      for (OrderedMap<Object, Object> row : rows)
         for (Object col : row.keyArray())
            if (aActionColumns.contains(col.toString()))
               actColumns.add(col.toString());
            else
               condColumns.add(col.toString());
      
      // Action columns are appended after the condition columns.
      condColumns.addAll(actColumns);
      return condColumns.toArray(new String[condColumns.size()]);
   }
   
   /**
    * Loads the resource under the given prefix with TEMPLATE_TYPE and casts the result to
    * SimpleXmlTemplate.
    */
   protected static SimpleXmlTemplate getXmlTemplate(String aTemplateIdPrefix, String aResource)
      throws BadResourceException, CannotConvertTemplateException
   {
      return (SimpleXmlTemplate) TemplateUtil.loadTemplate(aTemplateIdPrefix, aResource, TEMPLATE_TYPE);
   }
   
   /**
    * Base dialog that places a horizontal tool panel container at the top with a VDataToolPanel
    * bound to the editor panel; subclasses supply the content component.
    */
   public static abstract class EditConditionalDefaultingActionOKCancelDialog
      extends VAbstractOKCancelContainerDialog
   {
      private ToolPanelContainerGroup toolPanelGroup = new ToolPanelContainerGroup();
      
      private static final long serialVersionUID = 1L;
      
      public EditConditionalDefaultingActionOKCancelDialog(Window aOwner, String aTitle, boolean aModal,
         VTableDataEditorPanel aTableDataEditorPanel)
      {
         super(aOwner, aTitle, aModal);
         
         toolPanelGroup.addContainer(new VToolPanelContainer());
         toolPanelGroup.getContainerAt(0).setOrientation(SwingConstants.HORIZONTAL);
         getContentPane().add(toolPanelGroup.getContainerAt(0), BorderLayout.NORTH);
         toolPanelGroup.addToolPanel(new VDataToolPanel(aTableDataEditorPanel), 0);
      };
   }
}

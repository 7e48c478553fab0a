/*
 * Adds quick filtering to the fast-action table context menu of a filterable sub view. rebuild
 * lets the superclass fill the menu, then, unless the global options restrict filtering to
 * presets, appends a Remove action labelled with the current filter's expression text.
 * doFilterAction turns an expression into a compiled row filter, or null to clear it, and sets it
 * on the sub view. When Remove triggers it on a general table view with an auto-filterable model,
 * it also drops every auto-filter value.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.filter.CompilableBoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.config.RPTReportsOptions;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.table.TableModel;

/**
 * The table context menu builder that provides actions for quick 
 * filtering / deleting filters.
 */
public class RPTFastFilteringTableMenuBuilder extends RPTFastActionTableMenuBuilder
{
    /**
     * Constructs the builder.
     *
     * @param  subView   The sub view. 
     */
    public RPTFastFilteringTableMenuBuilder(IRPTFilterableView subView)
    {
        super(subView);
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder#getName()
     */
    protected String getName()
    {
        return NAME;
    }

    /**
     * @see com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder#getPresetType()
     */
    protected Object getPresetType()
    {
        return PRESET_TYPE;
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder#rebuild(javax.swing.JMenu)
     */
    protected void rebuild(JMenu menu)
    {
        // The superclass entries come first, so the separator below is added only when there is
        // something above it and never leads an empty menu.
        super.rebuild(menu);

        if (!isPresetsOnlyMode())
        {
            if (menu.getItemCount() > 0)
            {
                menu.addSeparator();
            }

            IRowFilter currentFilter = subView_.getRowFilter();
            // A filter object that reports itself empty counts as no filter, just like null.
            boolean hasFilter = ((currentFilter != null) && !currentFilter.isEmpty());
            
            if (hasFilter)
            {
                String exprText = currentFilter.getExpressionText();
                removeAction_.setFilterRepresentation(getFilterCachedPresentation(exprText));
            } 
            else {
                // With no filter, the representation is built from null rather than from any
                // expression text.
                removeAction_.setFilterRepresentation(getFilterCachedPresentation(null));
            }
            
            // Remove clears both kinds of filtering in doFilterAction, so it is enabled when
            // either a row filter or auto-filter values are present.
            removeAction_.setEnabled(hasFilter || isAutoFilterSet());
            menu.add(removeAction_);
        }
    }
    
    /**
     * This method checks if any auto-filterable column of the table has auto filter values set.
     * 
     * @return True if a filter is set by auto filter.
     */
    private boolean isAutoFilterSet()
    {
        // Views that are not general table views, or whose model is not auto-filterable, always
        // report false.
        if (subView_ instanceof IRPTGeneralTableView)
        {
            IRPTGeneralTableView table = (IRPTGeneralTableView)subView_;
            TableModel model = table.getTable().getModel();            
            if (model instanceof IAutoFilterableTableModel)
            {
                IAutoFilterSettings autoFilterSettings = ((IAutoFilterableTableModel)model).getAutoFilterSettings();
                String[] autoFilterableColumns = autoFilterSettings.getAutoFilterableColumns();
                HashMap autoFilterColumnsValue = autoFilterSettings.getAutoFilterColumnValues(); 
                // A null value map means no auto filter is set.
                if (autoFilterColumnsValue != null)
                {
                    // Only the auto-filterable columns are checked. For example, with columns
                    // {"A","B"} and a map {"A" -> empty array, "B" -> {"x"}}, A is skipped as
                    // unset and B returns true.
                    for (int i = 0; i < autoFilterableColumns.length; i++)
                    {
                        String[] values = (String[])autoFilterColumnsValue.get(autoFilterableColumns[i]);
                        if (values != null && values.length > 0)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder#doFilterAction(java.lang.String, java.awt.event.ActionEvent)
     */    
    protected void doFilterAction(String expr, ActionEvent event)
    {
        // A null expression gives a null filter, which clears the sub view's row filter. Otherwise
        // the expression is built with realValuesProvider_ and wrapped in a compilable row filter.
        IRowFilter newFilter = (expr != null)? new CompilableBoolExprRowFilter(
                createExpression(expr, realValuesProvider_)) : null;

        subView_.setRowFilter(newFilter);
         
        // Auto-filter values are reset only when the event comes from a button bound to
        // removeAction_. Filters chosen from other menu actions leave the auto filter untouched.
        if ((event.getSource() instanceof AbstractButton) &&
            ((AbstractButton)event.getSource()).getAction() == removeAction_ &&
            subView_ instanceof IRPTGeneralTableView)
        {        
            IRPTGeneralTableView table = (IRPTGeneralTableView)subView_;
            TableModel model = table.getTable().getModel();
            if (model instanceof IAutoFilterableTableModel)
            {
                // The settings are replaced, not edited. The new settings keep the same
                // auto-filterable columns and pass null for the column values, which clears every
                // selection.
                IAutoFilterSettings autoFilterSetting = ((IAutoFilterableTableModel)model)
                    .getAutoFilterSettings();
                
                // Only AutoFilterSettings exposes forced columns and the show flag. Other settings
                // fall back to null and false here and on the next statement.
                String[] forcedFilteredColumns = (autoFilterSetting instanceof AutoFilterSettings) 
                    ? ((AutoFilterSettings)autoFilterSetting).getForcedlyAutoFilteredColumns() 
                    : null;

                boolean showAutoFilter = (autoFilterSetting instanceof AutoFilterSettings) 
                    ? ((AutoFilterSettings)autoFilterSetting).isShowAutoFilter()
                    : false;
                
                ((IAutoFilterableTableModel)model).setAutoFilterSettings(
                        new AutoFilterSettings(
                            autoFilterSetting.getAutoFilterableColumns(), 
                            null, 
                            forcedFilteredColumns, 
                            showAutoFilter
                        ));
            }
        }        
    }

    /**
     * @see com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder#getCurrentFilter()
     */
    protected IRowFilter getCurrentFilter() 
    {
        return subView_.getRowFilter();
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder#isPresetsOnlyMode()
     */
    protected boolean isPresetsOnlyMode() 
    {
        // The option is read on every call, so a change takes effect at the next menu rebuild.
        return RPTReportsOptions.getInstance().getFilterByPresetsOnly();
    }
    
    /**
     * The name.
     */
    public static final String NAME = "Quick Filter"; 
    
    /**
     * The preset type.
     */
    public static final String PRESET_TYPE = "Quick filter";
    
    /**
     * The name to be used for "Remove" action.
     */
    public static final String REMOVE_ACTION_NAME = "Remove";
    
    /**
     * The "Remove" action.
     */
    protected RPTFastActionTableMenuBuilder.RemoveAction removeAction_ = 
        createRemoveAction(REMOVE_ACTION_NAME);
}

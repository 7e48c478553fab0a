/*
 * Evaluates a configured boolean condition against the active records of the report view that the
 * triggering component belongs to, and aborts with an ActionException when any record fails. The
 * view is found from the event source: first an enclosing view component, otherwise the selected
 * view of an enclosing action data provider. Only table views supply the column metadata the
 * expression needs. The parsed expression and the record helper are cached against the view hash
 * and the expanded condition text, so repeated runs on the same view reuse them.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTRecordDefaulterHelper;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionException;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IPrivateSubAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Condition checking action handler, which evaluates condition expression for each selected
 * record of current view.
 *
 */
public class RPTCheckConditionAction extends AbstractConfiguredAction<RPTCheckConditionActionSpec>
  implements IPrivateSubAction
{
  /**
   * Raw condition from the spec. System variables are expanded on every run, so the expanded text
   * can differ between runs.
   */
  private String condition;
  /**
   * -1 means no view has been seen yet. It is compared with view.hashCode() to decide whether the
   * cached helper and expression are stale.
   */
  private int cachedViewHash = -1;
  private String lastCondition;
  private BoolExpr cachedBoolExpr;
  private RPTRecordDefaulterHelper defaulterHelper;

  public RPTCheckConditionAction(IActionProperties actionProperties)
  {
    super(actionProperties);
  }

  /**
   * Only a non-null spec refreshes condition; a null spec leaves the previous condition in place.
   */
  public void setSpec(RPTCheckConditionActionSpec spec)
  {
    super.setSpec(spec);
    if( spec != null )
    {
      condition = spec.getCondition();
    }
  }

  @Override
  public Class<RPTCheckConditionActionSpec> getSpecClass()
  {
    return RPTCheckConditionActionSpec.class;
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if( source instanceof Component )
    {
      IRPTView view = null;
      IFieldsMetaData viewColumns = null;
      IRPTViewComponent viewComp = VUtilityFunctions.getParentOfType((Component)source, IRPTViewComponent.class);
      if( viewComp != null )
      {
        view = viewComp.getOwnerView();
      }
      else
      {
        IRPTActionDataProvider actionDataProvider = VUtilityFunctions.getParentOfType((Component)source, IRPTActionDataProvider.class);
        if( actionDataProvider != null )
        {
          view = actionDataProvider.getSelectedView();
        }
      }
      if( view instanceof IRPTBaseTableView )
      {
        viewColumns = ((IRPTBaseTableView)view).getFieldsMetaData();
      }
      if( view != null && viewColumns != null )
      {
        try
        {
          String expandedCondition = SecurityUtilities.expandSystemVariables(condition);
          int thisViewHash = view.hashCode();
          // Both cache lookups must run before cachedViewHash and lastCondition are updated below.
          // They detect a changed view or condition by comparing against the previous values, so
          // updating first would keep a stale expression or helper.
          RPTRecordDefaulterHelper thisDefaulterHelper = getOrCreateDefaulterHelper(viewColumns, thisViewHash);
          BoolExpr boolExpr = getAndCacheBoolExpr(viewColumns, thisViewHash, expandedCondition);

          cachedViewHash = thisViewHash;
          lastCondition = expandedCondition;
          IRPTRecord[] records = ((IRPTActiveRecordProvider)view).getActiveRecords();
          // The single-selection rule is enforced before any evaluation, so with two selected
          // records nothing is checked.
          if( getSpec() != null && getSpec().isSingleSelection() && records != null && records.length > 1 )
          {
            throw new ActionException("Multiple selection is not allowed.", null);
          }
          if( boolExpr != null )
          {
            if( records != null && records.length > 0 )
            {
              for( int i = 0; i < records.length; i++ )
              {
                checkRecord(records[i], boolExpr, thisDefaulterHelper);
              }
            }
            else
            {
              // With no active records the condition is still evaluated once, against a helper
              // holding a null record.
              checkRecord(null, boolExpr, thisDefaulterHelper);
            }
          }
        }
        catch( ExprException ex )
        {
          GlobalSystem.getLogFacility().error().write(ex);
        }
      }
    }
  }

  /**
   * Points the shared helper at the record and evaluates the expression. On false, the user-facing
   * reason is the spec's message only when showing it is enabled, otherwise null. The detail text
   * quotes the unexpanded condition.
   */
  private void checkRecord(IRPTRecord record, BoolExpr boolExpr, RPTRecordDefaulterHelper helper)
    throws ExprException
  {
    helper.setRecord(record);
    if( !boolExpr.evaluate((IValueProvider)helper) )
    {
      String reason = null;
      if( getSpec().isShowErrorMessage() )
      {
        reason = getSpec().getErrorMessage();
      }
      throw new ActionException(reason, conditionNotSatisfiedMessage(condition));
    }
  }

  /**
   * Rebuilds the helper only when the view hash differs from the last run; a changed condition
   * alone reuses the existing helper.
   */
  private RPTRecordDefaulterHelper getOrCreateDefaulterHelper(IFieldsMetaData viewColumns, int thisViewHash)
  {
    if( cachedViewHash != thisViewHash )
    {
      defaulterHelper = new RPTRecordDefaulterHelper(viewColumns);
    }
    return defaulterHelper;
  }

  /**
   * Reparses when either the view or the expanded condition text has changed. A parse failure
   * becomes an ActionException. It is thrown before the caller updates the cache fields, so the
   * next run tries the parse again.
   */
  protected BoolExpr getAndCacheBoolExpr(IFieldsMetaData viewColumns, int thisViewHash, String expandedCondition)
  {
    if( cachedViewHash != thisViewHash || !UtilityFunctions.eq(lastCondition, expandedCondition) )
    {
      try
      {
        cachedBoolExpr = new BoolExpr(viewColumns, expandedCondition);
      }
      catch( ExprException ex )
      {
        throw new ActionException(ex.getMessage(), conditionNotSatisfiedMessage(condition));
      }
    }
    return cachedBoolExpr;
  }

  private String conditionNotSatisfiedMessage(String condition)
  {
    return "Condition was not satisfied: '" + condition + "'";
  }
}

/*
 * Edits a filter expression for a table state query through a VExprEditorPanel. initialize
 * resolves the given spec down to a table element spec, builds fields metadata limited to its
 * selected fields and drops any earlier query. setQuery, which has to follow initialize, then
 * loads an existing query's filter. getQuery derives from that query or builds a new one through
 * createQuery, and returns null while no fields metadata is known.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.facade.RPTFacadeReportSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.query.RPTTableStateQuery;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.VExprEditorPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * <p>Description: This is an edit panel that gives the report user the
 * opportunity to set a query utilizing an expression.</p>
 */
public class RPTVTableStateQueryEditorPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Set only by setQuery and cleared by every initialize; when set, getQuery derives from it
   * instead of creating a new query.
   */
  protected RPTTableStateQuery originalQuery_;

  protected IFieldsMetaData fieldsMetaData_;

  protected Object metaDataId_;

  protected VExprEditorPanel exprEditorPanel_;

  public RPTVTableStateQueryEditorPanel()
  {
    prepare();
  }

  protected void prepare()
  {
    exprEditorPanel_ = new VExprEditorPanel();
    setLayout(new BorderLayout(0, 5));
    add(exprEditorPanel_, BorderLayout.CENTER);
  }

  protected void initBoolExprEditor(String filterExpr)
  {
    ValueBoolExpr expr;
    try
    {
      // A filter that fails to parse is logged and replaced by an expression built on null, so the
      // editor still receives an expression.
      expr = new ValueBoolExpr(fieldsMetaData_, filterExpr);
    }
    catch(ExprException e)
    {
      GlobalSystem.getLogFacility().error().write(e);
      expr = new ValueBoolExpr(null);
    }
    exprEditorPanel_.setExpression(expr);
  }

  /**
   * Checks if the filter condition is well-formed.
   * @return true for a valid filter, false otherwise.
   */
  public boolean isValidData()
  {
    // A disabled editor counts as valid, so its content does not block the caller.
    return !exprEditorPanel_.isEnabled() || exprEditorPanel_.isValidData();
  }

  /**
   * Allow for the enabling/disabling of the panel based on an external
   * condition.
   * @param enabled whether the expression editor is enabled
   */
  public void setEnabled(boolean enabled)
  {
    // Only the expression editor is toggled; the panel's own enabled state is left unchanged.
    exprEditorPanel_.setEnabled(enabled);
  }

  public void initialize(IRPTElementSpec spec)
  {
    if(spec instanceof RPTTableElementSpec)
    {
      RPTTableElementSpec tSpec = (RPTTableElementSpec) spec;
      metaDataId_ = tSpec.getTableMetaDataIdentifier();
      fieldsMetaData_ =
        UtilityFunctions.buildFieldsMetaDataSubset(
            tSpec.getTableMetaData().getFieldsMetaData(),
            tSpec.getFieldIdentifiers());
      initBoolExprEditor("");
    }
    else if(spec instanceof RPTChainReportSpec)
    {
      RPTChainReportSpec chainSpec = (RPTChainReportSpec) spec;
      // The recursive call handles whatever spec comes back; a null one falls through to the last
      // branch and clears the fields metadata.
      spec = chainSpec.findLastElementSpecOfClass(RPTTableElementSpec.class);
      initialize(spec);
    }

    else if(spec instanceof RPTFacadeReportSpec)
          {
            RPTFacadeReportSpec facadeSpec = (RPTFacadeReportSpec) spec;
            spec = facadeSpec.getDefiningSourceSpec();
            initialize(spec);
          }
    else
    {
      // Unsupported specs, and null, make getQuery return null.
      fieldsMetaData_ = null;
      initBoolExprEditor("");
    }

    originalQuery_ = null;
  }

  public void setQuery(IRPTStateQuery query)
  {
    // Only RPTTableStateQuery instances are accepted; another query type fails this cast.
    originalQuery_ = (RPTTableStateQuery) query;
    initBoolExprEditor(originalQuery_.getFilterExpression());
  }

  public final IRPTStateQuery getQuery()
  {
    Object query = null;
    if(fieldsMetaData_ != null)
    {
      Object filter = exprEditorPanel_.getExpression();
      String filterExpr = filter.toString();
      if(originalQuery_ != null)
      {
        query = originalQuery_.deriveQuery(filterExpr);
      }
      else
      {
        query = createQuery(filterExpr);
      }
    }


    return (IRPTStateQuery) query;
  }

  /**
   * Overridable factory, used by getQuery when no original query was set.
   */
  protected IRPTStateQuery createQuery(String filterExpr)
  {
    return new RPTTableStateQuery(filterExpr);
  }
}

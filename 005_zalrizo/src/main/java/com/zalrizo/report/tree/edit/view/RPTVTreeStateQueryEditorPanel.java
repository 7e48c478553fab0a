/*
 * Edits the filter expression of a tree state query over the fields of the tree's top level.
 * initialize derives the top-level grouper id and the field subset from a report spec and resets
 * the editor. setQuery then loads an existing filter, and getQuery turns the edited expression
 * back into a RPTTreeStateQuery.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.facade.RPTFacadeReportSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.query.RPTTreeStateQuery;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.VExprEditorPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class RPTVTreeStateQueryEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	protected Object topLevelId_;
	protected IFieldsMetaData fieldsMetaData_;
	protected Object metaDataId_;
	protected VExprEditorPanel exprEditorPanel_;
	
	public RPTVTreeStateQueryEditorPanel() {
		super();
		prepare();
	}

	protected void prepare() {
		exprEditorPanel_ = new VExprEditorPanel();
		
		setLayout(new BorderLayout(0, 5));
		add(exprEditorPanel_, BorderLayout.CENTER);
	}

	public void setEnabled(boolean enabled) {
		exprEditorPanel_.setEnabled(enabled);
	}

	public void initialize(IRPTElementSpec elementSpec) {		
		if (elementSpec instanceof RPTTreeElementSpec) {
			RPTTreeElementSpec treeElementSpec = (RPTTreeElementSpec)elementSpec;
			// Level 0 is the top level: the query is keyed by the first grouper id, and its fields
			// are level 0's fields plus that level's grouping condition identifier.
			topLevelId_ = treeElementSpec.getGrouperIds()[0];
			metaDataId_ = treeElementSpec.getTreeMetaDataIdentifier();
			fieldsMetaData_ = UtilityFunctions.buildFieldsMetaDataSubset(treeElementSpec.getTreeMetaData().getFieldsMetaData(), 
						UtilityFunctions.uniteArrays(
							treeElementSpec.getFieldIdentifiersAt(0), 
							new Object[] {treeElementSpec.getGroupingConditionIdentifierAt(0)}));
								
			initBoolExprEditor("");
		} else if (elementSpec instanceof RPTChainReportSpec) {
			initialize(((RPTChainReportSpec)elementSpec).findLastElementSpecOfClass(RPTTreeElementSpec.class));
		} else if (elementSpec instanceof RPTFacadeReportSpec) {
			initialize(((RPTFacadeReportSpec)elementSpec).getDefiningSourceSpec());
		} else {
			// Null fields metadata also makes getQuery return null.
			fieldsMetaData_ = null;
			initBoolExprEditor("");
		}
	}

	public void setQuery(IRPTStateQuery query) {
		// A query other than RPTTreeStateQuery fails the cast with a ClassCastException.
		initBoolExprEditor(query != null ? ((RPTTreeStateQuery)query).getFilterExpression() : null);
	}

	public IRPTStateQuery getQuery() {
		return fieldsMetaData_ != null ? new RPTTreeStateQuery(topLevelId_, exprEditorPanel_.getExpression().toString()) : null;
	}

	protected void initBoolExprEditor(String source) {
		ValueBoolExpr expr;
		
		// A source that fails to parse is replaced by an empty expression over the same fields, so
		// the editor always receives one.
		try {
			expr = new ValueBoolExpr(fieldsMetaData_, source);
		} catch (ExprException e) {
			expr = new ValueBoolExpr(fieldsMetaData_);
		}
				
		exprEditorPanel_.setExpression(expr);
	}
}

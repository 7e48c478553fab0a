/*
 * Menu provider entry whose menu can be limited by a boolean expression over the fields of the
 * first active record in a report view context.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuProviderEntry;

public class RPTMenuProviderEntry extends MenuProviderEntry {

	String condition_;
	private BoolExpr boolCondition;
	private RPTRecordFieldValueFiller recordFiller = new RPTRecordFieldValueFiller();
	
	public RPTMenuProviderEntry(String id, IMenuSpec menuTemplate) {
		super(id, menuTemplate);
	}

	public void setCondition(String condition) {
		condition_ = condition;
	}

	/**
	 * With no condition, or for a context that is not an RPTViewActionContext, the menu always
	 * applies.
	 */
	public boolean isMenuSatisfiedToContext(IActionContext anActionContext) {
		if (condition_ == null) {
			return true;
		}
		if (!(anActionContext instanceof RPTViewActionContext)) {
			return true;
		}
		RPTViewActionContext actionContext = (RPTViewActionContext)anActionContext;
		// The expression is compiled once, with the field metadata of the first context that needs
		// it, and then reused.
		if (boolCondition == null) {
			try {
				boolCondition = new BoolExpr(actionContext.getFieldsMetaData(), condition_);
			}
			catch (ExprException e) {
				GlobalSystem.getLogFacility().error().write("Cannot evaluate condition for context \"" + anActionContext + "\": " + e.getMessage());
				// After a compile error the expression stays uncompiled, so each later call
				// compiles again, logs again and returns false.
				return false;
			}
		}
		
		IRPTRecord[] records = actionContext.getActiveRecords();
		// With no active records the menu does not apply; otherwise only the first record is
		// evaluated.
		if (records == null || records.length == 0) {
			return false;
		}
		recordFiller.setRecord(records[0]);
		return boolCondition.evaluateWithErrorReporting(recordFiller);
	}
}

/*
 * Implements a false-to-true trigger from the two boolean expressions of its spec. The matching
 * condition filters incoming entities, and the firing condition supplies the value whose change
 * from false to true the base class turns into an event.
 */
package com.zalrizo.report.trigger.falsetotrue;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;

/**
 * Trigger fires when the firing <code>BoolExpr</code> of a matched entity turns from false to true.
 */
public abstract class RPTFalseToTrueExprTriggerElement extends RPTFalseToTrueTriggerElement {
	public RPTFalseToTrueExprTriggerElement( IRPTTriggerElementSpec spec ) throws RPTElementStructureException {
		super(spec);
	}

	protected boolean isEntityAccepted( IRPTTriggerEntity entity ) {
		try {
			// An entity whose matching condition cannot be evaluated is logged and rejected.
			return getTriggerSpec().getMatchingCondition().evaluate( entity );
		} catch( ExprException ex ) {
			GlobalSystem.getLogFacility().error().write( ex );
		}
		return false;
	}
	protected boolean evaluate( IRPTTriggerEntity entity ) {
		// An evaluation error counts as false without logging; processEntity then stores false, so
		// a later true result fires.
		try {
			return getTriggerSpec().getFiringCondition().evaluate( entity );
		} catch( ExprException ex ) {
			return false;
		}
	}
	protected String createDefaultFiringInfo( RPTConditionTriggerElement.EventInfoValueFiller valueFiller ) {
		// The firing info text is the firing condition rendered with values from the filler.
		return getTriggerSpec().getFiringCondition().toString( valueFiller );
	}
	private RPTFalseToTrueExprTriggerElementSpec getTriggerSpec() {
		// Assumes the spec given to the constructor is an RPTFalseToTrueExprTriggerElementSpec;
		// any other type fails here with a ClassCastException.
		return (RPTFalseToTrueExprTriggerElementSpec)spec_;
	}

}

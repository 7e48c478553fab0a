/*
 * Holds the matching and firing expressions as strings and compiles them into ValueBoolExpr
 * objects against the spec's field metadata. Compilation happens lazily on first access, expands
 * system variables first and replaces a failing expression with an empty expression after logging.
 * checkStructure compiles the raw strings only to surface syntax errors. Equality, descriptions
 * and field lists all derive from the two expression strings.
 */
package com.zalrizo.report.trigger.falsetotrue;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

import java.util.HashSet;

/**
 * <p>Spec of a false-to-true trigger driven by two <code>BoolExpr</code> conditions.</p>
 *
 * <p>The matched expression is used for filtering input trigger entities. The firing expression is used
 * for testing the trigger condition.</p>
 */
public abstract class RPTFalseToTrueExprTriggerElementSpec extends RPTFalseToTrueTriggerElementSpec {
	/**
	 * The strings are the lasting state; the compiled conditions are transient, so after
	 * deserialization they are null and rebuilt from these strings on next access.
	 */
	protected String matchingExpr_; 
	protected String firingExpr_;
	private transient ValueBoolExpr matchedCondition_;
	private transient ValueBoolExpr firingCondition_;
	
	public RPTFalseToTrueExprTriggerElementSpec( Object triggerId, String matchedExpr, String firingExpr,
																							 String triggerOutputTemplate,
																							 String matchedEntityOutputTemplate,
																							 String firingInfoOutputTemplate, 
																							 Object metaDataId,
																							 Object[] outputFieldIds, int[] acceptedSourceActions ) {
		super( triggerId, triggerOutputTemplate, matchedEntityOutputTemplate, firingInfoOutputTemplate, metaDataId, outputFieldIds,
					 acceptedSourceActions );
		matchingExpr_ = matchedExpr;
		firingExpr_   = firingExpr;
	}
	
	public String getMatchedExpression() {
		return matchingExpr_;
	}
	public String getEvaluateExpression() {
		return firingExpr_;
	}
	/**
	 * Compiles the unexpanded text and discards the results; only the exception matters, so this
	 * check does not see what system-variable expansion produces.
	 */
	public void checkStructure() throws RPTElementStructureException {
		try {
			new ValueBoolExpr( getFieldsMetaData(), matchingExpr_ );
			new ValueBoolExpr( getFieldsMetaData(), firingExpr_ );
		} catch ( ExprException ex ) {
			throw new RPTElementStructureException( ex );
		}
	}
	
	protected ValueBoolExpr createMatchingCondition() {
		try {
		  // System variables are expanded before parsing, so the compiled condition can differ
		  // from the stored text.
		  return new ValueBoolExpr( getFieldsMetaData(), SecurityUtilities.expandSystemVariables(matchingExpr_) );
		} catch( ExprException ex ) {
			GlobalSystem.getLogFacility().error().write( ex );
			// On failure the error is logged and an empty expression over the same metadata is
			// returned, so callers always get a non-null condition.
			return new ValueBoolExpr( getFieldsMetaData() );
		}
	}
	protected ValueBoolExpr createFiringCondition() {
		try {
		  return new ValueBoolExpr( getFieldsMetaData(), SecurityUtilities.expandSystemVariables(firingExpr_) );
		} catch( ExprException ex ) {
			GlobalSystem.getLogFacility().error().write( ex );
			return new ValueBoolExpr( getFieldsMetaData() );
		}
	}
	
	public ValueBoolExpr getMatchingCondition() {
		// The compiled condition is cached after the first call; changing the expression fields
		// later does not recompile it.
		if ( matchedCondition_ == null )
			matchedCondition_ = createMatchingCondition();
		return matchedCondition_;
	}
	public ValueBoolExpr getFiringCondition() {
		if ( firingCondition_ == null )
			firingCondition_ = createFiringCondition();
		return firingCondition_;
	}
	
	public boolean equals( Object obj ) {
		boolean result = super.equals( obj );
		if ( result ) {
			RPTFalseToTrueExprTriggerElementSpec spec = (RPTFalseToTrueExprTriggerElementSpec)obj;
			// Null-safe comparison of both expression strings; the cached compiled conditions take
			// no part in equality.
			if ( matchingExpr_ == null ? spec.getMatchedExpression() != null :
											           !matchingExpr_.equals( spec.getMatchedExpression() ))
				return false;
			if ( firingExpr_ == null ? spec.getEvaluateExpression() != null :
											     !firingExpr_.equals( spec.getEvaluateExpression() ))
				return false;
		}
		return result;
	}
	protected String toStringImpl() {
		StringBuffer result = new StringBuffer( super.toStringImpl() );
		result.append( "\nFiring expression: " + firingExpr_ );
		result.append( "\nMatched expression: " + matchingExpr_ );
		return result.toString();
	}
	
	public String getShortDescription() {
		// For matching "a>1" and firing "b<2" the result is "a>1; b<2". If either one is empty, no
		// separator is added, so "" and "b<2" give "b<2".
		boolean insertSeparator = firingExpr_ != null && firingExpr_.length() > 0 &&
															matchingExpr_ != null && matchingExpr_.length() > 0;
		return matchingExpr_ + (insertSeparator ? "; " : "") + firingExpr_;
	}
	
	public String[] getFieldNames() {
		// Both conditions are compiled if needed. The HashSet drops names used in both, so a field
		// appears once, but the array order is unspecified.
		HashSet set = new HashSet();
		UtilityFunctions.addAll( set, getMatchingCondition().getFieldNames() );
		UtilityFunctions.addAll( set, getFiringCondition().getFieldNames() );
		return (String[])set.toArray( new String[set.size()] );
	}
}

/*
 * Holds a regular log query: a set of connections, a query expression and a results-filter
 * expression. The query expression is parsed against a reduced field list built from the
 * separate-column field metadata. The filter expression is parsed against the protocol's full
 * field metadata. Each getter parses the stored expression's SQL text again, so callers get a
 * fresh expression bound to the current field list. equals compares connections in order, then the
 * SQL text of both expressions.
 */
package com.zalrizo.eltrader.view.engine.tools.query.regular;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;

import java.util.Arrays;

public class ELTRegularQuery implements IELTQuery {
	private final String typeName="regular";
	private ELTConnectionName[] connectionNames;
	private BoolExpr queryExpr;
	private BoolExpr filterExpr;
	private FieldsMetaData fieldsMetaData = null;

	public ELTRegularQuery() {
		initialize();
	}
	
	/**
	 * A new query starts with no connections and expressions parsed from empty text. A parse
	 * failure here is only logged, so the constructor still returns normally.
	 */
	private void initialize() {
		setConectionNames(new ELTConnectionName[0]);
		try {
			setFilterExpr(new ELTValueBoolExpr(ELTSystem.protocol().getFieldsMetaData(), ""));
			setQueryExpr(new ELTValueBoolExpr(getQueryFields(), ""));
		} catch (Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
		}		
	}
	
	/**
	 * Builds a new FieldsMetaData on every call. This means getQueryExpr parses against whatever
	 * field metadata exists at that moment.
	 */
	protected FieldsMetaData getQueryFields() {
		AbstractFieldMetaData[] fields =  ELTLogFacilityUtil.getSeparateColumnFmds();
		FieldsMetaData queryFields = new FieldsMetaData();
		for (int i = 0; i < fields.length; i++) {
			// skip fields of type typeBoolean and tags 34 and 16576
			if (
					(fields[i].getType() != Value.typeBoolean) && 
					(fields[i].getTag() != 34) &&
					(fields[i].getTag() != 16576)
				)
				queryFields.addFieldMetaData(fields[i]);
		}
		return queryFields;
	}

	public Object getType() {
		return typeName;
	}

	public ELTConnectionName[] getConectionNames() {
		return connectionNames;
	}

	public void setConectionNames(ELTConnectionName[] connectionNames) {
		this.connectionNames = connectionNames;
	}

	/**
	 * Returns a new expression parsed from the stored one's SQL text against the current query
	 * fields, so callers normally do not hold the stored instance. On a parse error it logs and
	 * returns the stored expression.
	 */
	public BoolExpr getQueryExpr() {
		BoolExpr expr = null;
		try {
			expr = new ELTValueBoolExpr(getQueryFields(), queryExpr.toSQLString());
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
			expr = queryExpr;
		}
		return expr;
	}

	public void setQueryExpr(BoolExpr queryMessageExpr) {
		this.queryExpr = queryMessageExpr;
	}

	/**
	 * Unlike getQueryExpr, this parses against the protocol's full field set rather than the
	 * reduced query fields.
	 */
	public BoolExpr getFilterExpr() {
		BoolExpr expr = null;
		try {
			expr = new ELTValueBoolExpr(ELTSystem.protocol().getFieldsMetaData(), filterExpr.toSQLString());
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return expr;
	}

	public void setFilterExpr(BoolExpr filterMessageExpr) {
		this.filterExpr = filterMessageExpr;
	}
	
	/**
	 * Arrays.equals compares the connection arrays element by element in order. Connections [A, B]
	 * and [B, A] therefore make two queries unequal even when their expressions have the same SQL
	 * text.
	 */
	public boolean equals(Object obj) {
		boolean result = obj instanceof ELTRegularQuery;
		if (result) {
			ELTRegularQuery query = (ELTRegularQuery)obj;
			result = Arrays.equals(query.getConectionNames(), getConectionNames());
			if (result) {
				result = query.getQueryExpr().toSQLString().equals(getQueryExpr().toSQLString());
				if (result) 
					result = query.getFilterExpr().toSQLString().equals(getFilterExpr().toSQLString());
			}
		}
		return result;
	}
}

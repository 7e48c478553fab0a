/*
 * Holds a filter query: the connections to watch and a boolean expression over message fields. A
 * new instance starts with no connections and an expression built from an empty string. The getter
 * hands out a new expression rebuilt from the stored one's SQL text, so changes to the returned
 * object do not reach this filter. Equality compares connections element by element and then the
 * two expressions' SQL strings.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filter;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.Arrays;

/**
 * Query that filters engine messages by connections and a boolean expression.
 */
public class ELTFilter implements IELTQuery {
	private final String 			type =  "filter";
	
	private ELTConnectionName[] 		connections;
	
	private BoolExpr filterExpr;

	private FieldsMetaData fieldsMetaData = null;
	
	
	public ELTFilter() {
		initialize();
	}	

	private void initialize() {
		setConections(new ELTConnectionName[0]);
		try {
			// If building the default expression throws, the error is only logged and filterExpr
			// is left unset.
			setFilterExpr( new ELTValueBoolExpr(ELTSystem.protocol().getFieldsMetaData(), ""));
		} catch(Exception e){
			GlobalSystem.getLogFacility().error().write(e);
		}
	}
	
	
	public Object getType() {
		return type;
	}

	/**
	 * @return Returns the selected connections.
	 */
	public ELTConnectionName[] getConections() {
		return connections;
	}
	
	/**
	 * @param connections The connections to set.
	 */
	public void setConections(ELTConnectionName[] connections) {
		this.connections = connections;
	}
	
	/**
	 * @return Returns a copy of the filter expression.
	 */
	public BoolExpr getFilterExpr() {
		ELTValueBoolExpr res = null;
		try {
			// Returns null when the stored SQL text cannot be parsed back; the parse error is
			// logged.
			res =  new ELTValueBoolExpr(ELTSystem.protocol().getFieldsMetaData(), filterExpr.toSQLString());
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return res;
	}
	/**
	 * @param filterExpr The filter expression to set.
	 */
	public void setFilterExpr(BoolExpr filterExpr) {
		this.filterExpr = filterExpr;
	}
	
	
	
	public boolean equals(Object object) {
		boolean res = object instanceof ELTFilter;
		if(res) {
			ELTFilter other = (ELTFilter)object;
			// Arrays.equals compares in order, so the same connections listed in another order
			// make the filters unequal.
			res = Arrays.equals(other.getConections(), getConections());
			
			if(res) {
				// Both sides go through getFilterExpr, so each expression is reparsed before its
				// SQL text is compared.
				res = other.getFilterExpr().toSQLString().equals(this.getFilterExpr().toSQLString());
			}
		}
		
		return res;
	}			
}

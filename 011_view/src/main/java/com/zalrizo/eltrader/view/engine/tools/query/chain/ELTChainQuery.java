/*
 * Describes a chain query as three arrays, holding connection names, fields and initial values,
 * under the fixed type "chain". Setters store the given array references without copying them.
 * Equality compares the three arrays element by element.
 */
package com.zalrizo.eltrader.view.engine.tools.query.chain;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;

import java.util.Arrays;

public class ELTChainQuery implements IELTQuery {
	
	private final String type= "chain";
	
	private ELTConnectionName[] connectionNames;
	private String[] fields;
	private String[] initialValues;
	
	public ELTChainQuery(){
		initDefaults();
	}
	
	/**
	 * Each array starts empty, so the getters never return null unless a setter is later given
	 * null.
	 */
	private void initDefaults(){
		setConectionNames(new ELTConnectionName[0]);
		setFields(new String[0]);
		setInitialValues(new String[0]);
	}

	@Override
	public Object getType() {
		return type;
	}

	
	public ELTConnectionName[] getConectionNames() {
		return connectionNames;
	}

	public void setConectionNames(ELTConnectionName[] connectionNames) {
		this.connectionNames = connectionNames;
	}

	public String[] getFields() {
		return fields;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public String[] getInitialValues() {
		return initialValues;
	}

	public void setInitialValues(String[] initialValues) {
		this.initialValues = initialValues;
	}

	/**
	 * The arrays are checked in order, and the check stops at the first mismatch. For example,
	 * equal connection names but fields [] against ["x"] give false before the initial values are
	 * compared. Two null arrays count as equal under Arrays.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		result = obj instanceof ELTChainQuery;
		if(result){
			ELTChainQuery query = (ELTChainQuery)obj;
			result = Arrays.equals(query.getConectionNames(), getConectionNames());
			if(result){
				result = Arrays.equals(query.getFields(), getFields());
				if(result){
					result = Arrays.equals(query.getInitialValues(), getInitialValues());
				}
			}
		}
		return result;
	}
}

/*
 * Exposes Configurator properties as an IValueProvider, so boolean expressions can be evaluated
 * against configuration values. The constructors pass file names and defaults straight to
 * Configurator.
 */
package com.zalrizo.util.expr.bool;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IValueProvider;

import java.util.Properties;

public class BoolExprEvaluatableProperties extends Configurator implements IValueProvider {

	/**
	 * Only String keys are looked up, with null as the default; a key of any other type gives
	 * null.
	 */
	public Object getValue(Object key) {
		if ( key instanceof String) return getPropertyStringValue( (String)key, null );
		return null;
	}

	public BoolExprEvaluatableProperties() {
		super();
	}

	public BoolExprEvaluatableProperties(Properties defaults) {
		super(defaults);
	}

	public BoolExprEvaluatableProperties(String configFileName) throws BadConfigFileException {
		super(configFileName);
	}

	public BoolExprEvaluatableProperties(String configFileName, Properties defaults) throws BadConfigFileException {
		super(configFileName, defaults);
	}


}

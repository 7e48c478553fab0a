/*
 * Element specification that is also a parameter container, with a setter that replaces its
 * parameters from another container.
 */
package com.zalrizo.report;

import com.zalrizo.util.IParametersContainer;

/**
 * An element specification with named parameters, which can be set from outside.
 */
public interface IRPTParameterizedElementSpec extends IRPTElementSpec, IParametersContainer {
	public void setParameters(IParametersContainer params);
}

package com.zalrizo.view.chart;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;
import com.zalrizo.view.chart.axis.AxisType;

/**
 * Thrown when chart properties fail a structure check. The message is one of the keys below, and
 * the value provider supplies its parameters.
 */
public class ChartPropertiesStructureException extends InfraException {

	private static final long serialVersionUID = 1L;

	protected static final String ERROR_ON_AXIS ="ErrorOnAxis";
	protected static final String MINIMAL_AXIS_SCALE_VALUE_IS_GREATER_THEN_MAXIMAL = "MinimalAxisScaleValueIsGreaterThenMaximal";
	protected static final String AXIS_SCALE_STEP_VALUE_IS_TOO_SMALL = "AxisScaleStepValueIsTooSmall";

	//Parameters of Messages
	protected static final String ERROR_MESSAGE = "error";
	protected static final String AXIS_NAME = "axis";

	/** Type of the problem axis */
	protected AxisType type_;
	
	public ChartPropertiesStructureException() { }

	public ChartPropertiesStructureException(final String message) {
		super(message);
	}

	public ChartPropertiesStructureException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ChartPropertiesStructureException(final String message, final Throwable cause, final int code) {
		super(message, cause);
	}
	
	/**
	 * Sets the problem axis, the one of which caused the exception
	 * @param type the Type of the problem axis
	 */
	public void setProblemAxis(AxisType type) {
		type_ = type;
	}
	
	/**
	 * Gets the problem axis, the one of which caused the exception
	 * @return Type of the problem axis, null if the setProblemAxis was never called
	 */
	public AxisType getProblemAxis() {
		return type_;
	}
	
	protected IValueProvider getValueProvider() {
		// Resolves message parameters by name: "error" gives the triggering exception's message
		// and "axis" gives the problem axis. Any other name yields null, and a null name throws
		// NullPointerException.
		return new IValueProvider() {
            public Object getValue(final Object parameterName){
                if(parameterName.equals(ERROR_MESSAGE))
                    return getTriggeringExceptionMessage();
                if(parameterName.equals(AXIS_NAME))
                    return getProblemAxis();
                return null;
            }
        };
	}
	
	/**
	 * Only this factory records a problem axis; the other two leave it null.
	 */
	public static ChartPropertiesStructureException createErrorOnAxis(Throwable cause, AxisType axis) {
		ChartPropertiesStructureException res = new ChartPropertiesStructureException(ERROR_ON_AXIS, cause);
		res.setProblemAxis(axis);
		return res;
	}
	
	public static ChartPropertiesStructureException createMinimalAxisScaleValueIsGreaterThenMaximal() {
		return new ChartPropertiesStructureException(MINIMAL_AXIS_SCALE_VALUE_IS_GREATER_THEN_MAXIMAL);
	}
	
	public static ChartPropertiesStructureException createAxisScaleStepValueIsTooSmall() {
		return new ChartPropertiesStructureException(AXIS_SCALE_STEP_VALUE_IS_TOO_SMALL);
	}
}

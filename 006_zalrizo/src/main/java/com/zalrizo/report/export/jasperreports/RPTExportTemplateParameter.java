package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;

import net.sf.jasperreports.engine.JRParameter;

/**
 * Class <code>RPTExportTemplateParameter</code> implements a parameter of Jasper Reports template.
 * 
 */
public class RPTExportTemplateParameter implements IRPTExportTemplateParameter {

	JRParameter parameter_;

	public static final String PROPERTY_HIDDEN = "hidden";
	public static final String PROPERTY_UNIQUE = "unique";

	/**
	 * Constructs the new instance of <code>RPTExportTemplateParameter</code> class.
	 * Parameter must be specified by an instance of Jasper Report <code>JRParameter</code> class.
	 * 
	 * @param parameter
	 *            - report engine's parameter
	 */
	public RPTExportTemplateParameter(JRParameter parameter) {
		this.parameter_ = parameter;
	}

	/**
	 * Returns a default value defined in template for this parameter.
	 * @return the default value, null if there is no default value
	 */
	public Value getDefaultValue() {
		// The result wraps the text of the default expression, not its evaluated result. For
		// example, an expression "new Integer(5)" gives that text rather than 5.
		if (!isDefaultValue()) {
			return null;
		}
		Value defValue = new Value();
		defValue.setValue(parameter_.getDefaultValueExpression().getText());
		return defValue;
	}

	/**
	 * Returns the class of parameter's values.
	 * @return the class of parameter's values
	 */
	public Class getParameterClass() {
		return parameter_.getValueClass();
	}

	/**
	 * Returns the name of parameter.
	 * @return the name of parameter
	 */
	public String getParameterName() {
		return parameter_.getName();
	}

	/**
	 * Returns the flag: does parameter have default value.
	 * @return has parameter default value or not
	 */
	public boolean isDefaultValue() {
		// A parameter counts as having a default whenever the template declares a default
		// expression.
		return parameter_.getDefaultValueExpression() != null;
	}

	/**
	 * Dumps parameter into string.
	 * @return parameter string representation
	 */
	/**
	 * Meta data named after the parameter, of the value type its class maps to.
	 */
	public IFieldMetaData getFieldMetaData() {
		Class valueClass = getParameterClass();
		int type = Value.typeAlphaNumeric;
		if (valueClass != null) {
			if (Integer.class.isAssignableFrom(valueClass) || Short.class.isAssignableFrom(valueClass))
				type = Value.typeInteger;
			else if (Long.class.isAssignableFrom(valueClass))
				type = Value.typeLong;
			else if (Number.class.isAssignableFrom(valueClass))
				type = Value.typeDouble;
			else if (Boolean.class.isAssignableFrom(valueClass))
				type = Value.typeBoolean;
			else if (java.util.Date.class.isAssignableFrom(valueClass))
				type = Value.typeTime;
		}
		return new BaseFieldMetaData(getParameterName(), type);
	}

	/**
	 * Set by the template's parameter property "hidden".
	 */
	public boolean isHidden() {
		return isPropertySet(PROPERTY_HIDDEN);
	}

	/**
	 * Set by the template's parameter property "unique".
	 */
	public boolean shouldBeUnique() {
		return isPropertySet(PROPERTY_UNIQUE);
	}

	private boolean isPropertySet(String property) {
		return parameter_.hasProperties() && "true".equalsIgnoreCase(parameter_.getPropertiesMap().getProperty(property));
	}

	@Override
	public String toString() {
		return getParameterName() + (isDefaultValue() ? " defaultValue = " + getDefaultValue() : "" );
	}

	/**
	 * Two parameters are equal when their Jasper parameters have the same name; two with null
	 * parameters are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RPTExportTemplateParameter other = (RPTExportTemplateParameter) obj;
		if (parameter_ == null) {
			if (other.parameter_ != null)
				return false;
		} else if (!parameter_.getName().equals(other.parameter_.getName()))
			return false;
		return true;
	}

}

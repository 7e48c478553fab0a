/*
 * Describes the boolean designer property "Case Sensitive Search", which defaults to false; the
 * base class supplies the rest of the contract.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.value.Value;

public class TypeAheadCaseSensitivePropertyMetaData extends AbstractBooleanPropertyMetaData {

	public static final String NAME = "Case Sensitive Search";

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getName()
	 */
	@Override
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc) @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue() {
		// The default is Boolean.FALSE wrapped through Value.valueOf rather than a bare Boolean.
		return Value.valueOf(Boolean.FALSE);
	}
}// END: class TypeAheadCaseSensitivePropertyMetaData

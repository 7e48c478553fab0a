/*
 * Applies the same "IsRestricted" property to the palette's VTextComponent, where the restriction
 * goes to its inner text area rather than to the wrapper.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.palette.components.VTextComponent;

public class IsRestrictedTextAreaPropertyImplementor implements IComponentSpecificPropertyImplementor<VTextComponent, Value> {
	public String getPropertyName() {
		return "IsRestricted";
	}

	public Class<VTextComponent> getSupportedComponentClass() {
		return VTextComponent.class;
	}

	public void applyProperty(VTextComponent textArea, Value value) {
  	// Only true acts; false leaves the text area as it is.
  	if ( value.booleanValue() )
  		VUtilityFunctions.restrictTextComponentCharacters(textArea.getTextArea(), 0);
	}
}

/*
 * Holds the palette components available to the designer, keyed by the name each component reports
 * from getName. A single registry is created on the first getInstance call, and its constructor
 * registers the built-in components. Callers can look a component up by name, add more through
 * registerComponent, or fetch all names or all instances as arrays. isLabelBasedComponent is a
 * static name check that does not use the registry's contents.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.designer.palette.components.VButtonPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VCheckBoxComponent;
import com.zalrizo.view.util.designer.palette.components.VComboBoxComponent;
import com.zalrizo.view.util.designer.palette.components.VCustomPanelComponent;
import com.zalrizo.view.util.designer.palette.components.VDateTimeComponent;
import com.zalrizo.view.util.designer.palette.components.VDoubleSpinnerComponent;
import com.zalrizo.view.util.designer.palette.components.VFieldValueRendererComponent;
import com.zalrizo.view.util.designer.palette.components.VInfoLabelPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VLabelComponent;
import com.zalrizo.view.util.designer.palette.components.VLockButtonPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VMultiSelectionListComponent;
import com.zalrizo.view.util.designer.palette.components.VMultipleValueComboPanelComponent;
import com.zalrizo.view.util.designer.palette.components.VMultipleValueStringComponent;
import com.zalrizo.view.util.designer.palette.components.VNumEditComboBoxComponent;
import com.zalrizo.view.util.designer.palette.components.VNumEditFieldComponent;
import com.zalrizo.view.util.designer.palette.components.VOptionalComboBoxComponent;
import com.zalrizo.view.util.designer.palette.components.VOptionalContainerPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VRadioButtonComponent;
import com.zalrizo.view.util.designer.palette.components.VSeparatorComponent;
import com.zalrizo.view.util.designer.palette.components.VSimpleContainerPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VSingleSelectionListComponent;
import com.zalrizo.view.util.designer.palette.components.VSliderComponent;
import com.zalrizo.view.util.designer.palette.components.VSpinnerComponent;
import com.zalrizo.view.util.designer.palette.components.VTablePaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VTextAreaComponent;
import com.zalrizo.view.util.designer.palette.components.VTextFieldComponent;
import com.zalrizo.view.util.designer.palette.components.VToggleButtonPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VTreeComboBoxComponent;

public class PaletteComponentRegistry {

	/**
	 * Keys are the values of getName() read when the component is registered, so getComponent must
	 * be called with that exact name.
	 */
	private OrderedMap<String, IVPaletteComponent> components = new OrderedMap<String, IVPaletteComponent>();

	private static PaletteComponentRegistry instance;

	/**
	 * These names are matched against component names by isLabelBasedComponent; they must stay
	 * equal to the getName values of the label, check box and radio button components.
	 */
	private static final String[] labelBasedComponentNames = {"Label", "Check Box", "Radio Button"};

	/**
	 * The instance is built lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static PaletteComponentRegistry getInstance() {
		if(instance == null) {
			instance = new PaletteComponentRegistry();
		}
		return instance;
	}

	public static boolean isLabelBasedComponent(String componentName) {
		// A null name short-circuits to false before the array lookup; otherwise any non-negative
		// index from the lookup means the name is in labelBasedComponentNames.
		return (componentName != null) && (UtilityFunctions.indexOfInArray(componentName, labelBasedComponentNames) >= 0);
	}

	/**
	 * Private, so getInstance is the only way to obtain a registry, and each built-in component is
	 * registered exactly once when that instance is created.
	 */
	private PaletteComponentRegistry() {
		registerComponent(new VLabelComponent());
		registerComponent(new VCheckBoxComponent());
		registerComponent(new VRadioButtonComponent());
		registerComponent(new VSliderComponent());
		registerComponent(new VTextAreaComponent());
		registerComponent(new VSimpleContainerPaletteComponent());
		registerComponent(new VOptionalContainerPaletteComponent());
		registerComponent(new VMultiSplitContainerPaletteComponent());
		registerComponent(new VSpinnerComponent());
		registerComponent(new VDateTimeComponent());
		registerComponent(new VComboBoxComponent());
		registerComponent(new VOptionalComboBoxComponent());
		registerComponent(new VNumEditComboBoxComponent());
		registerComponent(new VTextFieldComponent());
		registerComponent(new VNumEditFieldComponent());
		registerComponent(new VMultipleValueStringComponent());
		registerComponent(new VMultipleValueComboPanelComponent());
		registerComponent(new VTablePaletteComponent());
		registerComponent(new VButtonPaletteComponent());
		registerComponent(new VCustomPanelComponent());
		registerComponent(new VSeparatorComponent());
		registerComponent(new VInfoLabelPaletteComponent());
		registerComponent(new VToggleButtonPaletteComponent());
		registerComponent(new VLockButtonPaletteComponent());
		registerComponent(new VDoubleSpinnerComponent());
		registerComponent(new VSingleSelectionListComponent());
		registerComponent(new VMultiSelectionListComponent());
		registerComponent(new VTreeComboBoxComponent());
		registerComponent(new VSimpleLayoutPanelComponent());
		registerComponent(new VFieldValueRendererComponent());
	}
	
	public void registerComponent(IVPaletteComponent component) {
		// The name is read once here; if a component's getName later returns something else,
		// lookups still use the name it had when registered.
		components.put(component.getName(), component);
	}

	public IVPaletteComponent getComponent(String name) {
		return components.get(name);
	}

	public String[] getAllComponentNames() {
		// The destination array is sized to the current entry count before it is filled, e.g. with
		// 30 entries, keyArray receives a 30-slot array.
		return components.keyArray(new String[components.size()]);
	}

	public IVPaletteComponent[] getAllComponents() {
		// Built the same way as getAllComponentNames, with an array sized to the current entry
		// count.
		return components.valueArray(new IVPaletteComponent[components.size()]);
	}
}

/*
 * Keeps a two-level table of property implementors, keyed first by property name and then by the
 * component class each implementor supports, and uses it to push property values into components,
 * pull them back out, and map bound properties to component-specific ones. The private constructor
 * fills the table once through registerPropImplementor the first time getInstance runs.
 * applyProperty, extractProperty and getBoundToComponentSpecificPropertyMap then each go through
 * findImplementor, which picks an entry whose class is the component's own class or a supertype or
 * interface of it. An entry with the same property name and supported class as an earlier one
 * replaces it, because the inner map is keyed by class.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.view.util.designer.propimpl.ActivatedIconPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.BackgroundColorImplementor;
import com.zalrizo.view.util.designer.propimpl.BootstrapScriptPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.BorderColorImplementor;
import com.zalrizo.view.util.designer.propimpl.BorderTitleImplementor;
import com.zalrizo.view.util.designer.propimpl.ButtonHAlignmentImplementor;
import com.zalrizo.view.util.designer.propimpl.ButtonTextImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxDecimalPrecisionImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxDictionaryImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsAutoCompletionEnabledPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsAutoFilterableImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsEditableImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsNumericImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsOptionalImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsSortedImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxLookupMethodImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxNumberFormatPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxTypeAheadCaseSensitivePropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.CustomPanelImplClassImplementor;
import com.zalrizo.view.util.designer.propimpl.CustomPanelTextImplementor;
import com.zalrizo.view.util.designer.propimpl.CustomTableCellRendererPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.DateTimeIsOptionalImplementor;
import com.zalrizo.view.util.designer.propimpl.DateTimeStyleImplementor;
import com.zalrizo.view.util.designer.propimpl.DateTimeTimeZoneImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerAllowNegativeImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerAllowZeroForNonNegativesImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerDecimalPrecisionImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerInnerIncrementImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerIsEditableImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerMaxValueImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerMinValueImplementor;
import com.zalrizo.view.util.designer.propimpl.DoubleSpinnerOuterIncrementImplementor;
import com.zalrizo.view.util.designer.propimpl.EnableSortingPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.FieldLayoutSourcePropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.FieldsMetaDataPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.FontNameImplementor;
import com.zalrizo.view.util.designer.propimpl.FontSizeImplementor;
import com.zalrizo.view.util.designer.propimpl.FontStyleImplementor;
import com.zalrizo.view.util.designer.propimpl.ForegroundColorImplementor;
import com.zalrizo.view.util.designer.propimpl.FormatImplementor;
import com.zalrizo.view.util.designer.propimpl.GeneralBorderImplementor;
import com.zalrizo.view.util.designer.propimpl.IsEditablePropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.IsEnabledPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.IsFocusablePropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.IsOptionalTreeComboBoxPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.IsRestrictedPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.IsRestrictedTextAreaPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.IsSelectedPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.IsVisiblePropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.LabelIconPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.ListDictionaryPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.MultiSelectionComboPanelDictionaryImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditAllowNegativeImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditAllowZeroForNonNegativesImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditDecimalPrecisionImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditIsFractionalImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditMaxValueImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditMinValueImplementor;
import com.zalrizo.view.util.designer.propimpl.NumEditNumberFormatImplementor;
import com.zalrizo.view.util.designer.propimpl.OptionalPanelControlVisibleImplementor;
import com.zalrizo.view.util.designer.propimpl.OptionalPanelIsExpandedImplementor;
import com.zalrizo.view.util.designer.propimpl.OptionalPanelTextImplementor;
import com.zalrizo.view.util.designer.propimpl.RegularIconPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.SelectionModePropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.SeparatorOrientationImplementer;
import com.zalrizo.view.util.designer.propimpl.SliderDictionaryImplementor;
import com.zalrizo.view.util.designer.propimpl.SliderMaxValueImplementor;
import com.zalrizo.view.util.designer.propimpl.SliderMinValueImplementor;
import com.zalrizo.view.util.designer.propimpl.SliderStepImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerAllowNegativeImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerAllowZeroForNonNegativesImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerDecimalPrecisionImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerIsEditableImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerIsEmptyInputAllowedImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerIsFractionalImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerMaxValueImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerMinValueImplementor;
import com.zalrizo.view.util.designer.propimpl.SpinnerStepImplementor;
import com.zalrizo.view.util.designer.propimpl.TableEditorHandlerRulesResourcePropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.TableFieldMetaDataPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.TableFilterExpressionPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.TableHiddenColumnsPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.TableIsEditableImplementer;
import com.zalrizo.view.util.designer.propimpl.TableNameMappingPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.TableRendererSettingsPropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.TableRendererSettingsResourcePropertyImplementer;
import com.zalrizo.view.util.designer.propimpl.TextPaneHAlignmentImplementor;
import com.zalrizo.view.util.designer.propimpl.TextPaneTextImplementor;
import com.zalrizo.view.util.designer.propimpl.ToolTipTextImplementor;
import com.zalrizo.view.util.designer.propimpl.TreeComboBoxTreeModelImplementor;
import com.zalrizo.view.util.designer.propimpl.feedback.IPropertyFeedbackImplementer;
import com.zalrizo.view.util.designer.propimpl.feedback.TableSelectedRowsImplementer;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>PropertyImplementorRegistry</code> holds set of 'property <-> component' binding implementors.
 */
public class PropertyImplementorRegistry {

	/**
	 * Singleton instance.
	 */
	private static PropertyImplementorRegistry instance;

	/**
	 * collection of sets of registered implementors, key 
	 * by corresponding property name.
	 */
	private Map<String, Map<Class<?>, IComponentSpecificPropertyImplementor<?, ?>>> implementorsByProperty = new HashMap<>();

	/**
	 * @return singleton instance.
	 */
	public static PropertyImplementorRegistry getInstance() {
		// The first call builds the registry, which runs the constructor's whole registration
		// list; every later call returns that same object, so implementors added afterwards
		// through registerPropImplementor are seen by all callers.
		if (instance == null) {
			instance = new PropertyImplementorRegistry();
		}
		return instance;
	}

	/**
	 * Singleton private.
	 * Adds property implementors into registry.
	 */
	private PropertyImplementorRegistry() {
		// Each call files the implementor under its own property name and supported component
		// class. Listing order only matters when two implementors give the same name and class:
		// the later one wins. It does not set the order in which findImplementor tries candidates,
		// because the inner maps are hash maps.
		registerPropImplementor(new ButtonTextImplementor());
		registerPropImplementor(new ButtonHAlignmentImplementor());
		registerPropImplementor(new FontNameImplementor());
		registerPropImplementor(new FontSizeImplementor());
		registerPropImplementor(new FontStyleImplementor());
		registerPropImplementor(new OptionalPanelTextImplementor());
		registerPropImplementor(new OptionalPanelIsExpandedImplementor());
		registerPropImplementor(new OptionalPanelControlVisibleImplementor());
		registerPropImplementor(new ToolTipTextImplementor());
		registerPropImplementor(new GeneralBorderImplementor());
		registerPropImplementor(new SpinnerMinValueImplementor());
		registerPropImplementor(new SpinnerMaxValueImplementor());
		registerPropImplementor(new SpinnerStepImplementor());
		registerPropImplementor(new SpinnerIsEmptyInputAllowedImplementor());
		registerPropImplementor(new SpinnerIsFractionalImplementor());
		registerPropImplementor(new SpinnerAllowNegativeImplementor());
		registerPropImplementor(new SpinnerAllowZeroForNonNegativesImplementor());
		registerPropImplementor(new SpinnerDecimalPrecisionImplementor());
		registerPropImplementor(new SpinnerIsEditableImplementor());
		registerPropImplementor(new SliderMinValueImplementor());
		registerPropImplementor(new SliderMaxValueImplementor());
		registerPropImplementor(new SliderStepImplementor());
		registerPropImplementor(new SliderDictionaryImplementor());
		registerPropImplementor(new ForegroundColorImplementor());
		registerPropImplementor(new BackgroundColorImplementor());
		registerPropImplementor(new NumEditMaxValueImplementor());
		registerPropImplementor(new NumEditMinValueImplementor());
		registerPropImplementor(new NumEditIsFractionalImplementor());
		registerPropImplementor(new NumEditAllowNegativeImplementor());
		registerPropImplementor(new NumEditAllowZeroForNonNegativesImplementor());
		registerPropImplementor(new NumEditDecimalPrecisionImplementor());
		registerPropImplementor(new BorderColorImplementor());
		registerPropImplementor(new BorderTitleImplementor());
		registerPropImplementor(new ComboBoxIsAutoFilterableImplementor());
		registerPropImplementor(new ComboBoxIsEditableImplementor());
		registerPropImplementor(new ComboBoxIsOptionalImplementor());
		registerPropImplementor(new ComboBoxIsSortedImplementor());
		registerPropImplementor(new ComboBoxIsNumericImplementor());
		registerPropImplementor(new ComboBoxDictionaryImplementor());
		registerPropImplementor(new ComboBoxDecimalPrecisionImplementor());
		registerPropImplementor(new ComboBoxLookupMethodImplementor());
		registerPropImplementor(new DateTimeStyleImplementor());
		registerPropImplementor(new DateTimeIsOptionalImplementor());
		registerPropImplementor(new DateTimeTimeZoneImplementor());
		registerPropImplementor(new LabelIconPropertyImplementor());
		registerPropImplementor(new TextPaneTextImplementor());
		registerPropImplementor(new TextPaneHAlignmentImplementor());
		registerPropImplementor(new IsRestrictedPropertyImplementor());
		registerPropImplementor(new IsRestrictedTextAreaPropertyImplementor());
		registerPropImplementor(new TableFieldMetaDataPropertyImplementer());
		registerPropImplementor(new TableNameMappingPropertyImplementer());
		registerPropImplementor(new TableEditorHandlerRulesResourcePropertyImplementer());
		registerPropImplementor(new TableIsEditableImplementer());
		registerPropImplementor(new IsVisiblePropertyImplementor());
		registerPropImplementor(new IsEditablePropertyImplementor());
		registerPropImplementor(new SelectionModePropertyImplementor());
		registerPropImplementor(new TableFilterExpressionPropertyImplementer());
		registerPropImplementor(new TableRendererSettingsResourcePropertyImplementer());
		registerPropImplementor(new TableRendererSettingsPropertyImplementer());
		// This implementor comes from the feedback package, where the IPropertyFeedbackImplementer
		// type that extractProperty casts to also lives.
		registerPropImplementor(new TableSelectedRowsImplementer());
		registerPropImplementor(new TableHiddenColumnsPropertyImplementor());
		registerPropImplementor(new CustomPanelImplClassImplementor());
		registerPropImplementor(new CustomPanelTextImplementor());
		registerPropImplementor(new IsEnabledPropertyImplementor());
		registerPropImplementor(new FormatImplementor());
		registerPropImplementor(new EnableSortingPropertyImplementor());
		registerPropImplementor(new FieldsMetaDataPropertyImplementer());
		registerPropImplementor(new SeparatorOrientationImplementer());
		registerPropImplementor(new BootstrapScriptPropertyImplementor());
		registerPropImplementor(new CustomTableCellRendererPropertyImplementor());
		registerPropImplementor(new RegularIconPropertyImplementer());
		registerPropImplementor(new ActivatedIconPropertyImplementer());
		registerPropImplementor(new IsEnabledPropertyImplementor());
		registerPropImplementor(new IsSelectedPropertyImplementer());
		registerPropImplementor(new IsFocusablePropertyImplementer());
		registerPropImplementor(new DoubleSpinnerAllowNegativeImplementor());
		registerPropImplementor(new DoubleSpinnerAllowZeroForNonNegativesImplementor());
		registerPropImplementor(new DoubleSpinnerMaxValueImplementor());
		registerPropImplementor(new DoubleSpinnerMinValueImplementor());
		registerPropImplementor(new DoubleSpinnerInnerIncrementImplementor());
		registerPropImplementor(new DoubleSpinnerOuterIncrementImplementor());
		registerPropImplementor(new DoubleSpinnerDecimalPrecisionImplementor());
		registerPropImplementor(new DoubleSpinnerIsEditableImplementor());
		registerPropImplementor(new ListDictionaryPropertyImplementor());
		registerPropImplementor(new TreeComboBoxTreeModelImplementor());
		registerPropImplementor(new NumEditNumberFormatImplementor());
		registerPropImplementor(new ComboBoxNumberFormatPropertyImplementor());
		registerPropImplementor(new FieldLayoutSourcePropertyImplementor());
		registerPropImplementor(new ComboBoxTypeAheadCaseSensitivePropertyImplementor());
		registerPropImplementor(new ComboBoxIsAutoCompletionEnabledPropertyImplementor());
		registerPropImplementor(new IsOptionalTreeComboBoxPropertyImplementor());
		registerPropImplementor(new MultiSelectionComboPanelDictionaryImplementor());
	}

	/**
	 * Registers implementor instance in this registry.
	 * @param implementor implementor to register.
	 */
	public void registerPropImplementor(IComponentSpecificPropertyImplementor<?, ?> implementor) {
		// The outer key is getPropertyName and the inner key is getSupportedComponentClass. For
		// example, two implementors that share a property name but support different component
		// classes sit side by side in one inner map. A second one with the same name and the same
		// class replaces the first through Map.put.
		getOrCreateImplementors(implementor.getPropertyName()).put(implementor.getSupportedComponentClass(), implementor);
	}

	/**
	 * Applies property for given <code>component</code> if appropriate implementor registered.
	 * @param name property name
	 * @param component component to apply property to
	 * @param property property object
	 */
	public void applyProperty(String name, Component component, Object property) {
		// The lookup uses the component's runtime class, so the component must not be null. When
		// no implementor matches the name and class, the method returns without doing anything and
		// gives the caller no signal.
		IComponentSpecificPropertyImplementor<?, ?> implementor = findImplementor(name, component.getClass());
		if (implementor != null) {
			// The wildcard implementor is widened to Component and Object so the call can compile.
			// The caller must pass a property of the type that implementor expects. Through
			// generic erasure, a mismatch shows up as a ClassCastException raised inside the
			// implementor's applyProperty rather than at this cast.
			@SuppressWarnings("unchecked")//we guarantee that property of known type is passed to applyProperty method
			IComponentSpecificPropertyImplementor<Component, Object> objLevelImplementor = (IComponentSpecificPropertyImplementor<Component, Object>) implementor;
			// The component passed on is the same object used for the lookup. The implementor
			// found is compatible with the component's class, so the component type it expects is
			// met.
			objLevelImplementor.applyProperty(component, property);
		}
	}

	/**
	 * Extracts property from given component, if appropriate implementor registered.
	 * @param name property name
	 * @param component component to apply property to
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object extractProperty(String name, Component component) {
		// The lookup works the same way as in applyProperty: the same property name and
		// runtime-class matching, and the same need for a non-null component.
		IComponentSpecificPropertyImplementor<?, ?> implementor = findImplementor(name, component.getClass());
		if (implementor != null) {
			// Only implementors that also implement IPropertyFeedbackImplementer can be read back.
			// If the matched implementor does not, this cast throws ClassCastException, so callers
			// should only ask for properties whose implementors support feedback.
			return ((IPropertyFeedbackImplementer) implementor).extractProperty(component);
		}
		// A null result can mean either that no implementor matched or that the implementor itself
		// returned null. Callers cannot tell these two cases apart from the return value.
		return null;
	}

	/**
	 * Analyzes given set of property names in context of given component.
	 * For those of them, which have corresponding implementors, scans implementor for annotation describing feedback. 
	 * Those annotetions that are found, define mapping between bound properties and corresponding component 
	 * properties.
	 * 
	 * @param properties properties to analyze
	 * @param component component to take in account
	 * 
	 */
	public Map<String, String> getBoundToComponentSpecificPropertyMap(Collection<String> properties, Component component) {
		// The result maps a bound property name to a component-specific property name. It starts
		// empty, so an empty properties collection, or one with no matching implementors, gives an
		// empty map rather than null.
		Map<String, String> result = new HashMap<>();
		for (String propertyName : properties) {
			// Each name is resolved against the component's runtime class on its own. A name with
			// no implementor for this component adds nothing and does not stop the loop.
			IComponentSpecificPropertyImplementor<?, ?> implementor = findImplementor(propertyName, component.getClass());
			if (implementor != null) {
				// The bindings come from the FeedbackSupport annotation on the implementor's
				// class, not from any method call. An implementor without that annotation adds no
				// entries even though it matched.
				IComponentSpecificPropertyImplementor.FeedbackSupport fbSupport = implementor.getClass().getAnnotation(IComponentSpecificPropertyImplementor.FeedbackSupport.class);
				if (fbSupport != null) {
					// One annotation can list several PropertyFeedback bindings, so a single
					// property name may add more than one entry to the result.
					for (IComponentSpecificPropertyImplementor.PropertyFeedback pf : fbSupport.bindings()) {
						// Entries are keyed by boundProperty, so a later binding with the same
						// bound name overwrites an earlier one. For example, if properties "a" and
						// "b" both map bound property "x", first to "p" and then to "q", the
						// result holds x→q when "b" is visited last. The visit order is the
						// iteration order of the collection passed in.
						result.put(pf.boundProperty(), pf.componentSpecificProperty());
					}
				}
			}
		}
		// The returned map is a fresh HashMap built on each call, so callers may change it without
		// affecting the registry.
		return result;
	}

	/**
	 * Looks for map of implementors for given property name. Creates the map if necessary, using given property name as key. 
	 * @param propertyName property name.
	 * @return map of implementors.
	 */
	private Map<Class<?>, IComponentSpecificPropertyImplementor<?, ?>> getOrCreateImplementors(String propertyName) {
		// The outer map is keyed by the exact property-name string. Names that differ in case or
		// spacing get separate inner maps.
		Map<Class<?>, IComponentSpecificPropertyImplementor<?, ?>> result = implementorsByProperty.get(propertyName);
		if (result == null) { 
			// The new inner map is stored before it is returned, so a later registration under the
			// same name adds to this same map instead of starting another one.
			result = new HashMap<>();
			implementorsByProperty.put(propertyName, result);
		}
		// The caller receives the live inner map stored in the registry, which is how
		// registerPropImplementor's put lands in the table.
		return result;
	}

	/**
	 * Looks for implementor for given property name and given component type.
	 * @param propertyName property name.
	 * @param componentCls component class.
	 * @return implementor
	 */
	private IComponentSpecificPropertyImplementor<?, ?> findImplementor(String propertyName, Class<?> componentCls) {
		// An unknown property name gives null here, and the method then falls through to return
		// null.
		Map<Class<?>, IComponentSpecificPropertyImplementor<?, ?>> implementors = implementorsByProperty.get(propertyName);
		if (implementors != null) {
			// Candidates are tried in hash-map key order, not from most to least specific. If a
			// component matches more than one registered class, for example a base class and its
			// subclass both registered under the same name, the one returned depends on that
			// iteration order.
			for (Class<?> cls : implementors.keySet()) {
				// isAssignableFrom is true when the registered class is the component's class, any
				// superclass of it, or an interface it implements. So an implementor registered
				// for a general type also serves every subtype.
				if (cls.isAssignableFrom(componentCls)) {
					// The implementor is fetched again by the matched key. The inner map is keyed
					// by class, so this returns exactly the entry for the class that just matched.
					return implementors.get(cls);
				}
			}
		}
		// Null is returned when the name is not registered or when no registered class is
		// assignable from the component's class. All three public callers treat null as "no
		// implementor".
		return null;
	}
}

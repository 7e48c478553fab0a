package com.zalrizo.view.chart.format;

import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;

import java.awt.Component;

/**
 * The interface that allow user to provide custom editor for
 * chart point format rule spec. 
 */
public interface IChartFormatRuleSpecEditor {

	/**
	 * The identifier must coincide with the identifier of rule creator that creates 
	 * format rules in accordance with RuleSpec being edited.
	 * @return the identifier of corresponding rule spec. Must not return <code>null</code>
	 */
	public Object getIdentifier();
	
	/**
	 * Retrieves editor component for edition of the rule spec depending on metaData.
	 * Editor component must not have its own "Ok" or "Cancel" buttons. Outer context should allow
	 * to control changes made through this editor.
	 * @param metaData chart point metadata for bahvior configuration
	 * @param initialFormatPattern initial format pattern to edit
	 * @return the editor component. Must not return <code>null</code>
	 */
	public Component getEditorComponent(IChartPointMetaData metaData, IChartFormatRuleSpec initialFormatPattern);

	/**
	 * Retrieves editor component for edition of the rule pattern depending on metaData.
	 * Editor component must not have its own "Ok" or "Cancel" buttons. Outer context should allow
	 * to control changes made through this editor.
	 * @param metaData chart point metadata for bahvior configuration
	 * @param formatPatternIdentifier - identifier of initial format pattern to edit
	 * @return the editor component. Must not return <code>null</code>
	 */
	public Component getEditorComponent(IChartPointMetaData metaData, Object formatPatternIdentifier);

	/**
	 * Retrieves format rule specification that is being edited. Rule specification should reflect user 
	 * changes to the edited format rule specification. The method should return self-consistent spec i.e. 
	 * if the retrieved spec is passed back to <code>getEditorComponent</code>, the whole user interface should 
	 * reflect the same rule spec as before.
	 * @return format rule specification
	 */
	public IChartFormatRuleSpec getFormatRuleSpec();
}

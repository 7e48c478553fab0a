package com.zalrizo.view.chart.format.rules.equalto;

import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecEditor;

import java.awt.Color;
import java.awt.Component;

/**
 * Adapts the editor panel to the spec editor contract. The panel is the component returned by
 * createEditorComponent.
 */
public class EqualToChartFormatRuleSpecEditor extends AbstractChartFormatRuleSpecEditor {
	@Override
	public void setFormatRuleSpec(IChartFormatRuleSpec spec) {
		// A null spec is accepted and clears the panel. Any spec that is not an EqualTo spec is
		// rejected.
		if (spec != null && !(spec instanceof EqualToChartFormatRuleSpec))
			throw new IllegalArgumentException("Spec is not an instance of "
					+ EqualToChartFormatRuleSpec.class);
		if (spec != null) {
			getEqualToEditorPanel().setFormatRuleSpec((EqualToChartFormatRuleSpec) spec);
		} else {
			getEqualToEditorPanel().clearData();
		}
	}

  /**
   * Sets field identifiers which may be chosen by used for generation
   * of colors for points.
   * @param fieldIdentifiers Field identifiers to be set which may be chosen 
   * by used for generation of colors for points.
   */
	public void setFieldIdentifiers(Object[] fieldIdentifiers) {
		getEqualToEditorPanel().setFieldIdentifiers(fieldIdentifiers);
	}

  /**
   * @see AbstractChartFormatRuleSpecEditor#createEditorComponent()
   */
  @Override
  protected Component createEditorComponent() {
		return new VEqualToChartFormatRuleSpecEditorPanel();
	}

	@Override
	public Object getIdentifier() {
		return "Equal To";
	}

	@Override
	public IChartFormatRuleSpec getFormatRuleSpec() {
		return getEqualToEditorPanel().getFormatRuleSpec();
	}
  
  /**
   * Returns <code>editorComponent_</code> cast to
   * {@link VEqualToChartFormatRuleSpecEditorPanel} class.
   * @return <code>editorComponent_</code> cast to
   * {@link VEqualToChartFormatRuleSpecEditorPanel} class.
   */
  protected VEqualToChartFormatRuleSpecEditorPanel getEqualToEditorPanel() {
    // This cast holds only while createEditorComponent returns this panel type.
    return ((VEqualToChartFormatRuleSpecEditorPanel) editorComponent_);
  } 

	@Override
	protected void initialize(IChartPointMetaData metaData) {
		getEqualToEditorPanel().setChartPointMetaData(metaData);
	}

	@Override
	protected IChartFormatRuleSpec createDefaultChartFormatRuleSpec(Object fieldIdentifier) {
		// The empty arrays and black default make isNewSpec return true for this spec.
		return new EqualToChartFormatRuleSpec(fieldIdentifier, new Object[] {},
				new Color[] {}, Color.black);
	}
}

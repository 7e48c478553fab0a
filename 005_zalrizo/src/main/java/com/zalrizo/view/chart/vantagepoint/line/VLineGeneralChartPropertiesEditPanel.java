/*
 * Adapts the general properties panel for line charts. It builds a point-label panel with both
 * flags on, and on every control update it makes draw-points and connect-points both selected and
 * enabled.
 */
package com.zalrizo.view.chart.vantagepoint.line;

import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VPointLabelsPropertiesEditPanel;

class VLineGeneralChartPropertiesEditPanel
	extends VAbstractGeneralChartPropertiesEditPanel {

	private static final long serialVersionUID = 1L;

	public VLineGeneralChartPropertiesEditPanel() {
		super(false);
	}

	/**
	 * @see com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel
	 * 							#createPointLabelPropertiesPanel()
	 */
	protected VPointLabelsPropertiesEditPanel
						createPointLabelPropertiesPanel() {
		return new VPointLabelsPropertiesEditPanel(true, true);
	}

	/**
	 * @see VAbstractGeneralChartPropertiesEditPanel#updateControls()
	 */
	protected void updateControls() {
		// Selection is forced on each run, so after an update a line chart always draws and
		// connects its points; the plot panel only enables these boxes.
		drawPointsCheckBox_.setSelected(true);
		drawPointsCheckBox_.setEnabled(true);
		
		connectPoints_.setSelected(true);
		connectPoints_.setEnabled(true);
	}
}

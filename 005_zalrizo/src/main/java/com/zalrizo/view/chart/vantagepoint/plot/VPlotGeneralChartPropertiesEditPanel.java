/*
 * General properties panel for plot charts. Its point-label panel is built with both flags off.
 */
package com.zalrizo.view.chart.vantagepoint.plot;

import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VPointLabelsPropertiesEditPanel;

class VPlotGeneralChartPropertiesEditPanel
		extends
			VAbstractGeneralChartPropertiesEditPanel {

	private static final long serialVersionUID = 1L;

	public VPlotGeneralChartPropertiesEditPanel() {
		super(false);
	}

	/**
	 * @see VAbstractGeneralChartPropertiesEditPanel#createPointLabelPropertiesPanel()
	 */
	protected VPointLabelsPropertiesEditPanel createPointLabelPropertiesPanel() {
		return new VPointLabelsPropertiesEditPanel(false, false);
	}
	
	/**
	 * @see VAbstractGeneralChartPropertiesEditPanel#updateControls()
	 */
	protected void updateControls() {
		// Unlike the line panel, only enablement is set here, so the selected state of both boxes
		// is left as it was.
		drawPointsCheckBox_.setEnabled(true);
		connectPoints_.setEnabled(true);
	}
}

/*
 * Adds X-axis and Y-axis zoom coordination to the base synchronization editor. Each axis gets a
 * check box and an "Apply to All Chart Tabs" button. getSynchronizationParameters combines the
 * inherited selection check box with the two zoom check boxes into one chart parameters object,
 * and setSynchronizationParameters pushes such an object back into the boxes. The panel adds no
 * listeners to the buttons; they are exposed through getters so the owner can attach the actions.
 */
package com.zalrizo.report.view.util.chart.edit;

import com.zalrizo.report.view.util.chart.RPTChartSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.edit.RPTVBaseSynchronizationParametersEditorPanel;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class RPTVChartSynchronizationParametersEditorPanel extends
		RPTVBaseSynchronizationParametersEditorPanel {
	private static final long serialVersionUID = 1L;
	private JCheckBox horizontalZoomCheckBox;
	private JButton applyHZoomToAllButton;
	private JCheckBox verticalZoomCheckBox;
	private JButton applyVZoomToAllButton;

	/**
	 * Runs the base setup first, then adds two rows to the inherited syncControlsPanel_: the
	 * X-axis pair on row 127 and the Y-axis pair on row 128. GridBagLayout orders rows by index,
	 * so these sit below any rows with lower indices; the check boxes take column 0 and the
	 * buttons column 1.
	 */
	@Override
	protected void prepare() {
		super.prepare();
		horizontalZoomCheckBox = new JCheckBox("Coordinate X-axis zoom");
		applyHZoomToAllButton = new JButton("Apply to All Chart Tabs");
		verticalZoomCheckBox = new JCheckBox("Coordinate Y-axis zoom");
		applyVZoomToAllButton = new JButton("Apply to All Chart Tabs");
		int y = 127;
		syncControlsPanel_.add(horizontalZoomCheckBox, new GridBagConstraints(
				0, y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		syncControlsPanel_.add(applyHZoomToAllButton, new GridBagConstraints(1,
				y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		syncControlsPanel_.add(verticalZoomCheckBox, new GridBagConstraints(0,
				y + 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		syncControlsPanel_.add(applyVZoomToAllButton, new GridBagConstraints(1,
				y + 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * Builds a new parameters object from the current state of the three check boxes on each call,
	 * so the result always matches what is on screen.
	 */
	@Override
	public RPTBaseSynchronizationParameters getSynchronizationParameters() {
		return new RPTChartSynchronizationParameters(coordinateSelectionCheckBox_
				.isSelected(), horizontalZoomCheckBox.isSelected(),
				verticalZoomCheckBox.isSelected());
	}

	/**
	 * The base class applies the shared part first. The zoom boxes change only for chart
	 * parameters; for any other type, or null, they keep their current state.
	 */
	@Override
	public void setSynchronizationParameters(
			ISynchronizationParameters parameters) {
		super.setSynchronizationParameters(parameters);
		if (parameters instanceof RPTChartSynchronizationParameters) {
			RPTChartSynchronizationParameters chartSyncparameters = (RPTChartSynchronizationParameters) parameters;
			horizontalZoomCheckBox.setSelected(chartSyncparameters
					.isHorizontalZoomCoordinated());
			verticalZoomCheckBox.setSelected(chartSyncparameters
					.isVerticalZoomCoordinated());
		}
	}

	/**
	 * Returned so the owning component can register the apply-to-all actions.
	 */
	public JButton getApplyHZoomToAllButton() {
		return applyHZoomToAllButton;
	}
	
	public JButton getApplyVZoomToAllButton() {
		return applyVZoomToAllButton;
	}
}

/*
 * Extends the shared general table settings editor with a font chooser and a text-wrap box for
 * alert tables, and packs the values of all controls into a new AlertGeneralTableInfo. The base
 * class builds the grid through createMainContentPanel and prepare, and this class appends its
 * font row and its wrap box there. setGeneralTableInfoImpl loads only the two added controls,
 * while getGeneralTableInfo reads both the base controls and the added ones.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.table.edit.VAbstractGeneralTableInfoEditorPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VAlertGeneralTableInfoEditorPanel extends VAbstractGeneralTableInfoEditorPanel<IAlertGeneralTableInfo> {
	private static final long serialVersionUID = 1L;
	private JLabel fontLabel;
	private VFontEditPanel fontEditor;
	private JCheckBox textWrapCheckBox;

  @Override
	public IAlertGeneralTableInfo getGeneralTableInfo() {
		// Header max lines is the spinner value truncated to int when its box is ticked, else 0;
		// for example, ticked with 3.0 gives 3. The hidden vertical-alignment box is still read
		// here.
		return new AlertGeneralTableInfo(headerVisibleBox_.isSelected(), autoShowHeaderCheckBox_.isSelected(),
				(int) rowHeightControl_.getLongValue(), fontEditor.getFontValue(), fontScaleEditor_.getFontScale(),
				headerScalingCheckBox_.isSelected(), textWrapCheckBox.isSelected(), gridVisibleBox_.isSelected(),
				gridColorSelector_.getColor(), backgroundColorSelector_.getColor(),
				verticalAlignmentCheckbox_.isSelected(), headerBackgroundColorSelector_.getColor(),
				headerForegroundColorSelector_.getColor(), headerFontEditor_.getFontValue(), headerWrappingBox_.isSelected(),  headerBreakWordsBox_.isSelected(),headerMaxNumOfLinesBox_.isSelected() ? (int) headerMaxLinesSpinner_.getValueAsDouble() : 0);
	}

	@Override
	public IAlertGeneralTableInfo createEmptyGeneralTableInfo() {
		return new AlertGeneralTableInfo();
	}

  @Override
	protected void setGeneralTableInfoImpl(IAlertGeneralTableInfo info) {
		fontEditor.setFontValue(info.getFont());
		textWrapCheckBox.setSelected(info.getTextWrap());

	}

  @Override
	protected JPanel createMainContentPanel() {
		// The font controls are created before super.createMainContentPanel and appended after it;
		// gridy RELATIVE places them on the row below the last component the base added.
		fontLabel = new JLabel("Font:");
		fontEditor = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE);

		JPanel panel = super.createMainContentPanel();

		panel.add(
				fontLabel,
				new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(
				fontEditor,
				new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1,
						1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		return panel;
	}

  @Override
	protected void prepare() {
		super.prepare();
		textWrapCheckBox = new JCheckBox("Wrap text");
		addGridControl(textWrapCheckBox);
		// The box is hidden, not removed, so getGeneralTableInfo can still read its state.
		verticalAlignmentCheckbox_.setVisible(false);
	}

	public void setHeaderTextWrappingEditorVisible(boolean visible) {
		// All four header-wrapping controls are shown or hidden together; getGeneralTableInfo
		// reads their values either way.
		headerWrappingBox_.setVisible(visible);
		headerBreakWordsBox_.setVisible(visible);
		headerMaxNumOfLinesBox_.setVisible(visible);
		headerMaxLinesSpinner_.setVisible(visible);
	}

}

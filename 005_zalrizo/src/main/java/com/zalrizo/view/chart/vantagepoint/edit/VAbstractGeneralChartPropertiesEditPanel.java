/*
 * Abstract "General" page of the chart configurator. It edits draw and connect points, labels,
 * toolbar, background color, title and footnote, and hands the point-label settings to a nested
 * VPointLabelsPropertiesEditPanel. restoreChartProperties copies an IChartProperties into the
 * controls, and storeChartProperties writes them back, replacing the text notes with a new
 * TextNotesProperties. "Draw points" and "Connect points" share one listener that keeps "Show
 * labels" consistent through updateShowLabelsState. setChartType reapplies that rule after the
 * subclass hook updateControls. The two point checkboxes are exposed through getters so an
 * enclosing editor can attach its own listeners.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ITextNoteProperties;
import com.zalrizo.view.chart.TextNoteProperties;
import com.zalrizo.view.chart.TextNotesProperties;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class VAbstractGeneralChartPropertiesEditPanel extends JPanel
implements IChartPropertiesConfiguratorPage
{
	private static final long serialVersionUID = 1L;

	private final static String generalTitle = "General";

	protected JCheckBox drawPointsCheckBox_ = new JCheckBox("Draw points");
	protected JCheckBox connectPoints_ = new JCheckBox("Connect points");
	protected JCheckBox isShowLabels_ = new JCheckBox("Show labels");
	protected JCheckBox isShowToolPanel_ = new JCheckBox("Show toolbar");
	protected VColorSelectorPanel backgroundEditor_ = new VColorSelectorPanel();
	protected VTextNoteEditor titleEditor_ = new VTextNoteEditor();
	protected VTextNoteEditor footnoteEditor_ = new VTextNoteEditor();
	private VPointLabelsPropertiesEditPanel pointLabelsEditor;
	/**
	 * When true, "Show labels" stays enabled and updateShowLabelsState never changes its
	 * selection.
	 */
	private final boolean labelsEnabledAlways;

	/**
	 * Constructor.
	 *
	 * @param labelsAlwaysEnabled isShowLabels is always enabled and not changed automatically
	 */
	public VAbstractGeneralChartPropertiesEditPanel(boolean labelsAlwaysEnabled)
	{
		super();
		// Assigned before prepareControls and prepareLayout, which subclasses may override. The
		// listener created in prepareControls reads this flag.
		labelsEnabledAlways = labelsAlwaysEnabled;
		prepareControls();
		prepareLayout();
	}

	/**
	 * Subclass hook that runs first in setChartType, before the label state is recomputed from the
	 * point checkboxes.
	 */
	protected abstract void updateControls();

	/**
	 * {@inheritDoc}
	 */
	public void setMetaData(IFieldsMetaData metaData, Object[] series)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void restoreChartProperties(IChartProperties properties)
	{
		drawPointsCheckBox_.setSelected(properties.isDrawPoints());
		connectPoints_.setSelected(properties.isConnectPoints());
		isShowLabels_.setSelected(properties.isLabelsVisible());
		isShowToolPanel_.setSelected(properties.getToolPanelProperties().isVisible());
		backgroundEditor_.setColor(properties.getBackgroundColor());
		titleEditor_.setProperties(properties.getTextNotesProperties().getTitleProperties());
		footnoteEditor_.setProperties(properties.getTextNotesProperties().getFootnoteProperties());
		pointLabelsEditor.restoreChartProperties(properties);
	}

	/**
	 * {@inheritDoc}
	 */
	public void storeChartProperties(IChartProperties properties)
	{
		properties.setDrawPoints(drawPointsCheckBox_.isSelected());
		properties.setConnectPoints(connectPoints_.isSelected());
		properties.setLabelsVisible(isShowLabels_.isSelected());
		properties.getToolPanelProperties().setVisible(isShowToolPanel_.isSelected());
		properties.setBackgroundColor(backgroundEditor_.getColor());
		// The title and footnote are replaced together by one new TextNotesProperties built from
		// both editors.
		properties.setTextNotesProperties(
				new TextNotesProperties(titleEditor_.getProperties(), footnoteEditor_.getProperties()));
		pointLabelsEditor.storeChartProperties(properties);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setChartType(ChartType type)
	{
		updateControls();
		// Passing false forces the selection rule. Unless labels are always enabled, "Show labels"
		// ends up selected exactly when both Draw and Connect are off.
		updateShowLabelsState(false, labelsEnabledAlways);
		pointLabelsEditor.setChartType(type);
	}

	/**
	 * Return "General" title.
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle()
	{
		return generalTitle;
	}

	/**
	 * {@inheritDoc}
	 */
	public Component getEditor()
	{
		return this;
	}

	/**
	 * Return "Draw points" checkbox.
	 *
	 * @return "Draw points" checkbox
	 */
	public JCheckBox getDrawPointsEditor()
	{
		return drawPointsCheckBox_;
	}

	/**
	 * Return "Connect points" checkbox.
	 *
	 * @return "Connect points" checkbox
	 */
	public JCheckBox getConnectPointsEditor()
	{
		return connectPoints_;
	}

	/**
	 * Enabled if either point checkbox is on or alwaysEnabled is set. The selection is rewritten
	 * to !linesOrDotsOn on a non-event call, or on an event that leaves both off. Example with
	 * alwaysEnabled false: Draw is off and the user unchecks Connect, so "Show labels" becomes
	 * disabled and selected. Checking Draw then enables it but keeps the user's selection. A
	 * setChartType call while Draw is on deselects it. The condition reduces to !fromItemChange ||
	 * !linesOrDotsOn.
	 */
	void updateShowLabelsState(boolean fromItemChange, boolean alwaysEnabled)
	{
		boolean linesOrDotsOn = drawPointsCheckBox_.isSelected() || connectPoints_.isSelected();
		isShowLabels_.setEnabled(linesOrDotsOn || alwaysEnabled);
		if (!fromItemChange || fromItemChange && !linesOrDotsOn)
		{
			if (!alwaysEnabled)
			{
				isShowLabels_.setSelected(!linesOrDotsOn);
			}
		}
	}

	/**
	 * Called in constructor.
	 * Override method, if class related controls must be created.
	 */
	protected void prepareControls()
	{
		// One listener instance serves both point checkboxes. Any change to either one re-runs the
		// label rule.
		ItemListener listener = new ItemListener()
		{
			public void itemStateChanged(final ItemEvent ev)
			{
				updateShowLabelsState(true, labelsEnabledAlways);
			}
		};
		drawPointsCheckBox_.setMnemonic('d');
		drawPointsCheckBox_.addItemListener(listener);
		connectPoints_.setMnemonic('C');
		connectPoints_.addItemListener(listener);
		isShowLabels_.setMnemonic('S');
		isShowToolPanel_.setMnemonic('T');
		// Created through an overridable factory during construction, before the border below
		// reads its title.
		pointLabelsEditor = createPointLabelPropertiesPanel();
		titleEditor_.setBorder(BorderFactory.createTitledBorder("Title"));
		footnoteEditor_.setBorder(BorderFactory.createTitledBorder("Footnote"));
		pointLabelsEditor.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(pointLabelsEditor.getTitle()),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	}

	/**
	 * Called in constructor.
	 * Override method, if class related layout must be created.
	 */
	protected void prepareLayout()
	{
		// Everything sits in column 0, rows 0 to 4. The point-label panel has weighty 1 and takes
		// the vertical slack. The empty panel at column 1, row 5 has weightx 1 and takes the
		// horizontal slack, which keeps column 0 at its preferred width on the left.
		setLayout(new GridBagLayout());

		add(createCheckBoxesPanel(),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		add(createBackgroundPanel(),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 0), 0, 0));
		add(titleEditor_,
				new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
		add(footnoteEditor_,
				new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(pointLabelsEditor,
				new GridBagConstraints(0, 4, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(new JPanel(),
				new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));
	}

	protected JPanel createCheckBoxesPanel()
	{
		JPanel checkBoxesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		checkBoxesPanel.add(drawPointsCheckBox_);
		checkBoxesPanel.add(connectPoints_);
		checkBoxesPanel.add(isShowLabels_);
		checkBoxesPanel.add(isShowToolPanel_);
		return checkBoxesPanel;
	}

	protected JPanel createBackgroundPanel()
	{
		JPanel backgroundPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		backgroundPanel.add(VUtilityFunctions.createLabel("Background:", backgroundEditor_, 'b'));
		backgroundPanel.add(backgroundEditor_);
		return backgroundPanel;
	}

	/**
	 * Subclasses override this to supply a differently configured point-label panel. It is called
	 * from prepareControls, so it runs during construction.
	 */
	protected VPointLabelsPropertiesEditPanel createPointLabelPropertiesPanel()
	{
		return new VPointLabelsPropertiesEditPanel(false, true);
	}

	/**
	 * <code>VTextNoteEditor</code> represents text note editing panel.
	 *
	 * @see com.zalrizo.view.chart.ITextNoteProperties
	 */
	private static class VTextNoteEditor extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private JCheckBox visibleCheckBox;
		private JRadioButton leftButton, centerButton, rightButton;
		private JTextField formatField;
		private VFontEditPanel fontEditor;
		private VColorSelectorPanel colorEditor;

		VTextNoteEditor()
		{
			prepareControls();
			prepareLayout();
			// Visible starts unchecked, so this disables the alignment, format, font and color
			// controls from the start.
			updateControlsEnabled();
		}

		void setProperties(ITextNoteProperties properties)
		{
			visibleCheckBox.setSelected(properties.isVisible());
			// There is no default branch, so an alignment outside the three constants keeps the
			// previous radio selection.
			switch (properties.getAlignment())
			{
			case ITextNoteProperties.ALIGNMENT_CENTER:
				centerButton.setSelected(true);
				break;
			case ITextNoteProperties.ALIGNMENT_LEFT:
				leftButton.setSelected(true);
				break;
			case ITextNoteProperties.ALIGNMENT_RIGHT:
				rightButton.setSelected(true);
				break;
			}
			formatField.setText(properties.getFormat());
			fontEditor.setFontValue(properties.getFont());
			colorEditor.setColor(properties.getForegroundColor());
			// setSelected on the checkbox fires no ActionEvent, so the enable state has to be
			// refreshed here explicitly.
			updateControlsEnabled();
		}

		ITextNoteProperties getProperties()
		{
			// Any state with neither center nor left selected maps to right. The group always
			// has one selection, since center starts selected.
			return new TextNoteProperties(
					visibleCheckBox.isSelected(),
					centerButton.isSelected() ? ITextNoteProperties.ALIGNMENT_CENTER : leftButton.isSelected() ? ITextNoteProperties.ALIGNMENT_LEFT
							: ITextNoteProperties.ALIGNMENT_RIGHT, formatField.getText(), fontEditor.getFontValue(), colorEditor
							.getColor());
		}

		/**
		 * Called in constructor to create all controls in need.
		 */
		protected void prepareControls()
		{
			visibleCheckBox = new JCheckBox("Visible");
			// An ActionListener fires only on user clicks, not on programmatic setSelected calls.
			visibleCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					updateControlsEnabled();
				}
			});
			leftButton = new JRadioButton("Left");
			centerButton = new JRadioButton("Center", true);
			rightButton = new JRadioButton("Right");
			ButtonGroup buttonGr = new ButtonGroup();
			buttonGr.add(leftButton);
			buttonGr.add(centerButton);
			buttonGr.add(rightButton);
			formatField = new JTextField();
			fontEditor = new VFontEditPanel(0);
			colorEditor = new VColorSelectorPanel();
		}

		/**
		 * Called in constructor to prepare panel layout.
		 */
		protected void prepareLayout()
		{
			setLayout(new GridBagLayout());
			add(visibleCheckBox,
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 5, 0, 0), 0, 0));
			add(new JLabel("Alignment:"),
					new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 5, 0, 0), 0, 0));
			add(leftButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			add(centerButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			add(rightButton, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			// Captions are anchored EAST in column 0 so they line up against their editors. The
			// "Color:" row carries weighty 1 and takes the vertical slack.
			add(new JLabel("Label:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			add(formatField, new GridBagConstraints(1, 1, 4, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			add(new JLabel("Font:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			add(fontEditor, new GridBagConstraints(1, 2, 4, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(new JLabel("Color:"), new GridBagConstraints(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(colorEditor, new GridBagConstraints(1, 3, 4, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		}

		/**
		 * The alignment radios are plain buttons and need only setEnabled. The format, font and
		 * color editors go through setEnabledRecursively.
		 */
		private void updateControlsEnabled()
		{
			boolean visible = visibleCheckBox.isSelected();
			leftButton.setEnabled(visible);
			centerButton.setEnabled(visible);
			rightButton.setEnabled(visible);
			VUtilityFunctions.setEnabledRecursively(formatField, visible);
			VUtilityFunctions.setEnabledRecursively(fontEditor, visible);
			VUtilityFunctions.setEnabledRecursively(colorEditor, visible);
		}
	}
}

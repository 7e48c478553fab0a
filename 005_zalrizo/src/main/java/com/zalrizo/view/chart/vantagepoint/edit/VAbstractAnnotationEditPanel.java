/*
 * Base panel for editing one set of tracking (annotation) properties: visibility, position,
 * alignment, label format, font and colors. The constructor creates the controls and then lays
 * them out. setProperties copies an ITrackingProperties into the controls, and getProperties
 * builds a new TrackingProperties from their current state. The panel is its own editor component,
 * and setChartType does nothing here.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.ITrackingProperties;
import com.zalrizo.view.chart.TrackingProperties;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;
import com.zalrizo.view.renderer.edit.VStyleSettingsPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * <code>VAbstractAnnotationEditPanel</code> represents base panel for editing
 * annotation properties.
 *
 * @see com.zalrizo.view.chart.ITrackingProperties
 */
abstract class VAbstractAnnotationEditPanel extends JPanel implements IChartPropertiesConfiguratorPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the "Visible" checkbox instance.
	 */
	protected JCheckBox visibleCheckBox_;
	/**
	 * Reference to the "Position" combo box instance.
	 */
	protected VEnumComboBox positionComboBox_;
	/**
	 * Reference to the "Alignment" combo box instance.
	 */
	protected VEnumComboBox alignmentComboBox_;
	/**
	 * Reference to the "Format" text field instance.
	 */
	protected VTextFormatEditor textFormatEditor_;
	/**
	 * Reference to the style editor panel.
	 */
	private VStyleSettingsPanel styleSettingsPanel;

	/**
	 * Constructor builds a panel based on <code>GridBagLayout</code>.
	 */
	public VAbstractAnnotationEditPanel()
	{
		// The layout step adds the components this step creates, so this order is required.
		// Subclass overrides of either method run before the subclass's own field initializers.
		prepareControls();
		prepareLayout();
	}

	protected void prepareControls()
	{
		visibleCheckBox_ = new JCheckBox("Visible");
		visibleCheckBox_.setMnemonic('V');
		// The combo lists the raw values from TrackingProperties and shows each one through the
		// given provider, which turns a value into its description.
		positionComboBox_ = new VEnumComboBox(TrackingProperties.getPositionValues(),
				new IValueProvider<Object, Object>()
				{
					public Object getValue(Object key)
					{
						return TrackingProperties.getPositionDescription(key);
					}
				});
		alignmentComboBox_ = new VEnumComboBox(TrackingProperties.getAlignmentValues(),
				new IValueProvider<Object, Object>()
				{
					public Object getValue(Object key)
					{
						return TrackingProperties.getAlignmentDescription(key);
					}
				});
		textFormatEditor_ = new VTextFormatEditor(true);
		styleSettingsPanel = new VStyleSettingsPanel(false, true, false);
	}

	protected void prepareLayout()
	{
		setLayout(new GridBagLayout());

		// Row 0 holds the checkbox and the two label/combo pairs in columns 0 to 4. Row 1 spans
		// all five columns with weight 1, so the label panel takes all spare space.
		add(visibleCheckBox_,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 0), 0, 0));
		add(VUtilityFunctions.createLabel("Position:", positionComboBox_, 'p'),
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		add(positionComboBox_,
				new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		add(VUtilityFunctions.createLabel("Alignment:", alignmentComboBox_, 'a'),
				new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 15, 0, 0), 0, 0));
		add(alignmentComboBox_,
				new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		add(createLabelPanel(),
				new GridBagConstraints(0, 1, 5, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 5, 5, 5), 0, 0));
	}

	/**
	 * A single constraints object is reused for every add, so each assignment carries over to
	 * later components. The layout stores a copy on each add, so later edits do not change
	 * components already added.
	 */
	protected JPanel createLabelPanel()
	{
		JPanel labelPanel = new JPanel(new GridBagLayout());
		labelPanel.setBorder(BorderFactory.createTitledBorder("Label"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 5, 0);

		labelPanel.add(VUtilityFunctions.createLabel("Format:", textFormatEditor_, 'r'), gbc);
		// REMAINDER ends the row after the format editor, which puts the style panel on a row of
		// its own.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		labelPanel.add(textFormatEditor_, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// With weights of 1 and the NORTHWEST anchor, the style panel stays at the top-left while
		// absorbing the spare room.
		gbc.insets.set(0, 0, 0, 0);
		labelPanel.add(styleSettingsPanel, gbc);
		return labelPanel;
	}

	/**
	 * A null argument leaves every control as it was.
	 */
	protected void setProperties(final ITrackingProperties trackingProperties)
	{
		if (trackingProperties != null)
		{
			visibleCheckBox_.setSelected(trackingProperties.isVisible());
			positionComboBox_.setSelectedValue(trackingProperties.getPosition());
			alignmentComboBox_.setSelectedValue(trackingProperties.getAlignment());
			textFormatEditor_.setText(trackingProperties.getFormatString());
			styleSettingsPanel.setFontValue(trackingProperties.getFont());
			styleSettingsPanel.setForegroundColor(trackingProperties.getForegroundColor());
			styleSettingsPanel.setBackgroundColor(trackingProperties.getBackgroundColor());
		}
	}

	/**
	 * Each call returns a new object built from the live control state, so later edits in the
	 * panel do not affect an object already returned.
	 */
	protected ITrackingProperties getProperties()
	{
		return new TrackingProperties(visibleCheckBox_.isSelected(), positionComboBox_.getSelectedValue(),
				alignmentComboBox_.getSelectedValue(), textFormatEditor_.getText(), styleSettingsPanel
						.getFontValue(), styleSettingsPanel.getForegroundColor(), styleSettingsPanel
						.getBackgroundColor());
	}

	/**
	 * Annotations have no chart-type-specific controls, so this is deliberately empty.
	 */
	public void setChartType(ChartType chartType)
	{
	}

	@Override
	public Component getEditor()
	{
		return this;
	}

	/**
	 * Combo whose items are the Integer values it was given. The renderer shows the provider's
	 * description for each item and falls back to the raw item when the description is null.
	 */
	private static class VEnumComboBox extends VComboBox
	{
		private static final long serialVersionUID = 1L;

		VEnumComboBox(final Object values[], final IValueProvider<Object, Object> stringProvider)
		{
			super(values);
			setNullSelectionAllowed(false);
			setRenderer(new DefaultListCellRenderer()
			{
				private static final long serialVersionUID = 1L;

				public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected,
						boolean cellHasFocus)
				{
					Object value = stringProvider.getValue(obj);
					if (value != null)
					{
						obj = value;
					}
					return super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
				}
			});
		}

		void setSelectedValue(final int value)
		{
			// JComboBox matches the boxed value against its list items by equals.
			setSelectedItem(new Integer(value));
		}

		/**
		 * Expects the selected item to be an Integer.
		 */
		int getSelectedValue()
		{
			return ((Integer) getSelectedItem()).intValue();
		}
	}
}

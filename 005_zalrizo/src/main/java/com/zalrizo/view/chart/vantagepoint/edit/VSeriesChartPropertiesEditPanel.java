/*
 * Swing page for editing per-series chart settings: line style and thickness, dot style, size and
 * colors, and a series label. Each field name maps to its own ISeriesProperties in
 * fieldNameToSeriesProps_. One shared set of controls shows whichever series the top combo box
 * selects, and SeriesPropertiesSwitch writes the controls back into the old series before loading
 * the new one. setMetaData and restoreChartProperties rebuild that map and the combo list through
 * refreshSeriesList, and storeChartProperties flushes the shown series before handing a new
 * SeriesesProperties to the chart. For plot and time charts the first field is held aside, then
 * put back at the front when saving or when the chart type changes away.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectDualHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ISeriesLabelProperties;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.SeriesLabelProperties;
import com.zalrizo.view.chart.SeriesProperties;
import com.zalrizo.view.chart.SeriesesProperties;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;
import com.zalrizo.view.chart.edit.VLineThicknessChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class VSeriesChartPropertiesEditPanel extends JPanel implements
		IChartPropertiesConfiguratorPage
{
	private static final long									serialVersionUID = 1L;
	/**
	 * Display names for the line-style combo; they double as lookup keys in getLineStyleKey, so
	 * each one must differ from the others in this group.
	 */
	private static final String									LINE_NONE = "<none>";
	private static final String									LINE_DASH_DOT = "Dash dot";
	private static final String									LINE_DASH_DOT_DOT = "Dash dot dot";
	private static final String									LINE_DOTTED = "Dotted";
	private static final String									LINE_LARGE_DASHED = "Large dashed";
	private static final String									LINE_LARGE_DOTTED = "Large dotted";
	private static final String									LINE_MEDIUM_DASHED = "Medium dashed";
	private static final String									LINE_SMALL_DASHED = "Small dashed";
	private static final String									LINE_SOLID = "Solid";

	/**
	 * Two-way map between line-style codes and display names: getValue turns a stored code into a
	 * combo item, getKey turns the selected item back into a code.
	 */
	private static final IntToObjectDualHashMap<String>			LINE_STYLE_NAMES =
			new IntToObjectDualHashMap<String>();

	private static final String									DOT_NONE = "<none>";
	private static final String									DOT_ASTERISK = "Asterisk";
	private static final String									DOT_SQUARE = "Square";
	private static final String									DOT_POINT = "Dot";
	private static final String									DOT_CIRCLE = "Circle";
	private static final String									DOT_DASH = "Dash";
	private static final String									DOT_X = "X";
	private static final String									DOT_TRIANGLE = "Triangle";
	private static final String									DOT_DIAMOND = "Diamond";

	private static final IntToObjectDualHashMap<String>			DOT_STYLE_NAMES =
			new IntToObjectDualHashMap<String>();

	/**
	 * Pixel size used when the size field is empty, and forced whenever the Dot style is picked.
	 */
	private static int											DEFAULT_DOT_SIZE_PX = 3;

	/**
	 * The combo items are built from these map values, so any style code the editor should offer
	 * has to be registered here.
	 */
	static
	{
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_NONE,
				LINE_NONE);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_DASHDOT,
				LINE_DASH_DOT);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_DASHDOTDOT,
				LINE_DASH_DOT_DOT);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_DOTTED,
				LINE_DOTTED);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_LARGEDASHED,
				LINE_LARGE_DASHED);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_LARGEDOTTED,
				LINE_LARGE_DOTTED);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_MEDIUMDASHED,
				LINE_MEDIUM_DASHED);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_SMALLDASHED,
				LINE_SMALL_DASHED);
		LINE_STYLE_NAMES.put(ISeriesProperties.LINE_STYLE_SOLID,
				LINE_SOLID);


		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_NONE,
				DOT_NONE);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_ASTERISK,
				DOT_ASTERISK);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_CIRCLE,
				DOT_CIRCLE);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_DASH,
				DOT_DASH);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_DIAMOND,
				DOT_DIAMOND);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_DOT,
				DOT_POINT);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_SQUARE,
				DOT_SQUARE);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_TRIANGLE,
				DOT_TRIANGLE);
		DOT_STYLE_NAMES.put(ISeriesProperties.DOT_STYLE_X,
				DOT_X);
	}

	/**
	 * Lists field names; its selection decides which map entry the shared controls edit.
	 */
	protected VComboBox											seriesComboBox_;

	protected VColorSelectorPanel								seriesColor_;
	protected VComboBox											lineStyle_;
	protected VLineThicknessChooser								lineThickness_;
	protected Component											linePropertiesEditor_;
	protected VComboBox											dotStyle_;
	protected DotSizeChooser									dotSize_;
	protected VColorSelectorPanel								dotColor_;
	private VColorSelectorPanel									dotLabelColor_;
	protected Component											dotPropertiesEditor_;
	protected VSeriesLabelEditor								seriesLabelEditor_;

	/**
	 * Working series settings keyed by field name, in combo order; control values reach an entry
	 * only when the selection leaves it or on a store.
	 */
	protected OrderedMap<String, ISeriesProperties>				fieldNameToSeriesProps_ =
			new OrderedMap<String, ISeriesProperties>();
	/**
	 * True while the chart type is plot or time; the first field then lives in the two fields
	 * below instead of the map and the combo list.
	 */
	protected boolean											needSkipFirstField_ = false;
	protected ISeriesProperties									skippedSeriesProperties_;
	protected Object											skippedFieldName_;
	protected SeriesPropertiesSwitch							seriesPropertiesSwitch_;

	/**
	 * The three flags only hide sections; hidden editors still take part in store and restore. The
	 * update calls come last because they read the style selections made in prepareControls.
	 */
	public VSeriesChartPropertiesEditPanel(boolean lineVisible, boolean dotVisible, boolean labelVisible)
	{
		prepareControls();
		preparePanel();

		linePropertiesEditor_.setVisible(lineVisible);
		dotPropertiesEditor_.setVisible(dotVisible);
		seriesLabelEditor_.setVisible(labelVisible);

		updateLineControls();
		updateDotControls();
	}

	protected void prepareControls()
	{
		// Created before the series combo so it can be registered as that combo's listener.
		seriesPropertiesSwitch_ = new SeriesPropertiesSwitch();

		seriesComboBox_ = new VComboBox<String>();
		seriesComboBox_.setNullSelectionAllowed(false);
		// Keeps the series box at least 100 px wide while keeping the look-and-feel's minimum
		// height.
		seriesComboBox_.setMinimumSize(new Dimension(100, seriesComboBox_.getMinimumSize().height));

		seriesComboBox_.addActionListener(seriesPropertiesSwitch_);

		seriesColor_ = new VColorSelectorPanel();

		Object[] lineStyles = LINE_STYLE_NAMES.valueArray();
		Arrays.sort(lineStyles);
		lineStyle_ = new VComboBox<Object>(lineStyles);
		lineStyle_.setNullSelectionAllowed(false);
		lineThickness_ = new VLineThicknessChooser();

		lineStyle_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent a_e)
			{
				updateLineControls();
			}
		});

		linePropertiesEditor_ = createLinePropertiesEditor();
		
		Object[] dotStyles = DOT_STYLE_NAMES.valueArray();
		Arrays.sort(dotStyles);
		dotStyle_ = new VComboBox<Object>(dotStyles);
		dotStyle_.setNullSelectionAllowed(false);
		dotSize_ = new DotSizeChooser();
		dotColor_ = new VColorSelectorPanel();
		dotLabelColor_ = new VColorSelectorPanel(true);

		dotStyle_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent a_e)
			{
				updateDotControls();
			}
		});

		dotPropertiesEditor_ = createDotPropertiesEditor();

		seriesLabelEditor_ = new VSeriesLabelEditor();
		seriesLabelEditor_.setBorder(BorderFactory.createTitledBorder("Series"));
	}

	protected void updateLineControls()
	{
		// Only acts while the line section is enabled; hiding the section does not change this
		// check.
		if(linePropertiesEditor_.isEnabled())
		{
			// thickness makes no sense for the "<none>" line style
			lineThickness_.setEnabled(getLineStyleKey() != ISeriesProperties.LINE_STYLE_NONE);
		}
	}

	protected void updateDotControls()
	{
		if(dotPropertiesEditor_.isEnabled())
		{
			// The none and dot styles both disable the size editor, and the dot style also forces
			// the size back to DEFAULT_DOT_SIZE_PX.
			boolean dotIsEmpty = getDotStyleKey() == ISeriesProperties.DOT_STYLE_NONE;
			boolean dotIsPoint = getDotStyleKey() == ISeriesProperties.DOT_STYLE_DOT;
			dotSize_.setEnabled(!dotIsPoint && !dotIsEmpty);
			if(dotIsPoint)	dotSize_.setDotSizeInPixels(DEFAULT_DOT_SIZE_PX);
		}
	}

	protected void preparePanel()
	{
		setLayout(new GridBagLayout());

		// Grid rows: 0 holds the series chooser, 1 the series color, 2 to 4 the sections placed by
		// prepareSpecificSection.
		add(new JLabel("Series:"), 
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		add(seriesComboBox_,
				new GridBagConstraints(1, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(7, 5, 0, 0), 0, 0));
		add(VUtilityFunctions.createLabel("Color:", seriesColor_, 'c'),
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 0), 0, 0));
		add(seriesColor_,
				new GridBagConstraints(1, 1, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(7, 5, 5, 0), 0, 0));

		// Subclasses can override prepareSpecificSection to lay out different rows under the
		// shared ones.
		prepareSpecificSection();
	}

	protected void prepareSpecificSection()
	{
		add(linePropertiesEditor_,
				new GridBagConstraints(0, 2, 2, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		add(dotPropertiesEditor_,
				new GridBagConstraints(0, 3, 2, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		add(seriesLabelEditor_,
				new GridBagConstraints(0, 4, 2, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

		// Empty filler at column 2, row 5 with both weights 1 takes all spare space, keeping the
		// real controls packed toward the top-left.
		add(new JPanel(),
				new GridBagConstraints(2, 5, 1, 1, 1, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
	}

	protected Component createLinePropertiesEditor()
	{
		JPanel linePanel = new JPanel(new GridBagLayout());
		linePanel.setBorder(BorderFactory.createTitledBorder("Line"));

		linePanel.add(new JLabel("Style:"), 
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		linePanel.add(lineStyle_,
				new GridBagConstraints(1, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
		linePanel.add(new JLabel("Thickness:"), 
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		linePanel.add(lineThickness_,
				new GridBagConstraints(1, 1, 1, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		return linePanel;
	}

	protected Component createDotPropertiesEditor()
	{
		JPanel linePanel = new JPanel(new GridBagLayout());
		linePanel.setBorder(BorderFactory.createTitledBorder("Dots"));

		linePanel.add(new JLabel("Style:"), 
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		linePanel.add(dotStyle_,
				new GridBagConstraints(1, 0, 1, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
		linePanel.add(new JLabel("Size:"), 
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		linePanel.add(dotSize_,
				new GridBagConstraints(1, 1, 1, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		linePanel.add(new JLabel("Color:"), 
				new GridBagConstraints(0, 2, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		linePanel.add(dotColor_,
				new GridBagConstraints(1, 2, 1, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		linePanel.add(new JLabel("Label color:"), 
				new GridBagConstraints(0, 3, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 0), 0, 0));
		linePanel.add(dotLabelColor_,
				new GridBagConstraints(1, 3, 1, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		return linePanel;
	}

	/**
	 * Copies every control's value into a_seriesProps; null, as when no series is selected, is
	 * ignored. The dot size is written in DotSizeChooser's converted units, not in pixels.
	 */
	protected void storeSeriesProperties(ISeriesProperties a_seriesProps)
	{
		if(a_seriesProps != null)
		{
			a_seriesProps.setLineStyle(getLineStyleKey());
			a_seriesProps.setLineThickness(lineThickness_.getThickness());
			a_seriesProps.setColor(seriesColor_.getColor());
			a_seriesProps.setDotStyle(getDotStyleKey());
			a_seriesProps.setDotSize(dotSize_.getDotSize());
			a_seriesProps.setDotColor(dotColor_.getColor());
			a_seriesProps.setDotLabelColor(dotLabelColor_.getColor());
			a_seriesProps.setLabelProperties(seriesLabelEditor_.getProperties());
		}
	}

	/**
	 * Reverse of storeSeriesProperties: codes become display names for the combos and the stored
	 * dot size is converted back to pixels. Null is ignored and leaves the controls unchanged.
	 */
	protected void restoreSeriesProperties(ISeriesProperties a_seriesProps)
	{
		if(a_seriesProps != null)
		{
			lineStyle_.setSelectedItem(
					LINE_STYLE_NAMES.getValue(a_seriesProps.getLineStyle()));
			lineThickness_.setThickness(a_seriesProps.getLineThickness());
			seriesColor_.setColor(a_seriesProps.getColor());
			dotStyle_.setSelectedItem(
					DOT_STYLE_NAMES.getValue(a_seriesProps.getDotStyle()));
			dotSize_.setDotSize(a_seriesProps.getDotSize());
			dotColor_.setColor(a_seriesProps.getDotColor());
			dotLabelColor_.setColor(a_seriesProps.getDotLabelColor());
			seriesLabelEditor_.setProperties(a_seriesProps.getLabelProperties());
		}
	}

	@Override
	public void setMetaData(IFieldsMetaData a_metaData, Object[] a_avaliableFields)
	{
		// A null field array leaves the map and the list untouched.
		if(a_avaliableFields != null)
		{
			// Saves edits still in the controls before entries are dropped or reordered, so they
			// are not lost.
			storeSeriesProperties(seriesPropertiesSwitch_.getSelectedProperties());

			// Collects colors of the series that remain, so new series get a color not already in
			// use.
			Set<Color> seriesColors = new HashSet<Color>();
			for(String f : fieldNameToSeriesProps_.keySet())
			{
				if(UtilityFunctions.indexOfInArray(f, a_avaliableFields) < 0)
					fieldNameToSeriesProps_.remove(f);
				else
					seriesColors.add(fieldNameToSeriesProps_.get(f).getColor());
			}

			DefaultComboBoxModel<Object> seriesComboBoxModel =
					new DefaultComboBoxModel<Object>();
			// A new field gets fresh SeriesProperties with a generated color and is added with
			// index i; a known field keeps its settings but is removed and re-added with the same
			// index i, so fields are handled in array order.
			for(int i = 0; i < a_avaliableFields.length; i++)
			{
				ISeriesProperties seriesProp;

				if(!fieldNameToSeriesProps_.containsKey(a_avaliableFields[i]))
				{
					seriesProp = new SeriesProperties();
					seriesProp.setColor(SeriesesProperties.
							generateUniqueColor(seriesColors, i));

					fieldNameToSeriesProps_.add(i, a_avaliableFields[i].toString(), seriesProp);
					seriesColors.add(seriesProp.getColor());
				}
				else
				{
					seriesProp = fieldNameToSeriesProps_.get(a_avaliableFields[i]);
					fieldNameToSeriesProps_.remove(a_avaliableFields[i]);
					fieldNameToSeriesProps_.add(i, a_avaliableFields[i].toString(), seriesProp);
				}

				seriesComboBoxModel.addElement(a_avaliableFields[i]);
			}

			// Applies first-field skipping and selection to the rebuilt list.
			refreshSeriesList(seriesComboBoxModel);
		}
	}

	@Override
	public void restoreChartProperties(IChartProperties a_chartProps)
	{
		// Replaces the working map with new SeriesProperties objects built from the chart's
		// entries, so editing changes those objects until storeChartProperties.
		Map<String, ISeriesProperties> seriesesProperties =
				a_chartProps.getSeriesesProperties().getSeriesesProperties();
		fieldNameToSeriesProps_ = new OrderedMap<String, ISeriesProperties>(seriesesProperties.size());

		DefaultComboBoxModel<Object> seriesComboBoxModel =
				new DefaultComboBoxModel<Object>();

		for(Map.Entry<String, ISeriesProperties> entry : seriesesProperties.entrySet())
		{
			fieldNameToSeriesProps_.add(entry.getKey(),
					new SeriesProperties(entry.getValue()));
			seriesComboBoxModel.addElement(entry.getKey());
		}

		refreshSeriesList(seriesComboBoxModel);
	}

	/**
	 * Installs a new combo model while keeping the current selection where possible, then loads
	 * the controls from the selected series.
	 */
	private void refreshSeriesList(DefaultComboBoxModel<Object> a_model)
	{
		// In plot/time mode the first entry of both the map and the model is taken aside here,
		// replacing any field held earlier.
		if(needSkipFirstField_ && a_model.getSize() > 0)
		{
			skippedSeriesProperties_ = fieldNameToSeriesProps_.get(0);
			skippedFieldName_ = fieldNameToSeriesProps_.getKey(0);

			fieldNameToSeriesProps_.remove(0);
			a_model.removeElementAt(0);
		}

		// Remembered so the same series stays selected if it survives the rebuild.
		Object itemToSelect = seriesComboBox_.getSelectedItem();

		// The switch is detached while the model changes, so the swap neither stores controls into
		// a series nor reloads them.
		seriesComboBox_.removeActionListener(seriesPropertiesSwitch_);
		seriesComboBox_.setModel(a_model);
		seriesComboBox_.setSelectedItem(itemToSelect);
		seriesComboBox_.addActionListener(seriesPropertiesSwitch_);

		// When nothing was selected or the old item is gone, element 0 is chosen; with skipping on
		// and at least two items left, element 1 is chosen instead.
		if((itemToSelect == null || !itemToSelect.equals(seriesComboBox_.getSelectedItem()))
				&& a_model.getSize() > 0)
		{
			if(needSkipFirstField_ && a_model.getSize() > 1) seriesPropertiesSwitch_.reset(
					(String)a_model.getElementAt(1));
			else seriesPropertiesSwitch_.reset((String)a_model.getElementAt(0));
		}

		// Loads the controls from the series the switch now holds; with no selection this does
		// nothing.
		restoreSeriesProperties(seriesPropertiesSwitch_.getSelectedProperties());
	}

	@Override
	public void storeChartProperties(IChartProperties a_chartProps)
	{
		// Flushes the shown series first; otherwise its latest edits would be missing from the
		// result.
		storeSeriesProperties(seriesPropertiesSwitch_.getSelectedProperties());
		// Works on a clone, so reinserting the held field below goes into the copy rather than
		// into the working map.
		OrderedMap<String, ISeriesProperties> seriesProps =
				(OrderedMap<String, ISeriesProperties>)fieldNameToSeriesProps_.clone();
		// The held first field goes back at position 0, so the saved order starts with it as the
		// field list did.
		if(needSkipFirstField_ && skippedFieldName_ != null)
			seriesProps.add(0, (String)skippedFieldName_, skippedSeriesProperties_);
		a_chartProps.setSeriesesProperties(new SeriesesProperties(seriesProps));
	}

	@Override
	public void setChartType(ChartType a_chartType)
	{
		// plot and time charts hide the first field from the series list
		if(a_chartType == ChartType.PLOT || a_chartType == ChartType.TIME)
		{
			// Takes the first field aside only on entering skip mode and only if the list has
			// items; repeated calls keep the field already held.
			if(!needSkipFirstField_ && seriesComboBox_.getItemCount() > 0)
			{
				skippedSeriesProperties_ = fieldNameToSeriesProps_.get(0);
				skippedFieldName_ = fieldNameToSeriesProps_.getKey(0);

				fieldNameToSeriesProps_.remove(0);
				seriesComboBox_.removeItemAt(0);
			}

			needSkipFirstField_ = true;
		}
		else
		{
			// Leaving plot/time mode puts the held field back at the front of both the map and the
			// combo, then forgets it.
			if(needSkipFirstField_ && skippedFieldName_ != null)
			{
				fieldNameToSeriesProps_.add(0, (String)skippedFieldName_,
						skippedSeriesProperties_);
				seriesComboBox_.insertItemAt(skippedFieldName_, 0);
				skippedFieldName_ = null;
				skippedSeriesProperties_ = null;
			}

			needSkipFirstField_ = false;
		}
	}

	@Override
	public String getTitle()
	{
		return "Series";
	}

	@Override
	public Component getEditor()
	{
		return this;
	}

	/**
	 * Maps the selected display name back to its code; the combo items are the strings of
	 * LINE_STYLE_NAMES.
	 */
	private int getLineStyleKey()
	{
		return LINE_STYLE_NAMES.getKey((String)lineStyle_.getSelectedItem());
	}

	private int getDotStyleKey()
	{
		return DOT_STYLE_NAMES.getKey((String)dotStyle_.getSelectedItem());
	}

	/**
	 * Editable combo for dot size: the list offers 5 to 15 px with a drawn circle, and typed
	 * values may carry a "px" suffix. Inside it holds pixels; getDotSize and setDotSize speak in
	 * converted units.
	 */
	protected static class DotSizeChooser extends VComboBox
	{
		private static final long								serialVersionUID = 1L;
		private final int										DOT_SIZE_MIN = 1;
		private final int										DOT_SIZE_MAX = 15;
		private final int[]										DOT_SIZE_OPTIONS = {5, 7, 9, 11, 13, 15};
		private JFormattedTextField								formattedField_;

		public DotSizeChooser()
		{
			// Items are Integer pixel sizes; the renderer casts each item to Integer.
			for(int i = 0; i < DOT_SIZE_OPTIONS.length; i++)
				super.addItem(new Integer(DOT_SIZE_OPTIONS[i]));

			prepareEditor();
			setEditable(true);
			setNullSelectionAllowed(false);
			setRenderer(new CompositeListCellRenderer());
		}

		protected void prepareEditor()
		{
			formattedField_ = new JFormattedTextField(new JFormattedTextField.AbstractFormatter()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public String valueToString(Object a_value) throws ParseException
				{
					// Shows 7 as "7 px"; a null value shows empty text.
					return a_value != null ? a_value.toString() + " px" : "";
				}

				@Override
				public Object stringToValue(String a_text) throws ParseException
				{
					// Blank or null text parses to null, which getDotSize treats as the default
					// size.
					Integer dotSize = null;

					if(a_text != null && !a_text.trim().isEmpty())
					{
						String errorMessage = null;
						String trimmed = a_text.trim();
						int index = 0;

						while(trimmed.length() > index && Character.isDigit(trimmed.charAt(index))) index++;

						// The leading run of digits is the number and the trimmed rest is the
						// unit: "12 px" and "12px" both give "12" and "px".
						String dotSizeStr = trimmed.substring(0, index);
						String measureUnitStr = trimmed.substring(index).trim();

						// Only an empty unit or exactly "px" passes; "12 mm" fails.
						if(!measureUnitStr.isEmpty() && !measureUnitStr.equals("px"))
							errorMessage = "Wrong measure unit.";

						// Text without leading digits, such as "px", leaves dotSizeStr empty and
						// fails here, as does a digit run too large for int; this message replaces
						// a unit error if both occur.
						try	{	dotSize = Integer.valueOf(dotSizeStr);	}
						catch(Exception e) {	errorMessage = "Invalid numeric entry.";}

						// The field is focused with its text selected and a dialog shown before
						// the ParseException, so the user sees why the entry was refused.
						if(errorMessage != null)
						{
							getFormattedTextField().requestFocus();
							getFormattedTextField().selectAll();
							JOptionPane.showMessageDialog(getFormattedTextField(), errorMessage,
									"Error", JOptionPane.ERROR_MESSAGE);
	
							throw new ParseException(errorMessage, 0);
						}
					}

					return dotSize;
				}
			});

			// Keeps focus in the field while its text does not parse; because it calls the same
			// stringToValue, a failure here also shows the error dialog.
			formattedField_.setInputVerifier(new InputVerifier(){

				@Override
				public boolean verify(JComponent a_input)
				{
				    if(a_input instanceof JFormattedTextField)
				    {
				        JFormattedTextField ftf  = (JFormattedTextField) a_input;                               
				        JFormattedTextField.AbstractFormatter formatter
				                			= ftf.getFormatter();
				        if(formatter != null)
				        {
				            String text = ftf.getText();
				            try
				            {
				                formatter.stringToValue(text);
				                return true;
				            }
				            catch(ParseException pe)
				            {
				                return false;
				            }
				        }                               
				    }                                                      
				    // Components without a formatter are always let go.
				    return true;
				}

				@Override
				public boolean shouldYieldFocus(JComponent a_input)
				{
				    return verify(a_input);
				}
			});

			// Uses the look-and-feel's combo editor border so the field fits inside the combo.
			formattedField_.setBorder(UIManager.getBorder("ComboBox.editorBorder"));
			// On focus loss a valid edit is committed to the value, so getDotSize sees it without
			// pressing Enter.
			formattedField_.setFocusLostBehavior(JFormattedTextField.COMMIT);

			// Routes the combo's item and action events through formattedField_, so picked items
			// and typed values end up in the same value.
			this.setEditor(new ComboBoxEditor()
			{
				@Override
				public Component getEditorComponent()
				{
					return formattedField_;
				}

				@Override
				public void setItem(Object a_object)
				{
					// A chosen list item becomes the field's value, shown through valueToString.
					formattedField_.setValue(a_object);
				}

				@Override
				public Object getItem()
				{
					if(formattedField_.getValue() == Integer.valueOf(0))
					{
						// a zero size is replaced with the minimal one
						formattedField_.setValue(1);
					}

					return formattedField_.getValue();
				}

				@Override
				public void selectAll()
				{
					formattedField_.selectAll();
					formattedField_.requestFocus();
				}

				@Override
				public void addActionListener(ActionListener a_l)
				{
					formattedField_.addActionListener(a_l);
				}

				@Override
				public void removeActionListener(ActionListener a_l)
				{
					formattedField_.removeActionListener(a_l);
				}                          

			});
		}

		/**
		 * Sets the pixel value directly, without requiring it to be one of the list items.
		 */
		public void setDotSizeInPixels(int a_dotSize)
		{
			formattedField_.setValue(a_dotSize);
		}

		/**
		 * An empty field falls back to DEFAULT_DOT_SIZE_PX before conversion, so 3 px gives 50.
		 */
		public int getDotSize()
		{
			Object value = formattedField_.getValue();
			return pixelsToDotSize(value != null ? ((Number)value).intValue() : DEFAULT_DOT_SIZE_PX);
		}

		public void setDotSize(int a_dotSize)
		{
			setDotSizeInPixels(dotSizeToPixels(a_dotSize));
		}

		/**
		 * Pixels times 33/2, rounded: 5 px gives 82.5, which rounds to 83.
		 */
		private int pixelsToDotSize(int a_pixels)
		{
			return Math.round(a_pixels * 33f / 2f);
		}

		/**
		 * Dot size times 2/33, rounded: 83 gives 5.03, so 5; a whole pixel size survives the round
		 * trip through both conversions.
		 */
		private int dotSizeToPixels(int a_dotSize)
		{
			return Math.round(a_dotSize * 2f / 33f);
		}

		/**
		 * One label and one icon serve every cell and are refilled on each call; the icon draws a
		 * circle whose diameter is the item's pixel value, in the label's text color.
		 */
		private class CompositeListCellRenderer extends DefaultListCellRenderer
		{
			private static final long							serialVersionUID = 1L;
			JLabel												label = new JLabel(
																		new CircleIcon());

			private CompositeListCellRenderer()
			{
				label.setOpaque(true);
				label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			}

			@Override
			public Component getListCellRendererComponent(
					JList a_list, Object a_value, int a_index,
					boolean a_isSelected, boolean a_cellHasFocus)
			{
				// The same Integer gives the text and the circle diameter.
				int dotSize = (Integer)a_value;
				label.setText(dotSize + " px");

				if(a_isSelected)
				{
					label.setBackground(a_list.getSelectionBackground());
					label.setForeground(a_list.getSelectionForeground());
					((CircleIcon)label.getIcon()).init(dotSize, a_list.getSelectionForeground());
				}
				else
				{
					label.setBackground(a_list.getBackground());
					label.setForeground(a_list.getForeground());
					((CircleIcon)label.getIcon()).init(dotSize, a_list.getForeground());
				}

				return label;
			}

			private class CircleIcon implements Icon
			{
				private int											diameter_;
				private Color										color_;

				public void init(int a_diameter, Color a_color)
				{
					diameter_ = a_diameter;
					color_ = a_color;
				}

				@Override
				public void paintIcon(Component a_c, Graphics a_g, int a_x, int a_y)
				{
					// Saves the hints so antialiasing is on only for this oval and the Graphics
					// keeps its earlier hints afterwards.
					RenderingHints hint = ((Graphics2D)a_g).getRenderingHints();
					((Graphics2D)a_g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);

					a_g.setColor(color_);
					// Centers the circle in the 19 px box: a 15 px dot starts at offset 2, a 5 px
					// dot at offset 7.
					a_g.fillOval((getIconWidth() - diameter_) / 2,
							(getIconHeight() - diameter_) / 2,	diameter_, diameter_);

					((Graphics2D)a_g).setRenderingHints(hint);
				}

				@Override
				public int getIconWidth()
				{
					return 19;
				}

				@Override
				public int getIconHeight()
				{
					return 19;
				}
			}
		}
	}

	/**
	 * Edits a series label: visibility, begin or end position, text, font and two colors; every
	 * control but the check box follows the check box.
	 */
	protected static class VSeriesLabelEditor extends JPanel
	{
		private static final long								serialVersionUID = 1L;
		private JCheckBox										visibleCheck;
		private JRadioButton									beginRadio;
		private JRadioButton									endRadio;
		private JTextField										labelField;
		private VFontEditPanel									fontEditor;
		
		private VColorSelectorPanel								foregroundEditor;
		private VColorSelectorPanel								backgroundEditor;

		VSeriesLabelEditor()
		{
			initComponents();
			layoutComponents();
			// Run once so the initially unchecked box disables the label controls.
			updateEnablement();
		}

		private void initComponents()
		{
			visibleCheck = new JCheckBox("Visible");
			visibleCheck.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					updateEnablement();
				}
			});
			
			beginRadio = new JRadioButton("Begin", true);
			endRadio = new JRadioButton("End");
			
			ButtonGroup group = new ButtonGroup();
			group.add(beginRadio);
			group.add(endRadio);
			
			labelField = new JTextField();
			fontEditor = new VFontEditPanel(0);
			
			foregroundEditor = new VColorSelectorPanel();
			backgroundEditor = new VColorSelectorPanel();
		}
		
		private void layoutComponents()
		{
			setLayout(new GridBagLayout());
			
			add(visibleCheck, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 5, 0, 0), 0, 0));
			add(new JLabel("Position:"), new GridBagConstraints(1, 0, 1, 1,
					0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			add(beginRadio, new GridBagConstraints(2, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			add(endRadio, new GridBagConstraints(3, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			add(new JLabel("Label:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			add(labelField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 0, 5), 0, 0));
			add(new JLabel("Font:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			add(fontEditor, new GridBagConstraints(1, 2, 3, 1, 1.0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			add(new JLabel("Foreground:"), new GridBagConstraints(0, 3, 1, 1,
					0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			add(foregroundEditor, new GridBagConstraints(1, 3, 3, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 5), 0, 0));
			add(new JLabel("Background:"), new GridBagConstraints(0, 4, 1, 1, 0,
					0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			add(backgroundEditor, new GridBagConstraints(1, 4, 3, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
		}
		
		/**
		 * Re-evaluates the dependent controls too, since updateEnablement reads
		 * visibleCheck.isEnabled; disabling the panel therefore disables all label controls.
		 */
		@Override
		public void setEnabled(boolean a_enabled)
		{
			super.setEnabled(a_enabled);
			visibleCheck.setEnabled(a_enabled);
			updateEnablement();
		}
		
		/**
		 * Calls updateEnablement at the end because setSelected on the check box does not fire its
		 * action listener.
		 */
		void setProperties(ISeriesLabelProperties a_properties)
		{
			visibleCheck.setSelected(a_properties.isVisible());
			beginRadio.setSelected(a_properties.getPosition() == ISeriesLabelProperties.POSITION_BEGIN);
			endRadio.setSelected(a_properties.getPosition() == ISeriesLabelProperties.POSITION_END);
			labelField.setText(a_properties.getLabel());
			fontEditor.setFontValue(a_properties.getFont());
			foregroundEditor.setColor(a_properties.getForegroundColor());
			backgroundEditor.setColor(a_properties.getBackgroundColor());
			
			updateEnablement();
		}
		
		/**
		 * Builds a new object on each call; any state other than Begin selected is saved as END.
		 */
		ISeriesLabelProperties getProperties()
		{
			return new SeriesLabelProperties(
					visibleCheck.isSelected(),
					beginRadio.isSelected() ? ISeriesLabelProperties.POSITION_BEGIN : ISeriesLabelProperties.POSITION_END,
							labelField.getText(),
							fontEditor.getFontValue(),
							foregroundEditor.getColor(),
							backgroundEditor.getColor());
		}
		
		/**
		 * The label controls are enabled only when the check box is both enabled and checked.
		 */
		private void updateEnablement()
		{
			boolean enabled = visibleCheck.isEnabled() &&
					visibleCheck.isSelected();
			beginRadio.setEnabled(enabled);
			endRadio.setEnabled(enabled);
			VUtilityFunctions.setEnabledRecursively(labelField, enabled);
			VUtilityFunctions.setEnabledRecursively(fontEditor, enabled);
			VUtilityFunctions.setEnabledRecursively(foregroundEditor, enabled);
			VUtilityFunctions.setEnabledRecursively(backgroundEditor, enabled);
		}
	}

	/**
	 * Tracks which series the shared controls currently show and moves values between controls and
	 * map when the user picks another series.
	 */
	protected class SeriesPropertiesSwitch implements ActionListener
	{
		/**
		 * Name of the series the controls currently hold; null before any selection.
		 */
		private String										selectedSeriesName;
		/**
		 * Switched off by reset so a selection made in code neither stores nor restores.
		 */
		private boolean										listening = true;

		private boolean namesEqual(String a_name1, String a_name2)
		{
			// Null-safe equality: two nulls count as equal, one null as different.
			return a_name1 != null && a_name2 != null && a_name1.equals(a_name2) ||
					a_name1 == null && a_name2 == null;
		}

		@Override
		public void actionPerformed(ActionEvent a_e)
		{
			if(listening)
			{
				String seriesNameToSelect = (String)seriesComboBox_.
						getSelectedItem();

				// Picking the series already shown does nothing, so control values are not
				// reloaded over unsaved edits.
				if(!namesEqual(selectedSeriesName, seriesNameToSelect))
				{
					// The old series is saved before switching so its edits survive; with no
					// previous series there is nothing to save.
					if(selectedSeriesName != null)
						storeSeriesProperties(fieldNameToSeriesProps_.get(
								selectedSeriesName));
					selectedSeriesName = seriesNameToSelect;
					restoreSeriesProperties(getSelectedProperties());
				}
			}
		}

		public ISeriesProperties getSelectedProperties()
		{
			return selectedSeriesName != null ?
					fieldNameToSeriesProps_.get(selectedSeriesName) :
						null;
		}

		/**
		 * Selects a series without saving into the old one or loading the new one; the caller
		 * restores afterwards, as refreshSeriesList does. If the combo does not take the name,
		 * selectedSeriesName keeps its old value.
		 */
		public void reset(String a_seriesNameToSelect)
		{
			listening = false;
			seriesComboBox_.setSelectedItem(a_seriesNameToSelect);
			if(a_seriesNameToSelect.equals(seriesComboBox_.getSelectedItem()))
				selectedSeriesName = a_seriesNameToSelect;
			listening = true;
		}

	}
}

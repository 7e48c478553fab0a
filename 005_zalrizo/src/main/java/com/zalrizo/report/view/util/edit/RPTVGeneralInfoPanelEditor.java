/*
 * Builds a Swing editor for the look of a field-value panel: its colors, its font, its layout
 * type, its column count, its label alignment, which schema fields appear and in what order, and
 * the row and column span of each field. setPanelStructure loads an existing PanelStructure into
 * the widgets, and getPanelStructure reads them back into a new one. For every layout type except
 * Custom a dual-table editor is shown; Custom switches a CardLayout to a custom layout metadata
 * editor. Spans live in descriptorsByField, which the span spinners, the target-table selection
 * listener and refreshFieldsMatrix all share. refreshFieldsMatrix rebuilds fieldsMatrix after each
 * span, column, selection or layout change, and the dual table reads it back.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IFieldValueLayoutContainer;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VFieldValuePanel;
import com.zalrizo.view.VFieldValuePanel.FieldValuePanelLayoutConfig;
import com.zalrizo.view.VFieldValuePanel.LayoutComponentDescriptor;
import com.zalrizo.view.VFieldValuePanel.PanelStructure;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VLayoutPanel;
import com.zalrizo.view.VLayoutPanel.ILayoutComponentDescriptor;
import com.zalrizo.view.VLayoutPanel.ILayoutConfig;
import com.zalrizo.view.VLayoutPanel.ILayoutConfig.LabelAlignment;
import com.zalrizo.view.VLayoutPanel.ILayoutConfig.LayoutType;
import com.zalrizo.view.VMultiSplitPane;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.util.designer.editorpanel.FieldValueRendererPresentationType;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationTypeInfo;
import com.zalrizo.view.util.designer.palette.VAdvancedPresentationTypeSelector;
import com.zalrizo.view.util.designer.palette.VCustomLayoutMetadataEditor;
import com.zalrizo.view.util.designer.palette.VPresentationTypeSelector;
import com.zalrizo.view.util.designer.palette.VPropertiesEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTVGeneralInfoPanelEditor extends JPanel {
	private static final long serialVersionUID = -2993786687918748495L;

	/**
	 * Key under which the dual table's settings are restored in createOldLayoutEditor and saved in
	 * getPanelStructure. It is built from RPTVFieldValuePanelEditor's class name, not from this
	 * class's name.
	 */
	private static final String fieldsPanelKey = RPTVFieldValuePanelEditor.class.getName() + "FieldsPanel";
	/**
	 * Card names passed to cardLayout.show in layoutTypeChanged; they must match the names used
	 * when the cards are added in prepare.
	 */
	private static final String oldLayoutKey = "OldLayout";
	private static final String customLayoutKey = "CustomLayout";
	private VColorSelectorPanel backgroundSelector;
	private VColorSelectorPanel foregroundSelector;
	private VFontEditPanel fontEditor;
	private VSpinEdit columnsSpinner;
	private VComboBox<LayoutType> layoutTypeCombo;
	private JRadioButton leftAlignButton;
	private JRadioButton rightAlignButton;
	private JCheckBox fitCellsCheckBox;
	/**
	 * Passed unchanged into each config built by getPanelStructure. It is replaced only when
	 * setPanelStructure receives a FieldValuePanelLayoutConfig, and stays null before that.
	 */
	private Map<String, String> fieldNameAliases;

	private JLabel columnSpanLabel;
	private VSpinEdit columnSpanSpinner;
	private JLabel rowSpanLabel;
	private VSpinEdit rowSpanSpinner;

	private JPanel cardPanel;
	private CardLayout cardLayout;
	private OldLayoutEditor oldLayoutEditor;
	private CustomLayoutEditor customLayoutEditor;

	/**
	 * Row and column spans keyed by field name. A null key stands for a blank cell. Entries are
	 * created lazily as 1x1 by getOrCreateDescriptor and removed when fields move back to the source
	 * table.
	 */
	private Map<String, ILayoutComponentDescriptor> descriptorsByField = new HashMap<String, ILayoutComponentDescriptor>();
	/**
	 * Output of VLayoutPanel.buildFieldsMatrix for the current selected-fields list. It is null
	 * until the first refreshFieldsMatrix and is read by OldLayoutEditor.getFieldsMatrix.
	 */
	private int[][] fieldsMatrix;
	/**
	 * Name in the single selected target-table row. It is null when zero or several rows are
	 * selected, and also when the selected row is a blank cell, whose value is null.
	 */
	private String selectedField;
	private String schemaName;
	/**
	 * All field names of the schema; setPanelStructure keeps only the saved field names found in
	 * this array.
	 */
	private String[] fieldNames;

	/**
	 * Builds the widgets only; initialize supplies the field names and the schema.
	 */
	public RPTVGeneralInfoPanelEditor() {
		prepare();
	}

	/**
	 * this() must run first, because initialize dereferences the editors that prepare creates.
	 * Note that the argument order differs from initialize.
	 */
	public RPTVGeneralInfoPanelEditor(String schemaName, String[] fieldNames) {
		this();
		initialize(fieldNames, schemaName);
	}

	/**
	 * Resets the editor: every field becomes available, none are selected and all spans are
	 * dropped. schemaName has to be assigned before the metadata lookup on the next line, because
	 * getSchemaFieldsMetaData looks the metadata up by that name.
	 */
	public void initialize(String[] fieldNames, String schemaName) {
		this.fieldNames = fieldNames;
		oldLayoutEditor.setSourceData(fieldNames);
		oldLayoutEditor.setTargetData(EmptyArrays.STRING_ARRAY);
		descriptorsByField.clear();
		this.schemaName = schemaName;
		customLayoutEditor.setFieldsMetaData(getSchemaFieldsMetaData());
	}

	/**
	 * Loads a saved structure into the widgets. For Custom it returns right after handing the
	 * custom config over, so the alignment, field lists, spans and fit-cells box keep their
	 * previous state. For Grid the columns spinner is left untouched. Only a non-null font
	 * replaces the editor's font.
	 */
	public void setPanelStructure(VFieldValuePanel.PanelStructure structure) {
		backgroundSelector.setColor(structure.getBackgroundColor());
		foregroundSelector.setColor(structure.getForegroundColor());
		if(structure.getFont() != null)
			fontEditor.setFontValue(structure.getFont());
		ILayoutConfig layoutConfig = structure.getLayoutConfig();
		LayoutType layoutType = layoutConfig.getLayoutType();
		layoutTypeCombo.setSelectedItem(layoutType);

		if(layoutType == LayoutType.Custom)
		{
			customLayoutEditor.setConfig(layoutConfig.getCustomLayoutConfig());
			return;
		}
		else if(layoutType != LayoutType.Grid)
			columnsSpinner.setLongValue(layoutConfig.getColumnsCount());

		// Any alignment other than Left selects Right.
		if(layoutConfig.getLabelAlignment() == LabelAlignment.Left)
		{
			leftAlignButton.setSelected(true);
			rightAlignButton.setSelected(false);
		}
		else
		{
			leftAlignButton.setSelected(false);
			rightAlignButton.setSelected(true);
		}

		// Descriptors are paired with names by position, so the component descriptor array must be
		// at least as long as fieldsOrder. Descriptors are stored even for names that the filter
		// below drops.
		String[] fieldsOrder = layoutConfig.getFieldsOrder();
		for(int i = 0; i < fieldsOrder.length; i++)
			setDescriptor(fieldsOrder[i], structure.getLayoutComponentDescriptors()[i]);

		// Keeps blank cells (null) and names present in fieldNames. Example: fieldNames {a,b,c}
		// and fieldsOrder {b,null,x} give the selected list {b,null} and the available list {a,c};
		// x is dropped.
		List<String> selectedFieldNames = new ArrayList<String>();
		for(String name : fieldsOrder)
		{
			if(name == null || UtilityFunctions.indexOfInArray(name, fieldNames) >= 0)
				selectedFieldNames.add(name);
		}

		oldLayoutEditor.setSourceData(UtilityFunctions.excludeFromArray(fieldNames, selectedFieldNames.toArray(new String[selectedFieldNames.size()])));
		oldLayoutEditor.setTargetData(selectedFieldNames.toArray(new String[selectedFieldNames.size()]));
		// Runs after the target data is replaced, so that the matrix describes the newly selected
		// list.
		refreshFieldsMatrix();

		// For other config types the fit-cells box and the aliases keep whatever values they had
		// before.
		if(layoutConfig instanceof VFieldValuePanel.FieldValuePanelLayoutConfig)
		{
			VFieldValuePanel.FieldValuePanelLayoutConfig config = (VFieldValuePanel.FieldValuePanelLayoutConfig) layoutConfig;
			fitCellsCheckBox.setSelected(config.shouldFillCellsToWidth());
			fieldNameAliases = config.getFieldNameAliases();
		}
	}

	/**
	 * Builds a new structure from the widgets. For Custom the config wraps the custom editor's
	 * config and the descriptor array stays EMPTY_FIELDS. Otherwise the config is built from the
	 * selected list and the spinner, and one descriptor is created per entry, defaulting to 1x1.
	 * The column count is taken even for Grid, where the spinner is disabled.
	 */
	public PanelStructure getPanelStructure(IRendererSchema schema) {
		// Persists the dual table's settings under fieldsPanelKey and stores the custom editor's
		// state before any values are read.
		oldLayoutEditor.saveSettings(fieldsPanelKey);
		customLayoutEditor.storeSettings();

		LayoutType type = getLayoutType();
		FieldValuePanelLayoutConfig config;
		ILayoutComponentDescriptor[] descriptors = VFieldValuePanel.EMPTY_FIELDS;

		if(type == LayoutType.Custom)
			config = new FieldValuePanelLayoutConfig(customLayoutEditor.getConfig());
		else
		{
			LabelAlignment alignment = leftAlignButton.isSelected() ? LabelAlignment.Left : LabelAlignment.Right;
			config = new FieldValuePanelLayoutConfig(oldLayoutEditor.getTargetData(), type, Long.valueOf(columnsSpinner.getLongValue()).intValue(), alignment, fitCellsCheckBox.isSelected(), fieldNameAliases);
			// The order is read back from the config so that each descriptor lines up by index
			// with the order the config holds.
			String[] fieldsOrder = config.getFieldsOrder();
			descriptors = new ILayoutComponentDescriptor[fieldsOrder.length];
			for(int i = 0; i < fieldsOrder.length; i++)
				descriptors[i] = getOrCreateDescriptor(fieldsOrder[i]);
		}

		// A font equal to DEFAULT_FONT is stored as null, which pairs with setPanelStructure
		// applying only a non-null font.
		Font fontValue = fontEditor.getFontValue();
		return createPanelStructure(config, descriptors, schema, backgroundSelector.getColor(), foregroundSelector.getColor(),
				IFieldValueLayoutContainer.DEFAULT_FONT.equals(fontValue) ? null : fontValue);
	}

	/**
	 * Overridable hook so that a subclass can return its own PanelStructure built from the same
	 * values.
	 */
	protected PanelStructure createPanelStructure(FieldValuePanelLayoutConfig config, ILayoutComponentDescriptor[] descriptors, IRendererSchema schema, Color backgroundColor,
			Color foregroundColor, Font font) {
		return new PanelStructure(config, descriptors, schema, backgroundColor, foregroundColor, font);
	}

	/**
	 * Runs from the constructor, so an override runs before a subclass's own field initializers.
	 * The order of steps matters: columnsSpinner exists before the editors are created, and the
	 * editors exist before updateEnabledStates runs at the end.
	 */
	protected void prepare() {
		backgroundSelector = new VColorSelectorPanel(true);
		foregroundSelector = new VColorSelectorPanel(true);
		fontEditor = new VFontEditPanel(0);
		// Starts from the default font, so getPanelStructure maps an unchanged font to null.
		fontEditor.setFontValue(IFieldValueLayoutContainer.DEFAULT_FONT);

		columnSpanLabel = new JLabel("Column span:");
		columnSpanSpinner = new VSpinEdit(false);
		columnSpanLabel.setLabelFor(columnSpanSpinner);
		// Spans are limited to 1..9. The preferred width is widened by 3 pixels.
		columnSpanSpinner.setMinValue(1);
		columnSpanSpinner.setMaxValue(9);
		Dimension preferredSize = columnSpanSpinner.getPreferredSize();
		preferredSize.width += 3;
		columnSpanSpinner.setPreferredSize(preferredSize);
		// Reads both spinners, so changing one span keeps the other span's current value. Example:
		// column 2 and row 1 store a descriptor (2,1) for the selected field. The matrix is
		// refreshed even when no field is selected.
		columnSpanSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(selectedField != null)
				{
					setDescriptor(selectedField, new LayoutComponentDescriptor((int)columnSpanSpinner.getLongValue(), (int)rowSpanSpinner.getLongValue()));
				}
				refreshFieldsMatrix();
			}
		});

		rowSpanLabel = new JLabel("Row span:");
		rowSpanSpinner = new VSpinEdit(false);
		rowSpanLabel.setLabelFor(rowSpanSpinner);
		rowSpanSpinner.setMinValue(1);
		rowSpanSpinner.setMaxValue(9);
		preferredSize = rowSpanSpinner.getPreferredSize();
		preferredSize.width += 3;
		rowSpanSpinner.setPreferredSize(preferredSize);
		// Same handling as the column span listener.
		rowSpanSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(selectedField != null)
				{
					setDescriptor(selectedField, new LayoutComponentDescriptor((int)columnSpanSpinner.getLongValue(), (int)rowSpanSpinner.getLongValue()));
				}
				refreshFieldsMatrix();
			}
		});

		// Whole numbers only, with a minimum of 1 and a starting value of 3. Every change rebuilds
		// the matrix.
		columnsSpinner = new VSpinEdit();
		columnsSpinner.setPreferredSize(new Dimension(100, columnsSpinner.getPreferredSize().height));
		columnsSpinner.setFractional(false);
		columnsSpinner.setMinValue(1);
		columnsSpinner.setLongValue(3);
		columnsSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				refreshFieldsMatrix();
			}
		});

		layoutTypeCombo = createLayoutTypeCombo();
		// Each selection in the combo switches the card and updates the enabled states through
		// layoutTypeChanged.
		layoutTypeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				layoutTypeChanged();
			}
		});

		leftAlignButton = new JRadioButton("Left");
		rightAlignButton = new JRadioButton("Right");
		// Grouping the buttons makes them mutually exclusive; Left is the default.
		ButtonGroup bg = new ButtonGroup();
		bg.add(leftAlignButton);
		bg.add(rightAlignButton);
		leftAlignButton.setSelected(true);

		fitCellsCheckBox = new JCheckBox("Fit value cells to value width");

		// Overrides the 100-pixel width set above so the spinner matches the combo's width.
		Dimension size = new Dimension(layoutTypeCombo.getPreferredSize().width, columnsSpinner.getPreferredSize().height);
		columnsSpinner.setPreferredSize(size);

		// Layout Type section. The empty panel at column 2 with weightx 1 takes the extra width,
		// which keeps the controls packed to the left.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel("Layout type: "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(layoutTypeCombo, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		panel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(new JLabel("Columns: "), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(columnsSpinner, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(new JLabel("Field name alignment: "), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(leftAlignButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(rightAlignButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(fitCellsCheckBox, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		panel.setBorder(BorderFactory.createTitledBorder(" Layout Type "));

		// Panel section for colors and font. The empty panel in row 7 with weighty 1 takes the
		// extra height, which keeps the rows at the top.
		JPanel panel2 = new JPanel(new GridBagLayout());
		panel2.add(new JLabel("Foreground:"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		panel2.add(foregroundSelector, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		panel2.add(new JLabel("Background:"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		panel2.add(backgroundSelector, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		panel2.add(new JLabel("Font:"), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel2.add(fontEditor, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		panel2.add(new JPanel(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		panel2.setBorder(BorderFactory.createTitledBorder(" Panel "));

		oldLayoutEditor = createOldLayoutEditor();
		customLayoutEditor = createCustomLayoutEditor();

		// CardLayout first shows the first card added, the dual table, until layoutTypeChanged
		// picks a card.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(oldLayoutEditor, oldLayoutKey);
		cardPanel.add(customLayoutEditor.getEditorPanel(), customLayoutKey);
		cardPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		JPanel fieldsPanel = new JPanel(new BorderLayout());
		fieldsPanel.add(cardPanel, BorderLayout.CENTER);

		// The span controls sit below the card area, inside the Fields border.
		JPanel spanPanel = new JPanel(new GridBagLayout());

		spanPanel.add(columnSpanLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 5), 0, 0));
		spanPanel.add(columnSpanSpinner, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 10), 0, 0));

		spanPanel.add(rowSpanLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 5), 0, 0));
		spanPanel.add(rowSpanSpinner, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 5), 0, 0));

		spanPanel.add(new JPanel(), new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		fieldsPanel.add(spanPanel, BorderLayout.SOUTH);
		fieldsPanel.setBorder(BorderFactory.createTitledBorder(" Fields "));

		// The two sections share the top row equally, and the fields area spans both columns and
		// takes all remaining height.
		setLayout(new GridBagLayout());
		add(panel2, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		add(panel, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(fieldsPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Sets the initial enabled states from the combo's starting selection.
		updateEnabledStates();
	}

	/**
	 * Returns null when the renderer system has no settings for schemaName. At construction
	 * schemaName is still null, and initialize calls this again once the name is known.
	 */
	private IFieldsMetaData getSchemaFieldsMetaData() {
		final IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schemaName);

		return fieldsMetaDataRendererSettings != null ? fieldsMetaDataRendererSettings.getFieldsMetaData() : null;
	}

	/**
	 * Settings are restored before the columns are labelled. The tooltip provider looks the
	 * metadata up on each call, so it picks up later schemaName changes.
	 */
	protected OldLayoutEditor createOldLayoutEditor() {
		OldLayoutEditor result = new OldLayoutEditor();
		result.restoreSettings(fieldsPanelKey);
		result.setSourceColumnNames("Available fields");
		result.setTargetColumnNames("Selected fields", null);
		result.setToolTipValueProvider(new FieldToolTipValueProvider() {
			@Override
			protected IFieldsMetaData getFieldsMetaData() {
				return getSchemaFieldsMetaData();
			}
		});

		// One listener serves both tables. Adjusting events are skipped, so it reacts only once a
		// selection change is finished.
		ListSelectionListener listener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting())
					updateFieldSettingsPanel();
			}
		};

		result.getSourceTable().getSelectionModel().addListSelectionListener(listener);
		result.getTargetTable().getSelectionModel().addListSelectionListener(listener);

		return result;
	}

	/**
	 * Built with the metadata known at construction time; initialize replaces the metadata later.
	 */
	protected CustomLayoutEditor createCustomLayoutEditor() {
		final CustomLayoutEditor result = new CustomLayoutEditor(getSchemaFieldsMetaData());
		result.initialize();
		return result;
	}

	protected VComboBox<LayoutType> createLayoutTypeCombo() {
		VComboBox<LayoutType> result = new VComboBox<LayoutType>(LayoutType.values());
		Dimension preferredSize = result.getPreferredSize();
		// Width is the combo's height plus the text width of Grid's description plus 5. Example:
		// height 20 and text width 40 give 65.
		int width = preferredSize.height + SwingUtilities.computeStringWidth(result.getFontMetrics(result.getFont()), LayoutType.Grid.getDescription()) + 5;
		result.setPreferredSize(new Dimension(width, preferredSize.height));
		result.setNullSelectionAllowed(false);
		result.setEditable(false);
		return result;
	}

	/**
	 * The enabled states are updated before the refresh, because refreshFieldsMatrix reads whether
	 * columnsSpinner is enabled. No matrix is built for Custom.
	 */
	protected void layoutTypeChanged() {
		updateEnabledStates();
		boolean customLayout = getLayoutType() == LayoutType.Custom;
		if(!customLayout)
			refreshFieldsMatrix();
		cardLayout.show(cardPanel, customLayout ? customLayoutKey : oldLayoutKey);
	}

	/**
	 * The columns spinner is enabled only for layouts that are neither Custom nor Grid. The span
	 * controls are hidden for Custom and enabled only when, in addition, exactly one target row is
	 * selected.
	 */
	private void updateEnabledStates() {
		final LayoutType layoutType = getLayoutType();

		boolean customLayout = layoutType == LayoutType.Custom;
		boolean isDefaultLayout = !customLayout && layoutType != LayoutType.Grid;
		boolean isTargetItemSelected = oldLayoutEditor.getTargetTable().getSelectedRows().length == 1;

		columnsSpinner.setEnabled(isDefaultLayout);

		leftAlignButton.setEnabled(!customLayout);
		rightAlignButton.setEnabled(!customLayout);
		fitCellsCheckBox.setEnabled(!customLayout);

		columnSpanLabel.setVisible(!customLayout);
		columnSpanSpinner.setVisible(!customLayout);

		rowSpanLabel.setVisible(!customLayout);
		rowSpanSpinner.setVisible(!customLayout);

		// From here on the flag also requires a single selected target row.
		isDefaultLayout &= isTargetItemSelected;

		columnSpanLabel.setEnabled(isDefaultLayout);
		columnSpanSpinner.setEnabled(isDefaultLayout);

		rowSpanLabel.setEnabled(isDefaultLayout);
		rowSpanSpinner.setEnabled(isDefaultLayout);
	}

	/**
	 * Commits the spinner values to the previously selected field before selectedField is
	 * replaced, then loads the new field's spans into the spinners.
	 */
	protected void updateFieldSettingsPanel() {
		if(selectedField != null)
			setDescriptor(selectedField, new LayoutComponentDescriptor((int)columnSpanSpinner.getLongValue(),
					(int)rowSpanSpinner.getLongValue()));

		int[] selected = oldLayoutEditor.getTargetTable().getSelectedRows();
		if(selected.length != 1)
			selectedField = null;
		else
		{
			// Column 0 of the target table holds the field name, which is null for a blank cell.
			selectedField = (String) oldLayoutEditor.getTargetTable().getValueAt(selected[0], 0);
			ILayoutComponentDescriptor descriptor = getOrCreateDescriptor(selectedField);
			columnSpanSpinner.setValue(descriptor.getColumnSpan());
			rowSpanSpinner.setValue(descriptor.getRowSpan());
		}

		updateEnabledStates();
		refreshFieldsMatrix();
	}

	/**
	 * Missing entries are created as 1x1 and stored, so reading a descriptor can grow the map.
	 * Because HashMap accepts a null key, all blank cells share the single descriptor stored under
	 * null.
	 */
	private ILayoutComponentDescriptor getOrCreateDescriptor(String name) {
		ILayoutComponentDescriptor result = descriptorsByField.get(name);
		if(result == null)
		{
			result = new LayoutComponentDescriptor(1, 1);
			setDescriptor(name, result);
		}
		return result;
	}

	private void setDescriptor(String name, ILayoutComponentDescriptor descriptor) {
		descriptorsByField.put(name, descriptor);
	}

	private LayoutType getLayoutType() {
		int index = layoutTypeCombo.getSelectedIndex();
		return layoutTypeCombo.getItemAt(index);
	}

	/**
	 * Uses 0 columns when the spinner is disabled (Grid or Custom). Because it reads a descriptor
	 * for every selected entry, this also adds 1x1 entries for new fields. The repaint lets the
	 * target table draw the new matrix.
	 */
	private void refreshFieldsMatrix() {
		int columns = columnsSpinner != null && columnsSpinner.isEnabled() ? (int) columnsSpinner.getLongValue() : 0;
		String[] fieldsOrder = oldLayoutEditor.getTargetData();
		ILayoutComponentDescriptor[] descriptors = new ILayoutComponentDescriptor[fieldsOrder.length];
		for(int i = 0; i < descriptors.length; i++)
			descriptors[i] = getOrCreateDescriptor(fieldsOrder[i]);
		fieldsMatrix = VLayoutPanel.buildFieldsMatrix(columns, descriptors);
		oldLayoutEditor.getTargetTable().revalidate();
		oldLayoutEditor.getTargetTable().repaint();
	}

	/**
	 * Dual-table editor whose span, column and matrix queries are answered from the outer editor's
	 * state.
	 */
	protected class OldLayoutEditor extends RPTVLayoutFieldsPanel {
		private static final long serialVersionUID = 1L;

		public OldLayoutEditor() {
			super(true);
		}

		@Override
		protected int getColumnCount() {
			// Returns -1 when the spinner is disabled, where refreshFieldsMatrix uses 0 for the
			// same case.
			return columnsSpinner != null && columnsSpinner.isEnabled() ? (int) columnsSpinner.getLongValue() : -1;
		}

		@Override
		protected ILayoutComponentDescriptor getDescriptor(String fieldName) {
			return getOrCreateDescriptor(fieldName);
		}

		@Override
		protected int[][] getFieldsMatrix() {
			return RPTVGeneralInfoPanelEditor.this.fieldsMatrix;
		}

		@Override
		protected void fromRightToLeftSelected() {
			// The names are read while the rows are still selected, before super moves them.
			// Moving back a blank cell removes the shared null-key descriptor.
			final int[] indices = getTargetTable().getSelectedRows();
			for(int index : indices)
			{
				String name = (String) getTargetTable().getValueAt(index, 0);
				descriptorsByField.remove(name);
			}
			super.fromRightToLeftSelected();
		}

		@Override
		public void fromRightToLeftAll() {
			// Moving every field back drops all spans, including the blank-cell one.
			descriptorsByField.clear();
			super.fromRightToLeftAll();
		}

		/**
		 * Templates hold blank cells as the string "_blank_"; loading maps it to null, and saving
		 * maps null back to "_blank_".
		 */
		@Override
		protected ITemplateConsumer createTemplateConsumer() {
			ITemplateConsumer consumer = new VDualTablePanel.DualTablePanelTemplateConsumer() {

				@Override
				public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
					if(!(template instanceof StringsTemplate))
						throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
					// The selection is cleared before new data is applied, so the selection
					// listener commits spans for the current field before it changes.
					OldLayoutEditor.this.getTargetTable().clearSelection();
					String[] strings = ((StringsTemplate) template).getStringArray();
					// blank placeholders in the template stand for empty cells
					for(int i = 0; i < strings.length; i++)
						if("_blank_".equals(strings[i]))
							strings[i] = null;
					applyTableData(strings);
					refreshFieldsMatrix();
				}

				@Override
				protected String[] getStringArray() {
					final String[] result = OldLayoutEditor.this.getTargetData();
					for(int i = 0; i < result.length; i++)
						if(result[i] == null)
							result[i] = "_blank_";
					return result;
				}

				@Override
				protected Object[] getCommonItems() {
					// Adds null to the inherited common items, so blank cells are included with
					// them.
					return UtilityFunctions.uniteArrays(super.getCommonItems(), new Object[]{null});
				}
			};

			return consumer;
		}

		@Override
		protected void updateTemplateButtonState() {
			// The template selector is enabled while either table has at least one row.
			if(useTemplates_)
			{
				boolean enabled = this.getSourceTable().getRowCount() != 0;
				enabled |= this.getTargetTable().getRowCount() != 0;
				selectorComponent_.setEnabled(enabled);
			}
		}
	}

	/**
	 * Custom layout editor that uses the properties editor, presentation type selector and palette
	 * names defined below.
	 */
	protected static class CustomLayoutEditor extends VCustomLayoutMetadataEditor {
		private static final String[] paletteComponentNames = {"Label", "Simple Container", "Optional Container", "Split Panel", "Separator",
				"Custom Panel", "Button", "Info Label"};
		private CustomLayoutPresentationTypeSelector customPresentationTypeSelector;

		public CustomLayoutEditor(IFieldsMetaData fieldsMetaData__) {
			super(fieldsMetaData__);
		}

		@Override
		protected void placeEastComponents(VMultiSplitPane multiSplitPane) {
			multiSplitPane.addPage(getPropertiesEditorPanel(), 0, 1);
		}

		@Override
		protected void createComponents() {
			// customPresentationTypeSelector is assigned only in createPresentationTypeSelector,
			// so this line relies on super.createComponents() having called it.
			super.createComponents();
			// customPresentationTypeSelector is only assigned in createPresentationTypeSelector. This
			// line relies on super.createComponents() having called it.
			customPresentationTypeSelector.setBorder(BorderFactory.createTitledBorder("Options"));
		}

		@Override
		protected JPanel getPropertiesEditorPanel() {
			// Wraps the properties editor in a new panel on each call.
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getPropertiesEditor(), BorderLayout.CENTER);
			return panel;
		}

		@Override
		protected VPropertiesEditor createPropertiesEditor() {
			return new CustomLayoutPropertiesEditor();
		}

		@Override
		protected VPresentationTypeSelector createPresentationTypeSelector() {
			customPresentationTypeSelector = new CustomLayoutPresentationTypeSelector();
			return customPresentationTypeSelector;
		}

		@Override
		protected String[] getPaletteComponentsNames() {
			return paletteComponentNames;
		}
	}

	/**
	 * Every field is offered only the field-value renderer type, together with the useLabel check
	 * box.
	 */
	protected static class CustomLayoutPresentationTypeSelector extends VAdvancedPresentationTypeSelector {
		private static final long serialVersionUID = -8787332848110599648L;
		private static final IFieldPresentationType fieldValuePresentationType = new FieldValueRendererPresentationType();

		@Override
		protected IFieldPresentationType[] getPresentationTypesFromMetaData(IFieldMetaData fieldMetaData) {
			return new IFieldPresentationType[]{fieldValuePresentationType};
		}

		@Override
		protected void updateImpl(IFieldPresentationType[] types, IFieldPresentationTypeInfo typeInfo, boolean locked) {
			if(locked)
				setPresentationType(fieldValuePresentationType);
			else
				setPresentationTypeImpl(fieldValuePresentationType);
			addComponent(useLabelCheckBox_);
			// The check box is set from the useLabel attribute only when type info is present;
			// otherwise it keeps its current state.
			if(typeInfo != null)
				useLabelCheckBox_.setSelected(typeInfo.hasAttribute("useLabel"));
		}
	}

	/**
	 * Hides the font, background and foreground properties in two places: addProperty skips them,
	 * and setProperties removes them from the map it is given.
	 */
	protected static class CustomLayoutPropertiesEditor extends VPropertiesEditor {
		private static final long serialVersionUID = 3165969049859644377L;
		private static final String[] excludedProperties = {"Font Name", "Font Size", "Font Style", "Background", "Foreground"};

		@Override
		protected void addProperty(String name, Object value_) {
			if(isVisibleProperty(name))
				super.addProperty(name, value_);
		}

		@Override
		protected void setProperties(OrderedMap<String, Object> properties) {
			// Removes the entries from the caller's map itself before passing it on; a null or
			// empty map is passed through unchanged.
			if(properties != null && !properties.isEmpty())
				for(String prop : excludedProperties)
					properties.remove(prop);
			super.setProperties(properties);
		}

		/**
		 * A name is visible only when it is absent from excludedProperties.
		 */
		private static boolean isVisibleProperty(String name) {
			return UtilityFunctions.indexOfInArray(name, excludedProperties) < 0;
		}
	}
}

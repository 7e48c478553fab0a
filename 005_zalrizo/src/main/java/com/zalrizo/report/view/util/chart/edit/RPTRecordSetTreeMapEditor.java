/*
 * Builds a multi-page Swing editor for record-set tree-map settings. It has a data page that pairs
 * a dual table of available and selected groupers with a data editor, a filter page, a format page
 * with color and highlight tabs, and a properties page. A root panel holds the synchronization
 * controls, a template selector and the tab settings. initialize gathers the field metadata and
 * the eligible grouper ids. setSettings spreads a settings object across the panels, and
 * getSettings gathers the panels back into a new one. Every change to the selected-groupers table
 * runs levelListChanged, which rebuilds the properties and data editors for the chosen levels.
 */
package com.zalrizo.report.view.util.chart.edit;

import com.zalrizo.report.mditree.view.treemap.full.RPTTreeSelectionFullMapViewSettings;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.grouping.IRPTSpecDrivenGrouper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.edit.RPTAbstractMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVFilterEditorPanel;
import com.zalrizo.report.view.util.edit.RPTVTabSettingsEditorPanel;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.sync.edit.RPTVBaseSynchronizationParametersEditorPanel;
import com.zalrizo.report.view.util.template.RPTLevelIdentifiersTemplate;
import com.zalrizo.report.view.util.template.RPTRecordSetTreeMapSettingsTemplate;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.chart.treemap.edit.VTreeMapColorSchemeEditorPanel;
import com.zalrizo.view.chart.treemap.edit.VTreeMapHighlightSchemeEditorPanel;
import com.zalrizo.view.chart.treemap.edit.VTreeMapPropertiesEditPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class RPTRecordSetTreeMapEditor extends RPTAbstractMultiplePageEditor {

	/**
	 * Single placeholder row for the source list when no grouper qualifies; updateGrouperList
	 * marks it FALSE in the removable map.
	 */
	private static final String[] noGroupersArray = new String[] { "<No appropriate groupers>" };

	protected static final String DATA_PAGE_ID = "Data";
	protected static final String FORMAT_PAGE_ID = "Format";
	protected static final String FILTER_PAGE_ID = "Filter";
	protected static final String PROPERTIES_PAGE_ID = "Properties";

	protected static final String COLOR_TAB_ID = "Color";
	protected static final String HIGHLIGHT_TAB_ID = "Highlight";

	protected static final String TEMPLATE_SELECTOR_ID = "RecordSetTreeMapTemplateSelectorId";

	private ITemplateConsumer templateConsumer;
	private DefaultTemplateSelector templateSelector;
	private RPTVBaseSynchronizationParametersEditorPanel synchronizationPanel;

	private VDualTablePanel groupersTable;

	private RPTVTreeMapDataEditorPanel dataEditor;

	private VTreeMapColorSchemeEditorPanel colorEditor;
	private VTreeMapHighlightSchemeEditorPanel highlightEditor;
	private VTreeMapPropertiesEditPanel propertiesEditor;
	protected RPTVFilterEditorPanel filterEditor_;

	private JPanel rootPanel;

	private Object groupersIdentifier;
	private IFieldsMetaData fieldsMetaData;
	private Object[] grouperIds; //  available groupers ids


	//  a map connecting the zoom levels to the labeled tree nodes for each level.
	//  Used for importing and exporting.
	private IntToObjectHashMap zoomLevelToLabeledMap;

	/**
	 * Created in prepare; subclasses reach it through getTabPanel, and initialize and uninitialize
	 * forward to it.
	 */
	private RPTVTabSettingsEditorPanel tabPanel;

	/**
	 * prepare runs from the constructor, so any overriding factory method runs before the
	 * subclass's own field initializers.
	 */
	public RPTRecordSetTreeMapEditor() {
		prepare();
	}

	/**
	 * createDataEditor assigns groupersTable and dataEditor as side effects, and every later step
	 * relies on the panel fields created here. Pages are registered in the order Data, Filter,
	 * Format, Properties.
	 */
	protected void prepare() {
		synchronizationPanel = createSynchronizationPanel();
		Component dataPage = createDataEditor();
		colorEditor = createColorEditor();
		highlightEditor = createHighlightEditor();

		propertiesEditor = createPropertiesEditor();
		filterEditor_ = createFilterEditor();

		registerPage(dataPage, DATA_PAGE_ID);
		registerPage(filterEditor_, FILTER_PAGE_ID);

		JTabbedPane formatTab = new JTabbedPane();
		formatTab.addTab(COLOR_TAB_ID, colorEditor);
		formatTab.addTab(HIGHLIGHT_TAB_ID, highlightEditor);

		registerPage(formatTab, FORMAT_PAGE_ID);
		registerPage(propertiesEditor, PROPERTIES_PAGE_ID);

		rootPanel = new JPanel(new GridBagLayout());

		templateSelector = new DefaultTemplateSelector(TEMPLATE_SELECTOR_ID, "Templates");
		templateConsumer = new SettingsTemplateConsumer();
		tabPanel = createTabSettingsEditor();
		// Row 0 puts the synchronization panel on the left and the template selector on the right,
		// and row 1 lets the tab panel span both columns.
		rootPanel.add(synchronizationPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		rootPanel.add(templateSelector.getSelectorComponent(templateConsumer), new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		rootPanel.add(tabPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// This empty filler has the only vertical weight, so it takes the spare height and keeps
		// the rows above it at the top.
		rootPanel.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The flag is read from the panel's current parameters at click time and handed to the
		// subclass hook.
		synchronizationPanel.getApplySelectionToAllButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean coordinateSelection = synchronizationPanel.getSynchronizationParameters()
						.isSelectionCoordinated();
				applySynchronizationParamsToAll(coordinateSelection);
			}
		});
	}

	private RPTVTabSettingsEditorPanel createTabSettingsEditor() {
		return new RPTVTabSettingsEditorPanel();
	}

	protected RPTVBaseSynchronizationParametersEditorPanel createSynchronizationPanel() {
		return new RPTVBaseSynchronizationParametersEditorPanel();
	}

	/**
	 * Overrides must still assign groupersTable and dataEditor, because getSettings, setSettings
	 * and levelListChanged use both. The tooltip provider reads fieldsMetaData on each call, so it
	 * sees the value that initialize stores later.
	 */
	protected Component createDataEditor() {
		groupersTable = new GroupersTablePanel();
		groupersTable.setBorder(BorderFactory.createCompoundBorder(new VEtchedBorder(1, 4),
				BorderFactory.createEmptyBorder(0, 0, 5, 0)));
		groupersTable.setToolTipValueProvider(new FieldToolTipValueProvider() {
			@Override
			protected IFieldsMetaData getFieldsMetaData() {
				return RPTRecordSetTreeMapEditor.this.fieldsMetaData;
			}

		});

		JPanel result = new JPanel(new BorderLayout());
		JPanel page = new JPanel(new GridBagLayout());
		dataEditor = new RPTVTreeMapDataEditorPanel();
		page.add(groupersTable, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		page.add(dataEditor, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// BorderLayout.NORTH keeps the page at its preferred height instead of stretching it.
		result.add(page, BorderLayout.NORTH);
		return result;
	}

	protected VTreeMapColorSchemeEditorPanel createColorEditor() {
		return new VTreeMapColorSchemeEditorPanel();
	}

	protected VTreeMapHighlightSchemeEditorPanel createHighlightEditor() {
		return new VTreeMapHighlightSchemeEditorPanel();
	}

	protected VTreeMapPropertiesEditPanel createPropertiesEditor() {
		return new VTreeMapPropertiesEditPanel();
	}

	protected RPTVFilterEditorPanel createFilterEditor() {
		return new RPTVFilterEditorPanel();
	}

	protected abstract void applySynchronizationParamsToAll(boolean coordinateSelection);

	public Component getRootPage() {
		return rootPanel;
	}

	/**
	 * The grouper identifier comes from initialize and the levels come from the selected-groupers
	 * column. The zoom-level map is attached unchanged, because no panel edits it.
	 */
	public RPTRecordSetTreeMapSettings getSettings() {
		RPTRecordSetTreeMapSettings returnedValue = new RPTRecordSetTreeMapSettings(groupersIdentifier, groupersTable
				.getTargetData(), dataEditor.getSizingFieldId(), dataEditor.getFirstVolatileLevelId(), dataEditor
				.getColoringFieldId(), dataEditor.getHighlightingFieldId(), dataEditor.getLegendFormat(), dataEditor
				.getLabelFormat(), colorEditor.getColorScheme(), highlightEditor.getHighlightScheme(),
				propertiesEditor.getProperties(), filterEditor_.getFilterInfo(),
				synchronizationPanel.getSynchronizationParameters());
		returnedValue.setZoomLevelToLabeledMap(zoomLevelToLabeledMap);
		return returnedValue;
	}

	/**
	 * Only grouper ids that initialize found eligible survive. With available [A,B,C] and saved
	 * [C,X], the source becomes [A,B] and the target [C], and X is dropped. If the saved ids are
	 * null, the grouper table is left as it is.
	 */
	public void setSettings(RPTRecordSetTreeMapSettings settings) {
		this.synchronizationPanel.setSynchronizationParameters(settings.getSynchronizationParameters());

		// This local copy shadows the field of the same name; the field still holds the available
		// ids that updateGrouperList uses.
		Object[] grouperIds = settings.getGrouperIds();
		if (grouperIds != null) {
			updateGrouperList();
			Object[] sourceData = groupersTable.getSourceData();
			groupersTable.setSourceData(UtilityFunctions.excludeFromArray(sourceData, grouperIds));
			groupersTable.setTargetData(UtilityFunctions.findIntersectionOfArrays(grouperIds, sourceData));
		}
		// Runs before the data-editor values are restored, so the data editor is already
		// initialized for the selected levels when the ids are set.
		levelListChanged();
		this.dataEditor.setFirstVolatileLevelId(settings.getFirstVolatileLevelId());
		this.dataEditor.setSizingFieldId(settings.getSizingFieldId());
		this.dataEditor.setColoringFieldId(settings.getColoringFieldId());
		this.dataEditor.setHighlightingFieldId(settings.getHighlightingFieldId());
		this.dataEditor.setLegendFormat(settings.getLegendFormat());
		this.dataEditor.setLabelFormat(settings.getLabelFormat());
		this.colorEditor.setColorScheme(settings.getColorScheme());
		TreeMapHighlightScheme scheme = settings.getHighlightScheme();
		// A missing highlight scheme falls back to the shared default of the full map view.
		this.highlightEditor.setHighlightScheme(scheme == null ? RPTTreeSelectionFullMapViewSettings.DEFAULT_HIGHLIGHT_SCHEME
				: scheme);
		this.propertiesEditor.setProperties(settings.getTreeMapProperties());

		this.filterEditor_.setFilterInfo(settings.getFilterInfo());
		this.zoomLevelToLabeledMap = settings.getZoomLevelToLabeledMap();
	}

	protected void setTabSettings(IRPTTabSettings tabSettings) {
		getTabPanel().setTabSettings(tabSettings);

	}

	protected IRPTTabSettings getTabSettings() {
		return getTabPanel().getTabSettings();
	}

	/**
	 * Field metadata and grouper ids must be set before updateGrouperList runs. The data editor
	 * starts with no levels until groupers are selected.
	 */
	public void initialize(Object viewMetaData, IFieldsMetaData fieldsMetaData,
			IRPTTableSubViewEditor.IIconUpdateListener changeListener, boolean enabled) {
		this.fieldsMetaData = fieldsMetaData;
		IRPTGroupersMetaData groupersMetaData = RPTUtilityFunctions.resolveTableMetaDataGroupers(viewMetaData);
		groupersIdentifier = groupersMetaData.getIdentifier();
		grouperIds = collectGrouperIds(groupersMetaData, this.fieldsMetaData);
		initFilterEditor(this.fieldsMetaData, viewMetaData);
		dataEditor.initialize(this.fieldsMetaData, EmptyArrays.OBJECT_ARRAY);
		updateGrouperList();

		getTabPanel().initilize(changeListener, enabled);

	}

	public void uninitialize() {
		getTabPanel().uninitialize();

	}

	protected void initFilterEditor(IFieldsMetaData fieldsMetaData, Object viewMetaData) {
		filterEditor_.initialize(viewMetaData, fieldsMetaData);
	}

	/**
	 * Resets the source list to every eligible grouper and empties the selection. When there are
	 * none, the placeholder takes their place, and passing null to setRemovable clears that
	 * placeholder's restriction again.
	 */
	protected void updateGrouperList() {
		if (grouperIds != null && grouperIds.length > 0) {
			groupersTable.setSourceData(grouperIds);
			groupersTable.setRemovable(null);
		} else {
			groupersTable.setSourceData(noGroupersArray);
			HashMap removable = new HashMap();
			removable.put(noGroupersArray[0], Boolean.FALSE);
			groupersTable.setRemovable(removable);
		}

		groupersTable.setTargetData(null);
	}

	/**
	 * Returns an empty array when fieldsMetaData is null. Spec-driven groupers are skipped, and
	 * every grouper metadata is cast to IRPTGrouperMetaData. The set removes duplicate
	 * identifiers, so the result's order follows the set, not the metadata.
	 */
	protected Object[] collectGrouperIds(IRPTGroupersMetaData groupersMetaData, IFieldsMetaData fieldsMetaData) {
		Object[] result = EmptyArrays.OBJECT_ARRAY;
		if (fieldsMetaData != null) {
			Object[] dataFieldIds = fieldsMetaData.getAllFieldIds();
			IFieldMetaData[] grouperFields = groupersMetaData.getAllFieldMetaDatas();
			HashSet grouperIdsSet = new HashSet();
			// Collect only those groupers that have all the source dependencies in the data.
			for (int i = 0; i < grouperFields.length; i++) {
				IRPTGrouperMetaData grouperMeta = (IRPTGrouperMetaData) grouperFields[i];
				if (!(grouperMeta.getGrouperInstance() instanceof IRPTSpecDrivenGrouper)) {
					Object[] sources = grouperMeta.getGrouperInstance().getSourceRecordDependencies();
					// A grouper is kept when it has no dependencies or all of them are data
					// fields. Sources [price, qty] against fields [price, qty, date] intersect in
					// 2 of 2 and are kept; against [price] alone, 1 of 2 means dropped.
					if (sources == null
							|| UtilityFunctions.findIntersectionOfArrays(sources, dataFieldIds).length == sources.length) {
						grouperIdsSet.add(grouperFields[i].getIdentifier());
					}
				}
			}
			result = grouperIdsSet.toArray();
		}
		return result;
	}

	/**
	 * The current properties are saved before reinitializing and restored afterwards, so changing
	 * levels keeps them. The data editor is rebuilt only after initialize has supplied field
	 * metadata. With a selection of [Region, City], the first volatile level defaults to Region if
	 * unset, and the data editor is enabled.
	 */
	protected void levelListChanged() {
		String[] selectedGroupers = groupersTable.getTargetData();
		String volatileLevel = selectedGroupers.length > 0 ? selectedGroupers[selectedGroupers.length - 1] : null;
		ITreeMapProperties props = propertiesEditor.getProperties();
		propertiesEditor.initialize(selectedGroupers);
		propertiesEditor.setProperties(props);

		if (fieldsMetaData != null) {
			this.dataEditor.initialize(fieldsMetaData, selectedGroupers);
			if (selectedGroupers.length > 0 && this.dataEditor.getFirstVolatileLevelId() == null) {
				dataEditor.setFirstVolatileLevelId(selectedGroupers[0]);
			}
		}

		// volatileLevel serves only as a non-null test, so the data editor is enabled exactly when
		// at least one grouper is selected.
		VUtilityFunctions.setEnabledRecursively(dataEditor, (volatileLevel != null));
	}

	/**
	 * An inner class, so that its listener and template consumer can call the enclosing editor's
	 * levelListChanged.
	 */
	class GroupersTablePanel extends RPTVDualTablePanel {

		private static final long serialVersionUID = 1L;

		public GroupersTablePanel() {
			super(true);
			setSourceColumnNames("Available groupers");
			setTargetColumnNames("Selected groupers", "");
			getTargetTable().getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					levelListChanged();
				}
			});
		}

		/**
		 * Consumes and produces level-list templates. Any other template type raises
		 * CannotConsumeTemplateException naming both types.
		 */
		protected ITemplateConsumer createTemplateConsumer() {
			return new VDualTablePanel.DualTablePanelTemplateConsumer() {
				public Object getTemplateType() {
					return "Levels";
				}

				public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
					if (!(template instanceof RPTLevelIdentifiersTemplate)) {
						throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
					}
					// The selection is cleared before the rows are replaced, then the levels are
					// recomputed explicitly.
					getTargetTable().clearSelection();
					applyTableData(((StringsTemplate) template).getStringArray());
					RPTRecordSetTreeMapEditor.this.levelListChanged();
				}

				public ITemplate getTemplate(Object templateName) {
					return new RPTLevelIdentifiersTemplate(getStringArray(), templateName);
				}

			};
		}
	}

  public RPTVTabSettingsEditorPanel getTabPanel() {
    return tabPanel;
  }

  /**
   * Imports and exports whole map-view settings through the template selector.
   */
  protected class SettingsTemplateConsumer implements ITemplateConsumer {

		// Implements ITemplateConsumer methods
		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
			if (!(template instanceof RPTRecordSetTreeMapSettingsTemplate)) {
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
			}
			RPTRecordSetTreeMapSettings imported = new RPTRecordSetTreeMapSettings(
					((RPTRecordSetTreeMapSettingsTemplate) template).getSettings());
			// The editor's current zoom-level map replaces the template's, so importing keeps this
			// view's zoom labels.
			imported.setZoomLevelToLabeledMap(zoomLevelToLabeledMap);
			RPTRecordSetTreeMapEditor.this.setSettings(imported);
		}

		public ITemplate getTemplate(Object templateName) {
			return new RPTRecordSetTreeMapSettingsTemplate(RPTRecordSetTreeMapEditor.this.getSettings(), templateName);
		}

		public Object getTemplateType() {
			return "Map View Settings";
		}
	}

	}

/*
 * Builds the Grouping, Grand Summary (with Data and Format subpages) and Subgroup Summary (with
 * Data and Format subpages) pages of a multiple-page table editor, and converts between those
 * editors and a summary info object. The constructor registers the pages with the parent editor.
 * initialize must then supply field metadata and settings keys before setSummaryInfo or
 * getSummaryInfo, because the format and grouping editors read that state. Choosing Regular or
 * Pivot in the SummaryPanel runs grandSummaryPresentationChanged, which swaps the Data content,
 * reinitializes the format editors and gives the subgroup editor its "same fields" source.
 * Subclasses supply the summary metadata table, its identifier, unique settings keys and schema
 * normalization.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTSplitPosition;
import com.zalrizo.report.view.util.edit.RPTAbstractMultiplePageEditor;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.renderers.RPTVDefaultFormatsEditorPanel;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryFieldInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTPivotSummaryInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.RPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTSummaryType;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSettingsWrapper;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.table.pivot.VPivotModelStructureEditPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Set of grouping and summary pages registered in a multiple-page editor.
 */
public abstract class RPTSummaryEditorPageSet {
	/**
	 * Top-level page ids are public so callers can disable or activate these pages by id; for
	 * top-level pages the id and the full id are the same string.
	 */
	public static final String GRAND_SUMMARY_PAGE_ID = "Grand Summary";
	public static final String SUBGROUP_SUMMARY_PAGE_ID = "Subgroup Summary";
	public static final String GROUPING_PAGE_ID = "Grouping";

	/**
	 * Subpage ids are combined with their parent id and one space to form full ids, so "Data"
	 * under "Grand Summary" becomes "Grand Summary Data".
	 */
	protected static final String SUMMARY_DATA_PAGE_ID = "Data";
	protected static final String SUMMARY_FORMAT_PAGE_ID = "Format";

	public static final String GROUPING_PAGE_FULL_ID = GROUPING_PAGE_ID;
	public static final String GRAND_SUMMARY_PAGE_FULL_ID = GRAND_SUMMARY_PAGE_ID;
	/**
	 * The left operand is a String, so the char ' ' is appended as a character rather than added
	 * as a number: "Grand Summary" + ' ' + "Data" gives "Grand Summary Data".
	 */
	public static final String GRAND_SUMMARY_DATA_PAGE_FULL_ID = GRAND_SUMMARY_PAGE_FULL_ID
			+ ' ' + SUMMARY_DATA_PAGE_ID;
	public static final String GRAND_SUMMARY_FORMAT_PAGE_FULL_ID = GRAND_SUMMARY_PAGE_FULL_ID
			+ ' ' + SUMMARY_FORMAT_PAGE_ID;
	public static final String SUBGROUP_SUMMARY_PAGE_FULL_ID = SUBGROUP_SUMMARY_PAGE_ID;
	public static final String SUBGROUP_SUMMARY_DATA_PAGE_FULL_ID = SUBGROUP_SUMMARY_PAGE_FULL_ID
			+ ' ' + SUMMARY_DATA_PAGE_ID;
	public static final String SUBGROUP_SUMMARY_FORMAT_PAGE_FULL_ID = SUBGROUP_SUMMARY_PAGE_FULL_ID
			+ ' ' + SUMMARY_FORMAT_PAGE_ID;

	/**
	 * One-element paths that nest the Data and Format subpages under their parent page;
	 * getActivationPath also returns them directly, so callers must not change their contents.
	 */
	protected static final String[] GRAND_SUMMARY_PAGES_PATH = { GRAND_SUMMARY_PAGE_ID };
	protected static final String[] SUBGROUP_SUMMARY_PAGES_PATH = { SUBGROUP_SUMMARY_PAGE_ID };

	// true if format defaults must always be used; then the Default Formats
	// editor is shown for summaries without extra fields
	private boolean useFormatDefaults = DefaultFormatsUsagePermission
			.isAlwaysUseFormatDefaults();

	// Grand Summary page - summary type, mode and location editor
	protected SummaryPanel basePropsEditor_;
	// Grand Summary page - Data subpage for regular summary
	protected RPTVSummaryEditorPanel plainDataPanel_;
	// Grand Summary page - Data subpage for pivot summary
	protected VPivotModelStructureEditPanel pivotDataPanel_;
	// Grand Summary page - pivot settings
	protected RPTVPivotTableInfoEditorPanel pivotSettingsPanel_;
	// Default Formats editor panel - component in Grand and Subgroup Summary
	// Format pages
	protected RPTVDefaultFormatsEditorPanel defaultFormatsPanel_;
	// Grand Summary page - Data subpage contents
	protected JComponent grandSummaryDataPageContainer_;
	// Grouping and Subgroup Summary pages editor
	protected RowGroupingSummaryEditor rowGroupingSummaryEditor_;
	// Grand Summary page - Format subpage
	protected SummaryFormatEditor grandSummaryFormatPage_;

	// metadata of the processed QDS
	protected IFieldsMetaData fieldsMetaData_;
	// id of all the fields in the QDS
	protected String[] allFieldIds_;
	// id of extra grouping fields
	protected String[] extraFieldIds_;
	// key for original QDS (without extra grouping fields)
	protected String originalRendererSettingsKey_;
	// key for original project (without extra grouping fields)
	protected String originalSummaryRendererSettingsKey_;
	// parent editor
	protected RPTAbstractMultiplePageEditor parentEditor_;

	// summary split position
	private RPTSplitPosition splitPosition = new RPTSplitPosition(
			RPTPivotSummaryInfo.DEFAULT_SUMMARY_SIZE, Double.NaN);
	// tooltip information provider
	private IToolTipValueProvider toolTipValueProvider;
	// summary column sizes
	private IRPTColumnSizesInfo columnSizes = null;
	// true, if user wants to see selection based summary
	private boolean selectionBasedSummary;
	// Field Order page - field list editor
	private VDualTablePanel fieldOrderEditor;

	/**
	 * All pages are registered here through prepare, so any Sorting, Field Order and General pages
	 * to be linked must already be in the parent editor. Field initializers such as
	 * useFormatDefaults and splitPosition have already run when prepare starts.
	 */
	public RPTSummaryEditorPageSet(RPTAbstractMultiplePageEditor parentEditor) {
		this.parentEditor_ = parentEditor;
		prepare();
	}

	/**
	 * Every component built here is kept in a field, and later methods such as updateDataPage,
	 * setSummaryInfo and selectFieldFormat rely on that.
	 */
	protected void prepare() {
		// Grouping is inserted right after the Sorting page. If no Sorting page exists, pagePos
		// stays at the page count and Grouping is appended. For example, with pages General, Field
		// Order, Sorting, Format, Sorting is found at index 2 and Grouping goes to index 3.
		int pagePos = parentEditor_.getEditorPageCount();
		for (int i = 0; i < pagePos; i++) {
			if ("Sorting".equals(parentEditor_
					.getEditorPageIdentifierAt(i))) {
				pagePos = i + 1;
				break;
			}
		}

		// The Field Order page's field list editor is the source of chosen field ids for the
		// grouping editor and the summary data panels.
		Component component = parentEditor_
				.getPageComponent("Field Order");
		// Casting a missing Sorting page gives null, and null is passed on as the sorting editor.
		RPTVColumnsSortingOrderEditorPanel sortingEditor = (RPTVColumnsSortingOrderEditorPanel) parentEditor_
				.getPageComponent("Sorting");
		fieldOrderEditor = component != null ? ((RPTVColumnOrderEditorPanel) component)
				.getFieldListEditor()
				: null;

		// The grouping editor supplies the Grouping page and all three Subgroup Summary page
		// components, so it is created before any of them is registered.
		rowGroupingSummaryEditor_ = createRowGroupingSummaryEditor(
				fieldOrderEditor, sortingEditor);
		// Placing the grouping editor NORTH in a BorderLayout keeps it at its preferred height
		// instead of stretching it over the page.
		JPanel container = new JPanel(new BorderLayout());
		container.add(rowGroupingSummaryEditor_.getGroupingEditor(),
				BorderLayout.NORTH);
		// registerPageAt with an empty path puts Grouping at the top level at the computed
		// position. The other pages are registered with registerPage.
		parentEditor_.registerPageAt(pagePos, container, GROUPING_PAGE_ID,
				EmptyArrays.OBJECT_ARRAY, GROUPING_PAGE_FULL_ID);

		// Grand Summary page - General props (Regular or Pivot)
		basePropsEditor_ = createSummaryPanel();
		// Row 0 holds the type, mode and location editor and row 1 the pivot settings. Both rows
		// fill only horizontally and anchor NORTHWEST, so the content stays pinned to the top of
		// the page.
		JPanel propsPanel = new JPanel(new GridBagLayout());
		propsPanel.add(basePropsEditor_, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Giving the pivot settings an empty info object means getPivotTableInfo has a value
		// before any summary is loaded. The panel is enabled only while Pivot is selected.
		pivotSettingsPanel_ = new RPTVPivotTableInfoEditorPanel();
		pivotSettingsPanel_.setPivotTableInfo(new RPTPivotTableInfo());
		propsPanel.add(pivotSettingsPanel_, new GridBagConstraints(0, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		parentEditor_.registerPage(propsPanel, GRAND_SUMMARY_PAGE_ID,
				GRAND_SUMMARY_PAGE_FULL_ID);

		// Grand Summary page - Data subpage
		grandSummaryDataPageContainer_ = new JPanel(new BorderLayout());
		// The container starts empty; updateDataPage fills it with the regular or pivot data panel
		// for the selected type.
		parentEditor_.registerPage(grandSummaryDataPageContainer_,
				SUMMARY_DATA_PAGE_ID, GRAND_SUMMARY_PAGES_PATH,
				GRAND_SUMMARY_DATA_PAGE_FULL_ID);

		// Grand Summary page - Format subpage
		grandSummaryFormatPage_ = new SummaryFormatEditor();
		// The format page gets its inner panel lazily, on its first addNotify.
		parentEditor_.registerPage(grandSummaryFormatPage_,
				SUMMARY_FORMAT_PAGE_ID, GRAND_SUMMARY_PAGES_PATH,
				GRAND_SUMMARY_FORMAT_PAGE_FULL_ID);

		// Add controls for changing grid thickness
		Component tmpCom = parentEditor_
				.getPageComponent("General");
		// The grid thickness controls belong to the grouping editor but are shown on the General
		// page. The instanceof check also covers a missing General page, where getPageComponent
		// returned null.
		if (tmpCom instanceof RPTVGeneralTableInfoEditorPanel) {
			((RPTVGeneralTableInfoEditorPanel) tmpCom)
					.addGridControl(rowGroupingSummaryEditor_
							.getGridThicknessControl());
			((RPTVGeneralTableInfoEditorPanel) tmpCom)
					.addGridControl(rowGroupingSummaryEditor_
							.getSingleRowGridThicknessControl());
		}

		// Subgroup Summary page
		parentEditor_.registerPage(rowGroupingSummaryEditor_.getRootEditor(),
				SUBGROUP_SUMMARY_PAGE_ID, SUBGROUP_SUMMARY_PAGE_FULL_ID);
		// Subgroup Summary - Data page
		parentEditor_.registerPage(rowGroupingSummaryEditor_.getDataEditor(),
				SUMMARY_DATA_PAGE_ID, SUBGROUP_SUMMARY_PAGES_PATH,
				SUBGROUP_SUMMARY_DATA_PAGE_FULL_ID);
		// Subgroup Summary - Format
		parentEditor_.registerPage(rowGroupingSummaryEditor_.getFormatEditor(),
				SUMMARY_FORMAT_PAGE_ID, SUBGROUP_SUMMARY_PAGES_PATH,
				SUBGROUP_SUMMARY_FORMAT_PAGE_FULL_ID);

	}

	/**
	 * Creates summary type selection, location and mode editor
	 * 
	 * @return summary editor panel
	 */
	protected SummaryPanel createSummaryPanel() {
		// This is an overridable factory. It is called during construction, before any subclass
		// constructor body runs.
		return new SummaryPanel();
	}

	/**
	 * Creates format editor panel for summary Format pages.
	 * 
	 * @return configurable renderer panel
	 */
	protected VSelectionConfigRendererPanel createFormatEditorPanel() {
		// Each SummaryFormatEditor calls this lazily, at most once, when it is first shown and is
		// not using the Default Formats panel.
		VSelectionConfigRendererPanel result = new VSelectionConfigRendererPanel();
		result.setMultiLevelMode(false);
		return result;
	}

	/**
	 * Creates panel to configure default formats
	 * 
	 * @return default formats panel
	 */
	protected RPTVDefaultFormatsEditorPanel createDefaultFormatsEditor() {
		// A single panel is kept in defaultFormatsPanel_ and shared by both Format pages. A Swing
		// component has only one parent, so adding it to one page takes it off the other.
		return new RPTVDefaultFormatsEditorPanel();
	}

	/**
	 * Creates grouping/summary editor for Grouping and Subgroup Summary pages
	 * 
	 * @param fieldOrderEditor
	 *            field order editor that is used as source of field ids
	 * @param sortingEditor
	 *            sorting editor
	 * @return grouping/summary editor
	 */
	protected RowGroupingSummaryEditor createRowGroupingSummaryEditor(
			VDualTablePanel fieldOrderEditor,
			RPTVColumnsSortingOrderEditorPanel sortingEditor) {
		// This is an overridable factory called from prepare, and therefore during construction.
		return new RowGroupingSummaryEditor(fieldOrderEditor, sortingEditor);
	}

	/**
	 * Creates summary data editor panel for Grand and Subgroup Summary pages.
	 * 
	 * @return summary data editor panel
	 */
	protected RPTVSummaryEditorPanel createSummaryDataEditor() {
		// This serves both the Grand Summary regular Data panel and the subgroup Data panel, and
		// each call creates a new panel. The ancestor listener reinitializes the panel each time
		// it enters a hierarchy, so it reflects field order changes made on other pages.
		RPTVSummaryEditorPanel summaryDataPanel = new RPTVSummaryEditorPanel(
				true);
		summaryDataPanel.setToolTipValueProvider(getToolTipValueProvider());
		summaryDataPanel.addAncestorListener(new AncestorListener() {

			@Override
			public void ancestorAdded(AncestorEvent event) {
				// The event source is the panel the listener was registered on, which is the new
				// summaryDataPanel.
				initializeDataPanel((RPTVSummaryEditorPanel) event.getSource());
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				// ignore
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
				// ignore
			}
		});
		return summaryDataPanel;
	}

	/**
	 * This also runs from the Field Order table listener for the subgroup panel. The isShowing
	 * guard makes it do nothing while that page is hidden, and the panel is refreshed again by the
	 * ancestor listener when shown.
	 */
	private void initializeDataPanel(RPTVSummaryEditorPanel summaryDataPanel) {
		if (summaryDataPanel.isShowing()) {
			// Field ids are the fields chosen on the Field Order page. The summary metadata comes
			// from the subclass table, looked up by the subclass identifier, and fieldsMetaData_
			// must already have been set by initialize.
			summaryDataPanel.initialize(
					fieldOrderEditor.getTargetData(),
					fieldsMetaData_,
					getSummaryMetaDataTable().getSummaryMetaData(
							getSummaryMetaDataIdentifier()));
		}
	}

	/**
	 * Returns default tooltip value provider.
	 * 
	 * @return tooltip value provider
	 */
	protected IToolTipValueProvider getToolTipValueProvider() {
		// One provider is created lazily and shared by the data panels and the groupers selector.
		// It reads fieldsMetaData_ on each call, so it picks up metadata that initialize sets
		// later.
		if (toolTipValueProvider == null) {
			toolTipValueProvider = new FieldToolTipValueProvider() {

				@Override
				protected IFieldsMetaData getFieldsMetaData() {
					return fieldsMetaData_;
				}
			};
		}
		return toolTipValueProvider;
	}

	/**
	 * Refreshes content of the Data subpage of the Grand Summary page.
	 */
	protected void updateDataPage() {
		// Both data panels are cached in fields, so switching the type back and forth reuses them
		// and keeps their edits; only the container's child is swapped.
		grandSummaryDataPageContainer_.removeAll();
		RPTSummaryType type = basePropsEditor_.getSummaryType();
		if (type == RPTSummaryType.REGULAR) {
			// The regular panel exists only after Regular has been selected once. Before that,
			// getSummaryInfo returns null for Regular and the subgroup editor has no same-fields
			// source.
			if (plainDataPanel_ == null) {
				// shared plain summary data editor for Grand Summary pages
				plainDataPanel_ = createSummaryDataEditor();
			}
			grandSummaryDataPageContainer_.add(plainDataPanel_,
					BorderLayout.CENTER);
		} else if (type == RPTSummaryType.PIVOT) {
			if (pivotDataPanel_ == null) {
				// The pivot panel is built with the metadata current at its first creation.
				// initializeEditors then reinitializes it with current metadata and field ids.
				pivotDataPanel_ = new VPivotModelStructureEditPanel(
						fieldsMetaData_);
			}
			grandSummaryDataPageContainer_
					.add(pivotDataPanel_, BorderLayout.CENTER);
		}
		// After the children of a displayed container change, Swing needs revalidate and repaint
		// to lay out and draw the new child.
		grandSummaryDataPageContainer_.revalidate();
		grandSummaryDataPageContainer_.repaint();
	}

	/**
	 * Initializes page sets with descriptions of data set fields and segments.
	 * 
	 * @param fieldsMetaData
	 *            fields meta data
	 * @param allFieldIds
	 *            ids of the fields that should be provided to each renderer
	 *            (used for pivot)
	 * @param extraFieldIds
	 *            ids of the fields that are actually configured on each
	 *            renderer configuration panel
	 * @param originalRendererSettingsKey
	 *            settings key for the original QDS (without extra grouping
	 *            fields)
	 * @param originalSummaryRendererSettingsKey
	 *            settings key for the original project (without extra grouping
	 *            fields)
	 * @param groupersMetaData
	 *            subgroup summary meta data
	 */
	public void initialize(IFieldsMetaData fieldsMetaData, String[] allFieldIds,
			String[] extraFieldIds, String originalRendererSettingsKey,
			String originalSummaryRendererSettingsKey,
			IRPTGroupersMetaData groupersMetaData) {
		// These values are read later by initializeEditors, the format editors and the tooltip
		// provider.
		allFieldIds_ = allFieldIds;
		extraFieldIds_ = extraFieldIds;
		fieldsMetaData_ = fieldsMetaData;
		originalRendererSettingsKey_ = originalRendererSettingsKey;
		originalSummaryRendererSettingsKey_ = originalSummaryRendererSettingsKey;
		// groupingFieldIds is the same array as allFieldIds_. The subgroup format editor receives
		// all field ids and the findIntersectionOfArrays result of those ids with the extra ids.
		String[] groupingFieldIds = allFieldIds_;
		String[] allGroupingFieldIds = UtilityFunctions
				.findIntersectionOfArrays(groupingFieldIds, extraFieldIds_);
		// This resets the subgroup mode, location and related controls to defaults (see
		// RowGroupingSummaryEditor.initialize), so setSummaryInfo must come after initialize or
		// its subgroup settings are overwritten.
		rowGroupingSummaryEditor_.initialize(fieldsMetaData_, groupersMetaData,
				originalSummaryRendererSettingsKey_, groupingFieldIds,
				allGroupingFieldIds);
	}

	/**
	 * Selects summary field having the given id.
	 * 
	 * @param formatPage
	 *            page that defines current summary type (if it is Grand Summary
	 *            then grand summary field is selected, otherwise detail
	 *            summary editor is used)
	 * @param fieldId
	 *            id of field to select
	 */
	public void selectFieldFormat(Component formatPage, Object fieldId) {
		// Components are compared by identity to pick the format editor, and any other component
		// is ignored. fieldId must not be null because toString is called on it.
		if (formatPage == grandSummaryFormatPage_) {
			grandSummaryFormatPage_.setSelectedField(fieldId.toString());
		} else if (formatPage == rowGroupingSummaryEditor_.getFormatEditor()) {
			rowGroupingSummaryEditor_.getFormatEditor().setSelectedField(
					fieldId.toString());
		}
	}

	/**
	 * Returns activation path for Summary pages.
	 * 
	 * @param summaryId
	 *            if <code>null</code> then summary page path is returned,
	 *            format page path otherwise
	 * @param groupingPages
	 *            if <code>true</code> then Subgroup Summary pages are returned,
	 *            Grand Summary otherwise
	 * @return page path
	 */
	public Object[] getActivationPath(Object summaryId, boolean groupingPages) {
		// When summaryId is null, the shared path constant itself is returned. Otherwise a new
		// array that adds the Format subpage id to that path is built.
		String[] mainPath = groupingPages ? SUBGROUP_SUMMARY_PAGES_PATH
				: GRAND_SUMMARY_PAGES_PATH;
		return summaryId != null ? UtilityFunctions.uniteArrays(mainPath,
				new String[] { SUMMARY_FORMAT_PAGE_ID }) : mainPath;

	}

	/**
	 * Returns summary object based on summary data provided by editor.
	 * 
	 * @return RPTSummary object based on summary editor data
	 */
	public IRPTSummaryInfo getSummaryInfo() {
		// The result depends on the selected type and on whether that type's data panel was ever
		// created. It is null if the panel for the selected type does not exist yet.
		RPTSummaryType type = basePropsEditor_.getSummaryType();
		RPTSummaryInfo menu = null;
		if (type == RPTSummaryType.REGULAR && plainDataPanel_ != null) {
			// The filter drops field infos whose identifier no longer exists in the current
			// metadata, so fields of an earlier data set are not written back.
			menu = new RPTRegularSummaryInfo(plainDataPanel_
					.getFieldInfos(new IItemFilter<IRPTSummaryFieldInfo>() {

						@Override
						public boolean accept(IRPTSummaryFieldInfo fieldInfo) {
							return fieldsMetaData_.fieldExists(fieldInfo
									.getIdentifier());
						}
					}), getSummaryMetaDataIdentifier(),
					getSummaryMetaDataTable());
		} else if (type == RPTSummaryType.PIVOT && pivotDataPanel_ != null) {
			// No editor here changes columnSizes or splitPosition. They pass through unchanged
			// from the last loaded pivot summary, or keep their defaults: null sizes and
			// DEFAULT_SUMMARY_SIZE with NaN.
			menu = new RPTPivotSummaryInfo(pivotDataPanel_.getStructure(),
					pivotSettingsPanel_.getPivotTableInfo(), columnSizes,
					splitPosition, getSummaryMetaDataIdentifier(),
					getSummaryMetaDataTable());
		}
		// These common properties are applied the same way to regular and pivot results.
		if (menu != null) {
			menu.setSummaryLocation(basePropsEditor_.getSummaryLocation());
			menu.setMode(basePropsEditor_.getSummaryMode());
			menu.setRowGroupingInfo(rowGroupingSummaryEditor_
					.getRowGroupingSummaryInfo());
			// selectionBasedSummary has no control on these pages; it is only carried over from
			// the summary last passed to setSummaryInfo.
			menu.setSelectionBasedSummary(selectionBasedSummary);
			// If the Format page is showing, this rebuilds the schema from its panel.
			menu.setRendererSchema(grandSummaryFormatPage_
					.getRendererSchema());
		}
		return menu;
	}

	/**
	 * Updates editors with given summary.
	 * 
	 * @param summary
	 *            summary object to edit
	 */
	public void setSummaryInfo(IRPTSummaryInfo summary) {
		// Both format schemas are cleared first, so the formats of a previous summary do not
		// remain when the new summary is null or has no schema.
		grandSummaryFormatPage_.setRendererSchema(null);
		if (rowGroupingSummaryEditor_ != null) {
			rowGroupingSummaryEditor_.getFormatEditor().setRendererSchema(null);
		}
		selectionBasedSummary = false;
		// columnSizes is reset for every summary, while splitPosition is replaced only when a
		// pivot summary arrives.
		columnSizes = null;
		if (summary != null) {
			// Location and mode are set before the type because setSummaryType triggers a full
			// presentation refresh. That refresh creates the data panel that the instanceof
			// branches below fill.
			basePropsEditor_.setSummaryLocation(summary.getLocation());
			basePropsEditor_.setSummaryMode(summary.getMode());
			basePropsEditor_.setSummaryType(summary.getType());
			// Set after the type, because the refresh calls setSummaryConfigurationSource, which
			// would otherwise overwrite subgroup fields copied from the grand summary.
			rowGroupingSummaryEditor_.setRowGroupingSummaryInfo(summary
					.getRowGroupingInfo());
			// The schema is set after setSummaryType because the refresh calls
			// grandSummaryFormatPage_.initialize, which replaces the stored schema.
			grandSummaryFormatPage_.setRendererSchema(summary
					.getRendererSchema());
			selectionBasedSummary = summary.isSelectionBasedSummary();
		} else {
			// With no summary, the pages are still refreshed so the data page and format editors
			// match the currently selected radio button.
			grandSummaryPresentationChanged(null);
		}

		// A null summary matches neither instanceof test, so both data panels keep their current
		// contents.
		if (summary instanceof RPTRegularSummaryInfo) {
			plainDataPanel_
					.setFieldInfos(((RPTRegularSummaryInfo) summary)
							.getFieldConfig().getFieldInfos());
		} else if (summary instanceof RPTPivotSummaryInfo) {
			pivotDataPanel_.setStructure(((RPTPivotSummaryInfo) summary)
					.getPivotStructure());
			pivotSettingsPanel_
					.setPivotTableInfo(((RPTPivotSummaryInfo) summary)
							.getPivotTableInfo());
			splitPosition = ((RPTPivotSummaryInfo) summary).getSplitPosition();
			columnSizes = ((RPTPivotSummaryInfo) summary).getColumnSizes();
		}
	}

	/**
	 * Updates pages according to feature policy.
	 * 
	 * @param featurePolicy
	 *            feature policy
	 */
	public void setFeaturePolicy(RPTFeaturePolicy featurePolicy) {
		// Each feature is read by a string key. The second argument given to isEnabled is false
		// for fixed grouping columns and true for editable grouping columns.
		rowGroupingSummaryEditor_.setGrouperColumnsFixed(featurePolicy
				.isEnabled("fixedGroupingColumns", false));
		rowGroupingSummaryEditor_.setGroupingEditable(featurePolicy.isEnabled(
				"editableGroupingColumns", true));
	}

	/**
	 * Disables Grouping page.
	 */
	public void disableGroupingPage() {
		// Disabling by the short id works because a top-level page's id equals its full id.
		parentEditor_.disablePage(GROUPING_PAGE_ID);
	}

	/**
	 * Disables pages that are used to configure summary settings.
	 */
	public void disableSummaryPages() {
		parentEditor_.disablePage(GRAND_SUMMARY_PAGE_ID);
		// These strings are the same as the *_DATA_PAGE_FULL_ID and *_FORMAT_PAGE_FULL_ID
		// constants, for example "Subgroup Summary Format".
		parentEditor_.disablePage(GRAND_SUMMARY_PAGE_ID + ' '
				+ SUMMARY_DATA_PAGE_ID);
		parentEditor_.disablePage(GRAND_SUMMARY_PAGE_ID + ' '
				+ SUMMARY_FORMAT_PAGE_ID);
		parentEditor_.disablePage(SUBGROUP_SUMMARY_PAGE_ID);
		parentEditor_.disablePage(SUBGROUP_SUMMARY_PAGE_ID + ' '
				+ SUMMARY_DATA_PAGE_ID);
		parentEditor_.disablePage(SUBGROUP_SUMMARY_PAGE_ID + ' '
				+ SUMMARY_FORMAT_PAGE_ID);
	}

	/**
	 * Initializes Summary Format editors.
	 */
	protected void initializeEditors() {
		// Regular formats use the summary settings key together with the extra ids that are also
		// in allFieldIds_. Pivot formats use the QDS settings key together with all field and
		// extra ids.
		RPTSummaryType type = basePropsEditor_.getSummaryType();
		if (type == RPTSummaryType.REGULAR) {
			String[] groupingFieldIds = allFieldIds_;
			String[] allGrandSummaryFieldIds = UtilityFunctions
					.findIntersectionOfArrays(groupingFieldIds, extraFieldIds_);
			grandSummaryFormatPage_.initialize(
					originalSummaryRendererSettingsKey_, groupingFieldIds,
					allGrandSummaryFieldIds);
		} else if (type == RPTSummaryType.PIVOT) {
			grandSummaryFormatPage_.initialize(originalRendererSettingsKey_,
					allFieldIds_, extraFieldIds_);
			// pivotDataPanel_ exists here because grandSummaryPresentationChanged calls
			// updateDataPage before this method.
			pivotDataPanel_.initialize(fieldsMetaData_, allFieldIds_);
		}
	}

	/**
	 * The order matters. updateDataPage creates the panels that initializeEditors and
	 * setSummaryConfigurationSource use. schemaName is non-null only when firePresentationChanged
	 * runs under a sub-view editor.
	 */
	protected void grandSummaryPresentationChanged(String schemaName) {
		updateDataPage();
		initializeEditors();
		boolean pivotData = basePropsEditor_.getSummaryType() == RPTSummaryType.PIVOT;
		basePropsEditor_.setSingleSummary(pivotData);
		if (pivotSettingsPanel_ != null) {
			pivotSettingsPanel_.setEnabled(pivotData);
		}
		// The subgroup same-fields source is the regular data panel only. Pivot passes null, which
		// disables and clears the same-fields check box.
		rowGroupingSummaryEditor_
				.setSummaryConfigurationSource(!pivotData && plainDataPanel_ != null ? plainDataPanel_
						: null);
		if (schemaName != null) {
			// Reading the field directly gives the key set by initialize, which may be the
			// generated wrapper key rather than the original settings key.
			String settingsKey = grandSummaryFormatPage_.rendererSettingsKey;
			// An empty string stands in when there is no schema, so the comparison below always
			// has a non-null receiver.
			String sourceSchemaName = grandSummaryFormatPage_
					.getRendererSchema() != null ? grandSummaryFormatPage_
					.getRendererSchema().getSourceSchemaName() : "";
			// The linked schema name is looked up under "Pivot Summary" or "Grand Summary",
			// depending on the type now selected.
			String linkedSchemaName = pivotData ? RendererSystem.getInstance()
					.getLinkedSchemaName("Pivot Summary", schemaName)
					: RendererSystem.getInstance().getLinkedSchemaName(
							"Grand Summary", schemaName);
			// The schema is replaced only when its source differs from the linked name and the
			// settings actually contain that name. A clone is installed rather than the registered
			// schema object.
			if (!sourceSchemaName.equals(linkedSchemaName)) {
				IFieldsMetaDataRendererSettings settings = RendererSystem
						.getInstance().getFieldsMetaDataRendererSettings(
								settingsKey);
				if (UtilityFunctions.indexOfInArray(linkedSchemaName, settings
						.getRendererSchemaNames()) != -1) {
					grandSummaryFormatPage_.setRendererSchema(settings
							.getRendererSchema(linkedSchemaName).clone());
				}
			}
		}
	}

	/**
	 * Releases the wrapper settings that both format editors may have registered and clears their
	 * keys and schemas.
	 */
	public void uninitialize() {
		grandSummaryFormatPage_.uninitialize();
		if (rowGroupingSummaryEditor_ != null) {
			rowGroupingSummaryEditor_.getFormatEditor().uninitialize();
		}
	}

	/**
	 * This hook is applied to schemas from format editors whose settings key is a registered
	 * wrapper, before those schemas are returned or stored.
	 */
	protected abstract RendererSchema normalizeRendererSchema(
			RendererSchema cutRendererSchema);

	/**
	 * Supplies the summary metadata to the data panels and to the summary info objects that
	 * getSummaryInfo creates.
	 */
	protected abstract ISummaryMetaDataTable getSummaryMetaDataTable();

	/**
	 * Also decides whether a format editor with extra fields registers its own wrapper key: a null
	 * identifier skips the registration.
	 */
	protected abstract Object getSummaryMetaDataIdentifier();

	/**
	 * Called on each SummaryFormatEditor.initialize that has extra fields and a non-null
	 * identifier. The returned key is registered in RendererSystem until the next initialize or
	 * uninitialize.
	 */
	protected abstract String generateUniqueRendererSettingsKey(
			Object summaryId);

	/**
	 * A label with a combo of SummaryLocation values, used on both the Grand Summary page and the
	 * Subgroup Summary page.
	 */
	private static class SummaryLocationEditor extends JPanel {

		private static final long serialVersionUID = 1L;

		private JLabel label;
		private VComboBox locationCombo;

		public SummaryLocationEditor() {
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			label = new JLabel("Location: ");
			// The mnemonic together with setLabelFor moves keyboard focus to the combo.
			label.setDisplayedMnemonic('L');
			locationCombo = createLocationComboBox();
			label.setLabelFor(locationCombo);
			add(label);
			add(locationCombo);
		}

		protected VComboBox createLocationComboBox() {
			// The combo lists every SummaryLocation constant and does not allow an empty
			// selection.
			VComboBox result = new VComboBox(SummaryLocation.values());
			result.setNullSelectionAllowed(false);
			return result;
		}

		public SummaryLocation getSummaryLocation() {
			return (SummaryLocation) locationCombo.getSelectedItem();
		}

		public void setSummaryLocation(SummaryLocation location) {
			locationCombo.setSelectedItem(location);
		}
	}

	/**
	 * An inner, non-static class, so its listeners can reach parentEditor_ and
	 * grandSummaryPresentationChanged on the enclosing page set.
	 */
	public class SummaryPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		private JLabel presentationLabel;
		protected JRadioButton regularButton_;
		protected JRadioButton pivotButton_;
		protected RPTVSummaryEditorPanel.SummaryModeEditor modeEditor_;
		protected SummaryLocationEditor locationEditor_;

		public SummaryPanel() {
			prepare();
		}

		protected void prepare() {
			// Regular is selected initially, so getSummaryType reports REGULAR until the user or
			// setSummaryType picks Pivot.
			regularButton_ = new JRadioButton(RPTSummaryType.REGULAR.toString(),
					true);
			pivotButton_ = new JRadioButton(RPTSummaryType.PIVOT.toString());
			ButtonGroup settingsGroup = new ButtonGroup();
			settingsGroup.add(regularButton_);
			settingsGroup.add(pivotButton_);
			presentationLabel = new JLabel("Presentation:");
			modeEditor_ = new RPTVSummaryEditorPanel.SummaryModeEditor(
					"Show grand summary", "Show grand selection summary", true);

			locationEditor_ = new SummaryLocationEditor();
			setLayout(new GridBagLayout());
			add(presentationLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
			add(regularButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
			add(pivotButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 5, 5), 0, 0));
			add(modeEditor_, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 5, 5, 5), 0, 0));
			add(locationEditor_, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 5, 5), 0, 0));
			// Only the two radio buttons trigger a presentation refresh; mode and location changes
			// do not affect which pages or panels are shown.
			ActionListener listener = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					firePresentationChanged();
				}
			};
			regularButton_.addActionListener(listener);
			pivotButton_.addActionListener(listener);
		}

		protected VComboBox createTypeComboBox() {
			VComboBox result = new VComboBox(RPTSummaryType.values());
			result.setNullSelectionAllowed(false);
			return result;
		}

		/**
		 * Derived only from the pivot button, so any state other than Pivot reads as REGULAR.
		 */
		public RPTSummaryType getSummaryType() {
			return pivotButton_.isSelected() ? RPTSummaryType.PIVOT
					: RPTSummaryType.REGULAR;
		}

		/**
		 * Any value other than PIVOT, including null, selects Regular.
		 */
		public void setSummaryType(RPTSummaryType summaryType) {
			if (summaryType == RPTSummaryType.PIVOT) {
				pivotButton_.setSelected(true);
			} else {
				regularButton_.setSelected(true);
			}
			// Setting the selection in code does not fire the buttons' action listeners, so the
			// refresh is called directly. Passing null skips the linked schema switch.
			grandSummaryPresentationChanged(null);
		}

		public SummaryLocation getSummaryLocation() {
			return locationEditor_.getSummaryLocation();
		}

		public void setSummaryLocation(SummaryLocation value) {
			locationEditor_.setSummaryLocation(value);
		}

		public SummaryMode getSummaryMode() {
			return modeEditor_.getMode();
		}

		public void setSummaryMode(SummaryMode value) {
			modeEditor_.setMode(value);
		}

		protected void setSingleSummary(boolean edit) {
			modeEditor_.setSingleSummary(edit);
		}

		protected void firePresentationChanged() {
			// Under a sub-view editor, the sub-view's current schema source name is passed so the
			// Format page can switch to the schema linked to the new type. This chain requires the
			// sub-view settings and their schema to be non-null.
			if (parentEditor_ instanceof IRPTTableSubViewEditor) {
				grandSummaryPresentationChanged(((IRPTTableSubViewEditor) parentEditor_)
						.getTableSubViewSettings().getRendererSchema()
						.getSourceSchemaName());
			} else {
				grandSummaryPresentationChanged(null);
			}
		}
	}

	/**
	 * This class is the Grouping page itself and also builds the Subgroup Summary root, Data and
	 * Format components. It implements ActionListener because the mode editor is given this as its
	 * listener.
	 */
	public class RowGroupingSummaryEditor extends RPTVRowGroupingEditorPanel
			implements ActionListener {

		private static final long serialVersionUID = 1L;

		protected static final String NONE_VALUE = "<none>";

		private RPTVSummaryEditorPanel.SummaryModeEditor modeEditor;
		private SummaryLocationEditor locationEditor;
		// Subgroup summary - Grouping & Totals panel, Summary section
		private JCheckBox showForSingleRowGroups;
		private RPTVSummaryEditorPanel subgroupDataPanel;
		private JCheckBox sameFieldsCheckBox;

		// Subgroup Summary page component - shows Grouping - Totals Summary
		// editor
		private JPanel rootPanel;
		// Subgroup Summary - Data page component
		private JPanel dataContainer;
		private JPanel collapsePanel;
		private VComboBox collapseLevelCombo;

		private JCheckBox collapseByDefaultCheckBox;
		private JCheckBox rememberStateCheckBox;
		private JRadioButton lastLevelButton;
		private JRadioButton startingFromButton;
		private JLabel groupingLabel;

		private SummaryFormatEditor formatEditor;

		// sorting editor
		private RPTVColumnsSortingOrderEditorPanel sortingEditor;

		// summary data source (source for subgroup summary fields when <Same
		// fields as in Grand Summary> is selected). It is the panel, containing
		// data specified in Grand Summary - Data panel
		private RPTVSummaryEditorPanel summaryConfigurationSource;

		// id of visible fields
		private String[] visibleFieldIds;

		/**
		 * Creates the editor without a sorting editor.
		 */
		public RowGroupingSummaryEditor(VDualTablePanel fieldOrderEditor) {
			this(fieldOrderEditor, null);
		}

		public RowGroupingSummaryEditor(VDualTablePanel fieldOrderEditor,
				RPTVColumnsSortingOrderEditorPanel rptspSortEditor) {
			// The Field Order editor must not be null, because its target table is used here.
			super(fieldOrderEditor);
			// re-initialize subgroup data panel when the field order changes
			fieldOrderEditor.getTargetTable().addTableModelListener(
					new TableModelListener() {

						@Override
						public void tableChanged(TableModelEvent e) {
							// initializeDataPanel does nothing while the subgroup data panel is
							// hidden.
							initializeDataPanel(subgroupDataPanel);
						}
					});
			this.sortingEditor = rptspSortEditor;
			if (this.sortingEditor != null) {
			}
			// visibleFieldIds is null until the first addNotify, so until then every field counts
			// as visible. After that, only the fields chosen when the editor was last added count.
			setColumnStateProvider(new IColumnStateProvider() {

				@Override
				public boolean isVisible(Object fieldId) {
					return visibleFieldIds == null
							|| UtilityFunctions.indexOfInArray(fieldId,
									visibleFieldIds) >= 0;
				}
			});

			// When the table fields editor becomes displayable, groupers still in its source list
			// are moved to its target list. Locked groupers are then marked as not removable.
			tableFieldsEditor_.addHierarchyListener(new HierarchyListener() {

				@Override
				public void hierarchyChanged(HierarchyEvent e) {
					if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0
							&& e.getChanged().isDisplayable()) {
						String[] sourceData = tableFieldsEditor_
								.getSourceData();
						// For example, with groupers {A, B}, table source {B, C} and table target
						// {D}, the chosen ids are {B}. The source becomes {C} and the target
						// becomes {D, B}.
						String[] chosenFieldIds = UtilityFunctions
								.findIntersectionOfArrays(
										dualTable_.getTargetData(), sourceData);
						if (chosenFieldIds.length > 0) {
							sourceData = UtilityFunctions.excludeFromArray(
									sourceData, chosenFieldIds);
							String[] chosenAndNotSelectedFieldIds = UtilityFunctions
									.excludeFromArray(chosenFieldIds,
											tableFieldsEditor_.getTargetData());
							String[] targetData = UtilityFunctions
									.uniteArrays(
											tableFieldsEditor_.getTargetData(),
											chosenAndNotSelectedFieldIds);
							tableFieldsEditor_.setSourceData(sourceData);
							tableFieldsEditor_.setTargetData(targetData);
						}
						// Map keys that are not locked groupers are dropped. Each locked grouper
						// with no entry or a false entry is then set to FALSE, while a TRUE entry
						// keeps its value.
						String[] grouperFieldsIds = getLockedGroupers();
						HashMap removable = tableFieldsEditor_.getRemovable();
						UtilityFunctions.retainAll(removable.keySet(),
								grouperFieldsIds);
						if (grouperFieldsIds.length > 0) {
							for (String fieldId : grouperFieldsIds) {
								Boolean state = (Boolean) removable.get(fieldId);
								if (state == null || !state.booleanValue()) {
									removable.put(fieldId, Boolean.FALSE);
								}
							}
						}
					}
				}
			});
			// After a REMOVE in the table fields editor, groupers whose fields are back in its
			// source list leave the grouper target list and are appended to the grouper source
			// list.
			tableFieldsEditor_.addDualTableListener(new VDualTablePanel.DualTableListener() {

				@Override
				public void actionPerformed(VDualTablePanel.DualTableActionEvent dte) {
					// For a REMOVE action, groupers that are now back in the table fields source are
					// removed from the groupers and returned to the groupers source list.
					if (dte.getAction() == VDualTablePanel.DualTableActionEvent.REMOVE) {
						String[] chosenFieldIds = UtilityFunctions
								.findIntersectionOfArrays(
										dualTable_.getTargetData(),
										tableFieldsEditor_.getSourceData());
						if (chosenFieldIds.length > 0) {
							String[] targetData = UtilityFunctions
									.excludeFromArray(
											dualTable_.getTargetData(),
											chosenFieldIds);
							dualTable_.setTargetData(targetData);
							String[] sourceData = UtilityFunctions
									.uniteArrays(dualTable_.getSourceData(),
											chosenFieldIds);
							dualTable_.setSourceData(sourceData);
						}
					}
				}
			});
		}

		/**
		 * The chosen fields are captured before super.addNotify, so the column state provider sees
		 * the current selection while the panel is shown.
		 */
		@Override
		public void addNotify() {
			// remember fields chosen in the table fields editor
			visibleFieldIds = tableFieldsEditor_.getTargetData();

			super.addNotify();
		}

		@Override
		protected void prepare() {
			// Subgroup Summary
			modeEditor = new RPTVSummaryEditorPanel.SummaryModeEditor(
					"Show subgroup summary",
					"Show subgroup selection summary", true, this);
			// All subgroup controls are created before super.prepare is called.
			locationEditor = new SummaryLocationEditor();
			subgroupDataPanel = createSummaryDataEditor();
			subgroupDataPanel.addAncestorListener(new AncestorListener() {

				@Override
				public void ancestorAdded(AncestorEvent event) {
					// invokeLater defers the sync until the current hierarchy change is done. The
					// panel's own listener from createSummaryDataEditor also reinitializes it at
					// this moment.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// synchronize with grand summary fields when
							// shown
							updateSubgroupDataFields(false);
						}
					});
				}

				@Override
				public void ancestorRemoved(AncestorEvent event) {
					// ignore
				}

				@Override
				public void ancestorMoved(AncestorEvent event) {
					// ignore
				}
			});
			sameFieldsCheckBox = new JCheckBox(
					"Same fields as in Grand Summary");
			// The combo is filled from the grouper target list on each grouper insert or delete,
			// in the listener registered below.
			collapseLevelCombo = new VComboBox();
			collapseLevelCombo.setNullSelectionAllowed(false);
			collapseLevelCombo.setRenderer(new PresentationListCellRenderer());
			collapsePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			// These controls read as one phrase: "By default collapse: last level | starting from
			// [combo] grouping".
			collapseByDefaultCheckBox = new JCheckBox("By default collapse: ");
			rememberStateCheckBox = new JCheckBox(
					"Remember expanded/collapsed state of groups", true);
			lastLevelButton = new JRadioButton("last level ");
			startingFromButton = new JRadioButton("starting from ");
			groupingLabel = new JLabel(" grouping");
			ButtonGroup collapseLevelGroup = new ButtonGroup();
			collapseLevelGroup.add(lastLevelButton);
			collapseLevelGroup.add(startingFromButton);
			collapsePanel.add(collapseByDefaultCheckBox);
			collapsePanel.add(lastLevelButton);
			collapsePanel.add(startingFromButton);
			collapsePanel.add(collapseLevelCombo);
			collapsePanel.add(groupingLabel);

			// One listener serves all three collapse controls and only refreshes their enabled
			// states.
			ActionListener collapser = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ignored) {
					updateCollapseControls();
				}
			};
			collapseByDefaultCheckBox.addActionListener(collapser);
			lastLevelButton.addActionListener(collapser);
			startingFromButton.addActionListener(collapser);
			super.prepare();

			// The Subgroup Data page puts the check box in row 0 and the data panel in row 1,
			// which takes all remaining space.
			dataContainer = new JPanel(new GridBagLayout());
			dataContainer.add(sameFieldsCheckBox, new GridBagConstraints(0, 0,
					1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			dataContainer.add(subgroupDataPanel, new GridBagConstraints(0, 1,
					1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

			// Subgroup Summary
			showForSingleRowGroups = new JCheckBox(
					"Show subgroup summary for groups with one row");
			// The single-row check box is stored inverted, as the optimize-single-row-groups flag.
			JPanel northPanel = new JPanel(new BorderLayout(0, 5));
			northPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			northPanel.add(modeEditor, BorderLayout.WEST);
			northPanel.add(showForSingleRowGroups, BorderLayout.SOUTH);

			// The Subgroup Summary page: mode and single-row options at the top, with location
			// below taking the spare height.
			rootPanel = new JPanel(new GridBagLayout());
			rootPanel.add(northPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rootPanel.add(locationEditor, new GridBagConstraints(0, 1, 1, 1,
					1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			// These rows stack below the content that super.prepare added, with RELATIVE placing
			// each in the next row.
			add(collapsePanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE,
					1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
			add(rememberStateCheckBox, new GridBagConstraints(0,
					GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));
			add(getGroupingLinksControl(), new GridBagConstraints(0,
					GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			sameFieldsCheckBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Turning same-fields on overwrites the subgroup fields with the grand summary
					// fields, so it needs a Yes. Answering No, or turning it off, leaves the box
					// unchecked.
					if (sameFieldsCheckBox.isSelected()
							&& JOptionPane.showConfirmDialog(
									(Component) e.getSource(),
									"Changes will be lost. Continue?",
									"Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						updateSubgroupDataFields(false);
					} else {
						sameFieldsCheckBox.setSelected(false);
					}
					updateDataControlsState();
				}
			});
			// The panel starts disabled; updateDataControlsState later enables it whenever
			// same-fields is unchecked.
			subgroupDataPanel.setEnabled(false);

			dualTable_.getTargetTable().getModel()
					.addTableModelListener(new TableModelListener() {

						@Override
						public void tableChanged(TableModelEvent e) {
							// Only inserts and deletes change the grouper list. Update events are
							// ignored.
							if (e.getType() == TableModelEvent.INSERT
									|| e.getType() == TableModelEvent.DELETE) {
								updateDataControlsState();
								Object selectedItem = collapseLevelCombo
										.getSelectedItem();
								// The model is replaced with the current groupers, and the
								// previous selection is reapplied when there was one.
								collapseLevelCombo
										.setModel(new DefaultComboBoxModel(
												dualTable_.getTargetData()));
								if (selectedItem != null) {
									collapseLevelCombo
											.setSelectedItem(selectedItem);
								}
							}
						}
					});
			// The Subgroup Format page, returned by getFormatEditor.
			formatEditor = new SummaryFormatEditor();
		}

		public JComponent getDataEditor() {
			return dataContainer;
		}

		public JComponent getRootEditor() {
			return rootPanel;
		}

		public SummaryFormatEditor getFormatEditor() {
			return formatEditor;
		}

		public JComponent getGroupingEditor() {
			return this;
		}

		public void initialize(IFieldsMetaData fieldsMetaData,
				IRPTGroupersMetaData groupersMetaData, String rendererSettingsKey,
				String[] allFields, String[] extraFields) {
			super.initialize(fieldsMetaData, groupersMetaData);
			// These are the defaults for a new data set. setRowGroupingSummaryInfo replaces them
			// when a summary is loaded.
			modeEditor.setMode(SummaryMode.NONE);
			locationEditor.setSummaryLocation(SummaryLocation.SOUTH);
			showForSingleRowGroups.setSelected(false);
			startingFromButton.setSelected(true);
			formatEditor.initialize(rendererSettingsKey, allFields, extraFields);
		}

		public void setSummaryConfigurationSource(
				RPTVSummaryEditorPanel summaryData) {
			// Called from grandSummaryPresentationChanged. It first updates the check box state,
			// then copies fields if same-fields is still checked.
			summaryConfigurationSource = summaryData;
			updateDataControlsState();
			updateSubgroupDataFields(false);
		}

		/**
		 * A null info leaves the grouping settings of the superclass unspecified here and checks
		 * same-fields, so the subgroup fields are copied from the grand summary or cleared.
		 */
		public void setRowGroupingSummaryInfo(IRPTRowGroupingSummaryInfo info) {
			super.setRowGroupingInfo(info);
			sameFieldsCheckBox.setSelected(false);
			if (info != null) {
				modeEditor.setMode(info.getSummaryMode());
				rememberStateCheckBox.setSelected(info
						.getMaintainExpandCollapseHistory());
				locationEditor.setSummaryLocation(info.getSummaryLocation());
				showForSingleRowGroups.setSelected(!info
						.getOptimizeSingleRowGroups());
				// LAST_LEVEL is compared by identity. Null means no default collapse, and any
				// other value is selected in the combo as the starting grouper.
				Object collapseLevel = info.getCollapseLevelByDefault();
				if (collapseLevel == IRPTRowGroupingSummaryInfo.LAST_LEVEL) {
					lastLevelButton.setSelected(true);
					collapseByDefaultCheckBox.setSelected(true);
				} else if (collapseLevel != null) {
					collapseByDefaultCheckBox.setSelected(true);
					startingFromButton.setSelected(true);
					collapseLevelCombo.setSelectedItem(collapseLevel);
				} else {
					collapseByDefaultCheckBox.setSelected(false);
				}
				formatEditor.setRendererSchema(info.getRendererSchema());
			}
			// A null field config means the summary used the grand summary fields, since
			// getRowGroupingSummaryInfo writes null field infos when same-fields is checked.
			if (info != null && info.getFieldConfig() != null) {
				sameFieldsCheckBox.setSelected(false);
				subgroupDataPanel.setFieldInfos(info.getFieldConfig()
						.getFieldInfos());
			} else {
				sameFieldsCheckBox.setSelected(true);
				// true clears the subgroup fields when there is no grand summary source to copy
				// from.
				updateSubgroupDataFields(true);
			}
			// Needed because setting selections in code fires no action listeners.
			updateCollapseControls();
		}

		/**
		 * Returns null when the superclass has no grouping info.
		 */
		public IRPTRowGroupingSummaryInfo getRowGroupingSummaryInfo() {
			IRPTRowGroupingInfo groupingInfo = super.getRowGroupingInfo();
			if (groupingInfo != null) {
				Object collapseLevelByDefault = null;
				// Collapse level: null when unchecked or when neither radio is selected,
				// LAST_LEVEL for last level, and the combo item for starting from.
				if (collapseByDefaultCheckBox.isSelected()) {
					if (lastLevelButton.isSelected()) {
						collapseLevelByDefault = IRPTRowGroupingSummaryInfo.LAST_LEVEL;
					} else if (startingFromButton.isSelected()) {
						collapseLevelByDefault = collapseLevelCombo
								.getSelectedItem();
					}
				}
				// Field infos are null when same-fields is checked. The single-row check box is
				// stored inverted.
				return new RPTRowGroupingSummaryInfo(groupingInfo,
						!sameFieldsCheckBox.isSelected() ? subgroupDataPanel
								.getFieldInfos() : null, modeEditor.getMode(),
						locationEditor.getSummaryLocation(), formatEditor
								.getRendererSchema(), collapseLevelByDefault,
						!showForSingleRowGroups.isSelected(),
						rememberStateCheckBox.isSelected());
			}
			return null;
		}

		@Override
		protected void updateControlsState() {
			// Collapse controls are refreshed before the superclass state and data controls after
			// it.
			updateCollapseControls();
			super.updateControlsState();
			updateDataControlsState();
		}

		protected void updateCollapseControls() {
			modeEditor.getMode();
			// Last level depends only on the check box. Starting-from and its label also need
			// grouping enabled, and the combo also needs starting-from selected. For example, with
			// the box checked and grouping disabled, only last level is enabled.
			boolean enableCollapseBy = collapseByDefaultCheckBox.isSelected();
			lastLevelButton.setEnabled(enableCollapseBy);
			enableCollapseBy = enableCollapseBy & isGroupingEnabled();
			startingFromButton.setEnabled(enableCollapseBy);
			groupingLabel.setEnabled(enableCollapseBy);
			collapseLevelCombo.setEnabled(enableCollapseBy
					&& startingFromButton.isSelected());
		}

		protected void updateDataControlsState() {
			// Without a source, same-fields is disabled and cleared. The data panel is editable
			// exactly when same-fields is unchecked.
			sameFieldsCheckBox.setEnabled(summaryConfigurationSource != null);
			if (summaryConfigurationSource == null) {
				sameFieldsCheckBox.setSelected(false);
			}
			subgroupDataPanel.setEnabled(!sameFieldsCheckBox.isSelected());
		}

		private void updateSubgroupDataFields(boolean deselect) {
			// Does nothing unless same-fields is checked.
			if (sameFieldsCheckBox.isSelected()) {
				if (summaryConfigurationSource != null) {
					subgroupDataPanel
							.setFieldInfos(summaryConfigurationSource
									.getFieldInfos());
				} else if (deselect) {
					// Only when deselect is true is an empty field list set; otherwise the current
					// subgroup fields are kept.
					subgroupDataPanel
							.setFieldInfos(new IRPTSummaryFieldInfo[0]);
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			updateCollapseControls();
		}

		/**
		 * The groupers selector shares the page set's tooltip provider.
		 */
		@Override
		protected VDualTablePanel createGroupersSelectorPanel() {
			VDualTablePanel result = super.createGroupersSelectorPanel();
			result.setToolTipValueProvider(getToolTipValueProvider());
			return result;
		}
	}

	/**
	 * The Format subpage. It holds a renderer schema while hidden and syncs it with its inner
	 * panel on show and hide. The inner panel is chosen lazily on the first addNotify.
	 */
	class SummaryFormatEditor extends JPanel {

		private static final long serialVersionUID = 1L;

		// current renderer settings key
		private String rendererSettingsKey;
		// ids of all fields
		private String[] allFieldIds;
		// ids of extra fields
		private String[] extraFieldIds;
		/**
		 * Created lazily; it exists only after the first addNotify that chose it.
		 */
		private VSelectionConfigRendererPanel rendererPanel;
		// current renderer schema
		private IRendererSchema rendererSchema;

		// currently selected field id
		private String selectedField;

		/**
		 * Passed to the renderer panel when set while showing, and each time the schema is edited.
		 */
		private String historyKey;

		/**
		 * Left empty until addNotify.
		 */
		public SummaryFormatEditor() {
			setLayout(new BorderLayout());
		}

		/**
		 * Initializes editor with provided descriptions of field renderers and
		 * fields which should have default renderers set.
		 * 
		 * @param rendererSettingsKey
		 *            Settings key of original QDS.
		 * @param allRendererIds
		 *            ids of all fields
		 * @param rendererIds
		 *            ids of extra fields
		 */
		public void initialize(String rendererSettingsKey,
				String[] allRendererIds, String[] rendererIds) {
			// The old schema is read before the old wrapper key is released, so it can be refitted
			// onto the new key below.
			IRendererSchema oldRendererSchema = getRendererSchema();
			unregisterCustomRendererSettings();
			this.rendererSettingsKey = rendererSettingsKey;
			this.allFieldIds = allRendererIds;
			this.extraFieldIds = rendererIds;
			// The history key is set from the original key before that key may be replaced by a
			// wrapper key.
			setHistoryKey(this.rendererSettingsKey);
			// extraFieldIds must not be null. With extra fields and an identifier, a wrapper
			// around the original key and fieldsMetaData_ is registered under a generated key,
			// which becomes this editor's key.
			if (extraFieldIds.length > 0
					&& getSummaryMetaDataIdentifier() != null) {
				String summarySettingsKey = generateUniqueRendererSettingsKey(getSummaryMetaDataIdentifier());
				RendererSystem.getInstance().registerFieldsMetaData(
						summarySettingsKey,
						new RendererSettingsWrapper(this.rendererSettingsKey,
								fieldsMetaData_, summarySettingsKey));
				this.rendererSettingsKey = summarySettingsKey;
			}
			if (oldRendererSchema != null) {
				// The old schema is cut against its own source schema in its old settings, moved
				// onto the new key, and then composed with the new key's schema of the same source
				// name.
				RendererSchema fittedSchema = RendererSchema
						.cutRendererSchema(
								oldRendererSchema,
								RendererSystem
										.getInstance()
										.getFieldsMetaDataRendererSettings(
												oldRendererSchema
														.getRendererSettingsKey())
										.getRendererSchema(
												oldRendererSchema
														.getSourceSchemaName()));
				RendererSchema outputSchema = new RendererSchema(
						this.rendererSettingsKey, fittedSchema);
				RendererSchema baseSchema = (RendererSchema) RendererSystem.getInstance()
						.getFieldsMetaDataRendererSettings(
								this.rendererSettingsKey).getRendererSchema(
								oldRendererSchema.getSourceSchemaName());
				outputSchema = RendererSchema.composeRendererSchema(
						outputSchema, baseSchema);
				setRendererSchema(outputSchema);
			} else {
				// Without an earlier schema, the editor falls back to default renderers when
				// shown.
				setRendererSchema(null);
			}
		}

		/**
		 * Initializes rendererPanel with a specific renderer schema.
		 * 
		 * @param schema
		 *            renderer schema to use
		 */
		public void setRendererSchema(IRendererSchema schema) {
			// The schema is always stored but pushed into the panel only while showing; otherwise
			// addNotify applies it.
			this.rendererSchema = schema;
			if (isShowing()) {
				editRendererSchema(rendererSchema);
			}
		}

		/**
		 * Returns current renderer schema contained in this editor.
		 * 
		 * @return current renderer schema
		 */
		public IRendererSchema getRendererSchema() {
			if (rendererSettingsKey != null) {
				IFieldsMetaDataRendererSettings settings = RendererSystem
						.getInstance().getFieldsMetaDataRendererSettings(
								rendererSettingsKey);
				// While showing, the schema is rebuilt from the panel. While hidden with a wrapper
				// key, the stored schema is normalized by the subclass. With a null key, the
				// stored schema is returned unchanged.
				if (isShowing()) {
					rendererSchema = createRendererSchema();
				} else if (settings instanceof RendererSettingsWrapper) {
					rendererSchema = normalizeRendererSchema((RendererSchema) rendererSchema);
				}
			}
			return rendererSchema;
		}

		public void setSelectedField(String fieldId) {
			// Ignored while the Default Formats panel is used, that is when defaults are forced
			// and there are no extra fields.
			if (!useFormatDefaults || extraFieldIds.length > 0) {
				this.selectedField = fieldId;
				if (isShowing()) {
					rendererPanel.getConfigRendererPanel().setCurrentField(
							selectedField);
				}
			}
		}

		public void setHistoryKey(String key) {
			this.historyKey = key;
			if (isShowing()) {
				rendererPanel.getConfigRendererPanel().setHistoryKey(historyKey);
			}
		}

		@Override
		public void addNotify() {
			// The content is chosen only while the editor has no children, so the panel picked on
			// first display stays.
			if (getComponentCount() == 0) {
				if (extraFieldIds.length == 0 && useFormatDefaults) {
					if (defaultFormatsPanel_ == null) {
						defaultFormatsPanel_ = createDefaultFormatsEditor();
					}
					// Adding the shared panel here removes it from the other Format page if it was
					// shown there.
					add(defaultFormatsPanel_, BorderLayout.CENTER);
				} else {
					if (rendererPanel == null) {
						rendererPanel = createFormatEditorPanel();
					}
					add(rendererPanel, BorderLayout.CENTER);
				}
			}
			// The stored schema is pushed into the panel each time the editor is shown, before
			// super.addNotify.
			editRendererSchema(rendererSchema);
			super.addNotify();
		}

		@Override
		public void removeNotify() {
			// The panel's edits are captured before the editor is hidden, so getRendererSchema can
			// return them while hidden.
			if (rendererSettingsKey != null) {
				// preserve current schema
				rendererSchema = createRendererSchema();
			}
			super.removeNotify();
		}

		protected void editRendererSchema(IRendererSchema renderSchema) {
			// fall back to the superset fields key when no settings key is set
			String qdsName = rendererSettingsKey == null ? "Superset fields"
					: rendererSettingsKey;
			// The Default Formats panel is edited only when defaults are forced and there are no
			// extra fields; every other case uses rendererPanel.
			if (useFormatDefaults && extraFieldIds.length == 0) {
				// we edit Default Formats when they must always be used and
				// there are no extra fields
				defaultFormatsPanel_.setRendererSettingsKey(qdsName);
			} else {
				// Forced defaults restrict editing to the extra fields; otherwise all fields are
				// listed.
				String[] fieldIds = useFormatDefaults ? extraFieldIds
						: allFieldIds;
				// A null schema or a DefaultSchema starts the panel from default renderers.
				if (renderSchema == null || renderSchema instanceof DefaultSchema) {
					rendererPanel.initializationWithDefaultRenderers(qdsName,
							fieldIds);
				} else {
					// With extra fields the schema is rebased onto the current key; otherwise a
					// clone is passed, so panel edits do not touch the stored object.
					RendererSchema schema = extraFieldIds.length > 0 ? new RendererSchema(
							qdsName, renderSchema)
							: renderSchema.clone();
					rendererPanel.initialization(qdsName, fieldIds, schema);
				}
				// The field selection and history key are reapplied after every reinitialization
				// of the panel.
				rendererPanel.getConfigRendererPanel().setCurrentField(
						selectedField);
				rendererPanel.getConfigRendererPanel().setHistoryKey(
						historyKey);
			}
		}

		protected RendererSchema createRendererSchema() {
			RendererSchema summarySchema = null;
			// Stays null while the Default Formats panel is in use, since that case has no
			// renderer panel to read.
			if (!useFormatDefaults || extraFieldIds.length > 0) {
				summarySchema = rendererPanel
						.getRendererSchema();
			}
			// Schemas built under a wrapper key, which exists only with extra fields, go through
			// the subclass normalization.
			return extraFieldIds.length > 0 ? normalizeRendererSchema(summarySchema)
					: summarySchema;
		}

		protected void unregisterCustomRendererSettings() {
			IFieldsMetaDataRendererSettings settings = RendererSystem
					.getInstance().getFieldsMetaDataRendererSettings(
							rendererSettingsKey);
			// Only wrapper settings registered by initialize are unregistered. The key reverts to
			// the wrapper's source name, so a later initialize starts from the original key.
			if (settings instanceof RendererSettingsWrapper) {
				RendererSystem.getInstance().unregisterFieldsMetaData(
						rendererSettingsKey);
				rendererSettingsKey = ((RendererSettingsWrapper) settings)
						.getSourceName();
			}
		}

		protected void uninitialize() {
			unregisterCustomRendererSettings();
			// After this, getRendererSchema returns null until initialize is called again.
			rendererSettingsKey = null;
			rendererSchema = null;
		}
	}
}

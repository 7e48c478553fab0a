/*
 * The tree panel view, built by prepare inside the constructor and bound to a model through
 * setModel. A tree selection change stores the table state of the level shown so far under its
 * level id, switches the model's child mode, and applies the stored settings of the new level.
 * getPanelSettings and setPanelSettings carry those per-level settings together with the divider,
 * the tree settings and the recent selection template, and renderer listeners keep the table
 * renderers in step with global schema changes.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelSelectionSupport;
import com.zalrizo.report.view.util.basetree.RPTTreeLevelSelectionSupport;
import com.zalrizo.report.view.util.basetree.RPTVDefaultTreeActionSet;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.renderer.DefaultRendererChangedEvent;
import com.zalrizo.view.renderer.IDefaultRendererListener;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Tree panel of the tree views: the tree of the source on the left, and on the right a tabbed
 * pane whose "Table" presentation shows the nodes selected in the tree (their children in child
 * mode) with the table settings stored for their level.
 */
public abstract class RPTVBaseTreePanel extends JPanel implements IRPTViewComponent, IRPTPrintingDelegator, IRPTScalableView {
	private static final long serialVersionUID = 1L;

	/**
	 * Tab title of the spreadsheet, and the value getSelectedPresentation returns while that tab
	 * is shown.
	 */
	public static final String TABLE_PRESENTATION = "Table";

	protected JSplitPane reportSplitPane_ = new VSplitPane();
	protected JScrollPane treeScrollPane_ = new JScrollPane();
	protected JTabbedPane tabbedPane_ = new VTabbedPane();
	protected RPTVTree tree_;
	protected RPTVSpreadsheet spreadsheet_;
	protected RPTVDefaultTreeActionSet treeActionSet_;
	/**
	 * Initialized before the constructor body runs, so prepare can read the divider location from
	 * it.
	 */
	protected RPTTreePanelSettings panelSettings_ = new RPTTreePanelSettings();

	private IRPTView ownerView_;
	/**
	 * Set only through setModel. treeSelectionUpdated and the filter methods dereference it, so
	 * they need a model set first.
	 */
	private IRPTTreePanelModel model_;
	private IRPTTreeLevelSelectionSupport levelSelectionSupport_;
	/**
	 * Level whose table state is stored on the next selection change. Null means there is nothing
	 * to store.
	 */
	private Object lastLevelIdentifier_;
	/**
	 * Becomes true the first time stored settings, including freezing, are applied, and is read
	 * through hasFrozenOnce.
	 */
	private boolean frozenOnce_;
	/**
	 * Last popup menu built, kept so uninitialize can dispose it.
	 */
	private JMenu treeMenu_;

	private IDefaultRendererListener defaultSchemaListener_;
	private IDefaultRendererListener defaultSummarySchemaListener_;
	/**
	 * Recorded only when settings exist for the key, and used by the remove method to find the
	 * same settings again.
	 */
	private String rendererSettingsKey_;
	private String summaryRendererSettingsKey_;

	/**
	 * prepare() runs inside this constructor, so subclass overrides of the create methods run
	 * before the subclass's own fields are initialised. The model is set by the subclass.
	 */
	protected RPTVBaseTreePanel(final IRPTView ownerView) {
		ownerView_ = ownerView;
		// Runs before setModel, so no model exists yet while the components are built.
		prepare();
	}

	protected void prepare() {
		// The tree and spreadsheet are created first, because the layout, the action set and the
		// listeners all use them.
		tree_ = createTreeView();
		spreadsheet_ = createSpreadsheet();
		treeScrollPane_.getViewport().add(tree_, null);
		tabbedPane_.addTab(TABLE_PRESENTATION, spreadsheet_);
		reportSplitPane_.setLeftComponent(treeScrollPane_);
		reportSplitPane_.setRightComponent(tabbedPane_);
		reportSplitPane_.setDividerSize(2);
		// Uses the default divider location of the fresh settings, until setPanelSettings applies
		// another.
		reportSplitPane_.setDividerLocation(panelSettings_.getDividerLocation());
		setLayout(new BorderLayout());
		add(reportSplitPane_, BorderLayout.CENTER);
		// The action set is built from the tree and the level selection support, so the tree must
		// exist first.
		treeActionSet_ = createTreeActionSet();
		// Runs last, because it installs the action set's maps and attaches a listener to the
		// spreadsheet's table.
		prepareListeners();
	}

	protected void prepareListeners() {
		tree_.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				treeSelectionUpdated();
			}
		});
		// A double click on a table row drills down into that node.
		getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click already consumed by another listener does not drill down.
				if (!e.isConsumed() && e.getClickCount() == 2) {
					getTreeLevelSelectionSupport().levelDown();
				}
			}
		});
		// The tree's popup menu and key bindings come from the tree action set.
		RPTVUtilityFunctions.installMenuAndActions(tree_, new TreePopupMenuActivator(),
				treeActionSet_.getActionMap(), treeActionSet_.getInputMap());
	}

	protected RPTVTree createTreeView() {
		return new RPTVTree();
	}

	protected RPTVSpreadsheet createSpreadsheet() {
		return new Spreadsheet();
	}

	protected RPTVDefaultTreeActionSet createTreeActionSet() {
		// getTreeLevelSelectionSupport creates its object on this first call during construction,
		// using the tree built just before.
		return new RPTVDefaultTreeActionSet(ownerView_, getTree(), this, getTreeLevelSelectionSupport());
	}

	public final IRPTTreePanelModel getModel() {
		return model_;
	}

	/**
	 * Compared by identity, so setting the current model again does nothing. The old model is
	 * unbound before the new one is bound.
	 */
	public final void setModel(IRPTTreePanelModel model) {
		// Identity comparison, so setting the same model again rebinds nothing.
		if (model != model_) {
			if (model_ != null) {
				unbindModel(model_);
			}
			model_ = model;
			if (model_ != null) {
				bindModel(model_);
			}
		}
	}

	protected void bindModel(IRPTTreePanelModel model) {
		tree_.setModel(model.getTreeModel());
		// The spreadsheet shows the model's table model.
		spreadsheet_.setSource(model.getTableModel());
	}

	protected void unbindModel(IRPTTreePanelModel model) {
		// Only the tree is detached, and the spreadsheet keeps its source until the next model is
		// bound.
		tree_.setModel(null);
	}

	public RPTVTree getTree() {
		return tree_;
	}

	public VFreezableTable getTable() {
		return spreadsheet_.getTable();
	}

	public VFreezableTable getSummaryTable() {
		return spreadsheet_.getSummaryTable();
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane_;
	}

	/**
	 * Returns the title of the shown presentation ("Table"), or null when none is shown.
	 */
	public String getSelectedPresentation() {
		int index = tabbedPane_.getSelectedIndex();
		// A tabbed pane with no selected tab returns -1.
		return index != -1 ? tabbedPane_.getTitleAt(index) : null;
	}

	public TreeNode[] getSelectedNodes() {
		return tree_.getSelectedNodes();
	}

	/**
	 * Returns the node shown in the given (model) row of the table.
	 */
	public TreeNode getNodeInTable(int row) {
		// Relies on the model's table model being an RPTTreeTableModel, as RPTBaseTreePanelModel
		// creates.
		return ((RPTTreeTableModel) model_.getTableModel()).getNodeByRow(row);
	}

	/**
	 * Drilling down needs a node selected in the tree.
	 */
	public boolean canDrillDown() {
		return tree_.getSelectionCount() > 0;
	}

	public abstract Object getCurrentLevelIdentifier();

	public abstract Object[] getAllLevelIdentifiers();

	public abstract IFieldsMetaData getFieldsMetaData();

	protected abstract void clearState();

	protected abstract void processEvent(RPTEvent event);

	/**
	 * The settings of the level shown so far are stored; the table then shows the selected nodes
	 * with the settings of the new level.
	 */
	protected void treeSelectionUpdated() {
		Object level = getCurrentLevelIdentifier();
		if (lastLevelIdentifier_ != null) {
			// The state of the previous level is stored before the new level's settings are
			// applied, because applying replaces the column order, sorting and filters that
			// storing reads from the table.
			storeLevelTableSettings(lastLevelIdentifier_);
		}
		// The children view is set before the nodes are passed, so the rows computed in
		// applyLevelTableSettings follow the current child mode.
		model_.setChildrenView(tree_.isChildMode());
		applyLevelTableSettings(level);
		// Remembered so the next selection change stores this level's table state.
		lastLevelIdentifier_ = level;
	}

	protected void applyLevelTableSettings(Object levelId) {
		IRPTLevelTableSettings levelSettings = levelId != null ? panelSettings_.getLevelTableSettings(levelId) : null;
		// Nodes are shown even without stored settings, then with null field ids.
		model_.setSelectedNodes(getSelectedNodes(), levelSettings != null ? levelSettings.getFieldIdentifiers() : null);
		// Without stored settings the column order, sorting and filters are left as they were for
		// the previous level.
		if (levelSettings == null)
			return;

		if (levelSettings.getColumnOrder() != null)
			applyColumnFilter(levelSettings.getColumnOrder());
		applyFreezing(levelSettings.getTableFreezingInfo());
		frozenOnce_ = true;

		((RPTTreeTableModel) model_.getTableModel()).setShowsLevelColumn(levelSettings.isLevelColumnShown());
		getTable().setSortingCondition(levelSettings.getSortColumns(), levelSettings.getSortDirections());
		// Null expressions become null filters, so a level without stored filters clears both
		// filters.
		model_.getTableModel().setRowFilterSettings(new RPTCompositeFilterInfo(getFieldsMetaData(),
				toRowFilter(levelSettings.getRowFilterExpression()), toRowFilter(levelSettings.getQuickFilterExpression())));
	}

	/**
	 * Keeps the column order, freezing, sorting and filters the user set on the level's table.
	 */
	protected void storeLevelTableSettings(Object levelId) {
		// Starts from a copy of the stored settings, so values not captured here, such as
		// freezing, summary and chart, keep their stored values.
		RPTLevelTableSettings levelSettings = new RPTLevelTableSettings(panelSettings_.getLevelTableSettings(levelId));
		levelSettings.setColumnOrder(getTable().getColumnOrder());
		levelSettings.setSortDirections(getTable().getSortingConditionColumnNames(), getTable().getSortingConditionDirections());
		IRPTCompositeFilterInfo filterInfo = model_.getTableModel().getRowFilterSettings(false);
		// With no filter info the stored filter expressions remain unchanged.
		if (filterInfo != null) {
			levelSettings.setRowFilterExpression(toBoolExpr(filterInfo.getPrimaryFilter()));
			levelSettings.setQuickFilterExpression(toBoolExpr(filterInfo.getQuickFilter()));
		}
		panelSettings_.storeLevelTableSettings(levelId, levelSettings);
	}

	private static IRowFilter toRowFilter(BoolExpr expression) {
		// Null maps to no filter rather than an empty BoolExprRowFilter.
		return expression != null ? new BoolExprRowFilter(expression) : null;
	}

	private static BoolExpr toBoolExpr(IRowFilter filter) {
		// A filter that is not a BoolExprRowFilter, such as a CompositeRowFilter, is stored as no
		// expression.
		return filter instanceof BoolExprRowFilter ? ((BoolExprRowFilter) filter).getBoolExpr() : null;
	}

	protected void applyFreezing(IRPTTableFreezingInfo freezingInfo) {
		spreadsheet_.setFreezingInfo(freezingInfo);
	}

	protected void applyColumnFilter(String[] columnOrder) {
		((RPTTreeTableModel) model_.getTableModel()).getColumnFilter().setColumnOrder(columnOrder);
	}

	protected boolean hasFrozenOnce() {
		// True once stored level settings with freezing have been applied.
		return frozenOnce_;
	}

	/**
	 * Sets the quick filter of the shown level's table.
	 */
	public void setFilterExpression(String expression) throws com.zalrizo.util.expr.ExprException {
		IRPTCompositeFilterInfo filterInfo = model_.getTableModel().getRowFilterSettings(false);
		// A null or empty text clears the quick filter. If the BoolExpr constructor throws, the
		// filter settings are left unchanged because the set call below is not reached.
		IRowFilter quickFilter = expression != null && expression.length() > 0 ? new BoolExprRowFilter(new BoolExpr(getFieldsMetaData(), expression)) : null;
		// Any existing primary filter is kept, and only the quick filter is replaced.
		model_.getTableModel().setRowFilterSettings(new RPTCompositeFilterInfo(getFieldsMetaData(),
				filterInfo != null ? filterInfo.getPrimaryFilter() : null, quickFilter));
	}

	/**
	 * Returns the text of the quick filter of the shown level's table, or null.
	 */
	public String getFilterExpression() {
		IRPTCompositeFilterInfo filterInfo = model_.getTableModel().getRowFilterSettings(false);
		// Returns null when no filter info or no quick filter is set.
		return filterInfo != null && filterInfo.getQuickFilter() != null ? filterInfo.getQuickFilter().getExpressionText() : null;
	}

	/**
	 * The current level's table settings are captured first, so the result holds what is shown.
	 */
	public IRPTTreePanelSettings getPanelSettings() {
		if (lastLevelIdentifier_ != null) {
			// Besides building the result, this also writes the shown level's table state into
			// panelSettings_ itself.
			storeLevelTableSettings(lastLevelIdentifier_);
		}
		// The returned copy gets the live divider location, tree settings and selection template,
		// while panelSettings_ keeps its stored values for these.
		RPTTreePanelSettings settings = new RPTTreePanelSettings(panelSettings_);
		settings.setDividerLocation(reportSplitPane_.getDividerLocation());
		settings.setTreeSettings(tree_.getTreeSettings());
		settings.setRecentSelectionTemplate(getCurrentSelectionTemplate());
		return settings;
	}

	/**
	 * Null settings are ignored. The table of the current level is rebuilt from the new settings.
	 */
	public void setPanelSettings(IRPTTreePanelSettings settings) {
		if (settings != null) {
			panelSettings_.copy(settings);
			reportSplitPane_.setDividerLocation(panelSettings_.getDividerLocation());
			// Level identifiers are given to the tree before its settings are applied.
			tree_.setLevelIdentifiers(getAllLevelIdentifiers());
			tree_.setTreeSettings(panelSettings_.getTreeSettings());
			updateTableRenderer();
			updateSummaryTableRenderer();
			// Cleared so treeSelectionUpdated does not store the current table's state over the
			// settings just copied in.
			lastLevelIdentifier_ = null;
			// Before a model is set, only the settings are taken over, and the table is left for
			// the first selection change.
			if (model_ != null) {
				treeSelectionUpdated();
			}
		}
	}

	/**
	 * Key of the renderer settings the table follows, as given to addDefaultRendererSchemaListener.
	 */
	public String getRendererSettingsKey() {
		return rendererSettingsKey_;
	}

	public void addDefaultRendererSchemaListener(String rendererSettingsKey) {
		defaultSchemaListener_ = new IDefaultRendererListener() {
			public void defaultRendererChanged(DefaultRendererChangedEvent e) {
				// The stored schema is updated first, so updateTableRenderer installs the new
				// renderer.
				panelSettings_.updateRendererSchema(e);
				updateTableRenderer();
			}
		};
		IFieldsMetaDataRendererSettings rendererSettings =
				RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey);
		// When no renderer settings exist for the key, the key is not recorded and the listener is
		// not registered.
		if (rendererSettings != null) {
			rendererSettingsKey_ = rendererSettingsKey;
			rendererSettings.addDefaultRenderersListener(defaultSchemaListener_);
		}
	}

	public void addDefaultSummaryRendererSchemaListener(String summaryRendererSettingsKey) {
		defaultSummarySchemaListener_ = new IDefaultRendererListener() {
			public void defaultRendererChanged(DefaultRendererChangedEvent e) {
				panelSettings_.updateSummaryRendererSchema(e);
				updateSummaryTableRenderer();
			}
		};
		IFieldsMetaDataRendererSettings rendererSettings =
				RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryRendererSettingsKey);
		if (rendererSettings != null) {
			// As above, the key is recorded only when settings exist for it.
			summaryRendererSettingsKey_ = summaryRendererSettingsKey;
			rendererSettings.addDefaultRenderersListener(defaultSummarySchemaListener_);
		}
	}

	public void removeDefaultRendererSchemaListener() {
		if (defaultSchemaListener_ != null) {
			// The settings are looked up again by the recorded key, the same one the listener was
			// added with.
			IFieldsMetaDataRendererSettings rendererSettings =
					RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey_);
			if (rendererSettings != null) {
				rendererSettings.removeDefaultRenderersListener(defaultSchemaListener_);
			}
			// Cleared so a second call does nothing.
			defaultSchemaListener_ = null;
		}
	}

	public void removeDefaultSummaryRendererSchemaListener() {
		if (defaultSummarySchemaListener_ != null) {
			IFieldsMetaDataRendererSettings rendererSettings =
					RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryRendererSettingsKey_);
			if (rendererSettings != null) {
				rendererSettings.removeDefaultRenderersListener(defaultSummarySchemaListener_);
			}
			// Cleared so a second call does nothing.
			defaultSummarySchemaListener_ = null;
		}
	}

	protected void updateTableRenderer() {
		// Uses the renderer schema currently held in panelSettings_.
		setTableDefaultRenderer(getTable(), panelSettings_.getRendererSchema());
	}

	protected void updateSummaryTableRenderer() {
		setTableDefaultRenderer(getSummaryTable(), panelSettings_.getSummaryRendererSchema());
	}

	/**
	 * Installs the schema's "All" renderer as the table's default; a null schema or renderer
	 * leaves the current one.
	 */
	protected void setTableDefaultRenderer(VTable table, RendererSchema schema) {
		if (schema != null) {
			ValueRenderer renderer = schema.getRenderer("All");
			if (renderer != null) {
				// The renderer takes the main table's font scale, so the summary table is rendered
				// at that scale too.
				renderer.setFontScale(getScale());
				table.setDefaultRenderer(Object.class, renderer);
				table.repaint();
			}
		}
	}

	public IRPTTreeLevelSelectionSupport getTreeLevelSelectionSupport() {
		// Created lazily, because createTreeActionSet asks for it during construction.
		if (levelSelectionSupport_ == null) {
			levelSelectionSupport_ = new TreeLevelSelectionSupport();
		}
		return levelSelectionSupport_;
	}

	public RPTTreeSelectionTemplate getCurrentSelectionTemplate() {
		// The template consumer's result is cast without a check to a tree selection template.
		return (RPTTreeSelectionTemplate) getTreeLevelSelectionSupport().getTemplateConsumer().getTemplate("");
	}

	public boolean applyRecentSelection() {
		RPTTreeSelectionTemplate recentSelectionTemplate = panelSettings_.getRecentSelectionTemplate();
		if (recentSelectionTemplate != null) {
			try {
				getTreeLevelSelectionSupport().getTemplateConsumer().setTemplate(recentSelectionTemplate);
			} catch (Exception e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
		// True means a template was stored, not that it applied: a failure is only logged and
		// still returns true.
		return recentSelectionTemplate != null;
	}

	public void storeRecentSelection() {
		// Captures the current tree selection so applyRecentSelection or getPanelSettings can
		// restore it later.
		panelSettings_.setRecentSelectionTemplate(getCurrentSelectionTemplate());
	}

	protected ActionMap getCombinedActionMap() {
		return treeActionSet_.getActionMap();
	}

	protected InputMap getCombinedInputMap() {
		return treeActionSet_.getInputMap();
	}

	protected JMenu createTreeMenu() {
		return RPTVUtilityFunctions.getContextMenu(ownerView_, treeActionSet_);
	}

	/**
	 * The table brings no menu of its own.
	 */
	protected JMenu createTableMenu() {
		return null;
	}

	/**
	 * There is no chart presentation.
	 */
	protected JMenu createChartMenu() {
		return null;
	}

	public double getScale() {
		// The main table's font scale is taken as the panel's scale.
		return getTable().getFontScale();
	}

	public void setScale(double scale) {
		getTable().setFontScale(scale);
		getSummaryTable().setFontScale(scale);
		// Renderers are reinstalled so they pick up the new scale: setScale(1.5) gives each
		// renderer a font scale of 1.5.
		updateTableRenderer();
		updateSummaryTableRenderer();
	}

	public boolean canSetScale(double scale) {
		// Every scale is accepted.
		return true;
	}

	/**
	 * Clears the user's selection as a side effect of preparing to print.
	 */
	public Component getComponentForPrinting() {
		// Printing gets the main table alone, not the tree or the summary table.
		getTable().clearSelection();
		return getTable();
	}

	protected void uninitialize() {
		// Unregisters both schema listeners from the global renderer settings and releases the
		// last popup menu and the tooltips.
		removeDefaultRendererSchemaListener();
		removeDefaultSummaryRendererSchemaListener();
		MenuUtilities.uninitializeMenu(treeMenu_);
		VUtilityFunctions.deactivateToolTip(this);
	}

	public IRPTView getOwnerView() {
		return ownerView_;
	}

	/**
	 * The owner view must be an RPTVAbstractView or this cast throws.
	 */
	public IViewActionDataProvider getActionDataProvider() {
		return ((RPTVAbstractView) getOwnerView()).getViewActionDataProvider();
	}

	/**
	 * A fresh menu is built per popup; the last one is kept so uninitialize can dispose it.
	 */
	protected class TreePopupMenuActivator extends PopupMenuActivator {
		public void showPopup(Component sourceComponent, Point id) {
			// The menu is rebuilt on every popup so it reflects the current state of the action
			// set.
			treeMenu_ = createTreeMenu();
			MenuUtilities.showPopupMenu(treeMenu_, sourceComponent, id);
		}
	}

	/**
	 * The table is the selection associated with the tree: drilling down selects in the tree the
	 * nodes selected in the table, going up selects in the table the nodes left.
	 */
	protected class TreeLevelSelectionSupport extends RPTTreeLevelSelectionSupport {
		public TreeLevelSelectionSupport() {
			// Needs the tree, which prepare has built before this is first created.
			super(getTree());
		}

		protected boolean setAssociatedSelection(TreeNode[] selectedElements) {
			ArrayList<Integer> rows = new ArrayList<Integer>();
			for (int row = 0; row < getTable().getRowCount(); row++) {
				TreeNode node = getNodeInTable(row);
				for (int i = 0; i < selectedElements.length; i++) {
					// Nodes are matched by identity. Example: with selected {B} and rows A, B, C,
					// the result is [1].
					if (selectedElements[i] == node)
						rows.add(row);
				}
			}
			int[] modelRows = new int[rows.size()];
			for (int i = 0; i < modelRows.length; i++)
				modelRows[i] = rows.get(i);
			getTable().setSelectedModelRows(modelRows);
			// Focus moves to the table, so keyboard navigation continues among the rows just
			// selected.
			getTable().requestFocus();
			// Returns false when none of the given nodes are rows of the table.
			return modelRows.length > 0;
		}

		protected TreeNode[] getAssociatedSelection() {
			int[] selectedModelRows = getTable().getSelectedModelRows();
			// A null row selection gives an empty array.
			TreeNode[] nodes = new TreeNode[selectedModelRows != null ? selectedModelRows.length : 0];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = getNodeInTable(selectedModelRows[i]);
			}
			return nodes;
		}
	}

	/**
	 * Spreadsheet that looks up field descriptions in the panel's field metadata.
	 */
	protected class Spreadsheet extends RPTVSpreadsheet {
		private static final long serialVersionUID = 1L;

		protected String getFieldDescription(Object field) {
			IFieldMetaData fieldMetaData = getFieldMetaData(field);
			// Returns null when the field has no metadata.
			return fieldMetaData != null ? fieldMetaData.getDescription() : null;
		}

		protected IFieldMetaData getFieldMetaData(Object field) {
			// Returns null when no fields metadata is available.
			IFieldsMetaData md = RPTVBaseTreePanel.this.getFieldsMetaData();
			return md != null ? md.getFieldMetaDataById(field) : null;
		}
	}
}

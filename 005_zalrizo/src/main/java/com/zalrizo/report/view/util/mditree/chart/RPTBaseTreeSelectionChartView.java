/*
 * Shows the nodes of a tree selection as points of a chart and keeps point selection, filtering,
 * formatting and zoom in step with the rest of the report. Data flows from the subclass's tree
 * chart model through a filtered model and a sorted model into the chart, and setSettings
 * configures all three together with the format provider. Selection is stored per point index and
 * written to every series alike, while reads take it from the first series. Synchronous data
 * carries selected record identifiers and zoom between views, and uninitialize removes the
 * listeners that the constructor and prepare registered.
 */
package com.zalrizo.report.view.util.mditree.chart;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTRecordClickListener;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVQuickSelectButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewEnclosingPanel;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.IRPTRecordPointData;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartPointComparator;
import com.zalrizo.report.view.util.chart.RPTChartSynchronizationParameters;
import com.zalrizo.report.view.util.chart.RPTChartSynchronousData;
import com.zalrizo.report.view.util.chart.RPTRecordPointDataFilter;
import com.zalrizo.report.view.util.chart.RPTVDefaultChartActionSet;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.ChartFactory;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.ZoomStateData;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.DefaultChartPointFormatProvider;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRule;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRule;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpec;
import com.zalrizo.view.chart.model.AbstractSeriesDataModel;
import com.zalrizo.view.chart.model.FilteredChartDataModel;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.chart.model.ITreeChartDataModel;
import com.zalrizo.view.chart.model.SortedChartDataModel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.IPresentationListener;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.chart.ChartRendererSchema;
import com.zalrizo.view.renderer.chart.DefaultChartRendererChangedEvent;
import com.zalrizo.view.renderer.chart.IDefaultChartRendererListener;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;

public abstract class RPTBaseTreeSelectionChartView extends RPTAbstractTreeSelectionView
	implements IRPTFilterableView, IRPTActiveRecordProvider, IPresentationListener, ISynchronousView
{
	/**
	 * Built once in prepare over the sorted model; every refresh, zoom and settings call goes
	 * through it.
	 */
	protected IChart chart_;
	/**
	 * Replaced on each setSettings call; getSettings reads name, synchronization, sorting and tab
	 * settings back from it.
	 */
	protected RPTTreeSelectionChartViewSettings settings_;
	protected IRPTChartDataInfo chartDataInfo_;
	
	protected RPTCompositeFilterInfo filterInfo_;
	/**
	 * Base of the model chain; selection and node lookup by point index always use this model, not
	 * the filtered or sorted ones.
	 */
	protected ITreeChartDataModel treeChartModel_;
	protected SortedChartDataModel sortedChartModel_;
	protected FilteredChartDataModel filteredChartModel_;
	protected IChartPointFormatProvider chartFormatProvider_;
	
	protected RPTVDefaultChartActionSet actionSet_;
	/**
	 * Held so removeDefaultChartRendererSchemaListener can unregister exactly this instance; null
	 * once removed.
	 */
	private IDefaultChartRendererListener rendererListener;
	/**
	 * Last popup menu built by PopupMenuActivator, kept so uninitialize can release it.
	 */
	private JMenu popupMenu;

	protected RPTVViewEnclosingPanel mainPanel_;

	/**
	 * prepare must run before setSettings, because setSettings writes into the models, chart and
	 * format provider that prepare creates.
	 */
	public RPTBaseTreeSelectionChartView(RPTTreeSelectionChartViewSettings settings, IRPTView owner, Object levelIdentifier)
	{
		super(owner);
		setLevelIdentifier(levelIdentifier);
		
		prepare();
		setSettings(settings);
		addDefaultChartRendererSchemaListener();
	}

	protected void prepare()
	{
		// Each model wraps the previous one, so the order is fixed: tree model, then filter, then
		// sort, and the chart sees the sorted result.
		treeChartModel_ = createChartModel();
		filteredChartModel_ = createFilteredChartModel(treeChartModel_);
		sortedChartModel_ = createSortedChartModel(filteredChartModel_);
		
		chart_ = createChart(sortedChartModel_);
		// Must follow creation of sortedChartModel_, which the default provider is built on.
		chartFormatProvider_ = createChartPointFormatProvider();
		actionSet_ = createActionSet(chart_);
		new ChartPopupMenuActivator().addTo(chart_.getViewerComponent());
		// Paired with the removal in uninitialize; without it a disposed view would stay reachable
		// from the registry.
		IdentifierPresentationRegistry.getInstance().addPresentationListener(this);
		mainPanel_ = new RPTVViewEnclosingPanel(this, new PopupMenuActivator());
		mainPanel_.setCenterComponent(chart_.getViewerComponent());
	}
	
	/**
	 * Uses the point count of the first series for all series, and clears each point index in
	 * every series before one repaint.
	 */
	public void clearSelection()
	{
		int seriesCount = treeChartModel_.getSeriesDataModelCount();
		if(seriesCount > 0)
		{
			int pointCount = treeChartModel_.getSeriesDataModelAt(0).getPointCount();
			for(int i = 0; i < pointCount; ++i)
			{
				for(int j = 0; j < seriesCount; ++j)
				{
					treeChartModel_.getSeriesDataModelAt(j).setSelected(i, false);
				}
			}
		}
		
		refreshChartView();
	}

	/**
	 * createChart and the other create methods are hooks for subclasses; prepare calls them in
	 * chain order.
	 */
	protected IChart createChart(IChartDataModel model)
	{
		return ChartFactory.createChart(model);
	}
	
	protected SortedChartDataModel createSortedChartModel(IChartDataModel model)
	{
		return new SortedChartDataModel(model, null);
	}
	
	protected FilteredChartDataModel createFilteredChartModel(IChartDataModel model)
	{
		return new FilteredChartDataModel(model);
	}
	
	protected IChartPointFormatProvider createChartPointFormatProvider()
	{
		return new DefaultChartPointFormatProvider(sortedChartModel_);
	}

	protected void addDefaultChartRendererSchemaListener()
	{
		// Any change of the default renderer schema re-resolves a default format rule against the
		// new schema.
		rendererListener = new IDefaultChartRendererListener()
		{
			public void defaultRendererChanged(DefaultChartRendererChangedEvent event)
			{
				updateFormatRule(event.getNewDefaultSchema());
			}
		};
		
		RendererSystem.getInstance().getChartRendererSettings().addDefaultRenderersListener(rendererListener);
	}

	protected void removeDefaultChartRendererSchemaListener()
	{
		// The null check makes repeated calls harmless, for instance uninitialize after an earlier
		// explicit removal.
		if(rendererListener != null)
		{
			RendererSystem.getInstance().getChartRendererSettings().removeDefaultRenderersListener(rendererListener);
			rendererListener = null;
		}
	}

	protected void updateFormatRule(ChartRendererSchema schema)
	{
		applyFormatRule(chartFormatProvider_.getFormatRule(), schema);
	}
	
	/**
	 * Revalidates and repaints the chart viewer component.
	 */
	private void refreshChartView()
	{
		Component chartPanel = chart_.getViewerComponent();
		if(chartPanel instanceof JComponent)
		{
			((JComponent) chartPanel).revalidate();
		}
		
		chart_.getViewerComponent().repaint();
	}
	
	/**
	 * Replaces a default format rule with the one from the given renderer schema.
	 */
	private void applyFormatRule(IChartFormatRule format, ChartRendererSchema schema)
	{
		if(format instanceof EqualToChartFormatRule)
		{
			EqualToChartFormatRuleSpec spec = (EqualToChartFormatRuleSpec)((EqualToChartFormatRule) format).getSpec();
		
			if(spec.isDefaultSpec())
			{
				format = null;

				// The schema is looked up by the rule's field identifier as a string; if it holds
				// no spec of the same class, format stays null and the rule is cleared.
				IChartFormatRuleSpec resultSpec = schema.getFormatRuleSpec(spec.getFieldIdentifier().toString());
				if(resultSpec instanceof EqualToChartFormatRuleSpec)
				{
					// The schema spec is cloned, so the new rule has its own spec object that the
					// schema no longer shares.
					EqualToChartFormatRuleSpec newSpec = (EqualToChartFormatRuleSpec) resultSpec.clone();
					
					format = newSpec != null ? ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
						newSpec.getIdentifier()).createFormatRule(newSpec, chart_) : null;
				}

				// Set and repainted even when format is null, so a default rule with no schema
				// counterpart disappears from the chart.
				chartFormatProvider_.setFormatRule(format);
				refreshChartView();
			}
		}
		else if(format instanceof CompareToChartFormatRule)
		{
			// Same steps as the equal-to branch, for compare-to specs.
			CompareToChartFormatRuleSpec spec = (CompareToChartFormatRuleSpec)((CompareToChartFormatRule) format).getSpec();
			
			if(spec.isDefaultSpec())
			{
				format = null;

				IChartFormatRuleSpec resultSpec = schema.getFormatRuleSpec(spec.getFieldIdentifier().toString());
				if(resultSpec instanceof CompareToChartFormatRuleSpec)
				{
					CompareToChartFormatRuleSpec newSpec = (CompareToChartFormatRuleSpec) resultSpec.clone();
					
					format = newSpec != null ? ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
						newSpec.getIdentifier()).createFormatRule(newSpec, chart_) : null;
				}

				chartFormatProvider_.setFormatRule(format);
				refreshChartView();
			}
		}
	}
	
	protected RPTVDefaultChartActionSet createActionSet(IChart chart)
	{
		return new RPTVDefaultChartActionSet(getOwnerView(), this, chart);
	}
	
	protected JMenu createChartMenu()
	{
		return RPTVUtilityFunctions.getContextMenu(getOwnerView(), actionSet_);
	}
	
	protected abstract ITreeChartDataModel createChartModel();
	
	/**
	 * True only while valueChanged runs; nodesUpdated passes it on to setTreeNodes.
	 */
	private boolean inValueChanged = false;
	/**
	 * Records whether the last nodesUpdated call received a non-null node array; valueChanged
	 * reads it.
	 */
	private boolean hasNodes = false;
	
	/**
	 * A null indeces array means the whole node set is replaced; otherwise it lists positions in
	 * nodes whose records changed in place.
	 */
	protected void nodesUpdated(int[] indeces, TreeNode[] nodes)
	{
		hasNodes = nodes != null;
		
		if(indeces == null)
		{
			// With null nodes the second argument is forced to false, whatever inValueChanged
			// holds.
			treeChartModel_.setTreeNodes(nodes, hasNodes ? inValueChanged : false);
		}
		else
		{
			treeChartModel_.nodesChanged(indeces);
			
			// The info panel is told about each changed record, so nodes must be indexable by
			// every entry of indeces and hold IRPTRecord objects.
			if(mainPanel_.getInfoPanel() != null)
			{
				for(int i = 0; i < indeces.length; ++i)
				{
					mainPanel_.notifyRecordChanged((IRPTRecord)nodes[indeces[i]]);
				}
			}
		}

		//zoom out when there were no nodes before or the new nodes share nothing with the previous ones
		if(lastNodes == null || (hasNodes && !UtilityFunctions.haveNotEmptyIntersection(nodes, lastNodes)))
		{
			// Example: the first call has lastNodes null and always zooms out; a later call with
			// nodes {A,B} after {C,D} zooms out, while {A,C} after {C,D} keeps the zoom.
			chart_.fullZoomOut();
		}
		
		// Stored after the zoom check, so the next call compares against this set.
		lastNodes = nodes;
	}
	
	private TreeNode[] lastNodes;

	
	public void valueChanged(TreeSelectionEvent e)
	{
		// Set before the superclass handles the event, so node updates reached from
		// super.valueChanged see the flag as true.
		inValueChanged = true;
		
		super.valueChanged(e);
		
		if(hasNodes && chart_.getChartProperties().isLabelsVisible())
		{
			chart_.getChartProperties().setLabelsVisible(true);
		}
		
		inValueChanged = false;
	}

	public String getName()
	{
		return settings_.getName();
	}
	
	/**
	 * Builds a new settings object from live state: current data info, chart properties, format
	 * rule spec, filter info and info panel settings.
	 */
	public IRPTTreeSelectionViewSettings getSettings()
	{
		IChartFormatRule format = chartFormatProvider_.getFormatRule();
		// A view with no format rule saves a ChartFormatSpec holding null.
		IChartFormatRuleSpec spec = format != null ? format.getSpec() : null;
		
		return new RPTTreeSelectionChartViewSettings(settings_.getName(), settings_.getSynchronizationParameters(), chartDataInfo_,
			chart_.getChartProperties(), new ChartFormatSpec(spec), settings_.getChartSortingCondition(), filterInfo_,
			settings_.getTabSettings(), mainPanel_.getInfoPanelSettings());
	}

	/**
	 * Throws IllegalArgumentException for any other settings class before changing anything.
	 */
	public void setSettings(IRPTTreeSelectionViewSettings settings)
	{
		if(!(settings instanceof RPTTreeSelectionChartViewSettings))
		{
			throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionChartViewSettings.class.getName());
		}
		
		settings_ = (RPTTreeSelectionChartViewSettings) settings;
		
		// Only numeric fields among those in the field metadata are kept, so the models and the
		// chart never receive non-numeric series.
		chartDataInfo_ = RPTChartDataInfo.createNumericChartDataInfoSubset(settings_.getChartDataInfo(), getFieldsMetaData());
		filterInfo_ = new RPTCompositeFilterInfo(settings_.getFilterInfo());
		
		treeChartModel_.setChartDataInfo(chartDataInfo_);
		// The point filter is rebuilt from the new filter info and data info; setRowFilter
		// rebuilds it the same way.
		filteredChartModel_.setFilteringInfo(RPTRecordPointDataFilter.newInstance(filterInfo_, chartDataInfo_));
		
		IFieldSortingCondition scondition = settings_.getChartSortingCondition();
		// A comparator is set only when the condition names at least one field; a null or empty
		// condition gives a null comparator.
		sortedChartModel_.setPointComparator(scondition != null && scondition.getFieldCount() > 0 ?
			new RPTChartPointComparator(scondition) : null);
		
		// Example: a view named Sales gets the component name [Sales].
		chart_.getViewerComponent().setName('[' + settings_.getName() + ']');
		chart_.setSettings(chartDataInfo_, settings_.getChartProperties(), chartFormatProvider_);

		IChartFormatRuleSpec spec = null;
		
		ChartFormatSpec format = settings_.getChartFormatSpec();
		if(format != null)
		{
			spec = format.getFormatRuleSpec();
		}
		
		//it's a default spec
		if(spec != null && spec.isDefaultSpec())
		{
			// A default spec is swapped for the current renderer schema's spec for the same field,
			// if one of the same class exists.
			spec = resolveDefaultSpec(spec);
		}

		// The rule is built by the creator registered under the spec's identifier; with no spec
		// the provider gets a null rule.
		IChartFormatRule formatRule = spec != null ? ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
			spec.getIdentifier()).createFormatRule(spec, chart_) : null;

		chartFormatProvider_.setFormatRule(formatRule);
		mainPanel_.setInfoPanelSettings(settings_.getInfoPanelSettings());
	}
	
	/**
	 * Returns a copy of the matching spec from the current renderer schema, or the given spec if there is none.
	 */
	private IChartFormatRuleSpec resolveDefaultSpec(IChartFormatRuleSpec spec)
	{
		IChartFormatRuleSpec resultSpec = null;
		
		if(spec instanceof EqualToChartFormatRuleSpec)
		{
			resultSpec = RendererSystem.getInstance().getChartRendererSettings().getChartRendererSchema().getFormatRuleSpec(
				((EqualToChartFormatRuleSpec) spec).getFieldIdentifier().toString());
			
			if(resultSpec instanceof EqualToChartFormatRuleSpec)
			{
				spec = (IChartFormatRuleSpec) resultSpec.clone();
			}
		}
		else if(spec instanceof CompareToChartFormatRuleSpec)
		{
			resultSpec = RendererSystem.getInstance().getChartRendererSettings().getChartRendererSchema().getFormatRuleSpec(
				((CompareToChartFormatRuleSpec) spec).getFieldIdentifier().toString());
			
			if(resultSpec instanceof CompareToChartFormatRuleSpec)
			{
				spec = (IChartFormatRuleSpec) resultSpec.clone();
			}
		}
		return spec;
	}

	public Component getViewComponent()
	{
		return mainPanel_;
	}

	public ActionMap getActionMap()
	{
		return actionSet_.getActionMap();
	}

	public InputMap getInputMap()
	{
		return actionSet_.getInputMap();
	}

	/**
	 * Marks activations that come from a popup menu opened inside the info panel by adding an
	 * infoPanel parameter with an empty value.
	 */
	public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent e)
	{
		RPTEditorActivationParameters params = (RPTEditorActivationParameters) super.getEditorActivationParameters(e);
		
		// The event source is cast to JComponent, so actions triggered from non-Swing sources are
		// not handled here.
		Container c = SwingUtilities.getAncestorOfClass(JPopupMenu.class, (JComponent) e.getSource());
		
		if(c != null )
		{
			Component comp = ((JPopupMenu)c).getInvoker();
			
			if(mainPanel_.getInfoPanel() != null && SwingUtilities.isDescendingFrom(comp, mainPanel_.getInfoPanel()))
			{
				params.addParameterValue("infoPanel", "");
			}
		}
		
		return params;
	}

	public IRPTHeaderDescription getHeaderDescriptions()
	{
		// Before any settings are applied the header carries no filter info.
		IRPTCompositeFilterInfo filterInfo = settings_ != null ? filterInfo_ : null;
		return new RPTHeaderDescription(null, filterInfo);
	}
	
	protected void createQuickButtons(List<AbstractButton> list)
	{
		list.add(new RPTVQuickFilterButton(this));
		list.add(new RPTVQuickSelectButton(this));
	}

	public void fillMenuWithAvailableActions(JMenu menu)
	{
		actionSet_.fillMenuWithAvailableActions(menu);
	}

	/**
	 * Presentation changes only affect drawing, so a repaint is enough; models are not rebuilt.
	 */
	public void presentationChanged(PresentationEvent e)
	{
		chart_.getViewerComponent().repaint();
	}

	/**
	 * Undoes the registrations made by the constructor and prepare, then disposes the chart and
	 * the last popup menu.
	 */
	public void uninitialize()
	{
		removeDefaultChartRendererSchemaListener();
		IdentifierPresentationRegistry.getInstance().removePresentationListener(this);
		chart_.uninitialize();
		MenuUtilities.uninitializeMenu(popupMenu);
	}

	public ISynchronizationParameters getSynchronizationParameters()
	{
		return settings_.getSynchronizationParameters();
	}

	public void setSynchronizationParameters(ISynchronizationParameters parameters)
	{
		settings_.setSynchronizationParameters(parameters);
	}

	/**
	 * Selection is taken over only when the parameters coordinate selection, and zoom only for
	 * chart data with chart parameters; the chart is repainted in every case.
	 */
	public void setSynchronousData(ISynchronousViewData data)
	{
		ISynchronizationParameters parameters = getSynchronizationParameters();
		
		if(data instanceof RPTBaseSynchronousData && parameters instanceof RPTBaseSynchronizationParameters &&
			((RPTBaseSynchronizationParameters)parameters).isSelectionCoordinated())
		{
			// Limited to shown nodes and, through the true argument, to points that pass the
			// current filter.
			applySelection(((RPTBaseSynchronousData)data).getSelection(), getShownNodes(), true);
		}
		
		if(data instanceof RPTChartSynchronousData && parameters instanceof RPTChartSynchronizationParameters)
		{
			applyZoom((RPTChartSynchronizationParameters)parameters, (RPTChartSynchronousData)data);
		}
		
		refreshChartView();
	}

	protected void applySelection(Object[] ids, TreeNode[] nodes, boolean applyOnlyFiltered)
	{
		// Sorts the caller's array in place so binarySearch can be used; the identifiers must be
		// mutually comparable.
		Arrays.sort(ids);
		
		// The position of each identifier must equal the point index of its node, because i is
		// used directly as a point index.
		Object[] indeces = getRecordIds(nodes);
		
		IntArrayList newSelection = new IntArrayList(ids.length);
		
		for(int i = 0; i < indeces.length; ++i)
		{
			// Example: ids {7,3} sort to {3,7}; record ids [3,5,7] select points 0 and 2, minus
			// any that the filtered model does not contain.
			if(Arrays.binarySearch(ids, indeces[i]) >= 0 && (!applyOnlyFiltered || filteredChartModel_.contains(i)))
			{
				newSelection.add(i);
			}
		}
		
		int[] indexes = newSelection.toArray();
		
		int seriesCount = treeChartModel_.getSeriesDataModelCount();
		
		for(int i = 0; i < seriesCount; ++i)
		{
			((AbstractSeriesDataModel) treeChartModel_.getSeriesDataModelAt(i)).setSelected(indexes);
		}
	}
	
	/**
	 * Each axis takes the incoming zoom only when that axis is coordinated; the other keeps the
	 * chart's current zoom.
	 */
	protected void applyZoom(RPTChartSynchronizationParameters parameters, RPTChartSynchronousData data)
	{
		ZoomStateData zoomState = data.getZoomData();

		boolean hzoom = parameters.isHorizontalZoomCoordinated();
		boolean vzoom = parameters.isVerticalZoomCoordinated();

		if(zoomState != null && (hzoom || vzoom))
		{
			ZoomStateData currZoomState = chart_.getCurrentZoom();

			ZoomStateData newZoomStateH = hzoom ? zoomState : currZoomState;
			ZoomStateData newZoomStateV = vzoom ? zoomState : currZoomState;

			// Example: horizontal coordinated and vertical not gives X range and start from the
			// incoming data, Y range and start from the current zoom.
			chart_.setCurrentZoom(new ZoomStateData(newZoomStateH.getRangeX(), newZoomStateH.getStartRangeX(),
				newZoomStateV.getRangeY(), newZoomStateV.getStartRangeY()));
		}
	}
	
	public ISynchronousViewData getSynchronousData()
	{
		return new RPTChartSynchronousData(getSelection(getShownNodes()), chart_.getCurrentZoom());
	}
	
	/**
	 * Reads selection from the first series only, relying on selection being written to all series
	 * alike; each selected point index must be valid in nodes.
	 */
	protected Object[] getSelection(TreeNode[] nodes)
	{
		int seriesCount = treeChartModel_.getSeriesDataModelCount();

		if(seriesCount == 0 || nodes == null)
		{
			// No series or no nodes yields the shared empty array rather than null.
			return EmptyArrays.OBJECT_ARRAY;
		}
		
		ISeriesDataModel seriesModel = treeChartModel_.getSeriesDataModelAt(0);
		
		int[] points = ((AbstractSeriesDataModel) seriesModel).getSelectedPointIndices();
		
		if(points != null && points.length > 0)
		{
			ArrayList ids = new ArrayList();
			
			for(int i = 0; i < points.length; ++i)
			{
				ids.add(((IRPTRecord)nodes[points[i]]).getIdentifier());
			}
			
			return ids.toArray();
		}
		
		return EmptyArrays.OBJECT_ARRAY;
	}
	
	/**
	 * Matches every given node against every point with areNodesEqual, so the cost grows with
	 * nodes times points; duplicate matches are harmless because only membership is tested.
	 */
	protected void setSelectedShownNodes(TreeNode[] nodes, boolean nodesOnly)
	{
		if(treeChartModel_.getSeriesDataModelCount() == 0)
		{
			// Returns without a repaint when there are no series.
			return;
		}
		
		int pointCount = treeChartModel_.getSeriesDataModelAt(0).getPointCount();
		
		IntArrayList indexes = new IntArrayList();
		
		for(int i = 0; i < nodes.length; ++i)
		{
			for(int j = 0; j < pointCount; ++j)
			{
				if(areNodesEqual(treeChartModel_.getNodeByIndex(j), nodes[i], nodesOnly))
				{
					indexes.add(j);
				}
			}
		}
		
		// Sorting is required by the binarySearch membership test below.
		indexes.sort();
		
		for(int i = 0; i < treeChartModel_.getSeriesDataModelCount(); ++i)
		{
			ISeriesDataModel seriesModel = treeChartModel_.getSeriesDataModelAt(i);
			
			for(int j = 0; j < seriesModel.getPointCount(); ++j)
			{
				// Every point of every series is written, so points not matched are deselected,
				// not left as they were.
				seriesModel.setSelected(j, indexes.binarySearch(j) >= 0);
			}
		}
		
		refreshChartView();
	}
	
	/**
	 * Like getSelection, this reads only the first series and maps point indices back to nodes of
	 * the tree model.
	 */
	protected TreeNode[] getSelectedShownNodes()
	{
		if(treeChartModel_.getSeriesDataModelCount() == 0)
		{
			return TreeNode.EMPTY_ARRAY;
		}
		
		ISeriesDataModel seriesModel = treeChartModel_.getSeriesDataModelAt(0);
		
		ArrayList nodes = new ArrayList();
		
		for(int i = 0, n = seriesModel.getPointCount(); i < n; ++i)
		{
			if(seriesModel.isSelected(i))
			{
				nodes.add(treeChartModel_.getNodeByIndex(i));
			}
		}
		
		return (TreeNode[]) nodes.toArray(new TreeNode[nodes.size()]);
	}
	
	/**
	 * Unlike the readers above, it scans every series and stops at the first selected point.
	 */
	protected boolean hasSelectedPoints()
	{
		ISeriesDataModel seriesModel = null;
		
		for(int i = 0, n = treeChartModel_.getSeriesDataModelCount(); i < n; ++i)
		{
			seriesModel = treeChartModel_.getSeriesDataModelAt(i);
			
			for(int j = 0; seriesModel != null && j < seriesModel.getPointCount(); ++j)
			{
				if(seriesModel.isSelected(j))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	protected abstract Object[] getRecordIds(TreeNode[] nodes);

	/**
	 * The old filter is read before it is replaced so the property change event carries both
	 * values.
	 */
	public void setRowFilter(IRowFilter filter)
	{
		IRowFilter oldValue = getRowFilter();
		
		filterInfo_.setQuickFilter(filter);
		
		filteredChartModel_.setFilteringInfo(RPTRecordPointDataFilter.newInstance(filterInfo_, chartDataInfo_));
		refreshChartView();
		// The header is refreshed because getHeaderDescriptions reports this same filter info.
		getOwnerView().getViewHeader().updateContent();
		
		firePropertyChange("quickFilter", oldValue, filter);
	}

	public IRowFilter getRowFilter()
	{
		return filterInfo_.getQuickFilter();
	}

	public boolean isSelectionFilterable()
	{
		return true;
	}
	
	/**
	 * Replaces the selection rather than intersecting it.
	 */
	public void selectByRowFilter(IRowFilter filter)
	{
		selectByRowFilter(filter, false);
	}
	
	/**
	 * Null ids leave the selection unchanged, and unlike the other selection methods no repaint is
	 * triggered here.
	 */
	public void selectRecordsByIds(Set ids)
	{
		int seriesCount = treeChartModel_.getSeriesDataModelCount();

		if(ids != null)
		{
			if(seriesCount > 0)
			{
				int pointCount = treeChartModel_.getSeriesDataModelAt(0).getPointCount();
				for(int i = 0; i < pointCount; ++i)
				{
					boolean contains = ids.contains(((IRPTRecord) treeChartModel_.getNodeByIndex(i)).getIdentifier());
					for(int j = 0; j < seriesCount; ++j)
					{
						treeChartModel_.getSeriesDataModelAt(j).setSelected(i, contains);
					}
				}
			}
		}
	}

	/**
	 * With conjunction a point stays selected only if it was already selected and matches; without
	 * it the match alone decides. Always returns true.
	 */
	public boolean selectByRowFilter(IRowFilter filter, boolean conjunction)
	{
		int seriesCount = treeChartModel_.getSeriesDataModelCount();

		if(seriesCount > 0)
		{
			// One filler is reused for all points and pointed at each record before the filter
			// checks it.
			RPTRecordFieldValueFiller adapter = new RPTRecordFieldValueFiller();
			int pointCount = treeChartModel_.getSeriesDataModelAt(0).getPointCount();
			for(int i = 0; i < pointCount; ++i)
			{
				adapter.setRecord((IRPTRecord) treeChartModel_.getNodeByIndex(i));
				boolean contains = filter.checkWithErrorReporting(adapter);
				for(int j = 0; j < seriesCount; ++j)
				{
					// Example: a selected point that fails the filter is deselected either way; an
					// unselected point that matches is selected only when conjunction is false.
					treeChartModel_.getSeriesDataModelAt(j).setSelected(i, conjunction ? contains && treeChartModel_.getSeriesDataModelAt(j).isSelected(i)
						: contains);
				}
			}
		}
		refreshChartView();
		
		return true;
	}
	
	public RPTPresetKey buildPresetKey(Object fieldSubset)
	{
		return RPTPresetKey.newInstance(getFieldsMetaData().getName(), fieldSubset, getLevelIdentifier());
	}
	
	public IRPTCompositeFilterInfo getFilterInfo()
	{
		return filterInfo_;
	}
	
	private MouseListener clickListener;
	
	/**
	 * One mouse listener is created lazily and shared; it is attached when the first click
	 * listener is registered, so the chart component never receives it twice.
	 */
	public void addClickListener(IRPTRecordClickListener listener)
	{
		super.addClickListener(listener);

		if(clickListener == null)
		{
			clickListener = new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// Only left clicks that land on a point carrying a record are passed on,
					// together with that record.
					if(SwingUtilities.isLeftMouseButton(e))
					{
						IPointData data = chart_.getAreaInfoProvider().getPointData(e.getPoint());
						if(data instanceof IRPTRecordPointData)
						{
							fireMouseClicked(((IRPTRecordPointData)data).getRecord(), e);
						}
					}
				}
			};
		}

		if(clickListenerList_.getListenerCount() == 1)
		{
			chart_.getViewerComponent().addMouseListener(clickListener);
		}
	}
	
	public void removeClickListener(IRPTRecordClickListener listener)
	{
		super.removeClickListener(listener);

		// The mouse listener is detached once the last click listener is removed.
		if(clickListenerList_.getListenerCount() == 0)
		{
			chart_.getViewerComponent().removeMouseListener(clickListener);
		}
	}
	
	protected class PopupMenuActivator extends com.zalrizo.view.menu.PopupMenuActivator
	{
		/**
		 * A fresh menu is built for each popup and kept in the field so uninitialize can release
		 * it; the unselect action is enabled only while some point is selected.
		 */
		public void showPopup(Component component, Point point)
		{
			RPTBaseTreeSelectionChartView.this.popupMenu = createChartMenu();
			Action unselect = actionSet_.getActionMap().get("UnselectAllAction");
			
			if(unselect != null)
			{
				unselect.setEnabled(hasSelectedPoints());
			}
			
			MenuUtilities.showPopupMenu(popupMenu, component, point);
		}
	}
	
	protected class ChartPopupMenuActivator extends PopupMenuActivator
	{
		/**
		 * Mouse position at press time, compared at release.
		 */
		int x_, y_;

		public void mousePressed(final MouseEvent e)
		{
			x_ = e.getX();
			y_ = e.getY();
			super.mousePressed(e);
		}
		
		public void mouseReleased(final MouseEvent e)
		{
			//does not show popup menu if the mouse moved beyond some small range between press and release
			if(Math.abs(x_ - e.getX()) < 5 &&  Math.abs(y_ - e.getY()) < 5)
			{
				super.mouseReleased(e);
			}
		}
	}
}

/*
 * Shows a record set as a treemap on a Swing panel. Incoming records are kept by identifier and
 * each add, remove or change is sent as an event to a record handler. That handler is an optional
 * record filter element when one exists, otherwise the grouping tree built from the settings'
 * grouper ids. The tree notifies an inner model, which turns tree events into treemap change
 * notifications and reads node weights, colour values, labels and legends from the configured
 * fields. Treemap selection is mapped back to records for active-record listeners and for
 * synchronization with other views. setSettings must run before records are fed, because it builds
 * the tree and the filter; subclasses supply the owner view, filterable view, menu and field
 * metadata.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.record.RPTRecordFilterElement;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTMultiGrouper;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.IRPTRecordContainer;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTGroupingTreeElement;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTLevelsMetaData;
import com.zalrizo.report.tree.RPTLightNode;
import com.zalrizo.report.tree.RPTMultiGroupingTreeElement;
import com.zalrizo.report.tree.RPTMultiTreeLevelData;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTNodeFactory;
import com.zalrizo.report.tree.RPTNodeWithRecords;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFieldFactory;
import com.zalrizo.report.tree.RPTTreeMetaData;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.fields.RPTTreeRecordByIndexValueField;
import com.zalrizo.report.tree.fields.RPTTreeRecordByIndexValueFieldMetaData;
import com.zalrizo.report.tree.grouping.RPTGroupersMetaData;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeLevelData;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.basetree.RPTTreeHeaderDescription;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.ITreeNodeVisitor;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.chart.ChartFactory;
import com.zalrizo.view.chart.treemap.AbstractTreeMapModel;
import com.zalrizo.view.chart.treemap.ITreeMap;
import com.zalrizo.view.chart.treemap.ITreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.ITreeMapStateListener;
import com.zalrizo.view.chart.treemap.TreeChangeEvent;
import com.zalrizo.view.chart.treemap.TreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.TreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapStateEvent;
import com.zalrizo.view.chart.treemap.TreeMapZoom;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A treemap chart of a record set.
 */

public 
abstract class RPTVRecordSetTreeMap
	extends JPanel
	implements IRPTActiveRecordProvider
{

	private static final long serialVersionUID = 1L;

	/**
	 * Current settings. setSettings rebuilds or resets every field below that is derived from
	 * them.
	 */
	private RPTRecordSetTreeMapSettings settings;
	/**
	 * Lazily built from the settings' legend and label formats and cleared by setSettings; null
	 * also means no format is set.
	 */
	private TextFormatter.QuickFormatter legendFormatter;
	private TextFormatter.QuickFormatter labelFormatter;
	/**
	 * Every record handed to this view, keyed by identifier, whether or not the filter passes it;
	 * setFilter replays these into a new handler.
	 */
	private Map<Object, IRPTRecord> recordsById;
	/**
	 * Grouper ids from the first volatile level to the last. It is null when the first volatile
	 * level id is not among the grouper ids, and isVolatileLevel then treats every level as
	 * volatile.
	 */
	private Set volatileGrouperIds;
	/**
	 * Optional record filter placed in front of source; setFilter registers source as its
	 * listener, so record events go to the filter first.
	 */
	private IRPTElement filter;
	/**
	 * Grouping tree whose root is the treemap model's root; null if building it failed.
	 */
	private RPTTreeElement source;
	/**
	 * One context shared by all record events, created from the first record seen after
	 * setSettings cleared it.
	 */
	private RPTRecordEventContext eventContext;

	protected ITreeMap treeMap_;
	protected RPTVDefaultTreeMapActionSet actionSet_;
	/**
	 * Holds the active-record listeners notified when the treemap selection changes.
	 */
	protected EventListenerList listenerList_ = new EventListenerList();


	public RPTVRecordSetTreeMap()
	{
		prepare();
	}

	/**
	 * Runs from the constructor, so overridden factory methods and the abstract getters used by
	 * createActionSet are called before any subclass constructor body has run.
	 */
	protected void prepare()
	{
		recordsById = new HashMap<Object, IRPTRecord>();
		treeMap_ = createTreeMap();
		// treeMap_ must be assigned first, because createActionSet hands getTreeMap() to the
		// action set.
		actionSet_ = createActionSet();

		treeMap_.getViewerComponent().addMouseListener(new MenuActivator());
		// A zoom change refreshes the owner view's header, which reads getHeaderDescriptions. A
		// selection change notifies active-record listeners with the newly selected records.
		treeMap_.addStateListener
		(
			new ITreeMapStateListener()
			{
				public void stateChanged(TreeMapStateEvent event)
				{
					if (event.getAction() == TreeMapStateEvent.ZOOM_CHANGED)
					{
						getOwnerView().getViewHeader().updateContent();
					}
					else if (event.getAction() == TreeMapStateEvent.SELECTION_CHANGED)
					{
						fireActiveRecordEvent();
					}
				}
			}
		);

		setLayout(new BorderLayout());
		add(treeMap_.getViewerComponent(), BorderLayout.CENTER);
	}

	/**
	 * Overridable factory, called once from prepare.
	 */
	protected ITreeMap createTreeMap()
	{
		return ChartFactory.createTreeMap(null);
	}

	/**
	 * The inner TreeMapActionSet routes the action set's label-level hooks back to storeLabelLevel
	 * and restoreLabelLevel here.
	 */
	protected RPTVDefaultTreeMapActionSet createActionSet()
	{
		return new TreeMapActionSet(getOwnerView(), getFiltrableView(), getTreeMap());
	}

	public RPTRecordSetTreeMapSettings getSettings()
	{
		return settings;
	}

	/**
	 * Order matters: formatter caches are cleared before createSourceTree reads them, source is
	 * set before the filter so setFilter can attach it and replay the held records, and the label
	 * level is restored once the new tree exists.
	 */
	public void setSettings(RPTRecordSetTreeMapSettings settings)
	{
		this.settings = settings;
		legendFormatter = null;
		labelFormatter = null;

		volatileGrouperIds = null;
		Object[] grouperIds = this.settings.getGrouperIds();

		// Example: grouper ids [region, product, client] with first volatile id product gives
		// index 1 and the set {product, client}. An id not found gives a negative index, and the
		// set stays null.
		int volatileStart =
			UtilityFunctions.indexOfInArray(this.settings.getFirstVolatileLevelId(), grouperIds);
		if (volatileStart >= 0)
		{
			volatileGrouperIds = new HashSet();
			for (int i = volatileStart; i < grouperIds.length; i++)
			{
				volatileGrouperIds.add(grouperIds[i]);
			}
		}

		treeMap_.setColorScheme(this.settings.getColorScheme());

		// The highlight scheme is applied only when a highlighting field is configured.
		if (this.settings.getHighlightingFieldId() != null)
		{
			treeMap_.setHighlightScheme(this.settings.getHighlightScheme());
		}

		treeMap_.setTreeMapProperties(this.settings.getTreeMapProperties());

		setSource(createSourceTree());
		setFilter(createFilter());
		if (source != null)
		{
			restoreLabelLevel(source.getRoot());
		}
		else
		{
			GlobalSystem.getLogFacility().error().write(
				"Could not restore label level in TreeMap(" +
				Arrays.toString(grouperIds) +
				"): source element is null."
			);
		}

		// Cleared last, so the next record event builds a fresh context from its record.
		eventContext = null;
	}

	/**
	 * Always returns zero.
	 */
	public int setSelectedRecords(Object[] identifiers)
	{
		return 0;
	}

	/**
	 * Filtering happens downstream of recordsById, so this includes records the filter rejects.
	 */
	public IRPTRecord[] getShownRecords()
	{
		return recordsById.values().toArray(new IRPTRecord[0]);
	}

	/**
	 * The map entry is written before the event is sent. An identifier that is already held has
	 * its entry replaced, and an add event is still sent.
	 */
	public void addRecord(IRPTRecord record)
	{
		recordsById.put(record.getIdentifier(), record);

		getRecordHandler().processEvent(
			new RPTRecordEvent(this, getEventContext(record), 0, record, false)
		);
	}

	public void addRecords(IRPTRecord[] records)
	{
		for (int i = 0; i < records.length; i++)
		{
			addRecord(records[i]);
		}
	}

	/**
	 * An unknown identifier changes nothing and sends no event.
	 */
	public void removeRecord(Object identifier)
	{
		IRPTRecord record = recordsById.remove(identifier);
		if (record != null)
		{
			getRecordHandler().processEvent(
				new RPTRecordEvent(this, getEventContext(record), 1, record, false)
			);
		}
	}

	public void removeRecords(Object[] identifiers)
	{
		for (int i = 0; i < identifiers.length; i++)
		{
			removeRecord(identifiers[i]);
		}
	}

	/**
	 * A record whose identifier is not yet held is handled as an add, so change and add can be
	 * used interchangeably by callers.
	 */
	public void changeRecord(IRPTRecord record)
	{
		if (recordsById.containsKey(record.getIdentifier()))
		{
			recordsById.put(record.getIdentifier(), record);
			getRecordHandler().processEvent(
				new RPTRecordEvent(this, getEventContext(record), 4, record, false)
			);
		}
		else
		{
			addRecord(record);
		}
	}

	public void changeRecords(IRPTRecord[] records)
	{
		for (int i = 0; i < records.length; i++)
		{
			changeRecord(records[i]);
		}
	}

	/**
	 * getRecordHandler is null when neither a filter nor a source exists, for example before
	 * settings are applied or when building the tree failed.
	 */
	public void removeAllRecords()
	{
		recordsById.clear();
		if (getRecordHandler() != null)
		{
			getRecordHandler().processEvent(new RPTFlushEvent(this));
		}
	}

	/**
	 * The context comes from the first record passed in after a reset; later records reuse it
	 * whatever their own context is.
	 */
	protected RPTRecordEventContext getEventContext(IRPTRecord record)
	{
		if (eventContext == null)
		{
			eventContext = new RPTRecordEventContext(record.getRecordContext());
		}

		return eventContext;
	}

	/**
	 * Combines the full model root, the root currently shown by the zoom, and the settings' filter
	 * info, so the header can describe both the zoom path and the filter.
	 */
	public IRPTHeaderDescription getHeaderDescriptions()
	{
		TreeMapZoom displayedZoom = treeMap_.getCurrentZoom();
		return new RPTTreeHeaderDescription
			(
				(TreeNode) treeMap_.getModel().getRoot(),
				(TreeNode) displayedZoom.getDisplayedRoot(),
				settings.getFilterInfo()
			);
	}

	/**
	 * Keeps any existing filter info by copying it, or starts a new one over the view's field
	 * metadata. The new quick filter is stored in the settings, and the rebuilt filter element
	 * replays every held record through setFilter.
	 */
	public void setFilterExpression(IRowFilter rowFilter)
	{
		RPTCompositeFilterInfo filterInfo = null;

		if (settings.getFilterInfo() != null)
		{
			filterInfo = new RPTCompositeFilterInfo(settings.getFilterInfo());
		}
		else
		{
			filterInfo = new RPTCompositeFilterInfo(getFieldsMetaData());
		}

		filterInfo.setQuickFilter(rowFilter);
		settings.setFilterInfo(filterInfo);

		setFilter(createFilter());
	}

	/**
	 * Null when no filter info has been set.
	 */
	public IRowFilter getFilterExpression()
	{
		IRowFilter result = null;

		if (settings.getFilterInfo() != null)
		{
			result = settings.getFilterInfo().getQuickFilter();
		}

		return result;
	}

	/**
	 * A null or empty row filter leaves the node filter null and passes it to selectNodes
	 * unchanged. The value filler is built once per node filter in its initializer and reused for
	 * every node.
	 */
	public void selectByFilterExpression(final IRowFilter rowFilter)
	{
		IItemFilter filter = null;

		if ((rowFilter != null) && !rowFilter.isEmpty())
		{
			filter =
				new IItemFilter<TreeNode>()
				{
					private IRPTRecordFieldValueFiller filler;
					{
						filler = new RPTCompositeFieldValueFiller
							(
								new RPTRecordFieldValueFiller(),
								rowFilter.getFieldsMetaData()
							);
					}
					// Only record containers can match, and only the record at index 0 is checked,
					// so a node holding several records is judged by its first one.
					public boolean accept(TreeNode node)
					{
						boolean accepted = false;

						if (node instanceof IRPTRecordContainer)
						{
							IRPTRecordContainer container = (IRPTRecordContainer) node;
							IRPTRecord record = container.getRecord
								(container.getRecordIdentifierAt(0));
							accepted = rowFilter.checkWithErrorReporting(filler.getInstance(record));
						}

						return accepted;
					}
				};
		}

		RPTVDefaultTreeMapActionSet.selectNodes(treeMap_, filter);
	}

	public ITreeMap getTreeMap()
	{
		return treeMap_;
	}

	/**
	 * Applies only when the incoming data is base synchronous data and the settings say selection
	 * is coordinated; otherwise the current selection is left unchanged.
	 */
	public void setSynchronousSelection(ISynchronousViewData selection)
	{
		RPTBaseSynchronizationParameters syncParams = (RPTBaseSynchronizationParameters)
			settings.getSynchronizationParameters();
		if
			(
				(selection instanceof RPTBaseSynchronousData) &&
				(syncParams != null) && syncParams.isSelectionCoordinated()
			)
		{
			final Object[] selectedRecordIds =
				((RPTBaseSynchronousData) selection).getSelection();
			// Sorted so binarySearch can test membership; the identifiers must be mutually
			// comparable, or Arrays.sort throws ClassCastException.
			Arrays.sort(selectedRecordIds);
			IItemFilter filter =
				new IItemFilter<TreeNode>()
				{
					public boolean accept(TreeNode node)
					{
						boolean accepted = false;

						if (node instanceof IRPTRecordContainer)
						{
							IRPTRecordContainer container = (IRPTRecordContainer) node;
							// Only nodes holding exactly one record can match. Example: selected
							// ids [7, 12] accept a leaf holding only record 12 and reject a leaf
							// holding records 12 and 13.
							if (container.getRecordCount() == 1)
							{
								IRPTRecord record = container.getRecord
									(container.getRecordIdentifierAt(0));
								accepted = (Arrays.binarySearch
									(selectedRecordIds, record.getIdentifier()) >= 0);
							}
						}

						return accepted;
					}
				};

			RPTVDefaultTreeMapActionSet.selectNodes(treeMap_, filter);
		}
	}

	/**
	 * Reports the identifiers of the records under the current treemap selection, in the order
	 * getActiveRecords returns them.
	 */
	public ISynchronousViewData getSynchronousSelection()
	{
		IRPTRecord[] selectedRecords = getActiveRecords();
		Object[] ids = new Object[selectedRecords.length];
		for (int i = 0; i < selectedRecords.length; i++)
		{
			ids[i] = selectedRecords[i].getIdentifier();
		}
		return new RPTBaseSynchronousData(ids);
	}

	/**
	 * Walks each selected node's subtree in preorder and collects every record of every record
	 * container met, so selecting a group node yields all records of its leaves. An empty or null
	 * selection returns the shared empty array.
	 */
	public IRPTRecord[] getActiveRecords()
	{
		IRPTRecord[] records = IRPTRecord.EMPTY_ARRAY;

		Object[] selectedNodes = treeMap_.getSelectionController().getSelection();
		if ((selectedNodes != null) && (selectedNodes.length > 0))
		{
			ArrayList recordList = new ArrayList();
			ITreeNodeVisitor nodeVisitor =
				new ITreeNodeVisitor()
				{
					public Object visitNode(TreeNode node, Object data)
					{
						if (node instanceof IRPTRecordContainer)
						{
							int recordCount = ((IRPTRecordContainer) node).getRecordCount();
							for (int i = 0; i < recordCount; i++)
							{
								Object id = ((IRPTRecordContainer) node).getRecordIdentifierAt(i);
								((ArrayList) data).add(((IRPTRecordContainer) node).getRecord(id));
							}
						}
						return Boolean.TRUE;
					}
				};

			for (int i = 0; i < selectedNodes.length; i++)
			{
				TreeBase.preorderTraversal((TreeNode) selectedNodes[i], nodeVisitor, recordList);
			}

			records = new IRPTRecord[recordList.size()];
			recordList.toArray(records);
		}

		return records;
	}

	public void addListener(IRPTActiveRecordListener listener)
	{
		listenerList_.add(IRPTActiveRecordListener.class, listener);
	}

	public void removeListener(IRPTActiveRecordListener listener)
	{
		listenerList_.remove(IRPTActiveRecordListener.class, listener);
	}

	public IRPTActiveRecordListener[] getActiveRecordListeners()
	{
		return 
			listenerList_.getListeners(IRPTActiveRecordListener.class);
	}

	/**
	 * The selection walk is done only when at least one listener is registered, and one event is
	 * shared by all listeners.
	 */
	protected void fireActiveRecordEvent()
	{
		if (listenerList_.getListenerCount(IRPTActiveRecordListener.class) > 0)
		{
			RPTActiveRecordEvent event = new RPTActiveRecordEvent
				(
					getOwnerView(), getActiveRecords()
				);

			Object[] listeners = listenerList_.getListeners(IRPTActiveRecordListener.class);
			for (int i = 0; i < listeners.length; i++)
			{
				((IRPTActiveRecordListener) listeners[i]).processEvent(event);
			}
		}
	}

	/**
	 * A filter, when present, takes precedence, because source then receives records through it.
	 */
	protected IRPTElement getRecordHandler()
	{
		return (filter != null) ? filter : (IRPTElement) source;
	}

	/**
	 * Returns null when there is no filter info, when the composite filter is empty, or when
	 * building the element throws; the exception is only logged, so the view then shows records
	 * unfiltered.
	 */
	protected IRPTElement createFilter()
	{
		IRPTCompositeFilterInfo filterInfo = settings.getFilterInfo();
		IRowFilter columnFilter =
			(filterInfo != null) ? filterInfo.getCompositeFilter() : null;
		IRPTElement resultFilter = null;

		if ((columnFilter != null) && !columnFilter.isEmpty())
		{
			try
			{
				// The record filter takes the row filter as a boolean expression: the filter's own
				// one, or one parsed from its text (primary and quick filters joined by AND).
				BoolExpr expression = (columnFilter instanceof BoolExprRowFilter)
					? ((BoolExprRowFilter) columnFilter).getBoolExpr()
					: new ValueBoolExpr(columnFilter.getFieldsMetaData(), columnFilter.getExpressionText());
				RPTRecordFilterElementSpec spec =
					new RPTRecordFilterElementSpec(expression, null);

				resultFilter =
					new RPTRecordFilterElement(spec)
					{
						// When the spec can filter, the default record filler is wrapped with one
						// over the expression's own field metadata, so fields named in the
						// expression can be filled from a record.
						protected IRPTRecordFieldValueFiller createRecordValueFiller()
						{
							IRPTRecordFieldValueFiller filler = super.createRecordValueFiller();

							if (getFilterSpec().canFilter())
							{
								filler = new RPTCompositeFieldValueFiller(filler,
									getFilterSpec().getExpression().getFieldsMetaData());
							}

							return filler;
						}
					};
			}
			catch (Exception e)
			{
				GlobalSystem.getLogFacility().error().write(e);
			}
		}

		return resultFilter;
	}

	/**
	 * Builds one level per grouper id. Only the last level carries fields: the sizing and
	 * colouring fields plus the keys used by the legend and label formats, minus any id unknown to
	 * the field metadata. At least one grouper id is required, because the last level is indexed
	 * directly.
	 */
	protected RPTTreeElement createSourceTree()
	{
		RPTTreeElement source;
		Object[] grouperIds = settings.getGrouperIds();
		RPTLevelSpec levels[] = new RPTLevelSpec[grouperIds.length];
		int lastLevel = levels.length - 1;

		for (int i = 0; i < lastLevel; i++)
		{
			levels[i] = new RPTGroupingTreeLevelSpec(grouperIds[i], null, EmptyArrays.OBJECT_ARRAY, false);
		}

		Object sizingFieldId = settings.getSizingFieldId();
		Object coloringFieldId = settings.getColoringFieldId();
		HashSet fieldIds = new HashSet();
		if (sizingFieldId != null)
		{
			fieldIds.add(sizingFieldId);
		}
		if (coloringFieldId != null)
		{
			fieldIds.add(coloringFieldId);
		}

		// The formatters are read here so their keys become leaf-level fields; this is why
		// setSettings clears the caches before calling this method.
		TextFormatter.QuickFormatter legendFormatter = getLegendFormatter();
		if (legendFormatter != null)
		{
			UtilityFunctions.addAll(fieldIds, legendFormatter.getKeyIdentifiers());
		}

		TextFormatter.QuickFormatter labelFormatter = getLabelFormatter();
		if (labelFormatter != null)
		{
			UtilityFunctions.addAll(fieldIds, labelFormatter.getKeyIdentifiers());
		}

		IFieldsMetaData fieldsMetaData = getFieldsMetaData();
		// Removes through the iterator, so the set can be pruned during iteration without
		// ConcurrentModificationException.
		Iterator fieldsIterator = fieldIds.iterator();
		while (fieldsIterator.hasNext())
		{
			if (!fieldsMetaData.fieldExists(fieldsIterator.next()))
			{
				fieldsIterator.remove();
			}
		}

		IRPTGroupersMetaData gmd =
			RPTTreeElementSpec.getTreeMetaData(settings.getTreeMetaDataId()).getGroupersMetaData();

		// Example: sizing field size, colouring field null and a label format using name give the
		// last level the fields {size, name}, provided both exist in the field metadata.
		levels[lastLevel] =
			new RPTGroupingTreeLevelSpec(grouperIds[lastLevel], null, fieldIds.toArray(), false);

		// A single multi-grouper anywhere in the levels makes the whole tree a multi-grouping
		// element, whose leaves CustomNodeFactory then builds as light nodes with records.
		boolean multiGrouper = false;
		for (int i = 0; i < grouperIds.length; i++)
		{
			if (gmd.getGrouperMetaData(grouperIds[i]).getGrouperInstance()
				instanceof IRPTMultiGrouper)
				{
					multiGrouper = true;
					break;
				}
		}

		try
		{
			RPTGroupingTreeElementSpec treeSpec =
				new TreeMapGroupingTreeSpec(levels,
															settings.getTreeMetaDataId(),
															fieldsMetaData);

			source = multiGrouper ?
								(RPTTreeElement) (new RPTMultiGroupingTreeElement(treeSpec)) :
								(RPTTreeElement) (new RPTGroupingTreeElement(treeSpec));
		}
		catch (Exception e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			source = null;
		}

		return source;
	}

	/**
	 * The new model is rooted at the tree's root and registered as the tree's listener before it
	 * is installed. If registration fails, this is only logged and the model is still installed. A
	 * null source leaves the previous model in place.
	 */
	protected void setSource(RPTTreeElement source)
	{
		this.source = source;

		if (this.source != null)
		{
			TreeMapModel model = new TreeMapModel(this.source.getRoot());
			try
			{
				this.source.addListener(model, null);
			}
			catch (RPTIllegalListenerException e)
			{
				GlobalSystem.getLogFacility().error().write(e);
			}
			catch (RPTAccessException e)
			{
				GlobalSystem.getLogFacility().error().write(e);
			}

			treeMap_.setModel(model);
		}
		else
		{
			GlobalSystem.getLogFacility().error().write(
				"Could not set source for TreeMap model: source is null");
		}
	}

	/**
	 * Detaches source from the old filter and attaches it to the new one. filterChanged is also
	 * true when the new filter is null, so clearing the filter always replays records into source.
	 * For example, two successive calls with null both flush and re-feed.
	 */
	protected void setFilter(IRPTElement filter)
	{
		if (this.filter != null)
		{
			if (source != null)
			{
				try
				{
					this.filter.removeListener(source);
				}
				catch (RPTException e)
				{
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}

		boolean filterChanged = (this.filter != filter) || (filter == null);
		this.filter = filter;

		if (this.filter != null)
		{
			if (source != null)
			{
				try
				{
					this.filter.addListener(source, null);
				}
				catch (RPTException e)
				{
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}

		// Re-feed all shown records through the new record handler
		if (filterChanged && (getRecordHandler() != null))
		{
			// The flush clears the handler's current content first, so replaying every held record
			// with the same action code addRecord uses rebuilds it without duplicates from this
			// view.
			getRecordHandler().processEvent(new RPTFlushEvent(this));
			Iterator recordIterator = recordsById.values().iterator();
			while (recordIterator.hasNext())
			{
				IRPTRecord record = (IRPTRecord) recordIterator.next();
				getRecordHandler().processEvent(
					new RPTRecordEvent(this, getEventContext(record), 0, record, false)
				);
			}
		}
	}

	/**
	 * Saves, for the given root's level, the first label-property key whose labels are visible.
	 * Nothing is saved when no label is visible.
	 */
	protected void storeLabelLevel(TreeNode root)
	{
		Object key = null;
		ITreeMapProperties tmProps = treeMap_.getTreeMapProperties();
		Object[] keys = tmProps.getLabelPropertiesKeys();

		for (int i = 0; i < keys.length; i++)
		{
			if (tmProps.getLabelProperties(keys[i]).isVisible())
			{
				key = keys[i];
				break;
			}
		}

		if (key != null)
		{
			settings.setLabeledLevel(root.getLevel(), key);
		}
	}

	/**
	 * Works on the treemap's properties object, or on a TreeMapProperties copy when it is another
	 * type, and always sets the result back at the end.
	 */
	protected void restoreLabelLevel(TreeNode root)
	{
		TreeMapProperties properties = (TreeMapProperties)
			((treeMap_.getTreeMapProperties() instanceof TreeMapProperties) ?
				treeMap_.getTreeMapProperties() :
				new TreeMapProperties(treeMap_.getTreeMapProperties()));

		Object labeledLevel = settings.getLabeledLevel(root.getLevel());
		Object[] grouperIds = settings.getGrouperIds();

		// The default is the grouper at the root's level, clamped to the last grouper. Example:
		// with three groupers, root level 1 gives grouperIds[1] and root level 5 gives
		// grouperIds[2].
		if (labeledLevel == null)
		{
			labeledLevel = (root.getLevel() < grouperIds.length) ?
		                   grouperIds[root.getLevel()] :
		                   grouperIds[grouperIds.length - 1];
		}

		// Makes only the labeled grouper's labels visible and adds label properties for any
		// grouper that has none yet.
		for (int i = 0; i < grouperIds.length; i++)
		{
			ITreeMapLabelProperties labelProperties =
				properties.getLabelProperties(grouperIds[i]);
			boolean visible = grouperIds[i].equals(labeledLevel);

			if (labelProperties != null)
			{
				labelProperties.setVisible(visible);
			}
			else
			{
				properties.addLabelProperties
				(
					grouperIds[i], new TreeMapLabelProperties(visible)
				);
			}
		}

		treeMap_.setTreeMapProperties(properties);
	}

	protected Object getSizingFieldId()
	{
		return settings.getSizingFieldId();
	}

	/**
	 * A null set means no volatile start was found, and every level then counts as volatile.
	 */
	protected boolean isVolatileLevel(Object grouperIdentifier)
	{
		return (volatileGrouperIds == null) || volatileGrouperIds.contains(grouperIdentifier);
	}

	/**
	 * Without a colouring field the sizing field colours the nodes as well.
	 */
	protected Object getColoringFieldId()
	{
		return (settings.getColoringFieldId() != null) ?
			settings.getColoringFieldId() : getSizingFieldId();
	}

	protected Object getHighlightingFieldId()
	{
		return settings.getHighlightingFieldId();
	}

	protected TextFormatter.QuickFormatter getLegendFormatter()
	{
		// Built from the settings' format on first call and cached until new settings are applied.
		// An empty or null format yields
		// null, which is retried on every call.
		if (legendFormatter == null)
		{
			legendFormatter = createQuickFormatter(settings.getLegendFormat());
		}

		return legendFormatter;
	}

	/**
	 * Cached in the same way as the legend formatter, but from the label format.
	 */
	protected TextFormatter.QuickFormatter getLabelFormatter()
	{
		if (labelFormatter == null)
		{
			labelFormatter = createQuickFormatter(settings.getLabelFormat());
		}

		return labelFormatter;
	}

	/**
	 * A null or empty format yields null. Otherwise the HTML formatter is bound to the view's
	 * field metadata, and its error logging is turned off.
	 */
	private TextFormatter.QuickFormatter createQuickFormatter(String format)
	{
		TextFormatter.QuickFormatter quickFormatter = null;

		if ((format != null) && (format.length() > 0))
		{
			TextFormatter formatter = RPTVUtilityFunctions.createHtmlTextFormatter();
			formatter.setLogErrors(false);
			quickFormatter = formatter.createQuickFormatter(format, getFieldsMetaData());
		}

		return quickFormatter;
	}

	/**
	 * Used for the action set, for header refresh on zoom and as the source of active-record
	 * events.
	 */
	protected abstract IRPTView getOwnerView();

	protected abstract IRPTFilterableView getFiltrableView();

	/**
	 * Its popup is shown on a right mouse press over the treemap.
	 */
	protected abstract JMenu getMenu();

	/**
	 * Supplies field metadata for filter info, formatters, field pruning and leaf field types.
	 */
	protected abstract IFieldsMetaData getFieldsMetaData();

	/**
	 * Adapts the grouping tree to the treemap's model interface and listens to the tree so its
	 * changes reach the treemap.
	 */
	class TreeMapModel
		extends AbstractTreeMapModel<TreeNode>
		implements IRPTEventListener
	{
		public TreeMapModel(TreeNode root)
		{
			setRoot(root);
		}

		/**
		 * Group events are unpacked recursively into their parts. A flush reports the whole tree
		 * as changed from the root. Any other event type is ignored.
		 */
		public void processEvent(RPTEvent event)
		{
			if (event instanceof RPTTreeEvent)
			{
				processTreeEvent((RPTTreeEvent) event);
			}
			else if (event instanceof RPTGroupEvent)
			{
				RPTGroupEvent group = (RPTGroupEvent)event;

				for (int i = 0, count = group.getEventCount(); i < count; i++)
				{
					processEvent(group.getEventAt(i));
				}
			}
			else if (event instanceof RPTFlushEvent)
			{
				fireTreeChanged(new TreeChangeEvent(this, getRoot()));
			}
		}

		/**
		 * Insertions and changes name the node's own parent. A removal takes the parent from the
		 * last parent update, or from the source element's root when that list is empty.
		 */
		protected void processTreeEvent(RPTTreeEvent treeEvent)
		{
			IRPTNodeUpdate nodeUpdate = treeEvent.getSubtreeRootUpdate();
			TreeNode node = nodeUpdate.getSourceNode();

			switch (treeEvent.getAction())
			{
				case RPTTreeEvent.EVENT_SUBTREE_ADDED:
					fireTreeNodesInserted(node.getParent(), new Object[] { node });
					break;
				case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
					IRPTNodeUpdate[] parentNodeUpdates =  treeEvent.getParentNodeUpdates();
					fireTreeNodesRemoved
					(
						(parentNodeUpdates.length > 0) ?
							parentNodeUpdates[parentNodeUpdates.length - 1].getSourceNode() :
							((RPTTreeElement) treeEvent.getSource()).getRoot(),
						new Object[] { node }
					);
					break;
				// Subtree changes and node updates are both reported as node changes; any other action
				// is ignored.
				case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
				case RPTTreeEvent.EVENT_NODE_UPDATED:
					fireTreeNodesChanged(node.getParent(), new Object[] { node });
					break;
			}
		}

		public int getChildCount(TreeNode node)
		{
			return node.getChildCount();
		}

		public TreeNode getChild(TreeNode node, int index)
		{
			return node.getChildAt(index);
		}

		public boolean isLeaf(TreeNode node)
		{
			return node.isLeaf();
		}
		/**
		 * Level ids are grouper ids, matching both the label-property keys set by
		 * restoreLabelLevel and the volatile set.
		 */
		public Object getLevelId(TreeNode node)
		{
			return ((IRPTNodeData) node).getGrouperIdentifier();
		}
		
		public boolean isWeightingEnabled(Object levelId)
		{
			return (RPTVRecordSetTreeMap.this.isVolatileLevel(levelId));
		}

		/**
		 * The node is read as a record for the sizing field; getValue and getValue2 do the same
		 * for the colouring and highlighting fields.
		 */
		public double getWeight(TreeNode node)
		{
			return RPTUtilityFunctions.getNumericFieldValueFromRecord
				(
					(IRPTRecord) node, RPTVRecordSetTreeMap.this.getSizingFieldId()
				);
		}

		public double getValue(TreeNode node)
		{
			return RPTUtilityFunctions.getNumericFieldValueFromRecord
				(
					(IRPTRecord) node, RPTVRecordSetTreeMap.this.getColoringFieldId()
				);
		}

		public double getValue2(TreeNode node)
		{
			return RPTUtilityFunctions.getNumericFieldValueFromRecord
				(
					(IRPTRecord) node, RPTVRecordSetTreeMap.this.getHighlightingFieldId()
				);
		}

		/**
		 * A leaf that can fill values is labeled through the label formatter. Every other node, or
		 * a formatter result of null, falls back to the string form of its group value.
		 */
		public String getLabel(TreeNode node)
		{
			String result = null;

			if (node instanceof IValueFiller)
			{
				if (node.isLeaf())
				{
					TextFormatter.QuickFormatter formatter = RPTVRecordSetTreeMap.this.getLabelFormatter();
					if (formatter != null)
					{
						result = formatter.format((IValueFiller) node);
					}
				}
			}
			if (result == null)
			{
				result = ((IRPTNodeData) node).getGroupValue().toString();
			}
			return result;
		}

		/**
		 * Null when the node cannot fill values or no legend format is set.
		 */
		public String getLegend(TreeNode node)
		{
			String result = null;

			if (node instanceof IValueFiller)
			{
				TextFormatter.QuickFormatter formatter = RPTVRecordSetTreeMap.this.getLegendFormatter();
				if (formatter != null)
				{
					result = formatter.format((IValueFiller) node);
				}
			}

			return result;
		}
	}

	/**
	 * Named by class in TreeMapGroupingTreeSpec. Leaf nodes are built at the tree's last level, so
	 * each leaf can hold its records.
	 */
	public static class CustomNodeFactory extends RPTNodeFactory
	{
		public RPTNode createLeafNode(RPTTreeElement element, Object groupValue)
		{
			if (element instanceof RPTMultiGroupingTreeElement)
				return new RPTLightNodeWithRecords(
						(RPTMultiTreeLevelData)element.getTree().getLevelDataAt(
								element.getTreeSpec().getLevelCount() - 1),
								element.getNextUniqueNodeId(), groupValue);
			else
				return new RPTNodeWithRecords(
						(RPTTargetedTreeLevelData) element.getTree()
								.getLevelDataAt(element.getTreeSpec().getLevelCount() - 1),
						element.getNextUniqueNodeId(), groupValue);
		}

		/**
		 * Accepts only light nodes as sources and throws IllegalArgumentException for any other
		 * node.
		 */
		public RPTNode createLeafNodeCopy(RPTTreeElement newElement, int nodeType,
																			RPTNode node)
		{
			if (!(node instanceof RPTLightNode))
				throw new IllegalArgumentException("Source node should be instance of RPTLightNode");

			return new RPTLightNodeWithRecords((RPTMultiTreeLevelData)newElement.getTree().getLevelDataAt(
					newElement.getTreeSpec().getLevelCount() - 1),
					(RPTLightNode)node, newElement.getNextUniqueNodeId());
		}
	}

	/**
	 * Records are kept in insertion order, so getRecordIdentifierAt(0) is the first record added,
	 * the one the selection filters test.
	 */
	static class RPTLightNodeWithRecords extends RPTLightNode implements IRPTRecordContainer
	{
	  protected OrderedMap<Object,IRPTRecord> records_ = new OrderedMap<Object,IRPTRecord>();

		public RPTLightNodeWithRecords(RPTMultiTreeLevelData levelData, long nodeId, Object groupId)
		{
			super(levelData, nodeId, groupId);
		}
		
		public RPTLightNodeWithRecords(RPTMultiTreeLevelData levelData, RPTLightNode node, long nodeId)
		{
			super(levelData, node, nodeId);
		}

		public boolean addRecord(IRPTRecord record)
		{
			return records_.add(record.getIdentifier(), record);
		}

		public IRPTRecord getRecord(Object recordId)
		{
		 return records_.get(recordId);
		}

		public int getRecordCount()
		{
			return records_.size();
		}

		public Object getRecordIdentifierAt(int index)
		{
			return records_.getKey(index);
		}

		public boolean hasRecord(Object recordId)
		{
			return records_.containsKey(recordId);
		}

		public boolean removeRecord(Object recordId)
		{
			return (records_.remove(recordId) != null);
		}

		/**
		 * Replaces only a record whose identifier is already held; for an unknown identifier it
		 * adds nothing and returns false.
		 */
		public boolean replaceRecord(IRPTRecord record)
		{
		  boolean result = hasRecord(record.getIdentifier());
		  if (result)
		  {
		 	records_.put(record.getIdentifier(), record);
		  }

		  return result;
		}
	}

	/**
	 * Builds its own tree metadata instead of the registered one. Level metadata carries each
	 * level's fields, grouper metadata is copied from the registered tree, and every leaf-level
	 * field is registered as a by-index record value field.
	 */
	static class TreeMapGroupingTreeSpec extends RPTGroupingTreeElementSpec
	{

		private static final long serialVersionUID = 1L;

		private RPTTreeFieldFactory fieldFactory;
		private IRPTTreeMetaData  treeMetaData;

		public TreeMapGroupingTreeSpec(RPTLevelSpec[] levels, Object treeId, IFieldsMetaData fields)
				throws RPTMetaDataException
		{
			super(levels, null, -1, -1, false, null,
			      treeId, getDefaultInterceptorClass(),null, CustomNodeFactory.class, 10);
			fieldFactory = new RPTTreeFieldFactory(treeId);
			RPTLevelsMetaData levelMeta = new  RPTLevelsMetaData(null, (Object[][]) null, treeId.toString());
			RPTGroupersMetaData grouperMetaData = new RPTGroupersMetaData();
			IRPTGroupersMetaData srcGrouperMetaData = RPTTreeElementSpec
					.getTreeMetaData(treeId).getGroupersMetaData();
			for (int i = 0; i < levels.length; i++)
			{
				levelMeta.setFieldIdentifiers(levels[i].getGroupingConditionIdentifier(), levels[i].getFieldIdentifiers());
				// A grouper missing from the registered metadata is logged and left out, and
				// building continues.
				if(srcGrouperMetaData.getGrouperMetaData(levels[i].getGroupingConditionIdentifier()) != null)
				{
					grouperMetaData.addFieldMetaData(srcGrouperMetaData.getGrouperMetaData(levels[i].getGroupingConditionIdentifier()));
				}
				else
				{
					GlobalSystem.getLogFacility().error().write("Error when creating TreeMapGroupingTreeSpec: missing grouper metadata for grouping condition: " + levels[i].getGroupingConditionIdentifier());
				}
			}

			BaseFieldsMetaData recordFieldsMetaData = new BaseFieldsMetaData();
			Object[] fieldIds = levels[levels.length - 1].getFieldIdentifiers();
			for (int i = 0; i < fieldIds.length; i++)
			{
			  RPTTreeRecordByIndexValueFieldMetaData fieldMeta =
			    new RPTTreeRecordByIndexValueFieldMetaData(fieldIds[i], fieldIds[i].toString(), 0);
			  // Each leaf-level field must exist in the supplied metadata to take its type;
			  // createSourceTree pruned unknown ids for this reason.
			  fieldMeta.setType(fields.getFieldMetaDataById(fieldIds[i]).getType());
			  recordFieldsMetaData.addFieldMetaData(fieldMeta);
			  fieldFactory.registerField(new RPTTreeRecordByIndexValueField(fieldMeta));
			}

			treeMetaData = new RPTTreeMetaData(treeId, levelMeta, recordFieldsMetaData, grouperMetaData);
		}

		public RPTTreeFieldFactory getFieldFactory()
		{
			return fieldFactory;
		}

		public IRPTTreeMetaData getTreeMetaData()
		{
			return treeMetaData;
		}
	}

	/**
	 * Opens the subclass's menu on a right mouse press, placed at the press point within this
	 * panel.
	 */
	class MenuActivator
		extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			if (SwingUtilities.isRightMouseButton(e))
			{
				MenuUtilities.showPopupMenu
					(getMenu().getPopupMenu(), RPTVRecordSetTreeMap.this, e.getPoint());
			}
		}
	}

	/**
	 * Treemap nodes are treated as tree nodes carrying node data, and label-level hooks are
	 * forwarded to the outer view.
	 */
	protected class TreeMapActionSet
		extends RPTVDefaultTreeMapActionSet
	{
		protected TreeMapActionSet(IRPTView owner, IRPTFilterableView filterableView, ITreeMap treeMap)
		{
			super(owner, filterableView, treeMap);
		}

		protected IRPTNodeData getNodeData(Object node)
		{
			return (IRPTNodeData) node;
		}

		protected void storeLabelLevel(Object node)
		{
			RPTVRecordSetTreeMap.this.storeLabelLevel((TreeNode) node);
		}

		protected void restoreLabelLevel(Object node)
		{
			RPTVRecordSetTreeMap.this.restoreLabelLevel((TreeNode) node);
		}
	}
}

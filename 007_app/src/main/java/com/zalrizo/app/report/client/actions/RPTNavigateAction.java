/*
 * Drives report drill-down: it takes the active records of a source report view, formats a
 * template for each one into a set of string keys, and applies those keys to target views in the
 * same frame or in frames found by alias. actionPerformed finds the source and target views and
 * hands off to navigate, which builds the keys and calls applyToTargetViews once per target frame.
 * Each target view is then selected, grouped, or given a row filter. The opposite mode goes
 * through unsynchronize and resetTargetViews, which undo the groupings and filters of a given
 * action. All calls share a static formatter cache, and ValueProvider is a mutable holder whose
 * record and metadata must be set before each format call.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.actions.RPTNavigateActionSpec.NavigationMode;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTVTablePanel;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.report.view.util.table.RPTTableSynchronousData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IFieldsMetaDataAware;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.ILongRange;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.LongSetToRanges;
import com.zalrizo.util.RunningProfile;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.string.TemplatesTrie;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.text.TextFormatter.QuickFormatter;
import com.zalrizo.util.text.ValueProviderToFillerAdapter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.ParameterizedActionEvent;
import com.zalrizo.view.framework.action.SequencingAction;
import com.zalrizo.view.framework.action.SequencingActionEvent;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * This action performs navigation ('drill-down') within reports of a frame.
 */
public class RPTNavigateAction extends AbstractConfiguredAction<RPTNavigateActionSpec> {
    /**
     * Shared by every call and every instance, keyed by view name, template and tree level.
     * Entries are never removed here, and the metadata passed on the first miss is the one the
     * cached formatter keeps.
     */
    private static Map<FormatterKey, TextFormatter.QuickFormatter> formatterCache = new HashMap<FormatterKey, TextFormatter.QuickFormatter>();

    public RPTNavigateAction(IActionProperties properties) {
        super(properties);
    }

    /**
     * Gives the configured-action base class the spec type that getSpec returns for this action.
     */
    public Class<RPTNavigateActionSpec> getSpecClass() {
        return RPTNavigateActionSpec.class;
    }

/*
	Performs navigation ('drill-down') within reports.

	Source view to get field values from is determined as follows:

	- if the spec's source report name is set, get it from the frame
	- otherwise get it from the action event user data, from the view
	  component the event source belongs to, or the currently selected view

	The source expression is then formatted for every active record of the
	source view, and the resulting keys are used to select, group or filter
	the records of every target view.
 */
    @SuppressWarnings("unchecked")
    @Override
	public void actionPerformed(ActionEvent ev) {

		RPTNavigateActionSpec m = getSpec();
		VFrame frame = ActionUtilities.getSourceFrame(ev);

		// An opposite spec does not navigate; it undoes the groupings and filters left by the
		// navigate action whose id the spec names.
		if(m.isOpposite()) {
			unsynchronize(frame, m.getNavigateActionId(), ev);
		} else {
			// locate the source view
			IRPTView sourceView = null;
			String srcView = m.getSourceReportName();
			if(UtilityFunctions.isEmpty(srcView)) {
				// Without a source name, user data on a parameterized event must be a view, or an
				// IllegalArgumentException is thrown. The owner-view lookup below can still
				// replace a view found this way.
				if(ParameterizedActionEvent.class.isInstance(ev)) {
					final Object d = ((ParameterizedActionEvent)ev).getUserData();
					if(IRPTView.class.isInstance(d)) {
						sourceView = (IRPTView)d;
						srcView = sourceView.getName();
					} else {
						throw new IllegalArgumentException("Illegal type of userData");
					}
				}
				// It may be from the view component ev was invoked in
				final IRPTViewComponent rptVfc = VUtilityFunctions.getParentOfType((Component)ev.getSource(), IRPTViewComponent.class);
				if(rptVfc != null) sourceView = rptVfc.getOwnerView();
				// This is the last fallback. If no view is selected, the action logs a warning and
				// quietly does nothing instead of showing a dialog.
				if(sourceView == null) {
					// - or the currently selected view
					final IRPTView sv = RPTActionDataProvider.getInstance().getSelectedView();
					if(sv == null) {
						GlobalSystem.getLogFacility().warning().write("Window " + frame.getClass().getName() + " doesn't have active view");
						return;
					} else {
						sourceView = sv;
						srcView = sourceView.getName();
					}
				}
			} else {
				// A named source view is searched only in the invoking frame. If that frame cannot
				// provide views, sourceView stays null and the error dialog below reports it.
				if(IRPTViewsProvider.class.isInstance(frame)) {
					sourceView = ((IRPTViewsProvider)frame).findViewByName(srcView, false, false);
				} else {
					GlobalSystem.getLogFacility().debug().write("Window " + frame.getClass().getName() + " doesn't implement " + IRPTViewsProvider.class.getName());
				}
			}
			if(sourceView == null) {
				JOptionPane.showMessageDialog(frame, "Source report view with name '" + srcView + "' is not found.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Navigation needs getActiveRecords, so views that do not offer it are rejected with a
			// dialog.
			if(!IRPTActiveRecordProvider.class.isInstance(sourceView)) {
				JOptionPane.showMessageDialog(frame, "Source report view with name '" + srcView + "' cannot be used for navigation since it cannot provide active records.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The slots are filled by resolveTargetViews and are used later only for resetting.
			// navigate looks the targets up again by name in each target frame.
			final IRPTView trgView[] = new IRPTView[m.getTargetReportNames().length];
			final String trgExprs[] = m.getTargetExpressions();
			// Reports and expressions are paired by index, so the two arrays must have equal
			// lengths before anything else happens.
			if(m.getTargetReportNames().length != trgExprs.length) {
				JOptionPane.showMessageDialog(frame, "Count of target views and target expressions should be equal.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// are target views available
			if(!resolveTargetViews(frame, m, trgView, ev)) return;

			IRPTRecord[] master = ((IRPTActiveRecordProvider)sourceView).getActiveRecords();
			// A null result from the provider is treated the same as an empty selection.
			if(master == null) master = IRPTRecord.EMPTY_ARRAY;
			// With a plain source expression, an empty selection still navigates, and navigate
			// then uses the template text itself as the only key.
			if(master.length <= 0 && !m.isPlainSourceExpression()) {
				// Unmark all
				resetTargetViews(trgView, this.getIdentifier(), m);
			} else {
				// For example, with three selected rows, or none with a plain expression, a
				// single-selection action returns without touching the targets.
				if(master.length != 1 && m.isOnlyForSingleSelection()) return;

				// The action identifier travels down into every TableRowsGroupingProvider, so a
				// later reset can recognise the groupings this action made.
				navigate(frame, sourceView, m.getSourceExpression(), m.getSourceTreeLevel(), master, m.getTargetFrameNames(), m.getTargetReportNames(), m.getTargetTreeLevels(), trgExprs, m.getNavigationModes(), this.getIdentifier());
			}
		}
	}

	/**
	 * Performs navigation from the given source report to the given targets
	 */
      static public void performNavigation(final VFrame source, String sourceReportName, String sourceTreeLevel, final IRPTRecord records[], String[] targetFrameName,
                String[] targetReportName, String[] targetTreeLevel, String[] templates, NavigationMode mode[]) {
        final IRPTView sourceView;
        // The source view is looked up by report name through the spec editor, not through the
        // frame.
        sourceView = RPTNavigateActionSpecEditor.getRPTView( sourceReportName);
        // The identifier is empty, so any grouping created this way carries "" as its id. Passing
        // null target frames makes navigate use only the source frame.
        navigate(source, sourceView, sourceTreeLevel, "", records, targetFrameName, targetReportName,
                targetTreeLevel, templates, mode, "");
    }

    /**
     * Resets the navigation results in the target views of the given navigate action
     */
    public static void unsynchronize(final VFrame frame, final String navigateActionId, final ActionEvent is) {
        // The id must name an RPTNavigateAction, or the cast throws ClassCastException. Its spec,
        // not the caller's, decides which targets and modes are reset.
        final RPTNavigateActionSpec o = ((RPTNavigateAction)ActionUtilities.findDefaultOrCustomAction(navigateActionId)).getSpec();
        final IRPTView trgView[] = new IRPTView[o.getTargetReportNames().length];
        if(!resolveTargetViews(frame, o, trgView, is))
            return;
        // Only groupings whose stored id equals navigateActionId are removed; filter-mode targets
        // have their row filters cleared.
        resetTargetViews(trgView, navigateActionId, o);
    }

	/**
	 * Creates filter expression for specified field name using given values as filter criteria
	 * @param fldName
	 * @param fldType
	 * @param values
	 * @return query [maybe partial] expression to use in filter
	 */
	static public String createFilteringExpression(final String fldName, int fldType, final Object values[]) {

		// For example, field A of a text type with values {"x", null} gives "A IS NULL OR A IN
		// ('x')". An empty values array gives null.
		int nullOrNanIdx = indexOfNullOrNaN(values);

		return buildFilterExpression(fldName, fldType, values, nullOrNanIdx);
	}

	/**
	 * Returns true when a selection was applied. Table views select every record whose formatted
	 * template the matcher accepts, and a null matcher clears the table selection and returns
	 * false. Tree views select the parents of matching nodes on the given level and the same nodes
	 * in the active selection tab. Metadata-aware views with an empty template are selected
	 * through a row filter. Any other view returns false.
	 */
	static boolean selectRecordsInSlaveView(
	                                        final IRPTView<?> view,
	                                        final IItemFilter<String> matcher,
	                                        final String treeLevel,
	                                        final String templ) {
		// Leaving the block with break gives the final true result; the branches that return
		// directly decide their own result.
		RESULT_if: {
			// One provider is reused for every record. Its record and metadata are reset right
			// before each format call.
			final ValueProvider vp = new ValueProvider();
			final IFieldsMetaData fmd = RPTNavigateActionSpecEditor.getReportFieldsMetaData(view, treeLevel);
			// The formatter is shared through the cache, keyed by the target view name, the
			// template and the tree level.
			final QuickFormatter qf = getQuickFormatter(view.getName(), templ, treeLevel, fmd);
			final ValueProviderToFillerAdapter vpf = new ValueProviderToFillerAdapter(true, vp);
			if(view instanceof IRPTBaseTableView) {
				final RPTVTablePanel ttp = ((IRPTBaseTableView)view).getTablePanel();
				if(matcher != null) {
					final ArrayList<Object> identifiers = new ArrayList<Object>();
					final IRPTRecord[] tRecords = ttp.getAllRecords();
					for(int i = 0; i < tRecords.length; i++) {
						final IRPTRecord r = tRecords[i];
						vp.record = r;
						vp.fieldsMetaData = fmd;
						if(matcher.accept(qf.format(vpf))) {
						    identifiers.add(r.getIdentifier());
						}
					}
					// Records are matched by their formatted template but selected by identifier,
					// so the selection holds exactly the accepted records' ids.
					ttp.getSubView().setSelectedRecords(identifiers.toArray(), false);
					break RESULT_if;
				} else {
					ttp.getSubView().setSelectedRecords(EmptyArrays.OBJECT_ARRAY, false);
					return false;
				}
			} else if(view instanceof RPTTreeView) {
				boolean res= false;
				final RPTTreeView tView= (RPTTreeView) view;
				final ArrayList<TreeNode> nodesOnLevel= new ArrayList<>();
				// The level number is the position of treeLevel among the panel's level names plus
				// one, so a name missing from the list gives 0.
				TreeNode.collectNodesOnLevel(UtilityFunctions.indexOfInArray(treeLevel, tView.getTreePanel().getLevelNames()) + 1, (TreeNode) tView.getTreePanel().getTree().getModel().getRoot(), nodesOnLevel);
				ArrayList<RPTNode> result= new ArrayList<>();
				if (matcher!= null) {
					for (int i= 0; i < nodesOnLevel.size(); i++) {
						RPTNode node= (RPTNode) nodesOnLevel.get(i);

						vp.record = node;
						vp.fieldsMetaData = fmd;
						if(matcher.accept(qf.format(vpf))) {
							result.add(node);
						}
					}

					// The parents of matches are collected without duplicates. For example, two
					// matched leaves under one group yield one path, so the tree selects the group
					// rows, not the matched nodes.
					ArrayList<RPTNode> pathCollector= new ArrayList<>();
					for (int i= 0; i < result.size(); i++) {
						RPTNode node= result.get(i), parent;
						if (pathCollector.contains(parent= (RPTNode) node.getParent()))
							continue;
						pathCollector.add(parent);
					}

					// With no matches the tree selection is left as it was. res stays false unless
					// the selection tab below is updated.
					if (pathCollector.isEmpty() == false) {
						TreePath[] paths= new TreePath[pathCollector.size()];
						for (int i= 0; i < pathCollector.size(); i++) {
							RPTNode parent= pathCollector.get(i);
							paths[i]= new TreePath(parent.getPathInclusive());
						}
						tView.getTreePanel().getTree().setSelectionPaths(paths);
						res= true;
					}
				}
			// process selection in tree selection panel, if any
                final IRPTTreeSelectionViewContainer tabContainer= tView.getTreeSelectionViewContainer();
                // A negative index means no tab is active. When there is no matcher, the tab
                // receives an empty node array.
                final int activeTabIndex= tabContainer.getActiveTreeSelectionViewIndex();
                if (activeTabIndex >= 0)
                {
                    final IRPTTreeSelectionView activeTab= tabContainer.getTreeSelectionViewAt(activeTabIndex);
                    if (activeTab instanceof RPTAbstractTreeSelectionView)
                    {
                        RPTAbstractTreeSelectionView tabPanel=
                            (RPTAbstractTreeSelectionView) activeTab;
                        tabPanel.setSelectedNodes(
                            result.toArray(new TreeNode[result.size()]));
                        res= true;
                    }
                }
				// True if either the tree selection or the active tab's selection was set.
				return res;
			} else if (view instanceof IFieldsMetaDataAware && (templ== null || templ.isEmpty())) {
				final IRPTFilterableView fView= view.getAccessorOfClass(IRPTFilterableView.class);
				try {
					// Any failure while building or applying the expression prints the stack trace
					// and reports false instead of propagating.
					final BoolExpr emptyExpr= (BoolExpr) UtilityFunctions.createExpression("", 11, fmd);
                    fView.selectByRowFilter(new BoolExprRowFilter(emptyExpr));
				} catch (Exception e) {
				    e.printStackTrace();
				    return false;
				}
				break RESULT_if;
			} else {
				// Any other view type cannot be selected by this code.
				return false;
			}
		}
		return true;
	}


    /**
     * Depth-first walk over descendants. A child whose grouper id equals the level is added and
     * not searched further; other children are searched recursively. So only the topmost nodes at
     * that level are collected: for root → A (other level) → B (matching), only B is added.
     */
    private static void collectMatchingNodes(final Set<IRPTRecord> result, final String grouperIdentifier, final RPTNode from) {
        final ISizedIterator iter = from.getChildren();
  		while (iter.hasNext()) {
            final RPTNode nd = (RPTNode) iter.next();
            if(UtilityFunctions.eq(nd.getGrouperIdentifier(), grouperIdentifier)) {
                result.add(nd);
            } else {
                collectMatchingNodes(result, grouperIdentifier, nd);
            }
        }
    }

    /**
     * Looks up by a fresh key and, on a miss, creates the formatter from fmd and stores it under
     * holder. fmd is not part of the key, so it only matters on the first miss.
     */
    private static QuickFormatter getQuickFormatter(String viewName, String pattern, String groupingKey, IFieldsMetaData fmd) {
        final FormatterKey holder= new FormatterKey(viewName, pattern, groupingKey);
        QuickFormatter format= formatterCache.get(new FormatterKey(viewName, pattern, groupingKey));
        if (format == null) {
            formatterCache.put(holder, format= TextFormatter.getInstance().createQuickFormatter(pattern, fmd));
        }
        return format;
    }


    /**
     * Walks up from the node, stopping before the level-0 root, and adds the first node, itself
     * included, whose grouper id equals the level. For example, a leaf under a matching group adds
     * that group. If nothing on the way up matches, the node sits above that level, so its
     * matching descendants are collected instead.
     */
    private static void collectMatchingAncestors(final Set<IRPTRecord> result, final String grouperIdentifier, RPTNode from ) {
        boolean matched= false;
        final RPTNode root= from;
        while (from.getLevel() != 0) {
            if (UtilityFunctions.eq(from.getGrouperIdentifier(), grouperIdentifier)) {
                matched= true;
                result.add(from);
                break;
            }
            from= (RPTNode) from.getParent();
        }
        if (matched == false) collectMatchingNodes(result, grouperIdentifier, root);
    }


    /**
     *
     * @param sourceView may belong to current frame or another related frame
     * @param sourceTemplate template of the navigation key; a leading "~" turns on pattern matching
     * @param masterRecords records to navigate by
     */
	  static private void navigate(
	        final VFrame sourceFrame,
	        final IRPTView sourceView,
	        String sourceTemplate,
	        final String sourceTreeLevel,
	        IRPTRecord[] masterRecords,
	        final String targetFrames[], // target frame aliases
	        final String targetReportNames[], // target view names
	        final String targetTreeLevels[],
	        final String targetTemplates[], // partial filter expressions
	        final NavigationMode targetNavigationMode[],
	        final Object id
	  ) {

	        // row filter
	        final boolean exactMatching= !sourceTemplate.startsWith("~");
	        // Without "~", keys are later matched by exact set membership. With it, they are
	        // loaded into a TemplatesTrie by StringKeyLikeMatcher.
	        if (!exactMatching) {
	            sourceTemplate= sourceTemplate.substring(1);
	        }

	        // Field metadata of the source for the given tree level. It drives the formatter and
	        // the token-field check below.
	        final IFieldsMetaData sourceFmd = RPTNavigateActionSpecEditor.getReportFieldsMetaData(sourceView, sourceTreeLevel);
	        // navigate
	        final Set<String> key = new LinkedHashSet<String>();
	        final ValueProvider vp = new ValueProvider();
	        final ValueProviderToFillerAdapter vpf = new ValueProviderToFillerAdapter(true, vp);
	        final QuickFormatter qf = getQuickFormatter(sourceView.getName(), sourceTemplate, sourceTreeLevel, sourceFmd);
	        // Metadata is set once for the whole loop; only the record changes per iteration.
	        vp.fieldsMetaData = sourceFmd;
	        // For tree sources with a level, each selected node is replaced by its matching
	        // ancestor, or by its matching descendants. The HashSet removes duplicates, so two
	        // leaves in one group yield one key, but the order of the selection is not kept.
	        // Records here must be RPTNode, or the cast fails.
	        if((!UtilityFunctions.isEmpty(sourceTreeLevel)) && !(sourceView instanceof IRPTBaseTableView)) {
	            // mark the whole branches of the matching ancestors of the selected nodes too
	            final Set<IRPTRecord> upAncestors= new HashSet<IRPTRecord>();
	            for (IRPTRecord mr : masterRecords)
	                collectMatchingAncestors(upAncestors, sourceTreeLevel, (RPTNode) mr);
	            masterRecords= upAncestors.toArray(new IRPTRecord[upAncestors.size()]);
	        }

	        // if the source expression refers to only one field
	        // and the field type is STRING=23 - split its value into tokens
	        final HashSet<String> templIds = new HashSet<String>();
	        // Collects the field ids the template refers to. The token path below is chosen only
	        // when there is exactly one.
	        qf.getKeyIdentifiers(templIds);
	        String fldId = null;
	        // The token path is used only when the template names exactly one field and that
	        // field's type is typeMultipleValueString.
	        if ((templIds.size() == 1) && (sourceFmd != null)) {
	            fldId = templIds.iterator().next();
	            IFieldMetaData fmd = sourceFmd.getFieldMetaDataById(fldId);
	            if ((fmd == null) || (fmd.getType() != Value.typeMultipleValueString)) {
	                fldId = null;
	            }
	        }

	        // Keys go into an insertion-ordered set, so equal keys from different records
	        // collapse. On the token path the value is split on spaces and each token is formatted
	        // by a filler that returns the token for any field id. For example, "red blue" yields
	        // two keys. An empty value gives no tokens and falls back to normal formatting.
	        for (IRPTRecord r: masterRecords) {
	            vp.record = r;
	            String[] tokens;
	            if ((fldId != null) && ((tokens = UtilityFunctions.getTokens(RPTUtilityFunctions.getStringFieldValueFromRecord(r, fldId), " ")).length != 0)) {
	            	for (int i= 0; i < tokens.length; i++) {
	                    final String tok = tokens[i];
	                    key.add(qf.format(new IValueFiller() {
	                        @Override
	                        public boolean fillValue(Object idIgnored, Value result)         {
	                            result.setType(Value.typeAlphaNumeric);
	                            result.setValue(tok);
	                            return true;
	                        }
	                    }));
	            	}
	            } else {
	            	key.add(qf.format(vpf));
	            }
	        }
	        // With no records, which happens with a plain source expression, the template text
	        // itself becomes the only key.
	        if(masterRecords.length ==0)
	        	key.add(sourceTemplate);

	        final String[] keyArray = key.toArray(new String[key.size()]);
	        // The position of the first null key, or -1. It lets filter expressions add an IS NULL
	        // clause and skip that entry.
	        final int nullOrNaNindex = indexOfNullOrNaN(keyArray);
	        // target frame names may be absent
	        if (targetFrames == null) {
	            // Without target frame names, every target is looked up in the source frame, and
	            // differentFrame is false, so no frame is brought to the front.
	            applyToTargetViews(
	                               sourceFrame,
	                               targetReportNames,
	                               targetTreeLevels,
	                               targetTemplates,
	                               targetNavigationMode,
	                               id,
	                               exactMatching,
	                               key,
	                               keyArray,
	                               nullOrNaNindex,
	                               false);
	        } else {
	            // Every named frame receives every target report, and reports missing from a frame
	            // are skipped there. An empty alias means the source frame. An alias the registry
	            // does not know gives null, and that frame is skipped without a message.
	            for (final String trg : targetFrames) {
	                final VFrame targetFrame;
	                if (trg.isEmpty()) {
	                    targetFrame= sourceFrame;
	                } else {
	                    targetFrame= getFrameByAlias(trg);
	                }
	                if (targetFrame != null) {
	                    applyToTargetViews(
	                                       targetFrame,
	                                       targetReportNames,
	                                       targetTreeLevels,
	                                       targetTemplates,
	                                       targetNavigationMode,
	                                       id,
	                                       exactMatching,
	                                       key,
	                                       keyArray,
	                                       nullOrNaNindex,
	                                       (targetFrame != sourceFrame));
	                }
	            }
	        }
	    }

    /**
     * Shows a wait status on the frame, handles each target view, then restores the ready status.
     * A view is selected unless its mode is a filter mode. General table views are also grouped
     * (SELECT_AND_GROUP) or filtered (filter modes), and otherwise scrolled to the selection.
     * Other view kinds only get the selection step.
     */
    private static void applyToTargetViews(
        final VFrame targetFrame,
        final String[] targetReportNames,
        final String[] targetTreeLevels,
        final String[] targetTemplates,
        final NavigationMode[] targetNavigationMode,
        final Object id,
        final boolean exactMatching,
        final Set<String> key,
        final String[] keyArray,
        final int nullOrNaNindex,
        final boolean differentFrame) {
        // update the status on the target frame
        targetFrame.setWaitStatus("", true);
        // Targets are handled from last to first. The count comes from targetTemplates, so the
        // name, level and mode arrays must be at least as long.
        for (int i = targetTemplates.length - 1; i >= 0; i--) {
            final IRPTView targetView;
            if (IRPTViewsProvider.class.isInstance(targetFrame)) {
                targetView = ((IRPTViewsProvider) targetFrame).findViewByName(targetReportNames[i], false, false);
            } else {
                targetView = null;
            }

            if (targetView != null)
            {
                // navigate within this view
                final String trgt = targetTemplates[i];
                // A new matcher is made per view from the same key set. With no keys it is null,
                // which makes table selection clear.
                final IItemFilter<String> matcher= (key.size() > 0? (exactMatching? new StringKeyStrictMatcher(key): new StringKeyLikeMatcher(key)): null);

                // SELECT_AND_GROUP also goes through this selection step, because the grouping
                // below is built from the resulting table selection. Only SELECT_ONLY brings
                // another frame to the front here.
                if (! RPTNavigateActionSpec.NavigationMode.isFilterMode(targetNavigationMode[i]) && selectRecordsInSlaveView(targetView, matcher, targetTreeLevels[i], trgt))
                {
                    if (targetNavigationMode[i] == RPTNavigateActionSpec.NavigationMode.SELECT_ONLY && differentFrame)
                        targetFrame.toFront();
                }
                // Grouping, filtering and scrolling need a general table view; tree and other
                // views stop after the selection step.
                final IRPTRecordTableView targetTable = (IRPTRecordTableView)targetView.getAccessorOfClass(IRPTRecordTableView.class);
                if(targetTable != null && targetTable instanceof IRPTGeneralTableView) {
                    if (targetNavigationMode[i] == RPTNavigateActionSpec.NavigationMode.SELECT_AND_GROUP)
                    {
                        // The rows just selected become the explicit group. If nothing is
                        // selected, the grouping is removed instead.
                        if ( ((IRPTGeneralTableView)targetTable).getSpreadsheet().getTable().getSelectedRowCount() > 0)
                        {
                            final IRPTRecord subSelected[]= targetTable.getActiveRecords();
                            if (subSelected != null && subSelected.length > 0)
                            {
                                final Object idList[] = new Object[subSelected.length];
                                for (int c= 0; c < idList.length; c++)
                                {
                                    final IRPTRecord r= subSelected[c];
                                    idList[c]= r.getIdentifier();
                                }
                                // The provider keeps the action id, so resetTargetViews removes
                                // only groupings made by this action.
                                targetTable.setRecordGrouping(new TableRowsGroupingProvider(idList, id, targetView, trgt, targetTreeLevels[i], matcher));
                            }
                            if (differentFrame)
                                targetFrame.toFront();
                        }
                        else
                        {
                            targetTable.setRecordGrouping(null);
                        }
                    }
                    else if (RPTNavigateActionSpec.NavigationMode.isFilterMode(targetNavigationMode[i]))
                    {
                        // FILTER_ALL_TABS filters every filterable sub view of the target. Any
                        // other filter mode filters only the target table itself, which must then
                        // be filterable for the cast to succeed.
                        final IRPTFilterableView[] filterViews= (targetNavigationMode[i] ==
                            RPTNavigateActionSpec.NavigationMode.FILTER_ALL_TABS? (
                                (RPTVUtilityFunctions.getSubViewsOfType(targetView,
                                    IRPTFilterableView.class))): new IRPTFilterableView[] {(IRPTFilterableView)
                                    targetTable});

                        // trgt may be a complex expression, not only field name;
                        // it is parsed manually here
                        String fltExpr= null;
                        for (final IRPTFilterableView filterView : filterViews)
                        {
                            // The expression is built once, from the first view whose metadata
                            // knows the field, and the same text is then applied to each later
                            // view. Views visited before that one get no filter.
                            if (fltExpr == null)
                            {
                                // The template is expected to look like "$(NAME)": the first two
                                // and the last character are dropped, so "$(CUST_ID)" gives
                                // "CUST_ID". A template shorter than three characters makes
                                // substring throw.
                                final String fName= trgt.substring("$(".length(), trgt.length() - ")".length());
                                final IFieldsMetaData md= filterView.getFieldsMetaData();
                                final IFieldMetaData fmd= md.getFieldMetaDataById(fName);
                                if (fmd != null)
                                {
                                    fltExpr= buildFilterExpression(fName, fmd.getType(), keyArray, nullOrNaNindex);
                                } // else it is a complex expression
                            }
                            if (fltExpr != null)
                            {
                                try
                                {
                                    // A parse error is logged and the loop moves on, so one bad
                                    // expression does not stop the other views.
                                    filterView.setRowFilter(new BoolExprRowFilter(fltExpr));
                                    if (differentFrame)
                                        targetFrame.toFront();
                                } catch (final ExprException e)
                                {
                                    GlobalSystem.getLogFacility().error().write(e);
                                }
                            }
                        }
                    }
                    // Filter modes skip scrolling. Selection and grouping modes scroll the
                    // spreadsheet to the current selection.
                    if (! RPTNavigateActionSpec.NavigationMode.isFilterMode(targetNavigationMode[i]))
                    {
                        VUtilityFunctions.scrollTableToSelection(((IRPTGeneralTableView)targetTable).getSpreadsheet().getTable());
                    }
                }
            }
        } // next target view
        // The ready status is set once, after every target view of this frame has been handled.
        targetFrame.setReadyStatus();
    }


    /**
     * Same lookup, but a registered frame that is not open is opened.
     */
    public static VFrame getFrameByAlias(final String frameAlias) {
    	return getFrameByAlias(frameAlias, true);
    }

    /**
     * Returns null for an alias the registry does not know. For a known alias whose frame is not
     * open, it opens the frame through the registry only when autoCreate is set, then reads the
     * frame again. That frame may still be null.
     */
    public static VFrame getFrameByAlias(final String frameAlias, final boolean autoCreate) {
        final RPTFrameRegistry.IRPTFrameInfo frameInfo = RPTFrameRegistry.getInstance().findFrameByAlias(frameAlias);
        if(frameInfo != null) {
            IRPTPersistableFrame frame = frameInfo.getFrame();
            if(frame == null && autoCreate) {
                RPTFrameRegistry.getInstance().showFrame(frameInfo);
                frame = frameInfo.getFrame();
            }
            return (VFrame)frame;
        } else {
            return null;
        }
    }

    /**
     * Returns the index of the first null element, or -1 if there is none. The NaN test applies
     * only to Double elements, so a String key such as "NaN" is not matched.
     */
    private static int indexOfNullOrNaN(final Object[] keyArray) {
        int nullOrNaN = -1;
        for (int j = 0; j < keyArray.length; j++) {
            if (keyArray[j] == null || keyArray[j] instanceof Double && Double.isNaN((Double)keyArray[j])) {
                nullOrNaN = j;
                break;
            }
        }
        return nullOrNaN;
    }

    /**
     * For each target index, picks the frame named at that index: an empty name means the current
     * frame, and any other name is found by alias and opened if needed. The view found there goes
     * into trgView[i]. The frame-name array must be as long as the report names. A frame found by
     * alias must also provide views, or the cast fails. On the first missing frame or view it
     * shows a dialog and returns false.
     */
    private static boolean resolveTargetViews(final VFrame frame, final RPTNavigateActionSpec m, final IRPTView[] trgView, ActionEvent is) {
        // check the target views are available
        for (int i = 0; i < m.getTargetReportNames().length; i++) {
            if (IRPTViewsProvider.class.isInstance(frame)) {
                final VFrame frameX;
                if(m.getTargetFrameNames() != null) {
                    final String frameName = m.getTargetFrameNames()[i];
                    if(frameName.isEmpty()) {
                        frameX = frame;
                    } else {
                        frameX = getFrameByAlias(frameName);
                    }
                    if(frameX == null) {
                        JOptionPane.showMessageDialog(frame, "Target window with name '" + frameName + "' is not found.", "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                } else {
                    frameX = frame;
                }
                trgView[i] = ((IRPTViewsProvider)frameX).findViewByName(m.getTargetReportNames()[i], false, false);
            } else {
                GlobalSystem.getLogFacility().debug().write("Window " + frame.getClass().getName() + " doesn't implement " + IRPTViewsProvider.class.getName());
            }
            if (trgView[i] == null) {
                JOptionPane.showMessageDialog(frame, "Target report view with name '" + m.getTargetReportNames()[i] + "' is not found.", "Error", JOptionPane.ERROR_MESSAGE);
                // In code-checked runs, extra diagnostics are logged: the master sequencing action
                // with its last recorded invocation stack, and the names of all views in the
                // frame's container.
                if(RunningProfile.isCodeChecked()) {
                	GlobalSystem.getLogFacility().debug().write("NAVIGATE ACTION: View with name '" + m.getTargetReportNames()[i] + "' cannot be found.");
                    if(((Object) is) instanceof SequencingActionEvent) {
                    	GlobalSystem.getLogFacility().debug().write("Action is invoked by sequencing action " + ((SequencingActionEvent)(Object)is).getMasterActionId());
                        final StackTraceElement ste[] = SequencingAction.lastInvocation_.get(((SequencingActionEvent)(Object)is).getMasterActionId());
                        GlobalSystem.getLogFacility().debug().write(stackTraceToString(ste));
                    }
                    GlobalSystem.getLogFacility().debug().write("Frame : " + frame);
                    if(IRPTPersistableFrame.class.isInstance(frame)) {
                        GlobalSystem.getLogFacility().debug().write("Current container info:");
                        final IRPTViewContainer current = ((IRPTPersistableFrame)frame).getViewContainer();
                        for(int iV = 0; iV < current.getViewCount(); iV++) {
                        	GlobalSystem.getLogFacility().debug().write(iV + ". " + current.getViewAt(iV).getName());
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Renders one stack element per line, each followed by a newline.
     */
    private static String stackTraceToString(final StackTraceElement[] ste) {
        final StringBuilder res = new StringBuilder();
        for(StackTraceElement e: ste) {
            res.append(e.toString());
            res.append("\n");
        }
        return res.toString();
    }

    /**
     * Undoes navigation per target by mode. A grouping is removed only when this action made it.
     * Filter modes drop their row filters. SELECT_ONLY leaves the selection alone. Entries must be
     * non-null, and the spec's mode array must be at least as long as trgView.
     */
    private static void resetTargetViews(final IRPTView[] trgView, final Object actionIdentifier, final RPTNavigateActionSpec m) {
        for (int i = 0; i < trgView.length; i++) {
            final IRPTView v = trgView[i];
            final IRPTRecordTableView t = (IRPTRecordTableView) v.getAccessorOfClass(IRPTRecordTableView.class);
            if (t == null) continue;
            if (RPTNavigateActionSpec.NavigationMode.SELECT_AND_GROUP.equals(m.getNavigationModes()[i])) {
                IRPTRecordGroupingProvider provider = null;
                if (t instanceof ISynchronousView) {
                    final ISynchronousViewData data = ((ISynchronousView) t).getSynchronousData();
                    if (((Object) data) instanceof RPTTableSynchronousData) {
                        provider = ((RPTTableSynchronousData) (Object) data).getRecordGrouping();
                    }
                }
                // Groupings from other sources, or from other actions, are left in place. The
                // check reads the current grouping from the table's synchronous data.
                if (provider == null ||
                    !(provider instanceof TableRowsGroupingProvider) ||
                    !TableRowsGroupingProvider.class.cast(provider).getId().equals(actionIdentifier))
                    continue;
                // reset grouping only for those coming from this action
                t.setRecordGrouping(null);
            } else if (RPTNavigateActionSpec.NavigationMode.isFilterMode(m.getNavigationModes()[i])) {
                // The sub views chosen here match those filtered during navigation, and a null
                // filter removes each one.
                final IRPTGeneralTableView[] filterViews= m.getNavigationModes()[i] == RPTNavigateActionSpec.NavigationMode.FILTER_ALL_TABS ? (RPTVUtilityFunctions.getSubViewsOfType(v, IRPTGeneralTableView.class)) : new IRPTGeneralTableView[] { (IRPTGeneralTableView) t};
                for (IRPTGeneralTableView filterView : filterViews)
                    filterView.setRowFilter(null);
            }
        }
    }


    /**
     * Returns null for no keys. A single null key gives only "F IS NULL". Non-integer types, or up
     * to 20 integer keys, give one IN list; more integer keys are packed into ranges. For example,
     * if r yields ranges 1–3 and 10–27 for field N, the result is " (N IN(1,2,3) OR (N>=10 AND
     * N<=27))".
     */
    private static String buildFilterExpression(final String fldName, int fldType, final Object[] keyArray, int nullOrNaNindex) {
        String filter = null;
        if (keyArray.length > 0)
        {
            final StringBuilder exprVM = new StringBuilder();
            if (nullOrNaNindex > -1) {
                exprVM.append(fldName).append(" IS NULL");
            }
            if (nullOrNaNindex > -1 && keyArray.length > 1) {
                exprVM.append(" OR ");
            }
            if (nullOrNaNindex < 0 || keyArray.length > 1) {
                // Text, calendar and other non-integer types always use a single IN list. Integer
                // types use it only up to 20 keys.
                if ((!Value.isTypeRepresentedAsLong(fldType) && !Value.isTypeRepresentedAsInt(fldType)) || keyArray.length <= 20) {
                    // single IN
                    exprVM.append(fldName).append(" IN (");
                    for (int j = 0; j < keyArray.length; j++) {
                        if (j != nullOrNaNindex)
                        {
                            // The first value written is at index 0, or at index 1 when the null
                            // key sits at index 0, so no leading comma appears.
                            if(j > (nullOrNaNindex==0?1:0)) exprVM.append(',');

                            if (keyArray[j] != null) {
                                // Calendar keys given as strings are parsed as doubles and written
                                // through Value.timeValue. A string that does not parse is written
                                // unchanged, without quotes.
                                if (Value.isCalendarRepresentation(fldType)) {
                                    final Value v = new Value(fldType);
                                    Object vv = keyArray[j];
                                    if(String.class.isInstance(keyArray[j])) {
                                        try {
                                            vv = Double.valueOf((String)keyArray[j]);
                                        } catch(NumberFormatException e) {
                                            exprVM.append(keyArray[j]);
                                            continue;
                                        }
                                    }
                                    v.setValue(vv);
                                    exprVM.append(v.timeValue());
                                } else {
                                    // Numeric types follow the same parse-then-format path through
                                    // Value.toString. All other types are written as single-quoted
                                    // text.
                                    if(Value.canHaveNumericRepresentation(fldType)) {
                                        final Value tv = new Value(fldType);
                                        Object vv = keyArray[j];
                                        if(String.class.isInstance(keyArray[j])) {
                                            try {
                                                vv = Double.valueOf((String)keyArray[j]);
                                            } catch(NumberFormatException e) {
                                                exprVM.append(keyArray[j]);
                                                continue;
                                            }
                                        }
                                        tv.setValue(vv);
                                        exprVM.append(tv.toString());
                                    } else {
                                        exprVM.append('\'').append(keyArray[j].toString()).append('\'');
                                    }
                                }
                            }
                        }
                    }
                    exprVM.append(")");
                } else {
                    // decompose into a sequence of IN() and ranges
                    final LongSetToRanges r = new LongSetToRanges();
                    for (int j = 0; j < keyArray.length; j++) {
                        if (j != nullOrNaNindex) {
                            if(keyArray[j] != null) {
                                // This path expects numeric strings. A fractional part is
                                // truncated by longValue, so "12.0" becomes 12.
                                final long v = Double.valueOf((String) keyArray[j]).longValue();
                                r.add(v);
                            }
                        }
                    }
                    final List<ILongRange> ranges = new ArrayList<ILongRange>();
                    boolean isOpen = true;
                    // The whole decomposition is wrapped in one pair of parentheses, so the IS
                    // NULL OR prefix applies to all of it.
                    exprVM.append(" (");
                    for (Iterator<ILongRange> iR = r.iterator(); iR.hasNext();) {
                        final ILongRange lr = iR.next();
                        // A range with max − min below 3 holds at most four values, so they are
                        // written into the shared IN list; wider ranges become bounds clauses.
                        if (lr.getMax() - lr.getMin() < 3) {
                            for (long i = lr.getMin(); i <= lr.getMax(); i++) {
                                if (isOpen) {
                                    exprVM.append(fldName).append(" IN(");
                                    isOpen = false;
                                } else {
                                    exprVM.append(",");
                                }
                                exprVM.append(i);
                            }
                        } else {
                            ranges.add(lr);
                        }
                    }
                    // isOpen is false once the IN list has been opened or anything written, so
                    // only then does the list get closed.
                    if (isOpen == false) {
                        exprVM.append(")");
                    }
                    // now the ranges
                    for (ILongRange lr : ranges) {
                        // An OR is needed only when an IN list or an earlier range has already
                        // been written.
                        if (isOpen == false) {
                            exprVM.append(" OR ");
                        }
                        isOpen = false;
                        exprVM.append("(").append(fldName).append(">=").append(lr.getMin());
                        exprVM.append(" AND ").append(fldName).append("<=").append(lr.getMax()).append(")");
                    }
                    exprVM.append(")");
                }
            }
            filter = exprVM.toString();
        }
        return filter;
    }

    /**
     * Supplies field values as text for formatting the current record. Numeric-capable types go
     * through the numeric getter, so the text is whatever String.valueOf returns for that number.
     * Other types use the string getter, and an unknown field id gives null. fieldsMetaData must
     * be set before getValue is called.
     */
    public static class ValueProvider implements IValueProvider<Object, String> {
		private IRPTRecord record;
		private IFieldsMetaData fieldsMetaData;

		@Override
        public String getValue(Object fieldId) {
			String value= null;
			final IFieldMetaData fmd= fieldsMetaData.getFieldMetaDataById(fieldId);
			if (fmd != null)
			{
				if (Value.canHaveNumericRepresentation(fmd.getType()))
				{
					value= String.valueOf(RPTUtilityFunctions.getNumericFieldValueFromRecord(record, fieldId));
				} else
				{
					value= RPTUtilityFunctions.getStringFieldValueFromRecord(record, fieldId);
				}
			}
			return value;
		}
	}

    /**
     * Starts from the base provider built with the ids of the selected rows. Records the base
     * leaves "Ungrouped" are formatted with the template and become "Grouped" when the matcher
     * accepts them. The group therefore holds the selected rows plus every matching row.
     */
    private final static class TableRowsGroupingProvider extends RPTDefaultRecordGroupingProvider
    {
        /**
         * Stays "" when no id is given, so resetTargetViews can still compare it with equals.
         */
        private Object groupingId= "";

        private IFieldsMetaData fieldsMetaData;
        private QuickFormatter formatter;
        private IItemFilter matcher;

        public TableRowsGroupingProvider(final Object idList[], final Object id, final IRPTView view, final String template, final String treeLevel, IItemFilter matcherParam)
        {
            super(idList);
            if (id != null) this.groupingId= id;
            // Metadata and formatter are fixed when the provider is built and reused for every
            // record it classifies.
            this.fieldsMetaData= RPTNavigateActionSpecEditor.getReportFieldsMetaData(view, treeLevel);
            this.formatter= getQuickFormatter(view.getName(), template, treeLevel, fieldsMetaData);
            this.matcher= matcherParam;
        }

        @Override
        public Comparable getGroupIdentifier(final IRPTRecord r)
        {
            Comparable gid= super.getGroupIdentifier(r);
            // Depends on the base provider's exact "Ungrouped" label; any other group id is
            // returned unchanged.
            if (gid.equals("Ungrouped"))
            {
                // ungrouped records are checked against the matcher
                final ValueProvider vp = new ValueProvider();
                final ValueProviderToFillerAdapter vpf = new ValueProviderToFillerAdapter(true, vp);
                vp.record = r;
                vp.fieldsMetaData = fieldsMetaData;
                if(matcher.accept(formatter.format(vpf))) gid= "Grouped";
            }
            return gid;
        }

        /**
         * Read by resetTargetViews to decide whether this action owns the current grouping.
         */
        public Object getId()
        {
            return groupingId;
        }

    }


    /**
     * Cache key of view name, template and tree level. Equality compares all three with
     * UtilityFunctions.eq. hashCode needs non-null viewName and pattern, and null and empty group
     * fields hash alike.
     */
    private static class FormatterKey
    {

        private String viewName;
        private String pattern;
        private String groupField;

        private FormatterKey(String viewNameP, String pattern, String groupField)
        {
            this.viewName= viewNameP;
            this.groupField= groupField;
            this.pattern= pattern;
        }

        @Override
        public boolean equals(Object obj)
        {
            return (this == obj || (FormatterKey.class.isInstance(obj)
                && UtilityFunctions.eq(viewName, ((FormatterKey) obj).viewName)
                && UtilityFunctions.eq(pattern, ((FormatterKey) obj).pattern)
                && UtilityFunctions.eq(groupField, ((FormatterKey) obj).groupField)));
        }

        @Override
        public int hashCode()
        {
            return viewName.hashCode() ^ pattern.hashCode() ^ (UtilityFunctions.isEmpty(groupField)? 0: groupField.hashCode());
        }

    }

    /**
     * Accepts an item only when it equals one of the keys. It keeps the set it was given, so later
     * changes to that set affect matching.
     */
    private static class StringKeyStrictMatcher implements IItemFilter<String>
    {
        protected Set<String> keySet_;

        StringKeyStrictMatcher(final Set<String> aKeySet)
        {
            this.keySet_= aKeySet;
        }

        @Override
        public boolean accept(String item)
        {
            return keySet_.contains(item);
        }

    }

    /**
     * Every key is added to a TemplatesTrie as a template. An item is accepted when the trie
     * reports a match for it.
     */
    private static class StringKeyLikeMatcher implements IItemFilter<String>
    {
        protected TemplatesTrie tt_= new TemplatesTrie();

        StringKeyLikeMatcher(final Set<String> aKeySet)
        {
            for (String s: aKeySet)
                tt_.add(s);
        }

        @Override
        public boolean accept(String item)
        {
            return tt_.matches(item);
        }

    }


}

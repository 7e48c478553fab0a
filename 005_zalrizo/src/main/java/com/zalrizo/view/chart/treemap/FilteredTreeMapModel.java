/*
 * Wraps another TreeMap model and hides nodes rejected by per-level filters, while node values,
 * labels and leaf status still come from the source. When at least one level filter is set, it
 * caches, for each reachable accepted node, the list of its accepted children, built by walking
 * the source tree from the root. getChildCount and getChild read that cache and fall back to the
 * source for nodes without an entry. Source change events become incremental cache updates,
 * re-fired with only the children visible through the filters; without filters, events pass
 * straight through.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.util.IItemFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilteredTreeMapModel extends AbstractTreeMapModel implements ITreeChangeListener {
	private ITreeMapModel source;
	/**
	 * Maps an accepted node to its accepted children, built in source order. It stays null until
	 * filtering is first used and is emptied by every refilter.
	 */
	private Map<Object, List<Object>> filteredNodeLists;
	/**
	 * Holds one filter per level id; a level with no entry accepts every node.
	 */
	private Map<Object, IItemFilter> levelFilters;

	public FilteredTreeMapModel(ITreeMapModel source) {
		super();
		if (source == null) {
			throw new IllegalArgumentException("Source model must not be null");
		}
		this.source = source;
		// Listening to the source keeps the cache current as the source changes. At construction
		// no filters exist yet, so this first refilter only fires an event.
		this.source.addTreeChangeListener(this);
		refilter();
	}

	public void setLevelFilter(Object levelId, IItemFilter filter) {
		// The map is created on the first non-null filter, and a null filter removes that level's
		// filter. Every call rebuilds the cache.
		if (levelFilters == null && filter != null) {
			levelFilters = new HashMap<Object, IItemFilter>();
		}
		if (levelFilters != null) {
			if (filter != null) {
				levelFilters.put(levelId, filter);
			} else {
				levelFilters.remove(levelId);
			}
		}
		refilter();
	}

	public void removeLevelFilter(Object levelId) {
		if (levelFilters != null) {
			levelFilters.remove(levelId);
			// Dropping the emptied map switches the model back to plain delegation.
			if (levelFilters.isEmpty()) {
				levelFilters = null;
			}
		}
		refilter();
	}

	@Override
	public Object getRoot() {
	    return source.getRoot();
	}

	@Override
	public int getChildCount(Object node) {
		List<Object> nodeList;
		// Example: a root with accepted child A and rejected child B caches [A], so the count is 1
		// where the source reports 2. An accepted node with no source children gets an empty list
		// and reports 0.
		nodeList = isFilteringUsed() ? filteredNodeLists.get(node) : null;
		return nodeList != null ? nodeList.size() : source.getChildCount(node);
	}

	@Override
	public Object getChild(Object node, int index) {
		List<Object> nodeList;
		nodeList = isFilteringUsed() ? filteredNodeLists.get(node) : null;
		// While a cache entry exists the index refers to the filtered list, so it must be below
		// this model's child count, not the source's.
		return nodeList != null ? nodeList.get(index) : source.getChild(node, index);
	}

	@Override
	public boolean isLeaf(Object node) {
	    return source.isLeaf(node);
	}

	@Override
	public Object getLevelId(Object node) {
	    return source.getLevelId(node);
	}

	@Override
	public boolean isWeightingEnabled(Object node) {
		return source.isWeightingEnabled(node);
	}

	@Override
	public double getWeight(Object node) {
	    return source.getWeight(node);
	}

	@Override
	public double getValue(Object node) {
	    return source.getValue(node);
	}
	
	@Override
	public double getValue2(Object node) {
	    return source.getValue2(node);
	}

	@Override
	public String getLabel(Object node) {
	    return source.getLabel(node);
	}

	@Override
	public String getLegend(Object node) {
	    return source.getLegend(node);
	}

	// event types: 0 whole tree changed, 1 nodes added, 2 nodes removed, 3 nodes changed
	@Override
	public void treeChanged(TreeChangeEvent e) {
		if (isFilteringUsed()) {
			// ROOT_CHANGED rebuilds the whole cache. Other types adjust only the parent's list and
			// re-fire only the affected children.
			if (e.getType() == TreeChangeEvent.ROOT_CHANGED) {
				refilter();
			} else {
				// The parent's list is created if it had none, so later child lookups for that
				// parent use the filtered list.
				List<Object> fNodeList = getFilteredNodeList(e.getParent());
				List<Object> addedOrRemovedNodes = null;
				Object[] children = e.getChildren();
				for (int i = 0; i < children.length; i++) {
					switch (e.getType())
					{
					case TreeChangeEvent.CHILDREN_ADDED:
						if (processAddedNode(children[i], fNodeList)) {
							if (addedOrRemovedNodes == null) {
								addedOrRemovedNodes = new ArrayList<Object>();
							}
							addedOrRemovedNodes.add(children[i]);
						}
						break;
					case TreeChangeEvent.CHILDREN_REMOVED:
						if (processRemovedNode(children[i], fNodeList)) {
							if (addedOrRemovedNodes == null) {
								addedOrRemovedNodes = new ArrayList<Object>();
							}
							addedOrRemovedNodes.add(children[i]);
						}
						break;
					case TreeChangeEvent.CHILDREN_UPDATED:
						// Each updated child falls into one of four cases. Visible and still
						// accepted is re-fired as an update. Visible and now rejected is removed
						// and re-fired as a removal. Hidden and now accepted is added with its
						// subtree and re-fired as an addition. Hidden and still rejected fires
						// nothing.
						boolean nodeShouldRemoved = fNodeList.contains(children[i]);
						boolean nodeShouldAdded = isNodeSatisfiedToFilter(children[i]);
						if (nodeShouldRemoved && !nodeShouldAdded) {
							fNodeList.remove(children[i]);
							fireTreeChanged(new TreeChangeEvent(this, 
									TreeChangeEvent.CHILDREN_REMOVED, e.getParent(), 
									new Object[] {children[i]}));
						} else if (!nodeShouldRemoved && nodeShouldAdded) {
							// Clears cache entries for the child and its source descendants, so
							// the subtree is rebuilt from the source.
							processRemovedNode(children[i], fNodeList);
							processAddedNode(children[i], fNodeList);
							fireTreeChanged(new TreeChangeEvent(this, 
									TreeChangeEvent.CHILDREN_ADDED, e.getParent(), 
									new Object[] {children[i]}));
						} else if (nodeShouldRemoved && nodeShouldAdded) {
							fireTreeChanged(new TreeChangeEvent(this, 
									TreeChangeEvent.CHILDREN_UPDATED, e.getParent(), 
									new Object[] {children[i]}));
						}
						break;
					default:
						break;
					}
				}
				// Added or removed children are re-fired together in one event of the original
				// type, listing only those the filters let through. If none qualify, listeners
				// hear nothing.
				if (addedOrRemovedNodes != null && !addedOrRemovedNodes.isEmpty()) {
					fireTreeChanged(new TreeChangeEvent(this, e.getType(), e.getParent(), 
							addedOrRemovedNodes.toArray()));
				}
			}
		} else {
			// With no filters, the source's event is forwarded as is.
			fireTreeChanged(e);
		}
	}

	protected void refilter() {
		// Clearing before rebuilding from the root stops entries for nodes no longer reachable
		// from lingering in the cache.
		if (filteredNodeLists != null) {
			filteredNodeLists.clear();
		}
		if (isFilteringUsed()) {
			if (filteredNodeLists == null) {
				filteredNodeLists = new HashMap<Object, List<Object>>();
			}
			if (getRoot() != null) {
				processAddedNode(getRoot());
			}
		}
		// Listeners get an event carrying the root after every rebuild, even when filtering is
		// off.
		fireTreeChanged(new TreeChangeEvent(this, getRoot()));
	}

	protected boolean isFilteringUsed() {
		return levelFilters != null && levelFilters.size() > 0;
	}

	protected boolean isNodeSatisfiedToFilter(Object node) {
		IItemFilter filter;
		// Callers in this class reach this only while filtering is used, so levelFilters is
		// non-null here.
		filter = levelFilters.get(source.getLevelId(node));
		return filter != null ? filter.accept(node) : true;
	}

	protected List<Object> getFilteredNodeList(Object node) {
		List<Object> nodeList;
		nodeList = filteredNodeLists.get(node);
		if (nodeList == null) {
			nodeList = new ArrayList<Object>();
			filteredNodeLists.put(node, nodeList);
		}
		return nodeList;
	}

	protected void processAddedNode(Object node) {
		// The node's list is created even when it ends up empty, then each accepted child is
		// appended and recursed into. Rejected children and their subtrees get no cache entry.
		List<Object> fNodeList = getFilteredNodeList(node);
		int childCount = source.getChildCount(node);
		for (int i = 0; i < childCount; i++) {
			processAddedNode(source.getChild(node, i), fNodeList);
		}
	}

	protected boolean processAddedNode(Object node, List<Object> fNodeList) {
		boolean satisfied;
		satisfied = isNodeSatisfiedToFilter(node);
		// The result tells treeChanged whether this child belongs in the re-fired addition event.
		if (satisfied) {
			processAddedNode(node);
			fNodeList.add(node);
		}
		return satisfied;
	}
	
	protected boolean processRemovedNode(Object node, List<Object> fNodeList) {
		int childCount = source.getChildCount(node);
		Object child;
		for (int i = 0; i < childCount; i++) {
			child = source.getChild(node, i);
			// Recurses through the source subtree, removing each descendant's cache entry.
			processRemovedNode(child, getFilteredNodeList(node));
		}
		filteredNodeLists.remove(node);
		// The result tells whether the node was visible, so removals are re-fired only for
		// children listeners had seen.
		return fNodeList.remove(node);
	}
}

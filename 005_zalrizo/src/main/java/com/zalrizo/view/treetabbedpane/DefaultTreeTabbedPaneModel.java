/*
 * Stores tab pages as a tree of PageNode objects under a root page. A path is an array of page
 * identifiers matched level by level from the root's children downward, and a null path means the
 * root in the lookup methods. Mutators create any missing levels with empty pages and then call
 * fireEvent. The TreeTabbedPaneTreeModel built in the constructor is registered as a listener and
 * turns those events into Swing tree events, so a tree view over getTreeModel follows the changes.
 */
package com.zalrizo.view.treetabbedpane;

import com.zalrizo.util.TreeNode;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DefaultTreeTabbedPaneModel extends AbstractTreeTabbedPaneModel {

	public static class PageNode extends TreeNode {
		private static final long serialVersionUID = 1L;
		
		private IPage page;

		public PageNode(IPage page) {
			super();
			if(page == null) {
				throw new IllegalArgumentException("Page cannot be null");
			}
			setPage(page);
		}

		public Object getIdentifier() {
			return page.getIdentifier();
		}
		
		public IPage getPage() {
			return page;
		}

		protected void setPage(IPage page) {
			this.page = page;
		}		

		public String toString() {
			return getIdentifier().toString();
		}
		
		/**
		 * Scans the direct children by identifier equality and returns the first match, or null.
		 * Every child must be a PageNode, or the cast fails.
		 */
		public PageNode getChildByIdentifier(Object identifier) {
			PageNode result = null;
			final int count = getChildCount();
			for(int i = 0; i < count; i++) {
				PageNode node = (PageNode) getChildAt(i);
				if(node.getIdentifier().equals(identifier)) {
					result = node;
					break;
				}
			}
			return result;
		}
		
		/**
		 * Descends one identifier per level. An empty array returns this node, and any missing
		 * step returns null; for example, {"a","b"} finds child a, then a's child b.
		 */
		public PageNode getNodeByPath(Object[] path) {
			PageNode result = this;
			for(Object o : path) {
				result = result.getChildByIdentifier(o);
				if(result == null) {
					break;
				}
			}
			return result;
		}

	}
	
	private PageNode rootNode;
	private TreeModel treeModel;
	
	/**
	 * The tree model created here subscribes to this model's events, so every later fireEvent
	 * reaches it.
	 */
	public DefaultTreeTabbedPaneModel(IPage rootPage) {
		super();
		rootNode = createNode(rootPage);
		treeModel = new TreeTabbedPaneTreeModel(this);
	}
	
	/**
	 * Overridable factories; setPage and insertPagePathAt use them to fill in missing intermediate
	 * levels.
	 */
	protected IPage createEmptyPage(Object identifier) {
		return new DefaultPage(identifier);
	}

	protected PageNode createNode(IPage page) {
		return new PageNode(page);
	}
	
	public PageNode getRootNode() {
		return rootNode;
	}

	public IPage convertTreeModelNodeToPage(Object node) {
		return ((PageNode) node).getPage();
	}
	
	public IPage getRootPage() {
		return rootNode.getPage();
	}	
	
	public TreePath getTreePath(Object[] path) {
		final PageNode node = getNodeByPath(path);
		return node != null ? new TreePath(node.getPathInclusive()) : null;
	}
	
	public PageNode getNodeByPath(Object[] path) {
		return path != null ? rootNode.getNodeByPath(path) : getRootNode();
	}
	
	public IPage getPage(Object[] path) {
		final PageNode node = getNodeByPath(path);
		return node != null ? node.getPage() : null;
	}

	/**
	 * A null path replaces the root page. Otherwise missing levels are created with empty pages.
	 * If the page's identifier already exists under the last level, that child gets the new page
	 * and a CHANGED event is fired. If not, one ADDED event names the highest newly created node,
	 * since its subtree holds the rest. For example, with path {"a"} and a missing, the event
	 * names a, not the new page.
	 */
	public void setPage(Object[] path, IPage page) {
		if(path != null) {
			PageNode node = rootNode;
			PageNode eventNode = null;
			for(Object o : path) {
				PageNode child = node.getChildByIdentifier(o);
				if(child == null) {
					child = createNode(createEmptyPage(o));
					node.addChild(child);
					if(eventNode == null) {
						eventNode = child;
					}
				}
				node = child;				
			}
			final PageNode child = node.getChildByIdentifier(page.getIdentifier());
			if(child != null) {
				child.setPage(page);
				fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED, child.getPath(), new int[]{child.getIndexInParent()}, new Object[]{child}));
			}
			else {
				final PageNode newNode = createNode(page);
				if(eventNode == null) {
					eventNode = newNode;
				}
				node.addChild(newNode);
				fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_ADDED, eventNode.getPath(), new int[]{eventNode.getIndexInParent()}, new Object[]{eventNode}));
			}
		}
		else {
			rootNode.setPage(page);
			fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED, new Object[]{rootNode}, new int[]{}, new Object[]{rootNode}));
		}
	}

	/**
	 * Unlike setPage, this never creates nodes: an unknown path does nothing.
	 */
	public void replacePage(Object[] path, IPage page) {
		final PageNode node = getNodeByPath(path);
		if(node != null) {
			node.setPage(page);
			fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED, node.getPathInclusive(), null, null));
		}		
	}	
	
	public int getChildPageCount(Object[] path) {
		return getNodeByPath(path).getChildCount();
	}
	
	public IPage getChildPageAt(Object[] path, int pagePosition) {
		return ((PageNode) getNodeByPath(path).getChildAt(pagePosition)).getPage();
	}
	
	public int indexOfPageInParent(Object[] path) {
		final PageNode node = getNodeByPath(path);
		return node != null ? node.getIndexInParent() : -1;
	}
	
	/**
	 * Builds missing levels like setPage, but only the final insertion is reported, and an
	 * existing page with the same identifier leaves the tree unchanged. An out-of-range position
	 * appends: with 3 children, a position of -1 or 5 becomes 3.
	 */
	public void insertPagePathAt(Object[] path, IPage page, int position) {
		PageNode node = rootNode;
		for(Object o : path) {
			PageNode child = node.getChildByIdentifier(o);
			if(child == null) {
				child = createNode(createEmptyPage(o));
				node.addChild(child);
			}
			node = child;
		}
		final PageNode child = node.getChildByIdentifier(page.getIdentifier());
		if(child == null) {
			if(position < 0 || position >= node.getChildCount()) {
				position = node.getChildCount();
			}
			
			final PageNode newNode = createNode(page);			
			node.insertChildAt(newNode, position);
			
			this.fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_ADDED, newNode.getPath(), new int[]{position}, new Object[]{newNode}));			
		}
	}
	
	/**
	 * Walking upward, any non-root ancestor with no page component and no other children is
	 * removed together with the node, so empty placeholder levels vanish. The index and path are
	 * captured before detaching. The returned page is the page of the highest node removed.
	 */
	public IPage removePage(Object[] path) {
		if(path == null || path.length <= 0){
			throw new IllegalArgumentException("Cannot remove root");
		}
		PageNode node = getNodeByPath(path);
		IPage page = null;
		if(node != null) {
			PageNode parent = (PageNode) node.getParent();
			while ( 
				(parent != rootNode) 
				&& (parent.getPage().getPageComponent() == null) 
				&& (parent.getChildCount() <= 1)) {
				node = parent;
				parent = (PageNode) node.getParent();
			}
			final int position = node.getIndexInParent();
			final TreeNode[] pathToNode = node.getPath();
			node.removeFromParent();
			this.fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_REMOVED, pathToNode, new int[]{position}, new Object[]{node}));
			page = node.getPage();
		}
		return page;
	}

	/**
	 * Reinserts the node under the same parent, firing REMOVED and then ADDED. toIndex counts
	 * positions among the siblings left after the removal.
	 */
	public void movePage(Object[] path, int toIndex) {
		final PageNode node = getNodeByPath(path);
		if(node.getParent() != null) {			
			final TreeNode newParent = node.getParent();
			final int fromIndex = node.getIndexInParent();
			final TreeNode[] pathToNode = node.getPath();
			
			newParent.remove(node);
			this.fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_REMOVED, pathToNode, new int[]{fromIndex}, new Object[]{node}));
		
			newParent.insertChildAt(node, toIndex);			
			this.fireEvent(new TreeTabbedPaneEvent(this, TreeTabbedPaneEvent.ACTION_TAB_NODE_ADDED, pathToNode, new int[]{toIndex}, new Object[]{node}));			
		}
	}	

	public TreeModel getTreeModel() {
		return treeModel;
	}

}

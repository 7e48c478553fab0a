/*
 * Contract for a tab pane's page store, addressed by identifier paths, with listener registration
 * and a Swing TreeModel view of the same pages. convertTreeModelNodeToPage maps that view's nodes
 * back to pages.
 */
package com.zalrizo.view.treetabbedpane;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public interface ITreeTabbedPaneModel {
	
	void addListener(ITreeTabbedPaneListener listener);

	void removeListener(ITreeTabbedPaneListener listener);
	
	IPage convertTreeModelNodeToPage(Object treeModelNode);	

	TreePath getTreePath(Object[] path);
	
	IPage getPage(Object[] path);	

	void setPage(Object[] path, IPage page);
	
	void insertPagePathAt(Object[] path, IPage page, int position);
	
	void replacePage(Object[] path, IPage page);
	
	void movePage(Object[] path, int toIndex);
	
	int getChildPageCount(Object[] path);
	
	IPage getChildPageAt(Object[] path, int pagePosition);
	
	int indexOfPageInParent(Object[] path);
	
	IPage removePage(Object[] path);
	
	TreeModel getTreeModel();

}

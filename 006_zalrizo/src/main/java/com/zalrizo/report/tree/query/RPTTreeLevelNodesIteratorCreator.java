package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

import java.util.HashMap;
import java.util.Iterator;

/**
 * RPTTreeLevelNodesIteratorCreator is an implementation of
 * IRPTNodeIteratorCreator that provides iteration for tree levels filter.
 * 
 */
public class RPTTreeLevelNodesIteratorCreator extends
		RPTLevelNodesIteratorCreator {
	/**
	 * Map between level identifiers and level filter expressions specified for
	 * that level.
	 */
	private HashMap<Object, String> levelFilters_;
	/** Map between level identifiers and compiled expressions. */
	private HashMap<Object, RPTExpressionNodeAcceptor> levelAcceptors_;
	/** User ticket to compile expressions with. */
	private UserTicket user_;

	/**
	 * Initialized this iterator with top-level group (specified with
	 * valuesPath) and level to iterate over. This iterator will produce an
	 * iterator that will iterate over specified level nodes (nodes with
	 * specified levelId) that belong to subtree rooted in a tree node with
	 * specified path of values.
	 *
	 * @param rootGroupValuePath
	 *            - Path of group values that define node to start with.
	 * @param mainLevelId
	 *            - Identifier of the level to iterator over.
	 *
	 */
	public RPTTreeLevelNodesIteratorCreator(Object[] rootGroupValuePath,
			Object mainLevelId) {
		// With no level filters, no acceptors are built and acceptNode() accepts every node.
		this(rootGroupValuePath, mainLevelId, new Object[0], new String[0]);
	} // end RPTTreeLevelNodesIteratorCreator()

	/**
	 * Initializes this iterator with top-level group (specified with
	 * valuesPath) and level to iterate over. This iterator will produce an
	 * iterator that will iterate over specified level nodes (nodes with
	 * specified levelId) that belong to subtree rooted in a tree node with
	 * specified path of values. Specified level filters will be applied to the
	 * set of returned nodes so that only nodes accepted by the filters will be
	 * returned.
	 *
	 * @param rootGroupValuePath
	 *            - Path of group values that define node to start with.
	 * @param mainLevelId
	 *            - Identifier of the level to iterator over.
	 * @param levelIds
	 *            - Identifiers of levels filters are specified for.
	 * @param filters
	 *            - Filters for corresponding levels.
	 */
	public RPTTreeLevelNodesIteratorCreator(Object[] rootGroupValuePath,
			Object mainLevelId, Object[] levelIds, String[] filters) {
		super(rootGroupValuePath, mainLevelId);
		// levelIds and filters are parallel arrays. filters must be at least as long as levelIds,
		// or indexing throws; extra filters are ignored. If a level id is repeated, the later
		// filter replaces the earlier one.
		levelFilters_ = new HashMap<Object, String>(levelIds.length);
		for (int i = 0; i < levelIds.length; i++) {
			levelFilters_.put(levelIds[i], filters[i]);
		} // end of for ()
		// The user ticket is captured once, at construction. Expressions compiled later in
		// createAcceptors() use this ticket, not the one current at that time.
		user_ = GlobalSystem.getUserTicket();
	} // end RPTTreeLevelNodesIteratorCreator()

	/**
	 * Creates expression node acceptors from filters specified for each level
	 * in this iterator. The acceptors can be later used each time state is
	 * requested (all that need to be done is to update the acceptors).
	 */
	protected void createAcceptors(RPTTreeElement treeElement) {
		// The map is reused and cleared, so acceptors are rebuilt from levelFilters_ on every
		// createNodeSet() call.
		if (levelAcceptors_ == null) {
			levelAcceptors_ = new HashMap<Object, RPTExpressionNodeAcceptor>(
					levelFilters_.size());
		} // end of if ()
		else {
			levelAcceptors_.clear();
		} // end of else
		Iterator filtersIterator = levelFilters_.keySet().iterator();
		while (filtersIterator.hasNext()) {
			Object key = filtersIterator.next();
			String expression = levelFilters_.get(key);
			// A level mapped to a null expression gets no acceptor, so nodes of that level are
			// accepted unfiltered.
			if (expression != null) {
				RPTExpressionNodeAcceptor levelAcceptor = new RPTExpressionNodeAcceptor(
						expression, user_);
				// Each acceptor is bound to the tree element before it is stored, so it is ready
				// for acceptNode().
				levelAcceptor.updateForTreeElement(treeElement);
				levelAcceptors_.put(key, levelAcceptor);
			} // end of if ()
		} // end of while ()
	} // end of createAcceptors ()

	/**
	 * Creates the set of nodes from this iterator.
	 *
	 * @param treeElement
	 *            - Tree structure to create node set for.
	 * @return Set of nodes.
	 */
	protected RPTNode[] createNodeSet(RPTTreeElement treeElement,
			Object[] rootGroupValuePath) {
		// Acceptors must exist before the superclass builds the node set. acceptNode() reads
		// levelAcceptors_, which stays null until createAcceptors() has run.
		createAcceptors(treeElement);
		return super.createNodeSet(treeElement, rootGroupValuePath);
	}

	/**
	 * Determines if the specified node is accepted by this iterator. This
	 * implementation delegates filtering of a node to level specific
	 * expression.
	 *
	 * @param node
	 *            - Node to accept/not accept.
	 * @param levelId
	 *            - Identifier of the level tree events will be extracted for.
	 * @return true if the node is accepted, false otherwise.
	 */
	protected boolean acceptNode(RPTNode node, Object levelId) {
		// The lookup uses the node's own grouper identifier, not the levelId argument.
		RPTExpressionNodeAcceptor acceptor = levelAcceptors_
				.get(node.getGrouperIdentifier());
		if (acceptor != null) {
			return acceptor.acceptNode(node);
		} // end of if ()
		else {
			// Levels with no filter accept every node.
			return true;
		} // end of else
	} // end of acceptNode ()

} // end RPTTreeLevelNodesIteratorCreator

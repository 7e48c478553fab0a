package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.ITreeNodeVisitor;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;

import java.util.NoSuchElementException;

/**
 * RPTSingleNodeStateQuery is an IRPTStateQuery object that extracts state for
 * the single subtree rooted in the node with the specified identifier.
 */
public class RPTSingleNodeStateQuery extends RPTSubtreeSetStateQuery {
	private static final long serialVersionUID = -4273719166494097664L;
	private static final String QUERY_TYPE = "Single node filter";

	/**
	 * Never replaced after construction. equals() and hashCode() call methods on it directly, so a
	 * null node id makes both of them throw.
	 */
	private Object nodeId_;

	/**
	 * Creates a RPTSingleNodeStateQuery object for a given node ID.
	 */
	public RPTSingleNodeStateQuery(Object nodeId) {
		// No last level is given, so the superclass receives a null lastLevelId.
		this(nodeId, null);
	}

	/**
	 * Creates a RPTSingleNodeStateQuery object for a given node ID.
	 */
	public RPTSingleNodeStateQuery(Object nodeId, Object lastLevelId) {
		// The same node id feeds both the iterator creator and this query's own field; the field
		// is what equals() and hashCode() use.
		super(new SingleNodeIteratorCreator(nodeId), lastLevelId);
		nodeId_ = nodeId;
	}

	/**
	 * Compares the specified object with this for equality. Returns true if the
	 * specified object is an instance of RPTSingleNodeStateQuery and its node
	 * identifier is equal to the node identifier of this object; false
	 * otherwise.
	 * 
	 * @param obj
	 *            the object to be compared for equality with this Object.
	 * @return true if the specified object is equal to this Object.
	 */
	public boolean equals(Object obj) {
		// Only the node id takes part in equality. lastLevelId and superclass state are not
		// compared, which keeps this consistent with hashCode().
		return (obj instanceof RPTSingleNodeStateQuery)
				&& nodeId_.equals(((RPTSingleNodeStateQuery) obj).nodeId_);
	}

	/**
	 * Returns a hash code value for the object. The hash code is the hash code
	 * of the node identifier.
	 * 
	 * @return a hash code value for this object.
	 */
	public int hashCode() {
		return nodeId_.hashCode();
	}

	/**
	 * SingleNodeIteratorCreator is an implementation of IRPTNodeIteratorCreator
	 * that creates nodes iterator containing single node with the specified
	 * identifier.
	 */
	public static class SingleNodeIteratorCreator implements
			IRPTNodeIteratorCreator {
		/** Node identifier to create state for. */
		private Object nodeId_;

		/**
		 * Creates a SingleNodeIteratorCreator that creates iterator over a
		 * single node with specified identifier.
		 * 
		 * @param nodeId
		 *            - Node identifier.
		 */
		public SingleNodeIteratorCreator(Object nodeId) {
			nodeId_ = nodeId;
		}

		/**
		 * Creates a node iterator over the node with the identifier of this
		 * creator found in the specified tree structure.
		 * 
		 * @param treeElement
		 *            - Report tree structure.
		 */
		public IRPTNodeIterator createIterator(RPTTreeElement treeElement) {
			// The holder is set only when a node with a matching identifier is visited; otherwise
			// it is never written.
			final ObjectHolder<RPTNode> holder = new ObjectHolder<RPTNode>();
			TreeBase.preorderTraversal(treeElement.getRoot(),
					new ITreeNodeVisitor() {
						public Object visitNode(TreeNode treeNode, Object param) {
							if (((RPTNode) treeNode).getIdentifier().equals(
									nodeId_)) {
								// found the node to filter, finish tree
								// traversal
								holder.setObject((RPTNode) treeNode);
								return null;
							} // end of if ()
							else {
								// somewhere else, continue tree traversal
								return nodeId_;
							} // end of else
						}

					}, nodeId_);
			// If nothing matched, the holder was never set. A null node then gives an iterator
			// that reports no nodes rather than one that throws on hasMoreNodes().
			return new SingleNodeIterator(holder.getObject());
		}
	}

	/**
	 * SingleNodeIterator is simple implementation of IRPTNodeIterator that
	 * iterates over a single node.
	 */
	public static class SingleNodeIterator implements IRPTNodeIterator {
		/** Single node this iterator will iterate over. */
		RPTNode node_;

		/**
		 * Constructor of this iterator. Specifies single node this iterator
		 * will iterate over.
		 * 
		 * @param node
		 *            - Single node to iterate over.
		 */
		public SingleNodeIterator(RPTNode node) {
			// A null node is allowed and makes this iterator empty from the start.
			node_ = node;
		} // end SingleNodeIterator()

		/**
		 * Return the next node in the iterator
		 * 
		 * @return the next node in the iterator
		 * @throws NoSuchElementException
		 *             - iterator has no more nodes.
		 * @see IRPTNodeIterator#getNextNode()
		 */
		public RPTNode getNextNode() {
			// This is a one-shot iterator. After the single node has been returned, further calls
			// throw NoSuchElementException.
			if (node_ == null) {
				throw new NoSuchElementException();
			} // end of if ()
			RPTNode result = node_;
			// Clearing the field is what makes hasMoreNodes() return false after the first call.
			node_ = null;
			return result;
		} // end IRPTNodeIterator#getNextNode()

		/**
		 * Returns true if the iterator has more nodes.
		 * 
		 * @return true if there are more nodes to return
		 * @see IRPTNodeIterator#hasMoreNodes()
		 */
		public boolean hasMoreNodes() {
			return node_ != null;
		} // end IRPTNodeIterator#hasMoreNodes()

	}

	/**
	 * Meta data implementation for this query type.
	 */
	static class QueryMetaData extends RPTAbstractTreeQueryMetaData {
		/**
		 * Initializes the QueryMetaData instance.
		 */
		public QueryMetaData() {
			super(RPTTreeStateQuery.class, QUERY_TYPE, null);
		} // end of QueryMetaData()

		public IRPTStateQuery createDefaultQuery(RPTTreeElementSpec treeSpec) {
			if (treeSpec != null) {
				// Requires the spec to have at least one grouper id. An empty array throws
				// ArrayIndexOutOfBoundsException. The first id becomes the query's top level.
				return new RPTTreeStateQuery(treeSpec.getGrouperIds()[0], "");
			} // end of if ()
			return null;
		} // end of createDefaultQuery ()
	} // end QueryMetaData

	/**
	 * Testing method.
	 */
	public static void test1(String managerName, String reportName)
			throws Exception {
		// The report must be a chain report, or this cast throws ClassCastException.
		RPTChainReport report = (RPTChainReport) RPTUtilityFunctions
				.getReport(managerName, reportName);
		int count = report.getReportElementCount();
		IRPTElement element;
		for (int i = 0; i < count; i++) {
			element = report.getReportElementAt(i);
			if (element instanceof RPTTreeElement) {
				System.out.println(">>>>>>> "
						+ ((RPTTreeElement) element).getRoot().toSubtreeString());
				// Only the first tree element found in the chain is printed.
				break;
			}
		}
	}

	/**
	 * Testing method.
	 */
	public static void test2(String managerName, String reportName, Object id)
			throws Exception {
		IRPTReport report = RPTUtilityFunctions.getReport(managerName,
				reportName);
		// Group events are handed to the utility handler, and tree events are printed. Other event
		// types are ignored.
		report.requestState(new IRPTEventListener() {
			public void processEvent(RPTEvent e) {
				if (e instanceof RPTGroupEvent) {
					RPTUtilityFunctions.processGroupEvent(this,
							(RPTGroupEvent) e);
				} else if (e instanceof RPTTreeEvent) {
					System.out.println("<<<<<<<<< "
							+ ((RPTTreeEvent) e).getSubtreeRoot()
									.toSubtreeString());
				}
			}
		}, new RPTSingleNodeStateQuery(id));
	}

} // end RPTSingleNodeStateQuery

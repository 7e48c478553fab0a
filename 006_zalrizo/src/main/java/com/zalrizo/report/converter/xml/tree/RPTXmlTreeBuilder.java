/*
 * Keeps a Tree XML document in step with a stream of tree events, editing DOM nodes in place
 * rather than rebuilding the document. Node elements hold an optional ChildNodeList first and a
 * NodeData last; updateXmlData, findSubtreeParent and findChildNode all rely on that child order,
 * and subtreeToXml produces it. Positions in the event are counted over DOM children, so the
 * document must contain only these elements, without whitespace text nodes.
 */
package com.zalrizo.report.converter.xml.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.xml.RPTXmlAbstractBuilder;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RPTXmlTreeBuilder extends RPTXmlAbstractBuilder {
	private static final String TREE_TAG = "Tree";
	private static final String NODE_TAG = "Node";
	private static final String CHILD_NODE_LIST_TAG = "ChildNodeList";
	private static final String NODE_DATA_TAG = "NodeData";
	private static final String FIELD_TAG = "Field";
	
	private static final String GROUPER_ID_ATTRIBUTE = "grouperId";
	private static final String GROUP_VALUE_ATTRIBUTE = "groupValue";
	private static final String FIELD_ID_ATTRIBUTE = "id";
	private static final String FIELD_VALUE_ATTRIBUTE = "value";
	
	protected Element createXmlDataRoot() {
		// Uses the inherited data_ document as the element factory.
		return data_.createNewElement(TREE_TAG);
	}

	/**
	 * Applies a tree event to the Tree document: the children of the tree root are the Node
	 * elements of the first level, and a node's children are in its ChildNodeList. A subtree
	 * event of the root replaces the whole document content.
	 */
	public void updateXmlData(RPTEvent event, XMLData dataToUpdate) {
		// A document with no root gets an empty Tree root first, so later steps always have a
		// parent.
		if (dataToUpdate.getDocumentRoot() == null) {
			dataToUpdate.setDocumentRoot(dataToUpdate.createNewElement(TREE_TAG));
		}
		if (!(event instanceof RPTTreeEvent)) {
			return;
		}
		RPTTreeEvent treeEvent = (RPTTreeEvent)event;
		RPTNode subtreeRoot = treeEvent.getSubtreeRoot();
		Node treeRoot = dataToUpdate.getDocumentRoot();

		// A negative index in parent marks the whole tree; the root's own Node is not written,
		// only its children become direct children of Tree.
		if (subtreeRoot != null && treeEvent.getSubtreeIndexInParent() < 0) {
			// the whole tree: the root has no place in a parent (a subtree that came from another
			// process has no parent node either)
			while (treeRoot.getFirstChild() != null) {
				treeRoot.removeChild(treeRoot.getFirstChild());
			}
			// A whole-tree removal leaves Tree empty.
			if (treeEvent.getAction() != RPTTreeEvent.EVENT_SUBTREE_REMOVED) {
				for (int i = 0; i < subtreeRoot.getChildCount(); i++) {
					treeRoot.appendChild(subtreeToXml(dataToUpdate, (RPTNode)subtreeRoot.getChildAt(i)));
				}
			}
			return;
		}

		// A null parent means the path points outside the document, and the event is ignored.
		Node parent = findSubtreeParent(dataToUpdate, treeEvent.getPathIndicesToParent());
		if (parent == null) {
			return;
		}
		Node childList = parent;
		// The Tree root holds its Node children directly, while any other Node keeps them inside
		// its first child, the ChildNodeList.
		if (parent != treeRoot) {
			childList = parent.getFirstChild();
			if (childList == null || !CHILD_NODE_LIST_TAG.equals(childList.getNodeName())) {
				// a leaf becomes a parent: its child list goes before its NodeData
				childList = parent.insertBefore(dataToUpdate.createNewElement(CHILD_NODE_LIST_TAG), parent.getFirstChild());
			}
		}
		// When the index is past the last child this is null, and DOM insertBefore with a null
		// reference appends, so an add at the end works. For example, index 3 in a list of 3
		// appends.
		Node current = childAt(childList, treeEvent.getSubtreeIndexInParent());

		switch (treeEvent.getAction()) {
			case RPTTreeEvent.EVENT_SUBTREE_ADDED:
				childList.insertBefore(subtreeToXml(dataToUpdate, subtreeRoot), current);
				break;
			case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
				// Removing a position that does not exist changes nothing.
				if (current != null) {
					childList.removeChild(current);
				}
				break;
			default:
				// changed, moved or updated: the node is written again when the event carries it
				if (subtreeRoot != null) {
					if (current != null) {
						childList.replaceChild(subtreeToXml(dataToUpdate, subtreeRoot), current);
					} else {
						childList.appendChild(subtreeToXml(dataToUpdate, subtreeRoot));
					}
				}
				break;
		}
	}

	/**
	 * Returns the index-th DOM child, counting every child node; for example, index 1 gives the
	 * second child, and any index at or past the child count gives null.
	 */
	private static Node childAt(Node list, int index) {
		int counter = 0;
		for (Node child = list.getFirstChild(); child != null; child = child.getNextSibling(), counter++) {
			if (counter == index) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Finds a Node among the parent's children by the groupValue attribute of each child's last
	 * child, its NodeData. The first child is taken as the child list without checking its name.
	 * Matching uses equals on the attribute string, so the key must be a String to ever match;
	 * null is returned when none match.
	 */
	protected Node findChildNode(Node parent, Object groupValueKey) {
		Node childListNode = parent.getFirstChild();
		
		if (childListNode != null) {
			for (Node sibling = childListNode.getFirstChild(); sibling != null; sibling = sibling.getNextSibling()) {
				Node nodeData = sibling.getLastChild();
				Object nodeGroupValue = ((Element)nodeData).getAttribute(GROUP_VALUE_ATTRIBUTE);
				
				if (groupValueKey.equals(nodeGroupValue)) {
					return sibling;
				}
			}
		}	
		
		return null;
	}	
	
	/**
	 * Walks the path from the Tree root: at each step it takes the child at that index. Between
	 * steps it descends into that Node's first child, its ChildNodeList, and the last step returns
	 * the Node itself. For example, the path [1, 0] goes root child 1, then its ChildNodeList,
	 * then child 0 of that list. An empty path returns the root.
	 */
	protected Node findSubtreeParent(XMLData data, int[] pathIndicesToParent) {
		if (pathIndicesToParent.length <= 0) {
			return data.getDocumentRoot();
		}		
		
		Node workXmlNode = data.getDocumentRoot();

		for (int i = 0; i < pathIndicesToParent.length; i++) {
			Node foundSibling = null;
			int counter = 0;
			
			for (Node sibling = workXmlNode.getFirstChild(); sibling != null; sibling = sibling.getNextSibling(), counter++) {
				if (pathIndicesToParent[i] == counter) {
					foundSibling = sibling;
					break;
				}
			}
			
			// A step whose index is past the last child yields null.
			workXmlNode = (i < pathIndicesToParent.length - 1 ?
							foundSibling != null ? foundSibling.getFirstChild() :
							null :
							foundSibling);
		}
		
		return workXmlNode;
	}
	
	/**
	 * Compares a NodeData-style element with a node by grouperId and groupValue attribute strings
	 * against the node's toString values; a null on either side gives false.
	 */
	protected boolean isNodesEqual(Element xmlNode, RPTNode node) {
		if (xmlNode == null || node == null) {
			return false;
		}
		
		String grouperId = xmlNode.getAttribute(GROUPER_ID_ATTRIBUTE);
		String groupValue = xmlNode.getAttribute(GROUP_VALUE_ATTRIBUTE);
		
		return grouperId.equals(node.getGrouperIdentifier().toString()) &&
			   groupValue.equals(node.getGroupValue().toString()); 
	}

	/**
	 * Builds a Node element recursively, creating every element from the given document so it can
	 * be inserted there.
	 */
	protected Node subtreeToXml(XMLData data, RPTNode node) {		
		Node root = data.createNewElement(NODE_TAG);

		// Non-leaves get the ChildNodeList as first child, which updateXmlData and
		// findSubtreeParent expect.
		if (!node.isLeaf()) {
			Element children = data.createNewElement(CHILD_NODE_LIST_TAG);			
			root.appendChild(children);
			
			for (int i = 0; i < node.getChildCount(); i++) {
				children.appendChild(subtreeToXml(data, (RPTNode)node.getChildAt(i)));
			}
		}
		
		// NodeData goes last, where findChildNode reads it.
		root.appendChild(createNodeData(data, node));
		
		return root;
	}
	
	private Element createNodeData(XMLData data, RPTNode node) {
		Element root = data.createNewElement(NODE_DATA_TAG);
		// The grouper identifier must be a String here; any other type throws ClassCastException.
		root.setAttribute(GROUPER_ID_ATTRIBUTE, (String)node.getGrouperIdentifier());
		root.setAttribute(GROUP_VALUE_ATTRIBUTE, node.getGroupValue().toString());
		
		IRPTRecordContext context = node.getRecordContext();
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		
		for (int i = 0; i < count; i++) {
			Object fieldId = context.getFieldIdentifierAt(i);
			
			if (context.isFieldNumericAt(i)) {				
				double value = node.getNumericFieldValueAt(i);
				
				// NaN numeric values and null strings produce no Field element, so a Field's
				// absence means no value.
				if (!Double.isNaN(value)) {
					Element field = data.createNewElement(FIELD_TAG);
					field.setAttribute(FIELD_ID_ATTRIBUTE, fieldId.toString());
					field.setAttribute(FIELD_VALUE_ATTRIBUTE, String.valueOf(value));
					
					root.appendChild(field);					
				}
			} else {
				String value = node.getStringFieldValueAt(i);
				
				if (value != null) {				
					Element field = data.createNewElement(FIELD_TAG);
					field.setAttribute(FIELD_ID_ATTRIBUTE, fieldId.toString());
					field.setAttribute(FIELD_VALUE_ATTRIBUTE, value);
					
					root.appendChild(field);
				}
			}
		}
		
		return root;
	}	
}

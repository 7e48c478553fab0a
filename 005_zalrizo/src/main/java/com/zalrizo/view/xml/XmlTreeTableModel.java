/*
 * Presents a W3C DOM tree as a two-column tree table: column 0 is the node and column 1 its text
 * value. Each DOM node is reached through a short-lived XmlNode wrapper, and a node's children are
 * numbered with its attributes first and its child nodes after them. Wrappers are created anew on
 * every access and compared by the node they wrap, so indexes are found by searching. When
 * FieldsMetaData is supplied, attribute values are turned into typed objects or selectable value
 * lists. The add and remove methods change the DOM first and then fire insert or remove events
 * that carry the path from getPathToRoot.
 */
package com.zalrizo.view.xml;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.treetable.AbstractTreeTableModel;
import com.zalrizo.view.treetable.ITreeTableModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XmlTreeTableModel extends AbstractTreeTableModel {
	/**
	 * Time and date fields are parsed with the default-locale formats; time fields yield a Date
	 * and date fields a Calendar.
	 */
	private static final DateFormat timeFormat = DateFormat.getTimeInstance();
	private static final DateFormat dateFormat = DateFormat.getDateInstance();

	/**
	 * Null when the one-argument constructor is used, and then getValueAt returns raw node text.
	 */
	private FieldsMetaData fieldsMetaData;

	public XmlTreeTableModel(Node node) {
		super(new XmlNode(node));
	}

	public XmlTreeTableModel(Node node, FieldsMetaData fieldsMetaData) {
		super(new XmlNode(node));
		this.fieldsMetaData = fieldsMetaData;
	}

	public Document getXMLDocument() {
		// Under DOM rules getOwnerDocument returns null when the root is itself a Document node.
		return ((XmlNode) getRoot()).node.getOwnerDocument();
	}

	public Object getChild(Object parent, int index) {
		XmlNode node = (XmlNode) parent;
		return node.getChild(index);
	}

	public int getChildCount(Object parent) {
		XmlNode node = (XmlNode) parent;
		return node.getChildCount();
	}

	/**
	 * getChild builds a new wrapper on each call, so the match relies on equals comparing wrapped
	 * nodes; -1 means the child is not under parent.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		int index = -1;
		XmlNode parentNode = (XmlNode) parent;
		XmlNode childNode = (XmlNode) child;
		for (int i = 0, n = parentNode.getChildCount(); i < n; i++) {
			if (childNode.equals(parentNode.getChild(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	public Class getColumnClass(int column) {
		return column == 0 ? ITreeTableModel.class : String.class;
	}

	/**
	 * Only attribute nodes are leaves, so an element with no children still shows as expandable.
	 */
	public boolean isLeaf(Object treeNode) {
		XmlNode node = (XmlNode) treeNode;
		return node.isLeaf();
	}

	public short getNodeType(Object treeNode) {
		XmlNode node = (XmlNode) treeNode;
		return node.getNodeType();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Node" : "Value";
	}

	public Object getValueAt(Object treeNode, int column) {
		// Column 0 carries no value; the tree column shows the node itself.
		if (column == 0) {
			return null;
		}

		XmlNode node = (XmlNode) treeNode;
		String result = node.getValue();
		// Conversion applies only to leaves, meaning attributes, and the metadata is looked up by
		// the attribute name.
		if (fieldsMetaData == null || !node.isLeaf()) {
			return result;
		} else {
			String fieldName = node.getName();
			AbstractFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaData(fieldName);
			if (fieldMetaData == null) {
				return result;
			}
			
			Iterator iter = fieldMetaData.getValueDescriptions();
			// A field with value descriptions becomes a selection list; otherwise the text is
			// converted by the field's type code.
			if (iter == null) {
				// convert the text value according to the field type code
				switch (fieldMetaData.getType()) {
				case Value.typeInteger:
				case Value.typeMonthYear:
				case Value.typeDayOfMonth:
					// The text must be a decimal integer or empty; empty reads as 0, so "" gives
					// Integer 0 and "12" gives 12.
					if (result.length() == 0) {
						result = "0";
					}
					return Integer.valueOf(result);
				case Value.typeDouble:
				case Value.typeQty:
				case Value.typePrice:
				case Value.typePriceOffset:
				case Value.typeAmt:
					if (result.length() == 0) {
						result = "0";
					}
					return Double.valueOf(result);
				case Value.typeDate:
				case Value.typeUTCTimestamp:
				case Value.typeLocalMktDate:
				case Value.typeUTCDate:
					// Text that the default date format cannot parse yields null instead of a
					// Calendar.
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(dateFormat.parse(result));
						return cal;
					} catch (ParseException ex) {
						return null;
					}
				case Value.typeTime:
				case Value.typeUTCTimeOnly:
					try {
						return timeFormat.parse(result);
					} catch (ParseException ex) {
						return null;
					}
				case Value.typeLong:
					if (result.length() == 0) {
						result = "0";
					}
					return Long.valueOf(result);
				case Value.typeBoolean:
					// Boolean.valueOf is true only for "true" in any letter case, so empty text
					// and any other text both read as false.
					if (result.length() == 0) {
						result = "false";
					}
					return Boolean.valueOf(result);
				default:
					return result;
				}
				
			} else {
				// The descriptions are copied into a list so that the selected index can be found
				// by the current text.
				ArrayList values = new ArrayList();
				while (iter.hasNext()) {
					values.add(iter.next());
				}
				return new NewSelectedValue(values, result);
			}
		}
	}

	public boolean isCellEditable(Object treeNode, int column) {
		// Every cell reports as editable, but setValueAt ignores writes to column 0.
		return true;
	}

	List getChildAttributesName(Object treeNode) {
		List result = new ArrayList(1);
		XmlNode node = (XmlNode) treeNode;
		// Indexes 0 to attrCount-1 are the attribute children, so this collects attribute names in
		// map order.
		for (int i = 0, n = node.getAttrCount(); i < n; i++) {
			result.add(node.getChild(i).getName());
		}
		return result;
	}

	List getChildElementsName(Object treeNode) {
		List result = new ArrayList(1);
		XmlNode node = (XmlNode) treeNode;
		XmlNode child = null;
		// Starting at attrCount skips the attributes, and the type check drops text and comment
		// nodes, so only child element names are kept.
		for (int i = node.getAttrCount(), n = node.getChildCount(); i < n; i++) {
			child = node.getChild(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.add(child.getName());
			}
		}
		return result;
	}

	public void addAttributeNode(Object parent, String name) {
		XmlNode parentNode = (XmlNode) parent;
		XmlNode newNode = parentNode.createAttributeNode(name);
		parentNode.addAttribute(newNode);
		// The element's attribute map decides where the new attribute sits, so its index is found
		// by searching after the insert.
		int index = getIndexOfChild(parentNode, newNode);

		int childIndices[] = new int[1];
		childIndices[0] = index;
		nodesWereInserted(parentNode, childIndices);
	}

	public void addCommentNode(Object parent) {
		XmlNode parentNode = (XmlNode) parent;
		// The new comment has empty text and goes after all existing child nodes.
		XmlNode newNode = parentNode.createCommentNode("");
		parentNode.appendChild(newNode);
		int index = getIndexOfChild(parentNode, newNode);

		int childIndices[] = new int[1];
		childIndices[0] = index;
		nodesWereInserted(parentNode, childIndices);
	}

	public void addElementNode(Object parent, String name) {
		XmlNode parentNode = (XmlNode) parent;
		XmlNode newNode = parentNode.createElementNode(name);
		parentNode.appendChild(newNode);
		int index = getIndexOfChild(parentNode, newNode);

		int childIndices[] = new int[1];
		childIndices[0] = index;
		nodesWereInserted(parentNode, childIndices);
	}
	
	public void insertNodeInto(XmlNode newChild, XmlNode parent, int index) {
		// index uses the combined numbering, with attributes first, and the same index is reported
		// in the insert event.
		parent.insertNodeAt(newChild, index);
		int childIndices[] = new int[1];
		childIndices[0] = index;
		nodesWereInserted(parent, childIndices);
	}

	public void removeNodeFromParent(Object node) {
		XmlNode parent = ((XmlNode) node).getParent();

		// The root has no parent, so asking to remove it throws.
		if (parent == null) {
			throw new IllegalArgumentException("node does not have a parent.");
		}

		int[] childIndices = new int[1];
		Object[] removedArray = new Object[1];

		// The index is taken before removal because removing shifts the later children; the event
		// reports the old position.
		childIndices[0] = parent.getIndex((XmlNode) node);
		parent.remove(childIndices[0]);
		removedArray[0] = node;
		nodesWereRemoved(parent, childIndices, removedArray);
	}

	public XmlNode[] getPathToRoot(XmlNode aNode) {
		return getPathToRoot(aNode, 0);
	}

	/**
	 * Recurses upward, counting depth, and fills the array from the end back. For root R, element
	 * E and attribute A: A is at depth 1 and E at depth 2, and R matches root_ at depth 3, so the
	 * array has length 3 and holds R at 0, E at 1 and A at 2.
	 */
	protected XmlNode[] getPathToRoot(XmlNode aNode, int depth) {
		XmlNode[] retNodes;

		if (aNode == null) {
			// A null start gives null. Reaching null above a node that is not the root sizes the
			// array to the nodes visited.
			if (depth == 0) {
				return null;
			} else {
				retNodes = new XmlNode[depth];
			}
		} else {
			depth++;
			if (aNode.equals(root_)) {
				retNodes = new XmlNode[depth];
			} else {
				retNodes = getPathToRoot(aNode.getParent(), depth);
			}
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}

	/**
	 * Invoke this method after you've removed some TreeNodes from node. childIndices contain the
	 * indices of the removed nodes. The removedChildren array contains references to the removed
	 * nodes. Notifies all listeners that are registered for tree model events.
	 */
	public void nodesWereRemoved(XmlNode aNode, int[] aChildIndices, Object[] aRemovedChildren) {
		if (aNode != null && aChildIndices != null) {
			fireTreeNodesRemoved(this, getPathToRoot(aNode), aChildIndices, aRemovedChildren);
		}
	}

	public void nodesWereInserted(XmlNode node, int[] childIndices) {
		// No event is built when there is no listener list or no index to report.
		if (listenerList_!=null && node != null && childIndices != null && childIndices.length > 0) {
			int cCount = childIndices.length;
			Object[] newChildren = new Object[cCount];

			for (int counter = 0; counter < cCount; counter++)
				newChildren[counter] = node.getChild(childIndices[counter]);
			fireTreeNodesInserted(this, getPathToRoot(node), childIndices, newChildren);
		}
	}

	/**
	 * The first argument is the new value and the second is the node; the value is stored as its
	 * toString text.
	 */
	public void setValueAt(Object treeNode, Object destNode, int column) {
		XmlNode node = (XmlNode) destNode;
		if (column == 0) {
			return;
		}
		node.setValue(treeNode.toString());
	}

	/**
	 * A lightweight wrapper with no state beyond the DOM node and, for attributes, their owner
	 * element.
	 */
	private static class XmlNode {
		private Node node;

		// this field holds a pointer to the owner element when the wrapped node is an Attr node
		private Node ownerElement;

		XmlNode(Node node) {
			this.node = node;
		}

		/**
		 * @param node
		 *            Attr node
		 */
		XmlNode(Node node, Node ownerElement) {
			this.node = node;
			this.ownerElement = ownerElement;
		}

		XmlNode getParent() {
			// DOM gives Attr nodes no parent node, so an attribute's parent comes from the stored
			// owner element.
			Node parentNode = (ownerElement != null) ? ownerElement : node.getParentNode();
			return parentNode == null ? null : new XmlNode(parentNode);
		}

		int getChildCount() {
			// attributes come first, then child nodes
			return getAttrCount() + node.getChildNodes().getLength();
		}

		int getAttrCount() {
			NamedNodeMap attrNodes = node.getAttributes();
			// Nodes other than elements have null attributes, which count as zero.
			return attrNodes == null ? 0 : attrNodes.getLength();
		}

		XmlNode getChild(int index) {
			int aCount = getAttrCount();
			// With 2 attributes and 3 child nodes, index 1 is the second attribute and index 3 is
			// the second child node (3 - 2 = 1).
			if (index < aCount) {
				return new XmlNode(node.getAttributes().item(index), node);
			} else {
				return new XmlNode(node.getChildNodes().item(index - aCount));
			}
		}

		/**
		 * Attr nodes must have a reference to their owner element. This can be done when the
		 * parameter is known to be an Attr node, but for element nodes their actual parent node
		 * must be fetched from the DOM engine
		 */
		int getIndex(XmlNode xmlNode) {
			// The parent is checked first; the search then matches wrapped nodes by identity and
			// adds attrCount for non-attribute children.
			if (xmlNode == null || !xmlNode.getParent().equals(this)) {
				return -1;
			}
			int result  = -1;
			if (xmlNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				for (int i = 0; i < node.getAttributes().getLength(); i++) {
					if (node.getAttributes().item(i) == xmlNode.node) {
						result = i;
						break;
					}
				}
			} else {
				for (int i = 0; i < node.getChildNodes().getLength(); i++) {
					if (node.getChildNodes().item(i) == xmlNode.node) {
						result = i + getAttrCount();
						break;
					}
				}
			}
			return result;
		}
		
		boolean isLeaf() {
			return node instanceof Attr;
		}

		short getNodeType() {
			return node.getNodeType();
		}

		String getName() {
			return node.getNodeName();
		}

		String getValue() {
			// DOM gives elements a null node value, so element rows show null in the value column.
			return node.getNodeValue();
		}
		
		void setValue(String value) {
			// DOM ignores setNodeValue on nodes whose value is defined as null, such as elements.
			node.setNodeValue(value);
		}

		/*
		 * Since xmlnode is just a wrapper around a DOM node, two wrappers are compared by the
		 * nodes they wrap
		 */
		public boolean equals(Object otherObj) {
			if (this == otherObj) {
				return true;
			}
			if (!(otherObj instanceof XmlNode)) {
				return false;
			}
			XmlNode other = (XmlNode) otherObj;
			return UtilityFunctions.eq(node, other.node);
		}

		public int hashCode() {
			// Hashes the wrapped node so that hashCode matches equals.
			return node == null ? 0 : node.hashCode();
		}

		
		public String toString() {
			return getName();
		}
		
		void insertNodeAt(XmlNode newNode, int index) {
			XmlNode refNode = getChild(index);
			if (refNode != null) {
				// An index equal to the child count makes item return null, and DOM insertBefore
				// with a null reference appends at the end.
				node.insertBefore(newNode.node, refNode.node);
			}	else {
				appendChild(newNode);
			}

		}
		
		/**
		 * The wrapped node must be an Element and the argument an Attr, or the casts throw
		 * ClassCastException.
		 */
		void addAttribute(XmlNode attrNode) {
			((Element) node).setAttributeNode((Attr) attrNode.node);
		}

		void appendChild(XmlNode aChild) {
			node.appendChild(aChild.node);
		}

		XmlNode createElementNode(String qualifiedName) {
			Element elem = node.getOwnerDocument().createElement(qualifiedName);
			return new XmlNode(elem);
		}

		XmlNode createAttributeNode(String qualifiedName) {
			Attr attr = node.getOwnerDocument().createAttribute(qualifiedName);
			// A new attribute starts with empty text, which getValueAt reads as 0 or false for
			// numeric and boolean fields.
			attr.setValue("");
			return new XmlNode(attr);
		}

		XmlNode createCommentNode(String aComment) {
			Comment comm = node.getOwnerDocument().createComment(aComment);
			return new XmlNode(comm);
		}

		XmlNode createTextNode(String valueData) {
			Text tNode = node.getOwnerDocument().createTextNode(valueData);
			return new XmlNode(tNode);
		}

		void remove(int index) {
			XmlNode removable = getChild(index);
			Node rNode = removable.node;

			// Attributes are removed by name from the owner element; other children are detached
			// from the DOM.
			if (rNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				((Element) node).removeAttribute(rNode.getNodeName());
			} else {
				node.removeChild(rNode);
			}
			// Clears the fresh wrapper returned by getChild; wrappers held by callers are separate
			// objects and keep their node.
			removable.ownerElement = null;
			removable.node = null;
			removable = null;
		}
	}

	/**
	 * A value list for a field with value descriptions, with the current text preselected.
	 */
	private static class NewSelectedValue extends SelectedValue {
		private ArrayList values;

		NewSelectedValue(ArrayList values, String value) {
			this.values = values;
			// indexOf gives -1 when the current text is not among the described values.
			int pos = this.values.indexOf(value);
			setSelectedIndex(pos);
		}

		/**
		 * Supplies the held list of described values to the base class.
		 */
		protected ArrayList returnValueSet() {
			return values;
		}
	}
}

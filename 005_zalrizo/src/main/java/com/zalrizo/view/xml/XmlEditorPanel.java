/*
 * Shows an XML document as an editable tree table, with context menus that use the document's DTD
 * to add child elements, attributes and comments, or to delete nodes. setConfigInfo must run
 * before the other methods, because it creates treeTable: it normalizes the data, keeps the DTD,
 * and builds the XmlTreeTableModel and VTreeTable. It also wires up the popup and change
 * listeners. Change reports from the tree table go through listenerList to IObjectChangeListener
 * subscribers as dataChanged(boolean), and getEditedXML wraps the model's current document element
 * together with the saved DTD. The Add button's drop-down reuses createPopupMenuForElement for the
 * selected row.
 */
package com.zalrizo.view.xml;

import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdData;
import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VRisePopupButton;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public class XmlEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/*
	 * key structure(JTree) that in fact is table
	 */
	private VTreeTable treeTable;

	/*
	 * JTree model
	 */
	private XmlTreeTableModel treeTableModel;

	BorderLayout mainLayout = new BorderLayout();
	JScrollPane scrollPanel = new JScrollPane();
	JPanel outerButtonsPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	BorderLayout outerButtonPanelLayout = new BorderLayout();
	GridLayout buttonPanelLayout = new GridLayout();
	/**
	 * DTD taken from the data in setConfigInfo; it supplies the element and attribute names
	 * offered in the menus and is attached again to the result of getEditedXML.
	 */
	XMLDtd xmlDtd;
	/**
	 * Holds the menu most recently built by createPopupMenuForElement; each call replaces it with
	 * a new one.
	 */
	JPopupMenu elementPopUpMenu;
	AddPopupMenuButton addButton;
	VRiseButton deleteButton;

	public XmlEditorPanel() {
		super();
		try {
			buildLayout();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void buildLayout() throws Exception {
		addButton = new AddPopupMenuButton();
		deleteButton = new VRiseButton();

		this.setLayout(this.mainLayout);
		this.outerButtonsPanel.setLayout(this.outerButtonPanelLayout);
		this.buttonPanel.setLayout(this.buttonPanelLayout);
		// One column and two rows, with a 5 px vertical gap, so Add sits above Delete.
		this.buttonPanelLayout.setColumns(1);
		this.buttonPanelLayout.setRows(2);
		this.buttonPanelLayout.setVgap(5);
		
		this.mainLayout.setHgap(5);
		this.addButton.setText("Add");
		this.addButton.setTextShowed(true);

		// The Add button's entries come from the popup support of AddPopupMenuButton, which is
		// rebuilt from the selected row each time it opens.
		this.addButton
				.addActionListener(new XmlEditorPanel_addButton_actionAdapter(
						this));

		this.deleteButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.deleteButton.setTextShowed(true);
		this.deleteButton.setText("Delete");
		this.deleteButton
				.addActionListener(new XmlEditorPanel_deleteButton_actionAdapter(
						this));
		this.add(scrollPanel, BorderLayout.CENTER);
		this.add(outerButtonsPanel, BorderLayout.EAST);
		// Placing the button panel at NORTH keeps the buttons at their preferred height at the top
		// of the east strip instead of stretching them down the panel.
		this.outerButtonsPanel.add(buttonPanel, BorderLayout.NORTH);
		this.buttonPanel.add(addButton, null);
		this.buttonPanel.add(deleteButton, null);
	}

	/*
	 * Listeners and event firing
	 */
	public void addXmlEditorPanelChangeListener(IObjectChangeListener l) {
		this.listenerList.add(IObjectChangeListener.class, l);
	}

	public void removeXmlEditorPanelChangeListener(IObjectChangeListener l) {
		this.listenerList.remove(IObjectChangeListener.class, l);
	}

	protected void fireXmlEditorPanelChangeListener(boolean dataChanged) {
		// EventListenerList stores flat [class, listener] pairs, so the loop steps by 2 from
		// length - 2; with two listeners the array has length 4 and i visits 2, then 0.
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IObjectChangeListener.class) {
				((IObjectChangeListener) listeners[i + 1])
						.dataChanged(dataChanged);
			}
		}
	}

	/*
	 * - get Dom document from xml - get dtd from xml - create treeTableModel -
	 * create and fill treeTable - set callbacks for alternate mouse buttons -
	 * rendering and editing callbacks
	 */
	public void setConfigInfo(XMLDtdData xml, FieldsMetaData fieldsMetaData) {
		/* normalize data */
		xml.normalizeData();
		Node documentRoot = xml.getDocumentRoot();
		/* retrieve XML DTD from xml - it is necessary to build model */
		/*
		 * it is necessary to keep this reference to XMLDtd because in other
		 * case we have to build Node's hierarchy again to build treeTableModel.
		 */
		xmlDtd = xml.getDtd();

		// The model is built from the root's owner Document rather than from the root node, which
		// is why getEditedXML later reads getXMLDocument().getDocumentElement().
		treeTableModel = new XmlTreeTableModel(documentRoot.getOwnerDocument(),
				fieldsMetaData);
		// Each call creates a new tree table and adds it to the scroll pane's viewport, replacing
		// the earlier view and its listeners' target.
		this.treeTable = new VTreeTable(this.treeTableModel);
		// With the root hidden, the root's children appear as the top rows.
		this.treeTable.getTree().setRootVisible(false);
		this.treeTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); /* allow only single selection */
		this.treeTable.setDefaultRenderer(Object.class,
				new VMultiformRenderer());
		this.treeTable.setDefaultEditor(Object.class, new VMultiformEditor());
		this.scrollPanel.getViewport().add(this.treeTable, BorderLayout.CENTER);

		// if the user popuptriggers a popup menu, give them the contextual menu
		// of the selected item
		new PopupMenuActivator() {
			public void showPopup(Component component, Point e) {
				showElementPopup(e);
			}
		}.addTo(this.treeTable);

		// Relays edits in the table to this panel's own subscribers, such as the dialogs that
		// enable Apply.
		this.treeTable.addTreeTableChangeListener(new IObjectChangeListener() {
			public void dataChanged(boolean changed) {
				fireXmlEditorPanelChangeListener(changed);
			}
		});

		/*
		 * set all elements as expanded
		 */
		int childCount = treeTableModel.getChildCount(treeTableModel.getRoot());
		// Expands rows by index from 0 to childCount - 1, where childCount counts the hidden
		// root's children; each expandRow call inserts the expanded node's visible children, which
		// shifts the rows after it.
		for (int i = 0; i < childCount; i++) {
			treeTable.getTree().expandRow(i);
		}
	}

	/**
	 * retrieve edited data
	 */
	public XMLDtdData getEditedXML() {
		// The model is read back from the tree, and the returned XMLDtdData wraps the live
		// document element, so it reflects every edit made so far.
		XmlTreeTableModel model = (XmlTreeTableModel) treeTable.getTree()
				.getModel();
		XMLDtdData xml = new XMLDtdData(model.getXMLDocument()
				.getDocumentElement());
		xml.setDtd(xmlDtd);
		return xml;
	}

	/**
	 * Shows the contextual menu of the element at the point, if the point hits a row.
	 */
	void showElementPopup(Point e) {
		JTree tree = treeTable.getTree();
		// getRowForLocation returns -1 when the point is not over a row, so a click on empty space
		// opens no menu.
		if (tree.getRowForLocation(e.x, e.y) != -1) {
			TreePath path = tree.getPathForLocation(e.x, e.y);
			// Selecting the row under the pointer first matters because deleteNode reads the
			// selection to move it to the parent after removal.
			tree.setSelectionPath(tree.getPathForLocation(e.x, e.y));
			if (path != null) {
				JPopupMenu elementPopUp = createPopupMenuForElement(
						path, e.x, e.y);
				elementPopUp.pack();
				elementPopUp.show(treeTable, e.x, e.y);
				// The menu takes focus so that it can be used from the keyboard right away.
				elementPopUp.requestFocus();
				elementPopUp.grabFocus();

			}
		}
	}

	/**
	 * A right click on the tree table opens the contextual menu of the clicked element.
	 */
	void treeTable_mouseClicked(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			showElementPopup(e.getPoint());
		}
	}

	void addButton_actionPerformed(ActionEvent e) {
	}

	/**
	 * Returns the text of the selected node, or null when there is no tree or no selection.
	 */
	String getSelectedNodeName() {
		String x = null;
		JTree tree = this.treeTable.getTree();
		if (tree != null) {
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				XmlTreeTableModel model = (XmlTreeTableModel) tree.getModel();
				x = path.getLastPathComponent().toString();
			}
		}
		return x;
	}

	/**
	 * True only when there is a selection and the model reports its last component as a leaf;
	 * otherwise false.
	 */
	boolean isLiefSelected() {
		boolean isLeaf = false;
		JTree tree = this.treeTable.getTree();
		if (tree != null) {
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				XmlTreeTableModel model = (XmlTreeTableModel) tree.getModel();
				Object object = path.getLastPathComponent();
				if (object != null) {
					isLeaf = model.isLeaf(object);
				}
			}
		}
		return isLeaf;
	}

	String getNameOfOwnerElement() {
		String x = null;
		JTree tree = this.treeTable.getTree();
		if (tree != null) {
			TreePath path[] = tree.getSelectionPaths();
			if (path != null) {
				int ub = path.length;
				if (ub != 0) {
					TreePath ownerPath = path[ub - 1];
					if (ownerPath != null) {
						XmlTreeTableModel model = (XmlTreeTableModel) tree
								.getModel();
						if (model.isLeaf(ownerPath)) {
							x = path[ub - 2].toString();
						}
					}
				}
			}
		}
		return x;
	}

	/*
	 * node represent element
	 */
	JPopupMenu createPopupMenuForElement(final TreePath path, int posx, int posy) {
		final Object mutableNode = path.getLastPathComponent();
		
		this.elementPopUpMenu = new JPopupMenu();

		JMenuItem menuItem;

		XmlTreeTableModel model = (XmlTreeTableModel) treeTable.getTree()
				.getModel();
		// The node type decides which entries the menu gets: element nodes get the two Add
		// submenus, comment nodes get no "Add comments", and every node gets the separator and
		// Delete.
		short nodeType = model.getNodeType(mutableNode);

		if (nodeType == Node.ELEMENT_NODE) {
			final JMenu elementMenu = new VMenu("Add element");
			final JMenu attributeMenu = new VMenu("Add attribute");
			String parentElement = mutableNode.toString();

			// Asks the DTD declaration for this element name which children may still be added,
			// given the names of its current child elements; each name returned becomes an item
			// that adds that child.
			List elementsList = xmlDtd.getElementDeclaration(parentElement)
					.getElementsThatCouldBeAdd(
							model.getChildElementsName(mutableNode));

			final Iterator iterator = elementsList.iterator();
			while (iterator.hasNext()) {
				// Declared final so that each anonymous listener captures its own element name.
				final String childElementName = (String) iterator.next();
				menuItem = MenuUtilities.createMenuItem(childElementName);
				elementMenu.add(menuItem);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addElement(mutableNode, childElementName);
					}
				});
			}
			elementPopUpMenu.add(elementMenu);
			// An empty submenu is disabled rather than removed, so the Add element and Add
			// attribute entries are always present for element nodes.
			if (elementMenu.getSubElements().length == 0) {
				elementMenu.setEnabled(false);
			}

			// A null iterator leaves the attribute submenu empty, and it is then disabled below.
			Iterator attributeList = xmlDtd.getAttributeList(parentElement);
			if (attributeList != null) {
				List addedAttributes = model
						.getChildAttributesName(mutableNode);
				final String ownerElementName = null;
				String r = null;
				while (attributeList.hasNext()) {
					final String attrPassedName = (String) attributeList
							.next();
					// Attributes the element already has are skipped, so each declared attribute
					// is offered at most once.
					if (!addedAttributes.contains(attrPassedName)) {
						menuItem = MenuUtilities.createMenuItem(attrPassedName);
						attributeMenu.add(menuItem);
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								addAttribute(mutableNode, attrPassedName);
							}
						});
					}
				}
			}
			if (attributeMenu.getSubElements().length == 0) {
				attributeMenu.setEnabled(false);
			}
			elementPopUpMenu.add(attributeMenu);
		}
		
		if (nodeType != Node.COMMENT_NODE) {
			menuItem = MenuUtilities.createMenuItem("Add comments");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addCommentNode(mutableNode);
				}
			});
			this.elementPopUpMenu.add(menuItem);
		}
		
		// The separator and Delete are always the last two components; AddPopupMenuButton relies
		// on this to leave them out.
		this.elementPopUpMenu.addSeparator();

		menuItem = MenuUtilities.createMenuItem("Delete");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteNode(mutableNode);
			}
		});
		this.elementPopUpMenu.add(menuItem);

		return this.elementPopUpMenu;
	}

	void addCommentNode(Object node) {
		((XmlTreeTableModel) this.treeTable.getTree().getModel())
				.addCommentNode(node);
	}

	/*
	 * parent is parent node
	 */
	protected void addAttribute(Object parent, String attrName) {
		((XmlTreeTableModel) this.treeTable.getTree().getModel())
				.addAttributeNode(parent, attrName);
	}

	protected void addElement(Object parent, String tagName) {
		((XmlTreeTableModel) this.treeTable.getTree().getModel())
				.addElementNode(parent, tagName);
	}

	/**
	 * Removes the given node and then selects the parent of the path that was selected before
	 * removal; the root is never removed.
	 */
	void deleteNode(Object node) {
		JTree jtree = this.treeTable.getTree();
		TreePath path = jtree.getSelectionPath();
		XmlTreeTableModel model = (XmlTreeTableModel) jtree.getModel();
		// can't delete root
		if (!model.getRoot().equals(node)) {
			model.removeNodeFromParent(node);
			jtree.setSelectionPath(path.getParentPath());
		}
	}

	/**
	 * Holds the IObjectChangeListener registrations used by the add, remove and fire methods
	 * above.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Add button whose drop-down is filled, when prepared, with the add entries of the selected
	 * row's context menu.
	 */
	class AddPopupMenuButton extends VRisePopupButton {
		private static final long serialVersionUID = 1L;

		protected PopupMenuSupport createPopupMenuSupport(boolean bMenuIcon) {
			return new ButtonPopupMenuSupport(this, bMenuIcon) {
				protected void preparePopupMenu() {
					TreePath selectedPath = treeTable.getTree().getSelectionPath();
					// With no selection it returns before clearing, so the drop-down keeps
					// whatever entries it held before.
					if( selectedPath == null ) {
						return;
					}
					JPopupMenu popupMenu = createPopupMenuForElement( selectedPath, 0, 0 );
					JPopupMenu myPopupMenu = getPopupMenu();
					// Cleared first so entries from a previously selected row do not remain.
					myPopupMenu.removeAll();
					int componentCount = popupMenu.getComponentCount();
					Component[] components = popupMenu.getComponents();
					int componentIndex = 0;
					// the last separator and the "Delete" item are left out
					for(int i = 0; i < componentCount - 2; i++) {
						if( (components[componentIndex] instanceof JPopupMenu) || (components[componentIndex] instanceof JMenuItem) ) {
							myPopupMenu.add( popupMenu.getComponent( componentIndex ) );
						}
						else {
							componentIndex++;
							myPopupMenu.addSeparator();
						}
					}
				}
			};
		}
	}

	void deleteButton_actionPerformed(ActionEvent e) {
		JTree jtree = this.treeTable.getTree();
		TreePath path = jtree.getSelectionPath();
		// Deletes only when there is a selection; deleteNode still refuses to delete the root.
		if( path != null && path.getPathCount() != 0 ) {
			deleteNode( path.getLastPathComponent() );
		}
	}


}

package com.zalrizo.report.chainreport.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chainreport.edit.view.xml.RPTXmlTemplateConfigurator;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.view.IRPTElementPresentation;
import com.zalrizo.report.view.RPTElementPresentationRegistry;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.framework.VToolBarPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Common editor, which represents report as tree of its elements and editors related for elements. User can edit selected
 * elements properties with proper editor.
 */
public class RPTVTreeStyleReportEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** label for empty page card in layout */
	private static final String EMPTY_PAGE_CARD = "Empty Page"; //$NON-NLS-1$

	private static final double RESIZE_WEIGHT = 0.5;

	/** default message, drawn on empty page */
	public static final String DEFAULT_EMPTY_PAGE_LABEL = "Select element of report"; //$NON-NLS-1$

	/**
	 * Constructor. Creates component, operating specified editor of specification
	 * 
	 * @param elementEditor
	 *            editor of chain report specification
	 */
	public RPTVTreeStyleReportEditorPanel(IRPTElementSpecEditor elementEditor) {
		elementEditor_ = elementEditor;
		prepare();
	}

	/**
	 * Constructor. Creates panel and sets specification of report to be edited.
	 * 
	 * @param mdl
	 *            report specification
	 * @param elementEditor
	 *            specification editor
	 */
	public RPTVTreeStyleReportEditorPanel(RPTChainReportSpec mdl, IRPTElementSpecEditor elementEditor) {
		this(elementEditor);
		setElementSpec(mdl);
	}

	/**
	 * Initializes component
	 */
	protected void prepare() {
		// set layout
		setLayout(new BorderLayout());

		// The field initializer has already run, so the default configurator is set here. The
		// toolbar keeps the configurator it is given below, so a later setTemplateConfigurator
		// does not reach it.
		templateConfigurator_.setElementEditor(elementEditor_);

		// create and fill out top panel
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout(5, 5));

		// report name panel
		reportNamePanel_ = new RPTVReportNamePanel();

		// add tool bar to top panel
		toolBarPanel_ = new VToolBarPanel(templateConfigurator_);
		top.add(toolBarPanel_, BorderLayout.CENTER);

		// add name bar to top panel
		top.add(reportNamePanel_, BorderLayout.SOUTH);

		// add top panel to main
		add(top, BorderLayout.NORTH);

		// create content panel with split between tree and editor panel
		JSplitPane content = new JSplitPane();
		add(content, BorderLayout.CENTER);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// create tree
		tree_ = createTree();

		// create scroller and add tree to it
		JScrollPane spane = new JScrollPane(tree_);

		// add scroller to splitter
		tree_.setMinimumSize(new Dimension(100, 100));
		content.setLeftComponent(spane);

		// panel contains current editor
		editorsContainer_ = new JPanel();
		editorsContainer_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cardLayout_ = new CardLayout();
		editorsContainer_.setLayout(cardLayout_);
		// add editors container to splitter
		content.setRightComponent(editorsContainer_);

		// Extra width is shared equally between the tree and the editor.
		content.setResizeWeight(RESIZE_WEIGHT);

		// add listener for tree selection change
		prepareListeners();

		// add editors to layout
		addEditors();

		// show empty page
		cardLayout_.show(editorsContainer_, EMPTY_PAGE_CARD);

	}

	/**
	 * Adds editor for each type of registered elements. Using elements creator to get list of element types. Gets editor for
	 * each element type from editor registry and adds its component to layout.
	 */
	protected void addEditors() {
		// get list of all element specifications
		Class[] types = RPTElementCreatorRegistry.getInstance().getRegisteredElementSpecClasses();

		// get all editors and add to panel
		for (int i = 0; i < types.length; i++) {
			if (RPTElementSpecEditorRegistry.getInstance().isElementEditorRegisteredFor(types[i])) {
				IRPTElementSpecEditor editor = RPTElementSpecEditorRegistry.getInstance().getElementEditor(types[i]);
				// Each editor component is added once under its class name and reused for every
				// element of that class.
				editorsContainer_.add(editor.getEditorComponent(null, true), types[i].getName());
			}
		}

		// create label, showing empty page
		emptyPageLabel_.setHorizontalAlignment(SwingConstants.CENTER);
		emptyPageLabel_.setFont(emptyPageLabel_.getFont()
				.deriveFont(Font.BOLD, 16));
		// "Empty Page" contains a space and so cannot collide with a class-name card.
		editorsContainer_.add(emptyPageLabel_, EMPTY_PAGE_CARD);
	}

	/**
	 * Prepare listeners to manage editors.
	 */
	protected void prepareListeners() {
		// listener to edit: when tree node selects, component
		// opens proper editor for element
		tree_.addTreeSelectionListener(new TreeSelectionListener() {
			/** currently selected element, to ignore repeated selection of the same node */
			Object currentElement_ = null;

			public void valueChanged(TreeSelectionEvent event) {
				// The identity check is updated before the old element is saved, so the
				// setSelectionPath call below, which fires this listener again for the same node,
				// changes nothing.
				if (currentElement_ != event.getPath()
						.getLastPathComponent()) {
					currentElement_ = event.getPath()
							.getLastPathComponent();

					// when specification already 'was edited' - save modified spec
					if (event.getOldLeadSelectionPath() != null) {
						// The editor is found by the class of the previously selected node; with
						// no editor there is nothing to save.
						IRPTElementSpecEditor edi = RPTElementSpecEditorRegistry.getInstance().getElementEditor(event.getOldLeadSelectionPath()
								.getLastPathComponent()
								.getClass());
						if (edi != null) {
							RPTSpecTreeModel specModel = (RPTSpecTreeModel) ((JTree) event.getSource()).getModel();

							// Writes the previous editor's spec back into the model. If it is a
							// different object, the model fires treeStructureChanged on the
							// parent, which may drop the selection, so the selection is set again
							// to the current element under the same parent.
							specModel.valueForPathChanged(event.getOldLeadSelectionPath(), edi.getElementSpec());
							((JTree) event.getSource()).setSelectionPath(event.getPath()
									.getParentPath() != null ? event.getPath()
									.getParentPath()
									.pathByAddingChild(currentElement_) : event.getPath());

						}

					}

					IRPTElementSpec elementSpec = (IRPTElementSpec) event.getPath()
							.getLastPathComponent();
					IRPTElementSpecEditor editor = RPTElementSpecEditorRegistry.getInstance().getElementEditor(elementSpec.getClass());
					if (editor != null) {
						editor.setElementSpec(elementSpec);

						// change editor
						cardLayout_.show(editorsContainer_, elementSpec.getClass()
								.getName());
					}
					else {
						cardLayout_.show(editorsContainer_, EMPTY_PAGE_CARD);
					}
				}
			}
		});

		tree_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Enter starts editing and then moves focus to the type combo, so the type can be
				// chosen with the keyboard.
				if (e.getKeyCode() == KeyEvent.VK_ENTER && tree_.getSelectionPath() != null) {
					tree_.startEditingAtPath(tree_.getSelectionPath());
					if (tree_.getCellEditor() instanceof RPTSpecTreeCellEditor) {
						((RPTSpecTreeCellEditor) tree_.getCellEditor()).requestFocus();
					}
				}
			}
		});
	}

	/**
	 * Method create tree view of report.
	 * 
	 * @return JTree object
	 * @see javax.swing.JTree
	 */
	protected JTree createTree() {
		// create tree
		JTree ret = new JTree();
		// note: now multiple selection not allowed.
		ret.getSelectionModel()
				.setSelectionMode(ret.getSelectionModel()
						.SINGLE_TREE_SELECTION);
		ret.setCellRenderer(new RPTSpecRepresenter());
		// Row height 0 makes each row take the renderer's preferred height, which the renderer
		// adjusts to the icon.
		ret.setRowHeight(0);
		ret.setCellEditor(new RPTSpecTreeCellEditor(ret));
		ret.setEditable(true);

		return ret;
	}

	/**
	 * Sets text, drawn on blank page field
	 * 
	 * @param txt
	 *            new message, which be drawn on blank page
	 */
	public void setEmptyPageLabelText(String txt) {
		emptyPageLabel_.setText(txt);
	}

	/**
	 * sets implementation of template configuration class, which configures report template for viewer
	 * 
	 * @param configurator
	 *            object, implements RPTTemplateConfigurator interface
	 */
	public void setTemplateConfigurator(RPTTemplateConfigurator configurator) {
		templateConfigurator_ = configurator;
	}

	/**
	 * sets report specification object. Set tree model, containing all specification elements, and empty card in layout
	 * 
	 * @param mdl
	 *            report chain specification
	 */
	public void setElementSpec(IRPTElementSpec mdl) {
		if (mdl == null) { throw new IllegalArgumentException("Report specification cannot be null"); } //$NON-NLS-1$

		// Despite the parameter type, mdl must be an RPTChainReportSpec; any other type fails the
		// cast.
		reportNamePanel_.setReportName(((RPTChainReportSpec) mdl).getReportName());

		// A new model replaces the old one together with its edits. The empty card is shown
		// because no element is selected.
		tree_.setModel(new RPTSpecTreeModel((RPTChainReportSpec) mdl));

		// show empty page
		cardLayout_.show(editorsContainer_, EMPTY_PAGE_CARD);

		toolBarPanel_.reinitTemplateNames();
	}

	/**
	 * get report specification with all modifications. Takes changes from the editor of the currently selected element.
	 * 
	 * @return report chain specification with all modification
	 */
	public IRPTElementSpec getElementSpec() {
		// Pending edits of the selected element are merged by getSpec before the name from the
		// name panel is applied.
		RPTSpecEditable elSpec = (RPTSpecEditable) ((RPTSpecTreeModel) tree_.getModel()).getSpec();
		elSpec.setReportName(reportNamePanel_.getReportName());
		return elSpec;
	}

	/** label, showing blank page */
	private JLabel emptyPageLabel_ = new JLabel(DEFAULT_EMPTY_PAGE_LABEL);

	/** tree view of report */
	protected JTree tree_;

	/** container for editor components */
	protected JPanel editorsContainer_;

	/** layout of editor container, contains all editors for elements */
	protected CardLayout cardLayout_;

	/** default template configurator */
	private RPTTemplateConfigurator templateConfigurator_ = new RPTXmlTemplateConfigurator();

	/** element spec editor */
	private IRPTElementSpecEditor elementEditor_;

	/** panel, contain name of report specification */
	private RPTVReportNamePanel reportNamePanel_;

	/** panel, containing tool bar with buttons */
	private VToolBarPanel toolBarPanel_;

	/** implementation of TreeModel. Set to tree view */
	protected class RPTSpecTreeModel implements TreeModel {
		private RPTSpecEditable editableSpec_;

		/**
		 * Constructor
		 * 
		 * @param chainspec
		 *            report specification, which tree model represents
		 */
		public RPTSpecTreeModel(RPTChainReportSpec chainspec) {
			if (chainspec == null) { throw new IllegalArgumentException("Report specification cannot be null"); } //$NON-NLS-1$

			editableSpec_ = new RPTSpecEditable(chainspec);
		}

		/**
		 * get report specification with applied to elements modifications.
		 * 
		 * @return report specification
		 * 
		 */
		public RPTChainReportSpec getSpec() {
			// Only the selected element's editor can hold unsaved changes. Other elements were
			// written back when the selection left them.
			if (tree_.getSelectionPath() != null)
			{
				IRPTElementSpec content = (IRPTElementSpec) tree_.getSelectionPath()
						.getLastPathComponent();
				// find proper editor
				IRPTElementSpecEditor editor = RPTElementSpecEditorRegistry.getInstance().getElementEditor(content.getClass());
				// retrieve updated content
				if (editor != null) editableSpec_.replaceElementSpec(content, editor.getElementSpec());

			}

			return editableSpec_.getEditedSpec();
		}

		public Object getRoot() {
			return editableSpec_;
		}

		public Object getChild(Object parent, int index) {
			if (parent instanceof RPTChainReportSpec) { return ((RPTChainReportSpec) parent).getElementSpecAt(index); }
			return null;
		}

		public int getChildCount(Object parent) {
			if (parent instanceof RPTChainReportSpec) { return ((RPTChainReportSpec) parent).getElementSpecCount(); }
			return 0;
		}

		public boolean isLeaf(Object node) {
			return getChildCount(node) <= 0;
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
			// Index count - 2 is the parent, so the path must be at least two deep. Only children
			// of the editable root are replaced.
			if (path.getPathComponent(path.getPathCount() - 2) instanceof RPTSpecEditable
					&& newValue instanceof IRPTElementSpec) {
				RPTSpecEditable spec = (RPTSpecEditable) path.getPathComponent(path.getPathCount() - 2);

				// An equal value means the element was edited in place and the structure needs no
				// event.
				if (!path.getLastPathComponent()
						.equals(newValue)) {
					// not only element changed, but its type changed too.
					spec.replaceElementSpec((IRPTElementSpec) path.getLastPathComponent(), (IRPTElementSpec) newValue);
					TreeModelEvent event = new TreeModelEvent(this, path.getParentPath());
					fireTreeStructureChanged(new TreeModelEvent(this, path.getParentPath()));
				}
			}

		}

		public int getIndexOfChild(Object parent, Object child) {
			if (parent instanceof RPTChainReportSpec) { return ((RPTChainReportSpec) parent).getIndexOfElementSpec((IRPTElementSpec) child); }
			return -1;
		}

		public void addTreeModelListener(TreeModelListener l) {
			listenerList_.add(TreeModelListener.class, l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			listenerList_.remove(TreeModelListener.class, l);
		}

		protected void fireTreeNodesChanged(TreeModelEvent e) {
			Object[] listeners = listenerList_.getListenerList();
			// Listener entries are stored as (class, listener) pairs. Walking back from the last
			// pair notifies the most recently added listener first.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
			}
		}

		protected void fireTreeNodesInserted(TreeModelEvent e) {
			Object[] listeners = listenerList_.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
			}
		}

		protected void fireTreeNodesRemoved(TreeModelEvent e) {
			Object[] listeners = listenerList_.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
			}
		}

		protected void fireTreeStructureChanged(TreeModelEvent e) {
			Object[] listeners = listenerList_.getListenerList();

			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
			}
		}

		protected EventListenerList listenerList_ = new EventListenerList();
	}

	/**
	 * Implement tree cell editor. Using with standard render, now it's only for edit element type in tree view
	 */
	public static class RPTSpecTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

		private static final long serialVersionUID = 1L;

		/**
		 * @param tree
		 *            tree, whose cells are edited
		 */
		public RPTSpecTreeCellEditor(JTree tree) {
			this.tree = tree;
			prepare();
		}

		/**
		 * Just init component
		 */
		protected void prepare() {
			fillComponent();
			elementType_.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					switch (e.getKeyCode()) {
						// Return key - then apply edit
						case KeyEvent.VK_ENTER:
							// The editing path is read before stopCellEditing, because editing has
							// ended after it. Stopping also makes the tree call
							// getCellEditorValue, which sets newElement_, so the new element can
							// then be selected under the same parent.
							TreePath path = tree.getEditingPath();
							stopCellEditing();
							tree.setSelectionPath(path.getParentPath()
									.pathByAddingChild(newElement_));
							newElement_ = null;
							editedElement_ = null;
							break;
						case KeyEvent.VK_ESCAPE:
							// ESC - cancel edit
							elementType_.setSelectedItem(editedElement_.getClass());
							cancelCellEditing();
							newElement_ = null;
							editedElement_ = null;
							break;
					}
				}

			});
			elementType_.setRenderer(new RPTSpecRepresenter());
		}

		/**
		 * fill out combobox with element types
		 */
		protected void fillComponent() {
			Class list[] = RPTElementCreatorRegistry.getInstance().getRegisteredElementSpecClasses();
			int size = list.length;
			for (int i = 0; i < size; i++) {
				// Chain report spec classes are left out, so a node cannot be changed into a chain
				// report.
				if (!RPTChainReportSpec.class.isAssignableFrom(list[i])) elementType_.addItem(list[i]);
			}

		}

		/**
		 * request focus to internal component of editor. Used to activate editor when user press ENTER
		 */
		public void requestFocus() {
			elementType_.requestFocus();
		}

		/** combobox with element types */
		VComboBox elementType_ = new VComboBox();
		/** editing elements */
		Object editedElement_;

		private JTree tree;

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			editedElement_ = value;
			elementType_.setSelectedItem(value.getClass());
			elementType_.validate();
			return elementType_;
		}

		/**
		 * The root is never editable. Editing starts on a double click over a non-root node, or
		 * with a null event from startEditingAtPath when a non-root node is selected.
		 */
		public boolean isCellEditable(EventObject eo) {
			if (eo instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) eo;
				if (me.getClickCount() >= 2 && tree.getPathForLocation(me.getX(), me.getY()) != null) { return tree.getPathForLocation(me.getX(),
						me.getY())
						.getParentPath() != null; }
				return false;
			}
			else if (eo == null) { return tree.getSelectionPath() != null && tree.getSelectionPath()
					.getParentPath() != null; }
			return false;
		}

		Object newElement_; // new element, created when selected node changed element type.

		public Object getCellEditorValue() {
			// The same class keeps the existing object, so valueForPathChanged sees equal values
			// and does nothing. Another class gets a new instance from its public no-argument
			// constructor. If that fails, null is returned, which valueForPathChanged ignores
			// because it is not an IRPTElementSpec.
			if (editedElement_ != null && ((Class) elementType_.getSelectedItem()).equals(editedElement_.getClass())) {
				newElement_ = editedElement_;
			}
			else try {
				newElement_ = ((Class) elementType_.getSelectedItem()).getConstructor()
						.newInstance();
			}
			catch (Exception e) {
				GlobalSystem.getLogFacility()
						.debug()
						.write(e);
				return null;
			}
			return newElement_;
		}

	}

	/**
	 * Cell renderer, which represents report spec element by its name and icon.
	 */
	static class RPTSpecRepresenter extends JLabel implements ListCellRenderer, TreeCellRenderer {

		private static final long serialVersionUID = 1L;
		/** thickness of focus border. */
		static final int BORDER_THICKNESS = 3;

		/**
		 * return component, as render element with type of current element and icon from registry, if it were registered
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			IRPTElementPresentation presentation = RPTElementPresentationRegistry.getInstance().getPresentation(value.getClass());

			// The label is the presentation name if registered, otherwise the element type for
			// specs, otherwise the class name.
			adjustRepresenter(presentation != null ? presentation.getName() : (value instanceof IRPTElementSpec ? RPTElementTypeRegistry.getInstance().getElementType(
					value.getClass()) : value.getClass()
					.getName()), presentation != null ? presentation.getIcon() : null, isSelected);

			// When unfocused, the border is drawn in the background color, so a focused cell keeps
			// the same size.
			setBorder(BorderFactory.createLineBorder(hasFocus ? Color.yellow : getBackground(), BORDER_THICKNESS));

			// keep a common width and adjust height to the icon,
			// to prevent size changing when items are selected in tree
			if (treeComponentWidth_ < this.getPreferredSize().width) {
				treeComponentWidth_ = getPreferredSize().width;
			}
			else {
				setPreferredSize(new Dimension(treeComponentWidth_,
						getIcon() != null ? getIcon().getIconHeight() + 6 > getPreferredSize().height ? getIcon().getIconHeight() + 6
								: getPreferredSize().height : getPreferredSize().height));
			}

			return this;
		}

		/**
		 * returns component, representing element type, using icon from registry for element type
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Combo items are Class objects, not element instances.
			IRPTElementPresentation presentation = RPTElementPresentationRegistry.getInstance().getPresentation((Class) value);
			String s = ""; //$NON-NLS-1$
			if (presentation != null) {
				s = presentation.getName();
			}
			else {
				// Falls back to the class name when no public no-argument constructor succeeds.
				Object o = null;
				try {
					o = ((Class) value).getConstructor()
							.newInstance();
				}
				catch (Exception e) {

				}
				if (o != null) {
					s = o instanceof IRPTElementSpec ? RPTElementTypeRegistry.getInstance().getElementType(o.getClass()) : o.getClass()
							.getName();
				}
				else s = ((Class) value).getName();
			}
			adjustRepresenter(s, presentation != null ? presentation.getIcon() : null, isSelected);
			return this;
		}

		/**
		 * Adjust renderer, sets icon and text
		 * 
		 * @param text
		 *            Title of element type
		 * @param icon
		 *            icon of element
		 * @param isSelected
		 *            true, when current item selected, and render own as selected
		 */
		void adjustRepresenter(String text, Icon icon, boolean isSelected) {
			// Clearing the fixed size lets getPreferredSize measure the new text and icon. Without
			// it the size set for the previous cell would stick and the width could never grow.
			setPreferredSize(null);
			setOpaque(true);
			setText(text);
			setIcon(icon);
			// Selected cells swap the blue and white colors.
			setBackground(isSelected ? Color.blue : Color.white);
			setForeground(!isSelected ? Color.blue : Color.white);
		}

		/** width of render component */
		int treeComponentWidth_ = 0;
	}
}

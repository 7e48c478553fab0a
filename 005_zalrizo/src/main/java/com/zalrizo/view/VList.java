package com.zalrizo.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Extension of java.swing.JList which implements two usability functions to
 * avoid the common JList usability problems:
 * <ol>
 * <li>Clipped values are always shown in tool tips</li>
 * <li>Keyboard selection matches on the first character (like Windows lists).</li>
 * </ol>
 */
public class VList<T> extends JList<T> {
	// ~ Instance/static variables
	// .........................................................................
	private static final long serialVersionUID = 1L;

	/**
	 * Starts false so that setTipValueUnderMouse(true) in prepare() sees a change and registers
	 * the hover listener.
	 */
	private boolean tipValueUnderMouse = false;
	private boolean customToolTipSet = false;
	/**
	 * The row under the mouse, or -1 before any hover. It is only updated on mouse moves, so it
	 * can outlive a shrinking model; readers check its range.
	 */
	private int hoveredIndex = -1;
	protected MouseMotionListener toolTipListener_;

	protected EditableToolTip editableToolTip_;
	protected ActionListener searcher_;

	// ~ Constructors
	// ...........................................................................
	public VList(ListModel model) {
		super(model);
		prepare();
	}

	public VList(T listData[]) {
		super(listData);
		prepare();
	}

	public VList(Vector listData) {
		super(listData);
		prepare();
	}

	public VList() {
		prepare();
	}

	// ~ Methods
	// ................................................................................
	protected void prepare() {
		// The listener must exist before setTipValueUnderMouse(true) registers it, so this line
		// stays first.
		toolTipListener_ = createToolTipListener();
		setTipValueUnderMouse(true);
		setAdvancedKeySelection(true);
		// Takes the action map present at construction time. Actions installed later are not in
		// either map.
		buildSingleSelectionActionMap();
	}

	protected ActionListener createSearcher() {
		return new Searcher();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The enclosing scroll pane is only reachable once the list is in the hierarchy, so its
		// border is set here.
		configureEnclosingScrollPane();
	}

	/**
	 * Calculates recommended size for this list to print its content on one
	 * page.
	 * 
	 * @return desired size for this list with fully extended content
	 */
	public Dimension getPrintableSize() {
		// Measures every row with isSelected and cellHasFocus false. The result is the widest row
		// and the sum of the heights: three 16-pixel rows of widths 40, 80 and 60 give 80 x 48. An
		// empty model gives 0 x 0.
		ListCellRenderer r = getCellRenderer();
		int numElements = getModel().getSize();
		int totalHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < numElements; i++) {
			Component c = r.getListCellRendererComponent(this, getModel()
					.getElementAt(i), i, false, false);
			totalHeight += c.getPreferredSize().height;
			maxWidth = Math.max(c.getPreferredSize().width, maxWidth);
		}
		return new Dimension(maxWidth, totalHeight);
	}

	protected void configureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				// combo popups keep their own border
				if (!(scrollPane.getParent() instanceof ComboPopup)) {
					Border border = scrollPane.getBorder();
					// Only a missing border or one set by the look and feel is replaced. A border
					// the application set stays.
					if (border == null || border instanceof UIResource) {
						scrollPane.setBorder(UIManager
								.getBorder("List.scrollPaneBorder"));
					}
				}
			}
		}
	}

	/**
	 * Controls how the list renders clipped values. On True, then ToolTips
	 * automatically displayed on components that are not wide enough to show
	 * the full value
	 * 
	 * @param newTVUM
	 *            controls whether value-specific tool tips are adornments
	 */
	public void setTipValueUnderMouse(boolean newTVUM) {
		// Acting only on a change keeps the listener from being added twice or removed when
		// absent.
		if (tipValueUnderMouse != newTVUM) {
			tipValueUnderMouse = newTVUM;
			if (tipValueUnderMouse) {
				addMouseMotionListener(toolTipListener_);
			} else {
				removeMouseMotionListener(toolTipListener_);
			}
		} // else no change to status
	}

	/**
	 * Controls rendering of tool tips when a list component has a width that is
	 * less than is necessary to show the values of all list items.
	 * 
	 * @return tipValueUnderMouse True indicates tool tip value being displayed
	 *         on render.
	 */
	public boolean isTipValueUnderMouse() {
		return tipValueUnderMouse;
	}

	/**
	 * Indicates if the values of the list's component is larger than the
	 * actual, displayable viewport area.
	 * 
	 * @param index
	 *            int row within the list
	 * @return boolean True indicates that the text of the list component is
	 *         being clipped.
	 */
	public boolean isCellClipped(int index) {
		ListCellRenderer cellRenderer = getCellRenderer();
		Component component = cellRenderer.getListCellRendererComponent(this,
				getModel().getElementAt(index), index, false, false);
		// The row's preferred width is compared with the list's whole visible width. The index
		// must be valid in the model.
		return (component.getPreferredSize().width > getVisibleRect().getSize().width);
	}

	// implementation of ToolTipManager support/requirements
	/**
	 * Sets the tooltip text. If set to null, delegates to JList method.
	 * 
	 * @param toolTipText
	 *            to set
	 */
	@Override
	public void setToolTipText(String toolTipText) {
		// Blank or whitespace-only text counts as null, which clears the custom flag and brings
		// back the value tips.
		toolTipText = toolTipText == null || toolTipText.trim().length() <= 0 ? null
				: toolTipText.trim();
		super.setToolTipText(toolTipText);
		customToolTipSet = (toolTipText != null);
	}

	/**
	 * Intercept of super: get processed for customized options.
	 * 
	 * @return the text to be displayed on the tipValueUnderMouse, or the
	 *         control's tooltiptext
	 */
	@Override
	public String getToolTipText() {
		// A custom tool tip always wins over the value tip.
		if (!tipValueUnderMouse || customToolTipSet) {
			return super.getToolTipText();

		}
		// tipValueUnderMouse && !customToolTipSet
		if (hoveredIndex < 0 || hoveredIndex >= getModel().getSize()) {
			return null;
		} else {
			return getToolTipText(hoveredIndex);
		}
	}

	/**
	 * By default uses model's value with trailing blank.
	 * 
	 * @param index
	 *            int
	 * @return String
	 */
	protected String getToolTipText(int index) {
		return getModel().getElementAt(index).toString() + " ";
	}

	/**
	 * Override of JList's getToolTipLocation to control ToolTip placement.
	 * 
	 * @param event
	 *            MouseEvent
	 * @return Point
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return tipValueUnderMouse ? calculateTippedValueLocation() : super
				.getToolTipLocation(event);
	}

	/**
	 * Returns the ToolTip location to that it is placed tightly over the row
	 * and column value.
	 * 
	 * @return Point return the location for this list
	 */
	protected Point calculateTippedValueLocation() {
		if (hoveredIndex < 0 || hoveredIndex >= getModel().getSize()) {
			return null;
		}
		Rectangle d = getCellBounds(hoveredIndex, hoveredIndex);
		// Shifts the tip 2 pixels left and 1 pixel up from the cell origin so it lies over the
		// cell text. A null return leaves placement to Swing's default.
		return new Point(d.getLocation().x - 2, d.getLocation().y - 1);
	}

	protected MouseMotionListener createToolTipListener() {
		return new MouseMotionHandler();
	}

	// support for keyboard selection: here the very simple version that matches
	// on the first letter
	/** Set keyboard navigation */
	private KeySelectionManager keySelectionManager;
	private boolean keySelectionEnabled;
	private boolean advancedKeySelection;

	private void installKeyListener() {
		keySelectionEnabled = true;
		keySelectionManager = new KeySelectionManager();
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent k) {
				// Action keys and Alt, AltGr or Ctrl combinations pass through, so arrows and
				// shortcuts keep their usual handling.
				if (keySelectionEnabled && !k.isActionKey() && !k.isAltDown()
						&& !k.isAltGraphDown() && !k.isControlDown()) {
					int selIndex = keySelectionManager.selectionForKey(k
							.getKeyChar(), getModel(), getSelectedIndex());
					if (selIndex != -1) {
						setSelectedIndex(selIndex);
						ensureIndexIsVisible(selIndex);
					}
				}
			}
		});
	}

	public void setKeySelection(boolean newValue) {
		// The key listener is installed once, on the first call. Later calls only toggle the flag.
		if (keySelectionManager == null) {
			installKeyListener();
		}
		keySelectionEnabled = newValue;
	}

	public boolean isKeySelection() {
		return keySelectionEnabled;
	}

	public void setAdvancedKeySelection(boolean newValue) {
		advancedKeySelection = newValue;

		if (advancedKeySelection) {
			// The searcher is created once and reused each time advanced selection is switched
			// back on.
			if (searcher_ == null)
				searcher_ = createSearcher();
			editableToolTip_ = EditableToolTip.installForComponent(this,
					searcher_);
		} else {
			if (editableToolTip_ != null)
				editableToolTip_.uninstall();
			editableToolTip_ = null;
		}
	}

	public boolean isAdvancedKeySelection() {
		return advancedKeySelection;
	}

	private ActionMap defaultActionMap; // for multi selection
	private ActionMap singleSelectionActionMap;
	private boolean multiSelection;

	private void buildSingleSelectionActionMap() {
		defaultActionMap = getActionMap();
		singleSelectionActionMap = new ActionMap();

		Object[] allKeys = defaultActionMap.allKeys();
		for (int i = 0; i < allKeys.length; i++) {
			// Single-selection mode drops every extend-selection action, so shift-navigation
			// cannot widen the selection.
			if ((!allKeys[i].equals("scrollUpExtendSelection"))
					&& (!allKeys[i].equals("scrollDownExtendSelection"))
					&& (!allKeys[i].equals("selectLastRowExtendSelection"))
					&& (!allKeys[i].equals("selectFirstRowExtendSelection"))
					&& (!allKeys[i].equals("selectNextRowExtendSelection"))
					&& (!allKeys[i].equals("selectPreviousRowExtendSelection")))
				singleSelectionActionMap.put(allKeys[i], defaultActionMap
						.get(allKeys[i]));
		}
	}

	public void setMultiSelection(boolean newValue) {
		multiSelection = newValue;
		if (multiSelection) {
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// The whole action map is swapped along with the selection mode, so the keys match the
			// mode.
			setActionMap(defaultActionMap);
		} else {
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setActionMap(singleSelectionActionMap);
		}
	}

	public boolean isMultiSelection() {
		return multiSelection;
	}

	// ~ Inner Classes
	// ..........................................................................
	protected class MouseMotionHandler extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent evt) {
			int index = locationToIndex(evt.getPoint());
			// Works only when the row changes; -1 (no row) is ignored. The old tip is hidden
			// before the index moves.
			if (index >= 0 && hoveredIndex != index) {
				VUtilityFunctions.deactivateToolTip(VList.this);
				hoveredIndex = index;
				if (tipValueUnderMouse && isCellClipped(hoveredIndex)
						&& getToolTipText() != null) {
					VUtilityFunctions.activateToolTip(VList.this);
				}
			}
		}
	}

	public class Searcher implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty search string changes nothing.
			if (e.getActionCommand().length() > 0) {
				int index = findIndexByPrefix(e.getActionCommand()
						.toLowerCase());
				if (index >= 0) {
					setSelectedIndex(index);
					ensureIndexIsVisible(index);
				}
			}
		}

		/**
		 * Matches the renderer's label text when the renderer returns a JLabel, so the search uses
		 * what the user sees. Otherwise it uses toString(). Both sides are lower-cased; the first
		 * match wins, and -1 means no match.
		 */
		private int findIndexByPrefix(String str) {
			ListCellRenderer cr = getCellRenderer();

			for (int i = 0; i < getModel().getSize(); ++i) {
				Object e = getModel().getElementAt(i);
				Component c = cr != null ? cr
						.getListCellRendererComponent(VList.this, e, i, false,
								false) : null;
				String s = c instanceof JLabel ? ((JLabel) c).getText() : e
						.toString();
				s = s.toLowerCase();

				if (s.startsWith(str))
					return i;
			}
			return -1;
		}
	}
}

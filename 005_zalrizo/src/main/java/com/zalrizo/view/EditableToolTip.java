/*
 * Watches key events on a Swing component and, when the user types a printable character, opens a
 * small "Search for:" window holding a text field that collects the typed text. The component's
 * key listener buffers typed events until the window is shown and then replays them into the
 * field. The field's document listener resizes the window and, by option flags, reports the text
 * to an ActionListener as the action command. The field's key listener sends navigation and
 * function keys back to the component and closes the window. Hierarchy, ancestor, window and caret
 * focus listeners close the window when the component moves, hides or loses focus.
 */
package com.zalrizo.view;

import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.listfilter.ListFilterView;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Enables editable tooltip over any component. Printable keys typed in the component are collected into a tooltip text
 * field shown in a popup window; navigation and function keys are passed back to the component. The action listener
 * receives the tooltip text as action command.
 */

public class EditableToolTip {
	public static final int ACTION_ON_CHANGE = 1; // fire action to associated component when tooltip text field is changed
	/**
	 * ACTION_ON_ENTER makes Enter in the field fire the action, and CLOSE_ON_ENTER makes it close
	 * the window. All flags are single bits OR-ed into the options mask.
	 */
	public static final int ACTION_ON_ENTER = 2;
	public static final int CLOSE_ON_ENTER = 4;
	public static final int ACTION_WHEN_SHIFT = 8; // allow tooltip input while SHIFT is held
	public static final int ACTION_WHEN_CONTROL = 16; // look for ACTION_WHEN_SHIFT comment ;
	public static final int ACTION_WHEN_ALT = 32; // same
	public static final int ACTION_ON_MINUS = 64; // allow minus '-' in tooltip input
	public static final int ACTION_ON_MULT = 128;
	public static final int ACTION_ON_QUESTION = 256;
	private ActionListener actionListener;

	/**
	 * Key codes that the text field sends back to the component. The combo box key listener also
	 * uses this set to keep the popup open when these keys are released.
	 */
	final static Set<Integer> PASSED_KEYS;
	static {
		Set<Integer> set = new HashSet<Integer>();
		addPassedKeys(set);
		PASSED_KEYS = Collections.unmodifiableSet(set);
	}

	/**
	 * Created lazily in showTipWindow and rebuilt whenever the component's window ancestor
	 * changes, so it is null until the first qualifying key.
	 */
	private WindowPopup tipWindow;

	/**
	 * One field per instance, shared by every popup window built for it, so its text and document
	 * listeners outlive the window.
	 */
	private ToolTipTextField tipTextField;

	private Component component;

	private int options;

	private KeyListener keyListener;

	private FocusListener focusListener;

	private HierarchyListener hierarchyListener;

	/**
	 * Only set for components that are not VComboBox and that have a parent window when
	 * constructed; otherwise it stays null.
	 */
	private ComponentListener windowListener;

	private AncestorListener ancestorListener;

	/**
	 * Added on each showTipWindow for a VComboBox and removed and nulled in releaseTipWindow, so
	 * at most one is attached while the window is open.
	 */
	private PropertyChangeListener propertyListener;

	public static EditableToolTip installForComponent(Component processedComponent, ActionListener listener) {
		// The defaults fire on every change and on Enter, close on Enter, and allow typing with
		// Shift held, so capital letters open the tip.
		return installForComponent(processedComponent, listener, ACTION_ON_CHANGE | ACTION_ON_ENTER | CLOSE_ON_ENTER
				| ACTION_WHEN_SHIFT);
	}

	public static EditableToolTip installForComponent(Component processedComponent, ActionListener listener, int options) {
		return new EditableToolTip(processedComponent, listener, options);
	}

	/**
	 * Registers all listeners on the component right away. The casts to JComponent below require
	 * the component to be one.
	 */
	protected EditableToolTip(final Component component, ActionListener listener, int options) {
		super();
		this.component = component;
		this.tipTextField = new ToolTipTextField();
		this.actionListener = listener;
		this.options = options;
		keyListener = createKeyListener();
		focusListener = createFocusListener();
		hierarchyListener = createHierarchyListener();
		tipWindow = null;

		this.component.addKeyListener(keyListener);
		this.component.addFocusListener(focusListener);
		this.component.addHierarchyListener(hierarchyListener);
		// A VComboBox gets the listener that resets the table editor tracking; other components
		// get one that only closes the tip when removed from their ancestor.
		if (this.component instanceof VComboBox) {
			ancestorListener = createAncestorListener();
			((JComponent)this.component).addAncestorListener(ancestorListener);
		} else {
			ancestorListener = new AncestorListener() {
				public void ancestorRemoved(AncestorEvent event) {
					releaseTipWindow();
				}

				public void ancestorMoved(AncestorEvent event) {
				}

				public void ancestorAdded(AncestorEvent event) {
				}
			};
			((JComponent)this.component).addAncestorListener(ancestorListener);

			// Moving or hiding the top-level window would leave the separate popup window behind,
			// so these events close it.
			Window componentWindow = VUtilityFunctions.getParentWindow(component);
			if (componentWindow != null) {
				windowListener = new ComponentAdapter() {
					@Override
					public void componentMoved(final ComponentEvent e) {
						releaseTipWindow();
					}

					@Override
					public void componentHidden(final ComponentEvent e) {
						releaseTipWindow();
					}
				};
				componentWindow.addComponentListener(windowListener);
			}
		}

		// A changed document resizes the field, and pack() re-fits the window to the new preferred
		// width. Inserts and removes also fire the action when ACTION_ON_CHANGE is set, including
		// the removal done by setText("") on release.
		tipTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) {
				tipTextField.revalidate();
			}

			public void removeUpdate(final DocumentEvent e) {
				tipTextField.revalidate();
				if (tipWindow != null)
					tipWindow.pack();
				if ((EditableToolTip.this.options & ACTION_ON_CHANGE) != 0) {
					fireActionPerformed();
				}
			}

			public void insertUpdate(final DocumentEvent e) {
				tipTextField.revalidate();
				if (tipWindow != null)
					tipWindow.pack();
				if ((EditableToolTip.this.options & ACTION_ON_CHANGE) != 0) {
					fireActionPerformed();
				}
			}
		});
	}

	protected void fireActionPerformed() {
		if (actionListener != null) {
			// The event's source is the text field and its action command is the current tip text,
			// which may be empty.
			actionListener.actionPerformed(new ActionEvent(tipTextField, ActionEvent.ACTION_PERFORMED, tipTextField.getText()));
		}
	}

	public void setOptionOn(int option) {
		options = options | option;
	}

	public void setOptionOff(int option) {
		// Clears the flag only when it is set, so a repeated call cannot go negative. For example
		// options 15 with option 4 gives 11, and a second call leaves 11.
		if ((options & option) != 0)
			options -= option;
	}

	/**
	 * Typed events arrive before the window exists, so keyTyped buffers them and keyReleased
	 * decides whether to open the window and then replays the buffer into the field. events_ and
	 * keyRedirected are per listener instance.
	 */
	protected KeyListener createKeyListener() {
		return new KeyAdapter() {
			ArrayList<KeyEvent> events_ = new ArrayList<KeyEvent>();
			private boolean keyRedirected = false;

			@Override
			public void keyPressed(KeyEvent e) {
				// When a table's combo box cell editor has an active list filter, Tab commits the
				// filter, turns it off and returns focus to the table.
				if (component instanceof JTable) {
					// hack to take Tab as first time call;
					if (KeyEvent.VK_TAB == e.getKeyCode() && '\t' == e.getKeyChar()) {
						Component editor = ((JTable)component).getEditorComponent();
						if ((editor instanceof JComboBox)
								&& Boolean.TRUE.equals(((JComboBox)editor).getClientProperty("JComboBox.isTableCellEditor"))) {
							Object obj = ((JComboBox)editor).getClientProperty("listFilterUninitializer");
							if (obj instanceof ListFilterView.ListFilterViewUninitializer) {
								ListFilterView lfView = ((ListFilterView.ListFilterViewUninitializer)obj).getListFilterView();
								lfView.commitChanges();
								lfView.setActive(false);
								component.requestFocusInWindow();
							}
						}
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (component instanceof VComboBox) {
					VComboBox byRef = (VComboBox)component;
					// For a plain, non-editable VComboBox with its popup open and no tip window,
					// releasing a key other than a passed key or Escape hides the popup so the
					// typed text goes to the tip.
					if (byRef.isPopupVisible() && !byRef.isTableCellEditor() && !byRef.isEditable() && !isTipWindowActive()
							&& !PASSED_KEYS.contains(e.getKeyCode()) && e.getKeyCode() != KeyEvent.VK_ESCAPE)
						byRef.hidePopup();
				}

				if (!isTipWindowActive() && isToolTipAllowed(e)) {
					KeyEvent typedEvent = null;
					// typedEvent created from the released key event
					if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
						typedEvent = new KeyEvent((Component)e.getSource(), KeyEvent.KEY_TYPED, e.getWhen(), e.getModifiers(),
								KeyEvent.VK_UNDEFINED, e.getKeyChar());
					}

					if (typedEvent != null || events_.size() > 0) {
						// The window opens only when at least one pending character is allowed.
						// For example, a lone Backspace (a control character) buffers nothing that
						// passes, so no window appears.
						boolean isSymbol = typedEvent != null && isAllowedSymbol(typedEvent);
						for (KeyEvent keyTyped : events_)
							isSymbol |= isAllowedSymbol(keyTyped);

						if (isSymbol)
							showTipWindow();
					}

					// For table editor combo boxes the synthesized event is fed to the field only
					// when no typed key came solely from the table editor, or when the event was
					// redirected. This avoids entering the same character twice.
					if (component instanceof VComboBox && ((VComboBox)component).isTableCellEditor() && typedEvent != null
							&& (lastKeyFromTableEditor == null || !lastKeyFromTableEditor || keyRedirected))
						tipTextField.processKey(typedEvent);

					for (KeyEvent keyTyped : events_)
						tipTextField.processKey(keyTyped);

					// Clears the buffer after each replay so events are never processed twice.
					keyRedirected = false;
					events_.clear();
				}
				// Runs on every release, so lastKeyFromTableEditor only describes the typed events
				// since the previous release.
				lastKeyFromTableEditor = null;
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if (component instanceof VComboBox) {
					VComboBox byRef = (VComboBox)component;
					// hack to take TableEditor in the first time;

					if (byRef.isPopupVisible() && byRef.isTableCellEditor() && !byRef.isEditable() && !isTipWindowActive()) {
						keyRedirected = true;
						VTable table = (VTable)(((VComboBox)component).getParent());
						int row = table.getEditingRow();
						int col = table.getEditingColumn();
						((VComboBox)component).hidePopup();
						table.editCellAt(row, col);
						return;
					}
				}

				boolean isTableEditor = (e.getSource() instanceof VComboBox && ((VComboBox)e.getSource()).isTableCellEditor());
				// Tri-state: null means no key was typed since the last release, true means every
				// typed key came from a table editor combo box, and false means at least one did
				// not.
				if (lastKeyFromTableEditor == null)
					lastKeyFromTableEditor = isTableEditor;
				else
					lastKeyFromTableEditor &= isTableEditor;

				if (isToolTipAllowed(e)) {
					// Once the window is open or the key was redirected, events go straight to the
					// field; otherwise they wait in events_ for keyReleased.
					if (keyRedirected || isTipWindowActive()) {
						tipTextField.processKey(e);
					} else {
						events_.add(e);
					}
				}
			}

			public boolean isToolTipAllowed(KeyEvent e) {
				// For a VTable the tip is refused when typing already filters, the table is empty,
				// there is no lead cell, or the lead cell is editable. A VTreeTable's hierarchical
				// column is the exception and still allows the tip.
				if (component instanceof VTable) {
					VTable asTable = (VTable)component;
					if (asTable.isFilteringSearchEnabled() || asTable.isShowAutoFilterOnTyping()) {
						return false;
					}
					int col = asTable.getLeadColumn();
					int row = asTable.getLeadRow();
					if (asTable.getRowCount() < 1 || asTable.getColumnCount() < 1)
						return false;
					if ((row < 0 || col < 0))
						return false;

					if (asTable.isCellEditable(row, col)) {
						if (!(asTable instanceof VTreeTable && ((VTreeTable)asTable).getHierarchicalColumn() == col))
							return false;
					}
				}

				if (e.isActionKey())
					return false;
				if (!isAllowedSymbol(e))
					return false;

				// Each modifier blocks the tip unless its flag is set. With the defaults, Shift+A
				// passes, but Ctrl+A and Alt+A return false.
				if (((options & ACTION_WHEN_ALT) == 0 && (e.getKeyCode() == KeyEvent.VK_ALT || e.isAltDown()))
						|| ((options & ACTION_WHEN_CONTROL) == 0 && (e.getKeyCode() == KeyEvent.VK_CONTROL || e.isControlDown()))
						|| ((options & ACTION_WHEN_SHIFT) == 0 && (e.getKeyCode() == KeyEvent.VK_SHIFT || e.isShiftDown())))
					return false;

				return true;
			}
		};
	}

	protected boolean isAllowedSymbol(KeyEvent e) {
		return isAllowedChar(e.getKeyChar());
	}

	protected boolean isAllowedChar(char keyChar) {
		// Any character that is not an ISO control character passes. For example 'a' and ' ' pass,
		// while '\t' and '\b' fail.
		return !Character.isISOControl(keyChar) || (keyChar == '-' && (options & ACTION_ON_MINUS) != 0)
				|| (keyChar == '*' && (options & ACTION_ON_MULT) != 0) || (keyChar == '?' && (options & ACTION_ON_QUESTION) != 0);
	}

	protected FocusListener createFocusListener() {
		return new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
			}

		};
	}

	protected HierarchyListener createHierarchyListener() {
		return new HierarchyListener() {
			public void hierarchyChanged(final HierarchyEvent e) {
				// Reacts only to showing changes. When the component stops showing, the window is
				// closed and the text cleared so stale text does not reappear.
				if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED
						&& (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
					Object obj = e.getSource();
					if (obj instanceof Component && !((Component)obj).isShowing()) {
						releaseTipWindow();
						tipTextField.setText("");
					}
				}
			}
		};
	}

	protected AncestorListener createAncestorListener() {
		return new AncestorListener() {
			// Resets the shared table editor tracking whenever the combo box is added to or
			// removed from a hierarchy, as happens when a cell editor is installed or removed.
			public void ancestorRemoved(AncestorEvent event) {
				lastKeyFromTableEditor = null;
			}

			public void ancestorMoved(AncestorEvent event) {
				releaseTipWindow();
			}

			public void ancestorAdded(AncestorEvent event) {
				lastKeyFromTableEditor = null;
			}
		};
	}

	protected void showTipWindow() {
		if (isTipWindowActive())
			return;
		// Looks for an owner window first through Swing, then the parent dialog, then the parent
		// frame. The do-while(false) block only gives break a scope.
		Window owner = SwingUtilities.getWindowAncestor(component);
		if (owner == null) {
			do {
				owner = VUtilityFunctions.getParentDialog(component);
				if (owner != null)
					break;
				owner = VUtilityFunctions.getParentFrame(component);
			} while (false);
		}

		// With no owner window the tip cannot be shown, and the buffered keys are still replayed
		// into the hidden field.
		if (owner == null) {
			return;
		}

		if (tipWindow == null || tipWindow.getOwner() != owner)
			tipWindow = new WindowPopup(owner, tipTextField);

		// When the combo box's list filter flips to open upwards, the tip moves below the
		// component so the two do not overlap.
		if (component instanceof VComboBox) {
			propertyListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if ("showListFilterViewUpwards".equals(evt.getPropertyName())) {
						Object value = evt.getNewValue();
						if (value instanceof Boolean) {
							updateTipLocation(((Boolean)value).booleanValue());
						}
					}
				}
			};
			component.addPropertyChangeListener(propertyListener);
		}
		updateTipLocation(false);

		// A field that was not on screen is cleared so a new search starts empty.
		if (!tipTextField.isShowing()) {
			tipTextField.setText("");
		}

		tipWindow.setVisible(true);
	}

	/**
	 * Places the window 10 pixels right of the anchor, either directly above it or, when upwords
	 * is true, just below the component. For example, with the anchor at (100,200), component
	 * height 20 and window height 18, the window goes above at (110,182) or below at (110,220).
	 */
	private void updateTipLocation(boolean upwords) {
		Point exLoc = tipWindow.getLocation();
		Point loc = getSearchInComponentLocation();

		int x = loc.x + 10;
		int y;
		if (upwords) {
			y = loc.y + component.getHeight();
		} else {
			y = loc.y - tipWindow.getPreferredSize().height;
		}
		if (exLoc.x != x || exLoc.y != y) {
			tipWindow.setLocation(x, y);
		}
	}

	/**
	 * For a component inside a JScrollPane's viewport, the scroll pane's screen location is used
	 * so the tip sits over the visible area, not the scrolled content origin. getLocationOnScreen
	 * requires the component to be showing.
	 */
	protected Point getSearchInComponentLocation() {
		Container c = component.getParent();

		if ((c instanceof JViewport) && ((c = c.getParent()) instanceof JScrollPane)) {
			return c.getLocationOnScreen();
		}

		return component.getLocationOnScreen();
	}

	public void releaseTipWindow() {
		// setText("") runs before hiding, so with ACTION_ON_CHANGE the listener gets an empty
		// command. Focus then returns to the component so typing continues there.
		if (isTipWindowActive()) {
			tipTextField.setText("");
			hideTipWindow();
			component.requestFocusInWindow();
		}
		// Runs even when the window is already hidden, so the property listener never stays
		// attached after release.
		if (propertyListener != null) {
			component.removePropertyChangeListener(propertyListener);
			propertyListener = null;
		}
	}

	protected void hideTipWindow() {
		if (tipWindow != null && tipWindow.isVisible())
			tipWindow.setVisible(false);
	}

	public JTextComponent getEditorComponent() {
		return tipTextField;
	}

	public boolean isTipWindowActive() {
		// Uses isShowing, not isVisible, so a window whose owner is hidden counts as inactive.
		return tipWindow != null && tipWindow.isShowing();
	}

	public void uninstall() {
		// Listeners are removed first, so closing the window cannot trigger more key handling from
		// the component.
		removeListeners();
		releaseTipWindow();
	}

	private static void addPassedKeys(Set<Integer> passedKeys) {
		passedKeys.add(KeyEvent.VK_TAB);
		passedKeys.add(KeyEvent.VK_LEFT);
		passedKeys.add(KeyEvent.VK_UP);
		passedKeys.add(KeyEvent.VK_RIGHT);
		passedKeys.add(KeyEvent.VK_DOWN);
		passedKeys.add(KeyEvent.VK_F1);
		passedKeys.add(KeyEvent.VK_F2);
		passedKeys.add(KeyEvent.VK_F3);
		passedKeys.add(KeyEvent.VK_F4);
		passedKeys.add(KeyEvent.VK_F5);
		passedKeys.add(KeyEvent.VK_F6);
		passedKeys.add(KeyEvent.VK_F7);
		passedKeys.add(KeyEvent.VK_F8);
		passedKeys.add(KeyEvent.VK_F9);
		passedKeys.add(KeyEvent.VK_F10);
		passedKeys.add(KeyEvent.VK_F11);
		passedKeys.add(KeyEvent.VK_F12);
		passedKeys.add(KeyEvent.VK_ENTER);
		passedKeys.add(KeyEvent.VK_CONTROL);
	}

	/**
	 * Borderless owned window styled with the look-and-feel tooltip colors. It places a bold label
	 * left of the shared text field and packs itself each time it is shown.
	 */
	static class WindowPopup extends JWindow implements ComponentListener {
		private static final long serialVersionUID = 1L;

		ToolTipTextField textField_;

		public WindowPopup(Window owner, ToolTipTextField editor) {
			super(owner);
			textField_ = editor;

			Color fg = UIManager.getColor("ToolTip.foreground");
			Color bg = UIManager.getColor("ToolTip.background");

			JLabel label = new JLabel("  Search for: ");
			label.setForeground(fg);
			label.setFont(label.getFont().deriveFont(Font.BOLD));

			getRootPane().setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			getContentPane().setLayout(new BorderLayout(5, 0));
			getContentPane().setBackground(bg);
			getContentPane().add(label, BorderLayout.WEST);
			getContentPane().add(editor, BorderLayout.CENTER);

			addComponentListener(this);
		}

		public void componentShown(ComponentEvent e) {
			pack();
		}

		public void componentResized(ComponentEvent e) {
		}

		public void componentMoved(ComponentEvent e) {
		}

		public void componentHidden(ComponentEvent e) {
		}

	}

	class ToolTipTextField extends JTextField {
		private static final long serialVersionUID = 1L;
		private DefaultCaret tipCaret = new ToolTipCaret();

		public ToolTipTextField() {
			super();
			JToolTip tip = new JToolTip();
			setBackground(tip.getBackground());
			setForeground(tip.getForeground());
			setFont(tip.getFont());
			setBorder(null);
			setCaret(tipCaret);
			setFocusTraversalKeysEnabled(false);
			addKeyListener(new KeyPasser());
			setDocument(new PlainDocument() {
				private static final long serialVersionUID = 1L;

				@Override
				public void insertString(int i, String s, AttributeSet as) throws BadLocationException {
					// Drops every character that is neither a space character nor allowed before
					// inserting, so pasting "a\tb" stores "ab". The index advances only when a
					// character is kept.
					StringBuilder sb = new StringBuilder(s);
					char c;
					for (int k = 0; k < sb.length();) {
						c = sb.charAt(k);
						if (!Character.isSpaceChar(c) && !isAllowedChar(c)) {
							sb.deleteCharAt(k);
						} else {
							k++;
						}
					}
					super.insertString(i, sb.toString(), as);
				}
			});
		}

		public void processKey(KeyEvent e) {
			// Exposes the protected processKeyEvent so the outer listener can replay buffered or
			// synthesized events into the field.
			super.processKeyEvent(e);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension de = super.getPreferredSize();
			// Width follows the text plus 10 pixels of slack, so pack() grows and shrinks the
			// window as characters are added or removed.
			de.width = getFontMetrics(getFont()).stringWidth(getText()) + 10;
			return de;
		}

		class KeyPasser implements KeyListener {
			public void keyPressed(final KeyEvent e) {
				checkKeyEvent(e);
			}

			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}

			void checkKeyEvent(final KeyEvent e) {
				int keyCode = e.getKeyCode();
				boolean bypass = PASSED_KEYS.contains(keyCode);
				// Enter fires the action before the close check, so the listener sees the text
				// before releaseTipWindow clears it.
				if (keyCode == KeyEvent.VK_ENTER && (options & ACTION_ON_ENTER) != 0) {
					fireActionPerformed();
				}
				if (((keyCode == KeyEvent.VK_ENTER && (options & CLOSE_ON_ENTER) != 0) || keyCode == KeyEvent.VK_ESCAPE
						|| keyCode == KeyEvent.VK_TAB || bypass)) {
					// For an auto-completing combo box, Tab commits the list filter unless it
					// selects automatically and then closes; Enter and Escape close; Escape also
					// reopens the popup. Arrow and function keys leave the window open.
					if (component instanceof VComboBox && ((VComboBox)component).isAutoCompleteEnabled()) {
						if (keyCode == KeyEvent.VK_TAB) {
							Object obj = ((VComboBox)component).getClientProperty("listFilterUninitializer");
							if (obj instanceof ListFilterView.ListFilterViewUninitializer) {
								ListFilterView lfView = ((ListFilterView.ListFilterViewUninitializer)obj).getListFilterView();
								if (!lfView.isAutoSelection()) {
									lfView.commitChanges();
								}
							}
							releaseTipWindow();
						}

						if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_ESCAPE) {
							releaseTipWindow();
						}

						if (keyCode == KeyEvent.VK_ESCAPE) {
							((JComboBox)component).showPopup();
						}
					} else {
						releaseTipWindow();
					}
				}

				// Passed keys are also sent to the component, so navigation and Enter act there.
				// Escape is not in the set and is not forwarded.
				if (bypass) {
					component.dispatchEvent(e);
				}
			}
		}
	}

	/**
	 * Keeps the caret and selection hidden so the field looks like a tooltip. It also closes the
	 * window when the field loses focus.
	 */
	class ToolTipCaret extends DefaultCaret {
		private static final long serialVersionUID = 1L;

		Component lastComponent_;

		@Override
		public void install(JTextComponent c) {
			super.install(c);
			setSelectionVisible(false);
		}

		@Override
		public boolean isVisible() {
			return false;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Records the component that focus came from, for the synthetic focus event sent on
			// focus loss.
			this.lastComponent_ = e.getOppositeComponent();
		}

		@Override
		public void focusLost(FocusEvent e) {

			// Losing focus closes the window. The action then fires only when the component is
			// still on screen, and by then the text has been cleared.
			if (isTipWindowActive()) {
				releaseTipWindow();
				if (component.isShowing()) {
					fireActionPerformed();
				}
			}

			Component targetComponent = e.getOppositeComponent();
			// Sends the new focus owner a FOCUS_GAINED event whose source is the component that
			// had focus before the field.
			if (targetComponent != null && lastComponent_ != null) {
				targetComponent.dispatchEvent(new FocusEvent(lastComponent_, FocusEvent.FOCUS_GAINED, false));
			}
		}
	}

	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		JDialog parent = new JDialog((Frame)null, "test", false);
		parent.setVisible(true);
		// Opens a modeless dialog, a popup owned by it, and a second popup owned by the first.
		// Each popup holds an auto-completing combo box.
		createDemoPopup(createDemoPopup(parent));
	}

	private static JWindow createDemoPopup(Window parent) {
		// A fixed list of strings used as sample items for the demo combo box.
		DefaultComboBoxModel model = new DefaultComboBoxModel(new Object[] { "Pikeman", "Archer", "Griffin", "Knight", "Monk",
				"Cavalier", "Angel", "Centaurus", "Dwarf", "Elf", "Pegasus", "Dendroid", "Unicorn", "Green Dragon", "Goblin",
				"Wulf Rider", "Orc", "Ogre", "Rough", "Cyclop", "Behemoth", "Troglodyte", "Harpy", "Beholder", "Medusa", "Minotaur",
				"Manticore", "Red Dragon", "Gremlin", "Gargoyle", "Stone Golem", "Mag", "Genie", "Naga", "Gigant", "Skeleton",
				"Deadwalker", "Spirit", "Vampire", "Lich", "Dead Knight", "Skeleton Dragon", "Imp", "Gog", "Hell Hound", "Demon",
				"Pit Fiend", "Efreeti", "Devil", "Gnoll", "Lizardman", "Serpent Fly", "Basilisk", "Gorgon", "Wyvern", "Hydra" });
		JWindow popup = new JWindow(parent);
		popup.setLayout(new BorderLayout());
		VComboBox b2 = new VComboBox(model);
		AutoFilterBuilder.enableAutoCompletion(b2);
		popup.add(b2, BorderLayout.NORTH);
		((JComponent)popup.getContentPane()).setBorder(new EmptyBorder(15, 15, 15, 100));
		popup.setSize(200, 400);
		popup.setLocation(parent.getX() + 20, parent.getY() + 20);
		popup.setVisible(true);
		return popup;
	}

	private void removeListeners() {
		component.removeKeyListener(keyListener);
		component.removeFocusListener(focusListener);
		component.removeHierarchyListener(hierarchyListener);

		// The ancestor listener is always non-null after construction, so the window check below
		// always runs. A VComboBox never registers windowListener, so that removal passes null.
		if (component instanceof JComponent) {
			((JComponent)component).removeAncestorListener(ancestorListener);
		}
		if (ancestorListener != null) {
			Window componentWindow = VUtilityFunctions.getParentWindow(component);
			if (componentWindow != null) {
				componentWindow.removeComponentListener(windowListener);
			}
		}
	}

	/**
	 * Static, so every EditableToolTip instance reads and resets the same table editor tracking
	 * value.
	 */
	private static Boolean lastKeyFromTableEditor = null;
}

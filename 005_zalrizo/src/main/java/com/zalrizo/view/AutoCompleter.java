/*
 * Turns a text component into an autocomplete field whose suggestions appear in a borderless list
 * inside a popup below the caret. Subclasses supply the two variable parts: updateListData refills
 * the list from the current text and reports whether anything matched, and onAcceptItem applies
 * the chosen row. Down (for a JTextField) or Ctrl+Space (for other text components) opens the
 * popup or moves the selection down, Up moves it up, Enter accepts only while the popup is up, and
 * Escape clears the field. For a JTextField every insert or removal reopens the popup through a
 * document listener.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public abstract class AutoCompleter {
	private JList itemsList = new JList();
	private JPopupMenu popupMenu = new JPopupMenu();
	private JTextComponent textComponent;
	/**
	 * Switched off while showPopup hides and re-shows the popup, so focus events raised by that
	 * work do not close it again; focusGained or a successful showPopup switches it back on.
	 */
	private boolean focusLostEnabled = true;

	private Action showPopupAction = new ShowPopupAction();
	private Action upAction = new UpAction();
	private Action acceptItemAction = new AcceptItemAction();
	private FocusListener popupFocusListener = new PopupFocusListener();
	/**
	 * Shared instance, so the add and remove calls in the protected helpers and showPopup all act
	 * on the same listener.
	 */
	private DocumentListener documentListener = new TextComponentDocumentListener();
	
	public AutoCompleter(final JTextComponent textComponent, ActionListener actionListener) {
		this.textComponent = textComponent;
		
		JScrollPane listPane = new JScrollPane(this.itemsList);
		listPane.setBorder(null);
		// The list and scroll bars never take focus, so keystrokes keep going to the text
		// component, where the actions below are bound.
		this.itemsList.setFocusable(false);
		listPane.getVerticalScrollBar().setFocusable(false);
		listPane.getHorizontalScrollBar().setFocusable(false);
		
		this.popupMenu.setBorder(BorderFactory.createLineBorder(Color.black));
		this.popupMenu.add(listPane);

		if (this.textComponent instanceof JTextField) {
			this.textComponent.registerKeyboardAction(showPopupAction,
					KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
					JComponent.WHEN_FOCUSED);
			// A JTextField gets live updates from construction; other components get the listener
			// only after their first successful showPopup.
			restoreDocumentListener();
		} else {
			this.textComponent.registerKeyboardAction(showPopupAction,
					KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
							InputEvent.CTRL_MASK),
					JComponent.WHEN_FOCUSED);
		}

		this.textComponent.registerKeyboardAction(upAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				JComponent.WHEN_FOCUSED);
		
		// Bound for every component type, but its action does nothing unless the source is a
		// JTextField.
		Action clearTextAction = new ClearTextAction(actionListener, popupMenu);
		this.textComponent.registerKeyboardAction(clearTextAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_FOCUSED);

		this.textComponent.addFocusListener(popupFocusListener);

		this.popupMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Enter is bound only while the popup is visible, so once it hides Enter falls
				// back to the text component's own behaviour.
				textComponent.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			}
		});

		this.itemsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double-click accepts the clicked row the same way Enter does, hiding the
				// popup first.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					popupMenu.setVisible(false);
					onAcceptItem(itemsList.getSelectedIndex());
				}
			}
		});
		
		this.itemsList.setRequestFocusEnabled(false);
	}
	
	protected JTextComponent getTextComponent() {
		return textComponent;
	}
	
	/**
	 * Used around programmatic text changes so that they do not reopen the popup; it must be
	 * paired with restoreDocumentListener.
	 */
	protected void removeDocumentListener() {
		if (textComponent instanceof JTextField) {
			textComponent.getDocument().removeDocumentListener(documentListener);
		}
	}
	
	protected void restoreDocumentListener() {
		if (textComponent instanceof JTextField) {
			textComponent.getDocument().addDocumentListener(documentListener);
		}
	}
	
	protected JList getItemsList() {
		return itemsList;
	}

	/**
	 * Rebuilds the list and shows the popup, or leaves it hidden when the component is hidden or
	 * disabled or nothing matched.
	 */
	private void showPopup() {
		focusLostEnabled = false;
		// The focus listener is detached for the hide-and-show sequence and re-attached on every
		// exit path below.
		textComponent.removeFocusListener(popupFocusListener);
		popupMenu.setVisible(false);
		
		if (!textComponent.isVisible() || !textComponent.isEnabled() || !updateListData() 
				|| itemsList.getModel().getSize() == 0) {
			popupMenu.setVisible(false);
		} else {
			if (!(textComponent instanceof JTextField)) {
				// Removing before adding keeps this listener from being registered twice when the
				// popup is opened repeatedly.
				textComponent.getDocument().removeDocumentListener(documentListener);
				textComponent.getDocument().addDocumentListener(documentListener);
			}
			textComponent.registerKeyboardAction(acceptItemAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_FOCUSED);

			int size = itemsList.getModel().getSize();
			// Caps the height at ten rows: 4 matches show 4 rows, 25 matches show 10 rows and a
			// scroll bar.
			itemsList.setVisibleRowCount((size < 10) ? size : 10);

			int x = 0;

			try {
				// Uses the leftmost end of any selection, so the popup lines up with where the
				// selected text begins.
				int p = Math.min(textComponent.getCaret().getDot(), textComponent.getCaret().getMark());
				Rectangle r = textComponent.getUI().modelToView(textComponent, p);

				// With no view rectangle there is no position to show at, so Enter is released
				// again and the popup stays hidden.
				if (r == null) {
					textComponent.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
					textComponent.addFocusListener(popupFocusListener);
					return;
				}

				x = r.x;
			} catch (BadLocationException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}

			// The popup opens just below the component's bottom edge, at the caret's x position.
			popupMenu.show(textComponent, x, textComponent.getHeight());
		}

		textComponent.requestFocus();
		textComponent.addFocusListener(popupFocusListener);
		// If focus has not arrived yet, focusGained will set the flag instead.
		if (textComponent.isFocusOwner()) {
			focusLostEnabled = true;
		}
	}

	protected void selectNextPossibleValue() {
		// With nothing selected the index is -1, so the first call selects row 0; at the last row
		// nothing changes.
		int si = itemsList.getSelectedIndex();

		if (si < itemsList.getModel().getSize() - 1) {
			itemsList.setSelectedIndex(si + 1);
			itemsList.ensureIndexIsVisible(si + 1);
		}
	}

	protected void selectPreviousPossibleValue() {
		int si = itemsList.getSelectedIndex();

		// Stops at row 0, and does nothing when there is no selection.
		if (si > 0) {
			itemsList.setSelectedIndex(si - 1);
			itemsList.ensureIndexIsVisible(si - 1);
		}
	}

	/**
	 * Must replace the list model from the current text and return false when there is nothing to
	 * show, which keeps the popup hidden.
	 */
	protected abstract boolean updateListData();

	/**
	 * The index can be -1 when Enter is pressed with no row selected.
	 */
	protected abstract void onAcceptItem(int index);

	private final class PopupFocusListener
		implements FocusListener
	{
		// implements FocusListener
		@Override
		public void focusLost(FocusEvent e)
		{
			if (focusLostEnabled && popupMenu.isVisible()) {
				popupMenu.setVisible(false);

				// Focus is handed on to the component that was actually gaining it.
				if (e.getOppositeComponent() != null)
					e.getOppositeComponent().requestFocus();
			}
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			focusLostEnabled = true;
		}
	}

	private final class UpAction
		extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent evt)
		{
			if (((JComponent) evt.getSource()).isEnabled()
				&& popupMenu.isVisible())
			{
				selectPreviousPossibleValue();
			}
		}
	}

	private final class ShowPopupAction
		extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent evt)
		{
			// The same key either opens the popup or, once it is open, steps down the list.
			if (((JComponent) evt.getSource()).isEnabled()) {
				if (popupMenu.isVisible()) {
					selectNextPossibleValue();
				} else {
					showPopup();
				}
			}
		}
	}

	private final class TextComponentDocumentListener
		implements DocumentListener
	{
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			showPopup();
		}

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			showPopup();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {}
	}

	private final class AcceptItemAction
		extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent evt)
		{
			JComponent c = (JComponent) evt.getSource();
			// Hiding first fires popupMenuWillBecomeInvisible, which removes the Enter binding
			// before the item is applied.
			popupMenu.setVisible(false);
			onAcceptItem(itemsList.getSelectedIndex());
		}
	}

	
	private static class ClearTextAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private ActionListener listener;
		private JPopupMenu popupMenu;

		private ClearTextAction(ActionListener listener,
				JPopupMenu popupMenu) {
			this.listener = listener;
			this.popupMenu = popupMenu;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JComponent c = (JComponent) e.getSource();
			if (c.isEnabled() && c instanceof JTextField) {
				String text = ((JTextField) c).getText();
				((JTextField) c).setText("");
				this.popupMenu.setVisible(false);
				// Escape clears in two steps: with "Al" typed, the first press only clears the
				// text; a second press on the now empty field notifies the listener.
				if (text.isEmpty() && listener != null) {
					listener.actionPerformed(e);
				}
			}
		}
	}

	/**
	 * Small demo: typing into the field suggests matching names, and Escape on an empty field
	 * hides the frame.
	 */
	public static void main(String[] args) {
		final JFrame frame = new JFrame();
		final JTextField textField = new JTextField(20);
		new FirstNameAutoCompleter(textField, Arrays.asList("Ahmed", "Alan", "Albert", "Alden", "Alexander", "Alexis", "Anderson", "Michael", "Peter"),  new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(false);
			}
		});
		frame.getContentPane().add(textField);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	private static class FirstNameAutoCompleter extends AutoCompleter {

		private List<String> names;
		
		public FirstNameAutoCompleter(JTextComponent textComponent,
				List<String> names, ActionListener actionListener) {
			super(textComponent, actionListener);
			this.names = names;
		}

		@Override
		protected void onAcceptItem(int index) {
			if (index >= 0) {
				String name = (String) getItemsList().getModel().getElementAt(index);
				// Detached while setText runs; otherwise the text change would rebuild the list
				// and reopen the popup.
				removeDocumentListener();
				System.out.println(name);
				getTextComponent().setText(name);
				// Focus is requested after pending events have been processed, so it lands on the
				// field once the popup has closed.
				SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							getTextComponent().requestFocus();
						}
					});
				restoreDocumentListener();
			}
		}

		@Override
		protected boolean updateListData() {
			// Matching is case-insensitive and finds the text anywhere in a name: "al" matches
			// Alan, Albert, Alden, Alexander and Alexis.
			String prefix = getTextComponent().getText().toLowerCase();
			List<String> newNamesList = new ArrayList<>();
			// Empty text gives an empty model and a false result, so clearing the field keeps the
			// popup closed.
			if (prefix != null && !prefix.isEmpty()) {
				for (String name : names) {
					if (name.toLowerCase().contains(prefix)) {
						newNamesList.add(name);
					}
				}
			}
			DefaultListModel newNamesModel = new DefaultListModel();
			
			for (String name : newNamesList) {
				newNamesModel.addElement(name);
			}
			
			// A fresh model is installed on every call, so the old selection is dropped.
			this.getItemsList().setModel(newNamesModel);

            return !newNamesList.isEmpty();
		}
	}
}

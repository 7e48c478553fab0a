package com.zalrizo.view;

import com.zalrizo.view.plaf.UISettingsManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

public class VSelectionPopup extends JPopupMenu
{
	private static final long serialVersionUID = 1L;
	/**
	 * Integer.MAX_VALUE means no cap. The row count is then limited only by screen height in
	 * setContent.
	 */
	public static final int MAX_VISIBLE_ROW_COUNT = Integer.MAX_VALUE;
	private static final int DEFAULT_SPACING = 16;
	private JScrollPane itemScrollPane;
	private AbstractButton button;
	private KeyListener childKeyListener;

	/**
	 * Every traversal query returns the list, so Tab keeps focus on the list inside the popup.
	 */
	protected class FocusPolicy extends FocusTraversalPolicy
	{
		public Component getComponentAfter(Container aContainer, Component aComponent)
		{
			return itemList;
		}

		public Component getComponentBefore(Container aContainer, Component aComponent)
		{
			return itemList;
		}

		public Component getDefaultComponent(Container aContainer)
		{
			return itemList;
		}

		public Component getFirstComponent(Container aContainer)
		{
			return itemList;
		}

		public Component getLastComponent(Container aContainer)
		{
			return itemList;
		}
	}

	/**
	 * This listener does nothing. Subclasses supply their own through
	 * createDefaultListMouseListener.
	 */
	protected static class SelectionPopupMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}
	}

	/**
	 * Highlights the item under the mouse when single selection is used.
	 */
	protected class SelectionPopupMouseMotionListener implements MouseMotionListener
	{
		public void mouseDragged(MouseEvent e)
		{
		}

		public void mouseMoved(MouseEvent e)
		{
			// Only in single-selection mode does the row under the pointer become the highlight.
			// getMousePosition is null while the pointer is outside the list.
			if (!isMultiselectionAllowed())
			{
				Point point = itemList.getMousePosition();
				if (point != null)
					itemList.setSelectedIndex(itemList.locationToIndex(point));
			}
		}
	}

	private VSelectableButtonList itemList;

	public VSelectionPopup(Class<? extends AbstractButton> buttonClass) throws InstantiationException, IllegalAccessException
	{
		this(buttonClass.newInstance());
	}

	public VSelectionPopup(Class<? extends AbstractButton> buttonClass, Object[] items) throws InstantiationException, IllegalAccessException
	{
		this(buttonClass.newInstance(), items);
	}

	public VSelectionPopup(AbstractButton buttonInstance)
	{
		// button must be set before prepare(), which builds the list around it.
		button = buttonInstance;
		prepare();
		// The mode comes from the overridable isMultiselectionAllowed and is applied only here, at
		// construction.
		itemList.setMultiselectionAllowed(isMultiselectionAllowed());
		installListeners();

		setFocusTraversalPolicyProvider(true);
		setFocusTraversalPolicy(createFocusTraversalPolicy());
	}

	public VSelectionPopup(AbstractButton buttonInstance, Object[] items)
	{
		this(buttonInstance);
		setContent(items);
	}

	private void revalidateContent()
	{
		invalidate();
	}

	protected void prepare()
	{
		setLayout(new BorderLayout());
		add(createItemsPanel());
	}

	protected JPanel createItemsPanel()
	{
		JPanel itemsPanel = new JPanel(new BorderLayout());
		itemList = new VSelectableButtonList(button)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension size = super.getPreferredScrollableViewportSize();
				// An empty list without fixed cell sizes gets a 32x40 viewport so that the popup
				// keeps a visible size.
				if (getFixedCellWidth() <= 0
						&& getFixedCellHeight() <= 0
						&& getModel().getSize() == 0)
				{
					size.width = 32;
					size.height = 40;
				}
				return size;
			}
		};
		itemScrollPane =
			new JScrollPane(itemList)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize()
			{
				Dimension size = super.getPreferredSize();
				// Width is added for the vertical scrollbar whenever the pane has one, even while
				// it is hidden.
				JScrollBar bar = getVerticalScrollBar();
				if (bar != null)
					size.width += bar.getPreferredSize().width;
				return size;
			}

		};

		Insets innerInsets = getItemListOuterInsets();
		// With the default null insets the scroll pane has no border. Otherwise an empty margin
		// wraps its existing border.
		itemScrollPane.setBorder(innerInsets != null ?
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(
								innerInsets.top,
								innerInsets.left,
								innerInsets.bottom,
								innerInsets.right),
				itemScrollPane.getBorder()) :
				null);

		itemsPanel.add(itemScrollPane);
		return itemsPanel;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
			UISettingsManager.getInstance().ensureUIRefreshed(this);

		super.setVisible(visible);
	}

	protected void processChildKeyEvent(KeyEvent event)
	{
		// Only a key press of Escape closes the popup. Typed and released events reach this method
		// too, but they are ignored.
		if (event.getID() == KeyEvent.KEY_PRESSED
				&& event.getKeyCode() == KeyEvent.VK_ESCAPE)
			setVisible(false);
	}

	protected void installDefaultListListeners()
	{
		addListKeyListener(createDefaultChildKeyListener());
		addListMouseListener(createDefaultListMouseListener());
		addListMouseMotionListener(createDefaultListMouseMotionListener());
	}

	protected void installListeners()
	{
		installDefaultListListeners();
	}

	protected KeyListener createDefaultChildKeyListener()
	{
		// The listener is created once and then cached, so repeated calls return the same
		// instance.
		if (childKeyListener == null)
		{
			childKeyListener = new KeyListener()
			{
				public void keyTyped(KeyEvent event)
				{
					processChildKeyEvent(event);
				}

				public void keyReleased(KeyEvent event)
				{
					processChildKeyEvent(event);
				}

				public void keyPressed(KeyEvent event)
				{
					processChildKeyEvent(event);
				}
			};
		}
		return childKeyListener;
	}

	protected MouseListener createDefaultListMouseListener()
	{
		return new SelectionPopupMouseListener();
	}

	protected MouseMotionListener createDefaultListMouseMotionListener()
	{
		return new SelectionPopupMouseMotionListener();
	}

	protected FocusTraversalPolicy createFocusTraversalPolicy()
	{
		return new FocusPolicy();
	}

	/**
	 * @return the number of maximal items that will be shown in the internal
	 * items list.
	 */
	protected int getMaximumVisibleRowCount()
	{
		return MAX_VISIBLE_ROW_COUNT;
	}

	protected Insets getItemListOuterInsets()
	{
		return null;
	}

	/**
	 * Creates list model, for usage in {@link #setContent(Object[])} method.
	 * By default, creates a simple array wrapper.
	 */
	protected ListModel createListModelForContent(final Object[] items)
	{
		// The array is wrapped, not copied. Later writes to it show in the list but fire no data
		// events.
		return new AbstractListModel()
		{
			private static final long serialVersionUID = 1L;

			public int getSize()
			{
				return items.length;
			}

			public Object getElementAt(int index)
			{
				return items[index];
			}
		};
	}

	public void setContent(Object[] items)
	{
		// setModel also clears all checked items.
		itemList.setModel(createListModelForContent(items));

		// Measure contents size
		int maxHeight = getToolkit().getScreenSize().height - 64;
		int initSize = itemList.getCellRenderer().getListCellRendererComponent(itemList, new Object(), 0, true, true).getPreferredSize().height;
		int listSize = initSize * items.length;
		int visibleCount = items.length;

		if (listSize > maxHeight)
		{
			visibleCount = maxHeight / initSize;
		}

		// Subclasses can lower the cap through getMaximumVisibleRowCount.
		itemList.setVisibleRowCount(Math.min(visibleCount, getMaximumVisibleRowCount()));

		revalidateContent();
	}

	/**
	 * Returns whether multiselection is allowed. Default implementation returns <b>false</b>.
	 */
	public boolean isMultiselectionAllowed()
	{
		return false;
	}

	public int getItemsCount()
	{
		return itemList.getItemsCount();
	}

	public int getSelectedItemsCount()
	{
		return itemList.getSelectedItemsCount();
	}

	public boolean containsItem(Object unit)
	{
		return itemList.containsItem(unit);
	}

	/**
	 * @return currently highlighted item in the dropdown panel
	 */
	public Object getHighlightedItem()
	{
		// The highlight is the JList lead index, which is independent of the checked items.
		int index = itemList.getLeadSelectionIndex();
		if (index >= 0
				&& index < getItemsCount())
		{
			return itemList.getModel().getElementAt(index);
		}
		else
		{
			return null;
		}
	}

	protected void setHighlightedIndex(int index)
	{
		itemList.setSelectedIndex(index);
		itemList.requestFocusInWindow();
	}

	public boolean isItemSelected(Object item)
	{
		return itemList.isItemSelected(item);
	}

	/**
	 * @return first selected item in the list
	 */
	public Object getSelectedItem()
	{
		// "First" follows HashSet order, not list order.
		Object[] items = itemList.getSelectedItems();
		if (items != null && items.length > 0)
			return items[0];
		else
			return null;
	}

	public void setItemSelection(Object item, boolean select)
	{
		itemList.setItemSelection(item, select);
	}

	public Object[] getSelectedItems()
	{
		return itemList.getSelectedItems();
	}

	/**
	 * Sets selection of the given items.
	 *
	 * @param items
	 *            - the items list to select/unselect
	 * @param select
	 *            - true/false about whether should be selected or unselected
	 */
	protected void setItemsSelection(Object[] items, boolean select)
	{
		itemList.setItemsSelection(items, select);
	}

	protected void selectAllItems()
	{
		itemList.selectAllItems();
	}

	/**
	 * Resets selection of all items.
	 */
	public void unselectAllItems()
	{
		itemList.unselectAllItems();
	}

	/**
	 * This method will ALWAYS highlight the first item.
	 */
	@Override
	public void show(Component invoker, int x, int y)
	{
		super.show(invoker, x, y);
		// JList ignores index 0 when the list is empty.
		itemList.setSelectedIndex(0);
		itemList.requestFocusInWindow();
	}

	/*
	 * Sets the renderer used to draw the items of the list.
	 */
	public void setListCellrenderer(VSelectableButtonList.SelectableButtonListCellRenderer renderer)
	{
		itemList.setCellRenderer(renderer);
	}

	/**
	 * Adds a <code>KeyListener</code> to the list.
	 *
	 * @param l
	 *            The <code>KeyListener</code> to add
	 *
	 * @see #removeListKeyListener
	 * @see KeyListener
	 */
	public void addListKeyListener(KeyListener l)
	{
		itemList.addKeyListener(l);
	}

	/**
	 * Removes a <code>KeyListener</code> from the list.
	 *
	 * @param l
	 *            The <code>KeyListener</code> to remove
	 *
	 * @see #addListKeyListener
	 * @see KeyListener
	 */

	public void removeListKeyListener(KeyListener l)
	{
		itemList.removeKeyListener(l);
	}

	/**
	 * Adds a <code>MouseListener</code> to the list.
	 *
	 * @param l
	 *            The <code>MouseListener</code> to add
	 *
	 * @see #removeListMouseListener
	 * @see MouseListener
	 */
	public void addListMouseListener(MouseListener l)
	{
		itemList.addMouseListener(l);
	}

	/**
	 * Removes a <code>MouseListener</code> to the list.
	 *
	 * @param l
	 *            The <code>MouseListener</code> to remove
	 *
	 * @see #addListMouseListener
	 * @see MouseListener
	 */
	public void removeListMouseListener(MouseListener l)
	{
		itemList.removeMouseListener(l);
	}

	/**
	 * Adds a <code>MouseMotionListener</code> to the list.
	 *
	 * @param l
	 *            The <code>MouseMotionListener</code> to add
	 *
	 * @see #removeListMouseMotionListener
	 * @see MouseMotionListener
	 */
	public void addListMouseMotionListener(MouseMotionListener l)
	{
		itemList.addMouseMotionListener(l);
	}

	/**
	 * Removes a <code>MouseMotionListener</code> to the list.
	 *
	 * @param l
	 *            The <code>MouseMotionListener</code> to remove
	 *
	 * @see #addListMouseMotionListener
	 * @see MouseMotionListener
	 */
	public void removeListMouseMotionListener(MouseMotionListener l)
	{
		itemList.removeMouseMotionListener(l);
	}

	/**
	 * Adds a <code>ListDataListener</code> to the list.
	 *
	 * @param l
	 *            The <code>ListDataListener</code> to add
	 *
	 * @see ListModel#addListDataListener
	 * @see #removeListDataListener
	 */
	public void addListDataListener(ListDataListener l)
	{
		// The listener attaches to the current model. setContent installs a new model, so
		// listeners added earlier stop receiving events.
		itemList.getModel().addListDataListener(l);
	}

	/**
	 * Removes a <code>ListDataListener</code> to the list.
	 *
	 * @param l
	 *            The <code>ListDataListener</code> to remove
	 *
	 * @see ListModel#removeListDataListener
	 * @see #addListDataListener
	 */
	public void removeListDataListener(ListDataListener l)
	{
		itemList.getModel().removeListDataListener(l);
	}

	protected void addListSelectionListener(ListSelectionListener listener)
	{
		itemList.addListSelectionListener(listener);
	}

	protected void removeListSelectionListener(ListSelectionListener listener)
	{
		itemList.removeListSelectionListener(listener);
	}
}

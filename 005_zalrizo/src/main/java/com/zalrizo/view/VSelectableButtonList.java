package com.zalrizo.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * JList that allows for selection of the contents by even simple buttons' means like
 * ToggleButton, checkbox, JMenuItem etc.
 */
public class VSelectableButtonList extends JList
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One button instance paints every cell, so each call resets all of its state (colours, icon,
	 * text, checked state, border) so that nothing carries over from the previously painted cell.
	 */
	public static class SelectableButtonListCellRenderer implements ListCellRenderer
	{
		private static Border paddingBorder = BorderFactory.createEmptyBorder(0, 1, 0, 1);
		private AbstractButton button;

		public SelectableButtonListCellRenderer(AbstractButton button)
		{
			super();
			this.button = button;
			// Menu items keep their own opacity. Other buttons are made opaque so the per-cell
			// background set below is actually painted.
			if (!(this.button instanceof JMenuItem))
				this.button.setOpaque(true);
		}

		public AbstractButton getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			button.setComponentOrientation(list.getComponentOrientation());

			if (isSelected)
			{
				button.setBackground(list.getSelectionBackground());
				button.setForeground(list.getSelectionForeground());
			}
			else
			{
				button.setBackground(list.getBackground());
				button.setForeground(list.getForeground());
			}

			// Icon values are shown as the icon alone. Any other value is shown as its toString,
			// and null as empty text.
			if (value instanceof Icon)
			{
				button.setIcon((Icon)value);
				button.setText("");
			}
			else
			{
				button.setIcon(null);
				button.setText((value == null) ? "" : value.toString());
			}

			button.setEnabled(list.isEnabled());
			button.setFont(list.getFont());

			button.setBorderPainted(true);

			// The checked state comes from this list's own item set. The JList selection only
			// drives the highlight colours and the armed state.
			if (list instanceof VSelectableButtonList)
				button.setSelected(((VSelectableButtonList)list).isItemSelected(value));
			button.getModel().setArmed(isSelected);

			Border border = null;
			// Menu items never get a focus border. If the look-and-feel has no selected-focus
			// border, the plain focus border is used. If it has none at all, a 1-pixel empty
			// border is used.
			if (cellHasFocus
					&& !(button instanceof JMenuItem))
			{
				if (isSelected)
				{
					border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
				}
				if (border == null)
				{
					border = UIManager.getBorder("List.focusCellHighlightBorder");
				}
			}
			else
			{
				border = UIManager.getBorder("List.cellNoFocusBorder");
			}
			if (border == null)
			{
				border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			}
			button.setBorder(
				BorderFactory.createCompoundBorder(border, paddingBorder));
			return button;
		}
	}

	/**
	 * A plain click toggles the lead row. Shift or control clicks only extend the JList range and
	 * leave the checked set unchanged.
	 */
	private class SelectableButtonListMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
			if (!e.isShiftDown()
					&& !e.isControlDown())
			{
				toggleLeadItem();
			}
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}
	}

	/*
	 * Key listener that toggles selection with space and makes sure an item
	 * is highlighted when the arrow keys are used.
	 */
	private class SelectableButtonListKeyListener implements KeyListener
	{
		public void keyPressed(KeyEvent e)
		{
			switch (e.getKeyCode())
			{
				case KeyEvent.VK_SPACE:
					toggleSelectedValues();
					break;
				case KeyEvent.VK_UP:
					selectFirstItemIfNone();
					break;
				case KeyEvent.VK_DOWN:
					selectFirstItemIfNone();
					break;
			}
		}

		public void keyReleased(KeyEvent e)
		{
		}

		public void keyTyped(KeyEvent e)
		{
		}
	}

	/**
	 * Checked items are kept apart from the JList selection model. The set may still hold items
	 * that have left the model, so readers filter against the model.
	 */
	private Set<Object> selectedItems = new HashSet<Object>();
	private boolean multiselectionAllowed;

	/**
	 * Constructor of the list.
	 *
	 * @param buttonClass
	 *            - type of button used for setting selection of the list values
	 * @throws InstantiationException
	 *             - thrown if the unable to create the button
	 * @throws IllegalAccessException
	 *             - thrown if your app has no permissions to instantiate the button
	 */
	public VSelectableButtonList(Class<? extends AbstractButton> buttonClass) throws InstantiationException, IllegalAccessException
	{
		this(buttonClass.newInstance());
	}

	/**
	 * Constructor of the list.
	 *
	 * @param buttonInstance
	 *            - the button used for setting selection of the list values
	 */
	public VSelectableButtonList(AbstractButton buttonInstance)
	{
		super();
		if (buttonInstance instanceof JMenuItem)
		{
			setBackground(buttonInstance.getBackground());
			setForeground(buttonInstance.getForeground());
		}
		setCellRenderer(new SelectableButtonListCellRenderer(buttonInstance));
		addMouseListener(new SelectableButtonListMouseListener());
		addKeyListener(new SelectableButtonListKeyListener());
	}

	public boolean isMultiselectionAllowed()
	{
		return multiselectionAllowed;
	}

	/**
	 * Allows to set multiselection of the items. The default is single selection.
	 *
	 * @param multi
	 *            - true/false, pass true if you want multiselection of values from the list
	 */
	public void setMultiselectionAllowed(boolean multi)
	{
		multiselectionAllowed = multi;

		if (!multi)
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		else
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public int getItemsCount()
	{
		return getModel().getSize();
	}

	public int getSelectedItemsCount()
	{
		return getSelectedItems().length;
	}

	/**
	 * Returns whether item in the list
	 *
	 * @param item
	 *            - the item in question
	 * @return true if item is in the list
	 */
	public boolean containsItem(Object item)
	{
		ListModel model = getModel();
		// Without IFastListModel, every lookup is a linear scan using equals.
		if (model instanceof IFastListModel)
			return ((IFastListModel)model).contains(item);

		for (int i = 0; i < model.getSize(); i++)
			if (model.getElementAt(i) == null ? item == null : model.getElementAt(i).equals(item))
				return true;
		return false;
	}

	public boolean isItemSelected(Object unit)
	{
		// Both checks are needed because the set can outlive the items in the model.
		return (selectedItems.contains(unit) && containsItem(unit));
	}

	public Object[] getSelectedItems()
	{
		// The result follows HashSet order, not model order. Equal entries in the model collapse
		// into one.
		Set<Object> elements = new HashSet<Object>();
		for (int i = 0; i < getItemsCount(); i++)
			elements.add(getModel().getElementAt(i));

		elements.retainAll(selectedItems);
		return elements.toArray();
	}

	/**
	 * Sets selection of the passed item.
	 *
	 * @param item
	 *            - the item to select/unselect
	 * @param selected
	 *            - true/false about whether should be selected or unselected
	 */
	public void setItemSelection(Object item, boolean selected)
	{
		applyItemSelection(item, selected);
		// The event reuses the current JList index as its range, so listeners must re-read the
		// checked set.
		fireSelectionValueChanged(getSelectedIndex(), getSelectedIndex(), getValueIsAdjusting());
		repaint();
	}

	private void applyItemSelection(Object item, boolean selected)
	{
		// Unchecking always removes the item. Checking ignores items that are not in the model. In
		// single-selection mode the set is cleared first, so at most one item is held.
		if (!selected)
		{
			selectedItems.remove(item);
		}
		else
		{
			if (containsItem(item))
			{
				if (!isMultiselectionAllowed())
					unselectAllItems();
				selectedItems.add(item);
			}
		}
	}

	/**
	 * Sets selection of the given items.
	 *
	 * @param items
	 *            - the items list to select/unselect
	 * @param selected
	 *            - true/false about whether should be selected or unselected
	 */
	public void setItemsSelection(Object[] items, boolean selected)
	{
		if (items != null)
		{
			for (Object item : items)
			{
				applyItemSelection(item, selected);
				// In single-selection mode only the first array element is applied.
				if (!isMultiselectionAllowed())
					break;
			}
			fireSelectionValueChanged(getSelectedIndex(), getSelectedIndex(), getValueIsAdjusting());
			repaint();
		}
	}

	/**
	 * Sets selection of all items.
	 */
	public void selectAllItems()
	{
		// This does nothing in single-selection mode. Each item fires its own event, and the mode
		// is rechecked after each one because listeners run in between.
		if (isMultiselectionAllowed())
		{
			for (int i = 0; i < getModel().getSize(); i++)
			{
				setItemSelection(getModel().getElementAt(i), true);
				if (!isMultiselectionAllowed())
					break;
			}
		}
	}

	/**
	 * Resets selection of all items.
	 */
	public void unselectAllItems()
	{
		selectedItems.clear();
		fireSelectionValueChanged(0, getItemsCount() - 1, getValueIsAdjusting());
		repaint();
	}

	/**
	 * Toggles selection of the lead item.
	 */
	private void toggleLeadItem()
	{
		int index = getLeadSelectionIndex();
		if (index >= 0
				&& index < getModel().getSize())
		{
			Object item = getModel().getElementAt(index);
			setItemSelection(item, !isItemSelected(item));
		}
	}

	/**
	 * Toggles selection of all selected items.
	 */
	private void toggleSelectedValues()
	{
		// Space inverts each highlighted row separately, so a mix of checked and unchecked rows is
		// flipped item by item.
		for (Object element : getSelectedValues())
		{
			setItemSelection(element, !isItemSelected(element));
		}
	}

	private void selectFirstItemIfNone()
	{
		// When an arrow key is pressed with no highlighted row, the first checked item is
		// highlighted and scrolled into view. Row 0 is used when nothing is checked.
		if (getModel().getSize() > 0
				&& getSelectedIndex() == -1)
		{
			if (selectedItems.isEmpty())
				setSelectedIndex(0);
			else
				setSelectedValue(getSelectedItems()[0], true);
		}
	}

	@Override
	public void setCellRenderer(ListCellRenderer cellRenderer)
	{
		// Any other renderer type is ignored, and the current renderer stays.
		if (cellRenderer instanceof SelectableButtonListCellRenderer)
			setCellRenderer((SelectableButtonListCellRenderer)cellRenderer);
	}

	public void setCellRenderer(SelectableButtonListCellRenderer cellRenderer)
	{
		super.setCellRenderer(cellRenderer);
	}

	@Override
	public void setModel(ListModel model)
	{
		// The checked set is cleared before the swap so that items from the old model are not
		// reported as selected.
		unselectAllItems();
		super.setModel(model);
	}

	/**
	 * Interface that can be implemented by any list model to tell {@link VSelectableButtonList} that
	 * it is capable of doing some special optimizations.
	 */
	public interface IFastListModel<E> extends ListModel<E>
	{
		/**
		 * Returns whether item is in the list.
		 * This method does the same as
		 * {@link VSelectableButtonList#containsItem(Object)}, but in an implementation dependent manner.
		 *
		 * @param item
		 *            a value in the list
		 * @return <b>true</b> if item is in the list
		 */
		boolean contains(E item);
	}
}

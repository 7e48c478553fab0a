package com.zalrizo.view;

import com.zalrizo.view.plaf.GroupableTableHeaderUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Header whose columns may be nested in VColumnGroup trees. Reordering is off, so columns move
 * only through swap.
 */
public class VGroupableTableHeader extends JTableHeader
{
	private static final long serialVersionUID = 1L;

	private final static String uiClassName = "GroupableTableHeaderUI";

	public VGroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		// Always installs GroupableTableHeaderUI, whatever the current look and feel provides.
		setUI(new GroupableTableHeaderUI());
		resizeAndRepaint();
		invalidate();
	}

	/**
	 * Locates given column into groups and returns the last group found,
	 * or null if the column is not in any group.
	 */
	public VColumnGroup getColumnParentGroup(TableColumn col)
	{
		Iterator enumVector = getColumnGroups(col);
		if (enumVector == null || !enumVector.hasNext())
			return null;
		VColumnGroup cg = null;
		while (enumVector.hasNext())
			cg = (VColumnGroup) enumVector.next();
		return cg;
	}

	/**
	 * If column is not in any groups, then returns 0, otherwise returns the
	 * level of deepness of parent group.
	 */
	public int getColumnLevel(TableColumn col)
	{
		// For example, a column whose parent group is at level 0 gets level 1; an ungrouped column
		// gets 0.
		VColumnGroup cg = getColumnParentGroup(col);
		if (cg == null)
			return 0;
		else
			return cg.getGroupLevel() + 1;
	}

	public void setDraggedGroup(VColumnGroup group)
	{
		draggedGroup_ = group;
	}

	public VColumnGroup getDraggedGroup()
	{
		return draggedGroup_;
	}

	public void addColumnGroup(VColumnGroup group)
	{
		if (columnGroups == null)
			columnGroups = new LinkedList();
		columnGroups.add(group);
	}

	/**
	 * Locates given column into groups and returns an iterator over the groups
	 * containing it. If column not exist, then returns null.
	 */
	public Iterator getColumnGroups(TableColumn col)
	{
		// Top-level groups are searched in the order they were added; the first one that contains
		// the column decides the result.
		if (this.columnGroups == null)
			return null;
		Iterator e = columnGroups.iterator();
		while (e.hasNext())
		{
			LinkedList ll = ((VColumnGroup) e.next())
					.getColumnGroups(col, new LinkedList());
			if (ll != null)
				return ll.iterator();
		}
		return null;
	}

	/**
	 * Pushes the model's current margin into every group. Call it again after the margin changes.
	 */
	public void setColumnMargin()
	{
		if (this.columnGroups == null)
			return;

		int columnMargin = getColumnModel().getColumnMargin();

		java.util.Iterator elements = columnGroups.iterator();
		while (elements.hasNext())
			((VColumnGroup) elements.next()).setColumnMargin(columnMargin);
	}

	public void clearGroups()
	{
		columnGroups = null;
	}

	/**
	 * Two items may swap only at the same level and under an equal parent. Two top-level items
	 * (both parents null) qualify.
	 */
	public boolean canSwap(Object src, Object dest)
	{
		int srcLevel, destLevel;
		VColumnGroup destParent, srcParent;

		// Соберем информацию об объекте, который был перемещен
		if (src instanceof TableColumn)
		{
			srcLevel = getColumnLevel((TableColumn) src);
			srcParent = getColumnParentGroup((TableColumn) src);
		}
		else if (src instanceof VColumnGroup)
		{
			srcLevel = ((VColumnGroup) src).getGroupLevel();
			srcParent = ((VColumnGroup) src).getParentGroup();
		}
		else
			return false;

		// Соберем информацию об объекте, на который был перемещен src
		if (dest instanceof TableColumn)
		{
			destLevel = getColumnLevel((TableColumn) dest);
			destParent = getColumnParentGroup((TableColumn) dest);
		}
		else if (dest instanceof VColumnGroup)
		{
			destLevel = ((VColumnGroup) dest).getGroupLevel();
			destParent = ((VColumnGroup) dest).getParentGroup();
		}
		else
			return false;

		// Уровень вложенности данных объектов не совпадает
		if (srcLevel != destLevel)
			return false;

		if (srcParent == null && destParent == null)
			return true;

		if (srcParent == null && destParent != null)
			return false;

		if (srcParent != null && destParent == null)
			return false;

		if (srcParent.equals(destParent))
			return true;

		return false;

	}

	/**
	 * Example: src columns at [5,6] and dest at [2]. B=[5,6] and A=[2]; 5 moves to 2 and 6 moves
	 * to 3, so the B block ends up in front of A in its own order.
	 */
	public void swap(Object src, Object dest)
	{
		if (!canSwap(src, dest))
			return ;

		TableColumnModel cm = getColumnModel();
		int colIndex1[];
		int colIndex2[];

		// Get an array of the indices of the columns which must be moved
		if (src instanceof VColumnGroup)
		{
			ArrayList columns = new ArrayList();
			((VColumnGroup) src).getGroupColumns(columns);
			colIndex1 = this.getColumnIndices(columns);
		}
		else if (src instanceof TableColumn)
		{
			colIndex1 = new int[1];
			colIndex1[0] = cm.getColumnIndex(((TableColumn) src)
					.getIdentifier());
		}
		else
			return ;

		// Get an array of the indices of the columns which must be moved
		if (dest instanceof VColumnGroup)
		{
			ArrayList columns = new ArrayList();
			((VColumnGroup) dest).getGroupColumns(columns);
			colIndex2 = getColumnIndices(columns);
		}
		else if (dest instanceof TableColumn)
		{
			colIndex2 = new int[1];
			colIndex2[0] = cm.getColumnIndex(((TableColumn) dest)
					.getIdentifier());

		}
		else
			return ;

		// Move the rightmost block of columns in front of the leftmost one
		int[] colIndexA = colIndex1, colIndexB = colIndex2;
		// Only first indices are compared. They are the leftmost because getColumnIndices sorts
		// them.
		if (colIndex2[0] < colIndex1[0])
		{
			colIndexA = colIndex2;
			colIndexB = colIndex1;
		}

		for (int c = 0; c < colIndexB.length; ++c)
		{
			cm.moveColumn(colIndexB[c], colIndexA[0] + c);
		}
	}

	private int[] getColumnIndices(ArrayList columns)
	{
		TableColumnModel cm = getColumnModel();
		int[] colIndex = new int[columns.size()];
		for (int c = 0; c < colIndex.length; ++c)
		{
			TableColumn column = ((TableColumn) columns.get(c));
			colIndex[c] = cm.getColumnIndex(column.getIdentifier());
		}
		// Sort index of columns ascendant
		Arrays.sort(colIndex);
		return colIndex;
	}

	protected LinkedList columnGroups = null;
	protected VColumnGroup draggedGroup_;

}

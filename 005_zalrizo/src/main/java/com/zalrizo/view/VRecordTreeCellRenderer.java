/*
 * Renders rows of a VRecordTreeModel tree: leaves become check boxes ticked when the owning record
 * reports that field as checked, childless non-leaf nodes get the default leaf look, and others
 * use the default renderer unchanged.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class VRecordTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	protected Color textSelectionColor_ = new Color(255, 255, 255);

	protected Color textNonSelectionColor_ = new Color(0, 0, 0);

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus)
	{
		// The tree's model must be a VRecordTreeModel or this cast throws ClassCastException.
		VRecordTreeModel model = (VRecordTreeModel) tree.getModel();

		String s = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		Component component;
		if (leaf)
		{
			if (model.getRecordOfField(value).isChecked(value))
			{
				// A fresh check box is built per call; its foreground follows the selection state.
				component = new TreeCheckBox(s, true, selected);
			}
			else
			{
				component = new TreeCheckBox(s, false, selected);
			}
			component.setFont(getFont());
			if (selected)
			{
				component.setForeground(textSelectionColor_);
			}
			else
			{
				component.setForeground(textNonSelectionColor_);
			}
		}
		else if (0 == model.getChildCount(value))
		{
			// Passing leaf as true gives a node without children the leaf icon.
			component = super.getTreeCellRendererComponent(tree, value, selected, expanded, true, row, hasFocus);
		}
		else
		{
			component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}

		return component;
	}

	/**
	 * Returns the amount the text is indented. That is the sum of the icon and
	 * the icon/text gap. If the icons are null, <code>0</code> is returned.
	 *
	 * @return the amount the text is indented
	 */
	public int getTextStart()
	{
		Icon closedIcon = getDefaultClosedIcon();
		if (closedIcon != null)
		{
			// e.g. a 16-pixel icon with gap 4 gives 20; a negative gap counts as 0.
			return closedIcon.getIconWidth() + Math.max(0, getIconTextGap());
		}
		return 0;
	}

	static class TreeCheckBox extends JCheckBox
	{
		private static final long serialVersionUID = 1L;

		protected Color backgroundSelectionColor_ = new Color(0, 0, 170);

		private boolean selected;

		public TreeCheckBox(String text, boolean checked, boolean selected)
		{
			super(text, checked);
			this.selected = selected;
		}

		@Override
		public void paint(Graphics g)
		{
			if (selected)
			{
				// The fill starts 16 pixels in, e.g. width 120 covers x 16 to 118, and the box
				// then paints over it.
				int offset = 16;
				g.setColor(backgroundSelectionColor_);
				g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight());
			}
			super.paint(g);
		}
	}
}

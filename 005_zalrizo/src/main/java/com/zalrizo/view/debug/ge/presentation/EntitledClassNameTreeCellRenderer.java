/*
 * Tree cell renderer that labels each node with the parsed class name of its user object. For
 * components it puts a quoted title or text, found through reflection, in front of that name.
 * Invisible components are painted gray. A titled border found on the component, directly or
 * inside a compound border, supplies the title in place of the component's own getTitle or
 * getText. The same string is also set as the tooltip.
 */
package com.zalrizo.view.debug.ge.presentation;

import com.zalrizo.view.debug.ge.GuiExplorerUtils;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("rawtypes")
public class EntitledClassNameTreeCellRenderer extends DefaultTreeCellRenderer
{

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
    {
        Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        String text = "";
        if (value instanceof DefaultMutableTreeNode)
        {
            Object item = ((DefaultMutableTreeNode) value).getUserObject();
            if (item instanceof Component)
            {
                if (((Component) item).isVisible())
                {
                    // The renderer is reused for every row, so the normal colors must be restored
                    // here, or gray would carry over to visible components drawn later.
                    this.setForeground(sel ? this.getTextSelectionColor() : this.getTextNonSelectionColor());                    
                }
                else
                {
                    this.setForeground(Color.gray);                    
                }
                text = GuiExplorerUtils.parseClassName(item);
                Method getter = null;
                try
                {
                    try
                    {
                        // getBorder is looked up reflectively, so components without it throw, the
                        // exception is swallowed, and item stays the component.
                        Border border = (Border) item.getClass().getMethod("getBorder").invoke(item);
                        if (border instanceof CompoundBorder)
                        {
                            Queue<CompoundBorder> compoundBorders = new LinkedList<CompoundBorder>();
                            Iterator<CompoundBorder> it = compoundBorders.iterator();
                            do
                            {
                                if (compoundBorders.size() != 0) border = it.next();
                                // The outside border is checked before the inside one, so an outer
                                // title wins over an inner one.
                                for (Border b : new Border[] { ((CompoundBorder) border).getOutsideBorder(),
                                        ((CompoundBorder) border).getInsideBorder() })
                                {
                                    if (b instanceof TitledBorder)
                                    {
                                        border = b;
                                        break;
                                    }
                                    else if (b instanceof CompoundBorder) compoundBorders.add((CompoundBorder) b);
                                }
                            }
                            while (it.hasNext() && !(border instanceof TitledBorder));
                        }
                        // When a titled border is found, item becomes that border, so the getTitle
                        // lookup below reads the border's title.
                        if (border instanceof TitledBorder) item = border;
                    }
                    catch (Exception e)
                    {
                    }
                    // If item has no getTitle, the exception falls through to a getText lookup,
                    // which labels and buttons have. If neither method exists, getter stays null
                    // and only the class name is shown.
                    getter = item.getClass().getMethod("getTitle");
                }
                catch (Exception e)
                {
                    try
                    {
                        getter = item.getClass().getMethod("getText");
                    }
                    catch (Exception e1)
                    {
                    }
                }
                if (getter != null)
                {
                    // setAccessible allows invoking a public method declared in a class that is
                    // not itself public, which would otherwise fail.
                    getter.setAccessible(true);
                    try
                    {
                        // For example, a button with text OK gives "OK" -- followed by the class
                        // name. A null title shows as "null" in quotes. A non-String return fails
                        // the cast and leaves the plain class name.
                        text = "\"" + (String) getter.invoke(item) + "\" -- " + text;
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            else
            {
                text = GuiExplorerUtils.parseClassName(item);
            }
        }
        else
        {
            // Values that are not DefaultMutableTreeNodes get only their class name, with no title
            // lookup and no color change.
            text = GuiExplorerUtils.parseClassName(value);
        }
        setText(text);
        setToolTipText(text);
        // DefaultTreeCellRenderer returns itself, so comp is this renderer and carries the text
        // and tooltip just set.
        return comp;
    }

}

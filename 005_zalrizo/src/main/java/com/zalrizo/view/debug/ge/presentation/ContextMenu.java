/*
 * Popup menu with one Copy action, attached to components as a mouse listener. On the platform's
 * popup trigger, show follows the clicked point through trees, tables and lists, including tables
 * nested in cells, down to the renderer component that draws that cell. It keeps either a text
 * component or a label's text as the copy target. Copy is enabled only for those two kinds of
 * target, and actionPerformed copies whatever the last show picked, so show must run before the
 * item is chosen.
 */
package com.zalrizo.view.debug.ge.presentation;

import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ContextMenu extends JPopupMenu implements ClipboardOwner, ActionListener, MouseListener
{

    private static final long serialVersionUID = 1L;

    private JMenuItem copyItem = MenuUtilities.createMenuItem("Copy");

    /**
     * The source resolved by the latest show: a JTextComponent, a String, or any other object, in
     * which case Copy is disabled.
     */
    private Object target;

    public ContextMenu()
    {
        super();
        this.copyItem.addActionListener(this);
        add(this.copyItem);
    }

    @Override
    public void show(Component invoker, int x, int y)
    {
        target = invoker;
        // cp starts in the invoker's coordinates. It is shifted into cell coordinates whenever the
        // search descends into a table or list cell, so the next pass can hit-test inside a nested
        // table drawn in that cell.
        Point cp = new Point(x, y);
        // Each pass replaces target with the renderer component of the cell under cp, or with null
        // if no cell contains cp, which ends the loop. For example, a click on a table cell whose
        // renderer returns another JTable repeats the search inside that inner table.
        while (target instanceof JTree || target instanceof JTable || target instanceof JList)
        {
            Component comp = null;
            if (target instanceof JTree)
            {
                JTree tree = (JTree) target;
                TreePath path = tree.getClosestPathForLocation(cp.x, cp.y);
                // The closest path is used even when the click falls below the last row. A null
                // path only happens for an empty tree, and then no menu is shown. Tree rows do not
                // shift cp.
                if (path == null) return;                           
                Object node = path.getLastPathComponent();
                comp = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, tree.isPathSelected(path), tree.isExpanded(path),
                        node instanceof TreeNode ? ((TreeNode) node).isLeaf() : false, tree.getClosestRowForLocation(cp.x, cp.y), false);                
            }
            else if (target instanceof JTable)
            {
                JTable table = (JTable) target;
                // Every cell is tested in order and the first one containing cp wins, so the cost
                // grows with rows times columns.
                for (int row = 0; row < table.getRowCount(); row++)
                {
                    for (int column = 0; column < table.getColumnCount(); column++)
                    {                    
                        if (table.getCellRect(row, column, false).contains(cp.x, cp.y))
                        {
                            comp = table.getCellRenderer(row, column).getTableCellRendererComponent(table, table.getValueAt(row, column), table.isCellSelected(row, column), false, row, column);
                            if (comp != null)
                            {
                                // For example, a click at (130, 40) in a cell whose rectangle
                                // starts at (100, 32) leaves cp at (30, 8), relative to the
                                // renderer.
                                cp.x -= table.getCellRect(row, column, false).x;
                                cp.y -= table.getCellRect(row, column, false).y;
                                break;
                            }
                        }
                    }
                    // Leaves the row loop as well once a renderer was found.
                    if (comp != null) break;
                }
            }
            else if (target instanceof JList)
            {
                JList list = (JList) target;
                for (int i = 0; i < list.getModel().getSize(); i++)
                {
                    if (list.getCellBounds(i, i).contains(cp.x, cp.y))
                    {
                        comp = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, list.isSelectedIndex(i), false);
                        if (comp != null)
                        {
                            cp.x -= list.getCellBounds(i, i).x;
                            cp.y -= list.getCellBounds(i, i).y;
                            break;
                        }
                    }
                }
            }
            target = comp;
        }
        // The default tree, table and list renderers are JLabels, so their displayed text becomes
        // a String that can go to the clipboard.
        if (target instanceof JLabel) target = ((JLabel) target).getText();
        this.copyItem.setEnabled(target instanceof JTextComponent || target instanceof String);
        // The menu is placed at the original invoker coordinates, not at the shifted cp.
        super.show(invoker, x, y);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == this.copyItem)
        {
            if (target instanceof JTextComponent)
            {
                ((JTextComponent) target).copy();
            }
            else
            {
                // The String cast relies on Copy being disabled for every target that is neither a
                // text component nor a String.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection((String) target), this);
            }
        }
    }

    /**
     * Nothing is held that would need releasing when another owner takes the clipboard.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Both press and release are checked because the popup trigger arrives on press on some
        // platforms and on release on others.
        showIdPopupTrigger(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        showIdPopupTrigger(e);
    }

    private void showIdPopupTrigger(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            show(e.getComponent(), e.getX(), e.getY());
        }
    }
}

/*
 * Builds a tree of displayable windows from an array of frames. Each displayable frame that has no
 * owner becomes a top-level node, and the windows it owns are nested below it recursively, so the
 * tree follows the ownership hierarchy. The root node has no user object and is hidden. Every
 * other node holds its Window, and extractItem returns that Window.
 */
package com.zalrizo.view.debug.ge.management;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.tree.DefaultMutableTreeNode;

public class WindowTreeManager extends AbstractTreeItemManager<Frame[], Window>
{

    private static final long serialVersionUID = 1L;

    public WindowTreeManager()
    {
        super();
        setRootVisible(false);
    }

    @Override
    protected boolean acceptNewSource(Frame[] source)
    {
    	// Null or empty arrays are rejected here, so createItemTree can loop over source without a
    	// null check.
    	return source != null && source.length > 0;
    }

    @Override
    protected DefaultMutableTreeNode createItemTree(Frame[] source)
    {
    	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (int i = 0; i < source.length; i++)
        {
            // Owned frames are skipped here because the recursion from their owner adds them, so
            // no frame appears twice. Disposed or never-shown frames are not displayable and are
            // left out.
            if (source[i].getOwner() == null && source[i].isDisplayable())
            {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(source[i], true);
                root.add(node);
                addOwnedWindowNodes(node);
            }
        }
        return root;
    }

    private void addOwnedWindowNodes(DefaultMutableTreeNode parent)
    {
        // The parent's user object must be a Window. The recursion is depth-first, so a dialog
        // owned by a dialog sits two levels below the frame.
        Window[] windows = ((Window) parent.getUserObject()).getOwnedWindows();
        int length = windows.length;
        for (int i = 0; i < length; i++)
        {
            if (windows[i].isDisplayable())
            {
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(windows[i], windows[i] instanceof Container);
                parent.add(child);
                addOwnedWindowNodes(child);
            }
        }
    }

    @Override
    protected Window extractItem(DefaultMutableTreeNode node)
    {
        return (Window) node.getUserObject();
    }

}

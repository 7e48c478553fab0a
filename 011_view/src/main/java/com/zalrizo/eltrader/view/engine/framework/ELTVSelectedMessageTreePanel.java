/*
 * Shows messages in a tree view and adds find actions to it. Each element popup of the tree view
 * gets the find group appended, and that group searches the view's tree table. The group's key
 * strokes are registered on this panel. Message calls pass straight through to the tree view.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessageTreeViewPanel;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.report.view.util.table.actions.RPTFindActionGroup;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Displays messages in Tree view.
 *
 */
public class ELTVSelectedMessageTreePanel extends JPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	private IActionGroup findActionGroup;
    
    ELTVMessageTreeViewPanel selectedMessageTree_;

    public ELTVSelectedMessageTreePanel() {
        try {
            initComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private void initComponents() throws Exception {
        setLayout(new BorderLayout());

        selectedMessageTree_ = new ELTVMessageTreeViewPanel() {
			/** serialVersionUID */
			private static final long serialVersionUID = 1L;
			protected JPopupMenu createPopupMenuForElement(final BaseNode node) {
                JPopupMenu popup = super.createPopupMenuForElement(node);
                // add find actions
                if (findActionGroup != null && findActionGroup.getActionCount() > 0) {
                	popup.addSeparator();
                	MenuUtilities.addActionGroup(popup, findActionGroup, false);
	            }
                return popup;                
            };
        };
        add(selectedMessageTree_, BorderLayout.CENTER);
        
        // The group can only be created after the tree view, because it searches that view's tree
        // table.
        findActionGroup = new RPTFindActionGroup(selectedMessageTree_.getTreeTable(), null);
        ActionUtilities.registerKeyStrokes(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, findActionGroup);
    }

    /**
     * Passes the messages to addMessages and removes nothing first. To empty the view, call
     * clearMessages.
     */
    public void setMessages(ELTMessage[] messages) {
        selectedMessageTree_.addMessages(messages);
    }
    
    public void clearMessages() {
        selectedMessageTree_.removeAllMessages();   
    }
    
    public ELTVMessageTreeViewPanel getMessagesPanel() {
        return selectedMessageTree_;
    }
    
}

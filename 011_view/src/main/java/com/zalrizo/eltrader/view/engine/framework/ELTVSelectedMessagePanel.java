/*
 * Builds a panel with two tabs, text view then tree view, each padded by five pixels. It holds no
 * message itself: callers take the two inner panels from the getters and fill them directly.
 */
package com.zalrizo.eltrader.view.engine.framework;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Displays selected message in different views (Tree view and Text view)
 *
 */
public class ELTVSelectedMessagePanel extends JPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	JTabbedPane selectedMessageTabbedPane_ = new JTabbedPane();
    
    private ELTVSelectedMessageTextPanel textPanel = new ELTVSelectedMessageTextPanel();
    private ELTVSelectedMessageTreePanel treePanel = new ELTVSelectedMessageTreePanel();
    
    public ELTVSelectedMessagePanel() {
        // Any exception from building the layout is printed and the constructor still returns, so
        // the panel may be only partly built.
        try {
            initComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private void initComponents() throws Exception {
        setLayout(new BorderLayout());
        textPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        treePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(selectedMessageTabbedPane_, BorderLayout.CENTER);
        // The tabs are added in this order, so the text view is at index 0 and is the tab shown
        // first.
        selectedMessageTabbedPane_.add(textPanel, "Text View");
        selectedMessageTabbedPane_.add(treePanel, "Tree View");
    }
    
    public ELTVSelectedMessageTextPanel getTextPanel() {
        return textPanel;    
    }
    
    public ELTVSelectedMessageTreePanel getTreePanel() {
        return treePanel;
    }
}

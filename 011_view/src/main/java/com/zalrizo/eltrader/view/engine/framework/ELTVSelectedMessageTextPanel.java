/*
 * Shows a message as read-only text in a scrolling text pane. The pane gets a popup menu and key
 * strokes for finding text. The find group is built from the pane first, the popup then appends
 * its actions, and the same group's key strokes are registered on this panel.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.VInformationalTextArea;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.framework.TextComponentFindActionGroup;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Displays message in Text view.
 *
 */
public class ELTVSelectedMessageTextPanel extends JPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	private JTextPane textPane = new JTextPane();
    private JScrollPane scrollPane = new JScrollPane();
    private IActionGroup findActionGroup;
    
    public ELTVSelectedMessageTextPanel() {
        try {
            initComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private void initComponents() throws Exception {
        setLayout(new BorderLayout());
        textPane.setToolTipText("");
        textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        textPane.setEditable(false);
        textPane.setMargin(new Insets(5, 5, 5, 5));
        // Makes the pane use the component's own font and foreground instead of styles from its
        // document.
        textPane.putClientProperty("JEditorPane.honorDisplayProperties", true);
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(textPane);
        // find actions popup
        findActionGroup = new TextComponentFindActionGroup(textPane);
        // This must follow the assignment of findActionGroup, because the popup's constructor
        // reads that field.
        new TextActionsPopup().addTo(textPane);
        // find actions key strokes
        ActionUtilities.registerKeyStrokes(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, findActionGroup);
    }
    
    public JTextPane getTextPane() {
        return textPane;
    }
    
    /**
     * Extends the shared text popup with a separator and then every action of the find group, in
     * group order. With a null or empty group it adds nothing.
     */
    private class TextActionsPopup extends VInformationalTextArea.TextActionsPopup {
        public TextActionsPopup() {
            super(textPane);
            if (findActionGroup != null && findActionGroup.getActionCount() > 0) {
            popup_.addSeparator();
	            for (int i = 0; i < findActionGroup.getActionCount(); i++) {
	                popup_.add(findActionGroup.getActionAt(i));
	            }
            }
        }
    }
}

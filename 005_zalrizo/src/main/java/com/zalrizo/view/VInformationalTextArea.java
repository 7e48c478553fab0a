package com.zalrizo.view;

import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * A pure (looks like multiline JLabel) informational text area that can be
 * used for displaying text that long or complex to be fit into single label.
 * If the text in the area is too long it is possible to get it displayed in its
 * completeness by resizing the area itself or even cutting off it in off-screen
 * if its contents is too bigger than screen.
 * To solve this problem VInformationalTextArea the popup with options
 * of copying all contents into clipboard or copying currently selected portion
 * of text is added to the area. 
 * 
 */
public class VInformationalTextArea extends JTextArea
{
    private static final long serialVersionUID = 1L;

    /**
     * Popup menu for text selection area that allows user to copy its contents into
     * system clipboard.
     * 
     */
    public static class TextActionsPopup extends PopupMenuActivator
    {
        /** Text component that will be copied into the clipboard */
        private final JTextComponent textComponent;
        /** Text actions popup menu */
        protected final JPopupMenu popup_ = new JPopupMenu();
        /** Item with select all state  */
        JMenuItem selectAllItem_;
        /** Item with copy state  */
        JMenuItem copyItem_;

        /**
         * Constructor
         * @param textComponent Text component that will be managed
         */
        public TextActionsPopup(JTextComponent textComponent)
        {
            this.textComponent = textComponent;

            selectAllItem_ = MenuUtilities.createMenuItem("Select All");
            selectAllItem_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Focus comes first so that the selection becomes visible.
                    TextActionsPopup.this.textComponent.requestFocus();
                    TextActionsPopup.this.textComponent.selectAll();
                }
            });
            popup_.add(selectAllItem_);
        
            copyItem_ = MenuUtilities.createMenuItem("Copy");
            copyItem_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    //given string will be transferable
                    StringSelection selectedText = new StringSelection(
                        TextActionsPopup.this.textComponent.getSelectedText());

                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(selectedText, selectedText);
                }
            });
            popup_.add(copyItem_);
        }

        /**
         * Show text actions popup menu.
         * Copy is enabled only when text is not empty and some of it is selected.
         * 
         * @param invoker the invoker
         * @param location the location
         */
        @Override
        public void showPopup(Component invoker, Point location)
        {
            String text = textComponent.getText();
            // Null text counts as empty, which disables both items.
            int textLength = text != null ? text.length() : 0;
            String selectedText = textComponent.getSelectedText();
            
            copyItem_.setEnabled(textLength > 0 && selectedText != null);
            // Select All stays enabled unless the selection covers at least the document length
            // minus one. Example: in a 10 character document, a 9 character selection disables it.
            selectAllItem_.setEnabled(textLength > 0 && (selectedText == null
                || selectedText.length() < textComponent.getDocument().getLength() - 1));

            MenuUtilities.showPopupMenu(popup_, invoker, location);
        }
    }

    /**
     * Constructor
     * @param text Text to be shown at creation time
     */
    public VInformationalTextArea(String text)
    {
        super(text);

        //Scroll text area to top by default
        setCaretPosition(0);
        //Set not editable by default
        setEditable(false);

        //Enable popup with possibility to copy informational area contents into clipboard
        TextActionsPopup popup = new TextActionsPopup(this);
        // Attaches the popup so it opens on this area.
        popup.addTo(this);
    }
}

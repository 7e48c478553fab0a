package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.util.UtilityFunctions;

import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

/**
 * Simple panel class for display of field, message description
 * 
 */
public class ELTVDescriptionPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    // ======================================================
    // == Constants
    // ======================================================

    /**
     * No description string
     */
    public static final String NO_DESCRIPTION_STRING = "No description.";

    /**
     * Java line separator
     */
    protected static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n\r");

    // ======================================================
    // == Fields
    // ======================================================
    
    /**
     * Attribute set
     */
    protected static javax.swing.text.MutableAttributeSet attrSet_ = new javax.swing.text.SimpleAttributeSet();

    /**
     * BorderLayout
     */
    protected java.awt.BorderLayout borderLayout1 = new java.awt.BorderLayout();

    /**
     * Main BorderLayout
     */
    protected java.awt.BorderLayout mainLayout_ = new java.awt.BorderLayout();

    /**
     * Flag of editable description panel
     */
    protected boolean editable_;

    /**
     * Flag of displayed title
     */
    protected boolean titledBorderEnabled_;

    /**
     * Scroll pane holding the comment pane
     */
    protected javax.swing.JScrollPane scrollPane_ = new javax.swing.JScrollPane();

    /**
     * Comment pane
     */
    protected javax.swing.JTextPane comment_ = new javax.swing.JTextPane();
    
    /**
     * Titled pane
     */
    protected javax.swing.border.TitledBorder titledBorder_ = new javax.swing.border.TitledBorder(" Description ");

    // ======================================================
    // == Constructor
    // ======================================================

    /**
     * Constructor
     */
    public ELTVDescriptionPanel() {
        // The default is read-only with a titled border.
        this(false, true);
    }

    /**
     * Constructor
     * 
     * @param editable
     *            - flag of editable description panel
     */
    public ELTVDescriptionPanel(boolean editable) {
        // Unlike the no-argument constructor, this one leaves the titled border off.
        this(editable, false);
    }

    /**
     * Constructor
     * 
     * @param editable
     *            - flag of editable description panel
     * @param titledBorderEnabled
     *            - flag of displayed title
     */
    public ELTVDescriptionPanel(boolean editable, boolean titledBorderEnabled) {
        editable_ = editable;
        titledBorderEnabled_ = titledBorderEnabled;

        // Layout errors are only printed. The constructor still completes and installs the key
        // listener.
        try {
            initLayout();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }

        comment_.addKeyListener(new KeyAdapter() {
        	@Override
            public void keyPressed(KeyEvent e) {
                // Enter is consumed on press so the pane does not insert its own newline.
                // keyReleased inserts LINE_SEPARATOR instead, so breaks always use the separator
                // that adjustForXml splits on.
                if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                    e.consume();
                }
            }

            @Override
			public void keyReleased(KeyEvent e) {
                if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                    try {
                        // Inserts at the caret. If the position is rejected, the newline is simply
                        // dropped.
                        comment_.getDocument().insertString(comment_.getCaretPosition(), LINE_SEPARATOR, null);
                    }
                    catch (BadLocationException exc) {
                        // NOOP
                    }
                    e.consume();
                }
            }
        });
    }

    // ======================================================
    // == Methods
    // ======================================================

    /**
     * Setter of description comment
     * 
     * @param description
     *            - description comment
     */
    public void setText(String description) {
        // A null or blank description shows NO_DESCRIPTION_STRING only when the panel is
        // read-only. An editable panel gets empty text, so the placeholder cannot be edited into
        // real content.
        if ((description != null && description.trim().length() >= 1) || editable_) {
            // not empty string or an editable description => set given text
            comment_.setText(adjustFromXml(null == description ? "" : description));
            // Places the caret at the end so typing appends to the loaded text.
            comment_.setCaretPosition(comment_.getDocument().getLength());
        }
        else {
            // empty string and not an editable description => set default string
            comment_.setText(NO_DESCRIPTION_STRING);
        }
    }

    /**
     * Enables and disables the comment panel and its text
     * 
     * @param enabled
     *            - if <code>true</code>, the comment panel and text are enabled; otherwise disabled.
     */
    public void setEnabled(boolean enabled) {
        comment_.setEditable(enabled);
        // attrSet_ is static, so the colour set here is shared by every panel. It is applied with
        // replace=true, which overwrites all character attributes of the current text.
        javax.swing.text.StyleConstants.setForeground(attrSet_,
                enabled ? SystemColor.textText : SystemColor.textInactiveText);
        comment_.getStyledDocument().setCharacterAttributes(0, comment_.getText().length(), attrSet_, true);
    }

    /**
     * Enables and disables the comment panel
     * 
     * @param editable
     *            - flag of editable description panel
     */
    public void setEditable(boolean editable) {
        comment_.setEditable(editable);
        // Uses a lowered bevel border whether editable is true or false.
        scrollPane_.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
    }

    /**
     * Initializes and displays the visual components of the panel
     * 
     * @throws Exception
     */
    // component initialization
    private void initLayout() throws Exception {
        comment_.setFont(javax.swing.UIManager.getFont("Label.font"));
        scrollPane_.setViewportView(comment_);
        scrollPane_.getViewport().setPreferredSize(new java.awt.Dimension(600, 200));

        if (titledBorderEnabled_) {
            // The title border goes outside, with inner padding of 1 px on top and 5 px on the
            // other sides.
            this.setBorder(javax.swing.BorderFactory.createCompoundBorder(titledBorder_, javax.swing.BorderFactory.createEmptyBorder(1, 5, 5, 5)));
        }
        else {
            this.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        setEditable(editable_);

        setLayout(mainLayout_);
        add(scrollPane_, java.awt.BorderLayout.CENTER);
    }

    /**
     * Gets the description from the comment panel
     * 
     * @return description String
     */
    public String getText() {
        String comment = comment_.getText();
        // The placeholder maps back to an empty string, so a panel with no description never
        // returns "No description.".
        if (NO_DESCRIPTION_STRING.equals(comment)) {
            comment = "";
        }
        return adjustForXml(comment);
    }

    /**
     * Replaces all inter-line line separators (defined by Java platform) with "&ls;" string
     */
    // replace inter-line line separators with some storage mask
    protected String adjustForXml(String toString) {
        // Joins the lines with "&ls;" so multi-line text is stored without line breaks. For
        // example, "a" + LINE_SEPARATOR + "b" becomes "a&ls;b". No marker follows the last token.
        StringBuffer buf = new StringBuffer();
        String[] toks = UtilityFunctions.getTokens(toString, LINE_SEPARATOR);
        for (int i = 0; i < toks.length; i++) {
            buf.append(toks[i]);
            if (i < toks.length - 1) {
                buf.append("&ls;");
            }
        }
        return buf.toString();
    }

    /**
     * Replaces all "&ls;" strings with line separators defined by Java platform
     */
    // replace storage mask with line separator
    protected String adjustFromXml(String toString) {
        StringBuffer buf = new StringBuffer();
        // Inverse of adjustForXml: "a&ls;b" becomes "a" + LINE_SEPARATOR + "b".
        String[] toks = UtilityFunctions.getTokensWithFullDelimeter(toString, "&ls;");
        for (int i = 0; i < toks.length; i++) {
            buf.append(toks[i]);
            if (i < toks.length - 1) {
                buf.append(LINE_SEPARATOR);
            }
        }
        return buf.toString();
    }

    /**
     * Request focus on panel and on comment text pane
     * 
     * @see javax.swing.JComponent#requestFocus()
     */
    public void requestFocus() {
        // Focus is passed on to the text pane so keystrokes reach the description text.
        super.requestFocus();
        comment_.requestFocus();
    }

    /**
     * Getter of the comment panel
     * 
     * @return comment text pane
     */
    public javax.swing.JTextPane getCommentTextPane() {
        return comment_;
    }

}

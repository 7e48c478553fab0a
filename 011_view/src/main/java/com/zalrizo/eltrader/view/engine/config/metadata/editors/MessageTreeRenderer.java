/*
 * Draws each message-tree node as one reusable panel holding an icon label, a fixed-width left
 * label and a right label. The node text produced by the tree is split at its first colon. The
 * part up to and including the colon goes in the left label and the rest in the right one, so the
 * right parts line up across rows. Icons come from the node kind and required state, colours from
 * a DefaultTreeCellRenderer, and label enablement follows the tree's enabled state.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class MessageTreeRenderer extends JPanel implements TreeCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Loaded once in the constructor; any icon that fails to load stays null, and matching nodes
     * then draw with no icon.
     */
    protected ImageIcon messageExpandedIcon_;
    protected ImageIcon messageCollapsedIcon_;
    protected ImageIcon groupIcon_;
    protected ImageIcon requiredFieldIcon_;
    protected ImageIcon conditionalFieldIcon_;
    protected ImageIcon requiredGroupIcon_;
    protected ImageIcon fieldIcon_;
    /**
     * Width reserved for the left label whenever a node text has a right part, measured once from
     * a sample text so every row gets the same width.
     */
    protected Dimension leftPartSize_;
    /**
     * 5x5 placeholder size for the left label when there is no right part, so it takes almost no
     * room.
     */
    protected Dimension emptySize_;
    protected Border focusBorder_;
    protected JLabel iconPart_;
    protected JLabel leftPart_;
    protected JLabel rightPart_;
    /**
     * Used only as a source of the look-and-feel selection and non-selection colours; it never
     * renders a cell.
     */
    protected DefaultTreeCellRenderer dfltRenderer_;

    public MessageTreeRenderer() {
        // One try covers all loads, so an exception from one load skips every load after it.
        try {
            messageExpandedIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/MessageExpanded.gif", 16, 16);
            messageCollapsedIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/MessageCollapsed.gif", 16, 16);
            groupIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/GroupNode.gif", 16, 16);
            requiredFieldIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/RequiredFieldNode.gif", 16, 16);
            conditionalFieldIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/ConditionalFieldNode.gif", 16, 16);
            fieldIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/FieldNode.gif", 16, 16);
            requiredGroupIcon_ = VUtilityFunctions.loadImageIcon(getClass(), "images/RequiredGroupNode.gif", 16, 16);
        } catch (Exception ex) {
            ELTSystem.getLogFacility().error().write(new Object[] {"Couldn't load image: ", ex});
        }

        dfltRenderer_ = new DefaultTreeCellRenderer();
        emptySize_ = new Dimension(5, 5);
        iconPart_ = new JLabel();
        leftPart_ = new JLabel();
        leftPart_.setOpaque(false);
        leftPart_.setHorizontalAlignment(SwingConstants.RIGHT);
        // The sample text is set only to measure the preferred size below; each render replaces
        // it.
        leftPart_.setText(ELTVEngineViewUtil.MAX_FIX_TAG_PATTERN + " : ");
        leftPartSize_ = leftPart_.getPreferredSize();
        rightPart_ = new JLabel();
        rightPart_.setOpaque(false);
        setOpaque(true);
        FlowLayout layout = new FlowLayout();
        // Zero gaps keep the icon and both labels packed side by side.
        layout.setHgap(0);
        layout.setVgap(0);
        setLayout(layout);
        add(iconPart_);
        add(leftPart_);
        add(rightPart_);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // retrieve the node label as converted by the tree
        String nodeText = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);

        // Example: "ab:cd" gives separatorIndex 2, left "ab:", right "cd". "ab:" has the colon
        // last, so it gets no right part. ":cd" has index 0 and is not split.
        int separatorIndex = nodeText.indexOf(':');

        String leftPartText = nodeText;
        String rightPartText = null;

        // determine separate parts for the left and right label
        if (separatorIndex > 0) {
            leftPartText = nodeText.substring(0, separatorIndex + 1);
            if (separatorIndex < (nodeText.length() - 1)) {
                rightPartText = nodeText.substring(separatorIndex + 1, nodeText.length());
            }
        }

        // Without a right part, the whole text moves to the right label and the left one shrinks
        // to emptySize_.
        if (rightPartText != null) {
            leftPart_.setText(leftPartText);
            rightPart_.setText(rightPartText);
            leftPart_.setPreferredSize(leftPartSize_);
        } else {
            leftPart_.setText("");
            rightPart_.setText(leftPartText);
            leftPart_.setPreferredSize(emptySize_);
        }

        // The same panel is returned for every row, so each call must reset the colours, texts,
        // sizes, enabled state and icon left by the previous row.
        if (selected) {
            setBackground(dfltRenderer_.getBackgroundSelectionColor());
            leftPart_.setForeground(dfltRenderer_.getTextSelectionColor());
            rightPart_.setForeground(dfltRenderer_.getTextSelectionColor());
        } else {
            setBackground(dfltRenderer_.getBackgroundNonSelectionColor());
            leftPart_.setForeground(dfltRenderer_.getTextNonSelectionColor());
            rightPart_.setForeground(dfltRenderer_.getTextNonSelectionColor());
        }

        // The value must be a BaseNode; the cast throws otherwise.
        BaseNode node = (BaseNode) value;
        // Both branches choose icons the same way; they differ only in the labels' enabled state,
        // which Swing draws as disabled text.
        if (!tree.isEnabled()) {
            leftPart_.setEnabled(false);
            rightPart_.setEnabled(false);
            if (node.isMessage()) {
                // Leaf messages count as expanded.
                if (expanded || leaf) {
                    iconPart_.setIcon(messageExpandedIcon_);
                } else {
                    iconPart_.setIcon(messageCollapsedIcon_);
                }
            } else if (node.isGroup() && !node.isRequired()) {
                iconPart_.setIcon(groupIcon_);
            } else if (node.isRequired() && !node.isGroup()) {
                iconPart_.setIcon(requiredFieldIcon_);
            } else if (node.isRequired() && node.isGroup()) {
                iconPart_.setIcon(requiredGroupIcon_);
            } else if (node.isField() && node.isConditional()) {
                iconPart_.setIcon(conditionalFieldIcon_);
            } else {
                iconPart_.setIcon(fieldIcon_);
            }
        } else {
            // assign the icon as a function of the node type
            leftPart_.setEnabled(true);
            rightPart_.setEnabled(true);
            if (node.isMessage()) {
                if (expanded || leaf) {
                    iconPart_.setIcon(messageExpandedIcon_);
                } else {
                    iconPart_.setIcon(messageCollapsedIcon_);
                }
            } else if (node.isGroup() && !node.isRequired()) {
                iconPart_.setIcon(groupIcon_);
            } else if (node.isRequired() && !node.isGroup()) {
                iconPart_.setIcon(requiredFieldIcon_);
            } else if (node.isRequired() && node.isGroup()) {
                iconPart_.setIcon(requiredGroupIcon_);
            } else if (node.isField() && node.isConditional()) {
                iconPart_.setIcon(conditionalFieldIcon_);
            } else {
                iconPart_.setIcon(fieldIcon_);
            }
        }

        // Follows the tree's orientation so that FlowLayout reverses the icon and label order for
        // right-to-left trees.
        setComponentOrientation(tree.getComponentOrientation());

        return this;
    }
}

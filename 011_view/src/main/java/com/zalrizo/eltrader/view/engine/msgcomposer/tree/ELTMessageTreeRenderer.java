/*
 * Renders each message tree node as one reused panel holding three labels: an icon, a left part
 * and a right part. The node's text comes from the tree and is split just past its first colon, so
 * "tag : " goes to the left label and the value to the right one. The left label is held at a
 * width measured from a sample pattern, so values line up from row to row. The icon is chosen from
 * the node's kind flags. Because the same panel serves every row, each call must set again every
 * label property it changes.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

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
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ELTMessageTreeRenderer
        extends JPanel
        implements TreeCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * Loaded once in the constructor. All loads share one try block, so if one throws, that icon
     * and every icon loaded after it stay null.
     */
    protected ImageIcon messageExpandedIcon_;
    protected ImageIcon messageCollapsedIcon_;
    protected ImageIcon groupIcon_;
    protected ImageIcon subGroupIcon_;
    protected ImageIcon requiredFieldIcon_;
    protected ImageIcon conditionalFieldIcon_;
    protected ImageIcon requiredGroupIcon_;
    protected ImageIcon fieldIcon_;

    /**
     * Width for a split row, measured once from the sample text. Rows without a split use the 5x5
     * emptySize_ instead, so the left label takes almost no room.
     */
    protected Dimension leftPartSize_;
    protected Dimension emptySize_;
    protected Border    focusBorder_;

    protected JLabel iconPart_;
    protected JLabel leftPart_;
    protected JLabel rightPart_;

    /**
     * Used only to read the look-and-feel selection and non-selection colors; it never renders a
     * cell itself.
     */
    protected DefaultTreeCellRenderer dfltRenderer_;

    public ELTMessageTreeRenderer() {
        super();

        //Load icons
        try {
            messageExpandedIcon_ = loadIcon("images/MessageExpanded.gif");
            messageCollapsedIcon_ = loadIcon("images/MessageCollapsed.gif");
            groupIcon_ = loadIcon("images/GroupNode.gif");
            subGroupIcon_ = loadIcon("images/SubGroupNode.gif");
            requiredFieldIcon_ = loadIcon("images/RequiredFieldNode.gif");
            conditionalFieldIcon_ = loadIcon("images/ConditionalFieldNode.gif");
            fieldIcon_ = loadIcon("images/FieldNode.gif");
            requiredGroupIcon_ = loadIcon("images/RequiredGroupNode.gif");
        } catch (Exception ex) {
            ELTSystem.getLogFacility().error().write(new Object[]{"Couldn't load image: ", ex});
        }

        dfltRenderer_ = new DefaultTreeCellRenderer();
        emptySize_ = new Dimension(5, 5);

        iconPart_ = new JLabel();

        leftPart_ = new JLabel();
        leftPart_.setOpaque(false);
        leftPart_.setHorizontalAlignment(JLabel.RIGHT);
        // Measuring the widest tag pattern plus the separator gives one left-column width that
        // fits every tag, so all values start at the same x position.
        leftPart_.setText(ELTVEngineViewUtil.MAX_FIX_TAG_PATTERN + " : ");
        leftPartSize_ = leftPart_.getPreferredSize();

        rightPart_ = new JLabel();
        rightPart_.setOpaque(false);

        // The panel must be opaque, or the background color set for selection would not be
        // painted.
        setOpaque(true);
        FlowLayout flowLayout = new FlowLayout();
        // Zero gaps keep the icon, tag and value labels flush against each other.
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        setLayout(flowLayout);
        add(iconPart_);
        add(leftPart_);
        add(rightPart_);
    }

    private ImageIcon loadIcon(String fname) {
        return VUtilityFunctions.loadImageIcon(ELTMessageTreeRenderer.class,
                                               fname, 16, 16);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
        // The text comes from the tree's own conversion, which for a plain JTree is the value's
        // toString().
        String s = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

        // Every value in this tree must be a BaseNode; any other type throws ClassCastException
        // here.
        BaseNode node = (BaseNode)value;

        String leftStr = s, rightStr = null;
        // Example: for "55 : IBM" the colon is at 3, so v is 5, giving "55 : " and "IBM". For "55
        // :" (length 4 < 5), for a colon at index 0, or for any subgroup, nothing is split and the
        // whole text goes to the right label.
        int    separatorIndex = s.indexOf(':');

        if ((separatorIndex > 0) && (!node.isSubGroup())) {
            int v = separatorIndex + 2;
            if (s.length() >= v) {
                leftStr = s.substring(0, v);
                rightStr = s.substring(v, s.length());
            }
        }

        // Both branches set all three properties, because the shared labels still hold whatever
        // the previous row left in them.
        if (rightStr != null) {
            leftPart_.setText(leftStr);
            rightPart_.setText(rightStr);
            leftPart_.setPreferredSize(leftPartSize_);
        } else {
            leftPart_.setText("");
            rightPart_.setText(leftStr);
            leftPart_.setPreferredSize(emptySize_);
        }

        // The colors come from the default renderer so that selection looks like it does in
        // ordinary trees.
        if (sel) {
            setBackground(dfltRenderer_.getBackgroundSelectionColor());
            leftPart_.setForeground(dfltRenderer_.getTextSelectionColor());
            rightPart_.setForeground(dfltRenderer_.getTextSelectionColor());
        } else {
            setBackground(dfltRenderer_.getBackgroundNonSelectionColor());
            leftPart_.setForeground(dfltRenderer_.getTextNonSelectionColor());
            rightPart_.setForeground(dfltRenderer_.getTextNonSelectionColor());
        }

        // The two branches differ only in the enabled flag; the icon choice is the same in both.
        // The order of tests matters: a message comes first, then a non-required group, a
        // subgroup, a required non-group, a required group, a conditional field, and anything else
        // gets the plain field icon.
        if (!tree.isEnabled()) {
            leftPart_.setEnabled(false);
            rightPart_.setEnabled(false);
            if (node.isMessage()) {
                iconPart_.setIcon(expanded ? messageExpandedIcon_ : messageCollapsedIcon_);
            } else if ((node.isGroup()) && (!node.isRequired())) {
                iconPart_.setIcon(groupIcon_);
            } else if (node.isSubGroup()) {
                iconPart_.setIcon(subGroupIcon_);
            } else if ((node.isRequired()) && (!node.isGroup())) {
                iconPart_.setIcon(requiredFieldIcon_);
            } else if ((node.isRequired()) && (node.isGroup())) {
                iconPart_.setIcon(requiredGroupIcon_);
            } else if (node.isField() && node.isConditional()) {
                iconPart_.setIcon(conditionalFieldIcon_);
            } else {
                iconPart_.setIcon(fieldIcon_);
            }
        } else {
            leftPart_.setEnabled(true);
            rightPart_.setEnabled(true);
            if (node.isMessage()) {
                iconPart_.setIcon(expanded ? messageExpandedIcon_ : messageCollapsedIcon_);
            } else if ((node.isGroup()) && (!node.isRequired())) {
                iconPart_.setIcon(groupIcon_);
            } else if (node.isSubGroup()) {
                iconPart_.setIcon(subGroupIcon_);
            } else if ((node.isRequired()) && (!node.isGroup())) {
                iconPart_.setIcon(requiredFieldIcon_);
            } else if ((node.isRequired()) && (node.isGroup())) {
                iconPart_.setIcon(requiredGroupIcon_);
            } else if (node.isField() && node.isConditional()) {
                iconPart_.setIcon(conditionalFieldIcon_);
            } else {
                iconPart_.setIcon(fieldIcon_);
            }
        }

        // Follows the tree's orientation so the labels flow right to left when the tree does.
        setComponentOrientation(tree.getComponentOrientation());

        // Returns the shared panel itself, not a copy; the tree only paints it.
        return this;
    }
}

/*
 * Renders one table cell of a tree-table whose rows mirror the rows of a JTree, decorating field
 * and group values with metadata looked up by tag and protocol version. Each call resets the
 * label's icon, font, colours and border, then asks the wrapped IValueRenderer for a component for
 * the same cell and copies its font or colours. When that component's label text is a single
 * character that is not fully printable, the character is drawn through a small custom icon
 * instead of as text. The metadata provider is optional and is set after construction; the tree
 * must be non-null before the first render.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

import com.zalrizo.eltrader.engine.IELTFieldMetaDataProvider;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.renderer.IValueRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TreeTableRenderer extends JLabel implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by every instance; used whenever the cell lacks focus so unfocused cells keep the
     * same 1-pixel inset as the focus border.
     */
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    
    /**
     * Wrapped renderer consulted for each cell with metadata; the constructor rejects null, so
     * calls on it need no null check.
     */
    protected IValueRenderer source_;
    
    /**
     * When null, metadata comes from the static ELTUtilityFunctions lookup instead.
     */
    protected IELTFieldMetaDataProvider fieldMetaDataProvider_;

    /**
     * Row indices passed to the renderer are resolved against this tree, so table row n must show
     * tree row n.
     */
    private JTree tree;
    
    public TreeTableRenderer(IValueRenderer source, JTree tree)
    {
        if (source == null)
        {
            throw new IllegalArgumentException("Source renderer cannot be null");
        }
        
        source_ = source;
        this.tree = tree;
        setOpaque(true);
    }
    
    
    public void setFieldMetaDataProvider(IELTFieldMetaDataProvider fieldMetaDataProvider)
    {
        fieldMetaDataProvider_ = fieldMetaDataProvider;
    }
    
    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
    {
        // The label instance is reused for every cell, so any icon from a previous unprintable
        // cell must be cleared first.
        setIcon(null);
        setFont(table.getFont());
        
        // The display text is captured before value may be nulled below, so message rows still
        // show their text while the source renderer gets null.
        String text = value != null ? value.toString() : "";
        
        if (getNodeForRow(row).isMessage())
        {
            value = null;
        }

        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        if (hasFocus)
        {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            
            // Editable focused cells take the look-and-feel focus colours instead of the selection
            // colours set just above.
            if (table.isCellEditable(row, column))
            {
                setForeground(UIManager.getColor("Table.focusCellForeground"));
                setBackground(UIManager.getColor("Table.focusCellBackground"));
            }
        }
        else
        {
            setBorder(noFocusBorder);
        }

        // Null for message rows and any node that is neither field nor group, which skips all
        // decoration below.
        final AbstractFieldMetaData fieldMetaData = getFieldMetaDataForRow(row);
        
        if (fieldMetaData != null)
        {
            final String descriptionForValue = fieldMetaData.getDescriptionForValue(text);
            
            // Appends the raw value only when the description adds something, e.g. value "1" with
            // description "Buy" becomes "Buy (1)"; a blank description or one equal to the value
            // leaves the text unchanged.
            if (descriptionForValue != null && !descriptionForValue.trim().isEmpty() && !descriptionForValue.equals(text))
            {
                text = descriptionForValue + " (" + text + ")";
            }
            
            // Passes the field name, not the display text, plus the possibly nulled value, so the
            // source renderer decides its own label from these.
            Component comp = source_.getTableCellRendererComponent(table, fieldMetaData.getName(), value, isSelected, hasFocus, row, column);
            if (comp instanceof JLabel)
            {
                final String labelText = ((JLabel)comp).getText();
                // Text longer than one character, or a fully printable one, keeps the composed
                // text and only borrows the source font.
                if (labelText.length() > 1 || StringUtilityFunctions.isFullyPrintable(labelText))
                {
                    setFont(comp.getFont());
                }
                else
                {
                    // Draws the single unprintable character as a 10 by 10 icon so it stays
                    // visible beside the text.
                    setIcon(new Icon() {
                        @Override
                        public void paintIcon(Component component, Graphics graphics, int x, int y)
                        {
                            // Works on a copy of the graphics so font and colour changes do not
                            // leak to the caller; the copy is disposed after drawing.
                            Graphics2D g2 = (Graphics2D)graphics.create();
                            g2.setFont(comp.getFont());
                            // Colour choice mirrors the label logic: unselected uses the source
                            // colour, a focused editable selected cell uses the table foreground,
                            // other selected cells use the selection foreground.
                            if (!isSelected)
                            {
                                g2.setColor(comp.getForeground());
                            }
                            else
                            {
                                if (table.isCellEditable(row, column) && hasFocus)
                                {
                                    g2.setColor(table.getForeground());
                                }
                                else
                                {
                                    g2.setColor(table.getSelectionForeground());
                                }
                            }
                            g2.drawString(labelText, 0, 12);
                            g2.dispose();
                        }
                        
                        @Override
                        public int getIconWidth()
                        {
                            return 10;
                        }
                        
                        @Override
                        public int getIconHeight()
                        {
                            return 10;
                        }
                    });
                    // Replaces the composed "description (value)" text: the icon already shows the
                    // value, so only "[description]" remains, or nothing when the description is
                    // blank.
                    text = descriptionForValue != null && ! descriptionForValue.trim().isEmpty() ? "["+descriptionForValue+"]" : "";
                }
                
                // For unselected cells the source renderer's colours win over the table and focus
                // colours set earlier.
                if (!isSelected)
                {
                    setBackground(comp.getBackground());
                    setForeground(comp.getForeground());
                }
            }
        }

        setHorizontalAlignment(JLabel.LEFT);
        setText(text);
        
        return this;
    }

    public IValueRenderer getSourceRenderer()
    {
        return source_;
    }

    
    
    /**
     * Fails with a NullPointerException for a row the tree cannot resolve, and with a
     * ClassCastException if the node is not a BaseNode.
     */
    protected BaseNode getNodeForRow(int row)
    {
        return (BaseNode) tree.getPathForRow(row).getLastPathComponent();
    }
    
    
    
    protected AbstractFieldMetaData getFieldMetaDataForRow(int row)
    {
        // -1 marks "no tag": message nodes and other node kinds keep it and get no metadata.
        int tag = -1;
        BaseNode node = getNodeForRow(row);
        if (node.isField())
        {
            tag = ((FieldNode) node).getTag();
        }
        else if (node.isGroup())
        {
            tag = ((BaseGroupNode) node).getGroupTag();
        }

        if (tag == -1)
        {
            return null;
        }
        
        final String protocolVersion = node.getParentMessage().getProtocolVersion();
        
        // A configured provider takes precedence over the static lookup; both receive the tag and
        // the protocol version of the node's parent message.
        return fieldMetaDataProvider_ != null ?
                fieldMetaDataProvider_.getFieldMetaData(tag, protocolVersion) : 
                ELTUtilityFunctions.getMetaDataForField(tag, protocolVersion);
    }

}

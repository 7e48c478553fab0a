/*
 * Renders a summary table cell whose value is either a plain object or a CompoundSummaryValue
 * holding a selection value and a total value. getTableCellRendererComponent stores the call's
 * table, row, column, selection state and a copy of the value, and picks a delegate renderer.
 * getText, getPreferredSize and paintComponent all read those stored fields and feed the chosen
 * value to the delegate, so they depend on a prior getTableCellRendererComponent call. In
 * double-summary mode both values are drawn stacked, selection above total, with an optional grid
 * line between them. Otherwise the mode flags pick one of the two values. While painting, the
 * static RenderingSelection_ flag tells CompoundSummaryValue.getRendererValue which half is being
 * drawn.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.view.record.tablesummary.ISummaryRendererProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class CompoundSummaryRenderer extends JLabel implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;
	
    /**
     * Shared by every instance of this renderer. It is true while the delegate renders the
     * selection half of a double summary and false while it renders the total half, and
     * CompoundSummaryValue.getRendererValue reads it to return the matching value.
     */
    static boolean RenderingSelection_;

    private SummaryMode summaryMode;
    private ISummaryRendererProvider rendererProvider;

    /**
     * The delegate and the fields below it are replaced on each getTableCellRendererComponent call
     * and reused by getText, getPreferredSize and paintComponent.
     */
    private TableCellRenderer valueRenderer;
    private JTable table;
    private int row;
    private int column;
    private Object value;
    private boolean selected;

    public CompoundSummaryRenderer(SummaryMode mode, ISummaryRendererProvider provider)
    {
        super();
        
        // Only the provider is checked here; a null provider throws IllegalArgumentException.
        if (provider == null)
        {
            throw new IllegalArgumentException("Summary renderer provider cannot be null");
        }
        
        setVisible(false);
        
        this.summaryMode = mode;
        rendererProvider = provider;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (value instanceof CompoundSummaryValue)
        {
            // A compound value is copied field by field into an instance this renderer owns, and
            // that instance is reused on later calls. The caller's object, such as the shared
            // partner returned by CompoundSummaryValue.getInstance, can then be overwritten
            // without changing what was stored here.
            if (this.value instanceof CompoundSummaryValue)
            {
                ((CompoundSummaryValue)this.value).set((CompoundSummaryValue)value);
            }
            else
            {
                this.value = new CompoundSummaryValue((CompoundSummaryValue)value);
            }
        }
        else
        {
            this.value = value;
        }
        
        this.table = table;
        this.row = row;
        this.column = column;
        selected = isSelected;
        
        // The provider is asked first, using the column's class and name. A null answer falls back
        // to the table's default renderer for that column class.
        valueRenderer = rendererProvider.getTableRenderer(table.getColumnClass(column), table.getColumnName(column));
        if (valueRenderer == null)
        {
            valueRenderer = table.getDefaultRenderer(table.getColumnClass(column));
        }
        
        Border border = null;
        
        // A focused and selected cell first tries the selected-focus border and falls back to the
        // plain focus border. A cell without focus gets a null border, so a border left from the
        // previous cell is cleared.
        if (hasFocus) 
        {
            if (isSelected) 
            {
                border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }
            
            if (border == null) 
            {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
        }
        setBorder(border);
        
        // Returns this label rather than the delegate's component, so painting goes through
        // paintComponent, which can draw two values in one cell.
        return this;
    }
    
    @Override
    public String getText()
    {
        // A compound value in double mode yields both halves joined by the delimiter, for example
        // "12; 40". Otherwise a single half is shown, and a null mode selects the total side.
        return value instanceof CompoundSummaryValue && summaryMode.isDoubleSummary() ? 
                CompoundSummaryValue.toString(getText(true), getText(false), true) : 
                   getText(summaryMode == null ? false : summaryMode.isSelectionSummaryEnabled());
    }

    /**
     * The requested half comes from getDisplayValue, which returns null when the mode disables
     * that half. The delegate is then run without focus, and its text is read from a JLabel, or
     * its string from a JProgressBar. Any other component type, or a missing delegate, yields "".
     */
    public String getText(boolean isSelection)
    {
        Object valueToDisplay = value;
        if (value instanceof CompoundSummaryValue)
        {
            valueToDisplay = getDisplayValue((CompoundSummaryValue)value, isSelection);
        }
        if (valueRenderer != null)
        {
            Component cellComp = valueRenderer.getTableCellRendererComponent(table, valueToDisplay, selected, false, row, column);
            if (cellComp instanceof JLabel)
            {
                return ((JLabel)cellComp).getText();
            }
            if (cellComp instanceof JProgressBar)
            {
                return ((JProgressBar)cellComp).getString();
            }
        }
        
        return "";
    }

    @Override
    public Dimension getPreferredSize()
    {
        Object valueToDisplay = value;
        if (value instanceof CompoundSummaryValue)
        {
            CompoundSummaryValue value = (CompoundSummaryValue) this.value;
            
            // Width is the wider of the two sizes, and height is their sum plus 1 pixel for the
            // separator. For example, sizes 30x16 and 50x16 give 50x33.
            if (summaryMode.isDoubleSummary())
            {
                // Sizes are taken right away: the renderer may hand back the same component for both values
                Dimension selectionDim = valueRenderer.getTableCellRendererComponent(table, value.getSelectionValue(), selected, false, row, column).getPreferredSize();
                Dimension totalDim = valueRenderer.getTableCellRendererComponent(table, value.getTotalValue(), selected, false, row, column).getPreferredSize();
                return new Dimension(Math.max(selectionDim.width, totalDim.width), selectionDim.height + totalDim.height + 1);
            }
            
            // Selection wins when both halves are enabled. When neither is enabled, the whole
            // compound object is passed to the delegate.
            if (summaryMode.isSelectionSummaryEnabled())
            {
                valueToDisplay = value.getSelectionValue();
            }
            else if (summaryMode.isTotalSummaryEnabled()) 
            {
                valueToDisplay = value.getTotalValue();
            }
        }
        return valueRenderer.getTableCellRendererComponent(table, valueToDisplay, selected, false, row, column).getPreferredSize();
    }

	/**
	 * Drops the delegate components that paintRendererComponent added as children.
	 */
	void uninitialize() {
		removeAll();
	}

    @Override
    protected void paintComponent(Graphics g)
    {
        Object valueToDisplay = value;
        if (value instanceof CompoundSummaryValue)
        {
            CompoundSummaryValue compoundValue = ((CompoundSummaryValue)value);
            
            Object selectionValue = compoundValue.getSelectionValue();
            Object totalValue = compoundValue.getTotalValue();
            
            // The selection half gets the band from 0 to height/2, and the total half gets the
            // rest. For example, a height of 33 gives the selection offset 0 and height 16, and
            // the total offset 16 and height 17, with the line at 16.
            if (summaryMode.isDoubleSummary())
            {
                // The flag is set before each delegate call so that getRendererValue returns the
                // half being rendered.
                RenderingSelection_ = true;
                Component selectionCmp = valueRenderer.getTableCellRendererComponent(table, selectionValue, selected, false, row, column);
                
                int y = getHeight() / 2;
                paintRendererComponent(g, selectionCmp, 0, y);
                
                RenderingSelection_ = false;
                Component totalCmp = valueRenderer.getTableCellRendererComponent(table, totalValue, selected, false, row, column);
                paintRendererComponent(g, totalCmp, y, getHeight() - y);
                
                // The separator is drawn only when the table shows horizontal lines, and it uses
                // the table's grid color.
                if (table.getShowHorizontalLines())
                {
                    g.setColor(table.getGridColor());
                    
                    g.drawLine(0, y, getWidth(), y);
                }
                // This label takes on the background of the selection half's component.
                setBackground(selectionCmp.getBackground());

                return;
            }
            
            // Uses the same choice rule as getPreferredSize: selection first, then total,
            // otherwise the compound object itself.
            if (summaryMode.isSelectionSummaryEnabled())
            {
                valueToDisplay = selectionValue;
            }
            else if (summaryMode.isTotalSummaryEnabled())
            {
                valueToDisplay = totalValue;
            }
        }
        Component cellComp = valueRenderer.getTableCellRendererComponent(table, valueToDisplay, selected, false, row, column);
        paintRendererComponent(g, cellComp, 0, getHeight());
    }

    /**
     * Makes the delegate component a child of this label if it is not one already, and places it
     * at this label's bounds shifted down by y. It is painted into a graphics copy clipped to the
     * band, and that copy is disposed in finally even if paint throws.
     */
    protected void paintRendererComponent(Graphics g, Component comp, int y, int height)
    {
        if (comp.getParent() != this) 
            add(comp);

        comp.setBounds(getX(), getY() + y, getWidth(), height);

        Graphics g2 = g.create(0, y, getWidth(), height);
        try
        {
            comp.paint(g2);
        }
        finally 
        {
            g2.dispose();
        }

        // Moves the child to negative coordinates with zero size after painting, so it does not
        // draw again when this label paints its children.
        comp.setBounds(-getWidth(), -height, 0, 0);
    }

    /**
     * Returns the requested half only when the mode enables it, and null otherwise.
     */
    private Object getDisplayValue(CompoundSummaryValue value, boolean isSelection)
    {
        if (isSelection && summaryMode.isSelectionSummaryEnabled())
        {
            return value.getSelectionValue();
        }
        if (!isSelection && summaryMode.isTotalSummaryEnabled())
        {
            return value.getTotalValue();
        }
        return null;
    }
}

/*
 * Renders table cells so that columns acting as row headers look like the table header, while
 * every other column goes to a wrapped base renderer, or to the default renderer when none is set.
 * A column counts as a row header only when the table model is an IRPTRowHeaderTableModel and the
 * column's model index is below its row-header column count. Header-like cells take the header's
 * foreground and a background from the header or from the renderer schema's row-header background.
 * They also get a header font sized to the table font, cached between calls.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class RPTTableCellRenderer
    extends DefaultTableCellRenderer implements TableCellRendererProxy
{
    private static final long serialVersionUID = 1L;

    private TableCellRenderer baseCellRenderer;
    
    /**
     * Cached derived font, rebuilt only when its size no longer matches the table font size.
     */
    private Font headerFont;
    
    public void setBaseCellRenderer(TableCellRenderer baseCellRenderer)
    {
        this.baseCellRenderer = baseCellRenderer;
    }
    
    public TableCellRenderer getBaseCellRenderer()
    {
        return baseCellRenderer;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component renderer = null;

        IRPTRowHeaderTableModel rowHeaderTableModel = null;
        if (table.getModel() instanceof IRPTRowHeaderTableModel)
        {
            rowHeaderTableModel = (IRPTRowHeaderTableModel) table.getModel();
        }
        
        // The model index is used so that row-header columns are still recognised after columns
        // are moved in the view.
        int modelCol = table.getColumnModel().getColumn(column).getModelIndex();
        
        if (rowHeaderTableModel != null && modelCol < rowHeaderTableModel.getRowHeaderColumnCount())
        {
            renderer =
                super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            // Forces the component to be opaque so that the header-like background set below is
            // painted.
            setOpaque(true);
            JTableHeader tableHeader = table.getTableHeader();
            // Without a table header the cell keeps the default look, apart from being opaque.
            if (tableHeader != null)
            {
                Color background = tableHeader.getBackground();
                ValueRenderer valueRenderer = 
                    (ValueRenderer) ValueRenderer.resolveRenderer(baseCellRenderer);
                
                if (valueRenderer != null && valueRenderer.getRendererSchema() != null)
                {
                    // The schema is looked up by its source schema name in the superset settings.
                    // A missing schema or a null row-header background leaves the header
                    // background in place.
                    IRendererSchema rendererSchema =
                        RendererSystem.getInstance().getSupersetRendererSettings().
                            getRendererSchema(valueRenderer.getRendererSchema().getSourceSchemaName());
                    
                    Color rowHeaderBackground = rendererSchema != null ?
                        rendererSchema.getRowHeaderBackground() : null;
                    
                    if (rowHeaderBackground != null)
                        background = rowHeaderBackground;
                }
                
                renderer.setForeground(tableHeader.getForeground());
                renderer.setBackground(
                    isSelected ? RendererSystem.getSelectionColor(background) :  background);

                // Example: with a 12-point table font the header font is derived at 12 points and
                // reused until the table font changes to another size.
                if (headerFont == null || headerFont.getSize() != table.getFont().getSize())
                    headerFont = tableHeader.getFont().deriveFont((float) table.getFont().getSize());
                renderer.setFont(headerFont);
            }
        }
        else if (baseCellRenderer != null)
        {
            renderer =
                baseCellRenderer.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
        }
        else
        {
            renderer =
                super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
        }

        return renderer;
    }
}

/*
 * Renders row-header cells so they look like the table's column header. The header's background,
 * foreground and font family are applied on top of the default cell rendering, and selected cells
 * are tinted.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class VRowHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	/**
	 * Tint color passed to VColorUtilities.colorCorrection for selected rows.
	 */
	private static final Color selectionTint = new Color(80, 80, 150);
	
	private JTable table;
	


    /**
     * Colors and font come from this table's header, not from the table passed to each render
     * call.
     */
    public VRowHeaderRenderer(JTable table) {  
        this.table = table;
        
    }
    public Component getTableCellRendererComponent(
    		JTable t, Object value, 
    		boolean isSelected, boolean hasFocus, 
    		int row, int column
    ) {
        Component component = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);

        // When the table has no header, the default renderer's colors and font are left as they
        // are.
        if (table.getTableHeader() != null) {
        	//--- цвет фона ячеек заголовка таблицы
            Color color = table.getTableHeader().getBackground();
            
            //--- при selection цвет ячейки заголовка меняется
            if (isSelected) color = VColorUtilities.colorCorrection(color, 120, 0,selectionTint);
            
            //--- присвоение цвета фона и цвета переднего плана компоненте
            component.setBackground(color);
            // The foreground is copied unchanged. The font takes the header's family and style at
            // the cell's current point size, because deriveFont(float) changes only the size.
            component.setForeground(table.getTableHeader().getForeground());
            
            //--- определение шрифта компоненты
            component.setFont(
                table.getTableHeader().getFont().deriveFont(component.getFont().getSize2D())
            );
        }
        return component;
    }
}

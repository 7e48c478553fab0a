/*
 * Header UI that makes room below a column's header for extra content and cancels the table's
 * filtering search while a column is dragged. getHeaderRenderer asks a VFilteringTableHeader for
 * each column's extra height. A plain renderer is wrapped in a vertical panel with a strut of that
 * height, while a VTableHeaderRenderer is given the extra bottom space directly. Either way, the
 * header is told the insets of the border in use.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VTable;
import com.zalrizo.view.table.VTableHeaderRenderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;

public class BasicFilteringSearchTableHeaderUI extends BasicTableHeaderUI {

	protected javax.swing.event.MouseInputListener createMouseInputListener() {
    return new HeaderMouseHandler();
  }

	protected java.awt.Component getHeaderRenderer(int columnIndex, Rectangle cellRect) {
		Component renderer = super.getHeaderRenderer(columnIndex, cellRect);
    JTableHeader header = getHeader();
    // Headers of any other type get 0, so their renderer is returned unchanged.
    int extraHeight = header instanceof VTable.VFilteringTableHeader ? ((VTable.VFilteringTableHeader)header).getExtraHeight(columnIndex) : 0;
    if(extraHeight > 0) {
      if(!(renderer instanceof VTableHeaderRenderer)) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        Border border;
        // The border moves from the renderer to the wrapping panel so that it encloses both the
        // renderer and the strut; an extra height of 20 adds 20 pixels under the header content.
        if(renderer instanceof JComponent) {
        	border = ((JComponent)renderer).getBorder();
          ((JComponent)renderer).setBorder(null);
        } else
          border = BorderFactory.createRaisedBevelBorder();
        panel.setBorder(border);
        ((VTable.VFilteringTableHeader)header).setInsets(border != null ? border.getBorderInsets(header) : new java.awt.Insets(0, 0, 0, 0));
        panel.add(renderer);
        panel.add(Box.createVerticalStrut(extraHeight));
        renderer = panel;
      } else {
        ((VTableHeaderRenderer)renderer).setExtraBottomSpace(extraHeight);
        ((VTable.VFilteringTableHeader)header).setInsets(((VTableHeaderRenderer)renderer).getInsets());
      }
    }
    return renderer;
  }
  
	/**
	 * Returns null when the table is not a VTable or its filtering search is off; callers must
	 * check for null.
	 */
	private VTable.IFilteringSearchHelper getSearchHelper() {
		JTable table = getHeader().getTable();
    if(!(table instanceof VTable)) return null;
    VTable vt = (VTable)table;
    if(!vt.isFilteringSearchEnabled()) return null;
		return vt.getFilteringSearchHelper();
	}
  
	protected class HeaderMouseHandler extends MouseHandler {

		protected HeaderMouseHandler() {
			super();
		}

		public void mouseDragged(MouseEvent e) {
      super.mouseDragged(e);
      // If the base handler consumed the drag, the search is left alone.
      if(e.isConsumed())
        return;
      
      // cancel the filtering search while a column is being dragged
      if(getHeader().getDraggedColumn() != null) {
      	VTable.IFilteringSearchHelper helper = getSearchHelper();
    		if(helper != null)
    			helper.cancel();
      }
		}
	}
}

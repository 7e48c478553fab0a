/*
 * A renderer for the tree column of a tree table, where the wrapped component is both a JTree and
 * a VTreeTable.TreeTableCellRenderer. For each cell it first has the tree renderer prepare the
 * row, then lets the shared base renderer work out colours and borders, and finally copies those
 * colours into the tree's DefaultTreeCellRenderer as its selection colours. The two setter
 * overrides have empty bodies, so any value or alias text the shared code passes to them is
 * dropped here. The tree paints the node text instead.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ValueTreeRenderer
    extends ValueDefaultRenderer {

    private static final long serialVersionUID = 1L;

    public ValueTreeRenderer(final JTree tree) {
        super(tree);
    }

    /**
     * modifications to common parts of renderers
     */
    protected void setValue(final Value value, final IFieldsMetaDataRendererSettings settings, final ValueRendererInfo rendererInfo, final JTable table, final int row, final int column) {
    }


    /**
     * Empty like setValue above, so alias text is never applied to this component.
     */
    protected void setValueAlias(final String valueAlias, final Value value, final IFieldsMetaDataRendererSettings settings, final ValueRendererInfo rendererInfo, final JTable table, final int row, final int column) {
    }

    /**
     * modifications to JTree
     * @param border
     */
    protected void setBorder(final Border border) {
        // No tree is attached yet, so there is nowhere to put the border.
        if (this.component_ == null)
            return;
        final TreeCellRenderer treeCellRenderer = ((JTree) this.component_).getCellRenderer();
        // Only the Swing default tree renderer exposes setBorder; other tree renderers keep their
        // own border.
        if (treeCellRenderer instanceof DefaultTreeCellRenderer)
            ((DefaultTreeCellRenderer) treeCellRenderer).setBorder(border);
    }

    public Component getTableCellRendererComponent(final IRendererInfoProvider rendererInfoProvider, final ValueRendererInfo rendererInfo, final JTable table, final IValueProvider valueProvider, final String[] orderedFieldsNames, final Object rowValue,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The public entry point has no separate cell object, so it passes null as objectValue to
        // the overload below.
        return getTableCellRendererComponent(rendererInfoProvider, rendererInfo, table, valueProvider, orderedFieldsNames, rowValue, null, isSelected, hasFocus, row, column);
    }

    protected Component getTableCellRendererComponent(final IRendererInfoProvider rendererInfoProvider, final ValueRendererInfo rendererInfo, final JTable table, final IValueProvider valueProvider, final String[] orderedFieldsNames, final Object rowValue, final Object objectValue,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        ((VTreeTable.TreeTableCellRenderer) this.component_).getTableCellRendererComponent(table, rowValue, objectValue, isSelected, hasFocus, row, column);
        // hasFocus is passed as false so that the base renderer does not apply its focus styling
        // to the tree cell; focus is only used in the colour check below.
        final Component cellRendererComponent = super.getTableCellRendererComponent(rendererInfoProvider, rendererInfo, table, valueProvider, orderedFieldsNames, rowValue, isSelected, false, row, column);
        // When the row is selected or focused, the tree renderer's selection colours are set to
        // the ones the base renderer just chose. The node text and its background then match the
        // rest of the row rather than the tree's own highlight.
        if (isSelected || hasFocus) {
            final TreeCellRenderer treeCellRenderer = ((JTree) this.component_).getCellRenderer();
            if (treeCellRenderer instanceof DefaultTreeCellRenderer) {
                final DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) treeCellRenderer;
                renderer.setTextSelectionColor(cellRendererComponent.getForeground());
                renderer.setBackgroundSelectionColor(cellRendererComponent.getBackground());
            }
        }
        return cellRendererComponent;
    }

}

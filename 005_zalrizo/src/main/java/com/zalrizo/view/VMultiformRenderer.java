/*
 * Renders a table cell by picking a delegate renderer from the runtime class of the cell value, so
 * one column can hold values of many types. The constructor fills a class-to-renderer table
 * through createRenderers, and addRenderer adds or replaces entries. getRenderer tries the exact
 * class, then its declared interfaces, then climbs the superclass chain, and the cell request is
 * passed unchanged to the delegate it finds.
 */
package com.zalrizo.view;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VBoolExprEditor;
import com.zalrizo.view.editors.VColorEditor;
import com.zalrizo.view.editors.VColorGradientEditor;
import com.zalrizo.view.editors.VConfiguratorEditor;
import com.zalrizo.view.editors.VFontEditor;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;
import com.zalrizo.view.renderer.VUserTicketsRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class VMultiformRenderer implements TableCellRenderer {
    /**
     * Keyed by exact class and null until createRenderers runs, so an override of createRenderers
     * must assign it before calling addRenderer.
     */
    private Hashtable<Class<?>, TableCellRenderer> renderers;

    public VMultiformRenderer() {
        super();

        createRenderers();
    }

    /**
     * A later call for the same class replaces the earlier renderer; Hashtable rejects a null
     * class or renderer with a NullPointerException.
     */
    public void addRenderer(Class<?> componentClass, TableCellRenderer renderer) {
        renderers.put(componentClass, renderer);
    }

    protected void createRenderers() {
        renderers = new Hashtable<Class<?>, TableCellRenderer>();

        DefaultTableCellRenderer box = new DefaultTableCellRenderer();
        // The superclass walk for any class ends at this entry, and null cell values are sent here
        // too.
        addRenderer(Object.class, box);

        box = new DefaultTableCellRenderer();
        addRenderer(Number.class, box);

        // Icon cells show the image with no text; setValue assumes the value is an Icon.
        box = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public void setValue(Object value) {
                setIcon((Icon) value);
            }
        };
        box.setHorizontalAlignment(JLabel.CENTER);
        addRenderer(ImageIcon.class, box);

        VBooleanRenderer boolRenderer = new VBooleanRenderer();
        addRenderer(Boolean.class, boolRenderer);

        VColorEditor colorRenderer = new VColorEditor();
        addRenderer(Color.class, colorRenderer);

        VColorGradientEditor colorGrRenderer = new VColorGradientEditor();
        addRenderer(ColorGradient.class, colorGrRenderer);

        VBoolExprEditor boolExprRenderer = new VBoolExprEditor();
        addRenderer(BoolExpr.class, boolExprRenderer);

        VValueCellEditor valueRenderer = new VValueCellEditor();
        addRenderer(Value.class, valueRenderer);

        VUserTicketsRenderer userTicketsRenderer = new VUserTicketsRenderer();
        addRenderer(UserTicket[].class, userTicketsRenderer);

        VFontEditor fontRenderer = new VFontEditor();
        addRenderer(Font.class, fontRenderer);

        VConfiguratorEditor configuratorRenderer = new VConfiguratorEditor();
        addRenderer(Configurator.class, configuratorRenderer);
    }

    public TableCellRenderer getRenderer(Class<?> c) {
        if (c == null) {
            return null;
        }
        Object r = renderers.get(c);
        if (r != null) {
            return (TableCellRenderer) r;
        }
        // Only interfaces the class itself declares are tried before moving to the superclass. An
        // Integer, for instance, has no exact entry and none for its own interfaces by default, so
        // it gets the Number renderer.
        for (Class<?> cc : c.getInterfaces()) {
            if (renderers.get(cc) != null) {
                return renderers.get(cc);
            }
        }
        return getRenderer(c.getSuperclass());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return (value != null ? getRenderer(value.getClass()) : getRenderer(
                Object.class)).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}

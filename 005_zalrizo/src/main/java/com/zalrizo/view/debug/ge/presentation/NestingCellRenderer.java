/*
 * Table and list renderer that turns structured values into nested tables. Each value is first
 * converted. Common AWT geometry, font, color, orientation and insets values, and action maps,
 * become ordered maps from property to value. Key strokes and null become strings. Maps, arrays
 * and iterables are then drawn as a NestingTable with one row per entry, whose cells use this
 * renderer again, so nesting can go several levels deep. Every other value is drawn as a padded
 * label. ContextMenu can descend into these nested tables to copy a single cell's text.
 */
package com.zalrizo.view.debug.ge.presentation;

import com.zalrizo.view.debug.ge.GuiExplorerUtils;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class NestingCellRenderer implements ListCellRenderer, TableCellRenderer
{

    /**
     * The stock renderers supply the label for flat values. Each returns the same label instance
     * on every call, so its text and border are reset per cell.
     */
    private DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

    private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();

    public NestingCellRenderer()
    {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The cast holds because the default table and list renderers are JLabel subclasses.
        return renderCell((JLabel) tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column),
                value, isSelected);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        return renderCell((JLabel) listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus), value,
                isSelected);
    }

    private Component renderCell(JLabel comp, Object value, final boolean isSelected)
    {
        JComponent result;
        value = toPropertyMap(value);
        if (value instanceof Map || (value != null && value.getClass().isArray()) || value instanceof Iterable<?>)
        {
            // isCollection is true only for maps. Maps get two columns, key and value; arrays and
            // iterables get one column with one element per row.
            boolean isCollection = value instanceof Map<?, ?>;
            DefaultTableModel tableModel = new DefaultTableModel(0, isCollection ? 2 : 1);
            // For example, a Point converted to the map {x=3, y=4} yields the rows (x, 3) and (y,
            // 4), in insertion order.
            for (Iterator<?> it = (value.getClass().isArray() ? GuiExplorerUtils.arrayObjectAsList(value) : isCollection ? ((Map<?, ?>) value)
                    .keySet() : (Iterable<?>) value).iterator(); it.hasNext();)
            {
                Object item = it.next();
                tableModel.addRow(new Object[] { item, isCollection ? ((Map<?, ?>) value).get(item) : null });
            }
            NestingTable table = new NestingTable();
            // nested cells take the selection state of the enclosing cell
            table.setDefaultRenderer(Object.class, new NestingCellRenderer()
            {

                @Override
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value,
                                                               boolean cellSelected,
                                                               boolean hasFocus,
                                                               int row,
                                                               int column)
                {
                    // isSelected is final so this anonymous subclass can capture it. The nested
                    // table's own cellSelected argument is ignored.
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            });
            table.setModel(tableModel);
            result = table;
        }
        else
        {
            comp.setText(toDisplayString(value));
            // Five pixels of padding on the left and right. The border is set on every call
            // because the label is shared across cells.
            comp.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            result = comp;
        }
        return result;
    }

    /**
     * Null shows as "null", and values GuiExplorerUtils.isSimple accepts show as their string
     * form. Everything else shows only its parsed class name, not its toString.
     */
    private static String toDisplayString(Object object)
    {
        if (object == null)
        {
            return "null";
        }
        else if (GuiExplorerUtils.isSimple(object))
        {
            return String.valueOf(object);
        }
        else
        {
            return GuiExplorerUtils.parseClassName(object);
        }
    }

    private Object toPropertyMap(Object value)
    {
        // Null becomes the string "null", so renderCell draws it as a label.
        if (value == null)
        {
            return "null";
        }
        else if (value instanceof AWTKeyStroke)
        {
            // Key strokes are turned into their string form so they show as text instead of a bare
            // class name.
            return value.toString();
        }
        else
        {
            // A LinkedHashMap keeps insertion order, so a Rectangle's rows read x, y, width,
            // height rather than in hash order.
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            if (value instanceof Rectangle)
            {
                Rectangle rect = (Rectangle) value;
                map.put("x", rect.x);
                map.put("y", rect.y);
                map.put("width", rect.width);
                map.put("height", rect.height);
            }
            else if (value instanceof Dimension)
            {
                final Dimension dim = (Dimension) value;
                map.put("width", dim.width);
                map.put("height", dim.height);
            }
            else if (value instanceof Point)
            {
                Point p = (Point) value;
                map.put("x", p.x);
                map.put("y", p.y);
            }
            else if (value instanceof ComponentOrientation)
            {
                ComponentOrientation orientation = (ComponentOrientation) value;
                map.put("horizontal", orientation.isHorizontal());
                map.put("leftToRigth", orientation.isLeftToRight());
            }
            else if (value instanceof Font)
            {
                Font f = (Font) value;
                map.put("family", f.getFamily());
                map.put("name", f.getName());
                map.put("plain", f.isPlain());
                map.put("bold", f.isBold());
                map.put("italic", f.isItalic());
                map.put("size", f.getSize());
            }
            else if (value instanceof Color)
            {
                Color c = (Color) value;
                map.put("red", c.getRed());
                map.put("green", c.getGreen());
                map.put("blue", c.getBlue());
                map.put("alpha", c.getAlpha());
                map.put("transparency", c.getTransparency());
            }
            else if (value instanceof ActionMap)
            {
                ActionMap actionMap = (ActionMap) value;
                // allKeys can return null when the map has no bindings. The result is then an
                // empty map, drawn as an empty nested table.
                if (actionMap.allKeys() != null)
                {
                    for (Object key : actionMap.allKeys())
                    {
                        // ActionMap.get also searches parent maps, so inherited actions show up as
                        // values.
                        map.put(key, actionMap.get(key));
                    }
                }
            }
            else if (value instanceof Insets)
            {
                Insets i = (Insets) value;
                map.put("top", i.top);
                map.put("left", i.left);
                map.put("bottom", i.bottom);
                map.put("right", i.right);
            }
            else
                return value;
            return map;
        }
    }

}

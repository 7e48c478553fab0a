/*
 * Shows a read-only title text above a multi-select list of entities, with every row selected at
 * first, and hands back whichever rows the user leaves selected. The constructor works out a tab
 * size from how much the entities' toString lengths vary, then builds the inner list panel, whose
 * renderer copies that tab size when it is created. Each row's text comes from the overridable
 * getText. restoreSize and storeSize keep the panel's size in user preferences under a key made
 * from the title text.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ELTVDeleteEntitiesPane<V> extends JPanel {
    private static final long serialVersionUID = 1L;

    protected static final int TAB_SIZE = 8;

    public ELTVDeleteEntitiesPane(String msgTitle, V[] entities) {
        textArea = new JTextArea(msgTitle);
        // This must run before the list panel is built, because EntityListCellRenderer copies
        // tabSize_ once in its constructor and would otherwise keep the default of 8.
        tabSize_ = computeTabSize(entities);
        entitiesPanel = new DeleteEntitiesListPanel(entities);
        layoutComponents();
    }

    @SuppressWarnings("unchecked")
    public ELTVDeleteEntitiesPane(String msgTitle) {
        // The empty array's runtime component type is Object, so the list starts empty and the
        // list panel records Object as its entity class.
        this(msgTitle, (V[]) new Object[0]);
    }

    public V[] getSelectedEntities() {
        return entitiesPanel.getSelectedEntities();
    }

    /**
     * Supplies each row's text to the renderer; subclasses can override it to show something other
     * than toString.
     */
    protected String getText(V entity) {
        return entity.toString();
    }

    private void layoutComponents() {
        textArea.setEditable(false);
        setLayout(new BorderLayout());
        textArea.setBackground(getBackground());
        textArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        textArea.setFont(getFont());
        add(textArea, BorderLayout.NORTH);
        add(entitiesPanel, BorderLayout.CENTER);
    }

    /**
     * Returns TAB_SIZE when UtilityFunctions.isEmpty reports the array empty. Otherwise it finds
     * the shortest and longest toString lengths, and widens the tab only when they differ by more
     * than 7.
     */
    private static int computeTabSize(Object[] connections) {
        if (UtilityFunctions.isEmpty(connections)) {
            return TAB_SIZE;
        }
        int maxLen = connections[0].toString().length();
        int minLen = connections[0].toString().length();
        for (Object connection : connections) {
            maxLen = Math.max(maxLen, connection.toString().length());
            minLen = Math.min(minLen, connection.toString().length());
        }
        int tabSize = TAB_SIZE;
        // Example: lengths 3 and 20 give 20 - 3 + 8 - 1 = 24. Lengths 3 and 10 differ by exactly 7
        // and keep 8.
        if (maxLen - minLen > 7) {
            tabSize = maxLen - minLen + TAB_SIZE - 1;
        }
        return tabSize;
    }
    
    public void restoreSize() {
        // The key is the title text plus a suffix, so panels with the same title share one stored
        // size. If nothing is stored, the preferred size stays unchanged.
        Dimension d =
                (Dimension) UserPreferences.getInstance().get(textArea.getText() + "Size_history_");
        if (d != null) {
            setPreferredSize(d);
        }
    }

    public void storeSize() {
        UserPreferences.getInstance().put(textArea.getText() + "Size_history_", getSize());
    }

    //============================ Inner class ============================

    class DeleteEntitiesListPanel extends ELTVListPanel<V> {
        private static final long serialVersionUID = 1L;
        private Class<V> entityClass;

        public DeleteEntitiesListPanel(V[] entities) {
            super(true, null);
            // Keeps the runtime component type of the array passed in, so getSelectedEntities can
            // build an array of that same type.
            entityClass = (Class<V>) entities.getClass().getComponentType();
            propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            propList_.setCellRenderer(new EntityListCellRenderer());
            setEntities(entities);
        }

        /**
         * Left empty, so list changes trigger no extra work here.
         */
        @Override
        protected void propListChanged() {
        }

        public void setEntities(V[] entities) {
            propListModel_.setListData(new ArrayList<V>(Arrays.asList(entities)));
            // Select all connections by default
            int count = propListModel_.getSize();
            // The count check keeps setSelectionInterval from being called on an empty list, where
            // the interval would end at -1.
            if (count > 0) {
                propList_.setSelectionInterval(0, count - 1);
            }
        }

        @SuppressWarnings("unchecked")
        public V[] getSelectedEntities() {
            List<V> connectionsAsList = ((JList<V>) propList_).getSelectedValuesList();
            // Array.newInstance with the recorded class makes the result have the same runtime
            // array type as the input array.
            return connectionsAsList.toArray((V[]) Array.newInstance(entityClass, connectionsAsList.size()));
        }
    } // Inner class

    //============================ Inner class ============================

    class EntityListCellRenderer extends JTextArea implements ListCellRenderer<V> {
        private static final long serialVersionUID = 1L;
        
        /**
         * Used for cells without focus, so they keep a one-pixel margin in place of the focus
         * border.
         */
        protected final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        public EntityListCellRenderer() {
            setOpaque(true);
            setBorder(NO_FOCUS_BORDER);
            setTabSize(tabSize_);
        }

        /* (non-Javadoc)
         * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(
                JList<? extends V> list, V entity, int index, boolean isSelected, boolean cellHasFocus) {
            // One renderer instance paints every row, so text, colours, font and border are all
            // set again on each call.
            setText(ELTVDeleteEntitiesPane.this.getText(entity));
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            setFont(list.getFont());
            setBorder((cellHasFocus) 
                ? UIManager.getBorder("List.focusCellHighlightBorder") : NO_FOCUS_BORDER);
            return this;
        }
    } // Inner class


    //============================ Temp variables  ============================
    
    protected int tabSize_ = TAB_SIZE;

    private JTextArea textArea = null;
    
    private DeleteEntitiesListPanel entitiesPanel;
}

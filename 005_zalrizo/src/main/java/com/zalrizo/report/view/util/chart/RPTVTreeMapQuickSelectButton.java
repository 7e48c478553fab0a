/*
 * Extends the report quick-select button for tree maps. Its popup gains a leading check box that
 * toggles searching only within selected subtrees, and its context menu gains one entry per tree
 * level. The search flag is not held on the button: it is read and written through static methods
 * of RPTVDefaultTreeMapActionSet. Choosing a level entry selects the matching nodes through
 * RPTVDefaultTreeMapActionSet.selectNodes.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTVQuickSelectButton;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.chart.treemap.ITreeMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Quick select button with special contents for tree maps. Plus , the button
 * shows a specific menu for tree map actions.
 *
 */
public class RPTVTreeMapQuickSelectButton extends RPTVQuickSelectButton {
    private static final long serialVersionUID = 1L;

    /**
     * Tree map whose model supplies the levels and node level ids; it is handed on to the context
     * menu builder.
     */
    private ITreeMap treeMap;

    public RPTVTreeMapQuickSelectButton(IRPTFilterableView view, ITreeMap tm) {
        super(view);
        this.treeMap = tm;
    }

    /**
     * The label comes from the registry entry "selectedSubtreesAction" when both the registry and
     * the entry exist, and otherwise from fixed English text. The handler casts the event source
     * to JCheckBoxMenuItem, so this action works only when attached to a check box item, as
     * createDynamicPopupMenu does.
     */
    protected Action createSelectedSubtreesAction() {
        IActionProperties ap = null;
        IActionPropertiesRegistry reg = VUtilityFunctions.getActionPropertiesRegistry(this);
        if (reg != null) {
            ap = reg.getActionProperties("selectedSubtreesAction");
        }
        Action a = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem it = (JCheckBoxMenuItem) e.getSource();
                setSearchInSelected(it.isSelected());
            }
        };
        if (ap == null) {
            a.putValue(Action.NAME, "In Selected Subtrees");
        } else {
            a.putValue(Action.NAME, ap.getProperty(Action.NAME));
        }
        return a;
    }

    @Override
    protected ContextFastSelectingMenuBuilder createContextMenuBuilder() {
        return new ContextFastSelectionMenuBuilder(getFiltrableView(), treeMap);
    }

    @Override
    protected JPopupMenu createDynamicPopupMenu() {
        JPopupMenu m = super.createDynamicPopupMenu();
        // The check state is set from the shared flag each time the popup is built, because the
        // flag may have changed since the last time.
        JCheckBoxMenuItem ch = createNonHidingCheckBox(createSelectedSubtreesAction());
        ch.setSelected(isSearchInSelected());
        // The check box goes at index 0 and its separator at index 1, above the items from the
        // superclass.
        m.insert(ch, 0);
        m.insert(new JPopupMenu.Separator(), 1);
        return m;
    }

    protected static class ContextFastSelectionMenuBuilder
            extends RPTVQuickSelectButton.ContextFastSelectingMenuBuilder {
        private ITreeMap treeMap;

        protected ContextFastSelectionMenuBuilder(IRPTFilterableView view, ITreeMap treeMap) {
            super(view);
            this.treeMap = treeMap;
        }

        /**
         * Walks the first-child chain down from the root and inserts one level entry per depth at
         * the top of the menu, followed by a separator. For example, root → region → city gives
         * "region" at index 0, "city" at index 1 and the separator at index 2. When the model is
         * missing or the root has no children, no entries or separator are added.
         */
        public void prepareMenu() {
            super.prepareMenu();
            JMenu m = getMenu();
            int n = 0;
            if (treeMap.getModel() != null && treeMap.getModel().getChildCount(treeMap.getModel().getRoot()) > 0) {
                // Enumerate levels here
                Object node = treeMap.getModel().getRoot();
                while ((node = getFirstChild(node)) != null) {
                    Object lid = treeMap.getModel().getLevelId(node);
                    m.insert(createLevelSelectingAction(lid), n++);
                }
                m.insertSeparator(n++);
            }
        }

        /**
         * The label is levelId.toString(), so levelId must not be null. On click, the filter
         * accepts the items whose level id equals levelId.
         */
        protected Action createLevelSelectingAction(final Object levelId) {
            Action a = new AbstractAction(levelId.toString()) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    IItemFilter flt = new IItemFilter() {
                        public boolean accept(Object item) {
                            return levelId.equals(treeMap.getModel().getLevelId(item));
                        }
                    };
                    RPTVDefaultTreeMapActionSet.selectNodes(treeMap, flt);
                }
            };
            return a;
        }

        /**
         * Returns null for a leaf, which ends the walk in prepareMenu.
         */
        private Object getFirstChild(Object n) {
            return treeMap.getModel().getChildCount(n) > 0 ? treeMap.getModel().getChild(n, 0) : null;
        }
    }

    private boolean isSearchInSelected() {
        return RPTVDefaultTreeMapActionSet.shouldSearchInSelected();
    }

    private void setSearchInSelected(boolean b) {
        RPTVDefaultTreeMapActionSet.setSearchInSelected(b);
    }
}

/*
 * Header button that opens a fast-selecting menu for a filterable view, with an extra
 * group-records entry when grouping is available. Unlike the filter button, it creates a new menu
 * builder in each createDynamicPopupMenu call through the overridable createContextMenuBuilder, so
 * prepareDynamicPopupMenu does nothing until a menu has been created. A popup listener
 * uninitialises the builder when the menu hides. Alt+Shift+S opens the menu while the window has
 * focus.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.util.table.RPTFastSelectingTableMenuBuilder;
import com.zalrizo.report.view.util.table.actions.RPTGroupRecordsAction;
import com.zalrizo.view.UIDependentIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <code>RPTVQuickSelectButton</code> is a special button used in report view header to show context menu
 * which includes selecting functionality.
 */
public class RPTVQuickSelectButton extends RPTVQuickActionHeaderButton {
    private static final long serialVersionUID = 1L;

    private static final String selectIconPath = "classpath://com/zalrizo/report/view/util/images/QuickSelect16.png";
    private static final String SELECT_ICON_KEY = "ReportHeader.quickSelectIcon";

    private IRPTFilterableView filterableView;
    private ContextFastSelectingMenuBuilder contextMenuBuilder;

    public RPTVQuickSelectButton(IRPTFilterableView filterableView) {
        super(new UIDependentIcon(SELECT_ICON_KEY, selectIconPath));
        registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens only when the menu is not already showing and the button is enabled.
                if (!getPopupMenu().isShowing()) {
                    if (isEnabled()) {
                        openPopupMenu();
                    }
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        setToolTipText("Quick select (Alt+Shift+S)");
        this.filterableView = filterableView;
    }
    
    @Override
    protected JPopupMenu createDynamicPopupMenu() {
        // Without a filterable view contextMenuBuilder stays null. prepareDynamicPopupMenu skips
        // preparing in that case.
        if (filterableView != null) {
            // Replaces any earlier builder. The listener below reads this field when the menu
            // hides, so it acts on whichever builder is current at that moment.
            contextMenuBuilder = createContextMenuBuilder();
            JPopupMenu menu = contextMenuBuilder.getMenu().getPopupMenu();
            menu.addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    contextMenuBuilder.uninitilizeMenu();
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    //do nothing;
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    //do nothing;
                }
            });
            return menu;
        }
        //no filterable view, so an empty menu is shown
        return new JPopupMenu();
    }
    
    @Override
    protected void prepareDynamicPopupMenu() {
        if (contextMenuBuilder != null) {
            contextMenuBuilder.prepareMenu();
        }
    }
    
    protected IRPTFilterableView getFiltrableView(){
        return filterableView;
    }
    
    /**
     * Subclasses can override this to supply a different builder; it receives the view through
     * getFiltrableView.
     */
    protected ContextFastSelectingMenuBuilder createContextMenuBuilder(){
        return new ContextFastSelectingMenuBuilder(getFiltrableView());
    }

    protected static class ContextFastSelectingMenuBuilder extends RPTFastSelectingTableMenuBuilder {
        /**
         * Field initialisers run after super(filtrableView) returns, so groupingPerformer_ here
         * holds whatever the superclass constructor set. When it is null, no group action exists
         * and the menu gets no grouping entry.
         */
        RPTGroupRecordsAction groupRecordsAction_ = groupingPerformer_ != null?
                new RPTGroupRecordsAction(groupingPerformer_):null;

        protected ContextFastSelectingMenuBuilder(IRPTFilterableView filtrableView)
        {
            super(filtrableView);
        }
        
        public void prepareMenu(){
            super.prepareMenu();
            // Added only after the superclass has prepared the menu, and its state is refreshed
            // each time the menu is prepared.
            if(groupRecordsAction_ != null){
                getMenu().add(groupRecordsAction_);
                groupRecordsAction_.updateState();
            }
        }
        
        public void uninitilizeMenu() {
            super.uninitilizeMenu();
        }
    }
}

/*
 * Header button that opens a fast-filtering menu for a filterable view and marks itself with a
 * check-mark overlay while the view has a non-empty row filter. One menu builder is made in the
 * constructor and reused: prepareDynamicPopupMenu fills it before showing, and a popup listener
 * uninitialises it on hide. The icon state is refreshed at construction and, only when the view is
 * also an IRPTSubView, on each "quickFilter" property change. Alt+Shift+F opens the menu.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.util.table.RPTFastFilteringTableMenuBuilder;
import com.zalrizo.view.MaskedIcon;
import com.zalrizo.view.UIDependentIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <code>RPTVQuickFilterButton</code> is a special button used in report view header to show context menu
 * which includes only filtering functionality(is filtered or not).
 */
public class RPTVQuickFilterButton extends RPTVQuickActionHeaderButton implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private static final String filterIconPath = "classpath://com/zalrizo/report/view/util/images/QuickFilter16.png";
    private static final String FILTER_ICON_KEY = "ReportHeader.quickFilterIcon";

    private IRPTFilterableView filterableView;
    private ContextFastFilteringMenuBuilder contextMenuBuilder;

    public RPTVQuickFilterButton(IRPTFilterableView filterableView) {
        super(new UIDependentIcon(FILTER_ICON_KEY, filterIconPath));
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work while any component of the window has
        // focus, not only this button.
        registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Ignored while the menu is already open or the button is disabled, so repeated
                // presses do not reopen it.
                if (!getPopupMenu().isShowing()) {
                    if (isEnabled()) {
                        openPopupMenu();
                    }
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        setToolTipText("Quick filter (Alt+Shift+F)");
        this.filterableView = filterableView;
        // Only sub views get this listener; for other filterable views the icon is set once below
        // and this class does not refresh it on filter changes.
        if (this.filterableView instanceof IRPTSubView) {
            ((IRPTSubView) this.filterableView).addPropertyChangeListener(this);
        }
        // contextMenuBuilder stays null without a filterable view. prepareDynamicPopupMenu then
        // does nothing.
        if (this.filterableView != null) {
            contextMenuBuilder = new ContextFastFilteringMenuBuilder(this.filterableView);
        }
        //set initial filter mark icon
        updateFilterIcon();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any other property name is ignored.
        if (evt.getPropertyName().equals("quickFilter")) {
            updateFilterIcon();
        }
    }

    @Override
    public void setIcon(Icon defaultIcon) {
        super.setIcon(defaultIcon);
    }

    /**
     * Sets default or filtered icon basing on filtered state
     */
    private void updateFilterIcon() {
        // A null view is treated the same as an unfiltered one.
        IRowFilter filter = filterableView != null ? filterableView.getRowFilter() : null;
        Icon defaultIcon = getIcon();
        // With no icon there is nothing to overlay, so the button is left unchanged.
        if (defaultIcon != null) {
            // Example: a filter whose isEmpty() returns true gets the plain icon, just like no
            // filter; any other filter gets CHECK_MARK_ICON at the south-east corner.
            if (filter == null || filter.isEmpty()) {
                MaskedIcon.setIcon(this, MaskedIcon.removeOverlayIcon(defaultIcon, CHECK_MARK_ICON));
            } else {
                MaskedIcon.setIcon(this, MaskedIcon.addOverlayIcon(defaultIcon, CHECK_MARK_ICON, SwingConstants.SOUTH_EAST));
            }
            repaint();
        }
    }
    
    @Override
    protected JPopupMenu createDynamicPopupMenu() {
        if (contextMenuBuilder != null) {
            final JPopupMenu menu = contextMenuBuilder.getMenu().getPopupMenu();
            menu.addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    // Resetting on every hide means the next prepareDynamicPopupMenu call starts
                    // from an uninitialised menu.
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

    static class ContextFastFilteringMenuBuilder extends RPTFastFilteringTableMenuBuilder {

        public ContextFastFilteringMenuBuilder(IRPTFilterableView filterableView) {
            super(filterableView);
        }

        @Override
        public void prepareMenu() {
            super.prepareMenu();
        }

        @Override
        public void uninitilizeMenu() {
            super.uninitilizeMenu();
        }
    }
}

/*
 * Hosts one report view inside a Swing internal frame and uses the view's header component as the
 * frame's title bar, since the standard north pane is removed, and as the whole content of the
 * desktop icon while iconified. setView places the view component in the content pane and installs
 * the header. Installing the header means adding the three frame actions, attaching a mouse
 * handler across the header's component tree and, for RPTVViewHeader headers, wrapping the caption
 * menu builder in a system menu builder. updateHeaderActions keeps each action's icon, tooltip and
 * enabled state in line with the iconified, maximized and locked state and the view's close mode.
 * Header drags are handed to an IDragPerformer set from outside. dispose reverses the header setup
 * and drops the view, header and action back-references.
 */
package com.zalrizo.report.view.container;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewHeaderListener;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewHeaderEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.view.CycleRootFocusManagement;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.VInternalFrame;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.plaf.windows.WindowsDesktopPaneUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Receives header deactivation events, view status events and property changes from the header
 * component. The lock flag disables resizing, the header actions, double-click and dragging.
 */
public class RPTVInternalFrame extends VInternalFrame implements IRPTViewHeaderListener, IRPTViewListener, ILockableView, PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * Each action name serves as the tooltip of a header action and as the label and command key
     * of a system menu item; buildMenu also looks up an existing Restore item by
     * RESTORE_ACTION_NAME.
     */
    static final String RESTORE_ACTION_NAME = "Restore";

    static final String MINIMIZE_ACTION_NAME = "Minimize";

    static final String MAXIMIZE_ACTION_NAME = "Maximize";

    static final String CLOSE_ACTION_NAME = "Close";

    /**
     * Icons are loaded once per class at 10x10. RestoreIcon_ is shared: the iconify action shows
     * it while iconified and the maximize action shows it while maximized.
     */
    protected static final Icon MaximizeIcon_ = VUtilityFunctions.loadImageIcon(RPTVInternalFrame.class, "images/Maximize.gif", 10, 10);

    protected static final Icon RestoreIcon_ = VUtilityFunctions.loadImageIcon(RPTVInternalFrame.class, "images/Restore.gif", 10, 10);

    protected static final Icon IconifyIcon_ = VUtilityFunctions.loadImageIcon(RPTVInternalFrame.class, "images/Iconify.gif", 10, 10);

    protected static final Icon CloseIcon_ = VUtilityFunctions.loadImageIcon(RPTVInternalFrame.class, "images/Close.gif", 10, 10);

    static final Icon DockIcon_ = VUtilityFunctions.loadImageIcon(RPTVInternalFrame.class, "images/Dock.gif", 10, 10);

    /**
     * Created in prepare before setView runs, because installCaption adds these three actions to
     * the header.
     */
    protected InternalFrameAction maximizeAction_;

    protected InternalFrameAction iconifyAction_;

    protected InternalFrameAction closeAction_;

    /**
     * Created on the first installCaption and then reused, so that uninstallCaption removes the
     * same instance it attached.
     */
    private MouseInputAdapter mouseHandler;

    private MouseInputAdapter auxMouseHandler;

    /**
     * Attaches the mouse handler, and this listener itself, to components added to the header tree
     * later. This keeps newly added header children draggable and double-clickable.
     */
    private ContainerListener containerListener;

    private IDragPerformer dragPerformer;

    /**
     * Header area, in header component coordinates, where presses and double-clicks are ignored.
     * It stays null, meaning no area is excluded, until a header of type RPTVViewHeader is
     * installed.
     */
    private Rectangle mainIconBounds = null;

    private boolean viewLocked = false;

    private IRPTView view;

    private IRPTViewHeader viewHeader;

    /**
     * prepare must run before setView, because setView installs the header and adds the actions
     * that prepare creates. The minimum size is read from the desktop icon after setView has
     * configured the header.
     */
    public RPTVInternalFrame(IRPTView view) {
        prepare();
        setView(view);
        setMinimumSize(getDesktopIcon().getPreferredSize());
    }

    /**
     * Builds the parts that do not depend on the view: the content pane layout, a listener on the
     * content pane, the three actions, a refresh of the action state on relevant property changes,
     * and the system menu key action.
     */
    protected void prepare() {
        getContentPane().setLayout(new BorderLayout());
        // Each component added to or removed from the content pane, which in practice is the view
        // component, is passed to the focus cycle helpers.
        getContentPane().addContainerListener(new ContainerListener() {
            @Override
            public void componentRemoved(ContainerEvent event) {
                CycleRootFocusManagement.prepareFocusableRoot((Container)event.getChild());
            }

            @Override
            public void componentAdded(ContainerEvent event) {
                CycleRootFocusManagement.unprepareRoot((Container)event.getChild());
            }
        });
        closeAction_ = createCloseAction();
        iconifyAction_ = createIconifyAction();
        maximizeAction_ = createMaximizeAction();
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // These four bound JInternalFrame properties are the ones that change what
                // updateHeaderActions computes.
                if ("icon".equals(event.getPropertyName()) || "maximum".equals(event.getPropertyName()) || "maximizable".equals(event.getPropertyName())
                        || "iconable".equals(event.getPropertyName())) {
                    updateHeaderActions();
                }
            }
        });
        // Replaces the action map entry under showSystemMenu, the key that BasicInternalFrameUI
        // binds for the system menu. The popup is built fresh from the header's caption menu
        // builder and shown at the frame's inner top-left corner, just inside its insets.
        getActionMap().put("showSystemMenu", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                if (viewHeader instanceof RPTVViewHeader) {
                    MenuUtilities.showPopupMenu(((RPTVViewHeader)viewHeader).getCaptionMenuBuilder().buildMenu().getPopupMenu(), RPTVInternalFrame.this, new Point(
                            getInsets().left, getInsets().top));
                }
            }

            @Override
            public boolean isEnabled() {
                // The action is enabled only while the UI's key bindings are active. The cast
                // assumes the installed UI is a BasicInternalFrameUI.
                return ((BasicInternalFrameUI)getUI()).isKeyBindingActive();
            }
        });
    }

    /**
     * A null view is rejected. Replacing a view first detaches the frame from the old view and its
     * header and empties the content pane. viewHeader must be assigned before installCaption and
     * configureIconHeader, because both read it.
     */
    protected void setView(IRPTView view) {
        if (view == null) {
            throw new IllegalArgumentException("View cannot be null");
        }
        if (this.view != null) {
            this.view.removeViewListener(this);
            uninstallCaption();
            // Removes the old view component from the content pane, which fires the content pane
            // container listener set up in prepare.
            getContentPane().removeAll();
        }
        this.view = view;
        viewHeader = view.getViewHeader();
        installCaption();
        configureIconHeader(isIcon());
        this.view.addViewListener(this);
        setName(this.view.getName());
        getContentPane().add(this.view.getViewComponent(), BorderLayout.CENTER);
        getContentPane().repaint();
        // Runs last because it reads the new view's close mode to decide how the close action is
        // shown.
        updateHeaderActions();
    }

    /**
     * Overridable factories, each called once from prepare. Subclasses can supply their own
     * actions here.
     */
    protected InternalFrameAction createCloseAction() {
        return new CloseAction("", CloseIcon_, this);
    }

    protected InternalFrameAction createIconifyAction() {
        return new IconifyAction("", IconifyIcon_, this);
    }

    protected InternalFrameAction createMaximizeAction() {
        return new MaximizeAction("", MaximizeIcon_, this);
    }

    /**
     * Toggles iconification. If a listener vetoes the change, the frame keeps its current state
     * and the veto is swallowed.
     */
    protected void iconifyInvoked() {
        try {
            setIcon(!isIcon());
        } catch (PropertyVetoException veto) {
            // Do nothing
        }
    }

    /**
     * ICONIFY toggles iconification the same way iconifyInvoked does. REGULAR, HIDE_CLOSE_BUTTON
     * and HIDE all close the frame. Any other mode, such as DISABLE_CLOSE_BUTTON, falls to the
     * default case and does nothing.
     */
    protected void closeInvoked(RPTReportViewCloseMode mode) {
        switch (mode) {
            case ICONIFY:
                try {
                    setIcon(!isIcon());
                } catch (PropertyVetoException veto) {
                }
                break;
            case REGULAR:
            case HIDE_CLOSE_BUTTON:
            case HIDE:
                close();
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Registers the frame as header listener and attaches the mouse handler to the whole header
     * component tree. It also listens to the header component's property changes, which
     * propertyChange handles, and adds the actions in the order iconify, maximize, close.
     * uninstallCaption undoes each of these steps.
     */
    protected void installCaption() {
        viewHeader.addListener(this);
        if (mouseHandler == null) {
            mouseHandler = new FrameCaptionMouseHandler();
        }
        if (containerListener == null) {
            // The listener attaches itself to any added container, so components nested at any
            // depth inside later additions are also covered.
            containerListener = new ContainerListener() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    VUtilityFunctions.addFocusAndMouseAdaptersRecursively(e.getChild(), null, mouseHandler);
                    if (e.getChild() instanceof Container) {
                        VUtilityFunctions.addContainerAdapterRecursively((Container)e.getChild(), containerListener);
                    }
                }

                @Override
                public void componentRemoved(ContainerEvent e) {
                    VUtilityFunctions.removeFocusAndMouseAdaptersRecursively(e.getChild(), null, mouseHandler);
                    if (e.getChild() instanceof Container) {
                        VUtilityFunctions.removeContainerAdapterRecursively((Container)e.getChild(), containerListener);
                    }
                }
            };
        }
        Component viewHeaderComponent = viewHeader.getViewHeaderComponent();
        VUtilityFunctions.addFocusAndMouseAdaptersRecursively(viewHeaderComponent, null, mouseHandler);
        if (viewHeaderComponent instanceof Container) {
            VUtilityFunctions.addContainerAdapterRecursively((Container)viewHeaderComponent, containerListener);
        }
        viewHeaderComponent.addPropertyChangeListener(this);
        viewHeader.addAction(iconifyAction_);
        viewHeader.addAction(maximizeAction_);
        viewHeader.addAction(closeAction_);
        if (viewHeader instanceof RPTVViewHeader) {
            // For an RPTVViewHeader, the main icon bounds are read once here and then used by the
            // mouse handler.
            mainIconBounds = ((RPTVViewHeader)viewHeader).getMainIconBounds();
            // Wraps whatever builder the header already has, which may be null, so the system menu
            // adds window items to it. uninstallCaption restores the wrapped builder.
            SystemMenuBuilder builder = new SystemMenuBuilder(((RPTVViewHeader)viewHeader).getCaptionMenuBuilder());
            ((RPTVViewHeader)viewHeader).setCaptionMenuBuilder(builder);
        }
    }

    /**
     * Called from setView when the view is replaced and from dispose. It needs viewHeader still
     * set, and it unwraps the caption menu builder only if that builder is still a
     * SystemMenuBuilder.
     */
    protected void uninstallCaption() {
        Component viewHeaderComponent = viewHeader.getViewHeaderComponent();
        if (viewHeader instanceof RPTVViewHeader) {
            IMenuBuilder captionMenuBuilder = ((RPTVViewHeader)viewHeader).getCaptionMenuBuilder();
            if (captionMenuBuilder instanceof SystemMenuBuilder) {
                ((RPTVViewHeader)viewHeader).setCaptionMenuBuilder(((SystemMenuBuilder)captionMenuBuilder).getSourceMenuBuilder());
            }
        }
        viewHeader.removeAction(closeAction_);
        viewHeader.removeAction(iconifyAction_);
        viewHeader.removeAction(maximizeAction_);
        if (viewHeaderComponent instanceof Container) {
            VUtilityFunctions.removeContainerAdapterRecursively((Container)viewHeaderComponent, containerListener);
        }
        viewHeaderComponent.removePropertyChangeListener(this);
        VUtilityFunctions.removeFocusAndMouseAdaptersRecursively(viewHeaderComponent, null, mouseHandler);
        viewHeader.removeListener(this);
    }

    @Override
    public void updateUI() {
        // Runs after super.updateUI, so every UI reinstall removes the standard title bar again
        // and only the view header acts as caption.
        super.updateUI();
        ((BasicInternalFrameUI)getUI()).setNorthPane(null);
    }

    /**
     * The header hides its custom content while iconified. When iconifying, the desktop icon loses
     * its UI and its children and gets the header component in its center. Because a Swing
     * component has only one parent, this moves the header out of wherever it was before.
     */
    private void configureIconHeader(boolean iconified) {
        viewHeader.setShowCustomContent(!iconified);
        ViewSystem.adjustFont(viewHeader.getViewHeaderComponent());
        if (iconified) {
            if (viewHeader instanceof RPTVViewHeader) {
                ((RPTVViewHeader)viewHeader).setTitleVisible(true);
            }
            getDesktopIcon().setUI(null);
            getDesktopIcon().setLayout(new BorderLayout());
            getDesktopIcon().removeAll();
            getDesktopIcon().add(viewHeader.getViewHeaderComponent(), BorderLayout.CENTER);
        }
    }

    @Override
    public void setIcon(boolean iconified) throws PropertyVetoException {
        // The header is configured before super.setIcon, so the desktop icon already holds the
        // header and has a fitted size when the desktop manager shows it.
        configureIconHeader(iconified);
        if (iconified) {
            getDesktopIcon().setSize(getDesktopIcon().getPreferredSize());
        }
        super.setIcon(iconified);
    }

    @Override
    public void setSelected(boolean selected) throws PropertyVetoException {
        // Acts only on a real change, so the header's active flag follows the selection. The null
        // check covers calls made after dispose has cleared viewHeader.
        if (isSelected != selected) {
            super.setSelected(selected);
            if (viewHeader != null) {
                viewHeader.setActive(selected);
            }
        }
    }

    @Override
    public void setViewLocked(boolean viewLocked) {
        // Locking also makes the mouse handler ignore double-clicks and drags, and it disables the
        // system menu items built while the frame is locked.
        this.viewLocked = viewLocked;
        setResizable(!viewLocked);
        updateHeaderActions();
    }

    @Override
    public boolean isViewLocked() {
        return viewLocked;
    }

    @Override
    public Component getMostRecentFocusOwner() {
        // Falls back to the view component when no focus owner is remembered or the remembered one
        // is no longer displayable. If the chosen component is not focusable, the default
        // component is taken from focus traversal policies. The result can be null.
        Component mostRecentFocusOwner = super.getMostRecentFocusOwner();
        if (mostRecentFocusOwner == null || !mostRecentFocusOwner.isDisplayable()) {
            mostRecentFocusOwner = view.getViewComponent();
        }
        if (!mostRecentFocusOwner.isFocusable()) {
            mostRecentFocusOwner = findDefaultFocusComponent((Container)mostRecentFocusOwner);
        }
        return mostRecentFocusOwner;
    }

    /**
     * Asks the container's focus traversal policy for its default component. If the policy yields
     * none, the search repeats on the container's focus cycle root ancestor and so climbs upward.
     * It returns null when the container has no policy or no ancestor remains.
     */
    private Component findDefaultFocusComponent(Container container) {
        FocusTraversalPolicy focusTraversalPolicy = container.getFocusTraversalPolicy();
        Component component = null;
        if (focusTraversalPolicy != null) {
            component = focusTraversalPolicy.getDefaultComponent(container);
            if (component == null) {
                component = container.getFocusCycleRootAncestor() != null ? findDefaultFocusComponent(container.getFocusCycleRootAncestor()) : null;
            }
        }
        return component;
    }

    @Override
    public void dispose() {
        // uninstallCaption must run before viewHeader is cleared, because it reads the header.
        // After dispose the frame must not be reused: view and viewHeader are null, and the
        // actions' getOwner returns null.
        super.dispose();
        uninstallCaption();
        view.removeViewListener(this);
        viewHeader = null;
        view = null;
        closeAction_.uninitialize();
        iconifyAction_.uninitialize();
        maximizeAction_.uninitialize();
    }

    /**
     * Example: while iconified, the iconify action shows Restore and the maximize action shows
     * Maximize. While not iconified but maximized, they show Minimize and Restore. A locked frame
     * disables both actions whatever their icons show.
     */
    protected void updateHeaderActions() {
        if (isIcon()) {
            iconifyAction_.putValue(Action.SMALL_ICON, RestoreIcon_);
            iconifyAction_.putValue(Action.SHORT_DESCRIPTION, RESTORE_ACTION_NAME);
            maximizeAction_.putValue(Action.SMALL_ICON, MaximizeIcon_);
            maximizeAction_.putValue(Action.SHORT_DESCRIPTION, MAXIMIZE_ACTION_NAME);
        } else {
            iconifyAction_.putValue(Action.SMALL_ICON, IconifyIcon_);
            iconifyAction_.putValue(Action.SHORT_DESCRIPTION, MINIMIZE_ACTION_NAME);
            if (isMaximum()) {
                maximizeAction_.putValue(Action.SMALL_ICON, RestoreIcon_);
                maximizeAction_.putValue(Action.SHORT_DESCRIPTION, RESTORE_ACTION_NAME);
            } else {
                maximizeAction_.putValue(Action.SMALL_ICON, MaximizeIcon_);
                maximizeAction_.putValue(Action.SHORT_DESCRIPTION, MAXIMIZE_ACTION_NAME);
            }
        }
        maximizeAction_.setEnabled(!isViewLocked() && isMaximizable());
        iconifyAction_.setEnabled(!isViewLocked() && isIconifiable());
        updateCloseButton();
    }

    /**
     * HIDE_CLOSE_BUTTON takes the close action out of the header. Any other mode adds it again, so
     * switching modes brings the button back.
     */
    protected void updateCloseButton() {
        RPTReportViewCloseMode closeMode = view.getCloseMode();
        if (closeMode == RPTReportViewCloseMode.HIDE_CLOSE_BUTTON) {
            viewHeader.removeAction(closeAction_);
        } else {
            viewHeader.addAction(closeAction_);
            boolean notLocked = !isViewLocked();
            // Close is enabled only when the frame is unlocked, the mode is not
            // DISABLE_CLOSE_BUTTON, and the frame is not both iconified and in HIDE mode. Example:
            // in HIDE mode and unlocked, close is disabled while iconified and enabled otherwise.
            boolean closeAllowed = (!isIcon() || view.getCloseMode() != RPTReportViewCloseMode.HIDE) && closeMode != RPTReportViewCloseMode.DISABLE_CLOSE_BUTTON;
            closeAction_.setEnabled(notLocked & closeAllowed);
        }
    }

    /**
    * An opportunity to postprocess the system menu created by this frame, for example to enable/disable items.
    * 
    * @param menu The menu to be postprocessed.
    */
    protected void postprocessSystemMenu(JMenu menu) {
        // No op
    }

    /**
     * A null performer stops drags from starting in mousePressed. Once a drag has started, the
     * performer must stay set, because mouseDragged and mouseReleased call it without a check.
     */
    private IDragPerformer getDragPerformer() {
        return dragPerformer;
    }

    public void setDragPerformer(IDragPerformer dragPerformer) {
        this.dragPerformer = dragPerformer;
    }

    /**
     * Receives property changes from the header component. A layout change while iconified refits
     * the desktop icon to its preferred size. An ancestor change while iconified on a
     * WindowsDesktopManager sizes the icon to the bounds the manager reserves for it.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("layout".equals(event.getPropertyName()) && isIcon()) {
            getDesktopIcon().setSize(getDesktopIcon().getPreferredSize());
        } else if ("ancestor".equals(event.getPropertyName())) {
            JDesktopPane desktopPane = getDesktopPane();
            if (isIcon() && desktopPane != null) {
                DesktopManager desktopManager = desktopPane.getDesktopManager();
                if (desktopManager instanceof WindowsDesktopPaneUI.WindowsDesktopManager) {
                    Rectangle boundsForIconOf = ((WindowsDesktopPaneUI.WindowsDesktopManager)desktopManager).getBoundsForIconOf(this);
                    // Size the iconified panel to the bounds the desktop manager reserves for the icon
                    desktopIcon.setPreferredSize(boundsForIconOf.getSize());
                    // Resize the caption to its preferred size
                    Component viewHeaderComponent = viewHeader.getViewHeaderComponent();
                    viewHeaderComponent.setSize(viewHeaderComponent.getPreferredSize());
                }
            }
        }
    }

    @Override
    public void activeStatusChanged(RPTViewHeaderEvent event) {
        // Deactivation deselects this frame; other codes are ignored.
        if (event.getAction() == RPTViewHeaderEvent.ACTION_HEADER_DEACTIVATED) {
            deselect();
        }
    }

    @Override
    public void processViewEvent(RPTViewEvent event) {
        // A status event with action code ACTION_VIEW_SPEC_CHANGED refits the icon while iconified;
        // all other view events are ignored.
        if (event instanceof RPTViewStatusEvent && ((RPTViewStatusEvent)event).getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED) {
            if (isIcon()) {
                getDesktopIcon().setSize(getDesktopIcon().getPreferredSize());
            }
        }
    }

    /**
     * Reads the view's close mode when the action is performed, not when it is created, so later
     * changes to the mode take effect.
     */
    private static class CloseAction extends InternalFrameAction {
        private static final long serialVersionUID = 1L;

        CloseAction(String key, Icon icon, RPTVInternalFrame owner) {
            super(key, icon, owner);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            getOwner().closeInvoked(getOwner().view.getCloseMode());
        }
    }

    private static class IconifyAction extends InternalFrameAction {
        private static final long serialVersionUID = 1L;

        IconifyAction(String key, Icon icon, RPTVInternalFrame owner) {
            super(key, icon, owner);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            getOwner().iconifyInvoked();
        }
    }

    private static class MaximizeAction extends InternalFrameAction {
        private static final long serialVersionUID = 1L;

        MaximizeAction(String key, Icon icon, RPTVInternalFrame owner) {
            super(key, icon, owner);
        }

        /**
         * If the frame is maximized and iconified, this only deiconifies, which leaves it
         * maximized. Otherwise it toggles the maximized state. A veto is ignored.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                if (getOwner().isIcon() && getOwner().isMaximum()) {
                    getOwner().setIcon(false);
                } else {
                    getOwner().setMaximum(!getOwner().isMaximum());
                }
            } catch (PropertyVetoException veto) {
                // Do nothing
            }
        }
    }

    /**
     * Keeps a back-reference to its frame so that the subclasses can act on it. uninitialize
     * clears the reference during dispose.
     */
    abstract static class InternalFrameAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        private RPTVInternalFrame frame;

        InternalFrameAction(String name, Icon icon, RPTVInternalFrame frame) {
            super(name, icon);
            this.frame = frame;
        }

        void uninitialize() {
            frame = null;
        }

        protected RPTVInternalFrame getOwner() {
            return frame;
        }
    }

    /**
     * Wraps the header's original caption menu builder. The original items are used only while the
     * frame is not iconified. While iconified, or when there is no source builder, the menu starts
     * from an empty VMenu. Window items are then appended: Restore, Minimize, Maximize, a
     * separator and Close.
     */
    protected class SystemMenuBuilder implements IMenuBuilder {

        private IMenuBuilder sourceMenuBuilder;

        private Action restoreAction;

        /**
        * @param sourceMenuBuilder
        *            may be <code>null</code>
        */
        public SystemMenuBuilder(IMenuBuilder sourceMenuBuilder) {
            this.sourceMenuBuilder = sourceMenuBuilder;
        }

        public IMenuBuilder getSourceMenuBuilder() {
            return sourceMenuBuilder;
        }

        @Override
        public JMenu buildMenu() {
            JMenu menu;
            if (sourceMenuBuilder != null && !isIcon()) {
                menu = sourceMenuBuilder.buildMenu();
            } else {
                menu = new VMenu();
            }
            JMenuItem item = MenuUtilities.findMenuItem(menu, RESTORE_ACTION_NAME);
            // The items are appended only when the menu has no Restore item, or when that item's
            // action is not the one this builder created last. A menu instance that already holds
            // them is returned unchanged, and its enabled states are not recomputed.
            if (item == null || item.getAction() != restoreAction) {
                restoreAction = new AbstractAction(RESTORE_ACTION_NAME) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // When iconified, Restore deiconifies through the iconify action.
                        // Otherwise it toggles the maximized state, which takes a maximized frame
                        // back to normal.
                        if (isIcon()) {
                            iconifyAction_.actionPerformed(event);
                        } else {
                            maximizeAction_.actionPerformed(event);
                        }
                    }
                };
                restoreAction.putValue(Action.ACTION_COMMAND_KEY, RESTORE_ACTION_NAME);
                Action minimizeAction = new AbstractAction(MINIMIZE_ACTION_NAME) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        iconifyAction_.actionPerformed(event);
                    }
                };
                minimizeAction.putValue(Action.ACTION_COMMAND_KEY, MINIMIZE_ACTION_NAME);
                Action maximizeAction = new AbstractAction(MAXIMIZE_ACTION_NAME) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        maximizeAction_.actionPerformed(event);
                    }
                };
                maximizeAction.putValue(Action.ACTION_COMMAND_KEY, MAXIMIZE_ACTION_NAME);
                Action closeAction = new AbstractAction(CLOSE_ACTION_NAME) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        closeAction_.actionPerformed(event);
                    }
                };
                closeAction.putValue(Action.ACTION_COMMAND_KEY, CLOSE_ACTION_NAME);
                // Enabled states are fixed at build time. Example: an unlocked, non-iconified,
                // maximized frame gets Restore enabled and Maximize disabled, and Minimize is
                // enabled only if the frame is iconifiable.
                restoreAction.setEnabled(!isViewLocked() && (isIcon() || isMaximum()));
                minimizeAction.setEnabled(!isViewLocked() && !isIcon() && isIconifiable());
                maximizeAction.setEnabled(!isViewLocked() && !isMaximum() && isMaximizable());
                RPTReportViewCloseMode closeMode = view.getCloseMode();
                boolean closeDisabled = closeMode == RPTReportViewCloseMode.HIDE_CLOSE_BUTTON || closeMode == RPTReportViewCloseMode.DISABLE_CLOSE_BUTTON;
                // Follows the header close action's current enabled state, and also disables Close
                // for the HIDE_CLOSE_BUTTON and DISABLE_CLOSE_BUTTON modes.
                closeAction.setEnabled(!isViewLocked() && closeAction_.isEnabled() && !closeDisabled);
                // A separator is placed between the source builder's items and the window items
                // only if there are source items.
                if (menu.getMenuComponentCount() > 0) {
                    menu.addSeparator();
                }
                menu.add(restoreAction);
                menu.add(minimizeAction);
                menu.add(maximizeAction);
                menu.addSeparator();
                menu.add(closeAction);
                // The hook runs on the finished menu, after all window items have been added.
                postprocessSystemMenu(menu);
            }
            return menu;
        }
    }

    /**
     * Attached to every component of the header tree. Double-clicks and drags are accepted only
     * from JLabel or JPanel sources, and only outside mainIconBounds once the event point is
     * converted to header coordinates. Other components in the header, such as buttons, therefore
     * keep their own click handling.
     */
    protected class FrameCaptionMouseHandler extends MouseInputAdapter {
        /**
         * Set by an accepted press and cleared on release. The motion listener is registered on
         * the pressed component only while this is true.
         */
        boolean isDragging_;

        // Drag location is calculated in terms of the component where the click took place, so the offset of the
        // pressed point is kept to compute the new position.
        int xDifference_;

        int yDifference_;

        /**
         * Bounds returned by the drag performer. They are replaced after every drag step, so each
         * step is applied to the latest position.
         */
        Rectangle startingBounds;

        /**
         * Press point in the coordinates of the dragged component, the frame or its desktop icon,
         * used to keep the grabbed point inside the parent.
         */
        Point capturePoint_;

        public FrameCaptionMouseHandler() {
            super();
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            Component viewHeaderComponent = viewHeader.getViewHeaderComponent();
            boolean labelOrPanel = event.getComponent() instanceof JLabel || event.getComponent() instanceof JPanel;
            // Only a double-click on an unlocked frame counts. A double-click inside the main icon
            // area is ignored.
            if (event.getClickCount() > 1 && labelOrPanel && !isViewLocked()
                    && (mainIconBounds == null || !mainIconBounds.contains(SwingUtilities.convertPoint((Component)event.getSource(), event.getPoint(),
                            viewHeaderComponent)))) {
                // Minimize/maximize only if the double-click registers outside of the main icon.
                try {
                    // When not iconified, maximize is toggled only if the frame is maximizable.
                    // When iconified, the frame is deiconified, and a veto leaves it as it is.
                    if (!isIcon()) {
                        if (isMaximizable()) {
                            setMaximum(!isMaximum());
                        }
                    } else {
                        setIcon(false);
                    }
                } catch (PropertyVetoException veto) {
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent event) {
            // Maximized frames are not dragged.
            if (!isDragging_ || isViewLocked() || isMaximum()) {
                return;
            }
            // While iconified, the desktop icon is moved instead of the frame.
            JComponent component = !isIcon() ? RPTVInternalFrame.this : getDesktopIcon();
            // Translation to our component is needed as we will be adjusting position against our parent
            Point locationOnScreen = event.getLocationOnScreen();
            SwingUtilities.convertPointFromScreen(locationOnScreen, event.getComponent());
            // Drag location is relative to the component where the click took place, so apply the offset of the
            // pressed point to the starting bounds.
            int xPos = startingBounds.x - (xDifference_ - locationOnScreen.x);
            // Both the press offset and the current point are in the pressed component's
            // coordinates, and that component moves with the frame, so the offset is applied step
            // by step. Example: startingBounds.x 100, press at x 20, current x 35 gives xPos 115.
            int yPos = startingBounds.y - (yDifference_ - locationOnScreen.y);
            Dimension parentSize = getDragPerformer().getParentSize();
            if (parentSize != null) {
                Insets insets = component.getInsets();
                // Clamps the position so that the grabbed point stays inside the parent. Example:
                // with capturePoint_.x 30, insets 4 and parent width 800, xPos is kept between -34
                // and 766. A null parent size skips clamping.
                if (xPos + insets.left <= -capturePoint_.x) {
                    xPos = -capturePoint_.x - insets.left;
                }
                if (yPos + insets.top <= -capturePoint_.y) {
                    yPos = -capturePoint_.y - insets.top;
                }
                if (xPos + capturePoint_.x + insets.right > parentSize.width) {
                    xPos = parentSize.width - capturePoint_.x - insets.right;
                }
                if (yPos + capturePoint_.y + insets.bottom > parentSize.height) {
                    yPos = parentSize.height - capturePoint_.y - insets.bottom;
                }
            }
            startingBounds = getDragPerformer().dragFrame(component, xPos, yPos, event);
        }

        @Override
        public void mousePressed(MouseEvent event) {
            Component viewHeaderComponent = viewHeader.getViewHeaderComponent();
            // A drag starts only with a performer set, a left-button press on an unlocked frame, a
            // JLabel or JPanel that lies inside the header component, and a press outside the main
            // icon area.
            boolean startDragging = getDragPerformer() != null && (event.getComponent() instanceof JLabel || event.getComponent() instanceof JPanel)
                    && SwingUtilities.isDescendingFrom(event.getComponent(), viewHeaderComponent);
            if (!isViewLocked() && SwingUtilities.isLeftMouseButton(event) && startDragging
                    && (mainIconBounds == null || !mainIconBounds.contains(SwingUtilities.convertPoint((Component)event.getSource(), event.getPoint(),
                            viewHeaderComponent)))) {
                JComponent component = !isIcon() ? RPTVInternalFrame.this : getDesktopIcon();
                // Motion events from this component reach the handler only for the length of this
                // drag. mouseReleased removes the listener again.
                event.getComponent().addMouseMotionListener(this);
                // Translation to our component is needed as we will be adjusting position against our parent
                capturePoint_ = SwingUtilities.convertPoint((Component)event.getSource(), event.getX(), event.getY(), component);
                xDifference_ = event.getX();
                yDifference_ = event.getY();
                isDragging_ = true;
                // The performer returns the bounds that the first mouseDragged step offsets from.
                startingBounds = getDragPerformer().beginDraggingFrame(component);
            }
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Ends the drag begun in mousePressed, on whichever of the frame or its desktop icon
            // matches the current iconified state.
            if (isDragging_ && !isViewLocked()) {
                JComponent component = !isIcon() ? RPTVInternalFrame.this : getDesktopIcon();
                getDragPerformer().endDraggingFrame(component);
                event.getComponent().removeMouseMotionListener(this);
                isDragging_ = false;
            }
        }
    }

    /**
     * Contract for moving frames: beginDraggingFrame returns the starting bounds, dragFrame moves
     * to the given position and returns the new bounds, endDraggingFrame finishes the drag, and a
     * null getParentSize turns off clamping.
     */
    interface IDragPerformer {

        Rectangle beginDraggingFrame(JComponent frame);

        Rectangle dragFrame(JComponent frame, int xPos, int yPos, MouseEvent event);

        void endDraggingFrame(JComponent frame);

        Dimension getParentSize();
    }
}

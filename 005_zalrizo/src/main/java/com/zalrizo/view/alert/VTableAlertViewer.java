/*
 * Shows the alerts of one AlertDataModel in a sorted table and keeps the React, Remove and Clear
 * actions enabled to match the selection and the rows. The constructor builds the table and
 * actions, registers the listeners, then calls setModel, which hands the model to the table and to
 * each action. From then on, model events and selection changes both end in updateActions. A
 * static list of weak references keeps the viewers in the order they were last shown; the static
 * lookups scan it from the end. uninitialize must be called to detach a viewer from its model, the
 * settings holder and that list.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table view of the alerts of an AlertDataModel: time, name and description of each alert, the
 * rows colored by the message pattern formats of the alert viewer settings. A double click or the
 * React action passes the selected alerts to their reaction processors; Remove and Clear take
 * alerts out of the model. In exclusive mode the viewer is the only one showing the alerts and
 * selects each new row.
 */
public class VTableAlertViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The viewers created, most recently shown last. */
    private static final List<WeakReference<VTableAlertViewer>> viewers = new ArrayList<WeakReference<VTableAlertViewer>>();

    /**
     * Null when no model is set, while the table still shows an empty AlertDataModel.
     */
    protected AlertDataModel model_;

    protected final VSortedTable table_;

    protected final JScrollPane scrollPane_;

    /**
     * May be null; the renderer then shows time values unformatted.
     */
    protected final DateFormat timeFormatter_;

    /**
     * Read on every insert event, so a change through setExclusiveMode applies from the next
     * inserted alert.
     */
    protected boolean exclusiveMode_;

    protected final ReactAlertAction reactAction_;

    protected final RemoveAlertAction removeAction_;

    protected final ClearAlertAction clearAction_;

    protected final AbstractAction propertiesAction_;

    /**
     * Field initializers run before the constructor body, so both listeners exist by the time the
     * constructor registers them. Every model change refreshes the actions, because Clear depends
     * on the row count and React and Remove on the selected rows, which an update can remove.
     */
    private final TableModelListener modelListener_ = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            if (e.getType() == TableModelEvent.INSERT && exclusiveMode_) {
                selectLastRow(e);
            }
            updateActions();
        }
    };

    /**
     * Row colors are looked up from the settings while painting, so a repaint is all a settings
     * change needs.
     */
    private final PropertyChangeListener settingsListener_ = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            table_.repaint();
        }
    };

    /**
     * Creates a viewer without a model; VAlertConsole.registerViewer gives it the console's.
     */
    public VTableAlertViewer() {
        this(null);
    }

    public VTableAlertViewer(AlertDataModel model) {
        this(model, VAlertConsole.TIME_FORMATTER, true);
    }

    /**
     * @param model the alerts shown
     * @param timeFormatter the format of the time column
     * @param exclusiveMode whether this viewer is the only one showing the alerts
     */
    public VTableAlertViewer(AlertDataModel model, DateFormat timeFormatter, boolean exclusiveMode) {
        super(new BorderLayout());
        timeFormatter_ = timeFormatter;
        exclusiveMode_ = exclusiveMode;

        // The table is created before the actions because each action is given it and reads its
        // selection.
        table_ = new VSortedTable();
        table_.setDefaultRenderer(Object.class, new AlertCellRenderer());
        scrollPane_ = new JScrollPane(table_);
        add(scrollPane_, BorderLayout.CENTER);

        // The actions start without a model; setModel at the end of the constructor gives them the
        // table's model, and it can only run there because it calls setModel on each action.
        reactAction_ = new ReactAlertAction(getActionProperties("reactTableAlertAction", "React"), table_, null);
        removeAction_ = new RemoveAlertAction(getActionProperties("removeTableAlertAction", "Remove"), table_, null);
        clearAction_ = new ClearAlertAction(getActionProperties("clearTableAlertAction", "Clear"), table_, null);
        propertiesAction_ = createPropertiesAction(getActionProperties("alertViewerPropertiesAction", "Properties..."));
        // The React action's own listener turns a double click on a row into a reaction.
        table_.addMouseListener(reactAction_.getMouseListener());
        table_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateActions();
            }
        });

        // Only the change to showing counts, not hiding, so a viewer moves to the end of the list
        // each time it appears.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    markShown(VTableAlertViewer.this);
                }
            }
        });
        AlertViewerSettingsHolder.getInstance().addAlertViewerSettingsListener(settingsListener_);
        // The list is shared by all viewers, and every access holds its monitor.
        synchronized (viewers) {
            viewers.add(new WeakReference<VTableAlertViewer>(this));
        }
        setModel(model);
    }

    /**
     * Returns the registered action properties, or new ones with the given name.
     */
    private static IActionProperties getActionProperties(String id, String name) {
        // The registry may be missing or lack the id; the fallback then uses the id as command key
        // and the given text as name, e.g. "clearTableAlertAction" shown as "Clear".
        IActionPropertiesRegistry registry = ViewSystem.getActionPropertiesRegistry();
        IActionProperties result = registry != null ? registry.getActionProperties(id) : null;
        if (result == null) {
            ActionProperties properties = new ActionProperties();
            properties.setProperty("ActionCommandKey", id);
            properties.setProperty("Name", name);
            result = properties;
        }
        return result;
    }

    /**
     * Creates the action that edits the viewer's settings.
     */
    protected AbstractAction createPropertiesAction(IActionProperties properties) {
        // Protected so that a subclass can supply another action; the dialog is given this viewer
        // and disposed once setVisible returns.
        return new AbstractAction(properties) {
            public void actionPerformed(ActionEvent e) {
                VAlertViewerPropertiesEditorDialog dialog = new VAlertViewerPropertiesEditorDialog(
                        VUtilityFunctions.getParentWindow(VTableAlertViewer.this), "Alert Viewer Properties", true);
                dialog.setAlertViewer(VTableAlertViewer.this);
                dialog.setVisible(true);
                dialog.dispose();
            }
        };
    }

    /**
     * Sets the alerts shown; null shows none.
     */
    public void setModel(AlertDataModel model) {
        // Removing the listener before adding the new one keeps events of an old model away and
        // stops the same model from being registered twice when it is set again.
        if (model_ != null) {
            model_.removeTableModelListener(modelListener_);
        }
        model_ = model;
        if (model != null) {
            table_.setModel(model);
            model.addTableModelListener(modelListener_);
        } else {
            // With null the table gets a new empty model while model_ and the actions hold null,
            // so no alerts are selected and Clear stays disabled.
            table_.setModel(new AlertDataModel());
        }
        reactAction_.setModel(model);
        removeAction_.setModel(model);
        clearAction_.setModel(model);
        updateActions();
    }

    public TableModel getModel() {
        return model_;
    }

    public VSortedTable getTable() {
        return table_;
    }

    /**
     * Returns the actions of the viewer: React, Remove, Clear and Properties.
     */
    public List<IAction> getActions() {
        List<IAction> result = new ArrayList<IAction>();
        result.add(reactAction_);
        result.add(removeAction_);
        result.add(clearAction_);
        result.add(propertiesAction_);
        return result;
    }

    public ReactAlertAction getReactAction() {
        return reactAction_;
    }

    public boolean isExclusiveMode() {
        return exclusiveMode_;
    }

    public void setExclusiveMode(boolean exclusiveMode) {
        exclusiveMode_ = exclusiveMode;
    }

    /**
     * Makes the scroll bars see-through or opaque.
     */
    public void setTransparentScrollbars(boolean transparent) {
        scrollPane_.getVerticalScrollBar().setOpaque(!transparent);
        scrollPane_.getHorizontalScrollBar().setOpaque(!transparent);
        scrollPane_.repaint();
    }

    /**
     * Dismisses and removes every alert.
     */
    public void removeAllAlerts() {
        // Does nothing when no model is set.
        if (model_ != null) {
            model_.removeAll();
        }
    }

    /**
     * Called after the oldest rows were dropped to keep the row limit: the view follows the last row.
     */
    public void notifyRowLimitReduced() {
        // The row count comes from the table, so with 50 rows shown it scrolls to the cell of row
        // 49; an empty table only refreshes the actions.
        int rowCount = table_.getRowCount();
        if (rowCount > 0) {
            table_.scrollRectToVisible(table_.getCellRect(rowCount - 1, 0, true));
        }
        updateActions();
    }

    /**
     * Selects the row just added and scrolls to it.
     */
    protected void selectLastRow(TableModelEvent tme) {
        // The event gives a model row, which the sorted table may show at another place, so it is
        // converted first; a result outside the rows shown is skipped.
        int screenRow = table_.convertModelRowToScreen(tme.getLastRow());
        if (screenRow >= 0 && screenRow < table_.getRowCount()) {
            table_.getSelectionModel().setSelectionInterval(screenRow, screenRow);
            table_.scrollRectToVisible(table_.getCellRect(screenRow, 0, true));
        }
    }

    public void storeSettings(String key) {
        table_.storeSettings(key);
    }

    public void restoreSettings(String key) {
        table_.restoreSettings(key);
    }

    public IAlertViewerSettings getAlertViewerProperties() {
        return AlertViewerSettingsHolder.getInstance().getAlertViewerSettings();
    }

    public void setAlertViewerProperties(IAlertViewerSettings settings) {
        AlertViewerSettingsHolder.getInstance().updateAlertViewerSettings(settings);
        table_.repaint();
    }

    /**
     * Each action works out its own state; React's enabled flag also gates its double click.
     */
    protected void updateActions() {
        reactAction_.setEnabled(reactAction_.isActionEnabled());
        removeAction_.setEnabled(removeAction_.isActionEnabled());
        clearAction_.setEnabled(clearAction_.isActionEnabled());
    }

    /**
     * Releases the actions and the listeners.
     */
    public void uninitialize() {
        // Setting a null model first detaches the model listener and clears the actions' models,
        // before the settings listener and the actions are released.
        setModel(null);
        AlertViewerSettingsHolder.getInstance().removeAlertViewerSettingsListener(settingsListener_);
        reactAction_.uninitialize();
        removeAction_.uninitialize();
        clearAction_.uninitialize();
        propertiesAction_.uninitialize();
        // Pruning also drops entries whose viewers were already collected.
        synchronized (viewers) {
            for (Iterator<WeakReference<VTableAlertViewer>> i = viewers.iterator(); i.hasNext();) {
                VTableAlertViewer viewer = i.next().get();
                if (viewer == null || viewer == this) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Removing any earlier entry of the viewer and then appending it keeps each viewer at most
     * once, in the order last shown; cleared references are dropped on the way.
     */
    private static void markShown(VTableAlertViewer shown) {
        synchronized (viewers) {
            for (Iterator<WeakReference<VTableAlertViewer>> i = viewers.iterator(); i.hasNext();) {
                VTableAlertViewer viewer = i.next().get();
                if (viewer == null || viewer == shown) {
                    i.remove();
                }
            }
            viewers.add(new WeakReference<VTableAlertViewer>(shown));
        }
    }

    /**
     * Returns the showing viewer shown most recently, or null.
     */
    public static VTableAlertViewer getLastShownTableAlertViewerFrame() {
        synchronized (viewers) {
            // Scans from the end: with the list [A, B] and B hidden, A is returned.
            for (int i = viewers.size() - 1; i >= 0; i--) {
                VTableAlertViewer viewer = viewers.get(i).get();
                if (viewer != null && viewer.isShowing()) {
                    return viewer;
                }
            }
        }
        return null;
    }

    /**
     * Returns the showing viewer of the active window, else the one shown most recently, or null.
     */
    public static VTableAlertViewer getTopmostTableAlertViewer() {
        // A showing viewer in the active window wins even over one shown later; only when none is
        // found does the last shown one count.
        synchronized (viewers) {
            for (int i = viewers.size() - 1; i >= 0; i--) {
                VTableAlertViewer viewer = viewers.get(i).get();
                if (viewer != null && viewer.isShowing()) {
                    Window window = SwingUtilities.getWindowAncestor(viewer);
                    if (window != null && window.isActive()) {
                        return viewer;
                    }
                }
            }
        }
        return getLastShownTableAlertViewerFrame();
    }

    /**
     * Shows the time with the viewer's format and colors each row by the first message pattern
     * format that fits its alert; dismissed alerts are shown in gray.
     */
    protected class AlertCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Time cells hold AlertDate values, which are formatted here; other values and a
            // missing formatter fall through to the default text.
            Object shown = value;
            if (value instanceof AlertDataModel.AlertDate && timeFormatter_ != null) {
                shown = timeFormatter_.format(((AlertDataModel.AlertDate) value).getDate());
            }
            Component result = super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
            // Selected cells keep the selection colors set by the superclass.
            if (!isSelected && model_ != null) {
                // The screen row is converted because sorting can move rows; a row outside the
                // model gives no alert.
                int modelRow = table_.convertScreenRowToModel(row);
                IAlert alert = modelRow >= 0 && modelRow < model_.getRowCount() ? model_.getAlert(modelRow) : null;
                IAlertViewerSettings settings = AlertViewerSettingsHolder.getInstance().getAlertViewerSettings();
                AlertMessagePatternFormat format = settings != null
                        ? VAlertConsole.getPatternFormatSuitableForAlert(alert, settings.getAlertMessagePatternFormats())
                        : null;
                Color background = format != null ? format.getBackgroundColor() : null;
                Color foreground = format != null ? format.getForegroundColor() : null;
                // Both colors are set for every unselected cell, falling back to the table's,
                // because one renderer draws all cells and a color from an earlier row would
                // otherwise carry over.
                result.setBackground(background != null ? background : table.getBackground());
                // Gray for a dismissed alert takes priority over the pattern's foreground.
                result.setForeground(alert != null && alert.isDismissed() ? Color.gray
                        : foreground != null ? foreground : table.getForeground());
            }
            return result;
        }
    }

    /**
     * Base of the actions on the alerts selected in a table.
     */
    public abstract static class AlertTableAction extends AbstractAction {

        /**
         * Both fields may be null, and getSelectedAlerts then returns an empty set.
         */
        private VSortedTable table_;

        private AlertDataModel model_;

        public AlertTableAction(IActionProperties properties, VSortedTable table, AlertDataModel model) {
            super(properties);
            table_ = table;
            model_ = model;
        }

        public VSortedTable getTable() {
            return table_;
        }

        public void setTable(VSortedTable table) {
            table_ = table;
        }

        public AlertDataModel getModel() {
            return model_;
        }

        public void setModel(AlertDataModel model) {
            model_ = model;
        }

        /**
         * Returns the alerts of the rows selected in the table.
         */
        protected Set<IAlert> getSelectedAlerts() {
            Set<IAlert> result = new HashSet<IAlert>();
            if (table_ != null && model_ != null) {
                // The table gives model indexes; any outside the model are skipped, and the set
                // drops duplicate alerts.
                for (int row : table_.getSelectedModelRows()) {
                    if (row >= 0 && row < model_.getRowCount()) {
                        result.add(model_.getAlert(row));
                    }
                }
            }
            return result;
        }

        /**
         * Called by updateActions to set the enabled state.
         */
        public abstract boolean isActionEnabled();
    }

    /**
     * Passes the selected alerts to their reaction processors; a double click on a row does the same.
     */
    public static class ReactAlertAction extends AlertTableAction {

        private final MouseListener mouseListener_ = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left double click reacts, and only while the action is enabled, so it
                // follows the same state as the React button.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && isEnabled()) {
                    reactSelectedAlerts();
                }
            }
        };

        public ReactAlertAction(IActionProperties properties, VSortedTable table, AlertDataModel model) {
            super(properties, table, model);
        }

        public MouseListener getMouseListener() {
            return mouseListener_;
        }

        public void actionPerformed(ActionEvent e) {
            reactSelectedAlerts();
        }

        protected void reactSelectedAlerts() {
            for (IAlert alert : getSelectedAlerts()) {
                // Each alert is checked again, so inactive alerts among the selected ones are
                // skipped.
                if (isAcceptableAlert(alert)) {
                    alert.getAlertUserReactionProcessor().processReactionOnAlert(alert);
                }
            }
        }

        /**
         * Tells whether the alert takes a reaction now.
         */
        protected boolean isAcceptableAlert(IAlert alert) {
            // An alert without a processor, or whose processor is not active for it, takes no
            // reaction.
            IAlertUserReactionProcessor processor = alert != null ? alert.getAlertUserReactionProcessor() : null;
            return processor != null && processor.isActive(alert);
        }

        protected boolean hasAcceptableAlerts() {
            for (IAlert alert : getSelectedAlerts()) {
                if (isAcceptableAlert(alert)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Enabled when at least one selected alert would take a reaction.
         */
        public boolean isActionEnabled() {
            return hasAcceptableAlerts();
        }
    }

    /**
     * Removes the selected alerts from the model.
     */
    public static class RemoveAlertAction extends AlertTableAction {

        public RemoveAlertAction(IActionProperties properties, VSortedTable table, AlertDataModel model) {
            super(properties, table, model);
        }

        public void actionPerformed(ActionEvent e) {
            // Does nothing without a model; all selected alerts are removed in one call.
            if (getModel() != null) {
                getModel().removeAlerts(getSelectedAlerts());
            }
        }

        public boolean isActionEnabled() {
            // Enabled as soon as any selected row maps to an alert.
            return !getSelectedAlerts().isEmpty();
        }
    }

    /**
     * Dismisses and removes all alerts of the model.
     */
    public static class ClearAlertAction extends AlertTableAction {

        public ClearAlertAction(IActionProperties properties, VSortedTable table, AlertDataModel model) {
            super(properties, table, model);
        }

        public void actionPerformed(ActionEvent e) {
            if (getModel() != null) {
                getModel().removeAll();
            }
        }

        public boolean isActionEnabled() {
            // Enabled only while a model is set and holds at least one row.
            return getModel() != null && getModel().getRowCount() > 0;
        }
    }
}

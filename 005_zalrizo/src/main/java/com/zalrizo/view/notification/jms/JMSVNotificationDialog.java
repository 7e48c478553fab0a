/*
 * Builds a modal dialog for editing which notification actions a JMSActionManager runs, with one
 * table row per alias and one column per action. The constructor creates the table model and panel
 * through overridable factory methods, lays out the panel and buttons, and keeps OK and Apply
 * disabled until the table reports a change. Apply commits any open cell edit and then sends each
 * row's data for each action column to the manager. OK does the same and hides the dialog only if
 * no row failed. The Event Types button opens an alias editor whose apply step reloads the
 * alias-to-topics map, rebuilds the model and applies again.
 */
package com.zalrizo.view.notification.jms;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VAliasEditor;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.notification.INotificationAction;
import com.zalrizo.view.notification.INotificationTableModel;
import com.zalrizo.view.notification.VNotificationPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class JMSVNotificationDialog extends VDialog {
    private static final long serialVersionUID = 1L;

    protected VNotificationPanel notificationPanel;
    protected JMSActionManager manager_;
    String aliasCategory_;

    protected INotificationTableModel model_;

    /**
     * Read by createButtons to decide whether the Event Types button is placed, so the full
     * constructor must assign it before createButtons runs.
     */
    boolean isEventTypesButtonExist_ = true;

    protected JButton okButton = new JButton("OK");
    protected JButton cancelButton = new JButton("Cancel");
    protected JButton applyButton = new JButton("Apply");
    protected JButton editAliasesButton = new JButton("Event Types...");

    public JMSVNotificationDialog(JMSActionManager manager, String aliasCategory) {
        this(null, manager, aliasCategory);
    }

    public JMSVNotificationDialog(Frame parent, JMSActionManager manager, String aliasCategory) {
        // Passes an empty title and a non-modal flag, but preparePanel then sets the title and
        // modal mode anyway; the Event Types button is shown.
        this(parent, "", false, manager, aliasCategory, true);
    }

    public JMSVNotificationDialog(Frame parent, String title, boolean modal,
            JMSActionManager manager_, String aliasCategory_, boolean isEventTypesButtonExist_) {
        super(parent, title, modal);

        this.manager_ = manager_;
        this.aliasCategory_ = aliasCategory_;
        // The model is built before the panel because createNotificationPanel receives it. Both
        // factories are called from the constructor, so an override runs before any subclass field
        // initializers.
        model_ = createNotificationModel(this.manager_);

        this.isEventTypesButtonExist_ = isEventTypesButtonExist_;

        notificationPanel = createNotificationPanel(model_);

        preparePanel();
        createButtons();
        pack();

        // Settings are keyed by the current title, which preparePanel has already set, so
        // restoreSettings and saveSettings use the same key.
        notificationPanel.restoreSettings(getTitle());

        // Nothing is pending right after construction; the listener below enables both buttons on
        // the first table change.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);

        notificationPanel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
            }
        });
    }

    protected VNotificationPanel createNotificationPanel(INotificationTableModel model) {
        return new VNotificationPanel(model);
    }

    protected void preparePanel() {
        getContentPane().setLayout(new BorderLayout());
        setTitle("Event Notifications");
        setModal(true);
        getContentPane().add(notificationPanel, BorderLayout.CENTER);
    }

    public void okButtonActionPerformed(ActionEvent e) {
        try {
            // A failed apply has already shown its error, so returning here keeps the dialog open
            // for correction.
            applyButtonActionPerformed(e);
        } catch (IllegalArgumentException ex) {
            return;
        }
        setVisible(false);
    }

    public void cancelButtonActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    public void applyButtonActionPerformed(ActionEvent e) {
        // Commits any cell still being edited so that its value is in the data read below.
        notificationPanel.stopEditing();
        int rowCount = model_.getRowCount();
        int actionCount = model_.getActionCount();
        // Rows are applied in order, with one setAction per action column; 3 rows and 2 actions
        // make six manager calls. If row 2 throws, row 1 stays applied and row 3 is skipped.
        for (int i = 0; i < rowCount; ++i) {
            try {
                for (int j = 0; j < actionCount; ++j) {
                    applyRowAction(i, model_.getRowHeader(i).toString(), model_.getActionForColumn(j));
                }
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this,
                        "Alias \"" + model_.getRowHeader(i) + "\" must have at least one topic",
                        "Error", JOptionPane.ERROR_MESSAGE);

                // Rethrown so that callers such as OK can tell the apply failed and keep the
                // dialog open.
                throw ex;
            }
        }
    }

    private void applyRowAction(int rowIndex, String alias, INotificationAction action) {
        setAction(alias, action.getName(), notificationPanel.getData(rowIndex, action));
    }

    protected void setAction(String alias, String action, Object[] values) {
        manager_.setAction(alias, action, values);
    }

    void editAliasesButtonActionPerformed(ActionEvent e) {
        VAliasEditor dlg = new VAliasEditor(this, "Alias Editor", true);
        dlg.setAliasCategory(aliasCategory_);
        dlg.setAllAliasValues(getAllAliasValues());

        dlg.setApplyListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Refreshes the global action manager's alias map for this category before the
                // model is rebuilt, so the new model reflects the edited aliases.
                JMSNotificationSystem.getActionManagerInstance().setAliasToTopicsMap(
                        JMSNotificationSystem.getAliasToTopicsMap(aliasCategory_));
                model_ = createNotificationModel(manager_);
                notificationPanel.setNotificationTable(model_);
                notificationPanel.initFields();

                try {
                    // Sends the rebuilt table's data to the manager; a failure has already been
                    // reported by apply.
                    applyButtonActionPerformed(null);
                } catch (IllegalArgumentException e) {
                    return;
                }

            }
        });

        dlg.showModal();
        // The editor may have changed or applied aliases, so OK and Apply are enabled when it
        // closes with OK.
        if (dlg.getModalResult() == JOptionPane.OK_OPTION) {
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
        }

    }

    public Object[] getAllAliasValues() {
        // Offers every registered topic name as a possible alias value.
        return GlobalSystem.getAllRegisteredTopics().keySet().toArray();
    }

    protected void saveSettings() {
        notificationPanel.saveSettings(getTitle());
    }

    protected void restoreSettings() {
        notificationPanel.restoreSettings(getTitle());
    }

    public VNotificationPanel getNotificationPanel() {
        return notificationPanel;
    }

    protected INotificationTableModel createNotificationModel(JMSActionManager manager) {
        return new JMSNotificationModel(manager);
    }

    protected void createButtons() {
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridLayout rightButtonsLayout = new GridLayout();
        rightButtonsLayout.setHgap(5);
        JPanel rightButtonsContainer = new JPanel(rightButtonsLayout);

        GridLayout leftButtonsLayout = new GridLayout();
        leftButtonsLayout.setHgap(5);
        JPanel leftButtonsContainer = new JPanel(leftButtonsLayout);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonActionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });

        applyButton.setMnemonic('A');
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The error message was already shown inside apply, so the exception is only
                // swallowed here.
                try {
                    applyButtonActionPerformed(e);
                } catch (IllegalArgumentException ex) {
                    return;
                }
            }
        });
        rightButtonsContainer.add(okButton);
        rightButtonsContainer.add(cancelButton);
        rightButtonsContainer.add(applyButton);

        editAliasesButton.setMnemonic('E');
        editAliasesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editAliasesButtonActionPerformed(e);
            }
        });
        // When the flag is false, the left container stays empty.
        if (isEventTypesButtonExist_) {
            leftButtonsContainer.add(editAliasesButton, null);
        }
        buttonsPanel.add(rightButtonsContainer, BorderLayout.EAST);
        buttonsPanel.add(leftButtonsContainer, BorderLayout.WEST);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        // Makes OK the default button, so confirming runs the same apply-then-hide path as
        // clicking OK.
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
    }

}

/*
 * A JMS subscription dialog that uses the shared action manager and alias category from
 * JMSNotificationSystem. Its notification panel hides one column for EventConsoleAction rows,
 * turns off grouping, and re-enables Apply whenever the table model changes. Apply disables itself
 * after each use, so it stays off until the next edit. Besides OK, Cancel and Apply, the dialog
 * adds a Reset To Default button. That button installs the default alias-to-topic mapping and
 * rebuilds the model, with saveSettings before and restoreSettings after.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.view.engine.framework.ELTViewJMSUtil;
import com.zalrizo.view.VTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.notification.EventConsoleAction;
import com.zalrizo.view.notification.EventConsoleColumnModel;
import com.zalrizo.view.notification.INotificationTableModel;
import com.zalrizo.view.notification.VNotificationPanel;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;
import com.zalrizo.view.notification.jms.JMSVNotificationDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog which provide subscriptions for JMS
 */
public class ELTVEngineNotificationDialog extends JMSVNotificationDialog {
    private static final long serialVersionUID = 1L;
    protected JButton resetToDefaultButton_;

    /**
     * Constructor
     * 
     * @param parent
     *            parent frame
     */
    public ELTVEngineNotificationDialog(Frame parent) {
        super(parent, JMSNotificationSystem.getActionManagerInstance(),
                JMSNotificationSystem.getAliasCategory());
    }

    /**
     * Action for button "Apply"
     * 
     * @param e
     *            action event
     */
    public void applyButtonActionPerformed(ActionEvent e) {
        // The base apply runs first; then Apply is disabled until the table listener sees the next
        // change, and focus moves to OK.
        super.applyButtonActionPerformed(e);
        applyButton.setEnabled(false);
        okButton.requestFocus();
    }

    /**
     * Set default size
     * 
     */
    protected void makeDefaultSize() {
        // The dialog's default size is a fixed 350 by 150 pixels.
        setSize(new Dimension(350, 150));
    }

    /**
     * Method for get <code>VNotificationPanel</code> which show alias
     * controls. Canceled groupping by Type
     * 
     * @param model
     *            model for <code>VNotificationPanel</code>
     * @return <code>VNotificationPanel</code> for apearance in dialog
     */
    protected VNotificationPanel createNotificationPanel(
            INotificationTableModel model) {
        VNotificationPanel ret = new VNotificationPanel(model) {
            private static final long serialVersionUID = 1L;

            protected void registerDefaultModels() {
                super.registerDefaultModels();
                // This column model is registered after the default models, with hideData(0), for
                // EventConsoleAction rows.
                EventConsoleColumnModel colModel = new EventConsoleColumnModel();
                colModel.hideData(0);
                registerModel(EventConsoleAction.class, colModel);
            }

            public boolean isGroupingUsed() {
                return false;
            }
        };
        VTable table = ret.getTablePanel().getTable();
        // The listener is attached to the model this panel starts with, and it enables Apply only
        // when Apply is currently disabled.
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (!applyButton.isEnabled()) {
                    applyButton.setEnabled(true);

                }

            }
        });
        return ret;
    }

    /**
     * Method which create buttons("Apply","Cancel","OK") for dialog. Add
     * controls to dialog panel
     */
    protected void createButtons() {
        final VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel(
                VEqualSizeButtonPanel.HORIZONTAL_POZITION);
        // The negative top inset moves the button row 5 pixels up, closer to the content above it.
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, 0));

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        applyButton.setMnemonic('A');
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        buttonsPanel.addButton(okButton);
        buttonsPanel.addButton(cancelButton);
        buttonsPanel.addButton(applyButton);

        // This button is created here, not inherited, so resetToDefaultButton_ stays null until
        // createButtons runs.
        resetToDefaultButton_ = new JButton("Reset To Default");
        resetToDefaultButton_.setMnemonic('R');
        resetToDefaultButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
				resetToDefaultButton_actionPerformed();
			}
        });
        
        buttonsPanel.addButton(resetToDefaultButton_);
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    }
    
    /**
     * The settings are saved before the model is replaced and restored afterwards, so the table's
     * view settings survive the rebuild. Reversing that order would save the settings of the new
     * table instead.
     */
    protected void resetToDefaultButton_actionPerformed() {
    	saveSettings();
		// This replaces the mapping on the shared action manager instance, not on a copy held by
		// this dialog.
		JMSNotificationSystem.getActionManagerInstance().setAliasToTopicsMap(ELTViewJMSUtil.getDefaultAliasToTopics());
        // A new model is built from manager_ and handed to the panel, and initFields then
        // refreshes the panel's fields.
        this.model_ = createNotificationModel(this.manager_);
        this.notificationPanel.setNotificationTable(this.model_);
        notificationPanel.initFields();
        restoreSettings();
    }
}

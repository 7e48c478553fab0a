/*
 * Dialog that reuses the selected-mode dialog and adds a single check box for exporting visible
 * fields only. On save, the box's state and the dialog size are written to user preferences, and
 * on restore they are read back. Both entries use keys derived from one preference key. showModal
 * packs the dialog and fixes its size before calling the parent's showModal.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVChooseSelectedModeDialog;
import com.zalrizo.util.UserPreferences;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This dialog extends ELTVChooseSelectedModeDialog only by adding 
 * the check box with label: "Visible fields only" 
 * 
 * 
 */
public class ELTVChooseExportModeDialog extends ELTVChooseSelectedModeDialog {

    private static final long   serialVersionUID     = 1L;
    private final String        preferenceKey        = 
        "ELTVChooseSelectedModeDialogVisibleFieldsCheckBoxStatusHistoryKey";
    /**
     * Appended to the preference key to give a separate entry for the dialog's size.
     */
    private final String        sizeSuffix           = "_Size";

    // Columns
    JPanel                      columnsPanel_        = new JPanel();
    JCheckBox                   visibleCheckBox_     = new JCheckBox();
    FlowLayout                  columnsLayout_       = new FlowLayout();

    public ELTVChooseExportModeDialog() {
        // Uses no parent frame, an empty title and a modal dialog.
        this(null, "", true);
    }

    /**
     * Constructor
     * 
     * @param parent
     * @param title
     * @param modal
     */
    public ELTVChooseExportModeDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal, false);
        try {
            // Any exception while the controls are built is only printed, and the dialog is still
            // constructed.
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize GUI
     * 
     * @throws Exception
     */
    private void initComponents() throws Exception {

        // Columns
        columnsPanel_.setLayout(columnsLayout_);
        visibleCheckBox_.setBorder( null );
        visibleCheckBox_.setText( "Visible fields only" );
        visibleCheckBox_.setActionCommand( "setVisibleFields" );
        // Lets Alt+V toggle the box from the keyboard.
        visibleCheckBox_.setMnemonic( 'V' );

        // layout
        columnsLayout_.setAlignment( FlowLayout.LEFT );
        
        // costruct the dialog    
        this.getMainPanel().add(columnsPanel_, BorderLayout.CENTER);
        columnsPanel_.add( visibleCheckBox_, null );
    }

    // checkbox status accessors
    public boolean isVisibleColumnsOnlySelected() {
        return visibleCheckBox_.isSelected();
    }

    protected void saveSettings() {
        super.saveSettings();
        UserPreferences.getInstance().putBoolean(preferenceKey,
            visibleCheckBox_.isSelected());
        super.saveSize(preferenceKey+sizeSuffix);
    } // end of saveSettings

    protected void restoreSettings() {
        super.restoreSettings();
        // The box starts unchecked when no value has been stored yet.
        visibleCheckBox_.setSelected(UserPreferences.getInstance().getBoolean(
                        preferenceKey, false));
        super.restoreLocation(preferenceKey+sizeSuffix);

    } // end of restoreSettings

public int showModal() {
        
        // Packing first sizes the dialog to fit the added panel, and the size is then locked.
        this.pack();
        this.setResizable(false);
  
        return super.showModal();

}

} // end of class

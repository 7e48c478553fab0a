/*
 * Question dialog asking whether rules from a selected template should be appended to the current
 * ones, replace them, or not be loaded. Each button stores its choice in modalResult_ and hides
 * the dialog. The "As Include Action" check box is saved to and restored from UserPreferences
 * under a key built from this class's name, so the choice carries over between uses.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class VDefaulterLoadConfirmDialog extends VDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Result codes the Append and Replace buttons store in modalResult_; Cancel stores the
     * inherited CANCEL.
     */
    public static final int APPEND = 2;
    public static final int REPLACE = 3;

    private JButton appendButton = new JButton();
    private JButton replaceButton = new JButton();
    private JButton cancelButton = new JButton();

    private JCheckBox includeActionCheckBox = new JCheckBox();

    /**
     * Fully qualified class name, used to build the preference key.
     */
    private final String className = VDefaulterLoadConfirmDialog.class.getName();

    public VDefaulterLoadConfirmDialog( Frame owner, String title )
    {
        super( owner, title, true, false );

        buildLayout();
    }

    public VDefaulterLoadConfirmDialog( Dialog owner, String title )
    {
        super( owner, title, true, false );

        buildLayout();
    }

    /**
     * Reads the check box directly, so after the dialog is hidden it still reports the user's last
     * choice.
     */
    public boolean asIncludeAction()
    {
        return includeActionCheckBox.isSelected();
    }

    private void buildLayout()
    {
        JPanel messagePanel = new JPanel();
        // The question icon is loaded relative to the current look-and-feel class, at 32 by 32
        // pixels.
        ImageIcon icon = VUtilityFunctions.loadImageIcon( UIManager.getLookAndFeel().getClass(), "icons/Question.gif", 32, 32 );

        JLabel label = new JLabel("");
        label.setPreferredSize( new Dimension(32, 32) );
        label.setMinimumSize( new Dimension(32, 32) );
        label.setHorizontalAlignment( SwingConstants.CENTER );
        label.setIcon( icon );
        label.setBorder( new EmptyBorder(10, 10, 10, 10) );
        messagePanel.add( label );
        messagePanel.add( new JLabel("Load rules from the selected template?") );
        messagePanel.setBorder( new EmptyBorder(0, 10, 0, 10) );

        appendButton.setText( "Append" );
        appendButton.setMnemonic( 'A' );
        appendButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                onAppend( e );
            }
        });

        replaceButton.setText( "Replace" );
        replaceButton.setMnemonic( 'R' );
        replaceButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                onReplace( e );
            }
        });

        cancelButton.setText( "Cancel" );
        cancelButton.setMnemonic( 'C' );
        cancelButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                onCancel( e );
            }
        });

        includeActionCheckBox.setText( "As Include Action" );
        includeActionCheckBox.setMnemonic( 'I' );

        VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
        buttonPanel.addButton( appendButton );
        buttonPanel.addButton( replaceButton );
        buttonPanel.addButton( cancelButton );

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.add( includeActionCheckBox );

        this.getContentPane().add( messagePanel, BorderLayout.NORTH );
        this.getContentPane().add( checkBoxPanel, BorderLayout.CENTER );
        this.getContentPane().add( buttonPanel, BorderLayout.SOUTH );

        this.pack();
        this.centering();
        this.setResizable( false );

        setCancelButton( cancelButton );
    }

    protected void restoreSettings()
    {
        super.restoreSettings();

        // The key is
        // "Option_history_com.zalrizo.view.defaulting.VDefaulterLoadConfirmDialog_asIncludeAction",
        // and the value is false when nothing was stored.
        boolean asIncludeAction = UserPreferences.getInstance().getBoolean( "Option_history_"
                + className + "_asIncludeAction", false);
        
        includeActionCheckBox.setSelected( asIncludeAction );
    }

    protected void saveSettings()
    {
        // Writes before calling super, the reverse of restoreSettings, which reads after calling
        // super.
        UserPreferences.getInstance().putBoolean( "Option_history_"
                + className + "_asIncludeAction", includeActionCheckBox.isSelected() );

        super.saveSettings();
    }

    private void onAppend( ActionEvent evt )
    {
        // The result is set before hiding, so it is already in place when the dialog closes.
        this.modalResult_ = VDefaulterLoadConfirmDialog.APPEND;
        this.setVisible( false );
    }

    private void onReplace( ActionEvent evt )
    {
        this.modalResult_ = VDefaulterLoadConfirmDialog.REPLACE;
        this.setVisible( false );
    }

    private void onCancel( ActionEvent evt )
    {
        // Cancel uses the inherited code rather than a constant of this class.
        this.modalResult_ = CANCEL;
        this.setVisible( false );
    }
}

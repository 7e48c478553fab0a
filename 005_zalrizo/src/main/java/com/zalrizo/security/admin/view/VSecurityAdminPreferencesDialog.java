/*
 * Builds a preferences dialog with a single "General" tab and a row of OK, Cancel and Apply
 * buttons. The constructor lays out the components, calls the prepare hook and then packs the
 * dialog to fit. OK runs validateInput and closes and disposes the dialog when it passes. Cancel
 * records CANCEL as the modal result before closing. Apply runs the same validation but leaves the
 * dialog open.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class VSecurityAdminPreferencesDialog extends VDialog {

    private static final long serialVersionUID = 1L;

    JPanel mainPanel = new JPanel();

    BorderLayout mainPanelBorderLayout = new BorderLayout();

    JTabbedPane tabbedPane = new JTabbedPane();

    JPanel generalPanel = new JPanel();

    BorderLayout generalPanelBorderLayout = new BorderLayout();

    VEqualSizeButtonPanel buttonsPanel;

    JButton okButton;

    JButton cancelButton;

    JButton applyButton;

    JPanel northGeneralPanel = new JPanel();

    GridBagLayout northGeneralPanelGridBagLayout = new GridBagLayout();

    public VSecurityAdminPreferencesDialog(Frame parent, String title,
            boolean modal) {
        super(parent, title, modal);
        // If initComponents throws, prepare and pack are skipped and the exception is only
        // printed, so the caller still receives a dialog object and sees no exception.
        try {
            initComponents();
            prepare();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        mainPanel.setLayout(mainPanelBorderLayout);
        generalPanel.setLayout(generalPanelBorderLayout);
        generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        northGeneralPanel.setLayout(northGeneralPanelGridBagLayout);

        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Each button is created through Beans.instantiate with this class's loader; the cast
        // holds because the requested class name is JButton's own.
        okButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                JButton.class.getName());
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButton_actionPerformed(evt);
            }
        });
        setDefaultButton(okButton); // Committing default OK button.
        cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                JButton.class.getName());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButton_actionPerformed(evt);
            }
        });
        setCancelButton(cancelButton); // Committing default Cancel
        // button.
        applyButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                JButton.class.getName());
        applyButton.setText("Apply");
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                applyButton_actionPerformed(evt);
            }
        });
        // Buttons are added in OK, Cancel, Apply order.
        buttonsPanel = new VEqualSizeButtonPanel(
                VEqualSizeButtonPanel.HORIZONTAL_POZITION);

        buttonsPanel.addButton(okButton);
        buttonsPanel.addButton(cancelButton);
        buttonsPanel.addButton(applyButton);

        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        // The General tab holds generalPanel, whose north area holds the GridBag panel; no
        // components are added to that panel here.
        tabbedPane.add(generalPanel, "General");
        generalPanel.add(northGeneralPanel, BorderLayout.NORTH);
    }

    /**
     * Hook called from the constructor after initComponents and before pack. Because of that, an
     * override in a subclass runs before the subclass's own field initializers.
     */
    protected void prepare() {
    }

    /**
     * Always returns true, so OK always closes the dialog.
     */
    private boolean validateInput() {
        return true;
    }

    protected void okButton_actionPerformed(ActionEvent evt) {
        if (validateInput()) {
            setVisible(false);
            dispose();
        }
    }

    protected void cancelButton_actionPerformed(ActionEvent evt) {
        // Only Cancel sets modalResult_; OK closes the dialog without changing it.
        modalResult_ = CANCEL;
        setVisible(false);
        dispose();
    }

    /**
     * The validation result is ignored and the dialog stays open.
     */
    protected void applyButton_actionPerformed(ActionEvent evt) {
        validateInput();
    }

    /**
     * A failure to set the Windows look and feel is ignored. The dialog is shown with no parent
     * frame, and the process exits once showModal returns.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
        }
        new VSecurityAdminPreferencesDialog(null, "Edit User", true)
                .showModal();
        System.exit(0);
    }
}

/*
 * Builds a dialog that shows one component above a row of OK and Cancel buttons and records which
 * button closed it. The constructors store the component and then call prepare, which lays out the
 * content pane, asks getComponentToInsert for the body and packs the window. The OK handler closes
 * the dialog only when the stored component is not IVValidateable or reports valid data.
 */
package com.zalrizo.view;

import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class VConfirmativeContainerDialog extends VDialog {

    protected VEqualSizeButtonPanel buttonsPanel_;
    protected JButton okButton_;
    protected JButton cancelButton_;

    private Component component_;

    public VConfirmativeContainerDialog(Component comp) {
        // The Frame cast selects the four-argument constructor, giving a modal dialog with no
        // owner and an empty title.
        this((Frame)null, "", true, comp);
    }

    public VConfirmativeContainerDialog(Frame owner, String title, boolean modal) {
        this(owner, title, modal, null);
    }

    public VConfirmativeContainerDialog(Frame owner, String title, boolean modal, Component comp) {
        super(owner, title, modal);

        component_ = comp;
        // Because prepare runs inside the constructor, an override of it or of
        // getComponentToInsert runs before any subclass field initializers have.
        prepare();
    }

    protected void prepare() {
        getContentPane().setLayout(new BorderLayout());

        buttonsPanel_ = new VEqualSizeButtonPanel();
        okButton_ = new JButton("OK");
        okButton_.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { okButtonActionPerformed(e); } } );
        cancelButton_ = new JButton("Cancel");
        cancelButton_.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cancelButtonActionPerformed(e); } } );

        buttonsPanel_.addButton(okButton_);
        buttonsPanel_.addButton(cancelButton_);

        JPanel containerPanel = new JPanel();
        containerPanel.setLayout(new BorderLayout());
        containerPanel.setBorder(new EmptyBorder(5, 5, 0, 5));

        // A null component leaves the padded centre panel empty, so only the button row shows.
        Component component = getComponentToInsert();
        if (component != null) {
            containerPanel.add(component, BorderLayout.CENTER);
        }

        getContentPane().add(containerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);

        pack();

        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
    }

    protected Component getComponentToInsert() {
        return component_;
    }

    protected void okButtonActionPerformed(ActionEvent e) {
        // When the component reports invalid data, the dialog stays open and the modal result is
        // left unchanged.
        if (!(component_ instanceof IVValidateable) || ((IVValidateable) component_).isValidData()) {
            modalResult_ = OK;
            setVisible(false);
        }
    }

    protected void cancelButtonActionPerformed(ActionEvent e) {
        modalResult_ = CANCEL;
        setVisible(false);
    }

}

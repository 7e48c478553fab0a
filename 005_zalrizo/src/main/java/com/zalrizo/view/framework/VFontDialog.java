/*
 * A font chooser dialog that places a VFontEditPanel above an OK/Cancel row. The constructor
 * builds the components in jbInit, then places the editor and registers the default and cancel
 * buttons, then packs; any exception is only printed. Callers set the initial font, show the
 * dialog, then read modalResult_ and getChosenFont, which returns the editor's value whichever
 * button closed the dialog.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFontEditPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VFontDialog extends VDialog {
    private static final long serialVersionUID = 1L;
    JPanel mainPanel = new JPanel();
    BorderLayout mainBorderLayout = new BorderLayout();
    JPanel southPanel;
    JPanel buttonsPanel;
    JButton cancelButton;
    JButton okButton;
    GridLayout buttonsGridLayout;
    VFontEditPanel fontEditor = new VFontEditPanel();

    public VFontDialog(Frame frame, String sTitle, boolean modal)
    {
        super(frame, sTitle, modal);
        try
        {
            jbInit();
            prepareFontEditor();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public VFontDialog() {
        // Creates a dialog with no owner, an empty title and no modality.
        this(null, "", false);
    }
    
    /**
     * Must run after jbInit, because the buttons are null before it and mainPanel only gets its
     * BorderLayout there.
     */
    protected void prepareFontEditor()
    {
        mainPanel.add(fontEditor, BorderLayout.NORTH);
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
    }
    
    public Font getChosenFont()
    {
        return fontEditor.getFontValue();
    }
    
    public void  	setInitialFont(Font font)
    {
        fontEditor.setFontValue(font);
    }
    //Component initialization
    void jbInit() throws Exception
    {
        southPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
        buttonsPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
        cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
        okButton = (JButton) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
        buttonsGridLayout = (GridLayout) Beans.instantiate(getClass().getClassLoader(), "java.awt.GridLayout");
        mainPanel.setLayout(mainBorderLayout);
        buttonsPanel.setLayout(buttonsGridLayout);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    cancelButton_actionPerformed(e);
                }
            });
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    okButton_actionPerformed(e);
                }
            });
        buttonsGridLayout.setHgap(5);
        getContentPane().add(mainPanel);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(buttonsPanel, null);
        buttonsPanel.add(okButton, null);
        buttonsPanel.add(cancelButton, null);
    }

    void okButton_actionPerformed(ActionEvent e)
    {
        // modalResult_ is set before dispose, so the result is ready when a modal show returns.
        modalResult_ = OK;
        dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e)
    {
        modalResult_ = CANCEL;
        dispose();
    }
}

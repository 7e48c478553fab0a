/*
 * Lets the user pick one view from a view container's list and reports whether OK or Cancel closed
 * the dialog. prepare builds the OK and Cancel buttons and the list panel, and a selection
 * listener keeps OK enabled only while a view is selected. setViewContainer makes the panel watch
 * a container; both buttons call close, which stops that watching, then set modalResult_ to 0 for
 * OK or 1 for Cancel.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.framework.RPTVViewListPanel;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTVViewListDialog extends VDialog
{
    private static final long    serialVersionUID = 1L;
    
    private RPTVViewListPanel    listPanel;
    private IRPTViewContainer    viewContainer;
    private JButton              okButton;
    private JButton              cancelButton;
    
    public RPTVViewListDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        prepare();
    }
    
    protected void prepare()
    {
        VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel();
        
        okButton = createOKButton();
        cancelButton = createCancelButton();
        
        // OK is given to VDialog as the default button and Cancel as the cancel button.
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        
        buttonsPanel.addButton(okButton);
        buttonsPanel.addButton(cancelButton);
        
        listPanel = createViewListPanel();
        
        listPanel.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent listSelectionEvent)
            {
                updateState();
            }
        });
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        getContentPane().add(listPanel, BorderLayout.CENTER);
        
        // One call after building sets OK's initial state, disabling it while nothing is selected.
        updateState();
    }
    
    protected void updateState()
    {
        // A null selection disables OK, so OK cannot be pressed while getSelectedView would return
        // null.
        okButton.setEnabled(listPanel.getSelectedView() != null);
    }
    
    protected RPTVViewListPanel createViewListPanel()
    {
        return new RPTVViewListPanel();
    }
    
    public IRPTView getSelectedView()
    {
        return listPanel.getSelectedView();
    }
    
    protected void close()
    {
        // After closing, the list panel no longer watches the container until setViewContainer is
        // called again.
        setVisible(false);
        listPanel.stopWatchViewContainer();
    }
    
    protected JButton createOKButton()
    {
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                close();
                modalResult_ = 0;
            }
        });
        return button;
    }
    
    protected JButton createCancelButton()
    {
        JButton button = new JButton("Cancel");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                close();
                modalResult_ = 1;
            }
        });
        return button;
    }
    
    public void setViewContainer(IRPTViewContainer container)
    {
        viewContainer = container;
        // Stopping first ends the watch on any earlier container before the new one is watched.
        listPanel.stopWatchViewContainer();
        listPanel.startWatchViewContainer(viewContainer);
    }
}

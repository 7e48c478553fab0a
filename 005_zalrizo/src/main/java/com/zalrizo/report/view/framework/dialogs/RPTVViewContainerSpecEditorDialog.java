/*
 * Edits a view-container specification and loads it from or saves it to files through a "Draft"
 * menu. The constructor stores the entity name and calls prepare, which builds the menu, the Close
 * button and the editor, then puts the Close button inside the editor panel's controls container.
 * Open, Save and Save As pick files through RPTVDefaultActions.chooseFileName, read or write
 * through RPTVUtilityFunctions, and share currentFilePath, so a plain Save reuses the last opened
 * or chosen file. Closing a non-empty specification first asks whether to save it, and Cancel or a
 * failed save keeps the dialog open.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.edit.view.IRPTViewSpecEditor;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.container.edit.RPTVViewContainerViewSpecEditor;
import com.zalrizo.report.view.container.edit.RPTVViewContainerViewSpecEditorPanel;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RPTVViewContainerSpecEditorDialog extends VDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * Draft menu actions, each built on first request by its getter and reused afterwards, so the
     * menu and any other caller share one instance.
     */
    protected Action          fileOpenAction_;
    protected Action          fileSaveAction_;
    protected Action          fileNewAction_;
    protected Action          fileSaveAsAction_;
    protected JButton         closeButton_;
    
    /**
     * 来源实体名字
     */
    private String            entityName;

    /**
     * 当前文件路径
     */
    private String            currentFilePath;

    /**
     * 报表编辑界面
     */
    protected IRPTViewSpecEditor   viewContainerSpecEditor_;

    /**
     * Creates new RPTVViewContainerSpecEditorDialog.
     * 
     * @param owner Dialog's owner.
     * @param title Dialog's title.
     * @param modal Modal property.
     * @param entityName Source entity name.
     */
    public RPTVViewContainerSpecEditorDialog(Frame owner, String title, boolean modal, String entityName)
    {
        super(owner, title, modal);
        this.entityName = entityName;
        // prepare runs after entityName is stored, so the close prompt and file actions built
        // there read the supplied name.
        prepare();
    }

    protected void prepare()
    {
        setJMenuBar(createMenuBar());
        // The Close button must exist before the editor is created, because
        // createViewContainerSpecEditor adds closeButton_ to the editor panel.
        closeButton_              = createCloseButton();
        viewContainerSpecEditor_  = createViewContainerSpecEditor();

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The editor component fills the centre inside a 5-pixel empty margin on every side.
        panel.add(viewContainerSpecEditor_.getEditorComponent(null, null), BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);

        // Hands the Close button to VDialog as the dialog's cancel button.
        setCancelButton(closeButton_);
    }

    protected JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        // The menu is labelled "Draft" with mnemonic F, and lists Open, Save, New and Save As in
        // that order.
        JMenu    fileMenu = new VMenu("Draft");
        fileMenu.setMnemonic('f');
        fileMenu.add(getFileOpenAction());
        fileMenu.add(getFileSaveAction());
        fileMenu.add(getFileNewAction());
        fileMenu.add(getFileSaveAsAction());

        menuBar.add(fileMenu);

        return menuBar;
    }

    protected JButton createCloseButton()
    {
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    // The prompt appears only when the specification holds at least one view spec;
                    // an empty one closes at once without saving.
                    if (getViewContainerSpec().getViewSpecCount() > 0)
                    {
                        switch (JOptionPane.showConfirmDialog(RPTVViewContainerSpecEditorDialog.this, "OK to save " + entityName + " to a file?", "Saving", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
                        {
                            // OK_OPTION has the same value as YES_OPTION, so this branch handles
                            // Yes, and the dialog stays open when the save is cancelled or fails.
                            case JOptionPane.OK_OPTION:
                                if (!saveFile())
                                    return;
                                break;

                            // Closing the prompt or choosing Cancel keeps the dialog open; No
                            // matches no case and falls through to closing without saving.
                            case JOptionPane.CLOSED_OPTION:
                            case JOptionPane.CANCEL_OPTION:
                                return;
                        }
                    }

                    // Sets the inherited modal result to 0, the value RPTVViewListDialog also uses
                    // for OK, then hides the dialog.
                    modalResult_ = 0;
                    setVisible(false);
                }
            });
        return closeButton;
    }

    protected IRPTViewSpecEditor createViewContainerSpecEditor()
    {
        // The editor component is cast to RPTVViewContainerViewSpecEditorPanel, and the Close
        // button goes in column 0, row 6, anchored south, stretched horizontally, with a 5-pixel
        // left inset.
        RPTVViewContainerViewSpecEditor viewSpecEditor = new RPTVViewContainerViewSpecEditor();
        ((RPTVViewContainerViewSpecEditorPanel)viewSpecEditor.getEditorComponent(null, null)).getControlsContainer().
            add(closeButton_, new GridBagConstraints(0,6,1,1,1,0,GridBagConstraints.SOUTH,
                        GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
        return viewSpecEditor;
    }

    protected void makeDefaultSize()
    {
        // Default size is 600 by 500 pixels.
        setSize(600,500);
    }

    protected Action getFileOpenAction()
    {
        if (fileOpenAction_ == null)
            fileOpenAction_ = createFileOpenAction();
        return fileOpenAction_;
    }

    protected Action getFileSaveAction()
    {
        if (fileSaveAction_ == null)
            fileSaveAction_ = createFileSaveAction();
        return fileSaveAction_;
    }

    protected Action getFileNewAction()
    {
        if (fileNewAction_ == null)
            fileNewAction_ = createFileNewAction();
        return fileNewAction_;
    }

    protected Action getFileSaveAsAction()
    {
        if (fileSaveAsAction_ == null)
            fileSaveAsAction_ = createFileSaveAsAction();
        return fileSaveAsAction_;
    }
    
    protected String getSavingOrLoadingEntity() {
        // Capitalises the first letter for the file chooser, so "report" becomes "Report";
        // entityName must be non-empty, because substring(0, 1) needs at least one character.
        String firstChar = entityName.substring(0, 1);
        return firstChar.toUpperCase() + entityName.substring(1);
    }

    protected Action createFileSaveAction()
    {
        // Action text and settings come from the ViewSystem registry under "saveWindow"; the
        // boolean result of saveFile is ignored here.
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry().getActionProperties("saveWindow"))
            {
                public void actionPerformed(ActionEvent ev)
                {
                    saveFile();
                }
            };
    }

    protected Action createFileSaveAsAction()
    {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry().getActionProperties("saveAsWindow"))
            {
                public void actionPerformed(ActionEvent ev)
                {
                    saveFileAs();
                }
            };
    }

    protected Action createFileOpenAction()
    {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry().getActionProperties("openWindow"))
            {
                public void actionPerformed(ActionEvent ev)
                {
                    openFile();
                }
            };
    }

    protected Action createFileNewAction()
    {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry().getActionProperties("newWindow"))
            {
                public void actionPerformed(ActionEvent ev)
                {
                    // Clearing currentFilePath makes the next Save act like Save As and ask for a
                    // file name.
                    viewContainerSpecEditor_.getEditorComponent(null, null);
                    currentFilePath = null;
                }
            };
    }

    protected void openFile()
    {
        // The second argument is false here and true in saveFileAs; a null result means no file
        // was chosen, and nothing changes.
        String fileName = RPTVDefaultActions.chooseFileName(this, false, getSavingOrLoadingEntity(), entityName);
        if (fileName != null)
        {
            try
            {
                RPTViewContainerViewSpec viewContainerViewSpec = RPTVUtilityFunctions.loadContainerSpec(fileName);
                viewContainerSpecEditor_.getEditorComponent(viewContainerViewSpec, null);
                // The path is recorded only after the load and display succeed, so a failed open
                // keeps the previous path.
                currentFilePath = fileName;
            }
            catch (Throwable ex)
            {
                // Any Throwable from loading, including runtime errors, is shown as an error
                // message instead of propagating.
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected boolean saveFile()
    {
        // With no known path, for example after New or before any open, saving falls back to
        // asking for a file name.
        if (currentFilePath != null)
            return saveFile(currentFilePath);
        else
            return saveFileAs();
    }

    protected boolean saveFileAs()
    {
        String fileName = RPTVDefaultActions.chooseFileName(this, true, getSavingOrLoadingEntity(), entityName);
        if (fileName != null)
        {
            // The chosen path is recorded before writing, so it remains current even when the
            // write reports an error.
            currentFilePath = fileName;
            return saveFile(fileName);
        }

        return false;
    }

    protected boolean saveFile(String fileName)
    {
        try
        {
            // Only RPTException is caught and reported; any other exception from saving propagates
            // to the caller.
            RPTVUtilityFunctions.saveContainerSpec(this, viewContainerSpecEditor_.getViewSpec(), fileName);
            return true;
        }
        catch (RPTException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public void setViewContainerSpec(RPTViewContainerViewSpec viewContainerSpec)
    {
        // Passing a specification to getEditorComponent is how the editor is loaded here, the same
        // way openFile shows a loaded file.
        viewContainerSpecEditor_.getEditorComponent(viewContainerSpec, null);
    }

    public RPTViewContainerViewSpec getViewContainerSpec()
    {
        // The editor's specification is cast to RPTViewContainerViewSpec, so the editor must hold
        // that type.
        return (RPTViewContainerViewSpec)viewContainerSpecEditor_.getViewSpec();
    }
}

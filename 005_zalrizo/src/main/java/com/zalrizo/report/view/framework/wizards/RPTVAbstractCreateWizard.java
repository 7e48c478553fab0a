/*
 * Adds a "Draft" menu with open, save, new and save-as actions to a wizard dialog, and tracks the
 * file that the current specification belongs to. Subclasses supply the file extension, the dialog
 * header and the real open, save and new operations. This class picks file names through
 * RPTVDefaultActions and routes each menu action to those hooks. Each action is built on first
 * request by an overridable create method and then cached in its field. The constructors here
 * never build the menu, so prepare must run before it appears.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VWizardDialog;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

/**
 * Abstract class for creation wizards which keep their specification in a draft file
 */
public abstract class RPTVAbstractCreateWizard extends VWizardDialog {
	
	private static final long serialVersionUID = 1L;

	protected Action fileOpenAction_;
    protected Action fileSaveAction_;
    protected Action fileNewAction_;
    protected Action fileSaveAsAction_;

    /**
     * Holds the last file opened successfully or the last name chosen in save-as. While it is
     * null, saveFile falls back to save-as.
     */
    private String currentFileName;
    
    public RPTVAbstractCreateWizard(){
        super();
    }

    public RPTVAbstractCreateWizard(Frame owner, String title, boolean modal){
        this(owner, title, modal, false);
    }
    
    public RPTVAbstractCreateWizard(Frame owner, String title, boolean modal, boolean resizable){
        super(owner, title, modal, resizable);        
    }
    
    /**
     * Subclasses that override this must call super, or the Draft menu is never installed.
     */
    protected void prepare() {
        setJMenuBar(createMenuBar());
    }
    
    /**
     * Items appear as Open, Save, New, Save As. Each comes from its getter, so the menu and any
     * other caller share one cached action instance.
     */
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu mnuFile = new VMenu("Draft");
        mnuFile.setMnemonic('D');
        
        mnuFile.add(getFileOpenAction());
        mnuFile.add(getFileSaveAction());
        mnuFile.add(getFileNewAction());
        mnuFile.add(getFileSaveAsAction());

        menuBar.add(mnuFile);
        
        return menuBar;
    }

    /**
     * Lazy getter: createFileNewAction runs only while the field is null, and later calls return
     * that same instance.
     */
    public Action getFileNewAction() {
        if (fileNewAction_ == null) {
          fileNewAction_ = createFileNewAction();
        }
        return fileNewAction_;
    }

    public Action getFileOpenAction() {
        if (fileOpenAction_ == null)
            fileOpenAction_ = createFileOpenAction();
        return fileOpenAction_;
    }
    
    /**
     * Label and other properties come from the registry key. The handler calls the no-argument
     * openFile on the enclosing wizard.
     */
    protected Action createFileOpenAction() {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry()
                .getActionProperties("wizard.openReportSpec")) {
        	
            public void actionPerformed(ActionEvent e)
            {
              RPTVAbstractCreateWizard.this.openFile();
            }
        };
    }

    protected Action createFileNewAction() {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry()
                .getActionProperties("wizard.newReportSpec")) {
        	
            public void actionPerformed(ActionEvent e)
            {
              RPTVAbstractCreateWizard.this.newFile();
            }
        };
    }
    
    /**
     * The false flag asks the chooser for a name to open, using the subclass extension.
     * currentFileName changes only when openFile(String) returns true, so a failed or cancelled
     * load keeps the previous name.
     */
    protected void openFile() {
        String ext = getFileExtension();
        String filename = RPTVDefaultActions.chooseFileName(this, false, getOpenSaveDialogHeader(), ext);
        if (filename != null)
          if (openFile(filename))
            currentFileName = filename;
    }
    
    /**
     * With a remembered file this saves silently; otherwise it prompts through saveFileAs. The
     * boolean result lets close abort when saving fails.
     */
    protected boolean saveFile() {
        if (currentFileName != null)
            return saveFile(currentFileName);
        return saveFileAs();
    }
    
    protected boolean saveFileAs() {
    	boolean result = false;
    	
        // The true flag asks the chooser for a name to save under.
        String filename = RPTVDefaultActions.chooseFileName(this, true, getOpenSaveDialogHeader(), getFileExtension());
        if (filename != null)
        	result = saveFile(filename);
        
        // The chooser's result replaces the remembered name even when it is null after a cancel,
        // or when saving under it returned false.
        currentFileName = filename;
        
        return result;
    }

    /**
     * Hooks for subclasses: the extension and header for the file chooser, and the real load,
     * store and reset of the specification. The two boolean hooks report success.
     */
    protected abstract String getFileExtension(); 
    protected abstract String getOpenSaveDialogHeader(); 
    protected abstract boolean openFile(String filename);
    protected abstract boolean saveFile(String filename);
    protected abstract void newFile();

    public Action getFileSaveAction() {
      if (fileSaveAction_ == null) {
        fileSaveAction_ = createFileSaveAction();
      }
      return fileSaveAction_;
    }

    public Action getFileSaveAsAction() {
        if (fileSaveAsAction_ == null) {
          fileSaveAsAction_ = createFileSaveAsAction();
        }
        return fileSaveAsAction_;
    }
    
    protected Action createFileSaveAction() {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry()
                .getActionProperties("wizard.saveReportSpec")) {
        	
            public void actionPerformed(ActionEvent e)
            {
              RPTVAbstractCreateWizard.this.saveFile();
            }
        };
    }

    protected Action createFileSaveAsAction() {
        return new AbstractAction(ViewSystem.getActionPropertiesRegistry()
                .getActionProperties("wizard.saveAsReportSpec")) {
        	
            public void actionPerformed(ActionEvent e)
            {
              RPTVAbstractCreateWizard.this.saveFileAs();
            }
        };
    }

    /**
     * Closes wizard and asks about saving the specification to a file
     */
    protected void close() {
    	// The prompt appears only in no-finish mode. Yes closes only if saving succeeds, No closes
    	// without saving, and Cancel or dismissing the prompt keeps the wizard open.
    	if (getNoFinishMode()) {
            switch(JOptionPane.showConfirmDialog(this, "OK to save specification to a file?", "Saving", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
        	case JOptionPane.YES_OPTION:
        		if (!saveFile()) return;
        		break;
        	case JOptionPane.CANCEL_OPTION:
        	case JOptionPane.CLOSED_OPTION:
        		return;
        	default:;
            }
    	}    		
    	super.close();
    }
    
    /**
     * Fixed lower bound of 900 by 600 pixels for the dialog.
     */
    protected Dimension getPreferredMinimumSize() {
        return new Dimension(900, 600);
    }    
}

/*
 * Shows a modal Preferences dialog with one tab per options object, whose editor is looked up in
 * the editor registry by the object's class. Tabs named by the granted "HiddenPreferencesTabs"
 * permission are left out, and only the editors actually shown are kept, in tab order, for
 * validation and for applying on OK. When the window is closed or hidden, the tabbed pane is
 * detached and kept, then attached again on the next show.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.permissions.RPTHiddenPreferencesTabsPermission;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RPTVOptionsDialog extends VAbstractOKCancelContainerDialog implements IVValidateable {

    
    private static final long serialVersionUID = 1L;
        
	// Constants
	private static final String dialogTitle = "Preferences";
	
	// Data members

	private IRPTOptionsEditor[] editors;
	
	/**
	 * Holds the tabbed pane while the dialog is hidden; it is null before the first close.
	 */
	private Component savedContentComponent;

	// Constructors

	/**
	 * Creates the dialog with a tab for each given options object.
	 */
	public RPTVOptionsDialog(IRPTOptions[] options) {
		super(RPTActionDataProvider.getInstance().getParentFrame(), dialogTitle, true);
		buildTabs(options);
	}

    @Override
	protected void doWhenOK() {
        // Editors apply in tab order. The array is kept, so an OK in the reopened dialog applies
        // again.
        super.doWhenOK();
		if (this.editors != null) {
			for (int i = 0; i < editors.length; i++) {
				editors[i].applyOptions();
			}
		}
	}

    @Override
	public void setVisible(boolean visible) {
        // Calls that ask for the current state do nothing, so the saved content is not attached
        // again while the dialog is already shown.
        if (visible == isVisible()) {
            return;
        }
        if(visible && savedContentComponent != null) {
            setContentComponent(savedContentComponent);
        }
        super.setVisible(visible);
	}

    @Override
    protected boolean handleWindowBeingClosedOrHidden() {
        boolean ret = super.handleWindowBeingClosedOrHidden();

        // setVisible(true) attaches this saved component again on the next show.
        savedContentComponent = getContentComponent();
        setContentComponent(null);

        return ret;
    }

	/**
	 * buildTabs casts the content component to JTabbedPane, which depends on this method returning
	 * one.
	 */
	protected Component createContentComponent() {
		return new JTabbedPane();
	}

	@Override
	public boolean isValidData() {
		boolean result = true;
		// Every editor is checked with no early exit, so each validateable editor runs its check
		// even after an earlier one has failed.
		for (IRPTOptionsEditor editor : editors) {
			if (editor instanceof IVValidateable && 
					!((IVValidateable)editor).isValidData()) {
				result = false;
			}
		}
		return result;
	}
	
	private void buildTabs(IRPTOptions[] options) {
		if (options != null) {
			ArrayList<IRPTOptionsEditor> optionsEditors = new ArrayList<IRPTOptionsEditor>();
			RPTOptionsEditorRegistry registry = RPTOptionsEditorRegistry.getInstance();
			BasePermission permission =  SecurityService.getGrantedPermission(
					GlobalSystem.getUserTicket(),
					GlobalSystem.getProcessType(),
					"HiddenPreferencesTabs");
			// With no such permission, or one of another type, no tab is hidden.
			String[] hiddenTabNames = (permission instanceof RPTHiddenPreferencesTabsPermission)
					?((RPTHiddenPreferencesTabsPermission)permission).getTabNames()
					:new String[0];
			for (int i = 0; i != options.length; i++) {
				IRPTOptionsEditor editor = registry.getEditor(options[i].getClass());
				String editorName = editor.getEditorName();
				// A hidden editor gets no tab and is not added to the editor list, so it is
				// neither validated nor applied.
				if (UtilityFunctions.indexOfInArray(editorName, hiddenTabNames) < 0) {
					optionsEditors.add(editor);
					JPanel tab = new JPanel();
					tab.setLayout(new BorderLayout());
					tab.add(editor.getEditorComponent(options[i]), BorderLayout.CENTER);
					((JTabbedPane)getContentComponent()).add(editorName, tab);
				}
			}
			this.editors = new IRPTOptionsEditor[optionsEditors.size()];
			optionsEditors.toArray(this.editors);
			
			// Selects the first tab when at least one is shown.
			if (((JTabbedPane)getContentComponent()).getTabCount() > 0) {
				((JTabbedPane)getContentComponent()).setSelectedIndex(0);
			}
		}
	}

}

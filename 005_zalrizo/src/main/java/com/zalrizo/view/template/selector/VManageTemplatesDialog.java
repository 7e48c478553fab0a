/*
 * Lets the user edit a template resource in a modal dialog: templates can be removed, renamed or
 * copied to another file, and Save writes the changes back or Save As writes them to a new file.
 * Removals and renames are only recorded while the dialog is open. A rename replaces the table row
 * with a RenamedTemplateInfo that keeps the original info, and a removal adds the original info to
 * removedTemplateInfos. save(), saveAsImpl and copySelectedTemplates all load templates from a
 * resource under their original identifiers and rename them in memory before writing. Closing or
 * hiding the dialog discards the recorded removals.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VManageTemplatesDialog extends VBaseTemplateManagementDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only Save is enabled from the start; updateButtonStates enables the other four as the table
	 * contents and selection change.
	 */
	JButton removeButton_;
	JButton renameButton_;
	JButton copyToButton_;

	JButton saveButton_;
	JButton saveAsButton_;

	/**
	 * Used only when copySelectedTemplates loads the templates it copies; it stays null unless
	 * setTemplateConsumerProperties is called.
	 */
	private Map<String, Object> consumerProperties;
	/**
	 * Holds original (never renamed) infos of templates to delete from the current resource on the
	 * next save(); cleared when the dialog is closed or hidden.
	 */
	private ArrayList<TemplateInfo> removedTemplateInfos = new ArrayList<TemplateInfo>();

	/**
	 * <p>Creates instance.</p>
	 *
     *
	 * @param owner Parent window.
	 */
	public VManageTemplatesDialog(Frame owner)
	{
		// The empty title lets setVisible build a type-specific title the first time the dialog is
		// shown.
		super(owner, "", true);
	}

	/**
	 * <p>See {@link #prepare() VBaseTemplateManagementDialog.prepare()}</p>
	 */
	protected void prepare()
	{
		super.prepare();

		saveButton_ = new JButton("Save");
		saveButton_.setMnemonic('s');
		saveAsButton_ = new JButton("Save As...");
		saveAsButton_.setEnabled(false);
		saveAsButton_.setMnemonic('a');
		removeButton_ = new JButton("Remove");
		removeButton_.setEnabled(false);
		removeButton_.setMnemonic('r');
		renameButton_ = new JButton("Rename...");
		renameButton_.setEnabled(false);
		renameButton_.setMnemonic('n');
		copyToButton_ = new JButton("Copy To...");
		copyToButton_.setEnabled(false);
		copyToButton_.setMnemonic('c');
		
		templatesTablePanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		// button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		buttonPanel.add(removeButton_);
		buttonPanel.add(renameButton_);
		buttonPanel.add(copyToButton_);
		JPanel titledPanel = new JPanel(new BorderLayout());
		titledPanel.setBorder(BorderFactory.createTitledBorder("Templates"));
		titledPanel.add(templatesTablePanel_, BorderLayout.CENTER);
		titledPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel_.add(titledPanel, BorderLayout.CENTER);

		equalSizeButtonPanel_.addButton(saveAsButton_, 0);
		equalSizeButtonPanel_.addButton(saveButton_, 0);
	}

	/**
	 * <p>
	 * See {@link #installListeners() VBaseTemplateManagementDialog.installListeners()}
	 * </p>
	 */
	protected void installListeners()
	{
		super.installListeners();

		saveButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The dialog closes with OK only if the resource name check and the write both
				// succeed; if either fails it stays open.
				if(checkResourceName(true) && save())
				{
					modalResult_ = OK;
					setVisible(false);
				}
			}
		});

		saveAsButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Save As skips the resource name check because its target comes from the file
				// browser.
				if(saveAs())
				{
					modalResult_ = OK;
					setVisible(false);
				}
			}
		});

		removeButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				removeSelectedTemplates();
			}
		});

		renameButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				renameSelectedTemplate();
			}
		});

		copyToButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				copySelectedTemplates();
			}
		});

		templatesTablePanel_.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				updateButtonStates();
			}
		});
	}

	private void updateButtonStates() {
		// Save As needs at least one template in the table. Remove and Copy To need any selected
		// row. Rename needs exactly one selected row, because it edits a single name.
		saveAsButton_.setEnabled(templatesTablePanel_.getTemplateInfoCount() > 0);
		removeButton_.setEnabled(templatesTablePanel_.getTable().getSelectedRow() != -1);
		renameButton_.setEnabled(templatesTablePanel_.getTable().getSelectedRowCount() == 1);
		copyToButton_.setEnabled(templatesTablePanel_.getTable().getSelectedRow() != -1);
	}
	
	protected void removeSelectedTemplates()
	{
		TemplateInfo[] selectedInfos = templatesTablePanel_.getSelectedTemplateInfos();
		for (int i = 0; i < selectedInfos.length; i++) {
			// A renamed row is recorded by its original info, because the resource still stores
			// that template under its old identifier.
			removedTemplateInfos.add(selectedInfos[i] instanceof RenamedTemplateInfo ?
					((RenamedTemplateInfo) selectedInfos[i]).getOriginalInfo() : selectedInfos[i]);
		}
		templatesTablePanel_.removeSelectedTemplateInfos();
		updateButtonStates();
	}

	protected void renameSelectedTemplate()
	{
		final TemplateInfo selectedInfo = templatesTablePanel_.getSelectedTemplateInfo();
		final TemplateInfo[] infos = templatesTablePanel_.getTemplateInfos();
		// This index lets the duplicate check below ignore the row being renamed, so keeping the
		// same name is not reported as a conflict.
		final int selectedInfoIndex = UtilityFunctions.indexOfInArray(selectedInfo, infos);
        Object newName = showRenameDialog(new RenameProcedureConfigurator() {
        	public Object getInitialTemplateId() { return selectedInfo.getTemplateIdentifier(); }
        	public boolean doesTemplateExist(Object newTemplateId)
        	{
        		// The candidate keeps the selected template's type, so a clash is found through
        		// TemplateInfo equality against the other rows, which hold their current (possibly
        		// renamed) names.
        		TemplateInfo newInfo = new TemplateInfo(newTemplateId, selectedInfo.getTemplateType());
        		int index = -1;
        		for (int i = 0; i < infos.length; i++) {
        			if (i != selectedInfoIndex && infos[i].equals(newInfo)) {
        				index = i;
        				break;
        			}
        		}
        		return index >= 0;
        	}
        	public String getWarningMessageIfTemplateExists() {
        		// This calls the base class's implementation, not the null-returning override in
        		// this class; when that call returns null, the message also names the template
        		// type.
        		String tmp = VManageTemplatesDialog.super.getAcceptableTemplateType() == null ?
        				"\nwith type \"" + selectedInfo.getTemplateType() + "\"" : ".";
        		return "The new name cannot be set because\n template with such name already exists" + tmp;
        	}
        });
        if(newName != null) {
			// Unwrapping keeps the chain one level deep. For example, renaming A to B and then B
			// to C gives RenamedTemplateInfo(C, A), so save() still finds and deletes A.
			TemplateInfo originalInfo = selectedInfo instanceof RenamedTemplateInfo ?
					((RenamedTemplateInfo) selectedInfo).getOriginalInfo() : selectedInfo;
			RenamedTemplateInfo newInfo = new RenamedTemplateInfo(newName, originalInfo);
        	templatesTablePanel_.replaceSelectedTemplateInfo(newInfo);
        }
	}

	protected void copySelectedTemplates()
	{
		VCompoundBrowser fileChooser = new VCompoundBrowser();
		fileChooser.setEntityType(FileSystemAccess.EntityType.template);
		// Warnings for an existing file are turned off in the browser because this method itself
		// asks about the target file's format and about each template that already exists there.
		fileChooser.getFileSystemPane().setWarnOnSaveExistingFile(false);
		fileChooser.getDirectoryPane().setWarnOnSaveExistingFile(false);
		fileChooser.addChoosableFileFilter("*.templates", "Template files");

		if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String newFileName = fileChooser.getSelectedResourcePath();
			// Starts empty so that when the user agrees to replace a file of the wrong format, or
			// to create a missing one, no template counts as existing and all selected templates
			// are copied.
			TemplateInfo[] infos = new TemplateInfo[0];
			Throwable exception = null;
			try
			{
				infos = TemplateUtil.loadTemplateInfos(newFileName);
			}
			catch(BadResourceException bre)
			{
				exception = bre;
				// A file of the wrong type is accepted only after a Yes; clearing exception lets
				// the copy continue.
				if(bre.isResourceTypeWrong())
				{
					int result = JOptionPane.showConfirmDialog(this,
							"File has different format, previous content will be lost. \nProceed anyway ?",
							"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if(result != JOptionPane.YES_OPTION)
						return;
					exception = null;
				}
				if(bre.getTriggeringException() instanceof ResourceLoaderException &&
					((ResourceLoaderException) bre.getTriggeringException()).getErrorCode()
						== "ResourceNotFound")
				{
					int result = JOptionPane.showConfirmDialog(this, "File doesn't exist. Create ?",
						"Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					// Only an explicit No aborts here; any other answer clears the error and
					// continues with an empty target.
					if(result == JOptionPane.NO_OPTION)
						return;
					exception = null;
				}
			}
			// Any other load failure, or a case neither branch cleared, is logged and shown, and
			// nothing is copied.
			if(exception != null)
			{
				GlobalSystem.getLogFacility().error().write(exception);
				JOptionPane.showMessageDialog(this, exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The value -1 means ask for every conflict. After All it becomes 0 (overwrite
			// silently), and after Skip All it becomes 2 (skip silently).
			int okCancelDecision = -1;
			ArrayList<TemplateInfo> allowedToOverwriteInfos = new ArrayList<TemplateInfo>();
			TemplateInfo[] selectedInfos = templatesTablePanel_.getSelectedTemplateInfos();
			for(int i = 0; i < selectedInfos.length; i++)
			{
				// The lookup uses the displayed info, so a renamed template is checked under its
				// new name in the target file.
				int existenceIndex = UtilityFunctions.indexOfInArray(selectedInfos[i], infos);
				if(existenceIndex != -1)
				{
					int decision = okCancelDecision;
					if(okCancelDecision == -1) {
						String message = "Template with name \"" + selectedInfos[i].getTemplateIdentifier()
								+ "\" already\nexists in target resource. Overwrite ?";
						String[] options = new String[] { "Yes", "All", "Skip", "Skip All", "Cancel" };
						decision = JOptionPane.showOptionDialog(this, message, "Warning",
                                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                null, options, options[0]);
					}
					// Option indices follow the options array. Skip (2), and a closed dialog,
					// which returns -1, match no case, so that template is simply left out. For
					// example, if A, B and C all exist in the target and the user answers All at
					// A, all three are copied with a single prompt.
					switch(decision) {
						case 0:
							allowedToOverwriteInfos.add(selectedInfos[i]);
							break;
						case 1:
							// overwrite this and all following without asking
							okCancelDecision = 0; // yes
							allowedToOverwriteInfos.add(selectedInfos[i]);
							break;
						case 3:
							// skip this and all following without asking
							okCancelDecision = 2; // skip
							break;
						case 4:
							return;
					}
				}
				else {
					allowedToOverwriteInfos.add(selectedInfos[i]);
				}
			}
			try
			{
				if(!allowedToOverwriteInfos.isEmpty()) 
				{
					TemplateInfo[] copiedInfos = toTemplateInfoArray(allowedToOverwriteInfos);
					TemplateInfo[] originalInfos = new TemplateInfo[copiedInfos.length];
					for (int i = 0; i < copiedInfos.length; i++)
						originalInfos[i] = copiedInfos[i] instanceof RenamedTemplateInfo ?
								((RenamedTemplateInfo) copiedInfos[i]).getOriginalInfo() : copiedInfos[i];
					// Templates are read from the current resource by their original identifiers.
					// The result is indexed in parallel with copiedInfos, and null entries are
					// left unrenamed.
					ITemplate[] templates = TemplateUtil.loadTemplates(getCurrentResource(), originalInfos, consumerProperties);
					for (int i = 0; i < templates.length; i++)
						if (templates[i] != null && copiedInfos[i] instanceof RenamedTemplateInfo)
							templates[i].setIdentifier(copiedInfos[i].getTemplateIdentifier());
					TemplateUtil.saveTemplates(newFileName, templates);
					// The target file is added to the file field's list so the user can switch to
					// it afterwards.
					filePanel_.getFileField().addItem(newFileName);
				}
				else {
					JOptionPane.showMessageDialog(this, "None of templates was copied.", "Information", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			catch(Exception exc)
			{
				GlobalSystem.getLogFacility().error().write(exc);
				JOptionPane.showMessageDialog(this, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	protected Object getAcceptableTemplateType() {
		// A null type here means this dialog does not restrict which template types it shows.
		return null;
	}
	
	protected void updateControls()
	{
		updateButtonStates();
	}

	protected boolean save()
	{
		try
		{
			// Maps each original info to its renamed row. Templates that were not renamed are not
			// touched, because they already sit in the resource under their current names.
			HashMap<TemplateInfo, TemplateInfo> originalInfo2RenamedInfo = new HashMap<TemplateInfo, TemplateInfo>();
			TemplateInfo[] infos = templatesTablePanel_.getTemplateInfos();
			for (int i = 0; i < infos.length; i++) {
				if (infos[i] instanceof RenamedTemplateInfo) {
					originalInfo2RenamedInfo.put(((RenamedTemplateInfo) infos[i]).getOriginalInfo(), infos[i]);
				}
			}
			infos = toTemplateInfoArray(originalInfo2RenamedInfo.keySet());
			// The renamed templates must be loaded before removeTemplates deletes their originals
			// from the resource.
			ITemplate[] templates = TemplateUtil.loadTemplates(getCurrentResource(), infos);
			for (int i = 0; i < templates.length; i++)
				if (templates[i] != null) {
					TemplateInfo newInfo = originalInfo2RenamedInfo.get(infos[i]);
					templates[i].setIdentifier(newInfo.getTemplateIdentifier());
				}
			// Each renamed template's original is queued for deletion, because its renamed copy is
			// written back under the new identifier.
			for (final TemplateInfo originalInfo : originalInfo2RenamedInfo.keySet())
				removedTemplateInfos.add(originalInfo);
			TemplateInfo[] removedInfos = toTemplateInfoArray(removedTemplateInfos);
			// Removal has to come before saving. For example, if B is removed and A is then
			// renamed to B, saving first would write the new B and the removal would then delete
			// it.
			TemplateUtil.removeTemplates(getCurrentResource(), removedInfos);
			TemplateUtil.saveTemplates(getCurrentResource(), templates);
		}
		catch(Exception exc)
		{
			GlobalSystem.getLogFacility().error().write(exc);
			treatBadResource(exc.getMessage());
			return false;
		}
		return true;
	}

	protected boolean saveAsImpl(String oldFileName, String newFileName) {
		try
		{
			// Every row is written to the new file. Removed rows are already gone from the table,
			// so they are left out without consulting removedTemplateInfos.
			TemplateInfo[] infos = templatesTablePanel_.getTemplateInfos();
			TemplateInfo[] originalInfos = new TemplateInfo[infos.length];
			for (int i = 0; i < infos.length; i++) {
				if (infos[i] instanceof RenamedTemplateInfo) {
					originalInfos[i] = ((RenamedTemplateInfo) infos[i]).getOriginalInfo();
				}
				else {
					originalInfos[i] = infos[i];
				}
			}
			// Everything is loaded from the old file under the stored identifiers, and then the
			// renamed entries receive their new names before the write.
			ITemplate[] templates = TemplateUtil.loadTemplates(oldFileName, originalInfos);
			for (int i = 0; i < infos.length; i++)
				if (infos[i] instanceof RenamedTemplateInfo) {
					templates[i].setIdentifier(infos[i].getTemplateIdentifier());
				}
			TemplateUtil.saveTemplates(newFileName, templates);
		}
		catch(Exception exc)
		{
			GlobalSystem.getLogFacility().error().write(exc);
			treatBadResource(exc.getMessage());
			return false;
		}
		return true;
	}

	protected boolean saveAs()
	{
		VCompoundBrowser fileChooser = new VCompoundBrowser();
		fileChooser.setEntityType(FileSystemAccess.EntityType.template);
		fileChooser.addChoosableFileFilter("*.templates", "Template files");

		if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String newFileName = fileChooser.getSelectedResourcePath();
			// The old name is captured before the file panel is switched, because the templates
			// must be read from the old file.
			String oldFileName = getCurrentResource();
			filePanel_.setTemplateResource(newFileName);

			return saveAsImpl(oldFileName, newFileName);
		}

		return false;
	}

	protected void setTemplateConsumerProperties(Map<String, Object> consumerProperties)
	{
		this.consumerProperties = consumerProperties;
	}

	public void setVisible(boolean visibility)
	{
		// The title is built only if none has been set yet, so a title set earlier by a caller is
		// kept.
		if(visibility && getTitle().isEmpty())
			setTitle("Manage " + getTemplateTypeForTitle() + " Templates");
		super.setVisible(visibility);
	}

	protected boolean handleWindowBeingClosedOrHidden()
	{
		// Dropping the queued removals means deletions from a session that was never saved do not
		// carry over into the next one.
		removedTemplateInfos.clear();
		return super.handleWindowBeingClosedOrHidden();
	}

    private Object showRenameDialog(RenameProcedureConfigurator configurator)
    {
        // null when renaming was cancelled or the name is already taken
        Object newObject = null;
        InputDialog inputDialog;
        String templateIdentifier;
        // An empty name or a name with characters not allowed in file names shows a message and
        // opens a new input dialog, again prefilled with the initial name. A taken name warns and
        // ends the loop with null, and Cancel ends it with null.
        while(true)
        {
        	newObject = null;
        	inputDialog = new InputDialog(this, "Rename Template", "Enter new name:", configurator.getInitialTemplateId());
        	inputDialog.setVisible(true);
        	if(inputDialog.getModalResult() == JOptionPane.OK_OPTION)
        	{
        		// Surrounding whitespace is trimmed, so an input of only spaces counts as empty.
        		templateIdentifier = ((String) inputDialog.getValue()).toString().trim();
        		if(templateIdentifier.isEmpty())
        		{
        			JOptionPane.showMessageDialog(this, "Empty name cannot be set.", "Warning", JOptionPane.WARNING_MESSAGE);
        		}
        		else if(!UtilityFunctions.isFileNameAllowed(templateIdentifier))
        		{
        			JOptionPane.showMessageDialog(this, "Characters \"\\/:*?\"<>|\" are prohibited in " + "template name.",
        					"Error", JOptionPane.ERROR_MESSAGE);
        		}
        		else if(configurator.doesTemplateExist(templateIdentifier))
        		{
        			JOptionPane.showMessageDialog(this, configurator.getWarningMessageIfTemplateExists(), "Warning", JOptionPane.WARNING_MESSAGE);
        			break;
        		}
        		else
        		{
        			newObject = templateIdentifier;
                	break;
        		}
        	}
        	else {
        		break;
        	}
        }
        inputDialog.dispose();
        return newObject;
    }

    private TemplateInfo[] toTemplateInfoArray(Collection<TemplateInfo> collection) {
		return collection.toArray(new TemplateInfo[collection.size()]);
	}

    /**
     * Supplies the rename loop with its starting name, its conflict test and the wording of its
     * conflict warning.
     */
    private static interface RenameProcedureConfigurator
    {
    	Object getInitialTemplateId();
    	boolean doesTemplateExist(Object newTemplateId);
    	String getWarningMessageIfTemplateExists();
    }

    /**
     * A table row carrying a new identifier; it takes its type and template from the original info
     * and keeps a reference to that original so the template can still be found in the resource.
     */
    private static class RenamedTemplateInfo extends TemplateInfo
    {
    	TemplateInfo originalInfo_;
    	public RenamedTemplateInfo(Object newIdentifier, TemplateInfo oldInfo)
    	{
    		super(newIdentifier, oldInfo.getTemplateType());
    		template_ = oldInfo.getTemplate();
    		originalInfo_ = oldInfo;
    	}
    	public TemplateInfo getOriginalInfo() { return originalInfo_; }
    }

	private static class InputDialog extends VAbstractOKCancelContainerDialog
	{
		private static final long serialVersionUID = 1L;
        JLabel promptLabel;
        JTextField inputField;
		public InputDialog(Dialog owner, String title, String prompt, Object initialValue)
		{
			super(owner, title, true);
	        setResizable(false);

	        // Both fields are assigned only in createContentComponent, so they must already be set
	        // when the base constructor returns. They therefore have no field initializers, since
	        // an initializer would run after super() and reset them.
	        promptLabel.setText(prompt);
	        inputField.setText(initialValue.toString());
	        addComponentListener(new ComponentAdapter()
	        {
	            public void componentShown(ComponentEvent event)
	            {
	            	// Selecting the whole text when the dialog appears means typing replaces the
	            	// old name instead of adding to it.
	            	inputField.selectAll();
	            	inputField.requestFocus();
	            }
	        });
		}
		protected Component createContentComponent()
		{
	        JPanel panel = new JPanel();
	        panel.setLayout(new BorderLayout());
            promptLabel = new JLabel();
            // The width of 30 columns only sets the field's preferred size; it does not limit the
            // length of the name.
            inputField = new JTextField(30);
            panel.add(promptLabel, BorderLayout.NORTH);
            panel.add(inputField, BorderLayout.SOUTH);
	        return panel;
		}
		public Object getValue() { return inputField.getText(); }
	}
}

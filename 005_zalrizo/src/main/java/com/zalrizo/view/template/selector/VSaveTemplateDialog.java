/*
 * Provides a modal dialog for saving a template under a name the user types or picks from the
 * table of existing templates. Picking a table row copies that template's identifier into the name
 * field. Editing the field clears the row selection, and the Save button is enabled only while the
 * field is non-empty. The Save button, Enter and a double-click in the table all run the same
 * deferred path: check the resource name, save the consumer's template to the current resource,
 * then hide the dialog with an OK result. The consumer set through setTemplateProvider supplies
 * the template and, for parametrized consumers, its properties.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.IParametrizedTemplateConsumer;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * The <code>VSaveTemplateDialog<code> is intended for displaying
 * templates for saving and making a choice on that basis.
 * It displays two panels: template file panels for file selection of the template file,
 * and templates table panel for displaying existing templates.
 *
 *
 */
public class VSaveTemplateDialog extends VBaseTemplateManagementDialog {
	
	// Preventing warning "serial version UID."
	private static final long serialVersionUID = 1L;

	/** Template name edit field */
	protected JTextField templateNameEditor_;

	/** Save button */
	JButton saveButton_;

	/** Used for fetching templates to be saved */
	protected ITemplateConsumer templateConsumer_;

	/** True while the table selection is copying its template name into the edit field */
	private boolean syncingSelection = false;

	/** Template name that was used for saving. */
	protected String lastUsedTemplateName_;

	/**
	 * Constructor.
	 *
	 * @param frame
	 */
	public VSaveTemplateDialog(Frame frame) {
		// The title starts empty so that setVisible can build it from the template type the first
		// time the dialog is shown.
		super(frame, "", true);
		setIgnoreLoadingErrors(true);
	}

	@Override
	protected void prepare() {
		super.prepare();

		JLabel templateNameLabel = new JLabel();
		templateNameLabel.setText("Template name: ");

		templateNameEditor_ = new JTextField();
		templateNameEditor_.setColumns(15);

		saveButton_ = new JButton();
		saveButton_.setText("Save");
		equalSizeButtonPanel_.addButton(saveButton_, 0);

		JPanel templateNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		templateNamePanel.add(templateNameLabel);
		templateNamePanel.add(templateNameEditor_);

		// Allow a bit of vertical room above the template edit field
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(filePanel_, BorderLayout.NORTH);
		topPanel.add(templateNamePanel, BorderLayout.SOUTH);
		mainPanel_.add(topPanel, BorderLayout.NORTH);

		// Single selection ensures getSelectedTemplateInfo refers to one row, so exactly one name
		// is copied into the field.
		templatesTablePanel_.getTable().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Control that takes action when Enter button is pressed.
		setDefaultButton(saveButton_);
	}

	@Override
	protected VTemplateFilePanel createTemplateFilePanel() {
		return new VTemplateFilePanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String chooseTemplateResource(VCompoundBrowser browser) {
				// Overwrite warnings are turned off on both panes because saving into an existing
				// templates file is the usual case here.
				browser.getFileSystemPane().setWarnOnSaveExistingFile(false);
				browser.getDirectoryPane().setWarnOnSaveExistingFile(false);
				// Returns the chosen path only when the user confirms with OK; the panel's Browse
				// handler leaves the field unchanged on null.
				return browser.showSaveDialog(this, "OK") == JOptionPane.OK_OPTION ?
					browser.getSelectedResourcePath() : null;
			}
		};
	}

	@Override
	protected void installListeners() {
		super.installListeners();

		saveButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				saveAndClose();
			}
		});

		templatesTablePanel_.getTable().getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// setText below fires the accessible text change, which calls
						// updateControlsState; the flag stops that call from clearing the
						// selection that triggered it.
						syncingSelection = true;
						TemplateInfo info = templatesTablePanel_.getSelectedTemplateInfo();
						// Null when the selection has just been cleared, so the typed name is
						// kept.
						if(info != null){
							templateNameEditor_.setText(info.getTemplateIdentifier().toString());
						}
						syncingSelection = false;
					}
				});

		templatesTablePanel_.getTable().addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent ev) {
				// On a double-click, the first click has already selected the row and copied its
				// name, so saving uses that name.
				if(ev.getClickCount() > 1){
					saveAndClose();
				}
			}
		});

        templateNameEditor_.getAccessibleContext().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                String prop = event.getPropertyName();
                AccessibleContext context = accessibleContext;

                // Fires for every text change, including programmatic setText, which is why the
                // selection listener needs the syncing flag.
                if (prop.equals(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY)) {
                    updateControlsState();
                }
            }
        });
	}

	protected void updateControlsState() {
		// Only an empty name disables saving; a name of spaces still enables the button and is
		// checked later in save.
		saveButton_.setEnabled(templateNameEditor_.getText().length() > 0);
		if(!syncingSelection){
			// -1 means no row is selected, so the selection model is only cleared when a row is
			// actually selected.
			if(templatesTablePanel_.getTable().getSelectedRow() != -1){
				templatesTablePanel_.getTable().getSelectionModel().clearSelection();
			}
		}
	}

	public void setTemplateProvider(ITemplateConsumer templateProvider_){
		this.templateConsumer_ = templateProvider_;

		// With a provider, the name field is reset and Save is disabled until a name is entered;
		// with null, only the field changes.
		if (templateProvider_ != null) {
			templateNameEditor_.setText("");
			updateControlsState();

			setAcceptableTemplateType(templateProvider_.getTemplateType());
		}
	}

	@Override
	protected Object getAcceptableTemplateType() {
		return null;
	}

	@Override
	protected void updateControls() {
		updateControlsState();
	}

	/**
	 * Returns the template name last used
	 * for saving a template.
	 *
	 * @return template name
	 */
	public final String getLastUsedTemplateName() {
		return lastUsedTemplateName_;
	}

	protected void saveAndClose() {
		// Do save and close later on the event dispatch thread
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// The && short-circuits, so save runs only after the resource name check
					// passes; on any failure the dialog stays open and modalResult_ is not set.
					if (checkResourceName(true) && save()) {
						modalResult_ = JOptionPane.OK_OPTION;
						VSaveTemplateDialog.this.setVisible(false);
					}
				}
			});
	}

	protected boolean save() {
        boolean toReturn = false;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
        	// The name is stored before validation, so getLastUsedTemplateName returns the
        	// attempted name even when saving fails.
        	lastUsedTemplateName_ = templateNameEditor_.getText();
            // Checks for template name correctness
            if(UtilityFunctions.isFileNameAllowed(lastUsedTemplateName_)){
                try {
                    // Properties are passed only when the consumer implements
                    // IParametrizedTemplateConsumer; otherwise null is passed.
                    TemplateUtil.saveTemplate(getCurrentResource(),
					    templateConsumer_.getTemplate(lastUsedTemplateName_),
                        (templateConsumer_ instanceof IParametrizedTemplateConsumer)
                            ? ((IParametrizedTemplateConsumer) templateConsumer_).getProperties() : null);
                    toReturn = true;
                } catch(Exception e) {
                    // On failure the resource is marked bad, the exception is logged, and its
                    // message is shown to the user.
                    this.treatBadResource();
                    GlobalSystem.getLogFacility().error().write(e);
                    JOptionPane.showMessageDialog(
                        this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(
                    this, "Characters \"\\/:*?\"<>|\" are prohibited in template name.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
		// This re-runs updateControlsState outside a selection sync, so the Save state is
		// recomputed and any selected row is cleared.
		updateControls();

        return toReturn;
	}

	@Override
	public void setVisible(boolean bVisible) {
		// The title is built only while it is still empty, so a title set by the caller is never
		// overwritten.
		if(bVisible && getTitle().isEmpty()){
			setTitle("Save " + getTemplateTypeForTitle() + " Template");
		}

		// Selecting all of the name means the first keystroke replaces the proposed name; this
		// happens only once a resource is chosen.
		if(bVisible && getCurrentResource() != null) {
			templateNameEditor_.requestFocus();
			templateNameEditor_.selectAll();
		}
	    super.setVisible(bVisible);
	}

	@Override
	protected boolean handleWindowBeingClosedOrHidden() {
		// This restores the same focus and selection state on the name field before the base class
		// handles closing or hiding.
		if(getCurrentResource() != null) {
			templateNameEditor_.requestFocus();
			templateNameEditor_.selectAll();
		}
		return super.handleWindowBeingClosedOrHidden();
	}

	/**
	 * This default implementation of method reads file history and
	 * populates file panel's combo box provided
     *
	 */
	@Override
	protected void readFileHistory() {
		super.readFileHistory();
		// Both paths are appended after the history entries, secondary first; if a path is not
		// configured, an empty string is added instead.
		filePanel_.getFileField().addItem(secondaryTemplatesPath());
		filePanel_.getFileField().addItem(primaryTemplatesPath());
	}

	/**
	 * Resolve system
	 * variables in the passed text and return the result.
	 *
	 * @param text
	 * @return
	 */
	private String expandSystemVariables(String text) {
		// This replaces system variables in text through the filler built with an empty string,
		// using TextFormatter's default format.
		return TextFormatter.defaultFormat(
				text, new SecurityUtilities.SysVarValueFiller(""));
	}

	private String primaryTemplatesPath(){
		// Only the primary path has system variables expanded; the secondary path is used as
		// configured.
		return ViewSystem.getPrimaryViewSettingsTemplatesPath() != null ?
				expandSystemVariables(
					"directory://" +
							ViewSystem.getPrimaryViewSettingsTemplatesPath()) :
					"";
	}

	private String secondaryTemplatesPath(){
		return ViewSystem.getSecondaryViewSettingsTemplatesPath() != null ?
				"directory://" +
						ViewSystem.getSecondaryViewSettingsTemplatesPath() :
						"";
	}

}

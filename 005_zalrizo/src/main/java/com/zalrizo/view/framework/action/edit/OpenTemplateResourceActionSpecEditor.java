/*
 * Is itself the editor panel: a template file panel sits at the top and a single-selection table
 * of templates fills the centre. When the file panel fires a "resourceName" change, the editor
 * records that resource and loads its template list into the table. If a template type is set,
 * only that type is loaded. A missing or unreadable resource empties the table, removes the entry
 * from the file field and clears the current resource. getActionSpec joins the current resource
 * with the selected template's identifier.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.framework.action.OpenTemplateResourceActionSpec;
import com.zalrizo.view.template.selector.VTemplateFilePanel;
import com.zalrizo.view.template.selector.VTemplatesTablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class OpenTemplateResourceActionSpecEditor extends JPanel implements IActionSpecEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the file field as its history name, but only if that field is a VHistComboBox.
	 */
	private static final String RESOURCE_HISTORY_ID = "TemplateResourceHistoryID";

	VTemplateFilePanel filePanel_;
	VTemplatesTablePanel templatesTablePanel_;

	/**
	 * Set only by the resourceName listener and cleared by treatBadResource. setActionSpec never
	 * writes it directly.
	 */
	private String currentResource;
	private Object acceptableTemplateType;

	public OpenTemplateResourceActionSpecEditor() {
		this(null);
	}

	/**
	 * Subclasses pass a type to filter the templates; null leaves them unfiltered.
	 */
	protected OpenTemplateResourceActionSpecEditor(String acceptableType) {
		// prepare must run before installListeners and setResourceHistoryId, because both use
		// filePanel_.
		prepare();
		installListeners();

		setResourceHistoryId(RESOURCE_HISTORY_ID);
		if (acceptableType != null) {
			setAcceptableTemplateType(acceptableType);
		}
	}

	@Override
	public Class getActionSpecClass() {
		return OpenTemplateResourceActionSpec.class;
	}

	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public void setActionSpec(IActionSpec spec) {
		if (!(spec instanceof OpenTemplateResourceActionSpec)) {
			throw new IllegalArgumentException("Action spec should be instance of \""
					+ OpenTemplateResourceActionSpec.class.getName() + "\" type");
		}

		String templateResourceName = ((OpenTemplateResourceActionSpec) spec).getTemplateResourceName();
		// A null or blank resource name leaves the panel as it is, including the table's
		// selection.
		if (templateResourceName != null && templateResourceName.trim().length() > 0) {
			filePanel_.setTemplateResource(templateResourceName);

			String identifier = ((OpenTemplateResourceActionSpec) spec).getTemplateName();
			templatesTablePanel_.setSelectedTemplateInfo(identifier);
		}
	}

	@Override
	public IActionSpec getActionSpec() {
		TemplateInfo templateInfo = templatesTablePanel_.getSelectedTemplateInfo();
		// With no template selected, the spec is built with a null template name.
		String defaultTemplateName = templateInfo != null ? templateInfo.getTemplateIdentifier().toString() : null;

		return new OpenTemplateResourceActionSpec(getCurrentResource(), defaultTemplateName);
	}

	protected void setResourceHistoryId(Object historyId) {
		// Any other kind of file field, or a null id, is ignored.
		if (filePanel_.getFileField() instanceof VHistComboBox && historyId != null) {
			((VHistComboBox) filePanel_.getFileField()).setHistoryName(historyId.toString());
		}
	}

	protected void setCurrentResource(String resourceName) {
		this.currentResource = resourceName;
	}

	protected String getCurrentResource() {
		// get saved template resource
		return this.currentResource;
	}

	protected void prepare() {
		filePanel_ = createTemplateFilePanel();
		templatesTablePanel_ = createTemplatesTablePanel();

		templatesTablePanel_.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		templatesTablePanel_.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		setLayout(new BorderLayout());
		add(filePanel_, BorderLayout.NORTH);
		add(templatesTablePanel_, BorderLayout.CENTER);
	}

	protected VTemplateFilePanel createTemplateFilePanel() {
		return new VTemplateFilePanel();
	}

	protected VTemplatesTablePanel createTemplatesTablePanel() {
		return new VTemplatesTablePanel();
	}

	protected void installListeners() {
		filePanel_.addPropertyChangeListener("resourceName", new PropertyChangeListener() { //$NON-NLS-1$
					public void propertyChange(PropertyChangeEvent evt) {
						String resourceName = evt.getNewValue().toString();
						// The resource is recorded before loading, because loadTemplateResource
						// and treatBadResource both read it through getCurrentResource.
						setCurrentResource(resourceName);
						loadTemplateResource();
					}
				});
	}

	protected void setAcceptableTemplateType(Object acceptableTemplateType) {
		// True exactly when the new type differs from the stored one, with null treated as its own
		// value. Passing the type already stored does nothing. For example, a stored null and a
		// new "X" takes the second branch.
		if ((acceptableTemplateType != null && this.acceptableTemplateType != null && !acceptableTemplateType
				.equals(this.acceptableTemplateType))
				|| (acceptableTemplateType != null && this.acceptableTemplateType == null)
				|| (this.acceptableTemplateType != null && acceptableTemplateType == null)) {
			this.acceptableTemplateType = acceptableTemplateType;

			templatesTablePanel_.setShownType(this.acceptableTemplateType);
			// The type column is shown only when no type filter is active, since a filtered table
			// would show one type throughout.
			templatesTablePanel_.setTypeColumnVisible(this.acceptableTemplateType == null);

			// With no resource chosen yet, the new type is simply stored and used by the next
			// load.
			if (getCurrentResource() != null && !getCurrentResource().isEmpty()) {
				loadTemplateResource();
			}
		}
	}

	protected Object getAcceptableTemplateType() {
		return acceptableTemplateType;
	}

	/**
	 * Clears the table and notifies the user about the problem
	 * 
	 * @param message
	 *            a message that will be shown to the user
	 */
	protected void treatBadResource(String message) {
		// clear table and display a message
		templatesTablePanel_.clear();
		// removeItem must run before setCurrentResource(null), because it needs the bad resource's
		// name.
		filePanel_.getFileField().removeItem(getCurrentResource());
		filePanel_.getFileField().setSelectedItem(null);
		setCurrentResource(null);

		if (message != null) {
			JOptionPane.showMessageDialog(this, message, "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	protected void loadTemplateResource() {
		// An empty selection resets the panel without showing a dialog.
		if (getCurrentResource() == null || getCurrentResource().isEmpty()) {
			treatBadResource(null);
			return;
		}

		try {
			if (ResourceLoader.doesResourceExist(getCurrentResource())) {
				// Template infos are loaded with the current acceptable type, so the table only
				// offers templates of that type when one is set.
				templatesTablePanel_.setTemplateInfos(TemplateUtil.loadTemplateInfos(getCurrentResource(),
						getAcceptableTemplateType()));
			} else {
				treatBadResource("Resource doesn't exist.");
			}
		} catch (Exception exception) {
			// The error is logged, the panel is reset silently, and then the exception message is
			// shown in its own error dialog.
			GlobalSystem.getLogFacility().error().write(exception);
			treatBadResource(null);
			JOptionPane.showMessageDialog(this, exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void checkEditorData() throws ActionConfigurationException {
		// Validates the file panel's resource name rather than currentResource.
		Object objectResource = filePanel_.getResourceName();
		if (objectResource == null || objectResource.toString().trim().length() == 0) {
			throw new ActionConfigurationException("Template file name is required.");
		}

		if (templatesTablePanel_.getSelectedTemplateInfo() == null) {
			throw new ActionConfigurationException("Please select a template.");
		}
	}
}

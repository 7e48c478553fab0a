/*
 * Base dialog that lets the user pick a template resource in a file panel and lists the templates
 * it holds in a table. The constructor builds the layout through overridable factory methods,
 * wires the listeners, and then sets the history id. That id names the file field's history and
 * forms part of the preference keys. A "resourceName" change for a resource other than the last
 * loaded one triggers a load, which is deferred while the dialog is showing so that a focus move
 * to Cancel can abort it. Failed loads clear the table, and every load attempt ends with the
 * subclass's updateControls.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class VBaseTemplateManagementDialog extends VDialog
{
	private static final long serialVersionUID = 1L;
	protected static final String SELECTED_RESOURCE_HISTORY_POSTFIX = "_selectedResource";
	protected static final String TEMPLATE_RESOURCE_HISTORY_ID = "TemplateResourceHistory";

	JPanel mainPanel_ = new JPanel();
	JButton cancelButton_ = new JButton("Cancel");
	VEqualSizeButtonPanel equalSizeButtonPanel_ = new VEqualSizeButtonPanel();
	VTemplateFilePanel filePanel_;
	protected VTemplatesTablePanel templatesTablePanel_;

	/**
	 * Set by every loadTemplateResource call; restoreSettings clears it before selecting an item
	 * to learn whether that selection already caused a load.
	 */
	private boolean resourceLoading;
	/**
	 * True while focus has moved from the file editor to Cancel; the deferred load then discards
	 * the resource instead of loading it.
	 */
	private boolean cancelFocused;
	private Object resourceHistoryId;
	private String currentResource;
	protected Object acceptableTemplateType_;
	/**
	 * Compared in isNewResource; setCurrentResource overwrites it too, so a name set there is not
	 * reloaded by a later change event.
	 */
	private String loadedResource;
	private boolean ignoreLoadingErrors;

	/**
	 * prepare must run before installListeners because the listeners attach to the panels it
	 * creates, and the history id is set last so readFileHistory finds the file panel.
	 */
	public VBaseTemplateManagementDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		prepare();
		installListeners();
		pack();
		centering();
		setResourceHistoryId(TEMPLATE_RESOURCE_HISTORY_ID);
	}

	protected void prepare()
	{
		filePanel_ = createTemplateFilePanel();

		equalSizeButtonPanel_.addButton(cancelButton_);

		templatesTablePanel_ = createTemplatesTablePanel();
		templatesTablePanel_.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		mainPanel_.setLayout(new BorderLayout());
		mainPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		mainPanel_.add(filePanel_, BorderLayout.NORTH);
		mainPanel_.add(templatesTablePanel_, BorderLayout.CENTER);
		mainPanel_.add(equalSizeButtonPanel_, BorderLayout.SOUTH);

		getContentPane().add(mainPanel_);

		setCancelButton(cancelButton_);
	}

	protected VTemplateFilePanel createTemplateFilePanel()
	{
		return new VTemplateFilePanel();
	}

	protected VTemplatesTablePanel createTemplatesTablePanel()
	{
		return new VTemplatesTablePanel();
	}

	protected void installListeners()
	{
		cancelButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modalResult_ = CANCEL;
				setVisible(false);
			}
		});

		// Only a focus move from the file editor straight to Cancel marks the pending load for
		// cancellation.
		filePanel_.getFileEditor().addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (e.getOppositeComponent() == cancelButton_)
				{
					cancelFocused = true;
				}
			}
		});

		cancelButton_.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				cancelFocused = false;
			}
		});

		filePanel_.addPropertyChangeListener("resourceName", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				final String selectedResource = evt.getNewValue().toString();
				if (isNewResource(selectedResource))
				{
					// Stored before the load task runs because loadTemplateResource reads the name
					// through getCurrentResource.
					setCurrentResource(selectedResource);
					Runnable loadResourceTask = new Runnable()
					{
						public void run()
						{
							if (!cancelFocused)
							{
								loadTemplateResource();
								loadedResource = selectedResource;
							}
							else
							{
								treatBadResource();
							}
						}
					};
					// While showing, invokeLater queues the load behind the pending focus events,
					// so cancelFocused reflects a click on Cancel. While hidden, the load runs at
					// once, which restoreSettings relies on through resourceLoading.
					if (isShowing())
					{
						SwingUtilities.invokeLater(loadResourceTask); //wait for focus shifted to 'Cancel' button 
					}
					else
					{
						loadResourceTask.run();
					}
				}
			}
		});
	}

	@Override
	protected void makeDefaultSize()
	{
		setSize(500, 300);
	}

	public VTemplateFilePanel getTemplateFilePanel()
	{
		return filePanel_;
	}

	/**
	 * Returns true if the selected resource is different from the loaded one.
	 */
	protected boolean isNewResource(String selectedResource)
	{
		// Null and empty count as equal, so with nothing loaded, a selection of "" is not new.
		return !((loadedResource != null ? loadedResource : "").equals(selectedResource != null ? selectedResource : ""));
	}

	protected void setCurrentResource(String resourceName)
	{
		loadedResource = resourceName;
		currentResource = resourceName;
	}

	public String getCurrentResource()
	{
		return currentResource;
	}

	/**
	 * Acts only when the type really changes, with null versus non-null counting as a change. The
	 * table filter is updated, and a set resource is reloaded with the new type.
	 */
	public void setAcceptableTemplateType(Object type)
	{
		if ((type != null && acceptableTemplateType_ != null && !type.equals(acceptableTemplateType_))
				|| (type != null && acceptableTemplateType_ == null)
				|| (acceptableTemplateType_ != null && type == null))
		{
			acceptableTemplateType_ = type;
			templatesTablePanel_.setShownType(type);
			if (getCurrentResource() != null && !getCurrentResource().isEmpty())
			{
				loadTemplateResource();
			}
		}
	}

	protected Object getAcceptableTemplateType()
	{
		return acceptableTemplateType_;
	}

	protected String getTemplateTypeForTitle()
	{
		return acceptableTemplateType_ != null ? acceptableTemplateType_.toString().trim() : "";
	}

	protected void setIgnoreLoadingErrors(boolean ignore)
	{
		ignoreLoadingErrors = ignore;
	}

	protected void treatBadResource()
	{
		treatBadResource(null);
	}

	protected void treatBadResource(String errorMessage)
	{
		treatBadResource(errorMessage, false);
	}

	/**
	 * Unless the name is kept, it is removed from the combo and both stored names are cleared, so
	 * choosing the same name again counts as new. The error dialog appears only with a message and
	 * a visible dialog.
	 */
	protected void treatBadResource(String errorMessage, boolean keepResourceName)
	{
		templatesTablePanel_.clear();
		if (!keepResourceName)
		{
			filePanel_.getFileField().removeItem(getCurrentResource());
			filePanel_.getFileField().setSelectedItem(null);
			setCurrentResource(null);
			loadedResource = null;
		}
		if (errorMessage != null && isShowing())
		{
			JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A null or empty name clears the table and returns false, and the message is shown only on
	 * request.
	 */
	protected boolean checkResourceName(boolean showDialogWithError)
	{
		boolean badResource = getCurrentResource() == null || getCurrentResource().isEmpty();
		if (badResource)
		{
			treatBadResource(showDialogWithError ? "No resource name selected." : null);
		}
		return !badResource;
	}

	/**
	 * Marks loading even when the name check fails. With ignoreLoadingErrors set, failures keep
	 * the name, show nothing and skip the log. updateControls runs on every path.
	 */
	protected void loadTemplateResource()
	{
		resourceLoading = true;
		if (checkResourceName(false))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				boolean fileExists = ResourceLoader.doesResourceExist(getCurrentResource());
				if (fileExists)
				{
					templatesTablePanel_
							.setTemplateInfos(TemplateUtil.loadTemplateInfos(getCurrentResource(), getAcceptableTemplateType()));
				}
				else
				{
					treatBadResource(!ignoreLoadingErrors ? "Resource doesn't exist." : null, ignoreLoadingErrors);
				}
			}
			catch (Exception ex)
			{
				treatBadResource(!ignoreLoadingErrors ? ex.getMessage() : null, ignoreLoadingErrors);
				if (!ignoreLoadingErrors)
				{
					GlobalSystem.getLogFacility().error().write(ex.getMessage());
				}
			}
			// Reached after success and after any caught failure, so the wait cursor is always
			// reset.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		updateControls();
	}

	protected abstract void updateControls(); //for overriding in subclasses to manage buttons' state

	@Override
	public void setVisible(boolean b)
	{
		if (b)
		{
			cancelFocused = false;
			// The type column is shown only when no type filter narrows the list.
			templatesTablePanel_.setTypeColumnVisible(acceptableTemplateType_ == null);
		}
		super.setVisible(b);
	}

	@Override
	protected boolean handleWindowBeingClosedOrHidden()
	{
		// Each close or hide empties the table.
		templatesTablePanel_.clear();
		return super.handleWindowBeingClosedOrHidden();
	}

	protected void readFileHistory()
	{
		// The history name applies only when the file field is a VHistComboBox.
		if(filePanel_.getFileField() instanceof VHistComboBox)
			((VHistComboBox) filePanel_.getFileField()).setHistoryName(resourceHistoryId.toString());
	}

	public void setResourceHistoryId(Object id)
	{
		// A null id becomes "" so the toString calls in readFileHistory and the preference keys
		// cannot fail.
		this.resourceHistoryId = id != null ? id : "";
		readFileHistory();
	}

	@Override
	public void restoreSettings()
	{
		// The key joins the history id, the trimmed type and the postfix; with no type it is
		// "TemplateResourceHistory_selectedResource".
		String selectedResource = UserPreferences.getInstance().getString(
				this.resourceHistoryId.toString() + this.getTemplateTypeForTitle() + SELECTED_RESOURCE_HISTORY_POSTFIX);

		setCurrentResource(selectedResource);

		readFileHistory();
		if (selectedResource != null && !selectedResource.isEmpty())
		{
			// Selecting the item may fire the resourceName listener, which loads synchronously
			// while hidden and sets resourceLoading. If it stays false, the load is done here.
			resourceLoading = false;
			filePanel_.getFileField().setSelectedItem(selectedResource);
			if (!resourceLoading) // resource wasn't loaded
			{
				loadTemplateResource();
			}
		}
		// Sorting is cleared first so that only the stored settings apply.
		templatesTablePanel_.getTable().removeAllSortingConditions();
		templatesTablePanel_.getTable().restoreSettings(getTitle());
	}

	@Override
	public void saveSettings()
	{
		String prefKey = resourceHistoryId.toString() + getTemplateTypeForTitle() + SELECTED_RESOURCE_HISTORY_POSTFIX;
		// A null resource removes the stored key rather than saving an empty value.
		if (getCurrentResource() != null)
		{
			UserPreferences.getInstance().put(prefKey, getCurrentResource());
		}
		else
		{
			UserPreferences.getInstance().remove(prefKey);
		}
		if (acceptableTemplateType_ == null)
		{ //type column is shown - so remember widths of name and type columns
			templatesTablePanel_.getTable().addResizedColumnName("Name");
			templatesTablePanel_.getTable().addResizedColumnName("Type");
		}
		templatesTablePanel_.getTable().storeSettings(getTitle());
	}
}

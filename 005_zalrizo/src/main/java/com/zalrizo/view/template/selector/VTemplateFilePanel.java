package com.zalrizo.view.template.selector;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *
 * This panel aggregates controls pertaining to selecting file name
 * of a template;
 * Consists of Template File Label, Template File Text Field and Browse Button
 *
 *
 */
public class VTemplateFilePanel extends JPanel{

	/** Use for resource name property change */
	public static final String TEMPLATE_RESOURCE_NAME = "resourceName";

	/** Layout mechanism */
	protected GridBagLayout gridBagLayout = new GridBagLayout();

	/** Caption for the file name field */
	protected JLabel templateFileLabel = new JLabel();

	/** Text field containing file name */
	protected VComboBox templateFileBox;

	/** Browse for template file (and load it) */
	protected JButton browseButton = new JButton();

    // Preventing warning "serial version UID."
    private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public VTemplateFilePanel() {
		// Created before jbInit, which uses the box. A subclass override runs during this
		// constructor, before the subclass's own field initializers.
		templateFileBox = createFileBox();
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialise GUI elements
	 *
	 * @throws Exception
	 */
	protected void jbInit() throws Exception {
		templateFileLabel.setText("Template file:");
		browseButton.setText("Browse...");
		browseButton.setMnemonic('b');
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing is done in a separate method,
				// so descendants can override it with their own
				// browsers (with their own filters)
				String resourceName = chooseTemplateResource(createCompoundBrowser());

				if (resourceName != null) {
					templateFileBox.setText(resourceName);
				}
			}
		});

		templateFileBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With a null old value the property change always fires, even when the name has
				// not changed.
				firePropertyChange(TEMPLATE_RESOURCE_NAME, null, getResourceName());
			}
		});

		// Not editable: the name changes only through Browse or setTemplateResource.
		templateFileBox.setEditable(false);
		this.setLayout(gridBagLayout);
		this.add(templateFileLabel,	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		// Only the combo box has horizontal weight, so it takes all extra width; label and button
		// keep their preferred size.
		this.add(templateFileBox,	new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		this.add(browseButton,	new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Set the input verifier of the template file name editor.
	 *
	 * @param verifier
	 */
	public void setFileVerifier(InputVerifier verifier) {
		((JComponent) this.getFileEditor()).setInputVerifier(verifier);
	}

	/**
	 * Get the name of potential resource name for template
	 *
	 * @return String
	 */
	public String getResourceName() {
		return templateFileBox.getText();
	}

	/**
	 * Get editor component of the template path field
	 *
	 * @return Component
	 */
	public Component getFileEditor() {
		return templateFileBox.getEditor().getEditorComponent();
	}

	/**
	 * Get combo box used as template path field
	 *
	 * @return JComboBox
	 */
	public JComboBox getFileField() {
		return templateFileBox;
	}

	/**
	 * Set the text of file label
	 *
	 * @param text String
	 */
	public void setLabelText(String text) {
		templateFileLabel.setText(text);
	}

	/**
	 * Used to set the template resource name
	 *
	 * @param resourceName
	 */
	public void setTemplateResource(String resourceName) {
		// A non-editable JComboBox ignores an item that is not in its list. In that case the name
		// is added and then selected again.
		this.templateFileBox.setSelectedItem(resourceName);
        if(!DefaultEqualComparator.getInstance().isEqual(this.templateFileBox.getSelectedItem(), resourceName)) {
            this.templateFileBox.addItem(resourceName);
			this.templateFileBox.setSelectedItem(resourceName);
        }
	}

	/**
	 * Used to create the compound browser for
	 * choosing template resource.
	 *
	 * @return
	 */
	protected VCompoundBrowser createCompoundBrowser() {
		// Descendants can override this method
		// (for example, to provide their own filters)
		VCompoundBrowser result = new VCompoundBrowser();
		result.setEntityType(FileSystemAccess.EntityType.template);
		result.setPersistsLastUsedFilter(true);
		// Only *.templates files are offered, and the accept-all filter is removed.
		result.addChoosableFileFilter("*.templates", "Template files", true);
		result.removeAcceptAllFilter();
		return result;
	}

	/**
	 * Used to browse for a template resource
	 * and return the resource name where it exists.
	 *
	 * @param browser
	 *
	 * @return
	 */
	protected String chooseTemplateResource(VCompoundBrowser browser) {
		// Descendants can override this method
		// (for example, to provide their special dialogs)
		browser.setCurrentPath(resolveUserValriables(this.templateFileBox.getText()));
		return browser.showOpenDialog(this) == JOptionPane.OK_OPTION ?
				browser.getSelectedResourcePath() : null;
	}

	/**
	 * Used for creating a combo box where user can select a
	 * template file or specify a resource name.
	 *
	 * @return Newly created combo box
	 */
	protected VComboBox createFileBox() {
		VComboBox result = new VHistComboBox();
		result.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
		return result;
	}

	/**
	 * Resolves system variables in the resource name
	 * and returns its new value.
	 * @param origiaalPath
	 * @return
	 */
	public static String resolveUserValriables(String origiaalPath){
		return TextFormatter.defaultFormat(
				origiaalPath, new SecurityUtilities.SysVarValueFiller(""), null, false);
	}

}

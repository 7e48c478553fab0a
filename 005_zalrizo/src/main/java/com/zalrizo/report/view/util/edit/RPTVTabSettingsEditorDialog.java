/*
 * Provides a dialog for editing one view tab: its name, background and text colour, font,
 * alignment and icon, with OK/Cancel, a template selector and a "Set As Default" button. The
 * caller gives it settings through setTabSettings, which copies them into the components through
 * prepareData. Pressing OK builds a new RPTTabSettings from the components and stores the trimmed
 * name, which the caller then reads back through getTabSettings, getTabName and
 * isApplyToAllChecked. The icon lives apart from the style panel in tabIcon_, whose description
 * holds the chosen resource path. An empty description marks that no icon is set. setTabName and
 * prepareData use components made in createContentComponent, so they depend on it having run.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.template.RPTTabSettingsTemplate;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.renderer.edit.VStyleSettingsPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for editing tab appearance information (background color, foreground
 * color, font and icon).
 */
@Deprecated
public class RPTVTabSettingsEditorDialog extends VAbstractOKCancelContainerDialog {

    /**
     * Name given to the DefaultTemplateSelector that stores and loads tab-settings templates.
     */
    private static final String TEMPLATE_SELECTOR_NAME = "TabSettingsTemplateSelector";

    /**
     * Largest icon width or height, in pixels, that setIconPath accepts. It is also the fixed size
     * of the preview label.
     */
    private static final int MAX_ICON_SIZE = 32;

    /**
     * Size ImageIcon reports for an image that failed to load.
     */
    private static final int INVALID_ICON_SIZE = -1;

    private static final long serialVersionUID = 1L;

    /* style settings held by the dialog */
    protected IRPTTabSettings tabSettings_ = null;

    /* tab name held by the dialog */
    protected String tabName_ = null;

    /* icon of the tab */
    protected ImageIcon tabIcon_ = null;

    /* GUI components. */
    private ITemplateSelector templateSelector;
    private ITemplateConsumer templateConsumer;

    private JPanel contentPanel2;//panel containing all other components
    private VStyleSettingsPanel stylePanel;//style settings panel

    private JLabel tabNameLabel;
    private JTextField tabNameField;

    private JLabel iconPreviewLabel;
    private JLabel iconLabel;
    private JButton browseButton, clearIconButton;

    private JButton defaultButton;
    private VCompoundBrowser iconBrowser;

    private JCheckBox applyToAllCheckBox; // "Apply to All" check box

    private boolean asGlobalDefault = true; //passed to RPTTabSettings.setAsDefault when "Set As Default" is pressed
    
        
    /**
     * Creates new RPTVTabSettingsEditorDialog dialog with the specified
     * parent and title.
     * 
     * @param parent
     *            dialog's parent
     * @param title
     *            dialog's title
     * @param asGlobalDefault
     *            flag passed to RPTTabSettings.setAsDefault
     * 
     * @param modal
     *            if true then the dialog is modal.
     */
    public RPTVTabSettingsEditorDialog(Dialog parent, String title, boolean asGlobalDefault, boolean modal) {
        super(parent, title, modal);

        this.asGlobalDefault = asGlobalDefault;

        setResizable(false);
    }

    /**
     * Creates new RPTVTabSettingsEditorDialog dialog with the specified
     * parent and title.
     * 
     * @param parent
     *            dialog's parent
     * @param title
     *            dialog's title
     * @param asGlobalDefault
     *            flag passed to RPTTabSettings.setAsDefault
     * @param modal
     *            if true then the dialog is modal.
     */
    public RPTVTabSettingsEditorDialog(Frame parent, String title, boolean asGlobalDefault, boolean modal) {
        super(parent, title, modal);

        this.asGlobalDefault = asGlobalDefault;
        setResizable(false);
    }

    public RPTVTabSettingsEditorDialog() {
        // No-arg form, used by main. It leaves the dialog non-modal and resizable, and
        // asGlobalDefault keeps its default of true.
        super((Frame) null, "Tab Settings Dialog", false);
    }

    /**
     * Creates panel with GUI components for editing of style settings.
     * 
     * @return content panel
     */
    protected Component createContentComponent() {
        //main content panel
        contentPanel2 = new JPanel(new BorderLayout());
        // The BorderLayout is replaced by a vertical BoxLayout, which ignores the BorderLayout
        // constraints used below. The three sub-panels therefore stack in the order they are
        // added.
        contentPanel2.setLayout(new BoxLayout(contentPanel2, BoxLayout.Y_AXIS));

        //panel containing the "apply to all" check box
        JPanel previewPanel = new JPanel(new GridBagLayout());

        //Style settings panel. Wrapper for background color, text color, font and alignment.
        stylePanel = new VStyleSettingsPanel();
        stylePanel.setBorder(BorderFactory.createTitledBorder("Format"));

        //Tab settings panel - tab name and tab icon
        JPanel tabPanel = new JPanel(new GridBagLayout());

        tabNameLabel = new JLabel("Tab name: ");
        tabNameLabel.setDisplayedMnemonic('n');
        tabNameField = new JTextField();
        tabNameField.setColumns(10);
        // OK is enabled only while the trimmed name is non-empty, so a blank or all-space name
        // cannot be confirmed. setTabName's setText also fires this check.
        tabNameField.getDocument().addDocumentListener(new DocumentListener()
						 {

						     public void insertUpdate(DocumentEvent e)
						     {
							 checkTextBox();
						     }

						     public void removeUpdate(DocumentEvent e)
						     {
							 checkTextBox();
						     }

						     public void changedUpdate(DocumentEvent e)
						     {
							 checkTextBox();
						     }
						     
						     protected void checkTextBox()
						     {
							 if(tabNameField.getText().trim().isEmpty())
							 {
							     okButton_.setEnabled(false);
							 }
							 else
							 {
							     okButton_.setEnabled(true);
							 }
						     }
						 });
        tabNameLabel.setLabelFor(tabNameField);

        iconPreviewLabel = new JLabel("");
        iconPreviewLabel.setPreferredSize(new Dimension(MAX_ICON_SIZE, MAX_ICON_SIZE));
        iconPreviewLabel.setMinimumSize(new Dimension(MAX_ICON_SIZE, MAX_ICON_SIZE));
        iconPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);

        iconLabel = new JLabel("Tab icon: ");
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

        browseButton = new JButton("Browse...");
        browseButton.setMnemonic('w');
        browseButton.addActionListener(new ActionListener()
				       {
					   public void actionPerformed(ActionEvent e)
					   {
					       // The browser is created on the first click and then reused, so its
					       // last-used filter carries over to later clicks.
					       if (iconBrowser == null)
					       {
						   iconBrowser = createIconBrowser();
					       }

					       if (iconBrowser.showOpenDialog(RPTVTabSettingsEditorDialog.this) == JFileChooser.APPROVE_OPTION)
					       {
						   setIconPath(iconBrowser.getSelectedResourcePath());
					       }
					   }
				       });

        clearIconButton = new JButton("Clear");
        clearIconButton.setMnemonic('c');
        clearIconButton.setEnabled(false);
        clearIconButton.addActionListener(new ActionListener()
					  {
					      public void actionPerformed(ActionEvent e)
					      {
						  // Clearing puts back an empty icon with an empty description. This is
						  // the same "no icon" state that setIconPath and the initial setup use.
						  tabIcon_ = new ImageIcon("");
						  tabIcon_.setDescription("");
						  iconPreviewLabel.setIcon(tabIcon_);

						  clearIconButton.setEnabled(false);
					      }
					  });

        // Starts tabIcon_ as an empty icon so it is non-null before any settings arrive.
        tabIcon_ = new ImageIcon("");
        tabIcon_.setDescription("");

        templateSelector = new DefaultTemplateSelector(TEMPLATE_SELECTOR_NAME);
        templateConsumer = createTemplateConsumer();
        
        tabPanel.add(tabNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		      GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        tabPanel.add(tabNameField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0, GridBagConstraints.CENTER,
		      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        // The selector component is tied to this dialog's consumer, so saving or loading a
        // template goes through TabSettingsTemplateConsumer.
        tabPanel.add(templateSelector.getSelectorComponent(templateConsumer), new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                      GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        
        tabPanel.add(iconLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		      GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        tabPanel.add(iconPreviewLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		      GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        tabPanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		      GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        tabPanel.add(clearIconButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        applyToAllCheckBox = new JCheckBox("Apply to all view tabs", false);
        // A gridwidth of REMAINDER makes the check box span the whole row.
        previewPanel.add(applyToAllCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
								    1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        defaultButton = new JButton("Set As Default");
        defaultButton.setMnemonic('D');
        defaultButton.addActionListener(new ActionListener()
 {
   public void actionPerformed(ActionEvent actionEvent)
   {
     defaultButtonActionPerformed(actionEvent);
   }
 });
          // The default button goes into the base dialog's button panel, next to OK and Cancel.
          buttonsPanel_.add(defaultButton);

        contentPanel2.add(tabPanel, BorderLayout.NORTH);
        contentPanel2.add(stylePanel);
        contentPanel2.add(previewPanel, BorderLayout.SOUTH);

        return contentPanel2;
    }

    protected ITemplateConsumer createTemplateConsumer()
    {
	return new TabSettingsTemplateConsumer();
    }
    
    /**
     * Sets tab settings to be edited in the dialog.
     * 
     * @param tabSettings
     *            dialog's tab settings
     */
    public void setTabSettings(IRPTTabSettings tabSettings) {

        tabSettings_ = tabSettings;
        prepareData();
    }

    /**
     * @return dialog's tab settings
     */
    public IRPTTabSettings getTabSettings() {

        return tabSettings_;
    }

    /**
     * @return value of "apply to all" check box state.
     */
    public boolean isApplyToAllChecked() {

        return applyToAllCheckBox.isSelected();
    }

    /**
     * Sets tab name to be used in the dialog.
     * 
     * @param tabName
     *            dialog's tab name
     */
    public void setTabName(String tabName) {

        tabName_ = tabName;
        tabNameField.setText(tabName_);
    }

    /**
     * @return dialog's tab name
     */
    public String getTabName() {

        return tabName_;
    }

    /**
     * Adapts dialog's components to the tab settings.
     */
    protected void prepareData() {

        // With null settings, the components keep their current values.
        if (tabSettings_ != null) {
            stylePanel.setBackgroundColor(tabSettings_.getBackgroundColor());
            stylePanel.setForegroundColor(tabSettings_.getForegroundColor());
            stylePanel.setFontValue(tabSettings_.getFont());
            tabIcon_ = tabSettings_.getIcon();
            iconPreviewLabel.setIcon(tabIcon_);
            stylePanel.setAlignment(tabSettings_.getAlignment());

            // Enables Clear when the loaded icon has a path. Otherwise the button keeps its
            // current state.
            if (! tabIcon_.getDescription().isEmpty())
              clearIconButton.setEnabled(true);
        }
    }

    /**
     * The method is invoked when 'OK' button is pressed to close the dialog.
     */
    protected void doWhenOK() {

        // Settings and name are captured from the components before the base class finishes the OK
        // handling.
        tabSettings_ = createTabSettings();

        tabName_ = tabNameField.getText().trim();

        super.doWhenOK();
    }

    /**
     * Creates tab settings for dialog's components.
     */
    protected RPTTabSettings createTabSettings() {
        return new RPTTabSettings(stylePanel.getBackgroundColor(), 
                        stylePanel.getForegroundColor(), 
                        stylePanel.getFontValue(), 
                        tabIcon_,
                        stylePanel.getAlignment());
    }

    private VCompoundBrowser createIconBrowser() {

        VCompoundBrowser iconBrowser = new VCompoundBrowser();
        iconBrowser.setDialogTitle("Open Icon Image File");
        iconBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
        iconBrowser.addChoosableFileFilter(VUtilityFunctions.getImageFileFilter(true), true);
        iconBrowser.setPersistsLastUsedFilter(true);
        return iconBrowser;
    }

    // sets the icon for tab
    public void setIconPath(String resourcePath) {

        // A null or empty path, or a load that returns null, leads to the empty "no icon" state
        // with Clear disabled.
        ImageIcon icon = null;
        // load new icon
        if (resourcePath != null && resourcePath.length() > 0) {
            icon = VUtilityFunctions.loadImageIcon(resourcePath);
        }

        if (icon != null) {
            // check if icon has inappropriate format
            if (icon.getIconHeight() == INVALID_ICON_SIZE || icon.getIconWidth() == INVALID_ICON_SIZE) {
                JOptionPane.showMessageDialog(this, "Selected icon has inappropriate format.", "Warning", JOptionPane.WARNING_MESSAGE);

                return;
            }
            // check if icon is too large
            else if (icon.getIconHeight() > MAX_ICON_SIZE || icon.getIconWidth() > MAX_ICON_SIZE) {
                JOptionPane.showMessageDialog(this, "Selected icon is too large.", "Warning", JOptionPane.WARNING_MESSAGE);

                return;
            }
            else
            {
              // Storing the path as the description is what makes prepareData and later reads
              // treat the icon as set.
              icon.setDescription(resourcePath);
              clearIconButton.setEnabled(true);
            }
        }
        else {
            icon = new ImageIcon("");
            icon.setDescription("");
            clearIconButton.setEnabled(false);
        }

        tabIcon_ = icon;

        iconPreviewLabel.setIcon(icon);
    }

    protected void defaultButtonActionPerformed(ActionEvent actionEvent) {
      // The default is built from the current component values, not from tabSettings_, so unsaved
      // edits are included.
      RPTTabSettings tabSettings = createTabSettings();
      RPTTabSettings.setAsDefault(tabSettings, asGlobalDefault);
    }
    
    protected class TabSettingsTemplateConsumer implements ITemplateConsumer
    {
	/**
	 * Loading a template replaces only the style and icon through setTabSettings. The tab name
	 * field is left unchanged.
	 */
	public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
	{
	    if(!(template instanceof RPTTabSettingsTemplate))
	    {
		throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
	    }
	    
	    RPTTabSettings settings = ((RPTTabSettingsTemplate)template).getTabSettings();
	    setTabSettings(settings);
	}

	public ITemplate getTemplate(Object templateId)
	{
	    // Builds the template from the current components in the same way as createTabSettings,
	    // including the icon and its path.
	    return new RPTTabSettingsTemplate(
		new RPTTabSettings(
		    stylePanel.getBackgroundColor(), 
		    stylePanel.getForegroundColor(), 
		    stylePanel.getFontValue(), 
		    tabIcon_,
		    stylePanel.getAlignment()), templateId);
	}

	public Object getTemplateType()
	{
	    return "Tab Settings";
	}
    }
    
    /**
     * Short test method.
     */
    public static void main(String[] args) {
        try {
          // A failure to set the look and feel is ignored, and the default one is used.
          UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
        }
        RPTVTabSettingsEditorDialog dialog = new RPTVTabSettingsEditorDialog();
        dialog.setTabSettings(new RPTTabSettings());
        dialog.setTabName("Test");
        dialog.pack();
        dialog.centering();
        dialog.showModal();
        System.exit(0);
   }

}

/*
 * Edits the settings of a report tab label: an icon picked from an image file, plus the colours,
 * font and alignment held by an embedded style panel. setTabSettings pushes a settings object into
 * the controls, and getTabSettings reads a fresh one back out. The template consumer loads through
 * setTabSettings and saves from the same controls, while the default button saves through
 * getTabSettings. The icon state is the preview label's current icon: its description holds the
 * source path, and an empty description means no icon. Icon changes made here are reported to a
 * listener installed with initilize and removed by uninitialize.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.template.RPTTabSettingsTemplate;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.renderer.edit.VStyleSettingsPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class RPTVTabSettingsEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * ImageIcon reports -1 for width or height when its image could not be loaded, so this value
	 * marks an unreadable file.
	 */
	private static final int INVALID_SIZE = -1;
	/**
	 * Largest accepted icon width and height in pixels; also the fixed size of the icon preview
	 * label.
	 */
	private static final int MAX_ICON_SIZE = 32;
	private static final String TEMPLATE_SELECTOR_NAME = "TabSettingsTemplateSelector";
	private ITemplateSelector m_templateSelector;
	private ITemplateConsumer m_templateConsumer;
	private VStyleSettingsPanel m_styleSettingsPanel;
	private JLabel m_iconLabel;
	private JLabel m_iconCaptionLabel;
	private JButton m_browseButton;
	private JButton m_clearButton;
	private JButton m_defaultButton;
	/**
	 * Created on the first Browse click and then reused for later clicks.
	 */
	private VCompoundBrowser m_iconBrowser;
	/**
	 * Passed unchanged to RPTTabSettings.setAsDefault when Set As Default is pressed; initilize
	 * overwrites it.
	 */
	private boolean defaultSaveEnabled = true;
	/**
	 * Null until initilize is called, and reset to null by uninitialize; while null, icon changes
	 * notify no one.
	 */
	private IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener;

	public RPTVTabSettingsEditorPanel() {
		super(new GridBagLayout());
		initComponents();
	}

	private void initComponents() {
		m_styleSettingsPanel = new VStyleSettingsPanel(true, true, true, true);

		setBorder(BorderFactory.createTitledBorder("Tab Label"));
		m_iconLabel = new JLabel("");
		m_iconLabel.setPreferredSize(new Dimension(MAX_ICON_SIZE, MAX_ICON_SIZE));
		m_iconLabel.setMinimumSize(new Dimension(MAX_ICON_SIZE, MAX_ICON_SIZE));
		m_iconLabel.setHorizontalAlignment(JLabel.CENTER);

		m_iconCaptionLabel = new JLabel("Icon: ");
		m_iconCaptionLabel.setHorizontalAlignment(JLabel.CENTER);

		m_browseButton = new JButton("Browse...");
		m_browseButton.setMnemonic('w');
		// Only an approved dialog result changes the icon; cancelling leaves the current icon
		// untouched and fires nothing.
		m_browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_iconBrowser == null) {
					m_iconBrowser = createIconBrowser();
				}
				if (m_iconBrowser.showOpenDialog(RPTVTabSettingsEditorPanel.this) == JFileChooser.APPROVE_OPTION) {
					setIconPath(m_iconBrowser.getSelectedResourcePath());
				}
			}
		});

		m_clearButton = new JButton("Clear");
		m_clearButton.setMnemonic('c');
		m_clearButton.setEnabled(false);
		m_clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				resetIconState();
			}
		});
		// Starts with the empty placeholder icon; no listener is set yet during construction, so
		// this fires nothing.
		resetIconState();

		m_templateSelector = new DefaultTemplateSelector(TEMPLATE_SELECTOR_NAME);
		m_templateConsumer = createTemplateConsumer();
		
		m_defaultButton = new JButton("Set As Default");
		m_defaultButton.setMnemonic('D');
		m_defaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				defaultButtonActionPerformed(event);
			}
		});

		// Row 1 holds caption, preview, Browse and Clear in columns 0 to 3. On row 2 the style
		// panel spans those four columns and takes all extra space. Row 3 puts the default button
		// and the template selector in columns 4 and 5, to the right of the other rows.
		add(m_iconCaptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 5), 0, 0));
		add(m_iconLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));
		add(m_browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));
		add(m_clearButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_styleSettingsPanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_defaultButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		add(m_templateSelector.getSelectorComponent(m_templateConsumer), new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
			GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
	}

	/**
	 * Clears any earlier listener before installing the new one, so a panel reused for another
	 * editor does not report to the old one.
	 */
	public void initilize(IRPTTableSubViewEditor.IIconUpdateListener updateListener, boolean enableDefault) {
		uninitialize();
		iconUpdateListener = updateListener;
		defaultSaveEnabled = enableDefault;
	}
	
	/**
	 * Installs an empty ImageIcon with an empty description rather than null, so getTabSettings
	 * still gets an icon, and its empty description marks it as no icon. Clear is disabled since
	 * there is nothing left to remove.
	 */
	private void resetIconState() {
		ImageIcon defaultIcon = new ImageIcon("");
		defaultIcon.setDescription("");
		m_iconLabel.setIcon(defaultIcon);
		m_clearButton.setEnabled(false);
		fireIconUpdated(null);
	}

	protected ITemplateConsumer createTemplateConsumer() {
		return new TabSettingsTemplateConsumer();
	}

	/**
	 * A null argument leaves every control unchanged, and loading settings here does not notify
	 * the icon listener. Clear is enabled when the incoming icon carries a non-empty description.
	 */
	public void setTabSettings(IRPTTabSettings tabSettings) {
		if (tabSettings != null) {
			m_styleSettingsPanel.setBackgroundColor(tabSettings.getBackgroundColor());
			m_styleSettingsPanel.setForegroundColor(tabSettings.getForegroundColor());
			m_styleSettingsPanel.setFontValue(tabSettings.getFont());
			m_iconLabel.setIcon(tabSettings.getIcon());
			m_styleSettingsPanel.setAlignment(tabSettings.getAlignment());
			if (tabSettings.getIcon() != null && !tabSettings.getIcon().getDescription().isEmpty()) {
				m_clearButton.setEnabled(true);
			}
		}
	}

	/**
	 * Builds a new settings object from the current control values on each call; the icon is
	 * whatever the preview label holds, including the empty placeholder.
	 */
	public RPTTabSettings getTabSettings() {
		return new RPTTabSettings(m_styleSettingsPanel.getBackgroundColor(), m_styleSettingsPanel.getForegroundColor(), m_styleSettingsPanel
			.getFontValue(), (ImageIcon) m_iconLabel.getIcon(), m_styleSettingsPanel.getAlignment());
	}

	/**
	 * Open-file chooser titled for icon selection and using the image file filter from
	 * VUtilityFunctions.
	 */
	private VCompoundBrowser createIconBrowser() {
		VCompoundBrowser iconBrowser = new VCompoundBrowser();
		iconBrowser.setDialogTitle("Open Icon Image File");
		iconBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
		iconBrowser.addChoosableFileFilter(VUtilityFunctions.getImageFileFilter(true), true);
		iconBrowser.setPersistsLastUsedFilter(true);
		return iconBrowser;
	}

	/**
	 * A null or empty path clears the icon. Otherwise the image must load and be at most 32 by 32:
	 * a 48x16 image fails since 48 > 32, and a 32x32 one passes. On either failure a warning is
	 * shown and the method returns early, keeping the previous icon and firing no update. On
	 * success the path is stored as the icon description, which is what marks it as a real icon
	 * elsewhere in the panel.
	 */
	public void setIconPath(String path) {
		ImageIcon icon = ((path != null && path.length() > 0)) ? VUtilityFunctions.loadImageIcon(path) : null;
		if (icon != null) {
			if (icon.getIconHeight() == INVALID_SIZE || icon.getIconWidth() == INVALID_SIZE) {
				JOptionPane.showMessageDialog(this, "Selected icon has inappropriate format.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (icon.getIconHeight() > MAX_ICON_SIZE || icon.getIconWidth() > MAX_ICON_SIZE) {
				JOptionPane.showMessageDialog(this, "Selected icon is too large.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			icon.setDescription(path);
			m_clearButton.setEnabled(true);
		} else {
			icon = new ImageIcon("");
			icon.setDescription("");
			m_clearButton.setEnabled(false);
		}
		m_iconLabel.setIcon(icon);
		fireIconUpdated(icon);
	}
	
	/**
	 * The icon argument is not passed on; the listener only learns that the icon changed.
	 */
	private void fireIconUpdated(ImageIcon icon) {
		if (iconUpdateListener != null)
			iconUpdateListener.onIconUpdated();
	}
	
	protected void defaultButtonActionPerformed(ActionEvent event) {
		RPTTabSettings.setAsDefault(getTabSettings(), defaultSaveEnabled);
	}
	
	/**
	 * Bridges the template selector to this panel: loading a template routes through
	 * setTabSettings, and saving one snapshots the current controls.
	 */
	protected class TabSettingsTemplateConsumer implements ITemplateConsumer {

		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
			// Any other template kind is refused, with the exception carrying both the expected
			// and the offered type.
			if (!(template instanceof RPTTabSettingsTemplate)) {
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
			}
			RPTTabSettings settings = ((RPTTabSettingsTemplate) template).getTabSettings();
			setTabSettings(settings);
		}

		public ITemplate getTemplate(Object templateType) {
			return new RPTTabSettingsTemplate(new RPTTabSettings(m_styleSettingsPanel.getBackgroundColor(), m_styleSettingsPanel
				.getForegroundColor(), m_styleSettingsPanel.getFontValue(), (ImageIcon) m_iconLabel.getIcon(), m_styleSettingsPanel
				.getAlignment()), templateType);
		}

		public Object getTemplateType() {
			return "Tab Settings";
		}
	}

	/**
	 * Stand-alone preview of the panel in a modal OK/Cancel dialog. A failure to set the Windows
	 * look and feel is ignored and the default one is kept, and the process exits when the dialog
	 * closes.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch (Exception e) {
		}
		RPTVTabSettingsEditorPanel p = new RPTVTabSettingsEditorPanel();
		VOKCancelContainerDialog dlg = new VOKCancelContainerDialog("Tab settings", p);
		p.setTabSettings(new RPTTabSettings());
		dlg.pack();
		dlg.centering();
		dlg.showModal();
		System.exit(0);
	}

	public IRPTTableSubViewEditor.IIconUpdateListener getIconUpdateListener() {
		return iconUpdateListener;
	}

	/**
	 * Drops only the listener; the controls and defaultSaveEnabled keep their values.
	 */
	public void uninitialize() {
		iconUpdateListener = null;
	}
}

/*
 * Lets a user edit a report's toolbar and menu bar specs in two tree editors stacked in a vertical
 * split, or shows a centred message when no config or action registry is available. setMenuConfig
 * stores the provider and copies its state settings, and setupEditor builds the content at once if
 * the panel is displayable, otherwise addNotify builds it later. removeNotify saves the edited
 * result into currentMenuConfig and drops the editors, so re-adding the panel rebuilds them from
 * that result. getMenuConfig gives a new provider holding the editors' specs while editors exist,
 * else the last saved config.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.edit.VMenuSpecEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVMenuConfigEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String unavailableMessage = HTMLUtils.getHtmlString("<center>Toolbars configuration cannot be edited at this point because view is not available.");
	
	private VMenuSpecEditorPanel toolBarEditor;
	private VMenuSpecEditorPanel menuBarEditor;
	private IRPTMenuConfigProvider menuConfig;
	/**
	 * Config that setupEditor builds from: set by setMenuConfig and replaced with the edited
	 * result on removeNotify, so edits survive removal and re-adding.
	 */
	private IRPTMenuConfigProvider currentMenuConfig;
	private JLabel errorLabel;
	private IFieldsMetaData fieldsMetadata;
	private Map<Object, ButtonStateSettings> stateSettings;

	public RPTVMenuConfigEditorPanel() {
		prepare();
	}
	
	protected void prepare() {
		setLayout(new BorderLayout());
	}
	
	protected Component getErrorComponent(String message) {
		// The label is made once and reused, but each call wraps it in a new panel where it fills
		// the width.
		if (errorLabel==null) {
			errorLabel = new JLabel("", JLabel.CENTER);
		}
		errorLabel.setText(message);
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.add(errorLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		return contentPanel;
	}
	
	protected Component getToolBarSpecEditor(IRPTMenuConfigProvider menuConfig) {
		IActionRegistry actionRegistry = menuConfig.getActionRegistry();
		IActionPropertiesRegistry actionPropertiesRegistry = menuConfig.getActionPropertiesRegistry();
		// A null spec becomes an empty MenuSpec, so each editor always gets a spec to show.
		IMenuSpec toolBarSpec = menuConfig.getToolBarSpec() != null ? menuConfig.getToolBarSpec() : new MenuSpec();
		IMenuSpec menuBarSpec = menuConfig.getMenuBarSpec() != null ? menuConfig.getMenuBarSpec() : new MenuSpec();
		// Both editors get the same stateSettings map, while getMenuConfig reads settings back
		// from the toolbar editor only.
		toolBarEditor = createEditorPanel(toolBarSpec, actionRegistry, actionPropertiesRegistry, stateSettings);
		menuBarEditor = createEditorPanel(menuBarSpec, actionRegistry, actionPropertiesRegistry, stateSettings);
		
		// set borders
		toolBarEditor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Toolbars"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		menuBarEditor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Menu Bar"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		// vertical split
		VSplitPane splitPane = new VSplitPane(0);
		splitPane.setResizeWeight(0.5);
		splitPane.setTopComponent(toolBarEditor);
		splitPane.setBottomComponent(menuBarEditor);
		
		return splitPane;
	}

	@Override
	public void addNotify() {
		// Content is built before super.addNotify, so the children are in place when the panel
		// becomes displayable.
		setupEditor(currentMenuConfig);
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Read while toolBarEditor is still set, so getMenuConfig returns the edited specs rather
		// than the older saved config.
		currentMenuConfig = getMenuConfig();
		if (toolBarEditor!=null) {
			removeAll();
			toolBarEditor = null;
			menuBarEditor = null;
		}
	}

	protected void setupEditor(IRPTMenuConfigProvider menuConfig) {
		// Clears any earlier content, so only one component ever sits in CENTER.
		if (getComponentCount()>0) {
			removeAll();
			toolBarEditor = null;
			menuBarEditor = null;
		}
		if (menuConfig != null && menuConfig.getActionRegistry() != null && menuConfig.getActionPropertiesRegistry() != null) {
			add(getToolBarSpecEditor(menuConfig), BorderLayout.CENTER);
		} else {
			add(getErrorComponent(unavailableMessage), BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
	
	public void setMenuConfig(IRPTMenuConfigProvider menuConfig) {
		this.menuConfig = menuConfig;
		currentMenuConfig = menuConfig;
		// Edits go into a new map, not the provider's; a null provider or null settings give an
		// empty map, so stateSettings is never null after this call.
		stateSettings = menuConfig!=null && menuConfig.getStateSettings()!=null ? new HashMap<Object, ButtonStateSettings>(menuConfig.getStateSettings()) : new HashMap<Object, ButtonStateSettings>(); 
		// When not displayable, building waits for addNotify, which uses currentMenuConfig.
		if (isDisplayable()) {
			setupEditor(currentMenuConfig);
		}
	}
	
	public void setFieldsMetadata(IFieldsMetaData metadata) {
		fieldsMetadata = metadata;
	}

	public IRPTMenuConfigProvider getMenuConfig() {
		RPTMenuConfigProvider menuConfig = null;
		if (toolBarEditor != null) {
			// With editors present but no base provider set, null is returned.
			if (this.menuConfig!=null) {
				menuConfig = new RPTMenuConfigProvider(this.menuConfig);
				menuConfig.setToolBarSpec(toolBarEditor.getMenuSpec());
				menuConfig.setMenuBarSpec(menuBarEditor.getMenuSpec());
				menuConfig.setStateSettings(toolBarEditor.getStateSettings());
			}
			return menuConfig;
		}
		return currentMenuConfig;
	}

	private VMenuSpecEditorPanel createEditorPanel(IMenuSpec spec, IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry, Map<Object, ButtonStateSettings> stateSettings) {
		VMenuSpecEditorPanel editor = new VMenuSpecEditorPanel(spec, actionRegistry, actionPropertiesRegistry);
		editor.setFieldsMetaData(fieldsMetadata);
		editor.setStateSettings(stateSettings);
		editor.setSeparatorAllowed(false);
		editor.setMaxTreeDepth(3);
		editor.setFoldersAllowed(true);
		editor.setAddToRootAllowed(false);
		editor.expandTreeRecursively();
		// The editor is view-only unless the current user holds the "AllowModifyReportToolbars"
		// execution permission.
		editor.setOnlyViewMode(!SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), "AllowModifyReportToolbars", ActionPermission.createExecutionParameterContainer()));
		return editor;
	}
	
}

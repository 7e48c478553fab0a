/*
 * Installs a "Properties" popup menu on a table data editor panel and runs a modal dialog in which
 * the user edits hidden columns, column order and the renderer schema. The constructor only
 * prepares the shared editor panel and restores its settings. initialize must be called before the
 * menu can be used, because it sets the table, panel and model fields that every later step reads.
 * Pressing OK or Apply both run applyEdits. Dialog geometry and editor panel state are kept in the
 * settings saver under two separate keys, and both are written back after each dialog run, whether
 * or not OK was pressed.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.settings.SettingsSaver;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VTableDataEditorPanelPropertiesEditor implements ChangeListener {
	/**
	 * Key of the child container in the settings saver that holds the editor panel's own state.
	 */
	private static final String PROPERTIES_PANEL_KEY = "Table Properties Editor Panel";
	/**
	 * Key of the child container that holds the dialog's saved settings.
	 */
	private static final String DATA_EDITOR_DIALOG_KEY = "Table Data Editor Dialog";

	/**
	 * A dialog with an additional Apply button which notifies the registered
	 * apply listeners when pressed.
	 */
	private static class VOKCancelApplyContainerDialog extends VOKCancelContainerDialog {
		private static final long serialVersionUID = 8381670194183687010L;
		
		private JButton applyButton;
		private List<ChangeListener> applyListeners;
		private ChangeEvent changeEvent;
		
		/**
		 * Private, so instances come from createApplyDialog, which turns the parent component into
		 * its owner window.
		 */
		private VOKCancelApplyContainerDialog(Window owner, String title, boolean modal, Component component) {
			super(owner, title, modal, component);
		}

		/**
		 * A null parent gives a dialog with no owner window.
		 */
		public static VOKCancelApplyContainerDialog createApplyDialog(Component parent, String title, boolean modal, Component component) {
			Window parentWindow = null;
			if(parent != null) {
				parentWindow = VUtilityFunctions.getParentWindow(parent);
			}
			return new VOKCancelApplyContainerDialog(parentWindow, title, modal, component);
		}
		
		@Override
		protected void prepare() {
			super.prepare();
			applyListeners = new ArrayList<ChangeListener>();
			applyButton = new JButton("Apply");
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireApply();
				}
			});
			buttonsPanel_.addButton(applyButton);
			pack();
			setPerformSizePositionStoring(false);
		}
		
		public void addApplyListener(ChangeListener changeListener) {
			applyListeners.add(changeListener);
		}
		
		public void removeApplyListener(ChangeListener changeListener) {
			applyListeners.remove(changeListener);
		}

		/**
		 * The event is built on the first press and reused for every later one, with this dialog
		 * as its source; a null listener list makes a press do nothing.
		 */
		private void fireApply() {
			if(applyListeners != null) {
				if(changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				for (ChangeListener applyListener : applyListeners) {
					applyListener.stateChanged(changeEvent);
				}
			}
			
		}
		
	}
	
	protected final VEditTablePropertiesPanel editTablePropertiesPanel_;
	private VSortedTable table;
	private ColumnFilterTableModel tableModel;
	private ISettingsSaver settingsSaver;
	
	protected VTableDataEditorPanel panel_;
	/**
	 * A null saver is replaced by a new SettingsSaver, so getSaver never returns null. The editor
	 * panel comes from the overridable createEditorPanel and is restored at once from the
	 * PROPERTIES_PANEL_KEY child.
	 */
	public VTableDataEditorPanelPropertiesEditor(ISettingsSaver settSaver) {
		super();
		if(settSaver == null) {
			this.settingsSaver = new SettingsSaver();
		}
		else {
			this.settingsSaver = settSaver;
		}
		this.editTablePropertiesPanel_ = createEditorPanel();
		restorePanelSettings();
	}

	public void initialize(VTableDataEditorPanel creatingPanel) {
		this.table = creatingPanel.getTable();
		this.panel_ = creatingPanel;
		// The model must be a ColumnFilterTableModel or this cast throws ClassCastException;
		// applyEditedColumnOrder reorders columns through it.
		this.tableModel = (ColumnFilterTableModel) creatingPanel.getTable().getModel();
		
		JPopupMenu propertiesMenu = createPropertiesMenu();
		applyPopupMenu(panel_, propertiesMenu);
	}

	/**
	 * Sets the menu on the component and recurses into its JComponent children, but not into the
	 * table's children. Non-JComponent children are skipped.
	 */
	private void applyPopupMenu(JComponent component, JPopupMenu menu) {
		if(component != null) {
			component.setComponentPopupMenu(menu);
			if(component != table) {
				for (Component subcomponent : component.getComponents()) {
					if(subcomponent instanceof JComponent) {
						applyPopupMenu((JComponent) subcomponent, menu);
					}
				}
			}
		}
	}

	public ISettingsSaver getSaver() {
		return settingsSaver;
	}

	/**
	 * Only replaces the saver. The editor panel picks up the new settings the next time
	 * editTableProperties calls restorePanelSettings.
	 */
	public void setSettings(Map<String,Object> initialSettings) {
		this.settingsSaver = new SettingsSaver(initialSettings);
	}

	/**
	 * Called from the constructor, so an override runs before any subclass field initializers.
	 */
	protected VEditTablePropertiesPanel createEditorPanel() {
		return new VEditTablePropertiesPanel();
	}

	private void restorePanelSettings() {
		editTablePropertiesPanel_.restoreSettings(settingsSaver.getChildSaver(PROPERTIES_PANEL_KEY));
	}

	private JPopupMenu createPropertiesMenu() {
		JMenuItem editModelPropertiesMenu = MenuUtilities.createMenuItem("Properties");
		editModelPropertiesMenu.setIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Properties16.png"));
		editModelPropertiesMenu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editTableProperties();
			}
		});

		JPopupMenu contextMenu = new JPopupMenu();
		contextMenu.add(editModelPropertiesMenu);
		return contextMenu;
	}
	
	private VOKCancelApplyContainerDialog createEditDialog() {
		VOKCancelApplyContainerDialog editDialog = VOKCancelApplyContainerDialog.createApplyDialog(
				table, "Edit Properties", true, editTablePropertiesPanel_);
		editDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		return editDialog;
	}
	
	private void saveEditorSettings() {
		ISettingsSaver saver = new SettingsSaver();
		editTablePropertiesPanel_.saveSettings(saver);
		settingsSaver.addContainer(PROPERTIES_PANEL_KEY, saver.getRoot());
	}

	/**
	 * The column order is passed as a copy to the renderer panel, so it has its own array separate
	 * from the one given to the order panel. The schema is cloned so edits made in the dialog
	 * reach the panel only through applyEdits.
	 */
	private void editTableProperties() {
		String[] strings = Arrays.copyOf(table.getColumnOrder(), table.getColumnOrder().length);
		editTablePropertiesPanel_.getFieldsOrderPanel().setTargetData(table.getColumnOrder());
		editTablePropertiesPanel_.getFieldsOrderPanel().setSourceData(panel_.getHiddenColumns());
		RendererSchema rendererSchema = panel_.getRendererSettingsInfo().getRendererSchema().clone();
		editTablePropertiesPanel_.getSelectionConfigRendererPanel().initialization(
				rendererSchema.getRendererSettingsKey(), strings, rendererSchema
		);
		restorePanelSettings();
		VOKCancelApplyContainerDialog editDialog = createEditDialog();
		editDialog.addApplyListener(this);
		// Saved dialog settings are restored only if an earlier run stored them. The first run
		// uses the dialog's defaults.
		if(settingsSaver.containsKey(DATA_EDITOR_DIALOG_KEY)) {
			editDialog.restoreSettings(settingsSaver.getChildSaver(DATA_EDITOR_DIALOG_KEY));
		}
		int result = editDialog.showModal();
		
		// Only OK applies here. Edits already pushed with Apply stay in effect after Cancel.
		if(result == JOptionPane.OK_OPTION) {
			applyEdits();
		}
		
		// Runs for every way the dialog closes, so geometry and editor state persist even after
		// Cancel.
		ISettingsSaver saver = new SettingsSaver();
		editDialog.saveSettings(saver);
		settingsSaver.addContainer(DATA_EDITOR_DIALOG_KEY, saver.getRoot());
		editDialog.removeApplyListener(this);
		saveEditorSettings();
	}

	private void applyEdits() {
		// The order panel's source list holds the hidden columns and its target list holds the
		// visible order. Hidden columns are set before the order is applied.
		panel_.setHiddenColumns(editTablePropertiesPanel_.getFieldsOrderPanel().getSourceData());
		applyEditedColumnOrder(editTablePropertiesPanel_.getFieldsOrderPanel().getTargetData());
		applyEditedRendererSettings(editTablePropertiesPanel_
				.getSelectionConfigRendererPanel().getRendererSchema());
	}
	
	protected void applyEditedColumnOrder(String[] columnOrder) {
		// Table settings are captured before the model is reordered, then column order and sizes
		// are restored from them, so widths survive the reorder.
		SettingsSaver saver = new SettingsSaver();
		panel_.getTable().storeSettings(saver);
		tableModel.setColumnOrder(columnOrder);
		panel_.getTable().restoreColumnOrderAndSizes(saver, false);
	}
	
	protected void applyEditedRendererSettings(RendererSchema rendererSchema) {
		panel_.setRendererSchema(rendererSchema);
	}

	/**
	 * Called by the dialog's Apply button, so Apply does the same work as OK but leaves the dialog
	 * open.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		applyEdits();
	}
	
}

/*
 * A Swing panel that lists process configuration elements, lets the user add, copy, delete and
 * edit them through one shared modal dialog, and answers other editors' questions about which
 * processes use a given engine proxy or log facility. setConfigElement loads clones of the
 * parent's children into the list model, skipping any whose identifier is in the disabled-type
 * list. Edits always work on clones and swap them in with changeItem, so the parent element is
 * only rewritten by fillConfigElement. Processes are found and shown by a handle built from the
 * type identifier and the name property.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVEngineConfigDefs;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IEngineProxyDataProvider;
import com.zalrizo.eltrader.view.engine.config.ILogFacilityDataProvider;
import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class ELTVProcessesEditor extends ELTVListPanel<ConfigElement> implements IProcessDataProvider {
	private static final long serialVersionUID = 1L;

	private static final String NAME_PROP = "name";

	/**
	 * Created on the first call to prepareProcessesDialog and reused for every later add or edit.
	 */
	protected VEditConfigElementDialog dialog_ = null;
	protected ELTVProcessPropEditor processPropEditor_;

	/**
	 * Identifiers of process types kept out of the list; filled at the end of the constructor and
	 * consulted when loading, writing back and building the existing-handle list.
	 */
	protected List<String> disableTypesList_ = new ArrayList<>();
	/**
	 * Default parent used when setConfigElement is first called with null.
	 */
	protected ConfigElement processesConfigElement_ = ConfigElement.createConfigElement("Bootstrap");

	protected IEngineProxyDataProvider proxiesProvider_;
	protected ILogFacilityDataProvider facilitiesProvider_;

	protected JButton propButton_ = new JButton("Properties...");
	protected JButton addButton_ = new JButton("Add...");
	protected JButton copyButton_ = new JButton("Copy");
	protected JButton deleteButton_ = new JButton("Delete");

	public ELTVProcessesEditor() {

		this(true, BorderLayout.SOUTH);
	}

	public ELTVProcessesEditor(boolean buttonsEditable, String buttonsConstraints) {

		super(buttonsEditable, buttonsConstraints);

		// Multiple selection lets several processes be deleted at once; copy and Properties still
		// need exactly one selected item, as checked in propListChanged.
		propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		propList_.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				JLabel ret = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				ConfigElement processConf = (ConfigElement) value;

				// Shows the short handle, so a process named like its type appears as just the
				// type.
				ret.setText(ELTVProcessesEditor.getProcessHandle(processConf));

				return ret;
			}
		});

		setSortingComparator(new Comparator<ConfigElement>() {
			@Override
			public int compare(ConfigElement o1, ConfigElement o2) {
				// Handles compare as plain strings, e.g. "Feed" sorts before "Feed::a", and
				// "Feed::b" sorts after "Feed::a".
				return ELTVProcessesEditor.getProcessHandle(o1).compareTo(ELTVProcessesEditor.getProcessHandle(o2));
			}
		});

		propButton_.setMargin(new Insets(2, 5, 2, 5));
		propButton_.setMnemonic('P');
		propButton_.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		});

		// A read-only panel gets only the Properties button, and the dialog it opens is made
		// non-editable in prepareProcessesDialog.
		if (editable_) {
			addButton_.setMargin(new Insets(2, 5, 2, 5));
			addButton_.setMnemonic('A');
			addButton_.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					addButton__actionPerformed();
				}
			});
			buttonPanel_.addButton(addButton_);

			copyButton_.setMargin(new Insets(2, 5, 2, 5));
			copyButton_.setMnemonic('C');
			copyButton_.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					copy();
				}
			});
			// Copy and Delete stay disabled until propListChanged finds a suitable selection.
			copyButton_.setEnabled(false);
			buttonPanel_.addButton(copyButton_);

			deleteButton_.setMargin(new Insets(2, 5, 2, 5));
			deleteButton_.setMnemonic('D');
			deleteButton_.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					deleteButton__actionPerformed();
				}
			});
			deleteButton_.setEnabled(false);
			buttonPanel_.addButton(deleteButton_);
		}

		buttonPanel_.addButton(propButton_);
		propButton_.setEnabled(false);

		setBorder(BorderFactory.createTitledBorder(" Processes "));

		// The providers are handed to this editor later through the two setters below.
		processPropEditor_ = new ELTVProcessPropEditor(buttonsEditable);

		disableTypesList_.addAll(Arrays.asList(ELTVEngineConfigDefs.DISABLE_PROCESS_TYPES));
	}

	public void setEngineProxyDataProvider(IEngineProxyDataProvider proxiesProvider) {

		// A null provider is ignored, so the previously set provider stays in use.
		if (proxiesProvider != null) {
			proxiesProvider_ = proxiesProvider;
			processPropEditor_.setEngineProxyDataProvider(proxiesProvider_);
		}
	}

	public void setLogFacilityDataProvider(ILogFacilityDataProvider facilitiesProvider) {

		if (facilitiesProvider != null) {
			facilitiesProvider_ = facilitiesProvider;
			processPropEditor_.setLogFacilityDataProvider(facilitiesProvider_);
		}
	}

	public void setConfigElement(ConfigElement configElement) {

		// The list is cleared even for a null argument; null then reloads the children of the
		// current parent.
		propListModel_.clear();

		if (configElement != null) {
			processesConfigElement_ = configElement;
		}

		// Populate the list with the editable process types only.
		for (ConfigElement processConf : processesConfigElement_.getSubElementsList()) {
			if (!disableTypesList_.contains(processConf.getIdentifier())) {
				// Items are clones, so list edits do not reach the parent until fillConfigElement.
				propListModel_.addItem(processConf.clone());
			}
		}

		propListChanged();

		if (propListModel_.getSize() > 0) {
			propList_.setSelectedIndex(0);
		}
	}

	public void fillConfigElement() {

		// Removing the editable children first keeps repeated calls from adding them twice;
		// disabled-type children stay, and list items are appended after them in list order.
		removeEnableProcesses();

		propListModel_.getAllElements().forEach(e -> processesConfigElement_.addChild(e));
	}

	@Override
	public ConfigElement getProcess(String processHandle) {

		for (ConfigElement process : propListModel_.getAllElements()) {
			// Returns the first match, so if two processes share a handle only the first is found;
			// an unknown handle gives null.
			if (getProcessHandle(process).equals(processHandle)) {
				return process;
			}
		}

		return null;
	}

	@Override
	public List<String> getExistingProcesses() {
		return getExistingProcesses(null);
	}

	@Override
	public List<String> getExistingProcesses(String processType) {

		List<String> ret = new ArrayList<>();

		for (ConfigElement process : propListModel_.getAllElements()) {
			// A null type matches every process.
			if (processType == null || (processType != null && process.getIdentifier().equals(processType))) {

				ret.add(getProcessHandle(process));
			}
		}

		return ret;
	}

	@Override
	public List<String> isEngineProxyUsed(String proxyName) {

		List<String> ret = new ArrayList<>();

		for (ConfigElement process : propListModel_.getAllElements()) {
			for (ConfigElement proxy : process.getChildren("EngineProxy", true)) {
				if (proxy.getPropStringValue(NAME_PROP).equals(proxyName)) {

					ret.add(getProcessHandle(process));
					// The break keeps each process listed only once, however many matching proxies
					// it holds.
					break;
				}
			}
		}

		return ret;
	}

	@Override
	public List<String> renameEngineProxy(String oldName, String newName) {

		List<String> ret = isEngineProxyUsed(oldName);

		for (String processName : ret) {

			ConfigElement process;
			if ((process = getProcess(processName)) != null) {

				// The change is made on a clone and swapped in through changeItem, like an OK from
				// the edit dialog.
				ConfigElement newProcess = process.clone();

				ELTVProcessPropEditor.processEngineProxy(newProcess, newName);

				propListModel_.changeItem(process, newProcess);
			}
		}

		return ret;
	}

	@Override
	public boolean removeEngineProxy(String proxyName) {
		// Removing a proxy means rewriting every reference to VALUE_NONE; the result is true when
		// at least one process referred to it.
		return (renameEngineProxy(proxyName, ELTVProcessPropEditor.VALUE_NONE).size() > 0);
	}

	@Override
	public List<String> isLogFacilityUsed(String facilityName) {

		List<String> ret = new ArrayList<>();

		String logFacilityName = null;

		for (ConfigElement process : propListModel_.getAllElements()) {
			for (ConfigElement child : process.getSubElementsList()) {
				// Children without a logFacilityName property return null here and are skipped.
				if ((logFacilityName = child.getPropStringValue("logFacilityName")) != null && logFacilityName.equals(facilityName)) {

					ret.add(getProcessHandle(process));
					break;
				}
			}
		}

		return ret;
	}

	@Override
	public List<String> renameLogFacility(String oldName, String newName) {

		List<String> ret = isLogFacilityUsed(oldName);

		for (String processName : ret) {

			ConfigElement process;
			if ((process = getProcess(processName)) != null) {

				ConfigElement newProcess = process.clone();

				ELTVProcessPropEditor.processLogFacility(newProcess, newName);

				propListModel_.changeItem(process, newProcess);
			}
		}

		return ret;
	}

	@Override
	public boolean removeLogFacility(String facilityName) {
		return (renameLogFacility(facilityName, ELTVProcessPropEditor.VALUE_NONE).size() > 0);
	}

	protected void removeEnableProcesses() {

		List<ConfigElement> children = processesConfigElement_.getSubElementsList();

		// Walking from the end means a removal only shifts children that have already been
		// visited.
		for (int i = children.size() - 1; i >= 0; i--) {

			ConfigElement child = children.get(i);

			if (!disableTypesList_.contains(child.getIdentifier())) {
				processesConfigElement_.removeChild(child);
			}
		}
	}

	@Override
	protected void propListChanged() {
		// Delete needs a non-empty selection; Copy and Properties need exactly one selected item.
		boolean enableFlag = propListModel_.getSize() > 0 && !propList_.getSelectionModel().isSelectionEmpty();
		boolean enableProp = propList_.getSelectedIndices().length == 1;

		boolean enableForSelected = false;
		// enableForSelected stays false for an empty selection and ends false at the first item
		// whose allowGUIEditing is false. For example, with two items selected and one of them
		// locked, Delete is disabled.
		for (ConfigElement p : propList_.getSelectedValuesList()) {
			if (!(enableForSelected = isGUIEditingAllowed(p))) {
				break;
			}
		}

		addButton_.setEnabled(editable_);
		// Properties is allowed even for a locked process; the dialog then opens read-only.
		propButton_.setEnabled(enableProp);

		deleteButton_.setEnabled(editable_ && enableForSelected && enableFlag);
		copyButton_.setEnabled(editable_ && enableProp && enableForSelected);
	}

	protected void addButton__actionPerformed() {

		// The new element is added only on OK; on cancel it is discarded.
		ConfigElement ce = ConfigElement.createConfigElement("__NewProcess__");

		prepareProcessesDialog(ce, true);

		if (dialog_.showModal() == JOptionPane.OK_OPTION) {

			propListModel_.addItem(ce);
			propList_.setSelectedValue(ce, true);
		}

		// With nothing selected this passes -1.
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}

	protected void deleteButton__actionPerformed() {

		ConfigElement[] processes = propList_.getSelectedValuesList().toArray(new ConfigElement[0]);

		if (processes.length > 0) {

			ELTVDeleteEntitiesPane<ConfigElement> confirmDeletePane = new ELTVDeleteEntitiesPane<ConfigElement>("Selected process" + (processes.length == 1 ? "" : "es") + " will be removed.\nContinue?", processes) {
				private static final long serialVersionUID = 1L;

				@Override
				protected String getText(ConfigElement elt) {
					return ELTVProcessesEditor.getProcessHandle(elt);
				}
			};

			// The pane's size is restored before showing and stored afterwards, whatever the
			// answer.
			confirmDeletePane.restoreSize();

			int answer = JOptionPane.showConfirmDialog(this, confirmDeletePane, "Confirm", JOptionPane.YES_NO_OPTION);

			if (answer == JOptionPane.YES_OPTION) {

				// Only the entities the pane reports as selected are removed.
				Arrays.stream(confirmDeletePane.getSelectedEntities()).forEach(p -> propListModel_.removeItem(p));
			}

			confirmDeletePane.storeSize();
		}
	}

	@Override
	protected void mouseClicked() {
		edit();
	}

	protected void copy() {

		ConfigElement oldProc = propList_.getSelectedValue();

		if (oldProc == null) {
			return;
		}

		ConfigElement newProc = oldProc.clone();

		String processType_ = (String) newProc.getIdentifier();

		// Without a name the type is the base for the copy's name; a candidate is accepted only
		// when no listed process already has the resulting handle.
		newProc.setPropStringValue(NAME_PROP, NameDuplicator.duplicateName(newProc.getPropStringValue(NAME_PROP, processType_), new NameDuplicator.INameValidator() {

			@Override
			public boolean isNameUnique(String name) {

				return (getProcess(ELTVProcessesEditor.getProcessHandle(processType_, name)) == null);
			}
		}));

		propListModel_.addItem(newProc);
		propList_.setSelectedValue(newProc, true);
	}

	protected void edit() {

		ConfigElement selected = propList_.getSelectedValue();

		if (selected != null) {

			// The dialog edits a clone, so cancelling leaves the listed element untouched.
			ConfigElement ce = selected.clone();
			prepareProcessesDialog(ce, false);

			if (dialog_.showModal() == JOptionPane.OK_OPTION) {
				propListModel_.changeItem(selected, ce);
			}
		}

		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}

	protected void prepareProcessesDialog(ConfigElement ce, boolean newElt) {

		if (dialog_ == null) {
			dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);

			dialog_.setConfigElementEditor(processPropEditor_);
		}

		dialog_.setTitle(newElt ? "Add Process" : "Process Properties");

		// Collects full handles, type included, of the disabled-type children of the parent and of
		// every listed process, so the editor can reject a clashing handle.
		List<String> existingProcessTypes = new ArrayList<>();

		for (String identifier : disableTypesList_) {
			processesConfigElement_.getChildren(identifier).forEach(dp -> existingProcessTypes.add(getProcessHandle(dp, true)));
		}

		propListModel_.getAllElements().forEach(p -> existingProcessTypes.add(getProcessHandle(p, true)));

		if (!newElt) {
			// When editing, the element's own handle is taken out so keeping its current name is
			// not a clash; only one occurrence is removed.
			existingProcessTypes.remove(getProcessHandle(ce, true));
		}

		processPropEditor_.setProcessDataProvider(this);
		processPropEditor_.setExistingProcessHandles(existingProcessTypes);

		// The dialog is editable only if the panel is editable and the element allows GUI editing.
		boolean guiEditingAllowed = (editable_ && isGUIEditingAllowed(ce));

		dialog_.setEditable(guiEditingAllowed);

		dialog_.setConfigElement(ce);
	}

	private static boolean isGUIEditingAllowed(ConfigElement ce) {
		// A process without the property counts as editable.
		return ce.getPropBooleanValue("allowGUIEditing", true);
	}

	static String getProcessHandle(ConfigElement process) {

		return getProcessHandle((String) process.getIdentifier(), process.getPropStringValue(NAME_PROP), false);
	}

	static String getProcessHandle(ConfigElement process, boolean showType) {

		return getProcessHandle((String) process.getIdentifier(), process.getPropStringValue(NAME_PROP), showType);
	}

	static String getProcessHandle(String processType, String processName) {

		return getProcessHandle(processType, processName, false);
	}

	static String getProcessHandle(String processType, String processName, boolean showType) {

		// For example, type "Feed" with name "Feed" gives "Feed", or "Feed::Feed" with showType;
		// name "A" gives "Feed::A"; an empty name gives "Feed".
		String processHandle = processType;

		// The name is appended unless it is empty or, without showType, equal to the type.
		if (!UtilityFunctions.isEmpty(processName) && (showType || !processType.equals(processName))) {
			processHandle += "::" + processName;
		}

		return processHandle;
	}
}

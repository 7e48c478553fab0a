package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.ILogFacilityDataProvider;
import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * Class ELTVLogFacilityListEditor implements list editor panel for OutputLogFacility
 * ConfigElements
 * 
 */
public class ELTVLogFacilityListEditor extends ELTVListPanel implements ILogFacilityDataProvider {
	/** generated serial UID */
	private static final long serialVersionUID = 1L;
	private static final String NAME_KEY = "name";

	protected JButton addButton_ = new JButton();
	protected JButton copyButton_ = new JButton();
	protected JButton propertiesButton_ = new JButton();
	protected JButton deleteButton_ = new JButton();
	protected IProcessDataProvider processDataProvider_ = null;
	protected ConfigElement logFacilityList_; // list of OutputLogFacility elements
	protected VEditConfigElementDialog dialog_ = null;
	protected ELTVLogFacilityPropEditor logFacilityEditor_;

	/**
	 * Exceptions from initialize() are only printed, so construction always returns, though the
	 * panel may then be only partly built.
	 */
	public ELTVLogFacilityListEditor(final boolean editable, final String border_text) {
		super(editable, border_text);
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the sub elements of the given log facility list
	 */
	public void setConfigElement(final ConfigElement configElement) {
		// The list model is filled from this element's sub-elements. Selecting the first item and
		// calling propListChanged() brings the button states in line with the new contents.
		logFacilityList_ = configElement;
		// copy list to propListModel_
		propListModel_.setListData((ArrayList) logFacilityList_.getSubElementsList());
		if (propListModel_.getSize() > 0)
			propList_.setSelectedIndex(0);
		propListChanged();
	}
	
	/**
	 * Shows dialog for adding a new log facility
	 */
	protected void addButton__actionPerformed(ActionEvent e) {
		// A single dialog is created on first use and shared by Add and Properties. The same
		// property editor is reused for every element shown.
		if (dialog_ == null) {
			dialog_ = new VEditConfigElementDialog(
					VUtilityFunctions.getParentFrame(this), "", true, editable_);
			dialog_.setConfigElementEditor(logFacilityEditor_);
		}

		// Every current name is passed, so a new facility must differ from all of them.
		logFacilityEditor_.setExistingLogFacilities(getExistingLogFacilities());
		// The new element is only added to the list when the dialog returns OK. On cancel it is
		// discarded.
		ConfigElement logFacility = ConfigElement.createConfigElement("OutputLogFacility");
		dialog_.setConfigElement(logFacility);
		dialog_.setTitle("Add Log Facility");

		// EXECUTE
		if (dialog_.showModal() == JOptionPane.OK_OPTION) {
			propListModel_.addItem(logFacility);
			// select the added element
			propList_.setSelectedValue(logFacility, true);
		}
		// make visible the 1st selected
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}
	
	/**
	 * @see ELTVListPanel#mouseClicked()
	 */
	protected void mouseClicked() {
		edit();
	}

	/**
	 * Is called in order to show dialog with properties of available logger
	 * for editing
	 */
	protected void edit() {
		if (dialog_ == null) {
			dialog_ = new VEditConfigElementDialog(VUtilityFunctions
					.getParentFrame(this), "", true, editable_);
			dialog_.setConfigElementEditor(logFacilityEditor_);
		}

		// This needs exactly one selected item. The Properties button is enabled only in that
		// case.
		ConfigElement oldLogFacilityName = (ConfigElement) propList_.getSelectedValue();
		// A clone is edited so that cancelling leaves the listed element untouched. On OK,
		// changeItem swaps the clone in.
		ConfigElement logFacility = oldLogFacilityName.clone();
		
		String oldName = oldLogFacilityName.getPropStringValue(NAME_KEY);
		List names = getExistingLogFacilities();
		// The facility's own name is removed so that keeping it unchanged passes the duplicate
		// check. The list is built fresh on each call, so this does not touch the model.
		names.remove(oldName);
		logFacilityEditor_.setExistingLogFacilities(names);
		dialog_.setConfigElement(logFacility);
		dialog_.setTitle("Log Facility Properties");

		// EXECUTE
		if (dialog_.showModal() == JOptionPane.OK_OPTION) {
			// replace the element
			propListModel_.changeItem(oldLogFacilityName, logFacility);
			String newName = logFacility.getPropStringValue(NAME_KEY);
			// Only a real rename reselects the item and propagates the new name to the processes.
			if (!oldName.equals(newName)) {
				// select renamed item in list
				propList_.setSelectedValue(logFacility, true);
				// update the processes using the old name
				checkRenamedLogFacility(oldName, newName);
			}
		}
		// make visible the 1st selected
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}
	
	/**
	 * Create a copy of the selected log facility with a name that differs from all
	 * of the rest log facilities
	 * @param evt action event forced because the action is coming from the 
	 * action listener
	 */
	protected void copy(ActionEvent evt) {
		// Copy is enabled only when exactly one item is selected.
		ConfigElement original = (ConfigElement)propList_.getSelectedValue();
		ConfigElement copy = original.clone();

		// replace name
		NameDuplicator.INameValidator validator = new NameDuplicator.INameValidator() {
			// The live list is checked for each candidate name, so the result differs from every
			// current name.
			public boolean isNameUnique(String s) {
				return !getExistingLogFacilities().contains(s);
			}
		};
		String oldName = copy.getPropStringValue(NAME_KEY, null);
		String newName = NameDuplicator.duplicateName(oldName, validator);
		copy.setPropStringValue(NAME_KEY, newName);
		
		// add to list and select
		propListModel_.addItem(copy);
		propList_.setSelectedValue(copy, true);
	} // end of copy()
	

	/**
	 * Select used entities from the array
	 * @param entities objects to test for used in processes
	 * @return used entities from the array
	 */
	private Object[] filterUsedEntities(Object[] entities) {
		List selected = new ArrayList();
		// Without a process provider nothing counts as used, so every chosen facility is deleted
		// without the second confirmation.
		if (processDataProvider_ == null)
			return selected.toArray(new Object[0]);
		for (int i = 0; i < entities.length; i++) {
			String name = ((ConfigElement)entities[i]).getPropStringValue(NAME_KEY, null);
			// A facility counts as used when the provider reports at least one process for its
			// name.
			Collection c = processDataProvider_.isLogFacilityUsed(name);
			if (!c.isEmpty())
				selected.add(entities[i]);
		}
		return selected.toArray(new Object[0]);
	}

	/**
	 * Removes the selected log facilities after confirmation by the user
	 */
	protected void deleteButton__actionPerformed(ActionEvent e) {
		Object[] selectedObjects = propList_.getSelectedValues();
		// An empty selection does nothing.
		if (selectedObjects.length > 0) {
			ELTVDeleteEntitiesPane deletePane = new ELTVDeleteEntitiesPane(
					"Selected facilit" + (selectedObjects.length == 1 ? "y" : "ies") + 
					" will be removed.\nContinue?", selectedObjects);

			// Show confirm pane
			deletePane.restoreSize();
			if (JOptionPane.showConfirmDialog(this, deletePane, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// The user may narrow the set in the pane before it is processed.
				Object[] entitiesToProceed = deletePane.getSelectedEntities();
				// process used
				Object[] usedObjects = filterUsedEntities(entitiesToProceed);
				// Unused facilities are deleted in any case. Used ones need a second confirmation.
				Object[] unusedObjects = UtilityFunctions.excludeFromArray(entitiesToProceed, usedObjects);
				if (usedObjects.length > 0) {
					ELTVDeleteEntitiesPane usedPane = new ELTVDeleteEntitiesPane(
							"The log facilit" + (usedObjects.length == 1 ? "y" : "ies") + 
							" listed below "+ (usedObjects.length == 1 ? "is" : "are") + " used by the following process. Continue?", 
							usedObjects) {
						private static final long serialVersionUID = 1L;
						// Each row reads "name\t|   procA, procB". The provider is not null here,
						// because used items only exist when it is set.
						protected String getText(Object o) {
							StringBuffer sb = new StringBuffer();
							if (o != null) {
								sb.append(o.toString())
									.append("\t|   ");
								Collection c = processDataProvider_.isLogFacilityUsed(
										((ConfigElement)o).getPropStringValue(NAME_KEY, null));
								for (Iterator it = c.iterator(); it.hasNext(); ) {
									sb.append(it.next());
									if (it.hasNext())
										sb.append(", ");
								}
							}
							return sb.toString();
						}
					};

					// Show confirm pane
					usedPane.restoreSize();
					// On Yes, the used facilities kept in this pane join the deletion set. On No,
					// only the unused ones are deleted.
					if (JOptionPane.showConfirmDialog(this, usedPane, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						entitiesToProceed = usedPane.getSelectedEntities();
						unusedObjects = UtilityFunctions.uniteArrays(unusedObjects, entitiesToProceed);
					}
					usedPane.storeSize();
				}

				for (int i = 0; i < unusedObjects.length; i++) {
					// The facility is removed from the processes by name before it is removed from
					// the list.
					if (processDataProvider_ != null)
						processDataProvider_.removeLogFacility(
								((ConfigElement)unusedObjects[i]).getPropStringValue(NAME_KEY));
					propListModel_.removeItem(unusedObjects[i]);
				}
			}
			// keep the size of pane for next show
			deletePane.storeSize();
		}
	}

	/**
	 * Sets the process data provider
	 */
	public void setProcessDataProvider(IProcessDataProvider provider) {
		processDataProvider_ = provider;
	}

	/**
	 * @throws Exception
	 */
	private void initialize() throws Exception {
		// Multiple selection allows several facilities to be deleted at once.
		propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setBorder(BorderFactory.createTitledBorder(" Log Facilities "));

		// <Add> button
		addButton_.setMargin(new Insets(2, 5, 2, 5));
		addButton_.setText("Add...");
		addButton_.setMnemonic('A');
		addButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton__actionPerformed(e);
			}
		});

		// <Copy> button
		copyButton_.setMargin(new java.awt.Insets(2, 5, 2, 5));
		copyButton_.setText("Copy");
		copyButton_.setMnemonic('C');
		// Copy, Properties and Delete start disabled until propListChanged() sees a selection.
		copyButton_.setEnabled(false);
		copyButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copy(evt);
			}
		});

		// <Properties> button
		propertiesButton_.setEnabled(false);
		propertiesButton_.setMargin(new Insets(2, 5, 2, 5));
		propertiesButton_.setText("Properties...");
		propertiesButton_.setMnemonic('P');
		propertiesButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		});

		// <Delete> button
		deleteButton_.setEnabled(false);
		deleteButton_.setMargin(new Insets(2, 5, 2, 5));
		deleteButton_.setText("Delete");
		deleteButton_.setMnemonic('D');
		deleteButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton__actionPerformed(e);
			}
		});

		// add buttons
		if (editable_) {
			buttonPanel_.addButton(addButton_);
			buttonPanel_.addButton(copyButton_);
			buttonPanel_.addButton(deleteButton_);
		}
		buttonPanel_.addButton(propertiesButton_);

		// LogFacilityEditor
		logFacilityEditor_ = new ELTVLogFacilityPropEditor(editable_);      
	}

	/**
	 * Returns the names of all log facilities in the list
	 */
	public ArrayList getExistingLogFacilities() {
		// A new list is returned on each call, so callers may modify it freely, as edit() does.
		int size = propListModel_.getSize();
		ArrayList result = new ArrayList(size);
		if (size > 0) {
			for (int i = 0; i < size; i++)
				result.add(((ConfigElement)propListModel_.getElementAt(i)).getPropStringValue("name"));
		}
		return result;
	}

	/**
	 * Check whether new name differs from the old, rename the log facility
	 * in the processes using it and tell the user which processes were changed
	 * @param oldName initial name of the facility
	 * @param newName new name of the facility
	 */
	protected void checkRenamedLogFacility(String oldName, String newName) {
		// Nothing happens without a provider or when the name is unchanged.
		if (processDataProvider_ != null && !oldName.equals(newName)) {
			List usedBy = processDataProvider_.renameLogFacility(oldName, newName);
			if (!usedBy.isEmpty()) {
				StringBuilder message = new StringBuilder();
				message.append("The log facility '")
					.append(oldName)
					.append("' is used by the ");
				// Wording depends on the count, e.g. one process gives "process: A" and two give
				// "following processes:\nA, B".
				message.append(usedBy.size() > 1 ? "following processes:\n" : "process: ");
				String s = UtilityFunctions.arrayToString((String[])usedBy.toArray(new String[0]), ", ");
				message.append(s)
					.append("\nAppropriate process(es) were changed to reflect the name change of this log facility"); 

				JOptionPane.showMessageDialog(this, message.toString(), "Info", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * @see ELTVListPanel#propListChanged()
	 */
	protected void propListChanged() {
		// enable/disable add button
		addButton_.setEnabled(editable_);
		// enable/disable delete button
		boolean somethingSelected = propListModel_.getSize() > 0 && 
		!(propList_.getSelectionModel().isSelectionEmpty());
		// Enable Copy and Properties buttons only for a single selected element
		boolean oneSelected = propList_.getSelectedIndices().length == 1;
		// Add, Copy and Delete require editable mode. Properties also works read-only for viewing.
		copyButton_.setEnabled(editable_ && oneSelected);
		deleteButton_.setEnabled(editable_ && somethingSelected);
		propertiesButton_.setEnabled(oneSelected);
	}
}

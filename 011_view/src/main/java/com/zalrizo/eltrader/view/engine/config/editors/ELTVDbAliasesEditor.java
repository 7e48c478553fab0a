/*
 * Keeps a list of database configuration elements, each named by its "alias" property, and lets
 * the user add, copy, inspect, edit and delete them through buttons beside the list.
 * setConfigElement loads the list from the sub-elements of a parent element. Adding and editing go
 * through one modal dialog, built on first use, whose editor panel is told which aliases already
 * exist before each showing. The lookup methods at the end scan the list model in display order to
 * give alias names, dedicated connection counts or a single configuration.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.editors.database.ELTVDatabasePropEditDialog;
import com.zalrizo.eltrader.view.engine.config.editors.database.ELTVDatabasePropEditor;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Editor for the list of database aliases.
 * Uses ELTVDatabasePropEditor to edit settings of a single database.
 */
public class ELTVDbAliasesEditor
	extends ELTVListPanel
	implements IDatabaseConfigDataProvider, IConfigElementEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Text the cell renderer shows for an element that has no "alias" property.
	 */
	protected static final String DEFAULT_ALIAS = "NoAlias";

	protected JButton addButton_ = new JButton();
	protected JButton copyButton_ = new JButton();
	protected JButton propertiesButton_ = new JButton();
	protected JButton deleteButton_ = new JButton();
	protected TitledBorder titledBorder_ = new TitledBorder("");

	/**
	 * Built on the first add or edit and reused afterwards; both paths attach dbEditorPanel_ as
	 * its editor.
	 */
	protected VEditConfigElementDialog dbEditorDialog_;
	/**
	 * Created in initComponents, so it exists before the dialog is first built; given the current
	 * alias names before each showing.
	 */
	protected ELTVDatabasePropEditor dbEditorPanel_;


	/**
	 * eastWest is passed to ELTVListPanel; an exception from initComponents is only printed, and
	 * the constructor still returns.
	 */
	public ELTVDbAliasesEditor(boolean editable, String eastWest) {
		super(editable, eastWest);

		setSortingComparator(new AliasesComparator());

		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Implements IConfigElementEditor methods
	public void setConfigElement(ConfigElement configElement) {
		// A null element leaves the current list as it is.
		if (configElement == null)
			return;

		propListModel_.clear();
		propListModel_.setListData((ArrayList) configElement.getSubElementsList());
		// Selecting the first item lets Properties and, when editable, Copy and Delete start
		// enabled.
		if (propListModel_.getSize() > 0)
			propList_.setSelectedIndex(0);
		propListChanged();
	}

	public void fillConfigElement(ConfigElement configElement) {
	}

	public boolean performCheck() {
		return true;
	}


	// Overrides ELTVListPanel method
	protected void propListChanged() {
		// Add depends only on editable_; Properties needs exactly one selected item, even in
		// read-only mode; Copy needs editable_ and exactly one; Delete needs editable_, a
		// non-empty list and any selection. With two items selected in editable mode, Add and
		// Delete are enabled, but Copy and Properties are not.
		boolean hasListItems = (propListModel_.getSize() > 0);
		boolean hasSelectedPropListItem = !propList_.getSelectionModel().isSelectionEmpty();
		boolean arePropListItemsSelected = propList_.getSelectedIndices().length == 1;
		addButton_.setEnabled(editable_);
		propertiesButton_.setEnabled(arePropListItemsSelected);
		copyButton_.setEnabled(editable_ && arePropListItemsSelected);
		deleteButton_.setEnabled(editable_ && hasListItems && hasSelectedPropListItem);
	}

	protected void addButton__actionPerformed(ActionEvent event) {
		if (dbEditorDialog_ == null) {
			dbEditorDialog_ = new ELTVDatabasePropEditDialog(VUtilityFunctions.getParentFrame(this), "", editable_);
			dbEditorDialog_.setConfigElementEditor(dbEditorPanel_);
		}

		dbEditorDialog_.setTitle("Add Database");
		// The new element is added to the list only if the dialog closes with OK; on cancel it is
		// dropped. The editor panel receives every current alias.
		ConfigElement newConfigElement = ConfigElement.createConfigElement("Database");
		dbEditorPanel_.setExistingDatabases(getDatabaseNames());
		dbEditorDialog_.setConfigElement(newConfigElement);
		if (dbEditorDialog_.showModal() == JOptionPane.OK_OPTION) {
			propListModel_.addItem(newConfigElement);
			propList_.setSelectedValue(newConfigElement, true);
			propListChanged();
		}
	}

	protected void mouseClicked() {
		edit();
	}

	protected void copy(ActionEvent event) {
		ConfigElement templelateConfigElement = (ConfigElement) propList_.getSelectedValue();
		if (templelateConfigElement == null)
			return;
		// The clone gets an alias from NameDuplicator, whose validator rejects any alias already
		// in the list. The copy is added at once, without opening the dialog.
		ConfigElement newConfigElement = templelateConfigElement.clone();
		newConfigElement.setPropStringValue("alias", NameDuplicator.duplicateName(
				newConfigElement.getPropStringValue("alias", null), new NameDuplicator.INameValidator() {
					public boolean isNameUnique(String name) {
						return !getDatabaseNames().contains(name);
					}
				}));
		propListModel_.addItem(newConfigElement);
		propList_.setSelectedValue(newConfigElement, true);
		propListChanged();
	}


	protected void edit() {
		ConfigElement oldConfigElement = (ConfigElement) propList_.getSelectedValue();

		if (oldConfigElement == null) {
			return;
		}
		// The dialog edits a clone, so Cancel leaves the listed element untouched; on OK,
		// changeItem replaces the old element with the edited clone.
		ConfigElement configElement = oldConfigElement.clone();
		if (dbEditorDialog_ == null) {
			dbEditorDialog_ = new ELTVDatabasePropEditDialog(VUtilityFunctions.getParentFrame(this), "", editable_);
			dbEditorDialog_.setConfigElementEditor(dbEditorPanel_);
		}

		dbEditorDialog_.setTitle("Database Properties");
		ArrayList existingDatabases = getDatabaseNames();
		// The element's own alias is removed from the existing names, so keeping its alias
		// unchanged does not count as a clash.
		existingDatabases.remove(oldConfigElement.getPropStringValue("alias"));
		dbEditorPanel_.setExistingDatabases(existingDatabases);
		dbEditorDialog_.setConfigElement(configElement);

		if (dbEditorDialog_.showModal() == JOptionPane.OK_OPTION) {
			propListModel_.changeItem(oldConfigElement, configElement);
			propList_.setSelectedValue(configElement, true);
		}
	}

	protected void fireItemChanged(Object oldItem, Object newItem) {
		String oldName = ((ConfigElement) oldItem).getPropStringValue("alias");
		String name = ((ConfigElement) newItem).getPropStringValue("alias");
		// When the alias is unchanged, listeners are notified without asking. Otherwise they are
		// notified only if the user answers Yes; JOptionPane.OK_OPTION has the same value as
		// YES_OPTION.
		if (!oldName.equals(name)) {
			int result =
				JOptionPane.showConfirmDialog(this, "DB alias was changed.\n"
					+ "OK to change all references to this alias to new name?", "Question",
					JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
		}
		super.fireItemChanged(oldItem, newItem);
	};

	protected void deleteButton__actionPerformed(ActionEvent event) {
		final Object[] selectedValues = propList_.getSelectedValues();
		int result;
		if (selectedValues.length > 0) {
			// The message says "alias" for one selected value and "aliases" for more. The pane
			// lets the user narrow the selection, and only the entities it returns are removed.
			ELTVDeleteEntitiesPane deletePane = new ELTVDeleteEntitiesPane("Selected alias" + ((selectedValues.length == 1) ? "" : "es") + " will be removed.\nContinue?", selectedValues) {
				private static final long serialVersionUID = 1L;
				@Override
				public String getText(Object entity) {
					return ((ConfigElement) entity).getPropStringValue("alias");
				}
			};
			deletePane.restoreSize();
			result = JOptionPane.showConfirmDialog(this, deletePane, "Confirm", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.OK_OPTION) {
				Object[] itemsToRemove = deletePane.getSelectedEntities();
				for (int i=0; i<itemsToRemove.length; i++) {
					propListModel_.removeItem(itemsToRemove[i]);
				}
				propListChanged();
			}
			// The pane's size is stored whether or not the user confirmed.
			deletePane.storeSize();
		}
	}
	
	private void initComponents()
		throws Exception {
		// Multiple selection serves Delete; Copy and Properties need exactly one selected item.
		propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		propList_.setCellRenderer(
			new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;
				
				@Override
				public Component getListCellRendererComponent(
					JList list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus) {
					JLabel l =
						(JLabel) super
							.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// Items are shown by alias, with DEFAULT_ALIAS when the alias is absent.
					l.setText(((ConfigElement) value).getPropStringValue("alias", DEFAULT_ALIAS));
					return l;
				}
			});
		titledBorder_.setTitle(" Database Aliases ");
		setBorder(titledBorder_);
		addButton_.setMargin(new Insets(2, 5, 2, 5));
		addButton_.setText("Add...");
		addButton_.setMnemonic('A');
		addButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton__actionPerformed(e);
			}
		});

		copyButton_.setMargin(new Insets(2, 5, 2, 5));
		copyButton_.setText("Copy");
		copyButton_.setMnemonic('C');
		copyButton_.setEnabled(false);
		copyButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copy(e);
			}
		});

		propertiesButton_.setEnabled(false);
		propertiesButton_.setMargin(new Insets(2, 5, 2, 5));
		propertiesButton_.setText("Properties...");
		propertiesButton_.setMnemonic('P');
		propertiesButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		});

		deleteButton_.setEnabled(false);
		deleteButton_.setMargin(new Insets(2, 5, 2, 5));
		deleteButton_.setText("Delete");
		deleteButton_.setMnemonic('D');
		deleteButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton__actionPerformed(e);
			}
		});

		// In read-only mode only Properties is placed in the panel; the other buttons are
		// configured but not shown.
		if (editable_) {
			buttonPanel_.addButton(addButton_);
			buttonPanel_.addButton(copyButton_);
			buttonPanel_.addButton(deleteButton_);
		}
		buttonPanel_.addButton(propertiesButton_);

		dbEditorPanel_ = new ELTVDatabasePropEditor(editable_);
	}

	/**
	 * Returns a new list in model order; edit() removes an entry from it, which does not affect
	 * the model.
	 */
	public ArrayList getDatabaseNames() {
		int cnt = propListModel_.getSize();
		ArrayList result = new ArrayList(cnt);
		for (int i = 0; i < cnt; i++) {
			ConfigElement configElement = (ConfigElement) propListModel_.getElementAt(i);
			String databaseName = configElement.getPropStringValue("alias");
			result.add(databaseName);
		}
		return result;
	}

	public ObjectToIntHashMap getDatabaseInfoMap() {
		int cnt = propListModel_.getSize();
		ObjectToIntHashMap result = new ObjectToIntHashMap(cnt);
		for (int i = 0; i < cnt; i++) {
			ConfigElement configElement = (ConfigElement) propListModel_.getElementAt(i);
			// An element without "numberOfDedicatedConnections" counts as 0; the long value is
			// cast to int.
			int dedicatedConnectionsNumber = (int) configElement.getPropLongValue("numberOfDedicatedConnections", 0L);
			result.put(configElement.getPropStringValue("alias"), dedicatedConnectionsNumber);
		}
		return result;
	}

	/**
	 * Scans the list in order and returns the first element whose alias equals databaseAlias, or
	 * null when none matches.
	 */
	public ConfigElement getDatabaseConfig(String databaseAlias) {
		ConfigElement result = null;
		int cnt = propListModel_.getSize();
		for (int i = 0; i < cnt; i++) {
			ConfigElement configElement = (ConfigElement) propListModel_.getElementAt(i);
			if (configElement.getPropStringValue("alias").equals(databaseAlias)) {
				return configElement;
			}
		}
		return result;
	}

	/**
	 * Comparator class to sort list of database aliases.
	 */
	protected static class AliasesComparator implements Comparator {

		/**
		 * Orders aliases case-insensitively, so "alpha" sorts before "Beta".
		 */
		public int compare(Object o1, Object o2) {
			ConfigElement v1 = (ConfigElement) o1;
			ConfigElement v2 = (ConfigElement) o2;
			return v1.getPropStringValue("alias", DEFAULT_ALIAS).compareToIgnoreCase(
				v2.getPropStringValue("alias"));
		}
	}
}

/*
 * Dialog for editing named aliases, where each alias is assigned a subset of the allowed values
 * and the result is written out as XML. loadAliases fills the list and an in-memory map from alias
 * name to a set-like HashMap of assigned values. Selecting an alias copies the dual table's target
 * rows back into that map for the previous alias and then loads the new one. Add, Rename and
 * Remove change the list and the map through small modal prompts. Apply checks every alias,
 * rebuilds the category document, hands it to the aliases manager and saves. The unassigned side
 * of the table is computed from the list given to setAllAliasValues, so that list needs to be set
 * before an alias is shown.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
The class which is responsible for editing the basic aliases for all alias categories.
 *<p>
It presents a dialog from which user can add, delete and modify any system alias.
 *</p> */

public class VAliasEditor extends VDialog
{
  private static final long serialVersionUID = 1L;

  JPanel mainPanel;
  VEqualSizeButtonPanel buttonPanel;
  BorderLayout mainBorderLayout;
  JButton cancelButton;
  JButton applyButton;
  JPanel centerPanel;
  VDualTablePanel dualTablePanel;
  JLabel aliasNameLabel;
  BorderLayout centerBorderLayout;
  VTemplatesToolBar toolBar;
  JPanel upperPanel;
  BorderLayout upperBorderLayout;
  JPanel upperListPanel;
  BorderLayout upperListBorderLayout;
  VEqualSizeButtonPanel upperButtonPanel;
  JButton newAliasButton;
  JButton editAliasButton;
  JButton removeAliasButton;
  JScrollPane listPane;
  VList aliasList;
/// The name of the selected alias category
	private String aliasCategory;
/// The name of the selected alias
	private String selectedAlias;
/// The array containing all possible values for this alias category
	private Object[] allAliasValues;
	/**
	 * Category XML read in loadAliases; when it is null, applyAction asks the aliases manager for
	 * a new document before writing.
	 */
	private XMLData aliasCategoryData;
	/**
	 * Keys are alias names. Each value is a HashMap used as a set: its keys are the assigned
	 * values as strings and its values are null. The entry for the selected alias reflects the
	 * table only after aliasNameChanged or applyAction has copied the table back.
	 */
	private HashMap aliasAssignments = new HashMap();
	/**
	 * Created at field initialization rather than in initComponents, so it exists before
	 * VAliasDualTablePanel, newAction or editAction enable it.
	 */
	JButton okButton = new JButton();
	/**
	 * Called by applyAction with a null event after the category data has been handed to the
	 * aliases manager.
	 */
	ActionListener applyListener_;
/** Sets the listener notified after the aliases have been applied */
	public void setApplyListener(ActionListener applyListener) 
	{
		applyListener_ = applyListener;
	}

	/**
	 * Dual table whose only addition is to enable OK and Apply whenever an item moves between the
	 * sides, so a dialog with no changes keeps both buttons disabled.
	 */
	private class VAliasDualTablePanel extends VDualTablePanel {
		private static final long serialVersionUID = 1L;
		protected void fireItemMoved (Object item, int type) {
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
		}
	}

  /** Construct the dialog with parent and title set to null. */
  public VAliasEditor()
  {
    this(null, "", true);
  }
  /** Construct the dialog with the specified parent and the specified
  title. */
  public VAliasEditor(java.awt.Dialog parent, String title, boolean modal)
  {
    super(parent, title, modal);
 		try	{
			// prepare is an empty hook called before any component exists, so an override cannot
			// use the widgets built by initComponents.
			prepare();
			initComponents();
	
			// Acts only once the selection has stopped adjusting. A cleared selection passes the
			// empty string, which makes aliasNameChanged empty both sides of the table.
			aliasList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						if (aliasList.getSelectedIndex() >= 0)
							aliasNameChanged(aliasList.getSelectedValue());
						else
							aliasNameChanged("");
					}
				}
			}
			);
			dualTablePanel.setTargetColumnNames("Assigned", "");
			dualTablePanel.setSourceColumnNames ("Not assigned");
			dualTablePanel.setRightButtons(false);
			createButtonListeners();
			// Replaces the OK button that initComponents set as the default with null.
			setDefaultButton(null);
			setCancelButton(cancelButton);
			// Each time the dialog is shown, the first alias is selected, and the selection
			// listener then loads its assignments into the table.
			addComponentListener (new ComponentAdapter() {
				public void componentShown (ComponentEvent e) {
				  if (aliasList.getModel().getSize() > 0)
						aliasList.setSelectedIndex(0);
					aliasList.requestFocus();
				}
			});
    }
    catch(Exception e)
    {
      // Failures during construction are only printed, so the dialog may be left partly built.
      e.printStackTrace();
    }
  }

	protected void prepare() {
	}

  /**
   * A null map, for an alias with no entry yet, yields the full value list; otherwise all values
   * and the assigned keys are passed to UtilityFunctions.excludeFromArray.
   */
  private Object[] getUnassignedValues(HashMap assignment) 
  {
		if (assignment == null) 
			return allAliasValues;
		return UtilityFunctions.excludeFromArray(allAliasValues, assignment.keySet().toArray());
  }

  /**
   * Keys are String.valueOf of each element and all values are null, so duplicates collapse to one
   * key: ["x","y","x"] gives keys x and y. A null array gives an empty map.
   */
  private HashMap createAssignmentMap(Object[] topics)
  {
  	String val = "";
  	int len = (topics != null ? topics.length : 0);
  	HashMap ret = new HashMap(len);
 		for (int i = 0; i < len; i++)
 			ret.put(String.valueOf(topics[i]), null);
  	return ret;  			
  }

  /**
   * Saves before loading: the table's current target rows are stored under the previously selected
   * alias, then the new alias's assigned keys go to the target side and the remaining values to
   * the source side. selectedAlias is updated only at the end, so the save step always uses the
   * old name. A null or empty alias clears both sides.
   */
  protected void aliasNameChanged(Object alias)
  {
  	if (selectedAlias != null && selectedAlias.length() > 0)
  	{
  		aliasAssignments.remove(selectedAlias);
			aliasAssignments.put(selectedAlias, createAssignmentMap(dualTablePanel.getTargetData()));
  	}
  	// The cast requires the alias to be a String; list entries come from the action manager's map
  	// keys or from typed input.
  	if (alias != null && ((String)alias).length() > 0)
  	{
  		HashMap val = (HashMap)aliasAssignments.get(alias);
  		dualTablePanel.setSourceData(getUnassignedValues(val));
			dualTablePanel.setTargetData((val != null ? val.keySet().toArray() : null));
  	}
  	else
  	{
			dualTablePanel.setSourceData(null);
			dualTablePanel.setTargetData(null);
  	}
  	selectedAlias = (String)alias;
		// The button state follows the list's selection, not the alias argument.
		editAliasButton.setEnabled(aliasList.getSelectedIndex() >= 0);
		removeAliasButton.setEnabled(aliasList.getSelectedIndex() >= 0);
  }

  /** Get the category of aliases that this dialog will edit */
	public String getAliasCategory() {
		return aliasCategory;
	}

  /** Set the category of aliases that this dialog will edit */
	public void setAliasCategory(String aliasCategory) {
		this.aliasCategory = aliasCategory;
		// Setting the category replaces the list model and reloads the assignments.
		loadAliases();
	}

  /** Get all possible aliases values for this category */
	public Object[] getAllAliasValues() {
		return allAliasValues;
	}

  /** Set all possible aliases values for this category */
	public void setAllAliasValues(Object[] values) {
  	// Each value is stored as its toString, so it compares equal to the String keys that
  	// createAssignmentMap builds. A null array gives an empty array.
  	int len = (values != null ? values.length : 0);
  	allAliasValues = new Object[len];
 		for (int i = 0; i < len; i++)
 			allAliasValues[i] = values[i].toString();
	}

  /**
   * The list and the assignments come from the action manager's alias-to-topic map, whose array
   * values are turned into set maps. Only the category XML is read from the aliases manager.
   */
  protected void loadAliases()
  {
  	aliasCategoryData = GlobalSystem.getAliasesManager().getAliasCategoryData(aliasCategory);
  	HashMap als = (HashMap)(JMSNotificationSystem.getActionManagerInstance().getAliasToTopicNamesMap());
  	Object[] aliases = als.keySet().toArray();
  	DefaultListModel aliasListModel = new DefaultListModel();
  	aliasList.setModel(aliasListModel);
  	// Keys are taken from the map's keySet array, so the list order is the HashMap iteration
  	// order.
  	for (int i = 0; i < als.size(); i++) {
  		Object a = aliases[i];
  		aliasAssignments.put(a, createAssignmentMap((Object[])als.get(a)));
			aliasListModel.addElement(a);
  	}
  }

  /**
   * Builds the layout: the alias list with Add, Rename and Remove on the right at the top, the
   * dual table in the centre, and OK, Cancel and Apply at the bottom. Most widgets are created
   * through Beans.instantiate with this class's loader.
   */
  private void initComponents() throws Exception
  {
    mainPanel = (JPanel)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
    buttonPanel = (VEqualSizeButtonPanel)java.beans.Beans.
      instantiate(getClass().getClassLoader(),
      "com.zalrizo.view.framework.VEqualSizeButtonPanel");
    mainBorderLayout = (BorderLayout)java.beans.Beans.
      instantiate(getClass().getClassLoader(),
      "java.awt.BorderLayout");
    cancelButton = (JButton)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JButton");
    applyButton = (JButton)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JButton");
    centerPanel = (JPanel)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
    dualTablePanel = createDualTablePanel();
    aliasNameLabel = (JLabel)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JLabel");
    centerBorderLayout = (BorderLayout)java.beans.Beans.
      instantiate(getClass().getClassLoader(),
      "java.awt.BorderLayout");
    upperPanel = (JPanel)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
    upperBorderLayout = (BorderLayout)java.beans.Beans.
      instantiate(getClass().getClassLoader(),
      "java.awt.BorderLayout");
    upperPanel.setLayout(upperBorderLayout);
    upperListPanel = (JPanel)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
    upperListBorderLayout = (BorderLayout)java.beans.Beans.
      instantiate(getClass().getClassLoader(),
      "java.awt.BorderLayout");
    upperListPanel.setLayout(upperListBorderLayout);
    upperButtonPanel = new VEqualSizeButtonPanel(
      VEqualSizeButtonPanel.VERTICAL_POZITION);
    newAliasButton = (JButton)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JButton");
    newAliasButton.setText("Add");
    newAliasButton.setMnemonic('A');
    editAliasButton = (JButton)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JButton");
    editAliasButton.setText("Rename");
    editAliasButton.setMnemonic('E');
    removeAliasButton = (JButton)java.beans.Beans.
      instantiate(getClass().getClassLoader(), "javax.swing.JButton");
    removeAliasButton.setText("Remove");
    removeAliasButton.setMnemonic('R');
    upperButtonPanel.addButton(newAliasButton);
    upperButtonPanel.addButton(editAliasButton);
    upperButtonPanel.addButton(removeAliasButton);
    upperPanel.add(aliasNameLabel, BorderLayout.NORTH);
    upperPanel.add( upperButtonPanel, BorderLayout.EAST);
    aliasList = new VList();
    aliasList.setMultiSelection(false);
    listPane = new JScrollPane(aliasList);
    upperListPanel.add(listPane, BorderLayout.CENTER);
     upperPanel.add( upperListPanel,  BorderLayout.CENTER);
     upperListPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    upperPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
    centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    mainPanel.setLayout(mainBorderLayout);
    cancelButton.setText("Cancel");
    applyButton.setMnemonic('p');
    applyButton.setText("Apply");
    aliasNameLabel.setText("Alias name:");
    centerPanel.setLayout(centerBorderLayout);
    okButton.setActionCommand("OK");
    okButton.setText("OK");
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    mainPanel.add(upperPanel, BorderLayout.NORTH);
    buttonPanel.addButton(okButton);
    buttonPanel.addButton(cancelButton);
    buttonPanel.addButton(applyButton);
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(dualTablePanel, BorderLayout.CENTER);
    getContentPane().add(mainPanel);
		setDefaultButton(okButton);
		setCancelButton(cancelButton);

		// The dialog starts with an empty table. Rename and Remove stay disabled until an alias is
		// selected, and OK and Apply stay disabled until something changes.
		dualTablePanel.setSourceData (null);
		dualTablePanel.setTargetData (null);
		editAliasButton.setEnabled(false);
		removeAliasButton.setEnabled(false);		
		okButton.setEnabled(false);		
		applyButton.setEnabled(false);		
	}

	/**
	 * Factory hook for the table; the default subclass enables OK and Apply on every move.
	 */
	protected VDualTablePanel createDualTablePanel() {
		return new VAliasDualTablePanel();
	}

	protected void createButtonListeners() {
		newAliasButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				newAction();
			}
 		});
		editAliasButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				editAction();
			}
 		});
		removeAliasButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				removeAction();
			}
 		});
		cancelButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				cancelAction();
			}
 		});
		applyButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				applyAction();
			}
 		});
		okButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				// OK closes the dialog only when applyAction accepts the data; on a validation
 				// failure it stays open.
 				if (applyAction())
 					cancelAction();
			}
 		});
	}

	/**
	 * Adds a non-empty name that is not already in the map, selects it and enables OK and Apply; a
	 * duplicate name shows an error instead.
	 */
	protected void newAction() {
  	InputDialog dialog = new InputDialog(this, "Adding New Alias", "Alias name:");
  	dialog.setVisible(true);
  	String ret = dialog.getInput(); 	
  	if (dialog.getModalResult() == JOptionPane.OK_OPTION && ret != null && ret.length() > 0) {
  		if (!aliasAssignments.containsKey(ret)) {
				((DefaultListModel)aliasList.getModel()).addElement(ret);	
				aliasList.setSelectedValue(ret, true);
				// Setting selectedAlias before calling aliasNameChanged makes it store the table's
				// current target rows under the new name, so the new alias gets its own entry in
				// aliasAssignments and later duplicate checks find it.
				selectedAlias = ret;
				aliasNameChanged(ret);
				okButton.setEnabled(true);
				applyButton.setEnabled(true);
  		}
  		else {
  			JOptionPane.showMessageDialog(this, "Alias \"" + ret + "\" already exists.", "Adding new alias", JOptionPane.ERROR_MESSAGE);
  		}
  	}
	}

	/**
	 * Renames in place: the map entry moves to the new key and the list element at the selected
	 * index is replaced. The table contents stay as they are. The prompt starts with the current
	 * name, and its OK button works only once the text differs from that name.
	 */
	protected void editAction() {
  	InputDialog dialog = new InputDialog(this, "Editing Alias Name", "Alias name:", aliasList.getSelectedValue().toString());
  	dialog.setVisible(true);
  	String ret = dialog.getInput(); 	
  	if (dialog.getModalResult() == JOptionPane.OK_OPTION && !ret.equals(selectedAlias) && ret != null && ret.length() > 0) {
  		if (!aliasAssignments.containsKey(ret)) {
  			// Put before remove so the assignments carry over to the new key.
  			aliasAssignments.put(ret, aliasAssignments.get(selectedAlias));
  			aliasAssignments.remove(selectedAlias);
				((DefaultListModel)aliasList.getModel()).setElementAt(ret, aliasList.getSelectedIndex());
				selectedAlias = ret;
				okButton.setEnabled(true);
				applyButton.setEnabled(true);
  		}
  		else {
  			JOptionPane.showMessageDialog(this, "Alias \"" + ret + "\" already exists.", "Incorrect Alias Name", JOptionPane.ERROR_MESSAGE);
  		}
  	}
	}

	/**
	 * Removes the selected alias after a Yes answer.
	 */
	protected void removeAction() {
  	YesNoDialog dialog = new YesNoDialog(this, "Removing Alias", "OK to remove alias \"" + aliasList.getSelectedValue() + "\"?");
  	dialog.setVisible(true);
  	if (dialog.getModalResult() == JOptionPane.OK_OPTION) {
			aliasAssignments.remove(selectedAlias);
			// Cleared before aliasNameChanged runs, so the table rows are not saved back under the
			// removed name.
			selectedAlias = null;
			((DefaultListModel)aliasList.getModel()).remove(aliasList.getSelectedIndex());
			// Loads whatever the list selects after the removal; with no selection a null alias
			// clears the table.
			aliasNameChanged(aliasList.getSelectedValue());
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
  	}
	}

	/**
	 * First flushes the table into the map for the current alias. Then, for each list entry in
	 * order, it requires at least one assigned value; the first failure shows a message, selects
	 * that alias, disables OK and Apply and returns false. On success it rebuilds the document's
	 * children, hands the data to the aliases manager, notifies the apply listener, sets the modal
	 * result to OK and saves.
	 */
	protected boolean applyAction() {
		aliasNameChanged(selectedAlias);
    // Verify that all aliases are OK
		for (int i = 0; i < ((DefaultListModel)aliasList.getModel()).getSize(); i++) { 
			Object alias = ((DefaultListModel)aliasList.getModel()).get(i);
			HashMap tm = (HashMap)aliasAssignments.get(alias);
			if (tm != null && tm.size() > 0)
				continue;
			JOptionPane.showMessageDialog(this, "Alias \"" + alias + "\" should have at least one assigned topic.", "Invalid Alias", JOptionPane.ERROR_MESSAGE);
			// Selecting the invalid alias loads it into the table so it can be corrected.
			aliasList.setSelectedValue(alias, true);
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			return false;
		}
		// Store all alias data
		if (aliasCategoryData == null) {
			aliasCategoryData = GlobalSystem.getAliasesManager().getNewAliasCategoryData(aliasCategory);				
		}
		Node root = aliasCategoryData.getDocumentRoot();
		NodeList nl = root.getChildNodes();
		// Walks backwards because getChildNodes is live: removing from the front would shift the
		// indexes that remain.
		for (int i = nl.getLength() - 1; i >= 0; i--)
			root.removeChild(nl.item(i));
		// Elements are written from the map keys, in HashMap order, as one Alias element each,
		// with a name and a comma-joined value attribute.
		Object[] als = aliasAssignments.keySet().toArray();
		for (int i = 0, len = als.length; i < len; i++) {
			Element e = aliasCategoryData.createNewElement("Alias");
			XMLData.setAttributeValueImpl(e, "name", (String)als[i]);
			XMLData.setAttributeValueImpl(e, "value", joinValues(((HashMap)aliasAssignments.get(als[i])).keySet().toArray()));
			root.appendChild(e);
		}
		GlobalSystem.getAliasesManager().setAliasCategoryData(aliasCategoryData);
		applyListener_.actionPerformed(null);

		modalResult_ = OK;
		GlobalSystem.getAliasesManager().saveAliases();
		return true;
	}

	/**
	 * Joins with commas and no escaping: [a,b,c] gives "a,b,c", while null or an empty array gives
	 * "".
	 */
	private String joinValues(Object[] names) {
  	String val = "";
  	int len = (names != null ? names.length : 0);
 		for (int i = 0; i < len; i++) {
 			if (i > 0)
 				val += ",";
 			val += names[i];
 		}
  	return val;  			
	}

	/**
	 * Only hides the dialog; the in-memory map is not reset here.
	 */
	protected void cancelAction() {
		setVisible(false);
	}


	/**
	 * Modal text prompt. getInput keeps the initial value unless OK is pressed, and only OK sets
	 * the modal result to OK.
	 */
	protected static class InputDialog extends VDialog {
		private static final long serialVersionUID = 1L;

		private String input = null;
		private String labelText = null;
		JTextField inputField;
	  JPanel mainPanel;
	  JPanel inputPanel;
	  VEqualSizeButtonPanel buttonPanel;
	  JButton okButton;
	  JButton cancelButton;
	  JLabel label;

		InputDialog(Dialog owner, String title, String labelText) {
			this(owner, title, labelText, "");
		}
		InputDialog(Dialog owner, String title, String labelText, String inputValue) {
			super(owner, title, true);
			input = inputValue;
			this.labelText = labelText;
			jbInit();
	
			okButton.addActionListener(new ActionListener() {
	 			public void actionPerformed(ActionEvent e) {
					input = inputField.getText();
					modalResult_ = OK;
					setVisible(false);
				}
	 		});
	
			cancelButton.addActionListener(new ActionListener() {
	 			public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
	 		});
	
			addComponentListener (new ComponentAdapter() {
				public void componentShown (ComponentEvent e) {
					inputField.selectAll();
					inputField.requestFocus();
				}
			});
			
			inputField.addKeyListener(new KeyAdapter() {
				public void keyReleased (KeyEvent e) {
					// OK is enabled only for non-blank text that differs from the initial value.
					// The comparison uses the untrimmed text, so a trailing space counts as a
					// change.
					okButton.setEnabled ((inputField.getText() != null && inputField.getText().trim().length() > 0 && !inputField.getText().equals(input)));
				}
			});
		}

		public String getInput() {
			return input;
		}
	
		public void setInput(String input) {
			this.input = input;
		}
	
		protected void jbInit() {
			mainPanel = new JPanel (new BorderLayout());
			inputPanel = new JPanel (new BorderLayout());
			buttonPanel = new VEqualSizeButtonPanel();
			inputPanel.setBorder(BorderFactory.createEmptyBorder (5, 5, 0, 5));
			okButton = new JButton();
			cancelButton = new JButton();
			label = new JLabel(labelText);
			inputField = new JTextField(input);
			okButton.setText("OK");
			okButton.setActionCommand("OK");
			// Starts disabled, so the dialog cannot return OK until the text has been edited.
			okButton.setEnabled(false);
			setDefaultButton(okButton);
			cancelButton.setText("Cancel");
			setCancelButton(cancelButton);
			mainPanel.add (buttonPanel,  BorderLayout.SOUTH);
			mainPanel.add (inputPanel,  BorderLayout.CENTER);
			buttonPanel.addButton(okButton);
			buttonPanel.addButton(cancelButton);
			inputPanel.add (label,  BorderLayout.NORTH);
			inputPanel.add (inputField);
			getContentPane().add (mainPanel);
		}
	}

	/**
	 * Modal yes/no prompt: Yes sets the modal result to OK, while No or the cancel key only hides
	 * the dialog.
	 */
	protected static class YesNoDialog extends VDialog {
		private static final long serialVersionUID = 1L;

		private String message;
	  JPanel mainPanel;
	  JPanel labelPanel;
	  VEqualSizeButtonPanel buttonPanel;
	  JButton yesButton;
	  JButton noButton;
	  JLabel label;

		YesNoDialog(Dialog owner, String title, String message) {
			super(owner, title, true);
			this.message = message;
			jbInit();
	
			yesButton.addActionListener(new ActionListener() {
	 			public void actionPerformed(ActionEvent e) {
					modalResult_ = OK;
					setVisible(false);
				}});
	
			noButton.addActionListener(new ActionListener() {
	 			public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
	 		});
		}
	
		protected void jbInit() {
			mainPanel = new JPanel (new BorderLayout());
			labelPanel = new JPanel (new BorderLayout());
			buttonPanel = new VEqualSizeButtonPanel();
			labelPanel.setBorder(BorderFactory.createEmptyBorder (5, 5, 0, 5));
			yesButton = new JButton();
			noButton = new JButton();
			label = new JLabel(message);
			yesButton.setText("Yes");
			noButton.setText("No");
			setCancelButton(noButton);
			mainPanel.add (buttonPanel,  BorderLayout.SOUTH);
			mainPanel.add (labelPanel,  BorderLayout.CENTER);
			buttonPanel.addButton(yesButton);
			buttonPanel.addButton(noButton);
			labelPanel.add (label);
			getContentPane().add (mainPanel);
		}
	}
}

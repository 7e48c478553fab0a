/*
 * Builds a Swing panel with one titled row per report, each offering a sort-field combo and an
 * ascending/descending combo, and reads the choices back as sorting parameters. The constructor
 * stores the report/condition pairs and lays out the rows at once. Only reports that have at least
 * one available field get their combos recorded in comboBoxesByField, and getSortingParameters
 * later iterates that map. Reading the parameters also saves each chosen field in user
 * preferences. buildLayout uses that saved field as the fallback default the next time a panel is
 * built for the same report name.
 */
package com.zalrizo.report.export.view;

import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class RPTExportReportSortingPanel extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each pair holds a report name and the condition that supplies its available fields and
	 * optional default field.
	 */
	private Pair <String, IRPTExportTemplateDescriptor.SortingCondition>[] sortingConditions;
	/**
	 * Keyed by report name, with the pair holding the field combo first and the direction combo
	 * second; a repeated report name overwrites the earlier entry.
	 */
	private Map<String, Pair<VComboBox, VComboBox>> comboBoxesByField;
	/**
	 * The preference key is this prefix plus the report name, shared by the read in buildLayout
	 * and the write in getSortingParameters.
	 */
	private final String preferenceKeyPrefix = "Preferable field for sorting report ";
	private final String ascendingLabel = "Ascending";
	private final String descendingLabel = "Descending";
	
	
   public RPTExportReportSortingPanel(Pair <String, IRPTExportTemplateDescriptor.SortingCondition>[] sortingConditions){
	   this.sortingConditions = sortingConditions;
	   this.comboBoxesByField = new HashMap <String, Pair<VComboBox, VComboBox>> ();
	   buildLayout();
   }
   
   
   /**
    * Example: report "Sales" with "Amount" and "Descending" selected yields the key "Sales.SortBy"
    * mapped to a one-element array [("Amount", false)].
    */
   public Map <String, Pair<String, Boolean> []> getSortingParameters(){
	   
	   Map <String, Pair<String, Boolean>[]> sortingParameters = new HashMap  <String, Pair<String, Boolean>[]> ();
	   Set<String> reportNames = this.comboBoxesByField.keySet();
	   
	   for(String name : reportNames){
		   String sortBy = comboBoxesByField.get(name).getFirst().getSelectedItem().toString();
		   // Any selected label other than the ascending one counts as descending.
		   boolean asc = comboBoxesByField.get(name).getSecond().getSelectedItem().toString().equals(ascendingLabel) ? true : false;
		   sortingParameters.put(name + ".SortBy", new Pair[]{new Pair <String, Boolean>(sortBy, asc)});
		   // Side effect: remembers the chosen field as this report's default for panels built
		   // later.
		   UserPreferences.getInstance().putString(preferenceKeyPrefix + name, sortBy);
	   }
	   
	   return sortingParameters;
   }
   
   
   private void  buildLayout(){
	   // For null or empty input no rows are built, and getSortingParameters then returns an empty
	   // map.
	   if(this.sortingConditions == null || sortingConditions.length == 0){
		   return;
	   }
	   int reports = sortingConditions.length;
	   this.setLayout(new GridBagLayout());
	   
	   for(int i = 0; i < reports; i++){
		   JPanel reportSortingPanel = new JPanel(new GridBagLayout());
		   String reportName = sortingConditions[i].getFirst();
		   
		   TitledBorder titledBorder = BorderFactory.createTitledBorder(reportName);
		   
		   Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 10, 5);
		   CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);
		   
		   
		   reportSortingPanel.setBorder(compoundBorder);
		   String [] availableFields = sortingConditions[i].getSecond().getAvailableFields();
		   // Sorts the condition's array in place, so the combo lists fields alphabetically.
		   Arrays.sort(availableFields);
		   VComboBox fieldsCombo = new VComboBox(availableFields);
		   
		   String defaultFieldName = sortingConditions[i].getSecond().getDefaultFieldName();
		   // An explicit default from the condition wins; the stored preference is consulted only
		   // when that default is null.
		   if(defaultFieldName == null){
			   defaultFieldName = UserPreferences.getInstance().getString(preferenceKeyPrefix + reportName);
		   }
		   
		   if(defaultFieldName != null){
			   fieldsCombo.setSelectedItem(defaultFieldName);
		   }
		   
		   fieldsCombo.setEditable(false);
		   fieldsCombo.setNullSelectionAllowed(false);
		   // Row columns: 0 holds the "Field:" label, 1 the field combo (the only one that
		   // stretches horizontally), 2 the "Direction:" label and 3 the direction combo.
		   reportSortingPanel.add(fieldsCombo, new GridBagConstraints(1, 
                   0, 1, 1, 1.0D, 0.0D, 
				   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				   new Insets(0, 5, 0, 0), 0, 0));
		   
		   VComboBox sortingDirection = new VComboBox( new String[] {ascendingLabel, descendingLabel});
		   sortingDirection.setEditable(false);
		   sortingDirection.setNullSelectionAllowed(false);
		   // Pins the minimum width to the preferred width, so the direction combo keeps its text
		   // width when the row narrows.
		   sortingDirection.setMinimumSize(new Dimension(sortingDirection.getPreferredSize().width, sortingDirection.getMinimumSize().height));
		   reportSortingPanel.add(sortingDirection, new GridBagConstraints(3, 
                   0, 1, 1, 0.0D,   0.0D, 
                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
				   new Insets(0, 5, 0, 0), 0, 0));
		   
		   reportSortingPanel.add(new JLabel("Field:" ), new GridBagConstraints(0, 
                   0, 1, 1, 0.0D,   0.0D, 
                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
                       new Insets(0, 0, 0, 0), 0, 0));

		   reportSortingPanel.add(new JLabel("Direction:" ), new GridBagConstraints(2, 
                   0, 1, 1, 0.0D,   0.0D, 
                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
				   new Insets(0, 5, 0, 0), 0, 0));
		   
		   
		   
		   // Each report's panel goes in row i of the outer grid.
		   this.add(reportSortingPanel, new GridBagConstraints(0, i, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		   
		   //if there are no available fields -> then disable the elements
		   if(availableFields.length > 0){
			   // Disabled rows are never recorded, so they produce no sorting parameters.
			   this.comboBoxesByField.put(reportName, new Pair <VComboBox, VComboBox> (fieldsCombo, sortingDirection));
		   } else {
			   VUtilityFunctions.setEnabledRecursively(reportSortingPanel, false);
		   }
		   
		   // After the last report, an empty panel in the next row with vertical weight 1.0
		   // absorbs leftover height, which keeps the report rows packed at the top.
		   if(i == reports - 1){
			   JPanel customPanel = new JPanel();
			   this.add(customPanel, new GridBagConstraints(0, i + 1, 1, 1, 1.0d, 1.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,-10,0), 0, 0));  
		   }
	   }
   }

}

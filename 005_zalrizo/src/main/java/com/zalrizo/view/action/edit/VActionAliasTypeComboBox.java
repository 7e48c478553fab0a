/*
 * Combo box that lists alias-type titles and keeps two maps: alias type to title, and title to an
 * editable value string that starts empty. Selection and values are handled through the displayed
 * title, so types must be registered with setAliasTypeTitle before any other call. Because the
 * title is the value key, two types given the same title share one value entry.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.VComboBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class VActionAliasTypeComboBox extends VComboBox {
	private static final long serialVersionUID = 1L;
	
	//Alias type to the title shown in the combo box, and title to its value
	private Map<String, String> aliasTypeTitles = new HashMap<String, String>();
	private Map<String, String> aliasTypeValues = new HashMap<String, String>();
	
	public VActionAliasTypeComboBox() {
		super();
		setNullSelectionAllowed(false);
	}
	
	public void setSelectedAliasType(String aliasType){
		if(aliasTypeTitles.containsKey(aliasType)){
			// Unregistered types throw instead of leaving the selection unchanged.
			setSelectedItem(aliasTypeTitles.get(aliasType));
		}else{
			throw new IllegalArgumentException("Alias type not found. Have you added it via VActionAliasTypeComboBox.addAliasTypeText()?");
		}
	}
	
	public String getSelectedAliasTypeValue(){
		String selection = getSelectedItem().toString();
		if(aliasTypeValues.containsKey(selection)){
			return aliasTypeValues.get(selection);
		}else{
			throw new IllegalArgumentException("Alias types map mismatch.");
		}
	}
	
	public String getSelectedAliasType(){
		String selection = getSelectedItem().toString();
		// Reverse lookup by scanning the entries; if titles repeat, whichever matching entry the
		// HashMap yields first wins.
		for (Iterator<Entry<String, String>> it = aliasTypeTitles.entrySet().iterator(); it.hasNext();) {
			Entry<String, String> entry = it.next();
			if(entry.getValue().equals(selection)) return entry.getKey();
		}
	    throw new IllegalArgumentException("Alias types map mismatch.");
	}
	
	/*
	 * aliasType : The alias type key.
	 * aliastTypeTitle : The string that appears on the combo box.
	 */
	public void setAliasTypeTitle(String aliasType, String aliastTypeTitle){
		// Registering a type again resets its value to "" and adds its title to the list a second
		// time.
		aliasTypeTitles.put(aliasType, aliastTypeTitle);
		aliasTypeValues.put(aliastTypeTitle, "");
		addItem(aliastTypeTitle);
	}
	
	public String getAliasTypeValue(String aliasType){
		if(aliasTypeTitles.containsKey(aliasType)){
			String aliasTypeText = aliasTypeTitles.get(aliasType);
			return aliasTypeValues.get(aliasTypeText);
		}else{
			throw new IllegalArgumentException("Property not found. Have you added it via VActionAliasTypeComboBox.setAliasTypeText()?"); 
		}
	}
	
	public void setAliasTypeValue(String aliasType, String value){
		if(aliasTypeTitles.containsKey(aliasType)){
			String aliasTypeText = aliasTypeTitles.get(aliasType).toString();
			aliasTypeValues.put(aliasTypeText, value);
		}else{
			throw new IllegalArgumentException("Property not found. Have you added it via VActionAliasTypeComboBox.setAliasTypeText()?"); 
		}
	}
	public void setSelectedAliasTypeValue(String value){
		// The value is stored against the currently shown title, not against a type key.
		String selectedItem = getSelectedItem().toString();
		if(aliasTypeValues.containsKey(selectedItem)){
			aliasTypeValues.put(selectedItem, value);
		}else{
			throw new IllegalArgumentException("Alias types map mismatch");
		}
	}
	
}

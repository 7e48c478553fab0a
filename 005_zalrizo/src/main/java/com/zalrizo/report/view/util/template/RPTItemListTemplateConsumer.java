/*
 * Merges the items of a template into a list that a subclass shows, asking the user through Swing
 * dialogs how to treat items that already exist. setTemplate matches template items to current
 * items by identifier, splits them into new items and collisions keyed by current index, then
 * either clears the list and adds every template item, or appends the new ones and replaces the
 * collisions after a second confirmation.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class RPTItemListTemplateConsumer implements ITemplateConsumer {
    
    
    protected abstract Component getOwnerComponent();

    protected abstract Object[] getCurrentItems();

    protected abstract Object[] getTemplateItems(ITemplate template);

    protected abstract Object getItemIdentifier(Object item);

    protected abstract void addItems(Object[] items);

    protected abstract void replaceItems(int[] indeces, Object[] items);
    
    protected abstract boolean removeAll();

    protected abstract String getReplaceMessage(Collection identifiers);
    
    public void setTemplate(ITemplate template)
            throws CannotConsumeTemplateException {
        Object[] templateItems = getTemplateItems(template);
        ArrayList newItems = new ArrayList();
        // Maps an index in the current list to the template item with the same identifier.
        IntToObjectHashMap duplicateItems = new IntToObjectHashMap();
        Object[] currentItems = getCurrentItems();
        // A null current list is treated as empty.
        int currentLength = (currentItems != null ? currentItems.length : 0);
        Object[] currentItemIdentifiers = new Object[currentLength];
        
        for (int i = 0; i < currentLength; i++) {
            currentItemIdentifiers[i] = getItemIdentifier(currentItems[i]);
        }
        
        for (int i = 0; i < templateItems.length; i++) {
            Object item = templateItems[i];
            int existingIndex = UtilityFunctions.indexOfInArray(
                    getItemIdentifier(item), currentItemIdentifiers);
            
            if (existingIndex < 0) {
                newItems.add(item);
            } else {
                duplicateItems.put(existingIndex, item);
            }
        }
        
        // True when every current item has a match, including an empty current list; then no
        // dialog is shown and the merge path runs directly.
        boolean replace = (currentLength == duplicateItems.size());
        Window parent = SwingUtilities.getWindowAncestor(getOwnerComponent());
        
        // Example: current ids A, B, C and template ids B, D give new items [D] and collisions {1:
        // B}; 1 is not 3, so the user is asked.
        if ((currentLength > 0) 
                && (currentLength != duplicateItems.size())) {
            String[] options = {"Append", "Replace", "Cancel"};
            int decision = JOptionPane.showOptionDialog(
                    parent, 
                    "OK to replace or append " 
                            + "to existing list?",
                    "Confirmation", 
                    JOptionPane.DEFAULT_OPTION, 
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            
            // Append sets the flag to true, taking the merge path below; Replace sets it to false,
            // which clears the list first. Closing the dialog returns -1 and, like Cancel, leaves
            // the list unchanged.
            switch (decision) {
            case 0: // "Append" selected:
                replace = true;
                break;
                
            case 1: // "Replace" selected:
                replace = false;
                break;
                
            case 2: // "Cancel" selected:
            default:
                return;
            }
        }
        
        if (replace == false) {
            // Template items are added only if removeAll reports success.
            if (removeAll()) {
                addItems(templateItems);
            }
        } else {
            if (!newItems.isEmpty()) {
                addItems(newItems.toArray());
            }
            
            if (!duplicateItems.isEmpty()) {
                ArrayList replaceIds = new ArrayList();
                Iterator iter = duplicateItems.values().iterator();
                
                while (iter.hasNext()) {
                    Object item = iter.next();
                    replaceIds.add(getItemIdentifier(item));
                }
                
                // Collisions are overwritten only after the user confirms; new items were already
                // added either way.
                if (JOptionPane.showConfirmDialog(
                        parent, 
                        getReplaceMessage(replaceIds),
                        "Confirm", 
                        JOptionPane.OK_CANCEL_OPTION, 
                        JOptionPane.WARNING_MESSAGE) 
                        == JOptionPane.OK_OPTION) {
                    replaceItems(
                            duplicateItems.intKeyArray(), 
                            duplicateItems.values().toArray());
                }
            }
        }
        
    }
    
}

/*
 * Sorts a combo box's items when the IsSorted property is true. The items are copied into an array
 * and sorted, either numerically or by natural order depending on the inherited isNumeric check.
 * The sorted array then goes into a fresh DefaultComboBoxModel, which is installed through the
 * inherited setModel.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;

public class ComboBoxIsSortedImplementor extends AbstractComboBoxImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "IsSorted";
    }
    
    @Override
    public void applyProperty(VComboBox component, Value property) {
        // A false value leaves the current item order as it is, and nothing here restores an
        // earlier order.
        if(property.booleanValue()) {
            final Object[] items = new Object[component.getItemCount()];
            for (int i = 0; i < items.length; i++) {
                items[i] = component.getItemAt(i);
            }
            boolean areNumbers = isNumeric(component);
            if(areNumbers) {
                Arrays.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        String s1 = o1.toString();
                        String s2 = o2.toString();
                        // Empty text sorts ahead of numbers, and every other item must parse as a
                        // double. So ["10", "9", ""] becomes ["", "9", "10"] instead of the string
                        // order ["", "10", "9"].
                        if(s1.isEmpty()) {
                            return -1;
                        }
                        if(s2.isEmpty()) {
                            return 1;
                        }
                        double d1 = Double.parseDouble(o1.toString());
                        double d2 = Double.parseDouble(o2.toString());
                        return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);  
                    }
                });
            } else {
                // Natural ordering requires the items to be mutually Comparable, otherwise
                // Arrays.sort throws ClassCastException.
                Arrays.sort(items);
            }
            setModel(component, new DefaultComboBoxModel<Object>(items));
        }
    }
    
}

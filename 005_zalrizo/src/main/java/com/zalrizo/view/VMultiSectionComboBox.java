package com.zalrizo.view;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Base class for combo-box components that support different list items comparison techniques.
 * Uses MultiSectionComboModel, in order to display several sections in the combo-box.
 *
 */
public class VMultiSectionComboBox extends VSortedComboBox {

    public VMultiSectionComboBox(MultiSectionComboModel model) {
        super(model);
    }

    /** 
     * @return default comparator for items in this combo-box 
     */
    protected BaseListItemsComparator createDefaultComparator() {
        return new BaseMultiSectionComparator();
    }
    
    protected class BaseMultiSectionComparator extends BaseListItemsComparator {

        public int compare(int i1, int i2, ListCellRenderer r, JList list, Object o1, Object o2) {
            MultiSectionComboModel model = (MultiSectionComboModel) VMultiSectionComboBox.this.getModel();
            
            // The first element of an item's location is its section index, as an Integer.
            int section1 = ((Integer) model.getLocation(i1).getFirst()).intValue();
            int section2 = ((Integer) model.getLocation(i2).getFirst()).intValue();

            // Orders by section index first, so each section stays together in ascending section
            // order.
            if (section1 < section2) {
                return -1;
            } else if (section1 > section2) {
                return 1;
            } else {
                // Within one section, items are compared only if that section allows sorting;
                // otherwise they count as equal.
                if (model.isSortingAllowed(section1)) {
                    return super.compare(i1, i2, r, list, o1, o2);    
                } else {
                    return 0;
                }
            }    
        }
    }
}

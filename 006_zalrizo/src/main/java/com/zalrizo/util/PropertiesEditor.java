package com.zalrizo.util;

import javax.swing.DefaultListModel;

/**
 * This class is used by property editors to get and set the properties
 * values from the objects implementing IPropertiesHolder interface
 *
 */
public class PropertiesEditor {

    /**
     * A class which represents an empty data about the properties
     * holder. With this class it becomes possible to use equal methods
     * for this class and get ids of the element
     *
     */
    protected static class EmptyPropertyHoldersData {

        /**
         * Returns the object available
         *
         * @return the data
         */
        public IPropertiesHolder getHolder() {
            return holder_;
        }

        /**
         * Returns the property name at
         *
         * @return the data
         * @param index
         */
        public Object getNameAt(int index) {
            return holder_.getPropertyNameAt(index);
        }

        /**
         * A class crafter
         *
         */
        public EmptyPropertyHoldersData(IPropertiesHolder holder) {
            holder_ = holder;
        }

        /**
         * Returns if two holder data are equal
         *
         * @return the data
         */
        public boolean equals(Object obj) {
            // Equality rests on the holder's description text, so two holders with the same
            // description are treated as equal.
            if (obj instanceof PropertyHoldersData)
                return obj.toString().equals(toString());
            else if (obj instanceof IPropertiesHolder)
                return ((IPropertiesHolder) obj).getDescription().toString().equals(toString());
            else if (obj instanceof String)
                return obj.equals(toString());

            // For any other type, this falls back to identity.
            return super.equals(obj);
        }

        // this method is necessary for the views to show the holder correctly

        /**
         * Text representation of the object under this value
         *
         * @return holder's text
         *
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return holder_.getDescription().toString();
        }

        protected IPropertiesHolder holder_;
    }

    /**
     * A class which represents a data about the properties holder.
     * This class is used in the properties editor only.
     *
     */
    protected static class PropertyHoldersData extends EmptyPropertyHoldersData implements IPropertyChangeListener {

        /**
         * Returns the value at location.
         *
         * @return the data
         *
         * @param index
         */
        public Object getValueAt(int index) {
            // The index must lie within the count read by the last updateProperties.
            return temporaryData_[index];
        }

        /**
         * Sets the temporary value at the vector. That value may be saved later
         * on the submit
         *
         * @param index the index to set
         * @param value the value
         */
        public void setValueAt(int index, Object value) {
            temporaryData_[index] = value;
        }

        /**
         * Returns the size of the properties in there
         *
         * @return the data
         *
         */
        public int getSize() {
            return temporaryData_.length;
        }

        /**
         * Saves all elements in the vector
         *
         */
        public void saveValues() {
            IPropertiesHolder holder = getHolder();
            // If setPropertyValueAt fires a change event, updateProperties replaces temporaryData_
            // during this loop, and later passes read the refreshed array.
            for (int i = 0; i < temporaryData_.length; i++)
                holder.setPropertyValueAt(i, temporaryData_[i]);
        }

        /**
         * A class crafter
         *
         */
        public PropertyHoldersData(IPropertiesHolder holder) {
            super(holder);
            // The listener is registered before the first snapshot, so a change made in between
            // still triggers a refresh.
            holder_.addPropertyChangeListener(this);
            updateProperties();
        }

        // produce the property values to be changed

        /**
         * Some property has been changed in this holder at placement
         *
         * @param e the event about changes
         */
        public void propertyChanged(PropertyChangeEvent e) {
            // Any change event from the holder rereads all values, and unsaved edits are
            // discarded.
            updateProperties();
        }

        /**
         * Updates the properties to local vector
         *
         */
        protected void updateProperties() {
            IPropertiesHolder holder = getHolder();
            int count = holder.getPropertiesCount();
            // A fresh array is allocated every time, so the size follows the holder's current
            // property count.
            temporaryData_ = new Object[count];
            for (int i = 0; i < count; i++)
                temporaryData_[i] = holder.getPropertyValueAt(i);
        }

        // the temporary location of the data
        private Object[] temporaryData_;
    }

    /**
     * Returns the model for the list of holders
     *
     * @return the data
     */
    public DefaultListModel getHoldersListModel() {
        return holdersListModel_;
    }

    /**
     * Returns the holder at the place of the list
     *
     * @return the data
     *
     * @param index
     */
    public IPropertiesHolder getHolderAt(int index) {
        // Every element of the model must be a PropertyHoldersData. addPropertiesHolder is the
        // only adder here, but the model is exposed through getHoldersListModel.
        return ((PropertyHoldersData) holdersListModel_.getElementAt(index)).getHolder();
    }

    /**
     * Returns the count of the elements there
     * @return elements count
     */
    public int getHoldersCount() {
        return holdersListModel_.size();
    }

    /**
     * Adds the properties holder to the list.
     * The orders of the list may be changed further.
     *
     * @param holder the holder to add
     */
    public void addPropertiesHolder(IPropertiesHolder holder) {
        holdersListModel_.addElement(new PropertyHoldersData(holder));
    }

    /**
     * Removes the properties holder from the list.
     *
     * @param holder the holder to remove
     */
    public void removePropertiesHolder(IPropertiesHolder holder) {
        // DefaultListModel calls equals on this probe, and that compares descriptions, so the
        // first holder with the same description is removed.
        holdersListModel_.removeElement(new EmptyPropertyHoldersData(holder));
    }

    /**
     * Removes the properties holder at the index.
     *
     * @param index the index to remove
     */
    public void removePropertiesHolderAt(int index) {
        holdersListModel_.removeElementAt(index);
    }

    /**
     * Moves the holder up so that the ordering situation in the list changed
     * but the holder remains displayed at the list.
     *
     * @param index where this holder was placed lastly
     *
     * @return the index to which the element has been placed
     */
    public int moveHolderUp(int index) {
        int result = index;
        // This is read before the bounds test, so an invalid index throws here.
        PropertyHoldersData element = (PropertyHoldersData) holdersListModel_.elementAt(index);
        // Example: index 2 moves the element to 1, and 1 is returned; index 0 stays at 0.
        if (index > 0) {
            holdersListModel_.removeElementAt(index);
            holdersListModel_.insertElementAt(element, index - 1);
            result--;
        }
        return result;
    }

    /**
     * Moves the holder down so that the ordering situation in the list changed
     * but the holder remains displayed at the list.
     *
     * @param index where this holder was placed lastly
     *
     * @return the index to which the element has been placed
     */
    public int moveHolderDown(int index) {
        int result = index;
        PropertyHoldersData element = (PropertyHoldersData) holdersListModel_.elementAt(index);
        // The last index is returned unchanged.
        if (index < holdersListModel_.size() - 1) {
            holdersListModel_.removeElementAt(index);
            holdersListModel_.insertElementAt(element, index + 1);
            result++;
        }
        return result;
    }

    /**
     * Saves the properties in the holder at the index.
     *
     * @param index the index where to save properties
     */
    public void saveValuesAt(int index) {
        ((PropertyHoldersData) holdersListModel_.elementAt(index)).saveValues();
    }

    /**
     * A method called when submission of all changes has happened.
     * That method will save the data in every place.
     *
     */
    public void saveAllValues() {
        // Each holder is written in the current display order.
        for (int i = 0; i < holdersListModel_.size(); i++)
            ((PropertyHoldersData) holdersListModel_.elementAt(i)).saveValues();
    }

    /**
     * Returns the order of the holder
     *
     * @return properties holders
     */
    public IPropertiesHolder[] getOrder() {
        // The holders are returned in their current display order.
        IPropertiesHolder[] order = new IPropertiesHolder[holdersListModel_.size()];
        for (int i = 0; i < order.length; i++)
            order[i] = ((PropertyHoldersData) holdersListModel_.elementAt(i)).getHolder();
        return order;
    }

    /**
     * Returns the name of the property at
     *
     * @return the data
     *
     * @param holderIdx the index of the holder being present
     * @param propertyIdx the index of the property
     */
    public Object getPropertyNameAt(int holderIdx, int propertyIdx) {
        return ((PropertyHoldersData) holdersListModel_.elementAt(holderIdx)).getNameAt(propertyIdx);
    }

    /**
     * Returns the value of the property
     *
     * @return the data
     *
     * @param holderIdx the index of the holder being present
     * @param propertyIdx the index of the property
     */
    public Object getTemporaryPropertyValueAt(int holderIdx, int propertyIdx) {
        return ((PropertyHoldersData) holdersListModel_.elementAt(holderIdx)).getValueAt(propertyIdx);
    }

    /**
     * Sets the property value at temporarily
     *
     * @param holderIdx the index of the holder being present
     * @param propertyIdx the index of the property
     * @param value the value to set
     */
    public void setTemporaryPropertyValueAt(int holderIdx, int propertyIdx, Object value) {
        ((PropertyHoldersData) holdersListModel_.elementAt(holderIdx)).setValueAt(propertyIdx, value);
    }

    /**
     * Returns the size of the properties count at that holder
     *
     * @return the data
     *
     * @param holderIdx
     */
    public int getPropertiesCountAt(int holderIdx) {
        return ((PropertyHoldersData) holdersListModel_.elementAt(holderIdx)).getSize();
    }

    // the list of holders being showns
    protected DefaultListModel holdersListModel_ = new DefaultListModel();
}

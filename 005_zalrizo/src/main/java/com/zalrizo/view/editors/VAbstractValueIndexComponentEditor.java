package com.zalrizo.view.editors;

/**
 * Specialization of <code>VAbstractComponentEditor</code>
 * that hides management with values. It operates with 
 * index of value instead of real value. Values must be
 * of the type <code>SelectedValue</code>.
 * 
 */
public abstract class VAbstractValueIndexComponentEditor extends VAbstractComponentEditor {
	/** Previous index of value in the data set */
    protected int previousIndex_;
	protected boolean firingEventEnabled_ = true; 
	
	public void setValue(Object value) {
		// Events are suppressed while setValueImpl runs. Intermediate states stay silent, and a
		// single check afterwards reports the net change.
		firingEventEnabled_ = false;
		setValueImpl(value);
		firingEventEnabled_ = true;
		fireFieldChangedIfNeeded();
	}
	
	protected abstract void setValueImpl(Object value);
	
	protected abstract int getSelectedValueIndex();

	/**
	 * This implementation fires field changed event if index of selected
	 * value in caclulated index of selected value differ from previous
	 * remembered value.
	 */
	protected void fireFieldChangedIfNeeded() {
		if (!firingEventEnabled_) {
			return;
		}
		
		int index = getSelectedValueIndex();
		// Compares indexes, not values; the event carries both as boxed Integers. previousIndex_
		// starts at 0, so an initial index of 0 fires nothing.
		if (index != previousIndex_) {
			FieldChangedEvent event= new FieldChangedEvent(this, index, previousIndex_);
			previousIndex_ = index;
			Object[] listeners = listenerList_.getListenerList();
			for(int i = listeners.length-2;i>=0;i-=2) {
				if(listeners[i] == IFieldChangedListener.class) {
					((IFieldChangedListener)listeners[i+1]).fieldValueChanged(event);
				}
			}
		}
	}

}

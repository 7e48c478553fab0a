package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility for acting as a relay of multiple composite IFieldMetaDataProvider instances. Aggregates
 * the selection.
 * 
 */
class CompoundFieldMetaDataProvider
		implements IFieldMetaDataProvider, IFieldMetaDataProvider.ISelectedFieldChangeListener{

	/** Instantiates this class. */
	CompoundFieldMetaDataProvider(Collection<IFieldMetaDataProvider> composites){
		// Registers itself on every composite. Pass the same composites to detach, or they keep
		// referring to this object.
		for(IFieldMetaDataProvider composite : composites){
			composite.addSelectedFieldChangeListener(this);
		}
	}

	/**
	 * Removes ties between the now-defunct object and this provider to allow clean GC.
	 * 
	 * @param composites
	 *            the composites to disconnect.
	 */
	public void detach(Collection<IFieldMetaDataProvider> composites){
		for(IFieldMetaDataProvider composite : composites){
			composite.removeSelectedFieldChangeListener(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addSelectedFieldChangeListener(ISelectedFieldChangeListener listener){
		// Duplicates are allowed and are notified once per registration. remove drops only one
		// occurrence.
		listeners_.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeSelectedFieldChangeListener(ISelectedFieldChangeListener listener){
		listeners_.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IFieldMetaData getSelectedFieldMetaData(){
		return selectedFieldMetaData_;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectedFieldChanged(SelectedFieldChangedEvent event){
		// The event source must be an IFieldMetaDataProvider. The selection becomes whatever the
		// most recently changed composite reports; it is not merged with the others.
		selectedFieldMetaData_ = ((IFieldMetaDataProvider) event.getSource()).getSelectedFieldMetaData();
		notifyListeners(event);
	}

	/**
	 * Notifies all listeners of the given event.
	 * 
	 * @param evt
	 *            the event being notified
	 */
	private void notifyListeners(SelectedFieldChangedEvent evt){
		// Iterates the live list, so a listener must not add or remove listeners during
		// notification.
		for(ISelectedFieldChangeListener listener : listeners_){
			listener.selectedFieldChanged(evt);
		}
	}

	private List<ISelectedFieldChangeListener> listeners_ = new LinkedList<ISelectedFieldChangeListener>();
	private IFieldMetaData selectedFieldMetaData_;
}

package com.zalrizo.view.util.designer.palette;

/**
 * An event object for notifying listeners of component property changes.
 * 
 */
@SuppressWarnings("all")
public class ComponentPropertyChangeEvent{

	/**
	 * Creates a new event object.
	 * 
	 * @param componentId
	 *            the ID of the component whose property value was changed.
	 * @param propertyName
	 *            the name of the property whose value was changed.
	 */
	public ComponentPropertyChangeEvent(String componentId, String propertyName){
		// Both fields are set only here and have no setters, so an event's component ID and
		// property name never change after it is created.
		componentId_ = componentId;
		propertyName_ = propertyName;
	}

	/**
	 * Returns the component ID of the component involved with this event.
	 * 
	 * @return the event's component ID.
	 */
	public final String getComponentId(){
		return componentId_;
	}

	/**
	 * Returns the name of the property that was changed with this event.
	 * 
	 * @return the event's property name.
	 */
	public final String getPropertyName(){
		return propertyName_;
	}

	private String propertyName_;
	private String componentId_;

}

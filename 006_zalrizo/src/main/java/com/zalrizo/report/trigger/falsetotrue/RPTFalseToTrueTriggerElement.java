package com.zalrizo.report.trigger.falsetotrue;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTBaseTriggerEvent;
import com.zalrizo.report.trigger.RPTEntityTriggerElement;
import com.zalrizo.report.trigger.RPTEntityTriggerEvent;

/**
 * <p>Fires when the condition evaluated for a source entity turns from FALSE to TRUE,
 * or is TRUE for a newly registered entity.</p>
 */
public abstract class RPTFalseToTrueTriggerElement extends RPTEntityTriggerElement {
	public RPTFalseToTrueTriggerElement( IRPTTriggerElementSpec spec ) throws RPTElementStructureException {
		super( spec );
	}
	
	/**
	 * Evaluates the trigger condition for the specified entity.
	 */
	protected abstract boolean evaluate( IRPTTriggerEntity entity );
	
	/**
	 * Stores the current condition value and returns true if it is TRUE and was not TRUE before.
	 */
	protected boolean processEntity( IRPTTriggerEntity entity,
																	 RPTEntityTriggerElement.IEntityValue anEntityValue, boolean isNew ) {
		// Fires only on a transition. The sequence false, true, true fires once, at the second
		// call. A new entity fires on its first true.
		boolean currentValue = evaluate( entity );
		boolean result = currentValue && (isNew || !((EntityValue)anEntityValue).getValue());
		((EntityValue)anEntityValue).setValue( currentValue );
		return result;
	}
	
	/**
	 * The event is kept on the entity value, replacing any earlier one.
	 */
	protected RPTBaseTriggerEvent generateTriggerEvent( IRPTTriggerEntity entity ) {
		EntityValue entityValue = (EntityValue)getEntityValue( entity );
		RPTEntityTriggerEvent event = new RPTEntityTriggerEvent( this, getId(),
																												     createTriggerDescription( entity ),
																												     createMatchedEntityKeyDescription( entity ),
																												     createFiringInfo( entity ),
																												     createOutputRecord( entity ),
																												     entity.getActionType(),
																												     getTimeFired() );
		entityValue.setEvent( event );
		return event;
	}
	
	/**
	 * Sets the stored condition value of every known entity, e.g. true so that entities already
	 * satisfying the condition fire only after turning false and true again.
	 */
	public synchronized void resetAll( boolean value ) {
		for( Object entityValue : entities_.values() )
			((EntityValue)entityValue).setValue( value );
	}

	protected IEntityValue createEntityValue() {
	  return new EntityValue();
	}
	protected class EntityValue implements IEntityValue {
		private RPTEntityTriggerEvent event_;
		/**
		 * Starts false, so an existing entity's first true evaluation counts as a transition.
		 */
		private boolean value_ = false;
		public void setValue( boolean value ) {
			value_ = value;
		}
		public void setEvent( RPTEntityTriggerEvent event ) {
			event_ = event;
		}
		public RPTEntityTriggerEvent getEvent() {
			return event_;
		}
		public boolean getValue() {
			return value_;
		}
		public String toString() {
			return  "[value=" + value_ + "]";
		}
	}
}

/*
 * Base spec for false-to-true triggers. It passes every constructor argument unchanged to the
 * entity trigger spec and adds RPTEntityTriggerEvent to the event classes the trigger declares.
 */
package com.zalrizo.report.trigger.falsetotrue;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.trigger.RPTEntityTriggerElementSpec;
import com.zalrizo.report.trigger.RPTEntityTriggerEvent;

import java.util.ArrayList;

/**
 * Base spec for triggers that fire when a condition turns from false to true; such triggers
 * emit <code>RPTEntityTriggerEvent</code>s.
 */
public abstract class RPTFalseToTrueTriggerElementSpec extends RPTEntityTriggerElementSpec {
	public RPTFalseToTrueTriggerElementSpec( Object triggerId,
																					 String triggerOutputTemplate,
																					 String matchedEntityOutputTemplate,
																					 String firingInfoOutputTemplate,
																					 Object metaDataId,
																					 Object[] outputFieldIds, int[] acceptedSourceActions ) {
		super( triggerId, triggerOutputTemplate, matchedEntityOutputTemplate, firingInfoOutputTemplate, metaDataId,
					 outputFieldIds, acceptedSourceActions );
	}
	protected void addOutgoingEventClasses( ArrayList eventClasses, IRPTStateQuery query ) {
		// The superclass entries are added first, and RPTEntityTriggerEvent is appended after
		// them. Each subclass that overrides this method should call it to keep that entry in the
		// list.
		super.addOutgoingEventClasses( eventClasses, query );
		eventClasses.add( RPTEntityTriggerEvent.class );
	}
}

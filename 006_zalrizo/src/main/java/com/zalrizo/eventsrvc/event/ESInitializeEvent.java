package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.util.expr.bool.BoolExprEvaluatableProperties;

/**
 * The event represeting the initialization of an event bus. This event is sent from a client process
 * to an end point.
 *
 */
public final class ESInitializeEvent extends ESAdvancedEvent {

    /**
     * Blank constructor
     */
    public ESInitializeEvent() {
    	// Only the admin flag is set here. The properties are filled by the other constructor.
    	setIsAdminEvent(true);
    }
    
	/**
	 * Initializes members of the class
	 * 
	 * @param installationIdentifier	unique identifier of the client process
	 * @param eventBrokerName			name of the end point's event broker to be initialized
	 * @param isEndPoint				flag signifying if the client process is as well an end point
	 * @param mgrTimeOfInstantiation	time the end point's manager was created
	 */
	public ESInitializeEvent(
							String installationIdentifier, 
							String eventBrokerName,
							boolean isEndPoint, 
							long mgrTimeOfInstantiation) {
		super(Topic_);
        // The getters read these keys by name, so a renamed key must be changed in both places.
        properties_ = new BoolExprEvaluatableProperties();
		properties_.setPropertyValue("installationIdentifier", installationIdentifier);
		properties_.setPropertyValue("eventBrokerName", eventBrokerName);
		// Stored as a boolean and as a long. The getters read them back with the typed accessors
		// for the same types.
		properties_.setPropertyValue("isEndPoint", isEndPoint);
		properties_.setPropertyValue("mgrTimeOfInstantiation", mgrTimeOfInstantiation);
    	setIsAdminEvent(true);
	}

	
	/*
     * Getters methods
     */
	
    /**
     * Returns the installation identifier.
     */
    public final String getInstallationIdentifier() { 
    	return properties_.getPropertyStringValue("installationIdentifier"); 
    }

    /**
     * Event broker name
     */
    public final String getEventBrokerName() { 
    	return properties_.getPropertyStringValue("eventBrokerName"); 
    }
    
    /**
     * ESManager got created at 
     */
    public final long getManagerCreateTime() { 
    	return properties_.getPropertyLongValue("mgrTimeOfInstantiation"); 
    }
    
    /**
     * Is end point ?
     */
    public final boolean isEndPoint() { 
    	// Falls back to false when the property is absent.
    	return properties_.getPropertyBooleanValue("isEndPoint", false); 
    }
    


  	/*
	 * Methods inherited from ESEventBase
	 */
	
	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 marks an ID not yet looked up. It is cached per class, so the lookup runs once for
		// all instances.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		
		return ImplId_;
	}

	
	/*
	 * Data members
	 */
	
    private static final ESTopic Topic_ = EventService.getTopicForTopicName("ESInitializeEvent");
    private static int ImplId_ = -2;
}

package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Admin event whose externalized form carries three fixed fields after the base fields, so a round
 * trip can be checked on the receiving side.
 */
public final class ESInitializationCompleteEvent extends ESEventBase {

	public ESInitializationCompleteEvent(String topicName) {
		super(topicName);
		setIsAdminEvent(true);
	}

    // Used for externalization
	public ESInitializationCompleteEvent() {
		// A static field is initialized when the class loads, so Topic_ is already set when this
		// no-arg constructor runs.
		super(Topic_);
		setIsAdminEvent(true);
	}

	@Override
	public void writeExternal(ObjectOutput objectOut) throws IOException {
	    // The field order written here must match the read order in readExternal.
	    super.writeExternal(objectOut);
	    objectOut.writeObject(nullObject_);
	    objectOut.writeObject(dummyObject_);
	    objectOut.writeObject(methodParamTypes_);
	}

	@Override
	public void readExternal(ObjectInput inStream, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException{
	    super.readExternal(inStream, reusableBuilder);
        nullObject_ = (String) inStream.readObject();
        Object obj = inStream.readObject();
        // Throws ClassCastException if the stream holds anything other than an Integer in this
        // slot.
        dummyObject_ = (Integer) obj;
        methodParamTypes_ = (Class[]) inStream.readObject();
	}

	/**
	 * @see com.zalrizo.eventsrvc.event.ESEventBase#getImplId()
	 */
	@Override
	public int getImplId() {
		// -2 means the ID has not been looked up yet. The value is cached once for this class and
		// shared by all its instances.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		return ImplId_;
	}

	//
	// Data members
	//
    private static final ESTopic Topic_ = EventService.getTopicForTopicName("ESInitializationCompleteEvent");
    private static int ImplId_ = -2;
    
	/**
	 * Stored types of the methods parameters;
	 */
	private Class[] methodParamTypes_ = new Class[] { String.class,
            String.class, this.getClass(), String.class };

    /**
     * Dummy object used when creating a method of this class to validate that
     * externalization works correctly.
     */
    private Object dummyObject_ = new Integer(7777);
    /**
     * Dummy object used when creating a method of this class to validate that
     * externalization works correctly.
     */
    private String nullObject_ = null;
}

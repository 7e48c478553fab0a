package com.zalrizo.report.config;

/**
 * Encapsulates information about loaded or saved resource.
 * 
 * @see IRPTResourceIOListener
 * 
 */
public abstract class RPTResourceIOEvent {

    /**
     * Descriptor of the resource that was processed.
     */
    private Object descriptor_;

    /**
     * Name of the resource that was processed.
     */
    private String resourceName_;

    /**
     * Constructs new instance of {@link RPTResourceIOEvent}.
     * 
     * @param descriptor
     *            descriptor of the resource which was processed.
     * @param resourceName
     *            name of the resource which was processed.
     */
    public RPTResourceIOEvent(final Object descriptor, final String resourceName) {
	super();
	// Neither value is checked for null, and neither field changes after construction.
	descriptor_ = descriptor;
	resourceName_ = resourceName;
    }

    /**
     * Returns descriptor of the resource that was processed.
     * 
     * @return descriptor of the resource that was processed.
     */
    public Object getResourceDescriptor() {
	// Subclasses add typed getters over this value; RPTReportSpecIOEvent casts it to
	// IRPTReportReference.
	return descriptor_;
    }

    /**
     * Returns name of the resource that was processed.
     */
    public String getResourceName() {
	return resourceName_;
    }

}

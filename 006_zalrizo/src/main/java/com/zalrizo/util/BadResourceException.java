package com.zalrizo.util;

/**
 * This exception is thrown when there are resource operation errors (e.g. when resource is not found or can't be saved into database).
 *
 *
 */

public class BadResourceException extends InfraException {
    /**
     * Error codes set through setErrorCode and compared with getErrorCode.
     */
    protected final static String THIS_IS_NOT_REQUIRED_RESOURCE = "ThisIsNotRequiredResource";
    protected final static String WRONG_RESOURCE_TYPE = "WrongResourceType";
    protected final static String RESOURCE_ERROR = "ResourceError";

    /**
     * Used by the factory methods; it leaves the error code unset.
     */
    protected BadResourceException() {}

    /**
     * Constructs BadResourceException wrapping triggeringException which can be a ResourceLoaderException.
     * @param triggeringException
     */
    public BadResourceException( Throwable triggeringException ) {
        // Sets no error code, unlike the two-argument constructor. The resource name is filled
        // only when the cause is a ResourceLoaderException.
        setTriggeringException( triggeringException );
        if ( triggeringException instanceof ResourceLoaderException ) {
            this.resourceName_ = ((ResourceLoaderException)triggeringException).getResourcePath();
        }
    }

    /**
     * Constructs BadResourceException with specified resource name and triggering exception.
     * @param resourceName the name of the bad resource
     * @param triggeringException
     */
    public BadResourceException( String resourceName, Throwable triggeringException ) {
        // Always tagged as a general resource error.
        setErrorCode( RESOURCE_ERROR );
        this.resourceName_ = resourceName;
        setTriggeringException( triggeringException );
    }

    /**
     * Creates exception for thisIsNotRequiredResource case, used to handle exceptional cases with resources, not required to exist by some business logic.
     * @param resourceName
     * @param resourceType
     * @return Appropriate exception object
     */
    public static BadResourceException createThisIsNotRequiredResource( String resourceName, String resourceType ) {
        BadResourceException retVal = new BadResourceException();
        retVal.setErrorCode( THIS_IS_NOT_REQUIRED_RESOURCE );
        retVal.resourceName_ = resourceName;
        // Setting a non-null type here makes isResourceTypeWrong return true for this exception.
        retVal.resourceType_ = resourceType;
        return retVal;
    }

    /**
     * This is to indicate inconsistency - loading resource of wrong type.
     * @return Appropriate exception object for wrong resource type
     */
    public static BadResourceException createWrongResourceType() {
        BadResourceException retVal = new BadResourceException();
        retVal.setErrorCode( WRONG_RESOURCE_TYPE );
        return retVal;
    }

    /**
     * Indicates if problem is because of inconsistency - loading resource of wrong type.
     * @return true if resource is wrong type, false otherwise
     */
    public boolean isResourceTypeWrong() {
        // True for the wrong-type code, and also for any instance with a resource type, e.g. one
        // from createThisIsNotRequiredResource given a non-null type.
        return WRONG_RESOURCE_TYPE.equals( getErrorCode() ) || resourceType_ != null;
    }

    /**
     * @return The name of the resource which cause the exception.
     */
    public String getResourceName() {
        return resourceName_;
    }

    /**
     * @return The type of resource which cause the exception, may be null.
     */
    public String getResourceType() {
        return resourceType_;
    }

    public IValueProvider getValueProvider() {
        // Fields are read at lookup time, so later changes show. Unknown keys give null, and a
        // null key throws NullPointerException.
        return new IValueProvider() {

            public Object getValue( Object key ) {
                if ( key.equals( ERROR ) ) {
                    return getTriggeringExceptionMessage();
                } else if ( key.equals( RESOURCE_NAME ) ) {
                    return resourceName_;
                } else if ( key.equals( RESOURCE_TYPE ) ) {
                    return resourceType_;
                }
                return null;
            }
        };

    }

    //ieList parameters keys
    private final static String ERROR = "error";
    private final static String RESOURCE_NAME = "resourceName";
    private final static String RESOURCE_TYPE = "resourceType";

    //internal structure
    protected String resourceName_;
    protected String resourceType_;


}

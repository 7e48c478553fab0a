/*
 * Base exception of the record-data code. It carries an error code, an optional facility name
 * readable under the name key, and a message provider loaded once from a properties resource. That
 * provider is shared by every instance and subclass. Calling initialize early loads the provider
 * up front; otherwise the first getMessageProvider call loads it and logs a warning.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.CheckedResourceMessageProvider;
import com.zalrizo.util.ExceptionBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IStringResourceProvider;
import com.zalrizo.util.IValueProvider;

public class RDException extends ExceptionBase {
    public static final String FACILITY_IS_NOT_FOUND = "FacilityIsNotFound";
    public static final String DEFAULT_FACILITY_IS_NOT_FOUND = "DefaultFacilityIsNotFound";

    public static final String NAME = "name";

    /**
     * Created under the class lock by ensureMessageProviderCreated.
     */
    protected static IStringResourceProvider MessageProvider_;
    protected static final String MESSAGE_RESOURCE_PATH = "/Infra/Config/Recorddata/RDExceptionMessages.properties";

    private String errorMessage_;

    protected RDException() {
        super();
    }

    protected RDException(String errorCode) {
        super(errorCode);
    }

    protected RDException(String errorCode, Throwable triggeringException) {
        super(errorCode, triggeringException);
    }

    public static RDException createFacilityIsNotFoundException( String facilityName ) {
        RDException result = new RDException( FACILITY_IS_NOT_FOUND );
        // getValueProvider returns this value for the name key; any other key yields null.
        result.errorMessage_ = facilityName;
        return result;
    }
    
    public static RDException createDefaultFacilityIsNotFoundException() {
        return new RDException( DEFAULT_FACILITY_IS_NOT_FOUND );
    }
    
    protected IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue( Object key ) {
                return NAME.equals( key ) ? errorMessage_ : null;
            }
        };
    }

    protected IStringResourceProvider getMessageProvider() {
        synchronized( RDException.class ) {
            // The check is repeated inside ensureMessageProviderCreated under the same lock, so
            // the provider is created only once.
            if( MessageProvider_ == null ) {
                ensureMessageProviderCreated();
    
                GlobalSystem.getLogFacility().warning().write(
                        "RDException was not initialized before calling getMessageProvider().");
            }
        }
        return MessageProvider_;
    }

    protected static void ensureMessageProviderCreated() {
        synchronized( RDException.class ) {
            if( MessageProvider_ == null ) {
                try {
                    MessageProvider_ = new CheckedResourceMessageProvider( MESSAGE_RESOURCE_PATH );
                } catch( Exception ex ) {
                    GlobalSystem.getLogFacility().error().write(ex);
                    MessageProvider_ = new CheckedResourceMessageProvider();
                }
            }
        }
    }

    /**
     * Calling this during startup avoids the warning that getMessageProvider logs on lazy
     * creation.
     */
    public static void initialize() {
        ensureMessageProviderCreated();
    }

}

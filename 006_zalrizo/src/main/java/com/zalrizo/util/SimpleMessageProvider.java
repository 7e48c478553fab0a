package com.zalrizo.util;

/**
 * Convenient for providing values that need no localization.
 */
public class SimpleMessageProvider implements IStringResourceProvider {

    /**
     * Empty simple message provider will return the key as resource string. 
     */
    public SimpleMessageProvider() {
        this(null);
    }
    
    
    /**
     * Message provider that will return this 'message' as resource string. 
     * If null, it will mean that the provider should deliver the key as the value. In other words,
     * client wants key=value.
     * @param message content of message to be returned
     */
    public SimpleMessageProvider(String message) {
        message_ = message;
    }

    
    /**
     * Get localized string for the key
     * @param resourceKey resource key
     * @return localized resource string
     */
    public String getStringResource(String resourceKey) {
        // A null message echoes the key, so "greeting" returns "greeting"; otherwise every key
        // returns the same message.
        return (message_ != null ? message_ : resourceKey);
    }
    
    
    //Attributes
    private final String message_;
}

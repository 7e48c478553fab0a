/*
 * Holds the static JMS destination setup for application administration. initialize must run
 * before the other methods: it stores the destination name factory, builds the appAdmin namespace
 * destination name once and caches it, and registers a process-info builder with JMSSystem's
 * destination name builder manager under the "processInfo" key. The two build methods look that
 * builder up again on every call and delegate to it. Until initialize runs,
 * getDestinationNameFactory and getAppAdminDestination return null, the default for the static
 * fields.
 */
package com.zalrizo.appadmin.esevent;

import com.zalrizo.appadmin.NameSpaceTopicBuilder;
import com.zalrizo.appadmin.ProcessInfoTopicBuilder;
import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.exception.JMSUnsupportedProviderException;
import com.zalrizo.util.GlobalSystem;

public final class AppAdminJMSUtil
{
    /**
     * Takes the factory from GlobalSystem's topic destination name factory.
     */
    public static final void initialize()
        throws JMSUnsupportedProviderException
    {
        initialize(GlobalSystem.getTopicDestinationNameFactory());
    }

    public static final void initialize(JMSDestinationNameFactory destinationNameFactory)
        throws JMSUnsupportedProviderException
    {
        // Stored first because the namespace builder below is handed this same factory.
        destinationNameFactory_ = destinationNameFactory;
        
        NameSpaceTopicBuilder appAdminNameSpaceBuilder = new NameSpaceTopicBuilder(TOPICTYPE_APPADMIN,
                                                                                  destinationNameFactory_,
                                                                                  "appAdmin");

        // The process-info builder receives the namespace builder rather than the factory itself.
        ProcessInfoTopicBuilder processInfoTopicBuilder = new ProcessInfoTopicBuilder(TOPICTYPE_PROCESS_INFO,
                                                                                      appAdminNameSpaceBuilder);
        
        // Built once here and cached, so getAppAdminDestination returns this string without
        // rebuilding it.
        appAdminDestination_ = appAdminNameSpaceBuilder.buildDestinationName();
        
        // This registration under "processInfo" is what both build methods below look up.
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(TOPICTYPE_PROCESS_INFO,
                                                                                    processInfoTopicBuilder);
    }
    
    public static final JMSDestinationNameFactory getDestinationNameFactory()
    { return destinationNameFactory_; }
    
    public static final String getAppAdminDestination()
    {
        return appAdminDestination_;
    }

    /**
     * args go to the registered builder unchanged; this form returns one name, while the next
     * method returns the builder's array form.
     */
    public static final String buildProcessInfoDestination(Object[] args)
    {
        return JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(TOPICTYPE_PROCESS_INFO).
                         buildDestinationName( args );
    }

    public static final Object[] buildProcessInfoDestinationArray(Object[] args)
    {
        return JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(TOPICTYPE_PROCESS_INFO).
                         buildDestinationNameArray( args );
    }

    /**
     * The namespace builder is keyed by "activity", while the "appAdmin" text is passed to it
     * separately in initialize.
     */
    private static final String TOPICTYPE_APPADMIN = "activity";
    private static final String TOPICTYPE_PROCESS_INFO = "processInfo";
    private static final String TOPICTYPE_COMPONENT = "componentIsReady";
    // Indices and count of published topic types.
    private static final int    PUB_TOPICIDX_APPADMIN = 0;
    private static final int    PUB_TOPICIDX_PROCESS_INFO = 1;
    private static final int    PUB_TOPICIDX_COMPONENT = 2;
    private static final int    PUB_TOPIC_COUNT = PUB_TOPICIDX_COMPONENT+1;

    private static JMSDestinationNameFactory destinationNameFactory_;
    private static String appAdminDestination_;
}

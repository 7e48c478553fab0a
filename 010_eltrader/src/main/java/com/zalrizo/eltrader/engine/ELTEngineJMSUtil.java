/*
 * Registers one destination name builder per engine topic type with the JMS destination name
 * builder manager, and offers static helpers that fetch those builders by type name or by
 * publish-topic index to produce destination names. Each builder puts the system context string,
 * the word "engine" and its own topic type before any caller-supplied components, then hands the
 * array to the base builder created from the topic destination name factory. initialize must run
 * before any helper is used, because every helper looks up its builder from the manager by type
 * name. The two message channel types have no publish index and are reached only through their own
 * helpers.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.exception.JMSUnsupportedProviderException;

public final class ELTEngineJMSUtil
{
    /**
     * Each topic type string is both the key its builder is registered under and the third
     * component of every name that builder produces.
     */
    public static final String TOPICTYPE_CONNECTION_INFO = "connInfo";
    public static final String TOPICTYPE_CONNECTION_ADVANCED_INFO = "connAdvInfo";
    public static final String TOPICTYPE_NEW_APP_MESSAGE = "newAppMsg";
    public static final String TOPICTYPE_NEW_ADMIN_MESSAGE = "newAdminMsg";
    public static final String TOPICTYPE_RESENT_MESSAGE = "resentMsg";
    public static final String TOPICTYPE_ENGINE_PROXY_CONTROLLER = "engineProxyController";
    public static final String TOPICTYPE_CONNECTION_CONTROL_QUEUE = "connectionControlQueue";
    public static final String TOPICTYPE_MESSAGE_CHANNEL = "msgChannel";
    public static final String TOPICTYPE_MESSAGE_CHANNEL_CALLBACK = "msgChannelCallback";

    // INTERNAL NOTE: MUST be an increasing number starting with 0; PUB_TOPIC_COUNT is their count.
    public static final int PUB_TOPICIDX_CONNECTION_INFO = 0;
    public static final int PUB_TOPICIDX_NEW_ADMIN_MESSAGE = 1;
    public static final int PUB_TOPICIDX_NEW_APP_MESSAGE = 2;
    public static final int PUB_TOPICIDX_CONNECTION_ADVANCED_INFO = 3;
    public static final int PUB_TOPICIDX_RESENT_MESSAGE = 4;
    public static final int PUB_TOPICIDX_ENGINE_PROXY_CONTROLLER = 5;
    public static final int PUB_TOPICIDX_CONNECTION_CONTROL_QUEUE = 6;
    /**
     * Must equal the number of indexes that getTopicType maps; the message channel types are
     * deliberately given no index.
     */
    public static final int PUB_TOPIC_COUNT = 7;

    /***
     * Registers the destination name builders for the engine topic types.
     *
     *  The names are built from the following components:
     *  <system name> engine <dest type> <opt id...>
     *
     *  system name: the name of the system this destination name is for.
     *  engine: the topic is reserved for any engine component.
     *  dest type: the type of topic this is.
     *  opt id...: naming identifiers passed to the builder.
     */
    public static final void initialize()
        throws JMSUnsupportedProviderException
    {
        // Every builder is registered under the same string it embeds in its names, so a later
        // lookup by type returns a builder that tags names with that type; a
        // JMSUnsupportedProviderException can come from the EngineTopicBuilder constructor, which
        // declares it.
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_NEW_APP_MESSAGE,
                new EngineTopicBuilder(TOPICTYPE_NEW_APP_MESSAGE));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_NEW_ADMIN_MESSAGE,
                new EngineTopicBuilder(TOPICTYPE_NEW_ADMIN_MESSAGE));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_CONNECTION_INFO,
                new EngineTopicBuilder(TOPICTYPE_CONNECTION_INFO));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_CONNECTION_ADVANCED_INFO,
                new EngineTopicBuilder(TOPICTYPE_CONNECTION_ADVANCED_INFO));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_RESENT_MESSAGE,
                new EngineTopicBuilder(TOPICTYPE_RESENT_MESSAGE));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_ENGINE_PROXY_CONTROLLER,
                new EngineTopicBuilder(TOPICTYPE_ENGINE_PROXY_CONTROLLER));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_CONNECTION_CONTROL_QUEUE,
                new EngineTopicBuilder(TOPICTYPE_CONNECTION_CONTROL_QUEUE));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_MESSAGE_CHANNEL,
                new EngineTopicBuilder(TOPICTYPE_MESSAGE_CHANNEL));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(
                TOPICTYPE_MESSAGE_CHANNEL_CALLBACK,
                new EngineTopicBuilder(TOPICTYPE_MESSAGE_CHANNEL_CALLBACK));
    }
    
    public static final String[] makeDestNamesForConnections( String topicType, ELTConnectionName[] connectionNameList )
    {
        // Null or empty input yields this zero-length array rather than null, so callers can
        // always iterate the result.
        String[] destNames = new String[0];
        
        if (null != connectionNameList &&
              0 < connectionNameList.length)
        {
            destNames = new String[connectionNameList.length];
            // The loop runs from the end, but each destNames[i] still matches
            // connectionNameList[i]; for two connections the result holds two names, each built
            // from the single component of that connection name.
            for (int i=connectionNameList.length-1; i>=0; --i)
                destNames[i] = JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(topicType).
                    buildDestinationName(new Object []{ connectionNameList[i] });
        }
        return destNames;
    }

    /**
     * An index outside 0..PUB_TOPIC_COUNT-1 makes getTopicType throw IllegalArgumentException
     * before any builder lookup happens.
     */
    public static final String getDestinationName( int topicIndex, Object[] args )
    {
        return JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(getTopicType(topicIndex)).
            buildDestinationName(args);
    }
    
    /**
     * The channel name becomes the only optional component, so the name has four parts: system
     * context, "engine", the channel type and the channel name.
     */
    public static final String getMsgChannelDestName( String channelName )
    {
        return JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(TOPICTYPE_MESSAGE_CHANNEL).
            buildDestinationName(new Object[]{ channelName });
    }

    public static final String getMsgChannelCallbackDestName( String channelName )
    {
        return JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(TOPICTYPE_MESSAGE_CHANNEL_CALLBACK).
            buildDestinationName(new Object[]{ channelName });
    }
    /**
     * Maps a PUB_TOPICIDX_* value back to its TOPICTYPE_* string; any other value, including
     * negative numbers or PUB_TOPIC_COUNT itself, throws IllegalArgumentException.
     */
    private static final String getTopicType(int topicIndex)
    {
        switch(topicIndex)
        {
            case PUB_TOPICIDX_CONNECTION_INFO:
                return TOPICTYPE_CONNECTION_INFO;
            case PUB_TOPICIDX_NEW_ADMIN_MESSAGE:
                return TOPICTYPE_NEW_ADMIN_MESSAGE;
            case PUB_TOPICIDX_NEW_APP_MESSAGE:
                return TOPICTYPE_NEW_APP_MESSAGE;
            case PUB_TOPICIDX_CONNECTION_ADVANCED_INFO:
                return TOPICTYPE_CONNECTION_ADVANCED_INFO;
            case PUB_TOPICIDX_RESENT_MESSAGE:
                return TOPICTYPE_RESENT_MESSAGE;
            case PUB_TOPICIDX_ENGINE_PROXY_CONTROLLER:
                return TOPICTYPE_ENGINE_PROXY_CONTROLLER;
            case PUB_TOPICIDX_CONNECTION_CONTROL_QUEUE:
                return TOPICTYPE_CONNECTION_CONTROL_QUEUE;
            default:
                throw new IllegalArgumentException(topicIndex+" is an invalid topic type");
        }
    }
    
    /**
     * Builder that prefixes every name with the system context, "engine" and the builder name; the
     * base class then turns the full component list into a destination name.
     */
    private static class EngineTopicBuilder extends JMSDestinationNameBuilder
    {
        public EngineTopicBuilder (String builderName)
            throws com.zalrizo.jms.exception.JMSUnsupportedProviderException
        {
            // The base builder is bound to the topic destination name factory, so every engine
            // name produced here is a topic name, even for types whose names say "Queue".
            super(ELTSystem.getTopicDestinationNameFactory());
            builderName_ = builderName;
        }

        public String buildDestinationName( Object[] destinationNameComponents)
        {
            Object nameList[];
            // With components {"c1"} the array grows by three to length 4: {systemContext,
            // "engine", builderName_, "c1"}, and the caller's components are copied from index 3
            // on.
            if (null != destinationNameComponents &&
                 0 < destinationNameComponents.length)
            {
                nameList = new Object[ destinationNameComponents.length + 3];
                nameList[0] = ELTSystem.getSystemContext().toString();
                nameList[1] = "engine";
                nameList[2] = builderName_;
                
                System.arraycopy( destinationNameComponents, 0, nameList, 3, destinationNameComponents.length );
            }
            else
                nameList = new Object []
                {
                   ELTSystem.getSystemContext().toString(),
                   "engine",
                   builderName_
                };
            
            // The system context is read on every call, so a name reflects whatever context is in
            // effect at that moment.
            return super.buildDestinationName(nameList);
        }
        
        private String builderName_;
    }
}

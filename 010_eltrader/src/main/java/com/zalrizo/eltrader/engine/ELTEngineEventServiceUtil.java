/*
 * Builds and parses event-service topic names for engine events, of the form domain::engine::type
 * followed by optional ::argument segments. The domain comes from the system context. initialize
 * creates one EngineTopicBuilder and registers it for all six topic types. The static helpers
 * delegate to that builder, so they throw NullPointerException if called before initialize.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESTopicBuilder;

import javax.jms.JMSException;

/**
 * Topics for main domain's ELT messages are as follows:
 * <BR>
 * Connection `cx`:
 * <BL>
 * <li> Messages updates: domain::engine::<b>newAppMsg</b>::<i>cx</i>
 * <li> Admin messages updates: domain::engine::<b>newAdminMsg</b>::<i>cx</i>
 * <li> Resent messages updates: domain::engine::<b>resentMsg</b>::<i>cx</i>
 * <li> Connection info updated: domain::engine::<b>connInfo</b>::<i>cx</i>
 * <li> Connection advanced info updated: domain::engine::<b>connAdvInfo</b>::<i>cx</i>
 * </BL>
 * Other:
 * <br> Engine proxy controller updates: domain::engine::<b>engineProxyController</b>
 */
public class ELTEngineEventServiceUtil
{
    public static final String TOPICTYPE_CONNECTION_INFO = "connInfo";
    public static final String TOPICTYPE_CONNECTION_ADVANCED_INFO = "connAdvInfo";

    public static final String TOPICTYPE_NEW_APP_MESSAGE   = "newAppMsg";
    public static final String TOPICTYPE_NEW_ADMIN_MESSAGE = "newAdminMsg";
    public static final String TOPICTYPE_RESENT_MESSAGE = "resentMsg";

    public static final String TOPICTYPE_ENGINE_PROXY_CONTROLLER = "engineProxyController";

    /**
     * Null until initialize runs; one instance serves every topic type.
     */
    protected static EngineTopicBuilder TopicBuilder_;

    public static final void initialize()
    {
        TopicBuilder_ = new EngineTopicBuilder();
        EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_NEW_APP_MESSAGE,   TopicBuilder_);
        EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_NEW_ADMIN_MESSAGE, TopicBuilder_);
        EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_CONNECTION_INFO,   TopicBuilder_);
        EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_CONNECTION_ADVANCED_INFO,   TopicBuilder_);
        EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_RESENT_MESSAGE,    TopicBuilder_);

        EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_ENGINE_PROXY_CONTROLLER,
                TopicBuilder_);
    }

    /**
     * Returns one topic per connection in the input's order, each named with the connection's
     * toString as its last segment. With this class's builder registered, type connInfo and
     * connection cx yield domain::engine::connInfo::cx. An empty array yields an empty array.
     */
    public static final ESTopic[] makeTopicsForConnections(String topicType,
                                                           ELTConnectionName[] connectionNameList)
    {
        ESTopic[] topics = new ESTopic[connectionNameList.length];
        for (int i = 0; i < connectionNameList.length; i++)
        {
            topics[i] = EventService.getTopicManager().makeTopic(
                        topicType,
                        new Object[] { connectionNameList[i].toString() });
        }

        return(topics);
    }

    public static final boolean isEngineTopic(ESTopic topic)
    {
        return(TopicBuilder_.isEngineTopic(topic));
    }

    public static final String getTopicPrefix()
    {
        return(TopicBuilder_.getTopicPrefix());
    }

    public static final String getConnectionName(ESTopic topic)
    {
        return(TopicBuilder_.getConnectionName(topic));
    }

    protected static class EngineTopicBuilder implements IESTopicBuilder
    {
        /**
         * Joins the prefix, the type and each argument with ::, and a null array adds nothing.
         * Example: type engineProxyController with no arguments gives
         * domain::engine::engineProxyController.
         */
        public final ESTopic makeTopic(String topicType, Object[] miscArguments)
        {
            String topicName = getTopicPrefix() + "::" + topicType;
            for (int i = 0; miscArguments != null && i < miscArguments.length; i++)
            {
                topicName += "::" + miscArguments[i];
            }
            return(EventService.getTopicForTopicName(topicName));
        }

        /**
         * A plain prefix test; a JMSException while reading the name is logged and counts as not
         * an engine topic.
         */
        public boolean isEngineTopic(ESTopic topic)
        {
            try
            {
                return(topic.getTopicName().startsWith(getTopicPrefix()));
            }
            catch(JMSException ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
                return(false);
            }
        }

        /**
         * Read from the system context on each call, so the prefix follows the domain it reports
         * at that moment.
         */
        public final String getTopicPrefix()
        {
            return(  ELTSystem.getSystemContext().getDomain()
                   + "::"
                   + "engine");
        }

        /**
         * Returns the last segment of an engine topic name, which is the
         * connection name for admin and app messages and connection info topics.
         */
        public String getConnectionName(ESTopic topic)
        {
            try
            {
                // A non-engine topic raises IllegalArgumentException, which the catch below does
                // not handle; only a JMSException is logged and turned into null.
                if (!isEngineTopic(topic))
                {
                    throw new IllegalArgumentException();
                }
                String topicName = topic.getTopicName();
                // Takes the text after the last ::, so domain::engine::newAppMsg::cx yields cx,
                // while the engineProxyController topic, which has no connection segment, yields
                // engineProxyController.
                return(topicName.substring(
                         topicName.lastIndexOf("::")
                       + "::".length()));
            }
            catch(JMSException ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
                return(null);
            }
        }
    }
}

package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.ELTSystemContext;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESTopicBuilder;

/**
 * Registers the topic builder for the OMS topic types.
 * A topic name is built from the system context, "oms", the topic type and any extra arguments.
 * Each element will be seperated using "::". Proper parsing and understanding of these arguments is up to the
 * senders or receivers of the messages sent through a topic.
 *
 */
public class OMSEventServiceUtil
{
	
	public static final String TOPICTYPE_NEW_MESSAGE = "newmsg";
	public static final String TOPICTYPE_REPORT_UPDATES = "rptUpdates";
	public static final String TOPICTYPE_REPORT_STATUS = "rptStatus";
	
	
	/**
	 * One builder instance serves all three OMS topic types, so every type gets names of the same
	 * form.
	 */
	public static final void initialize()
	{
		IESTopicBuilder topicBuilder = new OMSTopicBuilder();
		EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_NEW_MESSAGE, topicBuilder);
		EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_REPORT_UPDATES, topicBuilder);
		EventService.getTopicManager().registerTopicBuilder(TOPICTYPE_REPORT_STATUS, topicBuilder);
	}
	
	
	private static class OMSTopicBuilder implements IESTopicBuilder
	{
		/**
		 * Builds a topic for the given topic type and extra arguments.
		 */
		public final ESTopic makeTopic(String topicType, Object[] misc)
		{
			ELTSystemContext context = ELTSystem.getSystemContext();

			// Example: type "newmsg" with misc {"A", 5} gives "<context>::oms::newmsg::A::5",
			// where the context part is its toString().
			String topicName = context.toString() + "::" + "oms" + "::" + topicType;
			
			// Append each extra argument to the topic name
			for (int i = 0; misc != null && i < misc.length; i++)
			{
				// A null misc array adds nothing. A null element is appended as "null" by string
				// concatenation.
				topicName = topicName + "::" + misc[i];
			}
			
			return EventService.getTopicForTopicName(topicName);
		}
	}
}

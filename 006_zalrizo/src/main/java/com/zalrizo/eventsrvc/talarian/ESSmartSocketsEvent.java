/*
 * Converts internal events to SmartSockets messages and back. An outgoing message gets the event's
 * topic in slash form as its destination, the event type id and, for exportable events only, its
 * data, both stored as named string fields. An incoming message is turned back into an event by
 * reading the same fields and resolving its destination to a topic. Both methods log each failure
 * instead of throwing, returning null or a partly built message.
 */
package com.zalrizo.eventsrvc.talarian;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.extern.ESExtEventTypeNotRegisterException;
import com.zalrizo.eventsrvc.extern.ESExtIllegalTopicFormatException;
import com.zalrizo.eventsrvc.extern.ESExtUtilityFunctions;
import com.zalrizo.eventsrvc.extern.IESExtExportableEvent;
import com.smartsockets.TipcException;
import com.smartsockets.TipcMsg;
import com.smartsockets.TipcSvc;

import javax.jms.JMSException;

public
class ESSmartSocketsEvent
{
     /**
      * These field names are shared by eventToExtern and eventToInternal, so both directions must
      * use the same keys.
      */
     public static final String EVENT_TYPE_ID = "EVENT_TYPE_ID";
     public static final String DATA = "DATA";
        
        
    public
        static
    final
        TipcMsg
    eventToExtern(final ESEventBase event)
    {
        TipcMsg retMsg = null;
        
        try
        {
            // If creation fails, retMsg stays null; if a later step fails, the message is returned
            // with whatever fields were already set.
            retMsg = TipcSvc.createMsg(-40);
            
            retMsg.setDest(ESSmartSocketsTopic.topicToExtern(event.getTopic()));
            retMsg.addNamedStr(EVENT_TYPE_ID, ESExtUtilityFunctions.getEventType(event.getClass()));
            // Only exportable events carry a DATA field; for any other event the message holds
            // just the type id.
            if (event instanceof IESExtExportableEvent)
            {
                final IESExtExportableEvent extEvent = (IESExtExportableEvent)event;
                retMsg.addNamedStr(DATA, extEvent.getDataForExternal());
            }
            else
            {
                EventService.getLogFacility().warning().write("Exporting event of type: " + 
                                                              event.getClass().getName() + 
                                                              "not implements the IESExtExportableEvent interface. It's data won't be send!");
            }
            
            
        }
        catch (TipcException ex)
        {
            EventService.getLogFacility().error().write(new Object[]{"Converting to SmartSockets message failed: ", ex});
        }
        catch (ESExtIllegalTopicFormatException ex)
        {
            EventService.getLogFacility().error().write(ex);    
        }
        catch (ESExtEventTypeNotRegisterException ex)
        {
            EventService.getLogFacility().error().write(ex);    
        }
        
        return retMsg;
    }
    
        
    
    public
        static
    final
        ESEventBase
    eventToInternal(final TipcMsg msg)
    {
        ESEventBase retEvent = null;
        
        try
        {
            final String topicName = msg.getDest();
            final String eventTypeId = msg.getNamedStr(EVENT_TYPE_ID);
            final String data = msg.getNamedStr(DATA);
                       
            // The slash-separated destination is mapped back to a registered topic, and that
            // topic's name, the type id and the data go to the factory that builds the event.
            retEvent = ESExtUtilityFunctions.createEvent(eventTypeId,  
                                                         ESSmartSocketsTopic.topicToInternal(topicName).getTopicName(),
                                                         data);
        }
        catch (JMSException ex)
        {
            // Every listed failure is logged and null is returned, so callers must cope with a
            // null event.
            EventService.getLogFacility().error().write(ex);
        }
        catch (TipcException ex)
        {
            EventService.getLogFacility().error().write(ex);
        }   
        catch (ESExtIllegalTopicFormatException ex)
        {
            EventService.getLogFacility().error().write(ex);    
        }       
        catch (ESExtEventTypeNotRegisterException ex)
        {
            EventService.getLogFacility().error().write(ex);    
        }
        
        return retEvent;
    }
    
        
}

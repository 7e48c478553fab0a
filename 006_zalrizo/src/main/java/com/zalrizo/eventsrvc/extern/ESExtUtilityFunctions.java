/*
 * Keeps a static two-way mapping between event type ids and event classes, and builds events
 * reflectively from a type id, a topic name and a data string. registerEventType refuses an id
 * that is already present. createEvent needs the mapped class to have a public constructor taking
 * one ESTopic. An event that implements IESExtExportableEvent then receives the data string.
 * Reflection failures are logged and give null instead of an exception.
 */
package com.zalrizo.eventsrvc.extern;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.DualHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ESExtUtilityFunctions
{
    public static void registerEventType(String typeId, Class eventClass)
        throws ESExtEventTypeAlreadyRegisterException
    {
        if (TypeIdToClass.containsKey(typeId))
        {
            throw new ESExtEventTypeAlreadyRegisterException(typeId);
        }
        
        TypeIdToClass.put(typeId, eventClass);
    }
    
    public static void unregisterEventType(String typeId, Class eventClass)
        throws ESExtEventTypeNotRegisterException
    {
        if (!TypeIdToClass.containsKey(typeId))
        {
            throw new ESExtEventTypeNotRegisterException(typeId);
        }
        
        // Removal is by type id only.
        TypeIdToClass.removeByKey(typeId);
    }
    
    public static boolean isEventTypeRegistered(String typeId)
    {
        return TypeIdToClass.containsKey(typeId);
    }
    
    public static String getEventType(Class eventClass)
        throws ESExtEventTypeNotRegisterException
    {
        // Reverse lookup, from class to id, through the value side of the two-way map.
        if (!TypeIdToClass.containsValue(eventClass))
        {
            throw new ESExtEventTypeNotRegisterException(eventClass);
        }
        return (String)TypeIdToClass.getKey(eventClass);
    }
    
    public static ESEventBase createEvent(String typeId, String topicName, String data)
    throws ESExtEventTypeNotRegisterException
    {
        if (!TypeIdToClass.containsKey(typeId))
        {
            throw new ESExtEventTypeNotRegisterException(typeId);
        }
        
        Class eventClass = (Class)TypeIdToClass.getValue(typeId);
        ESEventBase retEvent = null;
        if (eventClass != null)
        {
            try
            {
                // getConstructor finds only public constructors whose parameter list matches
                // exactly.
                Constructor constructor = 
                    eventClass.getConstructor(EVENT_CONSTRUCTOR_PARAM_TYPES);
                // The topic comes from EventService.getTopicForTopicName(topicName), and the data
                // is applied only after construction succeeds.
                retEvent = (ESEventBase)constructor.newInstance(
                    EventService.getTopicForTopicName(topicName));
    
                if (retEvent instanceof IESExtExportableEvent)
                {
                    IESExtExportableEvent extEvent = (IESExtExportableEvent)retEvent;
                    extEvent.setDataFromExternal(data);
                }
            }
            catch (InstantiationException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{eventClass, ex});
            }
            catch (NoSuchMethodException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{eventClass, ex});
            }
            catch (InvocationTargetException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{eventClass, ex});
            }
            catch (IllegalAccessException ex)
            {
                EventService.getLogFacility().error().write(new Object[]{eventClass, ex});
            }
        }
        
        // Null when the mapped class is null or any reflective step failed.
        return retEvent;
    }
    
    private static DualHashMap TypeIdToClass = new DualHashMap();
    /**
     * Signature of the one-argument ESTopic constructor that createEvent requires.
     */
    private static final Class[]  EVENT_CONSTRUCTOR_PARAM_TYPES = {ESTopic.class};
}

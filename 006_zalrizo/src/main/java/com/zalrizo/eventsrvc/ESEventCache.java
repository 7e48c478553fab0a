package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.map.IntToObjectHashMap;

/**
 * Bounded cache keyed by event number; when full, it evicts the oldest number.
 */
public class ESEventCache
{

   private IntToObjectHashMap eventCache_;
   private int                oldestEventId_;
   private int                maxCacheSize_;
   private int                eventCounter_;
  
   /**
    * @param maxCacheSize The maximum number of events this cache can hold. 
    */
   public ESEventCache( int maxCacheSize )
   {
      eventCache_   = new IntToObjectHashMap( maxCacheSize );
      maxCacheSize_ = maxCacheSize;
   }
   
   /**
    * @param eventNum The event index in the cache.
    * @param event The event to cache.
    * @return The event that was already at that index; null otherwise.
    */
   public ESEventBase put( int eventNum, ESEventBase event )
   {
      if ( eventCache_.isEmpty() )
      {
         oldestEventId_ = eventNum;
      }
      else if ( size() == getMaxCacheSize() )
      {
         // At capacity, the oldest event is evicted before the insert.
         remove( oldestEventId_ );
         if ( eventCache_.isEmpty() )
         {
            oldestEventId_ = eventNum;
         }
      }
      
      return (ESEventBase) eventCache_.put( eventNum, event );
   }
   
   /**
    * @return The event at that index in the cache; null if absent.
    */
   public ESEventBase get( int eventNum )
   {
      return (ESEventBase) eventCache_.get( eventNum );
   }
   
   /**
    * @return The removed event at that index in the cache; null if absent.
    */
   public ESEventBase remove( int eventNum )
   {
      ESEventBase removedEvent = (ESEventBase) eventCache_.remove( eventNum );
      if ( null != removedEvent )
      {
         if ( !eventCache_.isEmpty() )
         {
            if ( eventNum == oldestEventId_ )
            {
               // Moves to the next present number, wrapping from MAX_VALUE to 0 as
               // generateEventNumber does. This ends because the cache is not empty.
               do {
                  if ( Integer.MAX_VALUE == oldestEventId_ )
                  {
                     oldestEventId_ = 0;
                  }
                  else
                  {
                     oldestEventId_++;
                  }
               } while ( null == get( oldestEventId_ ) );
            }
         }
      }
      return removedEvent;
   }
   
   /**
    * @return The next event number for this cache; wraps to 0 after Integer.MAX_VALUE.
    */
   public int generateEventNumber()
   {
      // After MAX_VALUE - 1 is returned, the next call returns 0, so MAX_VALUE itself is never
      // returned.
      if ( Integer.MAX_VALUE == eventCounter_ )
      {
         eventCounter_ = 0;
      }
      return eventCounter_++;
   }
   
   /**
    * @return The number of events currently store in the cache
    */
   public int size()
   {
      return eventCache_.size();
   }
   
   /**
    * @return The maximum number of events this cache can hold
    */
   public int getMaxCacheSize()
   {
      return maxCacheSize_;
   }
}

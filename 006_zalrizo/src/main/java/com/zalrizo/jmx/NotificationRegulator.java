package com.zalrizo.jmx;

import com.zalrizo.util.FIFOQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SimpleCalendar;
import com.zalrizo.util.xml.XMLData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.management.Notification;

/**
 * Object that regulates notifications of managed entities of MBeans.
 */
class NotificationRegulator 
{
    /**
     * Contructor.
     * @param configData XMLData object containing the following attributes.
     * <ul>
     * <li>timeFormat - SimpleDateFormat format for providing the startTime and endTime attributes</li>
     * <li>startTime - string representing the time of day above a notification is eligible
     * to be delivered.  Format must follow the timeFormat for proper parsing</li>
     * <li>endTime - string representing the time of day above a notification is not eligible
     * to be delivered.  Format must follow the timeFormat for proper parsing</li>
     * <li>maxRate - number of notifications in an n seconds window e.g. 2:300, deliver only 2 notifications in 5 minutes</li>
     * </ul>
     * @param name String representing the name of the configData
     * @throws IllegalArgumentException if startTime and endTime is not parsable by SimpleDateFormat represented by timeFormat or
     *  if maxRate attribute does not contain the ':' separator
     */
    public NotificationRegulator(XMLData configData, String name)
    {
        name_ = name;
        
        //support maxRate
        String maxRateAttr = configData.getAttributeStringValue(ATTR_MAX_RATE, null);
        // maxRate is "count:seconds". For example, "2:300" gives maxCount_=2 and maxWindow_=300000
        // ms. A non-numeric part throws NumberFormatException, which is an
        // IllegalArgumentException.
        if(null != maxRateAttr)
        {
            int separatorIndex = maxRateAttr.indexOf(":");
            if(-1 == separatorIndex)
            {
                throw new IllegalArgumentException("Attribute maxRate does not contain the separator ':'");
            }
            
            // The multiply is done in long, so large second counts do not overflow int.
            maxWindow_ = Long.parseLong(maxRateAttr.substring(separatorIndex + 1))*1000/*convert to msec*/;
            maxCount_ = Integer.parseInt(maxRateAttr.substring(0, separatorIndex));
            notificationQueue_ = new FIFOQueue(name_+" notification queue", maxCount_);
        }
        
        // A single Date is reused for every debug line to avoid allocating one per blocked
        // notification.
        timestampHolder_ = new Date(0); //used for logging purposes only
        
        notificationTimeStampFormater_ = new SimpleDateFormat("H:mm:ss.SSS z");
        notificationTimeStampFormater_.setTimeZone(GlobalSystem.getLocalTimeZone());
        
        //support startTime and endTime
        timeFormater_ = new SimpleDateFormat(configData.getAttributeStringValue(ATTR_TIME_FORMAT, "H:mm"));//defaults to 24 hour time format
        timeFormater_.setTimeZone(GlobalSystem.getLocalTimeZone());
        
        SimpleCalendar reusableCalendar = new SimpleCalendar(GlobalSystem.getLocalTimeZone());
        // The start and end times are anchored once to the date current at construction. The
        // resulting window is moved forward a day at a time as later notifications arrive.
        Date currentDateTime = new Date();
        
        String startTime = configData.getAttributeStringValue(ATTR_START_TIME, null);
        if(null != startTime)
        {
            try
            {
                // Parsing a time-only pattern yields a Date on 1 Jan 1970. The conversion below
                // moves it onto the current date in the local time zone.
                startTime_ = timeFormater_.parse(startTime);
                convertTimeOnlyToCurrentDate(startTime_
                                           , currentDateTime
                                           , reusableCalendar
                                           , GlobalSystem.getLocalTimeZone());            
            }
            catch(ParseException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IllegalArgumentException("startTime '"+startTime+"' is not in the correct format of '"
                                                 + timeFormater_.toPattern() +"'");                
            }            
        }
        
        String endTime = configData.getAttributeStringValue(ATTR_END_TIME, null);
        if(null != endTime)
        {
            try
            {
                endTime_ = timeFormater_.parse(endTime);
                convertTimeOnlyToCurrentDate(endTime_
                                        , currentDateTime
                                        , reusableCalendar
                                        , GlobalSystem.getLocalTimeZone());
                
                // An end at or before the start is pushed one day later, e.g. start 22:00 and end
                // 06:00 make the window end at 06:00 the next day. This only happens when a
                // startTime was given.
                if(null != startTime_)
                {
                    if(startTime_.getTime() >= endTime_.getTime())
                    {
                        //end time falls on the next day
                        endTime_.setTime(endTime_.getTime() + MSC_IN_A_DAY);
                    }//if
                }//if                            
            }
            catch(ParseException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IllegalArgumentException("endTime '"+endTime+"' is not in the correct format of '" 
                                                 + timeFormater_.toPattern() +"'");
            }//catch
        }//if        
    }//NotificationRegulator
    
    /**
     * This method is callled by classes using this object to determine if 
     * a notification to be process is within the designated delivery period
     * configured in this object.
     * 
     * @param currentNotficiation Notification object to validated
     * @return TRUE if the notification falls within the time window and hasn't
     *  exceeded the max notification count.
     */
    protected boolean isWithinNotificationPeriod(Notification currentNotficiation)
    {
        boolean retVal = true;

        // The window repeats daily: once a notification reaches the next day's start (the
        // midnight after the end when no startTime is set), both bounds move forward a day.
        while(   (null != endTime_)
              && (currentNotficiation.getTimeStamp() >= nextWindowStart()))
        {
            endTime_.setTime(endTime_.getTime() + MSC_IN_A_DAY);
            if(null != startTime_)
            {
                startTime_.setTime(startTime_.getTime() + MSC_IN_A_DAY);
            }//if
        }//while

        // The window is half-open: a notification passes when start <= timestamp < end. A missing
        // bound is unlimited on that side.
        if(    (    (null != startTime_)
                && (currentNotficiation.getTimeStamp() < startTime_.getTime())
              )
           || (    (null != endTime_)
                && (endTime_.getTime() <= currentNotficiation.getTimeStamp())                 
              ))
        {
            // Debug text is only built at output level 2 or higher.
            if(2 <= GlobalSystem.getLogFacility().debug().getOutputLevel())
            {
                StringBuffer buf = new StringBuffer();
                buf.append(name_);
                buf.append(" is blocking notification type='");
                buf.append(currentNotficiation.getType());
                buf.append("', current=");            
                timestampHolder_.setTime(currentNotficiation.getTimeStamp());                
                buf.append(notificationTimeStampFormater_.format(timestampHolder_));                

                if(null != startTime_)
                {
                    buf.append(", start=");
                    buf.append(notificationTimeStampFormater_.format(startTime_));
                }//if
                
                if(null != endTime_)
                {
                    buf.append(", end=");
                    buf.append(notificationTimeStampFormater_.format(endTime_));                
                }//if
                
                GlobalSystem.getLogFacility().debug().write(buf);                                       
            }//if            
            
            // Notifications blocked by the time window are not queued, so they do not count toward
            // maxRate.
            retVal = false;
        }//if
        else if(null != notificationQueue_)
        {
            // This is a sliding window over the last maxCount_ notifications. When the queue is
            // full, the oldest is dropped; if it is younger than maxWindow_, the current
            // notification is blocked. Blocked ones are still queued and count. For "2:300",
            // arrivals at 0s and 100s pass, 200s and 350s are blocked, and 510s passes, because it
            // is 310s after 200s.
            if(notificationQueue_.getSize() == maxCount_)
            {
                Notification oldest = (Notification)notificationQueue_.pop();
                if( (currentNotficiation.getTimeStamp() - oldest.getTimeStamp()) < maxWindow_)
                {                    
                    if(2 <= GlobalSystem.getLogFacility().debug().getOutputLevel())
                    {
                        StringBuffer buf = new StringBuffer();
                        buf.append(name_);
                        buf.append(" is blocking notification type='");
                        buf.append(currentNotficiation.getType());
                        buf.append("', current=");            
                        timestampHolder_.setTime(currentNotficiation.getTimeStamp());                
                        buf.append(notificationTimeStampFormater_.format(timestampHolder_));
                    
                        buf.append(", [");
                        // maxCount_-1 labels the oldest entry's position in a full queue.
                        buf.append(maxCount_-1);
                        buf.append("]=");
                        timestampHolder_.setTime(oldest.getTimeStamp());                
                        buf.append(notificationTimeStampFormater_.format(timestampHolder_));
                        
                        GlobalSystem.getLogFacility().debug().write(buf);                                            
                    }//if
                    
                    retVal = false;                
                }//if
            }//if
            
            notificationQueue_.push(currentNotficiation);
        }//if
        
        return retVal;
    }//isWithinNotificationPeriod
    
    /**
     * @return the instant at which the following day's window begins.
     */
    private long nextWindowStart()
    {
        if(null != startTime_)
        {
            return startTime_.getTime() + MSC_IN_A_DAY;
        }//if
        Calendar calendar = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
        calendar.setTime(endTime_);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }//nextWindowStart
    
    
    /**
      * Convert timeOnlyToBeConverted to the currentDateTime.  It is assumed
      * that the currentDateTime is of the same time zone as the localTimeZone.
      * 
      * @param timeOnlyToBeConverted represent the date object from which
      *  time will be extracted.  This object is not thread-safe.
      * @param currentDateTime current date used as the basis to update the time fields.  This method
      *  will not change its state.  This object is not thread-safe
      * @param reusableCalendar Calendar object that will be used to hold temporary values
      * @param localTimeZone TimeZone in which the timeOnlyToBeConverted is expressed
      */
     protected static final void convertTimeOnlyToCurrentDate(Date timeOnlyToBeConverted
                                                    , Date currentDateTime
                                                    , SimpleCalendar reusableCalendar
                                                    , TimeZone localTimeZone)
     {
         // Hour, minute, second and millisecond are read in localTimeZone, then written onto
         // currentDateTime's date.
         reusableCalendar.setTime(timeOnlyToBeConverted);
         reusableCalendar.setTimeZone(localTimeZone);                        
         
         //extract the time only fields from timeOnlyToBeConverted
         int hr  = reusableCalendar.get(Calendar.HOUR_OF_DAY);
         int min = reusableCalendar.get(Calendar.MINUTE);
         int sec = reusableCalendar.get(Calendar.SECOND);
         int msec= reusableCalendar.get(Calendar.MILLISECOND);
         
         //replace the time only field of currentDateTime
         reusableCalendar.setTime(currentDateTime);
         reusableCalendar.set(Calendar.HOUR_OF_DAY, hr);
         reusableCalendar.set(Calendar.MINUTE, min);
         reusableCalendar.set(Calendar.SECOND, sec);
         reusableCalendar.set(Calendar.MILLISECOND, msec);
         
         //update the input field
         timeOnlyToBeConverted.setTime(reusableCalendar.getTimeMillis());
     }//convertTimeOnlyToCurrentDate    
    
    //=== types ============================================================
    
        //--- [attributes] -----------------------------------------------
            protected static final String ATTR_TIME_FORMAT = "timeFormat";
            protected static final String ATTR_START_TIME = "startTime";
            protected static final String ATTR_END_TIME = "endTime";      
            protected static final String ATTR_MAX_RATE = "maxRate";   
            
        //--- [values] ---------------------------------------------------
            protected static final String SEPARATOR = ":";            
            protected static final int MSC_IN_AN_HOUR = 60 * 60 * 1000;
            /**
             * 86,400,000 ms, which fits in an int.
             */
            protected static final int MSC_IN_A_DAY = 24 * MSC_IN_AN_HOUR;
            
        //--- [members] --------------------------------------------------
            protected SimpleDateFormat notificationTimeStampFormater_;
            protected FIFOQueue notificationQueue_;            
            protected Date timestampHolder_;
            protected long maxWindow_;            
            protected int maxCount_;
            protected String name_;
            
            protected SimpleDateFormat timeFormater_;
            protected Date startTime_;
            protected Date endTime_;
}//NotificationRegulator

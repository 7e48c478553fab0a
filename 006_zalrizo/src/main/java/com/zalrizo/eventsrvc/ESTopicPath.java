/*
 * Turns a topic's name into an ordered list of its "::"-separated, non-empty elements. The list is
 * parsed once in the constructor and afterwards only read, by index, by iterator or by count.
 * Empty elements from leading, trailing or doubled delimiters are dropped, so "::A::::B::" yields
 * [A, B]. If reading the name fails, the error is logged and the list keeps whatever was added
 * before the failure.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.IPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*****************************************************************************
* 
* Name: ESTopicPath<P>
*       
* Description:
*       Topic paths are collection objects that iterate over the components
*       of a topic path using enumeration. 
*****************************************************************************/
public class ESTopicPath implements IPath
{
    public ESTopicPath(ESTopic topic)
    {
        this(topic, INITIAL_PATH_ELEMENT_LIST_SIZE);
    }
    
    public ESTopicPath(ESTopic topic, int initialSize)
    {
        // The null check comes before the list is built, so a rejected topic never gets a partial
        // path; initialSize only presizes the list.
        if (null == topic)
        {
            throw new IllegalArgumentException("Topic cannot be NULL.");
        }
         
        path_ = new ArrayList(initialSize);
        
        // Parse topic.
        convertTopicToPath(topic);
    }
    
    public final Object getPathComponent(int index)
    {
        return path_.get(index);
    }
    
    public final Iterator getPath()
    {
        return path_.iterator();
    }
    
    public final int getCount()
    {
        return path_.size();
    }
    
    /**
     * Returns null, not an empty string, for an empty path; otherwise the form is
     * [0]="Sports",[1]="NBA".
     */
    public final String toString()
    {
        String path = null;
        
        if (false == path_.isEmpty())
        {
            int size = path_.size();
            
            for (int i = 0; i < size; ++i)
            {
                if (null == path)
                    path = "[" + i + "]=\"" + path_.get(i) + "\"";
                else
                    path += ",[" + i + "]=\"" + path_.get(i) + "\"";
            }
        }
        
        return path;
    }
    
    /**************************************************************************
    * Description:
    *     Splits the topic name on "::" and keeps the non-empty elements.
    **************************************************************************/
    private final void convertTopicToPath(ESTopic topic)
    {
        try
        {
            String topicName = topic.getTopicName();
            
            int delimSize = "::".length();
            int lastIndex = topicName.length();
            
            String pathElement;
            int beginIndex = 0;
            int endIndex = 0;
            
            // Each pass takes the text up to the next "::" or the end, then moves beginIndex past
            // the element and the two delimiter characters. For "Sports::NBA", end 6 gives
            // "Sports" and begin 8. No delimiter follows, so end 11 gives "NBA", and the loop
            // stops because endIndex reached the length. An empty name gives one empty element,
            // which is skipped, leaving an empty path.
            do
            {
                endIndex = topicName.indexOf("::", beginIndex);
                if (-1 == endIndex)
                    endIndex = lastIndex;
                
                pathElement = topicName.substring(beginIndex, endIndex);
                
                if ((null != pathElement) && (0 != pathElement.length()))
                    path_.add(pathElement);
                
                beginIndex += pathElement.length() + delimSize;
            }
            while(endIndex != lastIndex);    
        }
        catch(Exception ex)
        {
            EventService.getLogFacility().error().write(ex);
        }
    }
    
    protected static final int INITIAL_PATH_ELEMENT_LIST_SIZE = 10;
    
    private List path_;
}

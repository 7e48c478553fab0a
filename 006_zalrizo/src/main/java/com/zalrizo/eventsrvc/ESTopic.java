package com.zalrizo.eventsrvc;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

/******************************************************************************
*           
* Name: ESTopic<P>
*	    				 
* Description:
* 		An event service topic identified by id and name that can also act
* 		as a JMS queue.
******************************************************************************/
public class ESTopic implements Comparable,
                                Serializable,
                                Cloneable,
                                Topic,
                                Queue
{
    /**
     * Both the constructor and readObject must set the id and name before calling initialize,
     * because the cached hash code and string are built from them.
     */
    protected ESTopic(int topicId, 
                      String topicName,
                      StringBuilder reusableBuilder)
    {
        topicId_ = topicId;
        topicIdIntegerRep_ = new Integer(topicId_);
        topicName_ = topicName;
        
        // The builder is cleared before use, so a caller may pass one that still holds earlier
        // content.
        initialize(reusableBuilder);
    }
    
    public final int getTopicId()
    {
        return topicId_;
    }
    
    public final Integer getTopicIdIntegerRep()
    {
        return topicIdIntegerRep_;
    }
    
    public final String getTopicName() throws JMSException
    {
        return topicName_;
    }
    
    /**************************************************************************
    * Description:
    *     This will allow this event service topic to emulate a queue for any
    *     queue related operations.
    **************************************************************************/
    public final String getQueueName() throws JMSException
    {
        return topicName_;
    }
    
    public final String toString()
    {
        return toString_;
    }
    
    public final int compareTo(Object obj)
    {
        // Orders topics by id only. A non-ESTopic argument fails the cast with ClassCastException.
        return topicId_ - ((ESTopic) obj).topicId_;
    }
    
    public final int hashCode()
    {
        // Computed once in initialize from the id and the runtime class, so it never changes after
        // construction or deserialization.
        return hashCode_;
    }
    
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj instanceof ESTopic)
        {
        	// Equality depends on the id alone, so two topics with different names but the same id
        	// are equal.
        	return (getTopicId() == ((ESTopic) obj).getTopicId());
        }
        else
        {
            return false;
        }    
    }
    
    /**************************************************************************
    * Description:
    *     Cloning is overridden to make it publicly accessible.
    **************************************************************************/
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies fields shallowly, so the clone shares the cached name, string and
        // boxed id, and does not register itself anywhere.
        return super.clone();
    }
    
    /**************************************************************************
    * Description:
    *     This method is used to serialize this object using custom written 
    *     binary format.
    **************************************************************************/
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The id must be written before the name, because readObject reads the fields back in this
        // order.
        out.writeInt(getTopicId());
        UtilityFunctions.writeString(out, topicName_);
    }

    /**************************************************************************
    * Description:
    *     This method is used to deserialize this object using custom written 
    *     binary format and registers the topic with the event service.
    **************************************************************************/
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // No default field data is written, so every field, including the cached hash code and
        // string, has to be rebuilt here.
        topicId_ = in.readInt();
        topicIdIntegerRep_ = new Integer(topicId_);
        
        StringBuilder reusableBuffer = new StringBuilder();
        
        topicName_ = UtilityFunctions.readString(in, reusableBuffer);
        
        initialize(reusableBuffer);
        // Every deserialized copy registers itself, so reading a stream adds this new instance to
        // the event service.
        EventService.registerTopic(this);
    }
    
    /**************************************************************************
	 * Description:
	 *     Centralized location to initialize common resources.
	**************************************************************************/
	private final void initialize(StringBuilder reusableBuilder)
	{
	    // Cache the instance's hashcode.
        hashCode_ = (topicId_ ^ 
                     getClass().hashCode());
                     
        // Create a string representation of this instance.
        reusableBuilder.setLength(0);
        // For example, id 7 and name "A::B" give "{id=7, name=A::B}".
        reusableBuilder.append("{id=");
        reusableBuilder.append(topicId_);
        reusableBuilder.append(", name=");
        reusableBuilder.append(topicName_);
        reusableBuilder.append("}");
        toString_ = reusableBuilder.toString();
	}
    
    /**
     * The -1 default is always overwritten by the constructor or by readObject.
     */
    private int topicId_ = ESDefs.INVALID_TOPIC_ID;
    private Integer topicIdIntegerRep_ = new Integer(topicId_);
	private String topicName_;
    private String toString_;
    private int hashCode_;
}

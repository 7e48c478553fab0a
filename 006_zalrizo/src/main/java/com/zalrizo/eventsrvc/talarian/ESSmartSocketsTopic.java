/*
 * Translates topic names between the internal double-colon form and the slash-separated subject
 * form, for example a::b::c to a/b/c and back again.
 */
package com.zalrizo.eventsrvc.talarian;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.extern.ESExtIllegalTopicFormatException;

import java.util.StringTokenizer;

import javax.jms.JMSException;

class ESSmartSocketsTopic
{
    public static final String topicToExtern(ESTopic topic)
        throws ESExtIllegalTopicFormatException
    {    
        try
        {
            String retTopic = "";
            
            final String sourceTopic = topic.getTopicName();
            // StringTokenizer treats each colon as a delimiter and drops empty tokens, so a::b,
            // a:b and ::a::b all yield the tokens a and b.
            final StringTokenizer tokenizer = new StringTokenizer(sourceTopic.replace("*".charAt(0), 
                                                                                      "*".charAt(0)),
                                                                  "::");
            while (tokenizer.hasMoreTokens())
            {
                final String token = tokenizer.nextToken();
                
                // Check if the token doesn't begin from prohibited charactor
                for (int i = 0; i < ESSmartSocketsDefs.SS_TOPIC_INVALID_START_TOPIC.length; ++i)
                {
                    // Tokenizer tokens are never empty, so charAt(0) always has a character to
                    // read; a token starting with any listed character rejects the whole topic.
                    if (token.charAt(0) == ESSmartSocketsDefs.SS_TOPIC_INVALID_START_TOPIC[i])
                    {
                        throw new ESExtIllegalTopicFormatException("Topic: " + topic.getTopicName() + 
                                                                   "cannot be converted to SmartSocket subject because of \"" +
                                                                   token + "\" should not begin from character '" + token.charAt(0));    
                    }    
                }
                      
                if (retTopic.length() != 0)
                {
                    retTopic = retTopic + "/" + token;
                }
                else
                {
                    retTopic = token;    
                }               
            }
            
            return retTopic;
        }
        catch (JMSException ex)
        {
            // A JMSException raised while reading the topic name is rethrown as the topic-format
            // exception, keeping its message.
            throw new ESExtIllegalTopicFormatException(ex.getMessage());
        }

    }
    
    
    
    public static final ESTopic topicToInternal(String topic)
        throws ESExtIllegalTopicFormatException
    {
        String retTopic = "";
        
        // Empty segments are dropped, so /a//b/ becomes a::b before the lookup.
        final StringTokenizer tokenizer = new StringTokenizer(topic, "/");
        while (tokenizer.hasMoreTokens())
        {
        
            if (retTopic.length() != 0)
            {
                retTopic = retTopic + "::" + tokenizer.nextToken();
            }
            else
            {
                retTopic = tokenizer.nextToken();    
            }    
        }

        // The rebuilt name is resolved to a topic object through EventService.
        return EventService.getTopicForTopicName(retTopic);
    }
    
    
}

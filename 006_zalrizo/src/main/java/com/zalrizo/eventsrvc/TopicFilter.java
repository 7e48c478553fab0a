/*
 * Decides which topics get Event Service debug output. A single shared instance is built once by
 * initialize from two configuration properties: a comma-separated list of topic names and a
 * regular expression. isMatch accepts a topic if its whole name matches the pattern or its id is
 * in topicMap_. Writers swap in a changed clone of topicMap_ under the object lock, so isMatch can
 * read without locking. tempList_ is a scratch list guarded by its own lock.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.jms.JMSException;

/**
 * Filter for Event Service debug output. Topics match either by a topic name pattern
 * or by an explicit set of topics; with neither set, every topic matches.
 */
public class TopicFilter
{
    private static TopicFilter Instance_;

    protected IntToObjectHashMap topicMap_ = new IntToObjectHashMap();
    protected Pattern pattern_;
    protected List tempList_ = new ArrayList();

    /**
     * Returns null until initialize has run.
     */
    public static final TopicFilter getInstance()
    {
        return Instance_;
    }

    /**
     * Creates the instance at most once; later calls keep the existing one and do not reread the
     * configuration.
     */
    public static synchronized void initialize()
    {
        if ( null == Instance_ ) {
            Instance_ = new TopicFilter();
        }
    }

    public boolean isMatch( ESTopic topic )
    {
        try {
            // matches() needs the whole name to match: the pattern "orders" rejects "orders.new",
            // while "orders.*" accepts it.
            if ( ( null != pattern_ ) && pattern_.matcher( topic.getTopicName() ).matches() ) {
                return true;
            }
            // Reading the field once means both checks see the same map, even if a writer swaps
            // topicMap_ during the call.
            IntToObjectHashMap topicMap = topicMap_;
            if ( !topicMap.isEmpty() && topicMap.containsKey( topic.getTopicId() ) ) {
                return true;
            }
            // A pattern that is set but does not match, with an empty map, gives false.
            return ( null == pattern_ ) && topicMap.isEmpty();
        }
        catch ( JMSException ex ) {
            // If reading the topic's name throws, the topic is logged as an error and treated as
            // not matching.
            EventService.getLogFacility().error().write( ex );
        }
        return false;
    }

    public synchronized void dumpFilter( Writer writer )
    {
        if ( null != pattern_ ) {
            UtilityFunctions.writeln( writer,
                    "ES debug filter includes a matching pattern of [" + pattern_.pattern() + "]." );
        }
        else {
            UtilityFunctions.writeln( writer, "ES debug filter does not have a matching pattern set." );
        }
        if ( !topicMap_.isEmpty() ) {
            UtilityFunctions.writeln( writer, "ES debug filter is applying debug output to the following topics:" );
            // Topics are printed in the map's own iteration order.
            for ( Iterator it = topicMap_.values().iterator(); it.hasNext(); ) {
                ESTopic topic = (ESTopic) it.next();
                UtilityFunctions.writeln( writer, "\t\t" + topic.toString() );
            }
        }
        else {
            UtilityFunctions.writeln( writer, "ES debug filter does not list any specific topics to match." );
        }
    }

    public void addTopics( int[] topicIds )
    {
        if ( ( null == topicIds ) || ( 0 == topicIds.length ) ) {
            return;
        }
        ESTopic[] topics = null;
        // The scratch list has its own lock, and the synchronized addTopics(ESTopic[]) is called
        // only after this block ends, so the two locks are never held together.
        synchronized ( tempList_ ) {
            tempList_.clear();
            for ( int i = topicIds.length - 1; 0 <= i; i-- ) {
                // Ids at or past the topic array size are skipped without a lookup, as are ids
                // with no topic. For example, with size 100, ids {5, 150} only look up 5.
                if ( topicIds[i] < EventService.getTopicArraySize() ) {
                    ESTopic topic = EventService.getTopicForTopicId( topicIds[i] );
                    if ( null != topic ) {
                        tempList_.add( topic );
                    }
                }
            }
            if ( !tempList_.isEmpty() ) {
                topics = (ESTopic[]) tempList_.toArray( new ESTopic[tempList_.size()] );
                // Cleared again so the shared list keeps no topic references between calls.
                tempList_.clear();
            }
        }
        if ( null != topics ) {
            addTopics( topics );
        }
    }

    public void addTopics( String[] topicNames )
    {
        if ( ( null != topicNames ) && ( 0 < topicNames.length ) ) {
            // Name lookup is left to EventService; a null result is handled by the overload's null
            // check.
            addTopics( EventService.getTopicsForTopicNames( topicNames ) );
        }
    }

    protected synchronized void addTopics( ESTopic[] topics )
    {
        if ( ( null != topics ) && ( 0 < topics.length ) ) {
            // work on a copy so that unsynchronized readers keep seeing a consistent map...
            IntToObjectHashMap topicMap = (IntToObjectHashMap) topicMap_.clone();
            // insure topics in array are overlayed on top of the existing map...
            boolean wasChanged = false;
            for ( int i = topics.length - 1; 0 <= i; i-- ) {
                // Ids already in the map are skipped, so an existing entry is never replaced. The
                // map is only swapped if at least one topic was added.
                if ( ( null != topics[i] ) && !topicMap.containsKey( topics[i].getTopicId() ) ) {
                    topicMap.put( topics[i].getTopicId(), topics[i] );
                    wasChanged = true;
                }
            }
            if ( wasChanged ) {
                // Readers pick up the new map through this single assignment.
                topicMap_ = topicMap;
            }
        }
    }

    public void rmvTopics( int[] topicIds )
    {
        if ( ( null == topicIds ) || ( 0 == topicIds.length ) ) {
            return;
        }
        ESTopic[] topics = null;
        synchronized ( tempList_ ) {
            tempList_.clear();
            for ( int i = topicIds.length - 1; 0 <= i; i-- ) {
                // The same bounds and null checks as addTopics(int[]) decide which ids are
                // resolved.
                if ( topicIds[i] < EventService.getTopicArraySize() ) {
                    ESTopic topic = EventService.getTopicForTopicId( topicIds[i] );
                    if ( null != topic ) {
                        tempList_.add( topic );
                    }
                }
            }
            if ( !tempList_.isEmpty() ) {
                topics = (ESTopic[]) tempList_.toArray( new ESTopic[tempList_.size()] );
                tempList_.clear();
            }
        }
        if ( null != topics ) {
            rmvTopics( topics );
        }
    }

    public void rmvTopics( String[] topicNames )
    {
        if ( ( null != topicNames ) && ( 0 < topicNames.length ) ) {
            rmvTopics( EventService.getTopicsForTopicNames( topicNames ) );
        }
    }

    protected synchronized void rmvTopics( ESTopic[] topics )
    {
        if ( ( null != topics ) && ( 0 < topics.length ) ) {
            // work on a copy so that unsynchronized readers keep seeing a consistent map...
            IntToObjectHashMap topicMap = (IntToObjectHashMap) topicMap_.clone();
            // remove the topics in array from the copied map...
            boolean wasChanged = false;
            for ( int i = topics.length - 1; 0 <= i; i-- ) {
                // remove returns non-null only for an id that was present, so ids that were absent
                // leave the current map in place.
                if ( ( null != topics[i] ) && ( null != topicMap.remove( topics[i].getTopicId() ) ) ) {
                    wasChanged = true;
                }
            }
            if ( wasChanged ) {
                topicMap_ = topicMap;
            }
        }
    }

    protected synchronized void clearTopics()
    {
        // The map is replaced instead of emptied in place, so a reader holding the old reference
        // still sees it unchanged.
        topicMap_ = new IntToObjectHashMap();
    }

    protected void clearPattern()
    {
        pattern_ = null;
    }

    /**
     * A null or empty pattern, or one that fails to compile, leaves pattern_ null. A compile error
     * goes to the writer if one is given, otherwise to the error log.
     */
    protected void initializePatternParser( String pattern, Writer writer )
    {
        if ( ( null != pattern ) && ( 0 < pattern.length() ) ) {
            try {
                pattern_ = Pattern.compile( pattern );
                return;
            }
            catch ( PatternSyntaxException ex ) {
                if ( null != writer ) {
                    UtilityFunctions.writeln( writer, ex.getMessage() );
                }
                else {
                    EventService.getLogFacility().error().write( ex );
                }
            }
        }
        pattern_ = null;
    }

    protected TopicFilter()
    {
        // Set topics to listen on
        String topicNames = GlobalSystem.getConfigProperties().getPropertyStringValue(
                "eventServiceTopicList", null );
        if ( ( null != topicNames ) && ( 0 < topicNames.length() ) ) {
            // Commas are the only delimiters, and tokens are trimmed. For example, "a, b ,c"
            // yields "a", "b" and "c".
            StringTokenizer tokenizer = new StringTokenizer( topicNames, ",", false );
            while (tokenizer.hasMoreElements() ) {
                tempList_.add( tokenizer.nextToken().trim() );
            }
            if ( !tempList_.isEmpty() ) {
                // Topics are added from the names before the pattern is set.
                addTopics( (String[]) tempList_.toArray( new String[tempList_.size()] ) );
            }
        }

        // establish pattern match
        initializePatternParser(
                GlobalSystem.getConfigProperties().getPropertyStringValue( "eventServiceTopicPattern", null ), null );
    }
}

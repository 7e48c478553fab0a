package com.zalrizo.eventsrvc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Maps a list of lists with an associated topic.  This is
 * useful for caching lists by topic & index where the list
 * size for each index is consistent.
 * The object grows in size as the utlitity found a topic.
 * The topics are also unique as far as the map value is concerned.
 * Initial capacity is dictated by topic map and the number of arrays per topic is 2.
 */
class ListArraysByTopic
{
    private static final int DFLT_INDEX_SIZE = 1000;
    private static final float DFLT_LOAD_FACTOR = 0.75f;
    private static final int LIST_ARRAY_SIZE = 2;

    private float loadFactor_;
    /**
     * Slots are indexed directly by topic id, so ids must be zero or more. Each slot holds
     * LIST_ARRAY_SIZE lists, so every index argument must be 0 or 1, or an
     * ArrayIndexOutOfBoundsException follows. Slots are never cleared once created.
     */
    private List[][] index_;
    /**
     * Topics that have at least one non-empty list. The remove methods drop topics from here but
     * leave their slots in index_, so contains(topic) can stay true after the topic is gone from
     * this set.
     */
    private Set topics_;

    /** Instantiates the object to the topic map size at the time of instantiation with the load factor */
    public ListArraysByTopic()
    {
        // Capacity is the larger of 1000 and the current topic count; for example, 1500 topics
        // gives 1500 slots.
        this( DFLT_INDEX_SIZE < EventService.getTopicCount() ? EventService.getTopicCount() : DFLT_INDEX_SIZE,
                DFLT_LOAD_FACTOR );
    }
    /** Instantiates the object to initalSize at time of instantiation with the load factor */
    public ListArraysByTopic( int initialSize )
    {
        this( initialSize, DFLT_LOAD_FACTOR );
    }

    public ListArraysByTopic( int initialSize, float loadFactor )
    {
        loadFactor_ = loadFactor;
        index_ = new List[initialSize][];
        topics_ = new HashSet( initialSize );
    }

    /**
     * If topic is not mapped to the list arrays, an entry is created which corresponds to the value supplied.
     */
    public final synchronized boolean put( ESTopic topic, int index, Object value )
    {
        List[] valueLists = null;
        if ( index_.length <= topic.getTopicId() ) {
            // Grows past the id by the load factor; for example, id 1000 with 0.75 gives 1750
            // slots. When the id is 0 the product is 0, so the next line raises it to id + 1.
            int newSize = (int) ( topic.getTopicId() * ( 1.0f + loadFactor_ ) );
            if ( newSize <= topic.getTopicId() ) {
                newSize = topic.getTopicId() + 1;
            }
            List[][] newIndexArray = new List[newSize][];
            System.arraycopy( index_, 0, newIndexArray, 0, index_.length );
            index_ = newIndexArray;
        }
        else {
            valueLists = get( topic );
        }
        // The topic is recorded even when the value turns out to be a duplicate and put returns
        // false.
        topics_.add( topic );
        if ( null == valueLists ) {
            valueLists = new List[LIST_ARRAY_SIZE];
            index_[topic.getTopicId()] = valueLists;
        }
        // The list is replaced rather than appended to, so a list already handed out by the
        // unsynchronized get is not changed by put.
        if ( null == valueLists[index] ) {
            List newList = new ArrayList();
            newList.add( value );
            valueLists[index] = newList;
            return true;
        }
        else if ( !valueLists[index].contains( value ) ) {
            List newList = new ArrayList( valueLists[index].size() + 1 );
            newList.addAll( 0, valueLists[index] );
            newList.add( value );
            valueLists[index] = newList;
            return true;
        }
        // The value is already in this list, so nothing is added.
        return false;
    }

    public final List get( ESTopic topic, int index )
    {
        List[] valueLists = get( topic );
        return ( null != valueLists ) ? valueLists[index] : null;
    }

    public final List[] get( ESTopic topic )
    {
        return ( index_.length > topic.getTopicId() )
                ? index_[topic.getTopicId()] : null;
    }

    public final boolean contains( ESTopic topic )
    {
        return ( index_.length > topic.getTopicId() )
                ? ( null != index_[topic.getTopicId()] ) : false;
    }

    public final boolean contains( ESTopic topic, Object value )
    {
        List[] valueList = get( topic );
        if ( null != valueList ) {
            for ( int i = valueList.length - 1; 0 <= i; i-- ) {
                if ( ( null != valueList[i] ) && valueList[i].contains( value ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean contains( ESTopic topic, int index, Object value )
    {
        List[] valueList = get( topic );
        return ( null != valueList )
               ? ( ( null != valueList[index] ) ? valueList[index].contains( value ) : false ) : false;
    }

    public final synchronized boolean contains( Object value, List keyContainer )
    {
        boolean retValue = false;
        if ( !topics_.isEmpty() ) {
            for ( Iterator it = topics_.iterator(); it.hasNext(); ) {
                ESTopic topic = (ESTopic) it.next();
                // Every topic in topics_ got its slot from put, so lists is never null here.
                List[] lists = index_[topic.getTopicId()];
                for ( int i = ( lists.length - 1 ); 0 <= i; i-- ) {
                    if ( ( null != lists[i] ) && lists[i].contains( value ) ) {
                        if ( null != keyContainer ) {
                            keyContainer.add( topic );
                        }
                        retValue = true;
                    }
                }
            }
        }
        return retValue;
    }

    public final boolean remove( Object value )
    {
        return remove( value, null );
    }

    /**
     * Removes value from every list of every tracked topic and records each topic it was found
     * under. Like put, this replaces lists rather than changing them in place. Topics whose lists are all empty afterwards
     * leave topics_.
     */
    public final synchronized boolean remove( Object value, List keyContainer )
    {
        boolean retValue = false;
        if ( !topics_.isEmpty() ) {
            for ( Iterator it = topics_.iterator(); it.hasNext(); ) {
                ESTopic topic = (ESTopic) it.next();
                List[] lists = index_[topic.getTopicId()];
                boolean listArrayIsEmpty = true;
                for ( int i = lists.length - 1; 0 <= i; i-- ) {
                    if ( null != lists[i] ) {
                        if ( lists[i].contains( value ) ) {
                            List newList = new ArrayList( lists[i] );
                            newList.remove( value );
                            lists[i] = newList;
                            if ( null != keyContainer ) {
                                keyContainer.add( topic );
                            }
                            retValue = true;
                        }
                        if ( listArrayIsEmpty && !lists[i].isEmpty() ) {
                            listArrayIsEmpty = false;
                        }
                    }
                }
                if ( listArrayIsEmpty ) {
                    it.remove();
                }
            }
        }
        return retValue;
    }

    /**
     * Removes value from a copy of the list. It returns true even when other lists of the topic
     * stay non-empty; the topic leaves topics_ only once all its lists are empty.
     */
    public final synchronized boolean remove( ESTopic topic, int index, Object value )
    {
        List[] lists = get( topic );
        if ( ( null != lists ) && ( null != lists[index] ) && lists[index].contains( value ) ) {
            List newList = new ArrayList( lists[index] );
            newList.remove( value );
            lists[index] = newList;
            for ( int i = lists.length - 1; 0 <= i; i-- ) {
                if ( ( null != lists[i] ) && !lists[i].isEmpty() ) {
                    return true;
                }
            }
            topics_.remove( topic );
            return true;
        }
        return false;
    }

    public final synchronized List getAllTopics()
    {
        // Returns null, not an empty list, when no topics are tracked.
        return ( topics_.isEmpty() ) ? null : new ArrayList( topics_ );
    }

    public final int size()
    {
        return topics_.size();
    }

    public final int size( ESTopic topic )
    {
        int size = 0;
        List[] valueLists = get( topic );
        if ( null != valueLists ) {
            for ( int i = valueLists.length - 1; 0 <= i; i-- )
                size += ( null == valueLists[i] ? 0 : valueLists[i].size() );
        }
        return size;
    }

    public final int size( ESTopic topic, int index )
    {
        Collection list = get( topic, index );
        return ( null != list ) ? list.size() : 0;
    }
}

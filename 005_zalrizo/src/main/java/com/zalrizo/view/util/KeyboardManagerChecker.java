/*
 * Reads Swing's internal keyboard manager through reflection to find stale frames and to record
 * where key bindings come from. getContainerMapPair reads the static currentManager instance and
 * the containerMap field from javax.swing.KeyboardManager. installTrackingMap swaps that map for a
 * TrackingInstallerTable, so per-container tables created after that point are TrackingTables that
 * keep one stack trace for each put. check then walks the map and, for each Frame that is hidden
 * or no longer listed by Frame.getFrames(), logs its bindings and any recorded traces. Install
 * must run before the bindings of interest are registered, or no traces exist for them.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ReflectionUtils;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

@SuppressWarnings( "unchecked" )
public class KeyboardManagerChecker
{
    public static void check()
        throws Exception
    {
        Frame[] frames = Frame.getFrames();

        // The field and its owner come back together so the map can be read here and replaced in
        // installTrackingMap.
        Pair<Field, Object> pair = getContainerMapPair();
        Hashtable<Container, Hashtable> containerMap = (Hashtable<Container, Hashtable>)pair.getFirst().get( pair.getSecond() );
        
        // Every container key is visited, but only Frame keys can pass isStaleFrame.
        for( Container container : containerMap.keySet() )
        {
            if( isStaleFrame( container, frames ) )
            {
                GlobalSystem.getLogFacility().debug().write( "------- Found stale frame of type " + container.getClass() + " ---- " );
                // describeValue throws on a value that is neither a Vector, a JComponent nor null,
                // and that exception ends the whole check.
                logContainerMap( containerMap.get( container ) );
                // Only tables created through TrackingInstallerTable produce output here; entries
                // copied in at install time stay plain Hashtables and are skipped.
                logKeyTraces( containerMap.get( container ) );
            }
        }
        GlobalSystem.getLogFacility().debug().write( "KeyboadManagerChecker check done." );
    }

    public static void installTrackingMap()
    {
        try
        {
            Pair<Field, Object> pair = getContainerMapPair();
            
            Field field = pair.getFirst();
            Object instance = pair.getSecond();
            // The existing per-container tables are copied into the replacement, so no registered
            // binding is dropped.
            Hashtable<Container, Hashtable> containerMap = (Hashtable<Container, Hashtable>)field.get( instance );
            field.set( instance, new TrackingInstallerTable( containerMap ) );
        }
        catch( Exception e )
        {
            // Reflection failures are logged, not thrown, so the original map stays in place and
            // the application keeps running.
            GlobalSystem.getLogFacility().error().write( e );
        }
    }

    private static Pair<Field, Object> getContainerMapPair()
        throws Exception
    {
        Class keyboardManagerClass = Class.forName( "javax.swing.KeyboardManager" );
        Field currentManager = ReflectionUtils.getField( keyboardManagerClass, "currentManager" );
        Field containerMapField = ReflectionUtils.getField( keyboardManagerClass, "containerMap" );

        // currentManager is read as a static field, hence the null target.
        Object instance = currentManager.get( null );

        return new Pair<Field, Object>( containerMapField, instance );
    }
    
    /**
     * A Frame is stale if it is not showing, or if it is absent from the given frames, taken as a
     * negative index. For example, a hidden frame still listed by getFrames counts as stale. A
     * non-Frame container never does.
     */
    private static boolean isStaleFrame( Container container, Frame[] frames )
    {
        return container instanceof Frame && 
                ( !container.isShowing() || ( UtilityFunctions.indexOfInArray( container, frames ) < 0 ) );
    }

    private static void logContainerMap( Hashtable componentMap )
    {
        StringBuilder sb = new StringBuilder( "\n" );
        for( Object key : componentMap.keySet() )
        {
            sb.append( key ).append( " -> " ).append( describeValue( componentMap.get( key ) ) ).append( "\n" );
        }
        GlobalSystem.getLogFacility().debug().write( sb );
    }
    
    @SuppressWarnings( "unchecked" )
    public static void logKeyTraces( Hashtable map )
    {
        // Plain Hashtables carry no traces, so they are passed over silently.
        if( map instanceof TrackingTable )
        {
            for( Object keyStroke : map.keySet() )
            {
                GlobalSystem.getLogFacility().debug().write( " -----------------------------Keystroke: " + keyStroke );
                // Every key in a TrackingTable was added through put, which always creates its
                // trace list, so the list is present here.
                List<Throwable> traces = ( (TrackingTable) map ).getTracesFor( keyStroke );
                for( Throwable throwable : traces )
                {
                    GlobalSystem.getLogFacility().debug().write( throwable );
                    GlobalSystem.getLogFacility().debug().write( "\n" );
                }
            }
        }
    }

    private static String describeValue( Object v )
    {
        // Vectors are described recursively, element by element. For example, a Vector holding one
        // JComponent and one null gives "[<class name>  <empty>  ]".
        if( v instanceof Vector )
        {
            StringBuilder sb = new StringBuilder( "[" );
            for( int i = 0; i < ( (Vector) v ).size(); ++i )
            {
                sb.append( describeValue( ( (Vector) v ).get(i) ) ).append("  ");
            }
            sb.append( "]" );
            return sb.toString();
        }
        else if( v instanceof JComponent )
        {
            return v.getClass().getName();
        }
        else if( v != null )
        {
            throw new UnsupportedOperationException( "v type is " + v.getClass().getName() );
        }
        else
        {
            return "<empty>"; 
        }
    }

    /**
     * get never returns null. A miss stores a new TrackingTable under the key and returns it, so
     * whoever asks for a missing container table receives, and then fills, a tracking one.
     */
    private static class TrackingInstallerTable extends Hashtable
    {
        private static final long serialVersionUID = 6931217869733716311L;

        public TrackingInstallerTable( Map componentMap )
        {
            // The Map constructor copies the existing entries as they are, so they are not
            // wrapped.
            super( componentMap );
        }

        @Override
        public synchronized Object get( Object key )
        {
            Object v = super.get( key );
            if( v == null )
            {
                v = new TrackingTable();
                put( key, v );
            }
            return v;
        }
    }

    private static class TrackingTable<K, V> extends Hashtable<K, V>
    {
        private static final long serialVersionUID = -1202182630181284631L;

        private Map<K, List<Throwable>> tracesByKey = new HashMap<K, List<Throwable>>();

        @Override
        public synchronized V put( K key, V value )
        {
            V v = super.put( key, value );
            List<Throwable> traces = tracesByKey.get( key );
            if( traces == null )
            {
                traces = new ArrayList<Throwable>();
                tracesByKey.put( key, traces );
            }
            // A new Exception records the call stack of whoever registered the key. Traces only
            // accumulate: a later put of the same key adds another, and removing the key keeps
            // them.
            traces.add( new Exception( "Stack trace" ) );
            return v;
        }
        List<Throwable> getTracesFor( K key )
        {
            return tracesByKey.get( key );
        }
    }

}

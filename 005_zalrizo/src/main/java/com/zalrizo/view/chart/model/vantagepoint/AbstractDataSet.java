/*
 * Base for VantagePoint DataSet implementations. It keeps a duplicate-free listener list and a
 * Hold that tracks read and write holds. Updates requested while on hold are OR-ed into
 * pendingUpdates and sent as one DataUpdateEvent once a write hold is released. Select events run
 * changeStatus between setHold(true) and setHold(false), so the updates it triggers are merged
 * into a single notification.
 */
package com.zalrizo.view.chart.model.vantagepoint;

import java.util.Vector;

public abstract class AbstractDataSet implements com.visualizeinc.vantagepoint.jdk12.jfc.DataSet
{ 
    private final com.visualizeinc.vantagepoint.jdk12.jfc.Hold hold = new com.visualizeinc.vantagepoint.jdk12.jfc.Hold( true );
    private final Vector listeners = new Vector();
    
    /**
     * pendingUpdates starts at 1 and is reset to 1 after each flush; a merged value equal to 1
     * sends no event.
     */
    private int pendingUpdates = 1;

    public final void addDataUpdateListener( com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateListener listener ) {
        // indexOf uses equals, so adding a listener that is already registered does nothing.
        if( listeners.indexOf( listener ) < 0 ) {
            listeners.addElement( listener );
        }
    }
    
    public final void removeDataUpdateListener( com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateListener listener ) {
        listeners.removeElement( listener );
    }

    public final boolean isOnHold() 
    {
    	return hold.getWriteHoldCount() > 0;
    }

    public final boolean setHold( boolean onOff ) 
    {
        // When releaseWriteHold reports true, the accumulated bits are flushed with a null reason.
        // The method returns false in both branches.
        if( onOff ) hold.getWriteHold();
        else if( hold.releaseWriteHold() ) updateDataSet( pendingUpdates, null );
        return false;
    }

    public final boolean isOnReadHold() 
    {
    	// Read holds are counted as all holds minus write holds.
    	return (hold.getHoldCount()-hold.getWriteHoldCount()) > 0;
    }
    
    public final boolean setReadHold( boolean onOff ) 
    {
        if( onOff ) hold.getReadHold();
        else hold.releaseReadHold();
        return false;
    }
    
    
    public void processSingleSelectEvent( com.visualizeinc.vantagepoint.jdk12.jfc.SingleSelectEvent e ) 
    {
        setHold( true );
        changeStatus( e );
        setHold( false );
    }

    public void processMultiSelectEvent( com.visualizeinc.vantagepoint.jdk12.jfc.MultiSelectEvent e ) 
    {
        setHold( true );
        changeStatus( e );
        setHold( false );
    }

    public void processGroupSelectEvent( com.visualizeinc.vantagepoint.jdk12.jfc.GroupSelectEvent e ) 
    {
        setHold( true );
        changeStatus( e );
        setHold( false );
    }

    protected final void checkHoldOkToRead() 
    {
        hold.checkOkToRead();
    }
    
    protected final void checkHoldOkToWrite() 
    {
        hold.checkOkToWrite();
    }
    
    /**
     * While on hold, update 4 turns pendingUpdates from 1 into 5 and nothing is sent. Off hold, 5
     * | update is sent, pendingUpdates goes back to 1, and true is returned. A call with 1 and
     * nothing pending sends no event and returns false.
     */
    protected final boolean updateDataSet( int update, Object reason ) 
    {
        if( hold.isOnHold() ) {
            pendingUpdates |= update;
        }
        else {
            int actualUpdate = pendingUpdates | update;
            pendingUpdates = 1;
            if( actualUpdate != 1 ) {
                notifyListeners( new com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateEvent( this, actualUpdate, reason ) );
                return true;
            }
        }
        return false;
    }
    
    private void notifyListeners( com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateEvent e )
    {
        // Iterates over a copy, so a listener that adds or removes listeners while being notified
        // does not disturb the loop.
        Vector vect = (Vector)listeners.clone();
        for( int i = 0; i < vect.size(); i++ ) {
            ((com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateListener)vect.elementAt(i)).processDataUpdateEvent( e );
        }
    }    
}

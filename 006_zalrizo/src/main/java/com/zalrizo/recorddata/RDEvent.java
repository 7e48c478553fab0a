/*
 * Carries one record between event-service endpoints together with the id of its source.
 * Serialization writes the base event first, then the record's implementation id and, for negative
 * ids, its class name, then the record's own data. The source id travels separately in the custom
 * header. On the receiving side the body may stay undeserialized until getRecord first needs it.
 */
package com.zalrizo.recorddata;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.jms.eventsrvc.ESProvider;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * A JMS message responsible for efficient transmission over local JMS
 * for original and propagated fields.
 *
 */
public class RDEvent extends ESEventBase {
    /**
     * Null after clearRecord, or when the record could not be read back.
     */
    private IRDRecord   record_;
    private int uniqueSourceId_;

    public RDEvent() {
    }

    RDEvent( int sourceId, IRDRecord record ) {
        uniqueSourceId_ = sourceId;
        record_ = record;
    }

    public String toString() {
        return "RDEvent - [source: " + uniqueSourceId_ + ", record: " + getRecord().toString() + "]";
    }

    public void writeExternal( ObjectOutput objectOut ) throws IOException {
        super.writeExternal( objectOut );
        writeRecord( objectOut, getRecord() );
    }

    /**
     * Must read exactly what writeExternal wrote, in the same order.
     */
    public void readExternal( ObjectInput inStream, StringBuilder reusableBuilder ) throws java.io.IOException ,ClassNotFoundException  {
        super.readExternal( inStream, reusableBuilder );
        record_ = readRecord( inStream, reusableBuilder );
    }

    public IRDRecord getRecord() {
        // The body is decoded lazily; read failures are logged instead of thrown, so callers can
        // receive null.
        if( !ESEventUtilities.wasMessageBodyDeserialized( this ) ) {
            try {
                deserializeBody( new StringBuilder() );
            } catch ( ClassNotFoundException ex ) {
                GlobalSystem.getLogFacility().error().write( ex );
            } catch ( IOException ex ) {
                GlobalSystem.getLogFacility().error().write( ex );
            }
        }
        return record_;
    }

    public int getSourceId() {
        return uniqueSourceId_;
    }

    public void clearRecord() {
        record_ = null;
    }

    public int getImplId() {
        // Static cache in which -2 marks an id that has not been looked up yet; the resulting id
        // is shared by every RDEvent.
        if( -2 == ImplId_  ) {
            ImplId_ = EventService.getObjectImplId( this );
        }
        return ImplId_;
    }

    public Object clone()   {
        try {
            // The record is cloned as well rather than shared between the original and the copy.
            RDEvent clone = ( RDEvent )super.clone();
            if( null != record_ ) {
                clone.record_ = (IRDRecord)record_.clone();
            }
            clone.uniqueSourceId_ = uniqueSourceId_;
            return clone;
        } catch( Throwable e ) {
            // Any failure, including CloneNotSupportedException, escapes unchanged through the
            // unchecked rethrow.
            throw rethrow (e);
        }
    }

    protected void writeRecord( ObjectOutput objectOut, IRDRecord record ) throws IOException {
        objectOut.writeInt( record.getImplId() );
        // For a negative id the class name is written too; readRecord reads a class name only when
        // instantiating by id yields null, so both sides must agree for each id.
        if( 0 > record.getImplId() ) {
            UtilityFunctions.writeString( objectOut, record.getClass().getName() );
        }
        record.writeExternal( objectOut );
    }


    protected IRDRecord readRecord(ObjectInput inStream, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException {

        IRDRecord record = null;
        int implId = inStream.readInt();

        try {
            record = (IRDRecord) ESProvider.instantiateObject( implId );
            if ( null == record ) {
                String className = UtilityFunctions.readString( inStream, reusableBuilder );
                // The class is checked before instantiation, so a name taken from the stream can
                // only produce an IRDRecord.
                checkRecordClass( className );
                record = (IRDRecord) UtilityFunctions.instantiateObject( className );
            }
            record.readExternal( inStream, reusableBuilder );
        } catch ( InvocationTargetException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
        } catch ( IllegalAccessException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
        } catch ( InstantiationException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
        }

        return record;
    }

    @Override
    protected void readCustomHeaderExternal( CopyBufferedInputStream bufferInStream, ObjectInput objectIn, StringBuilder reusableBuilder ) throws IOException, ClassNotFoundException {
        // Mirror of writeCustomHeaderExternal: a single int holding the source id.
        uniqueSourceId_ = objectIn.readInt();
    }

    @Override
    protected void writeCustomHeaderExternal( ByteArrayOutputStream byteOutStream, ObjectOutputStream objectOutStream ) throws IOException {
        objectOutStream.writeInt( uniqueSourceId_ );
    }

    // Verifies, without initializing it, that the named class implements IRDRecord
    private static void checkRecordClass( String className ) throws ClassNotFoundException {
        // Loads the class without running static initialization, first through this class's
        // loader, then through the thread context loader if that fails and one exists.
        if ( null == className ) {
            throw new ClassNotFoundException( "Record class name is missing" );
        }
        Class<?> recordClass;
        try {
            recordClass = Class.forName( className, false, RDEvent.class.getClassLoader() );
        } catch ( ClassNotFoundException ex ) {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if ( null == contextLoader ) {
                throw ex;
            }
            recordClass = Class.forName( className, false, contextLoader );
        }
        if ( !IRDRecord.class.isAssignableFrom( recordClass ) ) {
            throw new ClassNotFoundException( "Not a record class: " + className );
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
        // The unchecked cast lets a checked exception pass as unchecked; the RuntimeException
        // return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    private static int ImplId_ = -2;
}

/*
 * Carries a batch of records with an optional array of topic names and serializes them. The stream
 * holds the topic count, or -1 when there are no topic names, then each topic name, then the
 * record count and, for each record, its class name followed by the record's own externalized
 * form. Reading checks both counts, loads each class and confirms it implements IRDRecord before
 * creating an instance. Read failures are logged and then rethrown, with reflection errors wrapped
 * in IOException.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;

public class RDRecordListContainer implements IExternalizable
{
    /**
     * When topic names are present, topicNames_[i] is the topic of records_[i].
     */
    private IRDRecord[] records_;
    private String[] topicNames_;


    public RDRecordListContainer(IRDRecord[] records,
                                 String[] topicNames)
    {
        records_ = records;
        topicNames_ = topicNames;
    }
    

    public RDRecordListContainer(IRDRecord[] records)
    {
        records_ = records;
        topicNames_ = null;
    }
    

    /**
     * Used when reading from a stream; both fields stay null until readExternal runs.
     */
    public RDRecordListContainer()
    {
        
    }
    
    
    public IRDRecord[] getRecords()
    {
        return records_;
    }


    public String[] getTopicNames()
    {
        return topicNames_;
    }


    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Synchronizes on the records array itself, so another writer locking the same array
        // waits.
        synchronized(records_)
        {
            if(topicNames_ == null)
            {
                // -1 keeps a null topic array apart from an empty one: null writes -1, an empty
                // array writes 0.
                out.writeInt(-1);
            }
            else
            {
                out.writeInt(topicNames_.length);
                for(int i = 0; i < topicNames_.length; i++)
                {
                    UtilityFunctions.writeString(out, topicNames_[i]);
                }
            }
            out.writeInt(records_.length);
            for(int i = 0; i < records_.length; i++)
            {
                // The class name goes first so the reader can create the right record class before
                // reading its fields.
                UtilityFunctions.writeString(out, records_[i].getClass().getName());
                records_[i].writeExternal(out);
            }
        }
    }


    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Uses a fresh buffer for each call.
        readExternal(in, new StringBuilder());
    }

    
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        int len = in.readInt();
        if(len == -1)
        {
            topicNames_ = null;
        }
        else
        {
            // Any negative count other than -1 is rejected as corrupt.
            if(len < 0)
            {
                throw new StreamCorruptedException("Invalid topic name count: " + len);
            }
            topicNames_ = new String[len];
            
            for(int i = 0; i < len; i++)
            {
                topicNames_[i] = UtilityFunctions.readString(in, reusableBuffer);
            }
        }
        len = in.readInt();
        if(len < 0)
        {
            throw new StreamCorruptedException("Invalid record count: " + len);
        }
        records_ = new IRDRecord[len];
        
        for(int i = 0; i < len; i++)
        {
            String className = UtilityFunctions.readString(in, reusableBuffer);
            try
            {
                // The class is loaded without running its static initializers, through this
                // class's loader.
                Class<?> recordClass = Class.forName(className, false, RDRecordListContainer.class.getClassLoader());
                // A class that is not a record is refused before any instance of it is created.
                if(!IRDRecord.class.isAssignableFrom(recordClass))
                {
                    throw new InvalidClassException(className, "Not a record class");
                }
                records_[i] = (IRDRecord) UtilityFunctions.createInstance(className);
                records_[i].readExternal(in, reusableBuffer);
                // Magic flags are cleared on each RDRecord after its fields are read.
                if(records_[i] instanceof RDRecord)
                {
                    ((RDRecord) records_[i]).clearMagicFlags();
                }
            }
            catch(IOException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw ex;
            }
    		catch(InstantiationException ex)
    		{
    		    GlobalSystem.getLogFacility().error().write(ex);
    		    throw new IOException(ex);
    		}
            
            catch(IllegalAccessException ex)
    		{
    		    GlobalSystem.getLogFacility().error().write(ex);
    		    throw new IOException(ex);
    		}
            
            catch(InvocationTargetException ex)
    		{
    		    GlobalSystem.getLogFacility().error().write(ex);
    		    throw new IOException(ex);
    		}
            
            catch(NoSuchMethodException ex)
    		{
    		    GlobalSystem.getLogFacility().error().write(ex);
    		    throw new IOException(ex);
    		}
            
            catch(ClassNotFoundException ex)
    		{
    		    GlobalSystem.getLogFacility().error().write(ex);
    		    throw ex;
    		}
        }
    }
}

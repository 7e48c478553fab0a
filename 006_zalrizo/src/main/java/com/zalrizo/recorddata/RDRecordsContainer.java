/*
 * Serializes and restores a topic name, one root record and an array of further records through
 * IExternalizable. writeExternal emits the topic first. For the root and for each array element it
 * then writes the implementation class name followed by that record's own data, with the array
 * length written before the elements. readExternal reads the same order back: it checks that each
 * class name implements IRDRecord, instantiates it reflectively and lets the record read its data.
 * The two methods must stay in step, since nothing in the stream marks where one part ends. The
 * no-argument constructor leaves every field null until readExternal runs.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

/**
 * Externalizable container of a root record, its records and a topic name.
 */

public class RDRecordsContainer implements IExternalizable {
    
    /**
     * Null after the no-argument constructor until readExternal fills it.
     */
    private IRDRecord rootRecord_;
    /**
     * getRecords returns this array reference itself, so callers share it with the container.
     */
    private IRDRecord[] records_;

	private String topicName_;

    /**
     * @param rootRecord
     *            - Root IRDRecord
     * @param records
     *            - array of IRDRecords
     * @param topicName
     */
    public RDRecordsContainer(IRDRecord rootRecord, IRDRecord[] records, String topicName) {
        rootRecord_ = rootRecord;
        records_ = records;
        topicName_ = topicName;
    }
    
    /**
     * For purpose of externalization only.
     */
    public RDRecordsContainer() {        
    }
    
    /** 
     * @return Array of IRDRecord
     */
    public IRDRecord[] getRecords() {
        return records_;
    }
    
    /**
     * @return Root record.
     */
    public IRDRecord getRootRecord() {
        return rootRecord_;
    }
    
    public String getTopicName() {
    	return topicName_;
    }

	/* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Holding the root record's monitor keeps this write exclusive with any other block
        // synchronized on that record. A null root record throws NullPointerException here.
        synchronized (rootRecord_) {
        	UtilityFunctions.writeString(out, topicName_);
            // The class name precedes the data so that readExternal knows which type to
            // instantiate before reading it.
            UtilityFunctions.writeString(out, rootRecord_.getClass().getName());
            rootRecord_.writeExternal(out);
            // The count is written before the elements. An empty array writes 0 and no elements; a
            // null array throws NullPointerException.
            out.writeInt(records_.length);
            for (int i = 0; i < records_.length; ++i) {
            	UtilityFunctions.writeString(out, records_[i].getClass().getName());
				records_[i].writeExternal(out);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.IExternalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	// Uses a fresh buffer per call. Callers reading many containers can pass one buffer to the
    	// two-argument overload instead.
    	readExternal(in, new StringBuilder());
    }

    /**
     * 
     * @param in
     * @param reusableBuffer
     * @throws IOException
     * @throws ClassNotFoundException
     */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		// The order mirrors writeExternal: topic, root class name, root data, count, then class
		// name and data for each record.
		topicName_ = UtilityFunctions.readString(in, reusableBuffer);
        String className = UtilityFunctions.readString(in, reusableBuffer);
        try
        {
            // The class is checked before createInstance, so a name that is not an IRDRecord fails
            // with InvalidClassException and no instance of it is constructed.
            // InvalidClassException is an IOException, so the handler below logs and rethrows it.
            checkRecordClass(className);
            rootRecord_ = (IRDRecord)UtilityFunctions.createInstance(className);
            rootRecord_.readExternal(in, reusableBuffer);
            // clearMagicFlags is applied only to RDRecord instances, after their data has been
            // read.
            if (rootRecord_ instanceof RDRecord) {
            	((RDRecord)rootRecord_).clearMagicFlags();
            }
        }
        catch (IOException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            throw ex;
        }
        catch (InstantiationException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            // Reflection failures are logged and wrapped in IOException, so callers see only the
            // declared exception types.
            throw new IOException(ex);
        }
        catch (IllegalAccessException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IOException(ex);
        }
        catch (InvocationTargetException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IOException(ex);
        }
        catch (NoSuchMethodException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IOException(ex);
        }
		catch (ClassNotFoundException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
        int len = in.readInt();
        // The array is allocated at the read length before any element is read; a negative length
        // throws NegativeArraySizeException.
        records_ = new IRDRecord[len];
        for (int i = 0; i < len; ++i) {
        	className = UtilityFunctions.readString(in, reusableBuffer);
            try
            {
                // Each element gets the same check, instantiation and error handling as the root.
                // The first failure aborts the read and leaves records_ partly filled.
                checkRecordClass(className);
                records_[i] = (IRDRecord)UtilityFunctions.createInstance(className);
                records_[i].readExternal(in, reusableBuffer);
                if (records_[i] instanceof RDRecord) {
                	((RDRecord)records_[i]).clearMagicFlags();
                }
            }
            catch (IOException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw ex;
            }
            catch (InstantiationException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IOException(ex);
            }
            catch (IllegalAccessException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IOException(ex);
            }
            catch (InvocationTargetException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IOException(ex);
            }
            catch (NoSuchMethodException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IOException(ex);
            }
            catch (ClassNotFoundException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                throw ex;
            }
        }
	}

    private static void checkRecordClass(String className) throws ClassNotFoundException, InvalidClassException {
        // Loads the class with initialize set to false and this class's loader, so its static
        // initializers do not run and only the type check happens here.
        Class<?> cls = Class.forName(className, false, RDRecordsContainer.class.getClassLoader());
        if (!IRDRecord.class.isAssignableFrom(cls)) {
            throw new InvalidClassException(className, "not an IRDRecord implementation");
        }
    }

}

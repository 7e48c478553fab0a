package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.HistoricalInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * This class provides simple reading/parsing access for streams of FIX
 * messages for a {@link IELTIndexedFieldGroupFactory IELTIndexedFieldGroupFactory}.
 */
public final class ELTIndexedFixParser
{

    /**
     * The protocol version of the parser. If it is not set by the user with
     * {@link #setProtocolVersion(ELTIndexedProtocolVersion) setProtocolVersion()},
     * it will be set the first time a message is parsed with the
     * {@link #parse(InputStream) parse()} method.
     */
    private ELTIndexedProtocolVersion protocolVersion_;
    
    /**
     * The factory for creating the {@link ELTIndexedFieldGroup
     * ELTIndexedFieldGroup} objects that hold the parsed tag/value data.
     */
    private IELTIndexedFieldGroupFactory fieldGroupFactory_;
    
    /**
     * Internal object that reads in data while supporting a history of the data
     * read so far
     */
    private HistoricalInputStream readData_ = new HistoricalInputStream
            (null, 1000);
    
    /**
     * Reusable buffer used to read in tag/field data.
     */
    private AccessibleByteArrayOutputStream reusableFieldBuffer_ =
            new AccessibleByteArrayOutputStream(100);
    
    /**
     * A single-byte buffer used when reading bytes off of the wire.
     */
    private byte[] wireByteBuffer_ = new byte[1];

    /**
     * A calendar object used for byte[] to date/time conversions while
     * parsing.
     */
    private Calendar calendar_ = Calendar.getInstance();
    
    /**
     * Cached string form of the most recently read message. Reset to null on
     * each parse and built lazily by {@link #getMessageString()}.
     */
    private String messageCache_;
    
    /**
     * This hold the most recent garbage that was read from the data that
     * entered this parser before it found the start of the next message.
     */
    private AccessibleByteArrayOutputStream garbage_ =
            new AccessibleByteArrayOutputStream();
    
    /**
     * Number of bytes that it is allowed to ignore while searching for the
     * start of a message. Default is Integer.MAX_VALUE.
     */
    private int maxGarbageSize_ = Integer.MAX_VALUE;
    
    /**
     * A GarbageHandler can be assigned to this parser if is is necessary to
     * do a special processing of garbage other then simply ignoring it.
     */
    private ELTIndexedFixParserUtils.GarbageHandler garbageHandler_;
    
    /**
     * Create a ELTIndexedFixParser that will use the specified factory to
     * create the {@link
     * com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup
     * ELTIndexedFieldGroup} container that will contain the values of the
     * parsed input.
     *
     * @param fieldGroupFactory the factory that will create the
     * ELTIndexedFieldGroup created when parse() is called to contain all FIX
     * tag/value pairs
     */
    public ELTIndexedFixParser(IELTIndexedFieldGroupFactory fieldGroupFactory)
    {
        fieldGroupFactory_ = fieldGroupFactory;
    }
    
    /**
     * Analagous to the method
     * {@link #ELTIndexedFixParser(com.zalrizo.eltrader.message.fieldgroup.indexed.IELTIndexedFieldGroupFactory)
     * ELTIndexedFixParser(fieldGroupFactory)},
     * but allows the user to specifiy a GarbageHandler for more specialized
     * processing of bytes that are skipped over when searching for the
     * beginning of a message.
     *
     * @param fieldGroupFactory the factory that will create the
     * ELTIndexedFieldGroup created when parse() is called to contain all FIX
     * tag/value pairs
     * @param garbageHandler specialized object that will do some special
     * processing of the bytes skipped over by the parser while searching for
     * the beginning of the next message
     */
    public ELTIndexedFixParser(IELTIndexedFieldGroupFactory fieldGroupFactory,
                               ELTIndexedFixParserUtils.GarbageHandler garbageHandler)
    {
        this(fieldGroupFactory);
        
        garbageHandler_ = garbageHandler;
    }
    
    
    /**
     * Set the factory that will be used to create the field group containers
     * that house the parsed values.
     *
     * @param fieldGroupFactory the new field group factory
     */
    public void setFieldGroupFactory(IELTIndexedFieldGroupFactory
                                     fieldGroupFactory)
    {
        fieldGroupFactory_ = fieldGroupFactory;
    }
    
    /**
     * Parse in an ELTMessage from an input stream without recording the parse
     * time.
     *
     * @param source the source of the message data that is being read in by the
     * parser
     *
     * @return the ELT Message that was read in sucessfully
     *
     * @throws IOException if there is any error reading data from the input
     * stream
     * @throws ELTIndexedFixParserException if there is any error parsing the
     * input data into a prescribed message format.
     */
    public ELTMessage parse(InputStream source) throws
                                    IOException, ELTIndexedFixParserException
    {
        // Same as parse(source, false), so no parse time is recorded.
        return parse(source,false);
    }    
    /**
     * Parse in an ELTMessage from an input stream
     *
     * @param source the source of the message data that is being read in by the
     * parser
     * @param recordTime whether to record the parse time
     *
     * @return the ELT Message that was read in sucessfully
     *
     * @throws IOException if there is any error reading data from the input
     * stream
     * @throws ELTIndexedFixParserException if there is any error parsing the
     * input data into a prescribed message format.
     */
    public ELTMessage parse(InputStream source,boolean recordTime) throws
                                    IOException, ELTIndexedFixParserException
    {
        //clear the history & previous message.
        readData_.setSource(source);
        // The history is cleared here so that getReadData() and getMessageString() cover only this
        // call: the garbage skipped before the message, then the message itself. The new source is
        // set on the line above, before the clear.
        readData_.resetHistory();
        // Drops the string of the previous message so that getMessageString() builds it again from
        // the new history.
        messageCache_ = null;
        
        //Parse in the source stream and get the final message
        ELTMessage retVal = ELTIndexedFixParserUtils.parse
                (readData_, protocolVersion_, fieldGroupFactory_,
                 reusableFieldBuffer_,    wireByteBuffer_,   calendar_,
                 garbage_, maxGarbageSize_, garbageHandler_, recordTime);

        //if we started out without knowing the proper protocol version, set it
        if (null == protocolVersion_)
        {
            // Only the first parse that runs without a version sets it, taking it from the
            // metadata of the parsed group. Later calls pass this version into the parse. The cast
            // throws ClassCastException if the internal content is not an ELTIndexedFieldGroup.
            protocolVersion_ = ((ELTIndexedFieldGroup)retVal.getFields().
                                getInternalContent()).getMetadata().
                                getProtocolVersionMetadata();
        }
        
        return retVal;
    }
    
    /**
     * Get the protocol version of the parser, or null if it is not yet known.
     */    
    public ELTIndexedProtocolVersion getProtocolVersion()
    {
        return protocolVersion_;
    }

    public void setProtocolVersion(String newProtocolVersion)
    {
        // A null version clears the stored protocol, so the next parse learns it again from the
        // message it reads.
        if (null != newProtocolVersion)
        {
            //get the protocol based on the version num
            ELTIndexedProtocolVersion protocol = ELTIndexedProtocolVersionRegistry.getInstance().getProtocolVersion(newProtocolVersion);
            // The registry result is stored as is, with no check on it here.
            setProtocolVersion(protocol);
        }
        else
        {
            setProtocolVersion((ELTIndexedProtocolVersion)null);
        }
    }

    /**
     * Set the protocol version of the parser. If set, the parser will return
     * a tag/value container of the type discribed by the metadata of the
     * protocol that is specified.
     */
    public void setProtocolVersion(ELTIndexedProtocolVersion newProtocolVersion)
    {
        // Null is accepted and means the next parse will pick up the version from the message.
        protocolVersion_ = newProtocolVersion;
    }
    
    /**
     * Get the FieldGroupFactory of the parser is currently using to create
     * FieldGroup containers to store tag/value data.
     */
    public IELTIndexedFieldGroupFactory getFieldGroupFactory()
    {
        return fieldGroupFactory_;
    }
    
    /**
     * @return the fieldBuffer that this parser is using to house tag/value data
     */
    public AccessibleByteArrayOutputStream getFieldBuffer()
    {
        // The same buffer is handed to every parse call, so its contents belong only to the most
        // recent one.
        return reusableFieldBuffer_;
    }
    
    /**
     * The maximum number of bytes the parser may skip while searching for the
     * beginning of a message.
     * <br><br>
     * default: Integer.MAX_VALUE.
     */
    public int getMaxGarbageSize()
    {
        return maxGarbageSize_;
    }
    
    /**
     * Set the maximum number of bytes the parser may skip while searching for
     * the beginning of a message.
     * <br><br>
     * default: Integer.MAX_VALUE.
     */
    public void setMaxGarbageSize(int newMaxGarbageSize)
    {
        // No range check is made here. The value goes unchanged into each later parse call.
        maxGarbageSize_ = newMaxGarbageSize;
    }
    
    /**
     * Get the raw data read for the most recent message, including any
     * garbage read before it.
     */
    public AccessibleByteArrayOutputStream getReadData()
    {
        // This holds the bytes read by the last parse only, since each parse resets the history
        // first.
        return readData_.getHistory();
    }
    
    /**
     * Get the most recent garbage that was read in prior to finding the start
     * of the most recent message read in sucessfully.
     */
    public AccessibleByteArrayOutputStream getReadGarbage()
    {
        // This is the same buffer that is passed to every parse call, so it reflects only the
        // latest message.
        return garbage_;
    }
    
    /**
     * Get the String repesentation of the most recently read message. It will
     * not contain the garbage read before the message.
     */
    public String getMessageString()
    {
        // The cached string stays valid until the next parse sets it back to null.
        if (null == messageCache_)
        {
            // The skipped garbage sits at the front of the history, so starting at garbage_.size()
            // leaves it out. For example, with 5 garbage bytes and a history of 60 bytes, the
            // arguments are 5 and 59.
            messageCache_ = ELTAsciiUtilityFunctions.asciiBytesToString
                (readData_.getHistory().getBuffer(), garbage_.size(),
                 readData_.getHistory().size() - 1);
        }
        return messageCache_;
    }
    
}

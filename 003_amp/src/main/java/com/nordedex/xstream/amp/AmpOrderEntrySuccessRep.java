/*
 * Holds an order-entry success reply as a BER SEQUENCE of an execution id, an execution report and
 * an optional snapshot flag, and converts it to and from bytes through the asn1j runtime. decode
 * clears the fields, reads the two required members in order and then the optional [1] boolean,
 * and rejects a member that reappears. encode writes the same members back to front. execId and
 * execReport must be set before encode, while a null snapshot drops that member; print dumps
 * whichever fields are set as an indented tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderEntrySuccessRep extends Asn1Type
{
	protected AmpFIXExecId execId;
	protected com.nordedex.xstream.amp.AmpExecutionReportOrder execReport;
	protected AmpBoolean snapshot;

    public AmpOrderEntrySuccessRep ()
    {

    } 

    public AmpOrderEntrySuccessRep 
        (AmpFIXExecId execId,
         com.nordedex.xstream.amp.AmpExecutionReportOrder execReport,
         AmpBoolean snapshot)
    {              
        this.execId = execId;
        this.execReport = execReport;
        this.snapshot = snapshot;

    }  

    public AmpOrderEntrySuccessRep 
        (AmpFIXExecId execId,
         com.nordedex.xstream.amp.AmpExecutionReportOrder execReport)
    {              
        this.execId = execId;
        this.execReport = execReport;

    }  

    /**
     * Wraps the primitive in a new AmpBoolean, so the snapshot element is encoded even when the
     * flag is false.
     */
    public AmpOrderEntrySuccessRep 
        (AmpFIXExecId execId,
         com.nordedex.xstream.amp.AmpExecutionReportOrder execReport,
         boolean snapshot)
    {              
        this.execId = execId;
        this.execReport = execReport;
		this.snapshot = new AmpBoolean(snapshot);

    }  

    /**
     * decode calls this before reading, so a reused instance drops a snapshot left from an earlier
     * message when the new one has none.
     */
    public void init()
    {
        execId = null;
        execReport = null;
        snapshot = null;

    }
    public AmpFIXExecId getExecId()
    {
        return execId;

    }

    public void setExecId(AmpFIXExecId execId)
    {
        this.execId = execId;

    }  

    public com.nordedex.xstream.amp.AmpExecutionReportOrder getExecReport()
    {
        return execReport;

    }

    public void setExecReport
        (com.nordedex.xstream.amp.AmpExecutionReportOrder execReport)
    {
        this.execReport = execReport;

    }  
            
    public AmpBoolean getSnapshot()
    {
        return snapshot;

    }

    public void setSnapshot(AmpBoolean snapshot)
    {
        this.snapshot = snapshot;

    }  

    public void setSnapshot(boolean snapshot)
    {
		this.snapshot = new AmpBoolean(snapshot);

    }  

    public boolean hasSnapshot()
    {
        return snapshot != null;

    }  

    public void decode (Asn1BerDecodeBuffer _aBuf, boolean _explicit, 
                        int _tagLen)
         throws Asn1Exception, IOException
    {
        int _seqLen;
        _seqLen = (_explicit) ? matchTag (_aBuf, Asn1Tag.SEQUENCE) : _tagLen;  

        init ();

        Asn1BerDecodeContext _bContext = new Asn1BerDecodeContext
        (_aBuf, _seqLen);

        IntHolder _elmtLen = new IntHolder();

        // Class 0, form 32, number 16 is a universal constructed SEQUENCE; execId must come first
        // or decoding stops with Asn1MissingRequiredException.
        if (_bContext.matchElemTag((short)0, (short)32, 16, _elmtLen, 
            false))
        {
            execId = new AmpFIXExecId (); 
            execId.decode (_aBuf, true, _elmtLen.value);
        }
        else    
            throw new Asn1MissingRequiredException (_aBuf);
        
        if (_bContext.matchElemTag((short)0, (short)32, 16, _elmtLen, 
            false))
        {
            execReport = new com.nordedex.xstream.amp.AmpExecutionReportOrder (); 
            execReport.decode (_aBuf, true, _elmtLen.value);
        }
        else    
            throw new Asn1MissingRequiredException (_aBuf);
        
        // Snapshot sits under a context-specific primitive [1] tag that takes the place of the
        // boolean's own tag, so the value is decoded with explicit false; no match leaves snapshot
        // null.
        if (_bContext.matchElemTag((short)128, (short)0, 1, _elmtLen, 
            true))
        {
            snapshot = new AmpBoolean (); 
            snapshot.decode (_aBuf, false, _elmtLen.value);
        }
        
        // If bytes remain and the next tag is one this sequence has already read, a member is
        // repeated or out of order and Asn1SeqOrderException is raised; other tags are not
        // rejected here.
        if (!_bContext.expired ())
        {
            Asn1Tag _peekTag = _aBuf.peekTag ();
   
            if (_peekTag.equals ((short)0, (short)32, 16) ||
                _peekTag.equals ((short)128, (short)0, 1)) 
                throw new Asn1SeqOrderException ();                   
         
         }
    
        // When the outer length is -9999, the sequence ends in an end-of-contents marker that is
        // consumed here so the caller resumes after it.
        if (_explicit && _seqLen == -9999)
            matchTag (_aBuf, Asn1Tag.EOC);
    }  

    /**
     * Returns the bytes written. The buffer fills from its end, so members go in reverse wire
     * order and the SEQUENCE header comes last, once _codeLen holds the content size.
     */
    public int encode (Asn1BerEncodeBuffer _aBuf, boolean _explicit)
         throws Asn1Exception
    {
        int _codeLen = 0;

        if (snapshot != null)
        {            
            // A 1-byte boolean gives _seqlen 1, and the [1] tag and length in front of it add 2,
            // so this member adds 3 to _codeLen.
            int _seqlen = snapshot.encode (_aBuf, false);
            _codeLen += _seqlen;        
            _codeLen += _aBuf.encodeTagAndLength ((short)128, (short)0, 
                1, _seqlen);
        }   

        // Neither member is null-checked, so both must be set or encode throws
        // NullPointerException.
        _codeLen += execReport.encode (_aBuf, true);
        _codeLen += execId.encode (_aBuf, true);

        if (_explicit)
            _codeLen += _aBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, _codeLen);

        return _codeLen; 
    }

    public void print(PrintStream _aOut, String _name, int _level)
    {
        indent(_aOut, _level);
        _aOut.println (_name + " {");

            if (execId != null)
        execId.print
               (_aOut, "execId", _level + 1);
        
            if (execReport != null)
        execReport.print
               (_aOut, "execReport", _level + 1);
        
            if (snapshot != null)
        snapshot.print
               (_aOut, "snapshot", _level + 1);
        indent(_aOut, _level);
        _aOut.println ("}");

    }


}

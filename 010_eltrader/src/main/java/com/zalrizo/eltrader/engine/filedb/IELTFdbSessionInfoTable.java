/*
 * Session info table of the file database, holding the last reset timestamp and the inbound and
 * outbound sequence numbers, each written with a timestamp and optionally with a uniform message
 * id. The sequence number readers return an int and take a MutableLong for the timestamp.
 */
package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.util.mutabletypes.MutableLong;

/**
 * Wraps a session info table from the file database.
 */
public interface IELTFdbSessionInfoTable extends IELTFdbTable {

    public void writeLastResetTimestamp(long timestamp) throws ELTFdbException;
    
    public void writeInMsgSeqNum(int seqNum, long timestamp) throws ELTFdbException;
    
    public void writeInMsgSeqNumAndUniformId(int seqNum, long timestamp, int uniformId) throws ELTFdbException;
    
    public void writeOutMsgSeqNum(int seqNum, long timestamp) throws ELTFdbException;
    
    public void writeOutMsgSeqNumAndUniformId(int seqNum, long timestamp, int uniformId) throws ELTFdbException;

    public long readLastResetTimestamp() throws ELTFdbException;
    
    public int readInSeqNum(MutableLong timestamp) throws ELTFdbException;
    
    public int readOutSeqNum(MutableLong timestamp) throws ELTFdbException;
    
    public int readUniformMessageId() throws ELTFdbException;
}

package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;

/**
 * This class implements the read operation.
 */
class Reader extends TesterTask {
    /**
     * This is a holder for FIX protocol version
     * of given connectionName used by this Tester. 
     * It is initialized with by calling getProtocolVersion() method.
     */
    private        String protocolVersion_;
    
    /**
     * Constructor:
     * creates a Reader object by calling superclass
     * constructor.
     * 
     * @param connection		connection name structure.
     */
    public Reader(ELTConnectionName connection) {
        // 2500 reads, with progress printed every 50 iterations.
        super(connection, 2500, 50);
    }

    public String toString() {
        return "Read test";
    }
    
    /**
     * The method initialize the protocolVersion_ holder.
     */
    public void initializeTest() {
        // Runs once before the loop, so every read uses the same protocol version.
        protocolVersion_ = ELTEngineUtil.getProtocolVersion(connectionConfig_.getConnectionName());
    }
    
    /**
     * The method reads the messages from index i - 5 to i.
     * 
     * @param	i	The current iteration num.
     */
    public void testIteration(int i) throws Throwable {
        // The start index is negative for i below 5.
        facility_.readMessages(connectionConfig_.getConnectionName(),
                			   2,
                			   i - 5,
                			   i,
                			   protocolVersion_);
    }
}

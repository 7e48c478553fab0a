package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;

/**
 * This class implements the write operation.
 */
class Writer extends TesterTask {

    /**
     * A message used to test the writing operation.
     */
    private ELTMessage msg_;

    /**
     * Construct a Writer.
     * 
     * @param connection    a ConnectionName obj of connection to test
     */
    public Writer(ELTConnectionName connection) {
        // The same counts as the default TesterTask constructor.
        super(connection, 10000, 500);
    }

    public String toString() {
        return "Write test";
    }

    /**
     * The method creates the single test message to be "inserted".
     */
    public void createMessage() {
        String protocolVersion = ELTEngineUtil.getProtocolVersion(connectionConfig_.getConnectionName());
        // Built once in initializeTest. Every iteration reuses and changes this same message.
        ELTFieldGroup fields = new ELTFieldGroup(ELT.msgOrderSingle, protocolVersion);

        // Set the fields for the test message
        fields.setFieldValue(11, "Order.0");
        fields.setFieldValue(55, "IBM");
        fields.setFieldValue(54, ELT.SIDE_BUY);
        fields.setFieldValue(38, 400);
        fields.setFieldValue(15, "USD");
        fields.setFieldValue(40, ELT.ORDTYPE_MARKET);
        fields.setFieldValue(60, "20030304-11:25:00");
        fields
                .setFieldValue(21,
                        ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION);
        fields.setFieldValue(18, "1");
        // Starts at 0 and is overwritten with the iteration number on every write.
        fields.setFieldValue(16580, 0);

        // create the message
        msg_ = ELTMessage.valueOf(fields);
        // If valueOf returned null, the first testIteration throws NullPointerException, which
        // run() catches and reports.
        System.out.println("\nMessage is: " + (msg_ != null ? msg_.toString() : "(null)"));
    }

    /**
     * The method calls createMessage() to initialize the test.
     */
    public void initializeTest() {
        createMessage();
    }
 
    /**
     * The method writes a single test message to a connectionName log.
     * The method does the "Insert" actions.
     * 
     * @param	i	The current iteration number.
     */
    public void testIteration(int i) throws Throwable {
        // Makes each written message differ by iteration. The same i is also passed to
        // writeMessage.
        msg_.setFieldValue(16580, i);
        facility_.writeMessage(connectionConfig_, msg_, i, true);
    }
}

/*
 * Holds the parameters of an order-messages query: the connections to search and the ClOrdID
 * values to look for. Both arrays start empty, and equals compares them element by element.
 */
package com.zalrizo.eltrader.view.engine.tools.query.ordermessages;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;

import java.util.Arrays;

public class ELTOrderMessagesQuery implements IELTQuery{
    /**
     * Same string as the type values of the order-messages editor and executor.
     */
    private final String type = "orderMessages";
    
    private ELTConnectionName [] conectionNames;
    
    private String [] clOrdIDs;
    
    public ELTOrderMessagesQuery () {
        initialize();
    }
    
    public Object getType() {
        return type;
    }
    
    private void initialize(){
        setConectionNames(new ELTConnectionName[0]);       
        setClOrdIDs(new String[0]);
    }
    
    public ELTConnectionName[] getConectionNames() {
        return conectionNames;
    }

    public void setConectionNames(ELTConnectionName[] conectionNames) {
        // Stores the array as given, without copying, so later changes to the caller's array show
        // through this query.
        this.conectionNames = conectionNames;
    }

    public String[] getClOrdIDs() {
        return clOrdIDs;
    }

    public void setClOrdIDs(String[] clOrdIDs) {
        this.clOrdIDs = clOrdIDs;
    }

    /**
     * Two queries are equal when both arrays match in length, order and element equality; null or
     * any other class is unequal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ELTOrderMessagesQuery)) {
            return false;
        }       
        
        ELTOrderMessagesQuery query = (ELTOrderMessagesQuery)obj;
        
        return Arrays.equals(query.getConectionNames(), getConectionNames()) &&
               Arrays.equals(query.getClOrdIDs(), getClOrdIDs());               
    }    
}

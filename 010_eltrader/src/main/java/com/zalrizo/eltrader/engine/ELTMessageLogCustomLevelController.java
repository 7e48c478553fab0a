/*
 * Decides whether a message should be written to the message log, using two fields and a sorted
 * list of excluded message types.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.Comparator;

public  class ELTMessageLogCustomLevelController{
    private String[] excludedMsgTypes_;
    
    private Comparator msgTypesCmparator_ = new Comparator(){
        public int compare(Object o1, Object o2) {
            return ((String)o1).compareTo((String)o2);
        }
    };
        
    public ELTMessageLogCustomLevelController( String excludedMsgTypesList ){
        String[] excludedMsgTypes = UtilityFunctions.getTokens(excludedMsgTypesList, ",", true);
        initialize( excludedMsgTypes );
    }

    public ELTMessageLogCustomLevelController( String[] excludedMsgTypes ){
        initialize( excludedMsgTypes );
    }
    
    public final boolean isMessageForLog(ELTMessage msg ){
        boolean isMessageForLog = true;
        
        // Field 16588 set to true always suppresses logging. Otherwise a set field 112 forces
        // logging whatever the type, and only then is the type looked up in the exclusion list;
        // for example, a list "A,0" excludes type "0".
        if( msg.isFieldSet( 16588 ) && 
            msg.getFieldValue( 16588 ).booleanValue() ){//field is set and it is true
            isMessageForLog = false;
        }else if( msg.isFieldSet( 112 ) ){
            isMessageForLog = true; 
        }else{
            isMessageForLog = 
                Arrays.binarySearch( 
                    excludedMsgTypes_, 
                    msg.msgType(), 
                    msgTypesCmparator_) < 0;
        }
        return isMessageForLog;
    }

    protected void initialize( String[] excludedMsgTypes ){
        if( null == excludedMsgTypes ) excludedMsgTypes = new String[0];        
        excludedMsgTypes_ = excludedMsgTypes;
        // Sorting is required by the binary search and reorders the given array in place; a null
        // list means nothing is excluded.
        Arrays.sort( excludedMsgTypes_, msgTypesCmparator_);
    }
    
}

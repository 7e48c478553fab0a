/*
 * Fetches exchange, option, symbol and directory data over an ICLSession and turns each text
 * response into a map of fields keyed by tag. Every query first sends a SetToken message listing
 * the wanted tags, then the query itself, both with the same session sequence number. process
 * reads a single response, while processWhileDone keeps reading until a response contains {Done}.
 * processWhileDone either collects each record map into a list or hands each record to a consumer.
 * Both methods parse with one shared GeneralTokenProcessor, using the required tags merged with
 * the requested ones.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.IExchange;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IFieldConsumer;
import com.zalrizo.util.comstock.IFieldProvider;
import com.zalrizo.util.comstock.IGenericDataService;
import com.zalrizo.util.comstock.Symbol;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.ArrayList;
import java.util.List;

public class ICLGenericDataService implements IGenericDataService {

    protected ICLSession session_;
    /**
     * One parser instance is reused by all calls. The synchronized query methods keep two calls on
     * this service from using it at once.
     */
    protected GeneralTokenProcessor tokenProcessor_;

    public ICLGenericDataService(ICLSession session) {
        session_ = session;
        tokenProcessor_ = new GeneralTokenProcessor();
    }

    /**
     * Reinitialize, initialize and uninitialize do nothing. The service keeps no state beyond the
     * session and the parser.
     */
    public void reinitialize() throws ComStockException {
        
    }

    public void initialize() throws ComStockException {
    }

    public void uninitialize() throws ComStockException {
    }

    // ------------------------------------------------------------------------------------------------------
    // IGenericDataService

    public synchronized List getExchangeData(IExchange exchange, int[] fieldTags, IFieldConsumer fieldConsumer)
            throws ComStockException {
        // The number read here is passed with both the SetToken message and the query.
        long sessionSeqNum = session_.getCurrentSessionSequenceNumber();

        return processWhileDone(sessionSeqNum, ICLField.REQUIRED_FIELDS, fieldTags,
                ICLMessageFactory.createGetExch((ICLExchange) exchange), fieldConsumer);
    }

    public synchronized List getOptionsData(String symbol, IExchange exchange, int[] fieldTags,
            IFieldConsumer fieldConsumer) throws ComStockException {
        long sessionSeqNum = session_.getCurrentSessionSequenceNumber();

        // The exchange's provider id must be an ICLExchange.Id, or the cast throws
        // ClassCastException.
        return processWhileDone(sessionSeqNum, ICLField.REQUIRED_FIELDS, fieldTags,
                ICLMessageFactory.createGetCsdB(symbol, ((ICLExchange.Id) exchange.getProviderId()).getStringId()),
                fieldConsumer);
    }

	/**
	 * A symbol query is answered by one response, so it goes through process and returns a single
	 * tag-to-field map rather than a list.
	 */
	public synchronized IntToObjectHashMap getGenericSymbolData(Symbol symbol, int[] fieldTags) throws ComStockException {
        long sessionSeqNum = session_.getCurrentSessionSequenceNumber();
        return process(sessionSeqNum, ICLField.REQUIRED_FIELDS, fieldTags, ICLMessageFactory.createGetSym(symbol));
	}

    public synchronized IntToObjectHashMap getDirectorySymbolData(Symbol symbol, int[] fieldTags, IFieldConsumer fieldConsumer) throws ComStockException {
        long sessionSeqNum = session_.getCurrentSessionSequenceNumber();

        List result = processWhileDone(sessionSeqNum, ICLField.REQUIRED_FIELDS, fieldTags,
                ICLMessageFactory.createGetCsdS(symbol.getSymbol(), ((ICLExchange.Id) symbol.getExchange()
                        .getProviderId()).getStringId()), fieldConsumer);
        // When several records arrive, only the first is returned. No records gives an empty map.
        if (result.size() > 0) {
            return (IntToObjectHashMap) result.get(0);
        } else {
            return new IntToObjectHashMap();
        }
    }

    public synchronized boolean isCusipAuthorized() throws ComStockException {
        long sesionSeqNum = session_.getCurrentSessionSequenceNumber();
        // Sets token 1 and counts any response without the text ERR as authorized. A null response
        // means not authorized.
        ICLMessage response = session_.processMessage(ICLMessageFactory.createSetToken(new int[] { 1 }), sesionSeqNum);
        return response != null && response.getStringData().indexOf("ERR") < 0; 
    }

    public synchronized boolean is30DayAvgVolAuthorized() throws ComStockException {
        long sesionSeqNum = session_.getCurrentSessionSequenceNumber();
        // The same check as isCusipAuthorized, but for token 501.
        ICLMessage response = session_.processMessage(ICLMessageFactory
                .createSetToken(new int[] { 501 }), sesionSeqNum);
        return response != null && response.getStringData().indexOf("ERR") < 0;
    }

    protected IntToObjectHashMap process(long sessionSeqNum, int[] defaultTags, int[] fieldTags, ICLMessage request) throws ComStockException {
        // Only fieldTags go into the SetToken message, while the parser below also gets
        // defaultTags when they are not null.
        ICLMessage setTokenRequest = ICLMessageFactory.createSetToken(fieldTags);
        ICLMessage response = session_.processMessage(setTokenRequest, sessionSeqNum);
        String data = response.getStringData();
        if (data.indexOf("{ERR=") > -1) {
            throw new ComStockException("Error processing message, response is " + data);
        }

        response = session_.processMessage(request, sessionSeqNum);
        data = response.getStringData();
        if (data.indexOf("{ERR=") > -1) {
            throw new ComStockException("Error processing message, response is " + data);
        }

        final IntToObjectHashMap fieldsMap = new IntToObjectHashMap();
        int[] tags = (defaultTags == null ? fieldTags : UtilityFunctions.uniteArrays(defaultTags, fieldTags));

        // Collects each parsed field into fieldsMap, where a repeated tag replaces the earlier
        // field. getField always answers null.
        IFieldProvider fields = new IFieldProvider() {
            int i = 0;

            public void setField(IField field) {
                fieldsMap.put(field.getTag(), field);
            }

            public IField getField(int tag) {
                return null;
            }
        };
        tokenProcessor_.process(tags, data, fields);
        return fieldsMap;
    }
    
    protected List processWhileDone(long sessionSeqNum, int[] defaultTags, int[] fieldTags, ICLMessage request,
            IFieldConsumer fieldConsumer) throws ComStockException {
        ICLMessage setTokenRequest = ICLMessageFactory.createSetToken(fieldTags);
        ICLMessage response = session_.processMessage(setTokenRequest, sessionSeqNum);
        String data = response.getStringData();
        if (data.indexOf("{ERR=") > -1) {
            throw new ComStockException("Error processing message, response is " + data);
        }

        response = session_.processMessage(request, sessionSeqNum);
        data = response.getStringData();
        // Exchange queries are checked for the Start marker here, before the loop checks for
        // {ERR=.
        switch (request.getMessageId()) {
        case ICL.CSP_GET_EXCH:
            // exchange requests answer with a start marker first
            if (data.indexOf("Start") < 0) {
                throw new ComStockException("Error processing message, response is " + data);
            } else {
                // A null request is passed to pick up the response that follows the Start marker.
                response = session_.processMessage(null, sessionSeqNum);
                data = response.getStringData();
            }
            break;
        }

        // Only requests whose text contains CSD_S after its first character get a GetNextCsd
        // message, which asks for each further record. Other requests pass null when reading on.
        ICLMessage nextMessage = request.getStringData().indexOf("CSD_S") > 0 ? ICLMessageFactory.createGetNextCsd() : null;
        
        List list = null;
        // With a consumer, the list stays null, and that null is what the method returns on
        // {Done}.
        if (fieldConsumer == null) {
            list = new ArrayList();
        }
        
        // Each pass tests the current response in order: error, end marker, record count line,
        // otherwise a record. It then reads the next response. For example, responses R1, R2 and
        // then {Done} yield a list of two maps.
        while (true) {
            if (data.indexOf("{ERR=") > -1) {
                throw new ComStockException("Error processing message, response is " + data);
            } else if (data.indexOf("{Done}") > -1) {
                return list;
            } else if (data.indexOf("{.EXCH.REC.COUNT{") > -1) {
                // ignore this type of messages 
            } else {
                final int[] tags = (defaultTags == null ? fieldTags : UtilityFunctions.uniteArrays(defaultTags,
                        fieldTags));
                // A fresh provider is created per record, so each map holds only that record's
                // fields.
                FieldProvider fields = new FieldProvider();
                tokenProcessor_.process(tags, data, fields);
                if (fieldConsumer == null) {
                    list.add(fields.getFieldsMap());
                } else {
                    fieldConsumer.process(fields);
                }
            }

            response = session_.processMessage(nextMessage, sessionSeqNum);
            data = response.getStringData();
        }
    }
    
    /**
     * A tag-to-field store handed to the parser. Its map becomes one list entry, or the provider
     * itself goes to the consumer.
     */
    protected class FieldProvider implements IFieldProvider {
        
        private IntToObjectHashMap fieldsMap = new IntToObjectHashMap();
        
        public IntToObjectHashMap getFieldsMap() {
            return fieldsMap;
        }
        
        public void setField(IField field) {
            fieldsMap.put(field.getTag(), field);            
        }
        
        public IField getField(int tag) {
            return (IField)fieldsMap.get(tag);
        }
        
    }
    
}

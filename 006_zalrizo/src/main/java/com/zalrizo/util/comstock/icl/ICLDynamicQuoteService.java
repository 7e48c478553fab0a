package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.ComStockSystem;
import com.zalrizo.util.comstock.ExchangeMap;
import com.zalrizo.util.comstock.IDynamicQuoteService;
import com.zalrizo.util.comstock.IExchange;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IFieldProvider;
import com.zalrizo.util.comstock.Symbol;
import com.zalrizo.util.comstock.ddf.BateCodeProcessor;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class implements the IDynamicQuoteService for the ICL.
 */
public class ICLDynamicQuoteService implements IDynamicQuoteService {
    protected ICLSession session_;
    protected MessageProcessor messageTranslator_;
    protected BateCodeProcessor bateCodeProcessor_;

    /**
     * Maps the symbol and its listeners to the symbol, The map contains the list as a value.
     * The list contains the ICLQuote object in a 0 index and all the listener objects in other
     * positions. The same ICLQuote is shared across all the listeners.
     */
    
    protected Map<Symbol,List> observerMap_ = new HashMap<Symbol,List>();
    
    private boolean isField30DayAvVolAuthorized_ = false;
    
    private java.io.FileWriter debugOut_;
    private String debugSymbol_; // Used for debugging. If set, then write data only for this symbol.
    private static final String SYSPROP_SYMBOL = "comstockDebugSymbol";
    private static final String SYSPROP_FILE = "comstockDebugFile";
    
    protected SimpleDateFormat tradeTimeFormat_; // for debugging
    protected Date tempDate_; // for debugging

    /**
     * Constructor.
     */
    public ICLDynamicQuoteService(ICLSession session) {
        session_ = session;
        bateCodeProcessor_ = new BateCodeProcessor();
        messageTranslator_ = new MessageProcessor();
        tradeTimeFormat_ = new SimpleDateFormat("h:mm:ss.SSS a z MM-dd-yyyy");
        tradeTimeFormat_.setTimeZone(com.zalrizo.util.GlobalSystem.getLocalTimeZone());
        tempDate_ = new Date(0);
        // With no property, debugSymbol_ stays null. A debug file alone then logs every symbol,
        // and a debug symbol limits logging to that symbol.
        debugSymbol_ = java.lang.System.getProperties().getProperty(SYSPROP_SYMBOL, null);
        try {
            String fileName = java.lang.System.getProperties().getProperty(SYSPROP_FILE, null);
            if (null != fileName) {
                // Opened in append mode, so output from earlier runs is kept.
                debugOut_ = new java.io.FileWriter(fileName, true);
            }
        } catch (java.io.IOException ex) {
            com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
        }
    }
    
    /**
     * Depth subscription is not supported for the ICL; always throws.
     * @param symbol The symbol cannot be null.
     * @param observer The listener cannot be null.
     * @throws ComStockException 
     */
    public void subscribeDepth(Symbol symbol, com.zalrizo.util.comstock.QuoteListener observer)
    throws ComStockException {
        throw new com.zalrizo.util.comstock.ComStockException("SubscribeDepth is not implemented for ICL");
    }
    
    /**
     * Method subscribes to ICL streaming data.
     * @param symbol The symbol is the key to observerMap_;
     * @param observer The listener cannot be null.
     * @throws ComStockException 
     */
    public void subscribe(Symbol symbol, com.zalrizo.util.comstock.QuoteListener observer)
    throws ComStockException {
        if (symbol == null) {
            throw new com.zalrizo.util.comstock.ComStockException("Symbol cannot be null");
        }
        if (symbol.getExchange() == null) {
            throw new com.zalrizo.util.comstock.ComStockException("Exchange for symbol " + symbol.getSymbol() + " cannot be null");
        }
        if (observer == null) {
            throw new com.zalrizo.util.comstock.ComStockException("Observer cannot be null");
        }
        if (symbol.getSymbol().equals(debugSymbol_)
        || (null == debugSymbol_ && null != debugOut_)) {
            try {
                tempDate_.setTime(System.currentTimeMillis());
                StringBuffer buf = new StringBuffer();
                buf.append(tradeTimeFormat_.format(tempDate_));
                buf.append(", Subscribe for ");
                buf.append(symbol);
                System.out.println(buf);
                if (null != debugOut_) {
                    buf.append("\r\n");
                    debugOut_.write(buf.toString());
                    debugOut_.flush();
                }
            } catch (java.io.IOException ex) {
                com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        
        synchronized (observerMap_){
            // Index 0 always holds the shared ICLQuote and listeners start at index 1. A new list
            // gets its quote before any listener, and a listener added twice is notified twice.
            List list = observerMap_.get(symbol);
            if(list == null) {
                list = new ArrayList();
                list.add(new ICLQuote(symbol));
                observerMap_.put(symbol, list);
            }
            list.add(observer);
            
            long sessionSeqNum = session_.getCurrentSessionSequenceNumber();
            
            // Data for a symbol may not updated
            // if there was no trade for that symbol
            // so go ahead and get the snapshot and populate the fields.
            getInitialData(symbol, sessionSeqNum);
        }
    }
    
    /**
     * Method unsubscribing symbol.
     * @param symbol symbol cannot be null;
     * @param observer  observer cannot be null.
     * @throws ComStockException 
     */
    public void unsubscribe(Symbol symbol, com.zalrizo.util.comstock.QuoteListener observer)
    throws ComStockException {
        if (symbol == null) {
            throw new com.zalrizo.util.comstock.ComStockException("Symbol cannot be null");
        }
        if (observer == null) {
            throw new com.zalrizo.util.comstock.ComStockException("Observer cannot be null");
        }
        if (symbol.getSymbol().equals(debugSymbol_)
        || (null == debugSymbol_ && null != debugOut_)) {
            try {
                tempDate_.setTime(System.currentTimeMillis());
                StringBuffer buf = new StringBuffer();
                buf.append(tradeTimeFormat_.format(tempDate_));
                buf.append(", Unsubscribe from ");
                buf.append(symbol);
                System.out.println(buf);
                if (null != debugOut_) {
                    buf.append("\r\n");
                    debugOut_.write(buf.toString());
                    debugOut_.flush();
                }
            } catch (java.io.IOException ex) {
                com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        
        long sessionSeqNum = session_.getCurrentSessionSequenceNumber();
        
        // DelSymWL is sent on every call, before the listener is removed from the list.
        session_.processMessage(
            ICLMessageFactory.createDelSymWL(
                symbol.getSymbol(),
                ((ICLExchange.Id)symbol.getExchange().getProviderId()).getStringId()), sessionSeqNum);
        synchronized(observerMap_){
            
            // The map entry stays even when no listener remains, so a later subscribe reuses the
            // same ICLQuote. remove uses equals and takes only the first occurrence.
            List list = observerMap_.get(symbol);
            // remove the observer from the list
            if(list != null)
                list.remove(observer);
        }
    }
    
    /**
     * Method reinitializes the whatchlist.
     * @throws ComStockException 
     */
    public void reinitialize()
    throws ComStockException {
        uninitialize();
        initialize();
        
        // Data for a symbol may not updated
        // if there was no trade for that symbol
        // so go ahead and get the snapshot and populate the fields.
        synchronized (observerMap_){
            long sessionSeqNum = session_.getCurrentSessionSequenceNumber();
            Iterator i = observerMap_.keySet().iterator();
            while(i != null && i.hasNext()){ // values to be notified
                // initialize cleared the expanded watch list, so each subscribed symbol must be
                // requested again; getInitialData sends both the snapshot request and AddSymWL.
                getInitialData((Symbol)i.next(), sessionSeqNum);
                
            }
        }
    }
    
    /**
     * Method initializing the watchlist.
     * @throws ComStockException 
     */
    public void initialize()
    throws ComStockException {
        ICLMessage reqMsg;
        ICLMessage rspMsg;
        int counter = 0;
        
        // One sequence number, read once, is used for every setup command.
        long sessionSeqNum = session_.getCurrentSessionSequenceNumber();
        
        // set DDF filter
        reqMsg = ICLMessageFactory.createSetDDFFilter();
        rspMsg = session_.processMessage(reqMsg, sessionSeqNum);
        // ack received is *set DDF filter n* so assume any *set* ack is for this command
        if (rspMsg == null || !rspMsg.getStringData().regionMatches(1, reqMsg.getStringData(), 8, 6)) {
            throw new com.zalrizo.util.comstock.ComStockException("Error executing " + ICL.createSetDDFFilter() + " command");
        }
        
        // set digital DDF fields
        reqMsg = ICLMessageFactory.createSetDDFDigital();
        rspMsg = session_.processMessage(reqMsg, sessionSeqNum);
        // ack received is *set DDF filter n* so assume any *set* ack is for this command
        if (rspMsg == null || !rspMsg.getStringData().regionMatches(1, reqMsg.getStringData(), 8, 7)) {
            throw new com.zalrizo.util.comstock.ComStockException("Error executing " + ICL.createSetDDFDigital() + " command");
        }
        
        // set extended DDF fields
        reqMsg = ICLMessageFactory.createSetDDFExtended();
        rspMsg = session_.processMessage(reqMsg, sessionSeqNum);
        // ack received is *set DDF filter n* so assume any *set* ack is for this command
        if (rspMsg == null || !rspMsg.getStringData().regionMatches(1, reqMsg.getStringData(), 8, 8)) {
            throw new com.zalrizo.util.comstock.ComStockException("Error executing " + ICL.createSetDDFExtended() + " command");
        }
        
        // clear expanded watchlist
        reqMsg = ICLMessageFactory.createClearExWl();
        rspMsg = session_.processMessage(reqMsg, sessionSeqNum);
        if (rspMsg == null || !rspMsg.getStringData().regionMatches(1, reqMsg.getStringData(), 11, 1)) {
            throw new com.zalrizo.util.comstock.ComStockException("Error executing " + ICL.createClearExWl() + " command");
        }
        
        reqMsg = ICLMessageFactory.createInitExWl();
        rspMsg = session_.processMessage(reqMsg, sessionSeqNum);
        // wait for the init-done acknowledgement, giving up after a few retries
        while (rspMsg == null || rspMsg != null && !rspMsg.getStringData().regionMatches(1, ICL.createInitExWlDone(), 10, 4)) {
            if (counter > 2) {
                throw new com.zalrizo.util.comstock.ComStockException("Error executing " + ICL.createInitExWl() + " command");
            }
            rspMsg = session_.processMessage(null, sessionSeqNum);
            counter++;
        }
        
        // turns on DDF
        reqMsg = ICLMessageFactory.createSetDDFOn();
        rspMsg = session_.processMessage(reqMsg, sessionSeqNum);
        // ack received is *set DDF(N) SID*
        if (rspMsg == null || !rspMsg.getStringData().regionMatches(1, reqMsg.getStringData(), 8, 2)  ) {
            throw new com.zalrizo.util.comstock.ComStockException("Error executing " + ICL.createSetDDFOn() + " command");
        }
        
        //setting field 0501 in EconityTicks only if authorized
        isField30DayAvVolAuthorized_ = ComStockSystem.getInstance().getGenericDataService().is30DayAvgVolAuthorized();
        if (!isField30DayAvVolAuthorized_) {
            com.zalrizo.util.GlobalSystem.getLogFacility().warning().write("30DayAvVolume field (0501) isn't authorized.");
        }
        
        // Added last, so incoming quotes are translated only after every setup command was
        // acknowledged. Any failed step throws before this and leaves quotes untranslated.
        session_.addCspQuoteListener(messageTranslator_);
    }
    
    /**
     * Method closes the subscriptions.
     * @throws ComStockException 
     */
    public void uninitialize()
    throws ComStockException {
        session_.removeCspQuoteListener(messageTranslator_);
    }
    
    /**
     * Wrapper method for Getsymd command.
     * @param symbol The symbol.
     * @param sessionSeqNum The current session sequence number.
     * @throws ComStockException 
     */
    protected void getInitialData(Symbol symbol, long sessionSeqNum)
    throws ComStockException{
        try {
            session_.processMessage(
                ICLMessageFactory.createGetSymD(
                    symbol.getSymbol(),
                    ((ICLExchange.Id)symbol.getExchange().getProviderId()).getStringId()),
                sessionSeqNum);
            
            // No lock is taken here; callers hold the observerMap_ lock.
            List list = observerMap_.get(symbol);
            
            // populate the fields from snapshot if not populated though messages
            if(list != null){
                ICLQuote quote = (ICLQuote)list.get(0); // get the iclquote
                
                //if EconityTicks authorized fill field 0501 with the value from GenericDataService
                if(isField30DayAvVolAuthorized_) {
                    // get the message field 501 from GenericDataService
                    IntToObjectHashMap map = ComStockSystem.getInstance()
                    .getGenericDataService().getGenericSymbolData(
                        symbol,
                        new int[]{
                            501
                        });
                    
                    ICLField f = (ICLField)map.get(501); // emulate field 501
                    if(f != null){
                        // Value from the generic data service is scaled by 1000, so 250 becomes
                        // 250000 before it goes into the quote.
                        f.setValue(f.integerValue()*1000);
                        quote.setField(f);
                    }
                }
                
                for(int i = 1; i < list.size(); i++){
                    ((com.zalrizo.util.comstock.QuoteListener)list.get(i)).update(quote.getFields());
                }
            }
            
            // The symbol joins the watch list only after the snapshot was requested and listeners
            // were updated.
            session_.processMessage(
                ICLMessageFactory.createAddSymWL(
                    symbol.getSymbol(),
                    ((ICLExchange.Id)symbol.getExchange().getProviderId()).getStringId()), sessionSeqNum);
            
        } catch (Throwable ex) {
            // Every Throwable is logged here and none leaves this method, so a snapshot failure
            // does not stop subscribe or reinitialize.
            com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    protected class BateTokenizer {
        private byte[] byteData;
        private String strData;
        private int lastIndex;
        private int end;

        public boolean hasMoreElements() {
            return (lastIndex < end);
        }

        public void init(byte[] buf, String msg, int start, int len) {
            byteData = buf;
            strData = msg;
            lastIndex = start;
            // A trailing 0x03 byte is kept out of the token range; end is exclusive. len must be
            // at least 1.
            if (buf[len-1] == 0x03) {
                end = len-1;
            }
            else {
                end = len;
            }
        }

        public String nextToken() {
            int prevLastIndex = lastIndex;

            // advance to next tag position
            while (Character.isLowerCase((char) byteData[lastIndex]) || byteData[lastIndex] == 0x7F) {
                lastIndex++;
            }

            // repeat as long as not tag position or end
            while ((lastIndex < end) && !Character.isLowerCase((char) byteData[lastIndex]) && byteData[lastIndex] != 0x7F) {
                lastIndex++;
            }
            // Byte positions are used as String indices, so this holds only while strData has
            // exactly one char per byte of byteData.
            return strData.substring(prevLastIndex, lastIndex);
        }
    }
    
    /**
     * Class processes the messages.
     */
    protected class MessageProcessor implements com.zalrizo.util.comstock.IMessageListener {
        public void onMessage(com.zalrizo.util.comstock.IMessage msg) {
            byte[] data = ((ICLMessage)msg).getData();
            int index = 0;
            int msgLength = data.length;
            
            // a lowercase second byte marks an exchange code followed by a market id
            IExchange exchange;
            ICLExchange.Id exchangeid;
            
            // A lowercase second byte means a two-byte id (exchange byte plus market letter), so
            // data must hold at least two bytes. If that id is unknown, the exchange byte alone is
            // tried, but both bytes are still skipped, so the market letter never becomes part of
            // the symbol.
            if (Character.isLowerCase((char)data[index+1])) {
                exchangeid = new ICLExchange.Id(data[index], data[index+1]);
                exchange = ExchangeMap.getById(exchangeid);
                if (null == exchange) {
                    exchangeid = new ICLExchange.Id(data[index]);
                    exchange = ExchangeMap.getById(exchangeid);
                    if (null == exchange) {
                        com.zalrizo.util.GlobalSystem.getLogFacility().error().write(new Object[]{"Invalid exchange code ", Integer.toHexString(data[index]), ", ignoring quote message..."});
                        return;
                    }
                }
                index += 2;
            }
            else {
                exchangeid = new ICLExchange.Id(data[index]);
                exchange = ExchangeMap.getById(exchangeid);
                if (null == exchange) {
                    com.zalrizo.util.GlobalSystem.getLogFacility().error().write(new Object[]{"Invalid exchange code ", Integer.toHexString(data[index]), ", ignoring quote message..."});
                    return;
                }
                index++;
            }
            int beginSymbolIndex=index;
            while(++index < msgLength && !Character.isLowerCase((char)data[index]) && data[index] != 0x7F);
            Symbol symbol = new Symbol(new String(data,beginSymbolIndex,index-beginSymbolIndex),exchange);
            if (symbol.getSymbol().equals(debugSymbol_)
            || (null == debugSymbol_ && null != debugOut_)) {
                try {
                    tempDate_.setTime(System.currentTimeMillis());
                    StringBuffer buf = new StringBuffer();
                    buf.append(tradeTimeFormat_.format(tempDate_));
                    buf.append(", ");
                    buf.append(exchange);
                    buf.append(", ");
                    buf.append(exchangeid);
                    buf.append(", MSG--->");
                    buf.append(((ICLMessage)msg).getStringData());
                    System.out.println(buf);
                    if (null != debugOut_) {
                        buf.append("\r\n");
                        debugOut_.write(buf.toString());
                        debugOut_.flush();
                    }
                } catch (java.io.IOException ex) {
                    com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
                }
            }

            // The lookup uses a freshly built Symbol, so it matches only if that Symbol is equal
            // to the key given to subscribe.
            List list = observerMap_.get(symbol);

            if(list == null) {
                if (null != debugSymbol_ // log unsubscribed symbols only when debugging
                || null != debugOut_) {
                    try {
                        tempDate_.setTime(System.currentTimeMillis());
                        StringBuffer buf = new StringBuffer();
                        buf.append(tradeTimeFormat_.format(tempDate_));
                        buf.append(", empty observer list for ");
                        buf.append(symbol);
                        System.out.println(buf);
                        if (null != debugOut_) {
                            buf.append("\r\n");
                            debugOut_.write(buf.toString());
                            debugOut_.flush();
                        }
                    } catch (java.io.IOException ex) {
                        com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
                    }
                }
            } else {
                ICLQuote quote = (ICLQuote) list.get(0); // get the iclquote

                // Sets field 135 on the quote before the tokens are processed.
                checkPriceFormat(data, quote);

                IntToObjectHashMap update = new IntToObjectHashMap();
                BateTokenizer batetokenizer = new BateTokenizer();
                String s = new String(data, 0, data.length);
                batetokenizer.init(data, s, index, msgLength);
                while (batetokenizer.hasMoreElements()) {
                    String token = batetokenizer.nextToken();
                    if (symbol.getSymbol().equals(debugSymbol_)
                    || (null == debugSymbol_ && null != debugOut_)) {
                        try {
                            StringBuffer buf = new StringBuffer();
                            buf.append("NextToken--->");
                            buf.append(token);
                            System.out.println(buf);
                            if (null != debugOut_) {
                                buf.append("\r\n");
                                debugOut_.write(buf.toString());
                                debugOut_.flush();
                            }
                        } catch (java.io.IOException ex) {
                            com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
                        }
                    }
                    // A failing token is logged and skipped, and the remaining tokens are still
                    // processed.
                    try {
                        bateCodeProcessor_.process(token, quote, update, exchange);
                    }
                    catch (Throwable ex) {
                        if (symbol.getSymbol().equals(debugSymbol_)
                        || (null == debugSymbol_ && null != debugOut_)) {
                            StringBuffer buf = new StringBuffer();
                            buf.append("Token--->");
                            buf.append(token);
                            buf.append(", Msg-->");
                            buf.append(((ICLMessage)msg).getStringData());
                            com.zalrizo.util.GlobalSystem.getLogFacility().error().write(buf);
                            if (null != debugOut_) {
                                try {
                                    buf.append("\r\n");
                                    debugOut_.write(buf.toString());
                                    debugOut_.flush();
                                } catch (java.io.IOException e) {
                                    com.zalrizo.util.GlobalSystem.getLogFacility().error().write(e);
                                }
                            }
                        }
                        com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
                    }
                }
                 try {
                     // Runs once per message after all tokens. update holds only the fields this
                     // message touched, and that is all the listeners receive.
                     bateCodeProcessor_.finish(quote, update, exchange);
                 }
                 catch (Throwable ex) {
                     com.zalrizo.util.GlobalSystem.getLogFacility().error().write(ex);
                 }
                IField[] fieldsArray = (IField[])update.values().toArray(new IField[update.size()]);

                for(int i = 1; i < list.size(); i++) {
                    ((com.zalrizo.util.comstock.QuoteListener)list.get(i)).update(fieldsArray);
                }
            }
        }

        /** Find the price format indicator and set Quote's tick_Numeric_Divisor (135) field */
        protected void checkPriceFormat(byte[] message, IFieldProvider fieldProvider) {
            // search message for an 'f' tag whose indicator digit is followed by another letter or the end
            int divisorIndicator=-1;
            for (int i=0; i < message.length-1; i++) {
                // Only 'f' bytes whose next-but-one byte is a letter, or past the end, count. The
                // loop keeps going, so the last match wins. For "f4b", the indicator is 4.
                if (message[i] == 'f' && (i+2 >= message.length || Character.isLetter((char)message[i+2]))) {
                    divisorIndicator = message[i+1] - '0';
                }
            }
            // The "f71," form maps to 9 plus the following digit, so "f71,3" gives 12. If neither
            // form is found, field 135 is set to -1.
            if (divisorIndicator<0) { // fall back to the "f71," tag
                String msg = new String(message);
                int index = msg.indexOf("f71,");
                if (index != -1)
                    divisorIndicator = 9 + msg.charAt(index+4) - '0';
            }
            fieldProvider.setField(new ICLField(ICL.DIVISOR_IND, divisorIndicator));
        }
    }
}

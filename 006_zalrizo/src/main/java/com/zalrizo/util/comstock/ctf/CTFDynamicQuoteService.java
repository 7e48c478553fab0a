/*
 * Keeps per-symbol quote subscriptions over a CTFSession and passes incoming quote messages on to
 * QuoteListener objects. listenerMap_ maps each Symbol to a list whose first element is a CTFQuote
 * and whose other elements are listeners. The first listener for a symbol triggers the provider
 * subscribe request, and removing the last one triggers the unsubscribe request. initialize
 * registers the inner MessageProcessor with the session, which resolves each message's symbol from
 * fields 5 and 4, adds derived fields and calls that symbol's listeners. Where both locks are
 * needed, listenerMap_ is always locked before depthSymbolSet_.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.comstock.ComStockConfigProvider;
import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.ExchangeMap;
import com.zalrizo.util.comstock.IDynamicQuoteService;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IMessage;
import com.zalrizo.util.comstock.IMessageListener;
import com.zalrizo.util.comstock.QuoteListener;
import com.zalrizo.util.comstock.Symbol;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CTFDynamicQuoteService implements IDynamicQuoteService {

    protected CTFSession session_;
    /**
     * A single instance: initialize registers it with the session, uninitialize removes it, and
     * getInitialData calls it directly with query responses.
     */
    protected MessageProcessor messageTranslator_;
    /**
     * maps Symbol to a list holding its quote followed by the quote listeners
     */
    protected Map listenerMap_ = new HashMap();
    /**
     * current subscriptions for level 2 quotes
     */
    protected Set depthSymbolSet_ = new HashSet();

    public CTFDynamicQuoteService(CTFSession session) {
        session_ = session;
        messageTranslator_ = new MessageProcessor();
    }

    public void subscribeDepth(Symbol symbol, QuoteListener listener) throws ComStockException {
        subscribe(symbol, listener, true);
    }

    public void subscribe(Symbol symbol, QuoteListener listener) throws ComStockException {
        subscribe(symbol, listener, false);
    }

    /**
     * The depth flag is recorded even when the symbol is already subscribed. The provider request
     * is sent only for the first listener.
     */
    protected void subscribe(Symbol symbol, QuoteListener listener, boolean isDepth) throws ComStockException {
        if (symbol == null)
            throw new ComStockException("Symbol cannot be null");
        if (symbol.getExchange() == null)
            throw new ComStockException("Exchange for symbol " + symbol.getSymbol() + " cannot be null");
        if (listener == null)
            throw new ComStockException("Listener cannot be null");

        if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_LOW) {
            GlobalSystem.getLogFacility().debug().write(new Object[] {"Subscribing to ", symbol});
        }
        synchronized (listenerMap_) {
            if (isDepth) {
                synchronized (depthSymbolSet_) {
                	depthSymbolSet_.add(symbol);
                }
            }

            List list = (List) listenerMap_.get(symbol);
            // A list emptied by unsubscribe has size 0 and falls into the else branch, which
            // replaces it and sends the subscribe request again.
            if (list != null && list.size() >= 1) { // subscription already exists
                // A late listener receives the quote's current fields at once, while the lock is
                // held, and is only then appended.
                listener.update(((CTFQuote) list.get(0)).getFields()); // send existed data to new listener
                list.add(listener);
            } else {
                list = new ArrayList();
                CTFQuote quote = new CTFQuote(symbol);
                list.add(quote); // first element is quote itself
                list.add(listener);
                listenerMap_.put(symbol, list);
                // Sent while holding listenerMap_, so a concurrent subscribe for the same symbol
                // finds the list and does not send a second request.
                subscribe(symbol, isDepth);
            }
        }
    }

    /**
     * The symbol leaves the depth set even when other listeners remain. list.remove drops one
     * matching listener. If the listener is not in the list, nothing changes and no request is
     * sent.
     */
    public void unsubscribe(Symbol symbol, QuoteListener listener) throws ComStockException {
        if (symbol == null)
            throw new ComStockException("Symbol cannot be null");
        if (listener == null)
            throw new ComStockException("Listener cannot be null");
        if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_LOW) {
            GlobalSystem.getLogFacility().debug().write(new Object[] {"Unsubscribing from ", symbol});
        }
        boolean unsubscribeFromProvider = false;

        synchronized (listenerMap_) {
            synchronized (depthSymbolSet_) {
            	depthSymbolSet_.remove(symbol);
            }
            List list = (List) listenerMap_.get(symbol);
            if (list != null && list.size() > 0) { // there are listeners for symbol
                list.remove(listener);
                // Size 1 means only the CTFQuote is left. For example, from [quote, A, B],
                // removing B leaves size 2 and no request is sent; then removing A leaves size 1,
                // so the list is cleared and the provider unsubscribe follows.
                if (list.size() == 1) { // last listener
                    unsubscribeFromProvider = true;
                    list.clear();
                }
            }
        }

        // Sent outside the lock. Provider types other than the three CTF types send nothing.
        if (unsubscribeFromProvider) {
            int type = session_.getConfigProvider().getType();
            if (ComStockConfigProvider.TYPE_CTF == type) {
                CTFMessage request = CTFMessageFactory.createUnsubscribe(session_.getNextQueryTag(), symbol.getSymbol(), symbol.getExchange()
                        .getProviderId());
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending Unsubscribe: ", request});
                }
                session_.processMessage(request, session_.getCurrentSessionSequenceNumber());
            } else if (ComStockConfigProvider.TYPE_CTF_XS == type || ComStockConfigProvider.TYPE_CTF_XS_PS == type) {
                CTFMessage request = CTFMessageFactory.createUnsubscribe(session_.getNextQueryTag(), symbol.getSymbol(), symbol.getExchange()
                        .getProviderId());
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending Unsubscribe: ", request});
                }
                session_.processMessage(request, session_.getCurrentSessionSequenceNumber());
            }
        }
    }

    /**
     * Removes and re-adds the translator and repeats the setup requests. It then resends a
     * subscription for every symbol key, taking the depth flag from depthSymbolSet_. Both locks
     * are held while the requests go out, so subscribe, unsubscribe and message delivery wait
     * meanwhile.
     */
    public void reinitialize() throws ComStockException {
        uninitialize();
        initialize();
        synchronized (listenerMap_) {
            synchronized (depthSymbolSet_) {
                for (Iterator i = listenerMap_.keySet().iterator(); i != null && i.hasNext();) {
                    Symbol symbol = (Symbol) i.next();
                    subscribe(symbol, depthSymbolSet_.contains(symbol));
                }
            }
        }
    }

    /**
     * TYPE_CTF and TYPE_CTF_XS use one combined snap-and-subscribe request. TYPE_CTF_XS_PS sends a
     * subscribe followed by a separate snap. Other types send nothing.
     */
    private void subscribe(Symbol symbol, boolean isDepth) throws ComStockException {
        int type = session_.getConfigProvider().getType();
        if (ComStockConfigProvider.TYPE_CTF_XS == type || ComStockConfigProvider.TYPE_CTF == type) {
            long queryId = session_.getNextQueryTag();
            CTFMessage request = CTFMessageFactory.createQuerySnapAndSubscribe(queryId, symbol.getSymbol(), symbol.getExchange().getProviderId());
            if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending Subscribe: ", request});
            }
            session_.sendMessage(request, session_.getCurrentSessionSequenceNumber());
        } else if (ComStockConfigProvider.TYPE_CTF_XS_PS == type) {
            long queryId = session_.getNextQueryTag();
            CTFMessage request = CTFMessageFactory.createSubscribe(queryId, symbol.getSymbol(), symbol.getExchange().getProviderId());
            if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending Subscribe: ", request});
            }
            session_.sendMessage(request, session_.getCurrentSessionSequenceNumber());
            // The separate snap request takes its own fresh query tag.
            queryId = session_.getNextQueryTag();
            request = CTFMessageFactory.createQuerySnap(queryId, symbol.getSymbol(), symbol.getExchange().getProviderId());
            if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending QuerySnap: ", request});
            }
            session_.sendMessage(request, session_.getCurrentSessionSequenceNumber());
        }
    }

    /**
     * The translator is registered first. TYPE_CTF and TYPE_CTF_XS select the output and then the
     * available tokens; TYPE_CTF_XS_PS only the tokens. Both requests use the sequence number read
     * once.
     */
    public void initialize() throws ComStockException {
        session_.addCspQuoteListener(messageTranslator_);

        long sessionSeqNum;
        int type = session_.getConfigProvider().getType();
        if (ComStockConfigProvider.TYPE_CTF == type) {
            sessionSeqNum = session_.getCurrentSessionSequenceNumber();
            session_.processMessage(CTFMessageFactory.createSelectOutput(session_.getNextQueryTag(), session_.getConfigProvider().getOutput()),
                    sessionSeqNum);
            session_.processMessage(CTFMessageFactory.createSelectAvailableTokens(session_.getNextQueryTag()), sessionSeqNum);
        } else if (ComStockConfigProvider.TYPE_CTF_XS == type) {
            sessionSeqNum = session_.getCurrentSessionSequenceNumber();
            session_.processMessage(CTFMessageFactory.createSelectOutput(session_.getNextQueryTag(), session_.getConfigProvider().getOutput()),
                    sessionSeqNum);
            session_.processMessage(CTFMessageFactory.createSelectAvailableTokens(session_.getNextQueryTag()), sessionSeqNum);
        } else if (ComStockConfigProvider.TYPE_CTF_XS_PS == type) {
            sessionSeqNum = session_.getCurrentSessionSequenceNumber();
            session_.processMessage(CTFMessageFactory.createSelectAvailableTokens(session_.getNextQueryTag()), sessionSeqNum);
        }
    }

    public void uninitialize() throws ComStockException {
        session_.removeCspQuoteListener(messageTranslator_);
    }

    /**
     * Sends a depth query or a snap query. Success is judged from the last response alone, using
     * the provider type. On success every response, including that last one, goes through
     * messageTranslator_ as if it had arrived live. On failure nothing is delivered and no
     * exception is thrown. A ComStockException is logged and rethrown.
     */
    protected void getInitialData(Symbol symbol, long sessionSeqNum, boolean isDepth) throws ComStockException {
        try {
            CTFMessage request = null;
            if (isDepth) {
                request = CTFMessageFactory.createQueryDepth(session_.getNextQueryTag(), symbol.getSymbol(), symbol.getExchange().getProviderId());
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending QueryDepth: ", request});
                }
            } else {
                request = CTFMessageFactory.createQuerySnap(session_.getNextQueryTag(), symbol.getSymbol(), symbol.getExchange().getProviderId());
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Sending QuerySnap: ", request});
                }
            }
            CTFMessage[] response = session_.processMessage(request, sessionSeqNum);
            if (CTF.isQueryStatusSuccess(response[response.length - 1], session_.getConfigProvider().getType())) {
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Successful query for ", symbol});
                }
                for (int j = 0; j < response.length; j++) {
                    messageTranslator_.onMessage(response[j]);
                }
            }
        } catch (ComStockException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw ex;
        }
    }

    /**
     * Receives CSP quote messages from the session, and also query responses passed in by
     * getInitialData.
     */
    protected class MessageProcessor implements IMessageListener {
        public void onMessage(IMessage m) {
            CTFMessage message = (CTFMessage) m;
            Symbol symbol = null;
            try {
                // Field 5 gives the symbol text and field 4 the exchange id, which is resolved
                // through ExchangeMap. Any failure here leaves symbol null, so the message is only
                // debug-logged.
                symbol = new Symbol(message.getField(5).getValue().stringValue(), ExchangeMap.getById(message.getField(4).getValue().stringValue()));
            } catch (Throwable ex) {
            }
            if (symbol == null) {
                // message does not contain symbol info
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Could not get symbol from message: ", message});
                }
            } else {
                // add synthetic timestamp and close price fields derived from the message
                IField quoteDateTime = message.getField(20);
                // Each derived timestamp copies field 20's long value: tag 2147483646 requires
                // field 10 or 11, and tag 2147483645 requires field 12 or 13.
                if (quoteDateTime != null) {
                    if (message.isFieldPresent(10) || message.isFieldPresent(11)) {
                        message.addField(new CTFField(2147483646, Value.typeUTCTimestamp, quoteDateTime.getValue().longValue()));
                    }
                    if (message.isFieldPresent(12) || message.isFieldPresent(13)) {
                        message.addField(new CTFField(2147483645, Value.typeUTCTimestamp, quoteDateTime.getValue().longValue()));
                    }
                }
                // Field 407's value is copied as a double under tag 2147483644, whether or not
                // field 20 is present.
                IField closePx = message.getField(407);
                if (closePx != null) {
                    message.addField(new CTFField(2147483644, closePx.getValue().doubleValue()));
                }
                // The fields are read after the additions, so listeners also see the derived
                // fields.
                IField[] fieldsArray = message.getFields();

                synchronized (listenerMap_) { // prevent concurrent removing of listeners
                    List list = (List) listenerMap_.get(symbol);
                    if (list != null) {
                        // Index 0 holds the CTFQuote, so listeners start at index 1. They run
                        // while the lock is held, so a slow listener delays subscribe and
                        // unsubscribe. Messages for symbols with no list are dropped.
                        for (int i = 1; i < list.size(); i++) {
                            ((QuoteListener) list.get(i)).update(fieldsArray);
                        }
                    }
                }
            }
        }
    }

}

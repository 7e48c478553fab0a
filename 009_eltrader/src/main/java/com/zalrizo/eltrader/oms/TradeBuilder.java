package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTTradeReportMessage;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.Event;

import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * This is transaction builder for trades
 */
public class TradeBuilder implements ITransactionBuilder
{
    /**
     * Constructor
     * @param initialCapacity intial size of internal hashmaps
     * @return none
     * @see
     */
    public TradeBuilder(int initialCapacity)
    {
        // Each map starts at half the requested capacity plus one, so 0 or 1 still gives 1 and the
        // default 127 gives 64. With load factor 1.0 a map grows only once it holds more entries
        // than its capacity. A value of -4 or less gives a negative capacity, which HashMap
        // rejects.
        execIdToTradeId_ = new HashMap(initialCapacity/2 + 1, 1.0f);

        // Without trade-node caching, trades_ and executions_ stay null until a message arrives;
        // until then getExecution and getTrade(message) throw IllegalStateException, and getOrder
        // turns the NullPointerException into the same.
        if(OMSystem.cacheTradeNodes())
        {
            trades_ = new HashMap(initialCapacity/2 + 1, 1.0f);
            executions_ = new HashMap(initialCapacity/2 + 1, 1.0f);
        }
    }

    /**
     * Constructor
     */
    public TradeBuilder()
    {
       this(127);
    }

    /**
     * Process an event: currently only MessageChangedEvent and MessageArrivedEvent
     * @param event
     * @return event array
     * @see
     */
    public Event[] processEvent(Event event)
    {
        Event outEvent = null;
        if(!(event instanceof MessageArrivedEvent))
        {
            if(!(event instanceof MessageChangedEvent))
            {
                return null;
            }
            ITransactionNode trans =
                ((MessageChangedEvent)event).getTransactionNode();
            if(!(trans instanceof OMSTrade))
            {
                return null;
            }
            // Every child of a trade is cast to OMSExecution, so a child of any other type fails
            // with ClassCastException.
            OMSTrade trade = (OMSTrade)trans;
            //trade is changed: process executions(children)
            for(Node child = trade.firstChild();
                child != null;
                child = child.next())
            {
                ((OMSExecution)child).processMessageChange();
            }
            //then trade itself
            trade.processMessageChange();
            //notify Transaction tree about trade change
            outEvent =
                new TransactionChangedEvent(
                    this,
                    trade,
                    (TradeEntity)null,
                    (TradeEntity)null,
                    (TradeEntity)null);
            OMSTradeTree transTree = (OMSTradeTree)trade.getTree();
            // If the trade is in no tree, its nodes have still been reprocessed, but no event is
            // sent.
            if(transTree == null)
            {
                return null;
            }
            transTree.update(null, outEvent);
        }
        else
        {
            outEvent = onMessageArrived((MessageArrivedEvent)event);
        }

        if(outEvent == null)
        {
            return null;
        }
        // Callers receive either null or an array holding exactly one event.
        return new Event[] { outEvent };
    }

    private Event onMessageArrived(MessageArrivedEvent event)
    {
        // A null event fails this test and yields null.
        if(!(event instanceof MessageArrivedEvent))
        {
            return null;
        }
        if(!OMSystem.cacheTradeNodes())
        {
            OMSystem.getLogFacility().debug().write(0, "Only cache=On mode is supported; setting cache=Off will be ignored");
            if(null == trades_)
            {
                trades_ = new HashMap();
                executions_ = new HashMap();
            }
        }

        ELTAppMessage appm = event.getMessage();
        // addMessage is always called with caching on, whatever the setting, as the log line above
        // states.
        Event addedEvent = addMessage(appm, true);
        if( !(addedEvent instanceof MessageArrivedEvent))
        {
            return null;
        }

        MessageArrivedEvent arrivedEvent = (MessageArrivedEvent)addedEvent;
        // onEvent sends the DK or reject for error events; such events are then dropped here
        // instead of being passed on.
        onEvent(arrivedEvent, this);
        if(arrivedEvent.isError())
        {
            return null;
        }

        Event outEvent = null;
        OMSTrade trade;
        OMSTradeTree transTree;
        switch (arrivedEvent.getId())
        {
            case 1:  //good ExecutionReport came
                trade = arrivedEvent.getTrade();
                transTree = (OMSTradeTree)trade.getTree();
                if(transTree == null)
                {
                    return null;
                }
                //create trade-updated event
                outEvent =
                    new TransactionChangedEvent(
                        this,
                        trade,
                        arrivedEvent.getExecution(),
                        (TradeEntity)null,
                        (TradeEntity)null);

                transTree.update(null, outEvent);
                break;
            case 2:  //follow-up order added to an existing trade
                trade = arrivedEvent.getTrade();
                transTree = (OMSTradeTree)trade.getTree();
                if(transTree == null)
                {
                    return null;
                }
                //create trade-updated event
                outEvent =
                    new TransactionChangedEvent(
                        this,
                        trade,
                        trade,
                        arrivedEvent.getExecution(),
                        (TradeEntity)null);

                transTree.update(null, outEvent);
                break;
            case 4:  //new trade from an original order
                //store Trade in Tree through Transaction Cache
                trade = arrivedEvent.getTrade();
                transTree = (OMSTradeTree)trade.getTree();
                // A trade already attached to a tree was added before, so it is not added to the
                // transaction cache a second time.
                if(transTree != null)
                {
                    return null;
                }
                transTree =
                    (OMSTradeTree)OMSystem.md().tCache().addTransaction(trade);
                outEvent = new TransactionAddedEvent(this, trade);
                break;
            // Other accepted events, such as status requests and trade or misc reports and
            // requests, are passed on unchanged.
            default:
                outEvent = addedEvent;
                break;
        }
        return outEvent;
    }

    /**
     * Remove trade from cache
     *@param tradeId
     * @return nothing
     * @see
     */
    public void removeTrade(String tradeId)
    {
        // Removal runs in this order: portfolio setup first, then trades_, then each execution
        // from executions_ and execIdToTradeId_. An unknown trade id is only logged.
        OMSTrade trade = (OMSTrade)trades_.get(tradeId);
        if(trade != null)
        {
            OMSystem.portfolioSetup().removeTrade(trade);
            trades_.remove(tradeId);

            for(Node exec = trade.firstChild();
                exec != null;
                exec = exec.next())
            {
                // Executions are removed by node name, which must equal the execution id they were
                // stored under.
                executions_.remove(exec.name());
                execIdToTradeId_.remove(exec.name());
            }
        }
        else
        {
            OMSystem.getLogFacility().error().write(
               new String[] {"Cannot remove trade from TransactionCache. No such trade in collections: ", tradeId});
        }
    }

    /**
     * Add ELTAppMessage message to type handler and cache
     * appropriate processing routines are chosen depending on message type
     * @param m ELTAppMessage object - the message to process
     * @return the resulting MessageArrivedEvent
     * @see
     */
    private Event addMessage(ELTAppMessage m, boolean cacheTradeNodes)
    {
        OMSMessageDictionary md_ = OMSystem.md();
        int portfolioId = m.portfolioId();
        // A portfolio id of 0 or less means none is assigned yet. Original orders get one from the
        // portfolio router; later messages take it from their trade.
        boolean assignPfId = (portfolioId <= 0); // no portfolio yet, so assign id to it
        Event resultEvent = null;

        if(ELTAppMessage.isOriginalOrder(m))
        {
            // Without a router the original order keeps its unassigned portfolio id.
            if(assignPfId && (OMSystem.portfolioRouter() != null))
            {
                portfolioId = OMSystem.portfolioRouter().process(m);
                m.setPortfolioId(portfolioId);
            }

            // fill empty 5601 Acct from 16576 Account
            ELTValue value = ((ELTMessage)m).getFieldValue(5601);
            if (value.isNull())
            {
                value.setValue(((ELTMessage)m).getFieldValue(16576));
            }

            String execId = getExecutionId(m);
            String tradeId = getTradeId(m);
            // Both duplicate checks return before any map is changed, so a duplicate original
            // order leaves the cache as it was. The trade id check runs first, so a repeated
            // original order gets 12 rather than 13.
            if(trades_.containsKey(tradeId))
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        tradeId,
                        execId,
                        m,
                        12); //DUP
                return resultEvent;
            }
            if(execIdToTradeId_.containsKey(execId))
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        tradeId,
                        execId,
                        m,
                        13); //DUP
                return resultEvent;
            }
            // The execution id is recorded before the trade node is built and before the id check
            // below can throw, so a resend of the same original order is answered as a duplicate
            // with 13 even if that check failed the first time.
            execIdToTradeId_.put(execId, tradeId);

            if(!cacheTradeNodes)
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        (OMSTrade)null,
                        (OMSExecution)null,
                        m,
                        4);
            }
            else
            {
                OMSExecution ex = new OMSExecution(execId, m);
                OMSTrade tr = new OMSTrade(ex);
                tr.setTransactionBuilder(this);

                // getTradeId returns the execution id for an original order, so the new trade must
                // carry that same id; otherwise trades_ and execIdToTradeId_ would key it
                // differently.
                if(!tradeId.equals(tr.tradeId()))
                {
                    throw new OMSRuntimeError(
                        "Trade "+tr.tradeId()+" should have id="+tradeId,
                        tr);
                }

                // trades_ and executions_ are filled before the portfolio setup sees the trade.
                trades_.put(tr.tradeId(), tr);
                executions_.put(ex.executionId(), ex);
                ex.setModified(true); // mark it as modified when added to tree
                //add the trade into appropriate portRecord
                OMSystem.portfolioSetup().addTrade(tr);
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        tr,
                        ex,
                        m,
                        4);
            }
        }
        else if (ELTAppMessage.isOrder(m)) //except original
        {
            // fill empty 5601 Acct from 16576 Account
            ELTValue value = ((ELTMessage)m).getFieldValue(5601);
            // Filled before any reject below, as for original orders.
            if (value.isNull())
            {
                value.setValue(((ELTMessage)m).getFieldValue(16576));
            }

            String execId = getExecutionId(m);
            String tradeId = getTradeId(m);
            // A null trade id means the original order was never recorded; the event gets id 14,
            // which onEvent answers with a reject.
            if(null == tradeId)
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        (String)null,
                        execId,
                        m,
                        14);
                return resultEvent;
            }
            if(execIdToTradeId_.containsKey(execId))
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        tradeId,
                        execId, //DUP
                        m,
                        13);
                return resultEvent;
            }
            // As with original orders, the execution id is recorded before the portfolio and trade
            // lookups below, so an order rejected by them stays mapped and a resend is answered
            // with 13.
            execIdToTradeId_.put(execId, tradeId);

            if(assignPfId)
            {
                // A follow-up order takes the portfolio of its trade; a trade that is not cached,
                // or whose portfolio id is 0 or less, is treated as no matching original order.
                int pfId = getPortfolioIdForTrade(tradeId);
                if(0 >= pfId)
                {
                    resultEvent =
                        new MessageArrivedEvent(
                            md_,
                            tradeId,
                            execId,
                            m,
                            14);
                    return resultEvent;
                }
                m.setPortfolioId(pfId);
            }

            if(!cacheTradeNodes)
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        (OMSTrade)null,
                        (OMSExecution)null,
                        m,
                        2);
            }
            else
            {
                OMSExecution ex = new OMSExecution(execId, m);
                OMSTrade tr = getTrade(m);

                if(null == tr)
                {
                    // The error event carries "??" as trade id; nothing is added to executions_ or
                    // to any trade here.
                    return new MessageArrivedEvent(
                        md_,
                        "??",
                        execId,
                        m,
                        14);
                }

                tr.addExecution(ex);
                executions_.put(ex.executionId(), ex);
                ex.setModified(true); // mark it as modified when added to tree
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        tr,
                        ex,
                        m,
                        2);
            }
        }
        else if (ELTAppMessage.isExecutionReport(m) ||
            ELTAppMessage.isCancelOrderReject(m))
        {
            // Allocation notifications create no event: resultEvent stays null, addMessage returns
            // null and onMessageArrived drops the message.
            if (!OMSUtilityFunctions.isAllocationNotification(m))
            {
                String execId = getExecutionId(m);
                // Only reports for an execution id recorded by an earlier order are accepted;
                // anything else gets id 15, which onEvent answers with a DK.
                if(!execIdToTradeId_.containsKey(execId))
                {
                    resultEvent =
                        new MessageArrivedEvent(
                            md_,
                            (String)null,
                            execId,
                            m,
                            15);
                    return resultEvent;
                }

                if(assignPfId)
                {
                    int pfId = getPortfolioId(m);
                    if(0 >= pfId)
                    {
                        resultEvent =
                            new MessageArrivedEvent(
                                md_,
                                (String)null,
                                execId,
                                m,
                                15);
                        return resultEvent;
                    }
                    m.setPortfolioId(pfId);
                }

                if(!cacheTradeNodes)
                {
                    resultEvent =
                        new MessageArrivedEvent(
                            md_,
                            (OMSTrade)null,
                            (OMSExecution)null,
                            m,
                            1);
                }
                else
                {
                    OMSExecution ex = getExecution(m);
                    if(null == ex)
                    {
                        return new MessageArrivedEvent(
                            md_,
                            "??",
                            "??",
                            m,
                            15);
                    }
                    ex.addMessage(m);
                    ex.setModified(true); // mark it as modified when message added
                    resultEvent =
                        new MessageArrivedEvent(
                            md_,
                            ex.getTrade(),
                            ex,
                            m,
                            1);

                    // fill an empty 5601 Acct of the report from the
                    // 5601 Acct of its order
                    ELTValue value = ((ELTMessage)m).getFieldValue(
                        5601);

                    // The report's Acct is filled from its order only once the execution is found;
                    // a report answered with 15 keeps its own Acct as the DK destination.
                    if (value.isNull())
                    {
                        value.setValue(((ELTMessage)ex.order()).getFieldValue(
                            5601));
                    }
                }
            }
        }
        else if(ELTAppMessage.isOrderStatusRequest(m))
        {
            if(!cacheTradeNodes)
            {
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        (OMSTrade)null,
                        (OMSExecution)null,
                        m,
                        8);
            }
            else
            {
                OMSExecution ex = getExecution(m);
                if(null == ex)
                {
                    return new MessageArrivedEvent(
                        md_,
                        "??",
                        "??",
                        m,
                        15);
                }
                resultEvent =
                    new MessageArrivedEvent(
                        md_,
                        ex.getTrade(),
                        ex,
                        m,
                        8);
            }
        }
        else if(ELTAppMessage.isTradeReport(m) ||
            ELTAppMessage.isMiscReport(m))
        {
            resultEvent =
                new MessageArrivedEvent(
                    md_,
                    (OMSTrade)null,
                    (OMSExecution)null,
                    m,
                    9);
        }
        else if(ELTAppMessage.isTradeRequest(m) ||
            ELTAppMessage.isMiscRequest(m))
        {
            resultEvent =
                new MessageArrivedEvent(
                    md_,
                    (OMSTrade)null,
                    (OMSExecution)null,
                    m,
                    8);
        }
        else  //UNKNOWN message type
        {
            //Indicate that message is not accepted
            return new MessageArrivedEvent(
                md_,
                (OMSTrade)null,
                (OMSExecution)null,
                m,
                10);
        }
        if(null == resultEvent)
        {
            return null;
        }
        return resultEvent;
    }

    /**
     * Retrieve the order
     * Each ElementMessage in tree has link to appropriate order
     * @param m message to access the order
     * @return order object
     * @see
     */
    public ELTAppMessage getOrder(ELTAppMessage m)
    {
        OMSExecution exec = null;
        try
        {
            // Any NullPointerException raised here, including when executions_ is null, is
            // reported as the cache being off.
            exec = (OMSExecution)executions_.get(getExecutionId(m));
        }
        catch(NullPointerException ex)
        {
            throw new IllegalStateException(" TradeNodes cache is not supported in " +
                "the current run");
        }

        if(null == exec)
        {
            return null;
        }
        return exec.order();
    }

    /**
     * Used to track portfolioId for trade request and allocation notifications
     * @param tradeId trade id
     * @return trade's portfolio id if found otherwise -1
     * @see
     */
    int getPortfolioIdForTrade(String tradeId)
    {
        // Returns -1 for a null or unknown trade id; callers treat any value of 0 or less as not
        // found.
        if(null == tradeId)
        {
            return -1;
        }
        OMSTrade trade = (OMSTrade)trades_.get(tradeId);
        if(trade != null)
        {
            return trade.portfolioId();
        }
        return -1;
    }

    /**
     * Extract portfolioId from incoming message
     * Based on execution id, attempt to find it in execution to trade map
     * @param m ExecutionReport message
     * @return portfolio id if found, otherwise -1
     * @see
     */
    int getPortfolioId(ELTAppMessage m)
    {
        String execId = getExecutionId(m);
        return getPortfolioIdForExecution(execId);
    }

    /**
     * Find the portfolio id for an execution id
     * Based on execution id, attempt to find it in execution to trade map
     * @param execId execution id
     * @return portfolio id if found, otherwise -1
     * @see
     */
    int getPortfolioIdForExecution(String execId)
    {
        String tradeId = getTradeIdForExecution(execId);
        return getPortfolioIdForTrade(tradeId);
    }

    /**
     * Attempt to retrieve the trade id for an execution id
     * from the execution to tradeid map
     * @param execId execution id
     * @return trade id if found, null otherwise
     * @see
     */
    String getTradeIdForExecution(String execId)
    {
        return (String)execIdToTradeId_.get(execId);
    }

    /**
     * Retrieve appropriate execution node from an incoming message
     * @param m ELTAppMessage - the message
     * @return execution node or null
     * @see
     */
    public OMSExecution getExecution(ELTAppMessage m)
    {
        if(null == executions_)
        {
            throw new IllegalStateException("Trade cache is not supported in the current session");
        }

        OMSExecution exec = null;
        try
        {
            // A failed lookup is logged and yields null, which callers treat like an unknown
            // execution.
            exec = (OMSExecution)executions_.get(getExecutionId(m));
        }
        catch(Exception ex)
        {
            OMSystem.getLogFacility().error().write(
                0,
                new Object[]{"execution couldn't be found in Execution cache for message:\n", m});
        }
        return exec;
    }

    /**
     * Generate the execution id for the original order from incoming message
     * the original order can be cancel/correction request, replace, cancel report
     * drop copy.  the execution type is not taken into account here
     * @param m ELTAppMessage messaage
     * @return execution id
     * @see
     */
    static String getOriginalExecutionId(ELTAppMessage m)
    {
        String origExecId;
        if(ELTAppMessage.isCancelOrCorrectionOrder(m))
        {
            origExecId = m.origClOrdID();
        }
        else
        {   //the order is execution report
            origExecId = m.clOrdID();
        }
        // Uses the same suffix as getExecutionId, so a cancel or correction request resolves to
        // the execution id its original order was stored under.
        return (origExecId + OMSystem.getExecutionIdSuffix(m));
    }

    /**
     * Generate the execution id from incoming message:
     * new order - just carry with it
     * execution report records with new, replace, cancel report types
     * are attached to original clordid for all other cases attach
     * to clorid. all other steps are handled by OMSNode
     * @param m ELTAppMessage messaage
     * @return execution id
     * @see
     */
    static String getExecutionId(ELTAppMessage m)
    {
        char execType = ((ELTMessage)m).getFieldValue(150).charValue();
        String execId;
        // FIX.4.0 messages are always keyed by ClOrdID. Otherwise cancel/replace reports, and
        // cancel-type reports whose field 150 is canceled or replaced, are keyed by the order they
        // refer to, so they land on the same execution as that order. Example: a report with
        // ClOrdID "B2" and OrigClOrdID "A1" gives "A1" plus the suffix.
        if(((ELTMessage)m).protocolVersion().equals("FIX.4.0") ||
           !(ELTAppMessage.isOrderCancelOrReplaceReport(m) ||
             //execution report with cancel execution type (not dk)
             (ELTAppMessage.isExecutionReportCancel(m) &&
             (execType == ELT.ORDSTATUS_CANCELED ||
              execType == ELT.ORDSTATUS_REPLACED))))
        {   //a common case
            execId = m.clOrdID() + OMSystem.getExecutionIdSuffix(m);
        }
        else //new, replace, cancel report
        {
            // Field 41 is used only when present and non-empty; otherwise the report falls back to
            // its own ClOrdID.
            if ( ((ELTMessage)m).getFieldValueIfPresent(
                    41) != null &&
                 ((ELTMessage)m).getFieldValue(
                    41).stringValue().length() > 0 )
            {
                execId = m.origClOrdID() + OMSystem.getExecutionIdSuffix(m);
            }
            else
            {
                execId = m.clOrdID() + OMSystem.getExecutionIdSuffix(m);
            }
        }
        return execId;
    }

    /**
     * Get the execution node through lookup in executions map
     * @param executionId execution id to lookup for
     * @return execution node
     * @see
     */
    public final OMSExecution getExecution(String executionId)
    {
        return (OMSExecution)executions_.get(executionId);
    }

    /**
     * Get the trade node through lookup in trades map
     * @param tradeId trade id to lookup for
     * @return trade node
     * @see
     */
    public final OMSTrade getTrade(String tradeId)
    {
        return (OMSTrade)trades_.get(tradeId);
    }

    /**
     * Get trade node by the message previously processed
     * If the corresponding node is present, then corresponding trade node
     * is retrieved, otherwise null is returned
     * @param m ELTAppMessage - the message to process
     * @return trade node or null if no corresponding trade in cache
     * @see
     */
    public OMSTrade getTrade(ELTAppMessage m)
    {
        if(null == trades_)
        {
            throw new IllegalStateException(" Trade cache is not supported in the current session");
        }
        OMSTrade tr = null;
        try
        {
            // A failed lookup is logged and yields null, which callers treat like an unknown
            // trade.
            tr = (OMSTrade)trades_.get(getTradeId(m));
        }
        catch(Exception ex)
        {
            OMSystem.getLogFacility().error().write(
                0,
                new Object[]{"trade couldn't be found in Trade cache for message:\n", m});
        }
        return tr;
    }

    /**
     * Get the trade id for specified message
     * @param m ELTAppMessage object
     * @return trade id
     * @see
     */
    String getTradeId(ELTAppMessage m)
    {
        String execId = getExecutionId(m);

        // An original order starts its own trade, so its trade id equals its execution id. Every
        // later message finds its trade by mapping the original execution id through
        // execIdToTradeId_, which gives null if that original was never recorded.
        if (ELTAppMessage.isOriginalOrder(m))
        {
            return execId; //trade id
        }

        //else obtain original id
        execId = getOriginalExecutionId(m);
        return getTradeIdForExecution(execId);
    }

    /**
     * Get the iterator over the trade nodes in cache
     * @return trade node trade node iterator
     * @see
     */
    public Iterator trades()
    {
        return getTransactionNodes();
    }

    private HashMap execIdToTradeId_ = null; //execid->tradeid
    private HashMap trades_ = null; //tradeId->trade node
    private HashMap executions_ = null; //execId->execution node

    /**
     * Access for execIdToTradeId_
     * @return HashMap map of execution ids to trade ids
     * @see
     */
    public HashMap execIdToTradeId()
    {
        return execIdToTradeId_;
    }

    /**
     * Access for trades
     * @return HashMap map of trade ids to trade nodes
     * @see
     */
    public HashMap tradesMap()
    {
        return trades_;
    }

    /**
     * Access for executions
     * @return HashMap map of execution ids to execution nodes
     * @see
     */
    public HashMap executions()
    {
        return executions_;
    }

    /**
     * Get an iterator of all OMSTrade objects maintained by this builder
     * @param none
     * @return Iterator
     * @see
     */
    public Iterator getTransactionNodes()
    {
        return trades_.values().iterator();
    }

    /**
     * Get number of trade nodes stored in trade cache
     * @param none
     * @return int
     * @see
     */
    public int size()
    {
        return trades_.size();
    }

    /**
     * Retrieve the trade node based on specified id
     * @param transId
     * @return trade node
     * @see
     */
    public ITransactionNode getTransactionNode(String transId)
    {
        return getTrade(transId);
    }

    public ITransactionNode getRelevantTransactionNode(ITransactionNode trans)
    {
        return null;
    }

    /**
     * @param none
     * @return grouping elements
     * @see
     */
    public int[] getTransactionLevelIds()
    {
        return TradeLevelIds_;
    }

    /**
     * @param none
     * @return OMSGroupingClause
     * @see
     */
    public OMSGroupingClause getTransactionGroupingClause()
    {
        // Built once on first use and kept in a static field shared by all builders; element order
        // follows TradeLevelIds_.
        if(TradeGroupingClause_ == null)
        {
            OMSGroupingElement[] groupingElements =
                new OMSGroupingElement[TradeLevelIds_.length];
            for(int i = 0; i < TradeLevelIds_.length; i ++ )
            {
                groupingElements[i] =
                    new OMSGroupingElement(TradeLevelIds_[i], false, true);
            }
            TradeGroupingClause_ = new OMSGroupingClause(groupingElements, null);
        }
        return TradeGroupingClause_;
    }

    /**
     * @param
     * @return int id to be used for trade nodes
     * @see
     */
    public int getBaseTransactionLevelId()
    {
        return -1;
    }

    /**
     * @param none
     * @return boolean, gets false, since trade is 1st in transaction hierarchy
     */
    public boolean isBaseTransactionSet()
    {
        return false;
    }

    public void setWrapperMap(HashMap wrapperMaps)
    {
        // empty implementation
    }

    /**
     * @param
     * @return null
     * @see
     */
    public HashMap getWrapperMap()
    {
        return null;
    }

    public ITransactionNode getWrapper(ITransactionNode trans)
    {
        return null;
    }
    //GroupingElements array
    private static int[] TradeLevelIds_ = {9013, 9014};
    //lazily built grouping clause
    private static OMSGroupingClause TradeGroupingClause_ = null;

    //Predefined trade level elements
    private static int[] PredefinedFields_ = {123};

    /**
     * Generate the ExecutionReport Reject message from received request message
     * and reason for rejecting and send message through communicator
     * @param m ELTAppMessage the message to base on
     * @param dkReason, ddKE_field DKReason
     * @param text, ELTField.Text field  - the text to display
     * @return nothing
     * @see ExecutionReportReject message
     */
    public static void rejectExecutionReport(ELTAppMessage m, char dkReason, String text)
    {
        // With no peer nothing is sent and nothing is logged.
        if(null == OMSystem.getPeer())
        {
            return; //nothing to send to
        }
        // m must be a trade report message for this cast.
        ELTFieldGroup fields = OMSUtilityFunctions.createExecutionReject(
            (ELTTradeReportMessage)m,
            dkReason,
            text);
        //now compose the message and send it out
        OMSystem.getPeer().sendMessage(
            ((ELTMessage)m).getFieldValue(5601).stringValue(),
            fields);
    }

    /**
     * Generate the Reject message from received request message
     * and reason for rejecting and send message through communicator
     * for original orders and cancel/correction requests
     * @param m ELTAppMessage the message to base on
     * @param text, ddKE_field Text  - the text to display
     * @return nothing
     * @see Reject message
     */
    public static void rejectExecutionRequest(ELTAppMessage m, String text)
    {
        if(null == OMSystem.getPeer())
        {
            return; //nothing to send to
        }
        // Only original orders, order lists and cancel or correction requests get a reply; other
        // messages are skipped.
        if(ELTAppMessage.isOriginalOrder(m) || ELTAppMessage.isOriginalOrderList(m))
        {
            // Original orders and order lists must be trade request messages for this cast.
            generateOrderRejectReport((ELTTradeRequestMessage)m, text);
        }
        else if(ELTAppMessage.isCancelOrCorrectionOrder(m))
        {
            generateOrderCancelReject(m,
                ELT.CXLREJREASON_UNKNOWN_ORDER,
                text);
        }
        //else nothing is sent for other messages
    }

    /**
     * Generate the <rf> message as reject for given OrderList|NewOrder message
     * and reason for rejecting and send message through communicator
     * @param m ELTTradeRequestMessage the request to base on
     * @param text, ddKE_field Text  - the text to display
     * @return nothing
     * @see OrderRejectReport
     */
    static void generateOrderRejectReport(ELTTradeRequestMessage m, String text)
    {
        ELTFieldGroup fields = OMSUtilityFunctions.createOrderRejectReport(m,
                                             text,
                                             "00000");
        //now compose the message and send it out
        OMSystem.getPeer().sendMessage(
            ((ELTMessage)m).getFieldValue(5601).stringValue(),
            fields);
    }

    /**
     * Generate the <9> cancel request rejected message
     * and reason for rejecting and send message through communicator
     * @param m ELTAppMessage the request to base on
     * @param reason, ELT.CXLREJREASON_UNKNOWN_ORDER, etc.
     * @param text, ddKE_field Text  - the text to display
     * @return nothing
     * @see OrderCancelRequestReject message
     */
    static void generateOrderCancelReject(ELTAppMessage m, int reason, String text)
    {
        ELTFieldGroup fields =
            OMSUtilityFunctions.createOrderCancelReject(m,
                                     reason,
                                     text,
                                     "00000");
        //now compose the message and send it out
        OMSystem.getPeer().sendMessage(
            ((ELTMessage)m).getFieldValue(5601).stringValue(),
            fields);
    }

    /**
     * Process an event as needed
     * @param event i the event sent to address
     * @return nothing
     * @see
     */
    void onEvent(Event event, Object source)
    {
        // Non-error events and other event types are ignored.
        if(event instanceof MessageArrivedEvent)
        {
            MessageArrivedEvent maEvent = (MessageArrivedEvent)event;
            if(maEvent.isError())
            {
                ELTAppMessage appm = maEvent.getMessage();
                String eventText = maEvent.paramString();
                String actionText;
                // Only error events act here: 15 gets a DK, 14 gets a reject without text, and 16
                // gets a reject only for a new order list. Every error is logged together with the
                // action taken.
                if(event.getId() == 15) //no matching execution id
                {
                    rejectExecutionReport(appm,
                                      ELT.DKREASON_NO_MATCHING_ORDER,
                                      "No Matching Order");
                    actionText = "DK sent for message ";
                }
                else if(event.getId() == 14) //no matching original order
                {
                    rejectExecutionRequest(appm, null);
                    actionText = "Reject sent for message ";
                }
                else if((event.getId() == 16) &&
                    ((ELTMessage)appm).msgType().equals(ELT.msgNewOrderList))
                {   //send real reject
                    rejectExecutionRequest(appm, "Unsupported request");
                    actionText = "Reject sent for message ";
                }
                else
                {
                        actionText = "ignoring message ";
                }
                OMSystem.getLogFacility().error().write(new Object[] {
                    eventText,
                    "; ",
                    actionText,
                    appm });
                return;
            }
        }
    }

    /**
     * public predefined fields used for grouping from incoming messages
     * @param none
     * @return array of predefined fields required for grouping
     * @see
     */
    public int[] getPredefinedFields()
    {
        return PredefinedFields_;
    }

}

/*
 * Turns arriving IOI messages into OMSIOI entities grouped into OMSIOISequence chains, registers
 * them with the transaction cache, and answers lookups over them afterwards. An original IOI opens
 * a sequence whose id is its own IOI id, and a correction joins the sequence of the IOI named in
 * its field 26. Three maps are kept in step: IOI id to sequence id, sequence id to sequence, and
 * IOI id to entity. Each accepted message yields one or two events for the caller to pass on, and
 * a rejected one yields null.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.IOISequenceAddedEvent;
import com.zalrizo.eltrader.oms.event.IOISequenceChangedEvent;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.util.Event;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OMSIOIBuilder implements ITransactionBuilder {
    public OMSIOIBuilder() {
    }

    /**
     * Taken when the builder is constructed, so OMSystem must already be set up.
     */
    private TransactionCache tCache_ = OMSystem.md().tCache();
    private HashMap ioiIdToIOISequenceId_ = new HashMap(31, 1.0f);
    private HashMap ioiSequences_ = new HashMap(31, 1.0f);
    private HashMap iois_ = new HashMap(31, 1.0f);

    /**
     * Never changed in this class; returned by getBaseTransactionLevelId.
     */
    public static int baseTransactionLevelId_ = -1;

    /*
     * Level ids of the IOI sequence hierarchy, top level first.
     */
    public static int[] IOISequenceLevelIds_ = {9020,
            9019, 9013,
            9014};

    /**
     * Built lazily by getTransactionGroupingClause and static, so all builders share one clause.
     */
    public static OMSGroupingClause IOISequenceGroupingClause_ = null;

    /**
     * TransactionAddedEvent and TransactionBuilderChangedEvent fall through to null, like any
     * other event type.
     */
    public Event[] processEvent(Event event) {
        if (event instanceof MessageArrivedEvent)
            return onMessageArrived((MessageArrivedEvent) event);
        if (event instanceof TransactionAddedEvent || event instanceof TransactionBuilderChangedEvent) {
        }
        return null;
    }

    private Event[] onMessageArrived(MessageArrivedEvent event) {
        // Turning the cache off is only logged; addMessage is still called with true below.
        if (!OMSystem.cacheTradeNodes())
            OMSystem
                    .getLogFacility()
                    .debug()
                    .write(
                            0,
                            "Only cache=On mode is supported; setting cache=Off will be ignored");
        ELTAppMessage appm = event.getMessage();
        if (ELTAppMessage.isIOI(appm))
            return addMessage(appm, true);
        // Non-IOI messages are handed back unchanged so other handlers can process them.
        return new Event[]{event}; // pass the event
    }

    private Event[] addMessage(ELTAppMessage m, boolean cacheTradeNodes) {
        OMSystem.md();
        ((Value) ((ELTMessage) m)
                .getFieldValue(28)).charValue();
        int portfolioId = m.portfolioId();
        // A portfolio id of zero or below is treated as not yet assigned.
        boolean assignPfId = portfolioId <= 0;
        Event event = null;
        Event correctionEvent = null;

        if (ELTAppMessage.isOriginalIOI(m)) {
            if (assignPfId) {
                // The portfolio router is used when present. Otherwise the first portfolio under
                // the configured "IOIPortfolioPath" (default "IOIs") is used. A null or empty
                // result, or an IllegalArgumentException, leaves the message unassigned.
                if (OMSystem.portfolioRouter() != null) {
                    portfolioId = OMSystem.portfolioRouter().process(m);
                    m.setPortfolioId(portfolioId);
                } else {
                    String ioiPath = OMSystem
                            .getConfigData()
                            .getAttributeStringValue("IOIPortfolioPath",
                                    "IOIs");
                    String[] paths = new String[]{ioiPath};
                    int[] portfolioIds;
                    try {
                        portfolioIds = OMSystem.portfolioSetup()
                                .getPortfolioIds(paths);
                        if (null != portfolioIds && portfolioIds.length > 0)
                            m.setPortfolioId(portfolioIds[0]);
                    } catch (IllegalArgumentException ex) {
                        // do nothing
                    }
                }
            }

            // An empty field 5601 is filled from field 16576. Corrections do the same.
            ELTValue destination = ((ELTMessage) m).getFieldValue(5601);
            if (destination.isNull()) {
                ((Value) destination).setValue(((ELTMessage) m)
                        .getFieldValue(16576));
            }

            String ioiId = getIOIId(m);
            String ioiSequenceId = getIOISequenceId(m);
            // A duplicate original is logged and dropped before any map is touched, so no event is
            // produced.
            if (ioiSequences_.containsKey(ioiSequenceId)) // Already exists such
            // IOI Sequence
            {
                OMSystem.getLogFacility().error().write(
                        new Object[]{"IOI Sequence ", ioiSequenceId,
                                " already exists; ", m});
                return null;
            }
            // Put IOI Id in IOI Id to IOI Sequence Id map
            ioiIdToIOISequenceId_.put(ioiId, ioiSequenceId);
            // New IOI Sequence created
            if (!cacheTradeNodes)
                event = new IOISequenceAddedEvent(this, (ITransactionNode) null);
            else {
                // The entity, its new sequence and the cache entry are created together. The
                // sequence is then stored under its own id and the entity under its IOI id.
                OMSIOI ioi = new OMSIOI(ioiId, m);
                OMSIOISequence ioiSequence = new OMSIOISequence(ioi);
                ioiSequence.setTransactionBuilder(this);
                OMSTradeTree ioiTree = (OMSTradeTree) tCache_
                        .addTransaction(ioiSequence);
                ioiSequences_.put(ioiSequence.ioiSequenceId(), ioiSequence);
                iois_.put(ioi.ioiId(), ioi);
                ioi.setModified(true);
                event = new IOISequenceAddedEvent(this,
                        ioiSequence);
            }
        } else if (ELTAppMessage.isIOICorrection(m)) {
            ELTValue t1 = ((ELTMessage) m).getFieldValue(5601);
            if (t1.isNull()) {
                ((Value) t1).setValue(((ELTMessage) m)
                        .getFieldValue(16576));
            }

            String ioiId = getIOIId(m);
            String ioiSequenceId = getIOISequenceId(m);

            // The sequence id is null when the IOI referenced in field 26 was never registered.
            if (null == ioiSequenceId) {
                OMSystem.getLogFacility().error().write(
                        new Object[]{"IOI ", ioiId,
                                " of unspecified ioi sequence; ", m});
                return null;
            }

            // Every rejection below returns null before ioiIdToIOISequenceId_ is changed, so a
            // rejected correction leaves no trace.
            if (!ioiSequences_.containsKey(ioiSequenceId)) {
                OMSystem.getLogFacility().error().write(
                        new Object[]{"IOI ", ioiId,
                                " of unexisting ioi sequence: ",
                                ioiSequenceId, m});
                return null;
            }

            if (ioiIdToIOISequenceId_.containsKey(ioiId)) {
                OMSystem.getLogFacility().error().write(
                        new Object[]{"IOI ", ioiId, " already exists; ",
                                m});
                return null;
            }

            // put IOI Id in IOI Id to IOI Sequence Id map
            ioiIdToIOISequenceId_.put(ioiId, ioiSequenceId);
            // A correction without a portfolio inherits the one of its sequence.
            if (assignPfId) {
                int pfId = getPortfolioIdForIOISequence(ioiSequenceId);
                m.setPortfolioId(pfId);
            }

            if (!cacheTradeNodes)
                event = new IOISequenceChangedEvent(this, (ITransactionNode) null,
                        (TradeEntity) null, (TradeEntity) null,
                        (TradeEntity) null);
            else {

                // The new entity is added to its sequence, and the tree is updated with the
                // change, before the corrected entity is looked up.
                OMSIOI ioi = new OMSIOI(ioiId, m);
                OMSIOISequence ioiSequence = getIOISequence(m);
                ioiSequence.addIOI(ioi);
                iois_.put(ioiId, ioi);
                ioi.setModified(true);
                event = new IOISequenceChangedEvent(this, ioiSequence,
                        ioiSequence, ioi, (TradeEntity) null);
                ((OMSTradeTree) ioiSequence.getTree()).update(null, event);
                //if cancel or replace message, we should also notify ioiTree
                OMSIOI correctedOrder = ioi.getCanceledOrReplacedIOI();
                // When the correction names an earlier IOI, a second event reports that entity as
                // changed, and both events are returned.
                if (correctedOrder != null) {
                    correctionEvent = new IOISequenceChangedEvent(this, ioiSequence,
                            correctedOrder, (TradeEntity) null,
                            (TradeEntity) null);
                    ((OMSTradeTree) ioiSequence.getTree()).update(null,
                            correctionEvent);
                }

            }

        }
        // Event stays null only for an IOI that is neither original nor a correction, which is
        // then swallowed.
        if (event == null)
            return null;
        if (correctionEvent == null)
            return new Event[]{event};
        return new Event[]{event, correctionEvent};
    }

    public ELTAppMessage getIOIMessage(ELTAppMessage m) {
        // Null when the IOI id is not registered; otherwise the entity's first message, not its
        // latest one.
        OMSIOI omsOrder = (OMSIOI) iois_.get(getIOIId(m));
        if (omsOrder == null)
            return null;
        return omsOrder.ioi();
    }

    int getPortfolioIdForIOISequence(String ioiSequenceId) {
        // Yields -1 for a null id or an unknown sequence.
        if (ioiSequenceId == null)
            return -1;

        OMSIOISequence ioiSequence = (OMSIOISequence) ioiSequences_
                .get(ioiSequenceId);
        if (ioiSequence != null)
            return ioiSequence.portfolioId();
        return -1;
    }

    int getPortfolioId(ELTAppMessage m) {
        String ioiId = getIOIId(m);
        return getPortfolioIdForIOI(ioiId);
    }

    int getPortfolioIdForIOI(String ioiId) {
        String ioiSequenceId = getIOISequenceIdForIOI(ioiId);
        return getPortfolioIdForIOISequence(ioiSequenceId);
    }

    String getIOISequenceIdForIOI(String ioiId) {
        return (String) ioiIdToIOISequenceId_.get(ioiId);
    }

    public OMSIOI getIOI(ELTAppMessage m) {
        String ioiId = getIOIId(m);
        return (OMSIOI) iois_.get(ioiId);
    }

    public OMSIOI getIOI(String ioiId) {
        return (OMSIOI) iois_.get(ioiId);
    }

    static String getIOIId(ELTAppMessage m) {
        // The id is field 23 followed by the execution-id suffix, so field 23 "Q1" with suffix "S"
        // gives "Q1S".
        return new StringBuffer().append(
                ((Value) ((ELTMessage) m).getFieldValue(23))
                        .stringValue()).append(
                OMSystem.createExecutionIdSuffix(m)).toString();
    }

    static String getOriginalIOIId(ELTAppMessage m) {
        // For a non-original IOI the referenced IOI's field 26 replaces field 23, with the same
        // suffix added.
        if (!ELTAppMessage.isOriginalIOI(m) && ELTAppMessage.isIOI(m))
            return new StringBuffer().append(
                    ((Value) ((ELTMessage) m).getFieldValue(26))
                            .stringValue()).append(
                    OMSystem.createExecutionIdSuffix(m)).toString();
        return getIOIId(m);
    }

    public OMSIOISequence getIOISequence(ELTAppMessage m) {
        String ioiSequenceId = getIOISequenceId(m);
        return (OMSIOISequence) ioiSequences_.get(ioiSequenceId);
    }

    public OMSIOISequence getIOISequence(String ioiSequenceId) {
        return (OMSIOISequence) ioiSequences_.get(ioiSequenceId);
    }

    String getIOISequenceId(ELTAppMessage m) {
        // A correction's sequence id is found through the id of the IOI it references, and is null
        // when that IOI is unknown.
        if (!ELTAppMessage.isOriginalIOI(m) && ELTAppMessage.isIOI(m)) {
            // derive IOI Sequence Id from the referenced IOI Id
            String ioiId = getOriginalIOIId(m);
            return getIOISequenceIdForIOI(ioiId);
        }
        // derive IOI Sequence Id from IOI Id
        return getIOIId(m);
    }

    public Iterator ioiSequences() {
        return getTransactionNodes();
    }

    public Iterator getTransactionNodes() {
        return ioiSequences_.values().iterator();
    }

    public HashMap ioiSequencesMap() {
        return ioiSequences_;
    }

    public HashMap ioisMap() {
        return iois_;
    }

    public HashMap ioiIdToIOISequenceIdMap() {
        return ioiIdToIOISequenceId_;
    }

    public int size() {
        return ioiSequences_.size();
    }

    public ITransactionNode getTransactionNode(String transId) {
        // transId is treated as a sequence id.
        return getIOISequence(transId);
    }

    public ITransactionNode getRelevantTransactionNode(ITransactionNode trans) {
        // Only nodes of type 9013, which are cast to OMSTrade, are matched; any other type gives
        // null.
        if (trans.getType() != 9013)
            return null;
        OMSTrade trade = (OMSTrade) trans;
        // HashMap order is unspecified, so with several relevant IOIs the one returned is
        // arbitrary.
        for (Iterator it = iois_.values().iterator(); it.hasNext();) {
            OMSIOI ioi = (OMSIOI) it.next();
            if (ioi.isRelevantForTrade(trade)) {
                return ioi;
            }
        }
        return null;
    }

    public ITransactionNode[] getRelevantTransactionNodes(ITransactionNode trans) {
        // Returns null rather than an empty array for non-trade nodes.
        if (trans.getType() != 9013)
            return null;
        OMSTrade trade = (OMSTrade) trans;
        ArrayList relevantTransactions = new ArrayList();
        for (Iterator it = iois_.values().iterator(); it.hasNext();) {
            OMSIOI ioi = (OMSIOI) it.next();
            if (ioi.isRelevantForTrade(trade)) {
                relevantTransactions.add(ioi);
            }
        }
        return (ITransactionNode[]) relevantTransactions.toArray(
                new ITransactionNode[relevantTransactions.size()]);
    }

    public int[] getTransactionLevelIds() {
        return IOISequenceLevelIds_;
    }

    public OMSGroupingClause getTransactionGroupingClause() {
        // Built once, with one element per level id, in the same order as IOISequenceLevelIds_.
        if (null == IOISequenceGroupingClause_) {
            OMSGroupingElement[] groupingElements = new OMSGroupingElement[IOISequenceLevelIds_.length];
            for (int i = 0; i < IOISequenceLevelIds_.length; i++) {
                groupingElements[i] = new OMSGroupingElement(IOISequenceLevelIds_[i], false, true);
            }

            IOISequenceGroupingClause_ = new OMSGroupingClause(groupingElements, null);
        }
        return IOISequenceGroupingClause_;
    }

    public boolean isBaseTransactionSet() {
        return true;
    }

    public int getBaseTransactionLevelId() {
        return baseTransactionLevelId_;
    }

    public void setWrapperMap(HashMap wrapperMap) {
        wrapperMap_ = wrapperMap;
    }

    public HashMap getWrapperMap() {
        // A map is created on first use when none has been set.
        if (null == wrapperMap_)
            wrapperMap_ = new HashMap(17);
        return wrapperMap_;
    }

    public ITransactionNode getWrapper(ITransactionNode trans) {
        return (ITransactionNode) wrapperMap_.get(trans);
    }

    public int[] getPredefinedFields() {
        return null;
    }

    /**
     * Null until setWrapperMap or getWrapperMap assigns it.
     */
    HashMap wrapperMap_ = null;
}

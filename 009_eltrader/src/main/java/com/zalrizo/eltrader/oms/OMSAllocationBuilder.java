/*
 * Builds allocation sequences from incoming allocation, allocation-ack and settlement-instruction
 * messages and keeps them in memory so other parts of the order system can look them up.
 * processEvent hands each arriving message to onMessageArrived, which passes the allocation kinds
 * to addMessage and returns any other event unchanged. addMessage sorts a message as an original,
 * a correction, or a follow-up message, and updates three shared maps: allocation id to sequence
 * id, sequence id to sequence, and allocation id to allocation. Corrections and follow-ups are
 * rejected unless an earlier message has already registered the allocation or sequence they refer
 * to, so arrival order matters.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.event.AllocationSequenceAddedEvent;
import com.zalrizo.eltrader.oms.event.AllocationSequenceChangedEvent;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.util.Event;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OMSAllocationBuilder implements ITransactionBuilder
{
    /**
     * Only a MessageArrivedEvent produces output; every other event returns null. Our events come
     * first in the returned array, followed by those of the builder registered under 9018, which
     * receives the same event. When onMessageArrived returns null, that builder is never called
     * and null is returned.
     */
    public Event[] processEvent(Event event)
    {
        if(event instanceof MessageArrivedEvent)
        {
            Event evs[] = null;
            Event support[] = onMessageArrived((MessageArrivedEvent)event);
            if(support != null)
            {
                // the account builder sees the same message; its events follow ours
                ITransactionBuilder accountBuilder = OMSystem.md().tCache().getTransactionBuilder(9018);
                if(accountBuilder != null)
                {
                    Event accountEvents[] = accountBuilder.processEvent(event);
                    // Example: one event of ours and two account events give an array of three,
                    // with ours at index 0 and theirs at 1 and 2. A null account result counts as
                    // zero length.
                    evs = new Event[(accountEvents == null ? 0 : accountEvents.length) + support.length];
                    int i = 0;
                    for(; i < support.length; i++)
                        evs[i] = support[i];

                    int k = 0;
                    for(; k < (accountEvents == null ? 0 : accountEvents.length); k++)
                        evs[k + support.length] = accountEvents[k];

                } else
                {
                    // With no account builder registered, our array is returned as it is.
                    evs = support;
                }
            }
            return evs;
        }
        if((event instanceof TransactionAddedEvent) || (event instanceof TransactionBuilderChangedEvent))
            return null;
        return null;
    }

    /**
     * When caching is off, this only logs a debug line and then still processes the message in
     * cached mode.
     */
    private Event[] onMessageArrived(MessageArrivedEvent event)
    {
        if(!OMSystem.cacheTradeNodes())
            OMSystem.getLogFacility().debug().write(0, "Only cache=On mode is supported; setting cache=Off will be ignored");
        ELTAppMessage appm = event.getMessage();
        if(ELTAppMessage.isAllocation(appm) || ELTAppMessage.isAllocationAck(appm) || ELTAppMessage.isSettlementInstructions(appm))
        {
            // only the cached mode is supported
            boolean cacheTradeNodes = true;
            return addMessage(appm, cacheTradeNodes);
        } else
        {
            // A non-allocation message is wrapped as a one-element array, so processEvent still
            // passes it on and still adds the account builder's events.
            return (new Event[] {
                event
            });
        }
    }

    /**
     * Returns null after logging whenever a message is rejected; otherwise it returns one event,
     * or two when an ack also refreshes a corrected allocation. The branches are tested in order:
     * original, then correction, then any calculated allocation or non-allocation message.
     */
    private Event[] addMessage(ELTAppMessage m, boolean cacheTradeNodes)
    {
        OMSystem.md();
        ((ELTMessage)m).getFieldValue(71).charValue();
        int portfolioId = m.portfolioId();
        // A portfolio id of zero or less means the message has none yet. The flag is taken before
        // any branch can set one.
        boolean assignPfId = portfolioId <= 0;
        Event resultEvent = null;
        Event additionalEvent = null;
        if(ELTAppMessage.isOriginalAllocation(m))
        {
            // For an original, a configured portfolio router decides the id. Without a router, the
            // first id found under the AllocPortfolioPath attribute (default "Allocs") is used. An
            // empty result or an IllegalArgumentException leaves the message's portfolio id
            // unchanged.
            if(assignPfId)
                if(OMSystem.portfolioRouter() != null)
                {
                    portfolioId = OMSystem.portfolioRouter().process(m);
                    m.setPortfolioId(portfolioId);
                } else
                {
                    String allocPath = OMSystem.getConfigData().getAttributeStringValue("AllocPortfolioPath", "Allocs");
                    String paths[] = {
                        allocPath
                    };
                    try
                    {
                        int portfolioIds[] = OMSystem.portfolioSetup().getPortfolioIds(paths);
                        if(portfolioIds != null && portfolioIds.length > 0)
                            m.setPortfolioId(portfolioIds[0]);
                    }
                    catch(IllegalArgumentException illegalargumentexception) { }
                }
            // The field is filled from field 16576 only when empty, so a value already present is
            // kept.
            if(((ELTMessage)m).getFieldValue(5601).isNull())
            {
                 ((Value)((ELTMessage)m).getFieldValue(5601)).setValue(
                     ((ELTMessage)m).getFieldValue(16576));
            }
            String allocId = getAllocationId(m);
            // For an original, the sequence id is its own allocation id, so a second original with
            // the same id and suffix is rejected below.
            String allocSequenceId = getAllocationSequenceId(m);
            if(allocationSequences_.containsKey(allocSequenceId))
            {
                OMSystem.getLogFacility().error().write(new Object[] {
                    "Allocation Sequence ", allocSequenceId, " already exists; ", m
                });
                return null;
            }
            // The id mapping is recorded before the cache check, so it exists in both the cached
            // and uncached paths.
            allocIdToAllocSequenceId_.put(allocId, allocSequenceId);
            if(!cacheTradeNodes)
            {
                resultEvent = new AllocationSequenceAddedEvent(this, (ITransactionNode)null);
            } else
            {
                // The new allocation becomes the root of a new sequence. The sequence is added to
                // the transaction cache before both lookup maps are filled, using ids read back
                // from the objects.
                OMSAllocation alloc = new OMSAllocation(allocId, m);
                OMSAllocationSequence allocSequence = new OMSAllocationSequence(alloc);
                allocSequence.setTransactionBuilder(this);
                OMSTradeTree allocTree = (OMSTradeTree)tCache_.addTransaction(allocSequence);
                allocationSequences_.put(allocSequence.allocationSequenceId(), allocSequence);
                allocations_.put(alloc.allocationId(), alloc);
                alloc.setModified(true);
                resultEvent = new AllocationSequenceAddedEvent(this, allocSequence);
            }
        } else
        if(ELTAppMessage.isAllocationCorrection(m))
        {
            // Corrections fill field 5601 from field 16576 exactly as originals do, keeping any
            // value already present.
            if(((ELTMessage)m).getFieldValue(5601).isNull())
            {
                ((Value)((ELTMessage)m).getFieldValue(5601)).setValue(((ELTMessage)m).getFieldValue(16576));
            }
            String allocId = getAllocationId(m);
            // For a correction, the sequence id comes from the referenced allocation in
            // allocIdToAllocSequenceId_, so it is null when that allocation was never registered.
            String allocSequenceId = getAllocationSequenceId(m);
            if(null == allocSequenceId)
            {
                OMSystem.getLogFacility().error().write(new Object[] {
                    "Allocation ", allocId, " of unspecified allocation sequence; ", m
                });
                return null;
            }
            if(!allocationSequences_.containsKey(allocSequenceId))
            {
                OMSystem.getLogFacility().error().write(new Object[] {
                    "Allocation ", allocId, " of unexisting allocation sequence: ", allocSequenceId, m
                });
                return null;
            }
            // The correction's own id must be new, even though the sequence it refers to must
            // already exist.
            if(allocIdToAllocSequenceId_.containsKey(allocId))
            {
                OMSystem.getLogFacility().error().write(new Object[] {
                    "Allocation ", allocId, " already exists; ", m
                });
                return null;
            }
            allocIdToAllocSequenceId_.put(allocId, allocSequenceId);
            if(assignPfId)
            {
                // The correction takes the portfolio id of the sequence it joins. The sequence is
                // known to exist here, so the -1 fallback does not apply.
                int pfId = getPortfolioIdForAllocSequence(allocSequenceId);
                m.setPortfolioId(pfId);
            }
            if(!cacheTradeNodes)
            {
                resultEvent = new AllocationSequenceChangedEvent(this,
                    (ITransactionNode)null, (TradeEntity)null,
                    (TradeEntity)null, (TradeEntity)null);
            } else
            {
                OMSAllocation alloc = new OMSAllocation(allocId, m);
                OMSAllocationSequence allocSequence = getAllocationSequence(m);
                allocSequence.addAllocation(alloc);
                allocations_.put(allocId, alloc);
                // A cancel copies the accounts info of the allocation it cancels, so the sequence
                // still shows those accounts.
                if(ELTAppMessage.isAllocationCancel(m))
                {
                    OMSAllocation canceledAlloc = alloc.getCanceledOrReplacedAllocation();
                    alloc.setAccountsInfo(canceledAlloc.getAccountsInfo());
                }
                alloc.setModified(true);
                // The tree is updated with the same event that is returned, so the cached tree and
                // listeners see the same change.
                resultEvent = new AllocationSequenceChangedEvent(this, allocSequence,
                    allocSequence, alloc, (TradeEntity)null);
                 ((OMSTradeTree)allocSequence.getTree()).update(null, resultEvent);
            }
        } else
        if(ELTAppMessage.isCalculatedAllocation(m) || !
        		ELTAppMessage.isAllocation(m))
        {
            // This branch handles calculated allocations and all non-allocation messages such as
            // acks and settlement instructions. These attach to an allocation that already exists,
            // found by allocation id alone.
            String allocId = getAllocationId(m);
            if(!allocIdToAllocSequenceId_.containsKey(allocId))
            {
                OMSystem.getLogFacility().error().write(new Object[] {
                    "Unknown Allocation ", allocId, m
                });
                return null;
            }
            if(assignPfId)
            {
                // The portfolio is resolved through the chain allocation id, then sequence id,
                // then sequence portfolio, giving -1 if any link is missing.
                int pfId = getPortfolioId(m);
                m.setPortfolioId(pfId);
            }
            if(!cacheTradeNodes)
            {
                resultEvent = new AllocationSequenceChangedEvent(this,
                    (ITransactionNode)null, (TradeEntity)null,
                    (TradeEntity)null, (TradeEntity)null);
            } else
            {
                OMSAllocation alloc = getAllocation(m);
                OMSAllocationSequence allocSequence = (OMSAllocationSequence)alloc.parent();
                // Only a calculated allocation rebuilds the account info map; acks and settlement
                // instructions are just added to the allocation's messages.
                if(ELTAppMessage.isCalculatedAllocation(m))
                    alloc.populateAccountInfoMap(m);
                alloc.addMessage(m);
                alloc.setModified(true);
                // The value is filled only when empty, taken from the stored allocation message
                // rather than from field 16576.
                if(((ELTMessage)m).getFieldValue(5601).isNull())
                {
                    ((Value)((ELTMessage)m).getFieldValue(5601)).setValue(
                        ((ELTMessage)alloc.allocation()).getFieldValue(5601));
                }
                resultEvent = new AllocationSequenceChangedEvent(this, allocSequence,
                    (TradeEntity)alloc, (TradeEntity)null, (TradeEntity)null);
                ((OMSTradeTree)allocSequence.getTree()).update(null, resultEvent);
                // An ack of a correction also refreshes the allocation that the correction
                // cancelled or replaced, which adds a second event and a second tree update.
                if(ELTAppMessage.isAllocationAck(m) &&
                    ELTAppMessage.isAllocationCorrection(alloc.allocation()))
                {
                    OMSAllocation correctedAllocation = alloc.getCanceledOrReplacedAllocation();
                    if(correctedAllocation != null)
                    {
                        additionalEvent = new AllocationSequenceChangedEvent(this, allocSequence,
                            correctedAllocation, (TradeEntity)null, (TradeEntity)null);
                        ((OMSTradeTree)allocSequence.getTree()).update(null, additionalEvent);
                    }
                }
            }
        }
        if(resultEvent == null)
            return null;
        if(additionalEvent == null)
            return (new Event[] {
                resultEvent
            });
        else
            return (new Event[] {
                resultEvent, additionalEvent
            });
    }

    /**
     * Returns the stored allocation message of the allocation this message refers to, or null when
     * that allocation is unknown.
     */
    public ELTAppMessage getAllocationMessage(ELTAppMessage m)
    {
        OMSAllocation alloc = (OMSAllocation)allocations_.get(getAllocationId(m));
        if(alloc == null)
            return null;
        else
            return alloc.allocation();
    }

    /**
     * Returns -1 for a null id or an unknown sequence, which is also what callers get when an
     * allocation id has no mapping.
     */
    int getPortfolioIdForAllocSequence(String allocSequenceId)
    {
        if(allocSequenceId == null)
            return -1;
        OMSAllocationSequence allocSequence = (OMSAllocationSequence)allocationSequences_.get(allocSequenceId);
        if(allocSequence != null)
            return allocSequence.portfolioId();
        else
            return -1;
    }

    int getPortfolioId(ELTAppMessage m)
    {
        String allocId = getAllocationId(m);
        return getPortfolioIdForAllocation(allocId);
    }

    int getPortfolioIdForAllocation(String allocId)
    {
        String allocSequenceId = getAllocationSequenceIdForAllocation(allocId);
        return getPortfolioIdForAllocSequence(allocSequenceId);
    }

    String getAllocationSequenceIdForAllocation(String allocId)
    {
        return (String)allocIdToAllocSequenceId_.get(allocId);
    }

    public OMSAllocation getAllocation(ELTAppMessage m)
    {
        String allocId = getAllocationId(m);
        return (OMSAllocation)allocations_.get(allocId);
    }

    public OMSAllocation getAllocation(String allocId)
    {
        return (OMSAllocation)allocations_.get(allocId);
    }

    /**
     * The key is field 70 or field 72 plus the execution id suffix. For a calculated allocation
     * (field 35 equal to ELT.msgAllocation and field 71 equal to ELTRANSTYPE calculated), FIX.4.0
     * and FIX.4.1 use field 72 only when it is non-empty and differs from 70; later versions
     * always use 72. Example in FIX.4.1: 70 "A1" and 72 "A0" give "A0" plus suffix, while an empty
     * 72 gives "A1" plus suffix.
     */
    static String getAllocationId(ELTAppMessage m)
    {
        String msgType = ((ELTMessage)m).getFieldValue(35).stringValue();
        char allocTransType = ((ELTMessage)m).getFieldValue(71).charValue();
        String allocId;
        if(msgType.equals(ELT.msgAllocation) && allocTransType == ELT.ALLOCTRANSTYPE_CALCULATED)
            if(((ELTMessage)m).protocolVersion().equals("FIX.4.0") ||
                ((ELTMessage)m).protocolVersion().equals("FIX.4.1"))
            {
                allocId = ((ELTMessage)m).getFieldValue(70).stringValue();
                String refAllocId = ((ELTMessage)m).getFieldValue(72).stringValue();
                if(refAllocId.length() > 0 && !refAllocId.equals(allocId))
                    allocId = refAllocId;
            } else
            {
                allocId = ((ELTMessage)m).getFieldValue(72).stringValue();
            }
        else
            allocId = ((ELTMessage)m).getFieldValue(70).stringValue();
        return (new StringBuffer()).append(allocId).append(OMSystem.getExecutionIdSuffix(m)).toString();
    }

    /**
     * A correction is keyed by field 72 plus suffix, which points to the allocation it corrects.
     * Every other kind uses its own allocation id.
     */
    static String getOriginalAllocationId(ELTAppMessage m)
    {
        if(ELTAppMessage.isOriginalAllocation(m) || ELTAppMessage.isCalculatedAllocation(m) ||
            !ELTAppMessage.isAllocation(m))
        {
            return getAllocationId(m);
        } else
        {
            String refAllocId = ((ELTMessage)m).getFieldValue(72).stringValue();
            return (new StringBuffer()).append(refAllocId).append(OMSystem.getExecutionIdSuffix(m)).toString();
        }
    }

    public OMSAllocationSequence getAllocationSequence(ELTAppMessage m)
    {
        String allocSequenceId = getAllocationSequenceId(m);
        return (OMSAllocationSequence)allocationSequences_.get(allocSequenceId);
    }

    public OMSAllocationSequence getAllocationSequence(String allocSequenceId)
    {
        return (OMSAllocationSequence)allocationSequences_.get(allocSequenceId);
    }

    /**
     * A correction resolves through the map rather than directly, so chains reach the root
     * sequence. Example: original A maps to A; correction B referring to A maps to A; correction C
     * referring to B finds B mapped to A, so it also lands in A.
     */
    String getAllocationSequenceId(ELTAppMessage m)
    {
        if(ELTAppMessage.isOriginalAllocation(m) || ELTAppMessage.isCalculatedAllocation(m) ||
            !ELTAppMessage.isAllocation(m))
        {
            return getAllocationId(m);
        } else
        {
            String allocId = getOriginalAllocationId(m);
            return getAllocationSequenceIdForAllocation(allocId);
        }
    }

    public Iterator allocSequences()
    {
        return getTransactionNodes();
    }

    public Iterator getTransactionNodes()
    {
        return allocationSequences_.values().iterator();
    }

    /**
     * The three map accessors return the live maps, so changes made by callers change this
     * builder's state.
     */
    public HashMap allocSequencesMap()
    {
        return allocationSequences_;
    }

    public HashMap allocationsMap()
    {
        return allocations_;
    }

    public HashMap allocIdToAllocSequenceIdMap()
    {
        return allocIdToAllocSequenceId_;
    }

    public int size()
    {
        return allocationSequences_.size();
    }

    public ITransactionNode getTransactionNode(String transId)
    {
        return getAllocationSequence(transId);
    }

    /**
     * Only nodes of type 9013 are considered. The first relevant allocation in HashMap iteration
     * order is returned, and that order is not defined.
     */
    public ITransactionNode getRelevantTransactionNode(ITransactionNode trans)
    {
        if(trans.getType() != 9013)
            return null;
        OMSTrade trade = (OMSTrade)trans;
        Iterator it = allocations_.values().iterator();
        OMSAllocation alloc;
        do
        {
            if(!it.hasNext())
                return null;
            Object next = it.next();
            alloc = (OMSAllocation)next;
        } while(!alloc.isRelevantForTrade(trade));
        return alloc;
    }

    /**
     * Returns an empty array when no allocation is relevant, and null for a node of any other
     * type.
     */
    public ITransactionNode[] getRelevantTransactionNodes(ITransactionNode trans)
    {
        if(trans.getType() != 9013)
            return null;
        OMSTrade trade = (OMSTrade)trans;
        ArrayList relevantTransactions = new ArrayList();
        Iterator it = allocations_.values().iterator();
        do
        {
            if(!it.hasNext())
                break;
            Object next = it.next();
            OMSAllocation alloc = (OMSAllocation)next;
            if(alloc.isRelevantForTrade(trade))
                relevantTransactions.add(alloc);
        } while(true);
        return (ITransactionNode[])relevantTransactions.toArray(new ITransactionNode[relevantTransactions.size()]);
    }

    public int[] getTransactionLevelIds()
    {
        return AllocationSequenceLevelIds_;
    }

    /**
     * Built once and kept in a static field, so all instances share it. It has one grouping
     * element per level id, in the order 9016 then 9015.
     */
    public OMSGroupingClause getTransactionGroupingClause()
    {
        if(AllocationSequenceGroupingClause_ == null)
        {
            OMSGroupingElement groupingElements[] = new OMSGroupingElement[AllocationSequenceLevelIds_.length];
            for(int i = 0; i < AllocationSequenceLevelIds_.length; i++)
                groupingElements[i] = new OMSGroupingElement(AllocationSequenceLevelIds_[i], false, true);

            AllocationSequenceGroupingClause_ = new OMSGroupingClause(groupingElements, null);
        }
        return AllocationSequenceGroupingClause_;
    }

    public boolean isBaseTransactionSet()
    {
        return true;
    }

    public int getBaseTransactionLevelId()
    {
        return baseTransactionLevelId_;
    }

    public void setWrapperMap(HashMap wrapperMap)
    {
        wrapperMap_ = wrapperMap;
    }

    /**
     * The map is created on first access here with capacity 17 when no map was set.
     */
    public HashMap getWrapperMap()
    {
        if(wrapperMap_ == null)
            wrapperMap_ = new HashMap(17);
        return wrapperMap_;
    }

    public ITransactionNode getWrapper(ITransactionNode trans)
    {
        return (ITransactionNode)wrapperMap_.get(trans);
    }

    public int[] getPredefinedFields()
    {
        return null;
    }

    /**
     * The transaction cache is taken from OMSystem at construction, so it must already be
     * available. A load factor of 1.0 makes each map resize only once its entries exceed its
     * capacity.
     */
    public OMSAllocationBuilder()
    {
        wrapperMap_ = null;
        tCache_ = OMSystem.md().tCache();
        allocIdToAllocSequenceId_ = new HashMap(31, 1.0F);
        allocationSequences_ = new HashMap(31, 1.0F);
        allocations_ = new HashMap(31, 1.0F);
    }

    HashMap wrapperMap_;
    private TransactionCache tCache_;
    private HashMap allocIdToAllocSequenceId_;
    private HashMap allocationSequences_;
    private HashMap allocations_;
    /**
     * These static fields are shared by every builder instance, and since they are public and not
     * final, any code can reassign them.
     */
    public static int baseTransactionLevelId_ = -1;
    public static int AllocationSequenceLevelIds_[] = {
        9016, 9015
    };
    public static OMSGroupingClause AllocationSequenceGroupingClause_ = null;

}

/*
 * Groups an original IOI with the replace and cancel IOIs that follow it, keeping them as the
 * children of a trade-entity node. Each instance works in one of two modes. It either owns its
 * children, or it wraps another sequence held in ioiSequenceData_. A wrapper forwards child
 * access, the modification flag and the value tables to the wrapped sequence, and refuses every
 * change. Message and id collection walks the child chain from originalIOI() through next() and
 * stops early if a child is not an OMSIOI. All instances share one static builder.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OMSIOISequence extends TradeEntity implements ITransactionNode {
  /**
   * Shared by every sequence, so setTransactionBuilder on any instance changes what
   * getTransactionBuilder returns on all of them; null until first set.
   */
  static OMSIOIBuilder IOIBuilder_ = null; 
  
  /**
   * Non-null only in wrapper mode, where most reads and all flag writes are forwarded to this
   * sequence.
   */
  private OMSIOISequence ioiSequenceData_;

  /**
   * Only an original IOI may start a sequence; anything else throws IllegalArgumentException
   * before a child is added, so firstChild() is always the original IOI.
   */
  public OMSIOISequence(OMSIOI ioi) {
    super(OMS.KIND_IOI_SEQUENCE, ioi.ioiId(), 5);
    
    if (!ioi.isOriginalIOI()) {
      throw new IllegalArgumentException();
    }
    
    addIOI(ioi);
  }
  
  /**
   * Wrapper constructor: reuses the wrapped sequence's id and adds no children of its own; child
   * access goes to the wrapped sequence.
   */
  OMSIOISequence(OMSIOISequence ioiSequenceData) {
    super(OMS.KIND_IOI_SEQUENCE, ioiSequenceData.ioiSequenceId(), 0);
    ioiSequenceData_ = ioiSequenceData;
  }
  
  public void calculate(TradeEntity child, Vector fields, int whatfor, boolean calcAllLevels) {
    // Calculation runs only on the owning sequence; a wrapper's calculatedValues() and
    // previousValues() already forward to it.
    if (isWrapper()) return;
    super.calculate(child, fields, whatfor, calcAllLevels);
  }
  
  /**
   * Each field visits this sequence in vector order; a null vector does nothing, and a
   * non-BusinessField element throws ClassCastException.
   */
  public void calculate(Vector fields) {
    if (fields == null) return;
    BusinessField f = null;
    Enumeration en = fields.elements();
    while (en.hasMoreElements()) {
      f = (BusinessField)en.nextElement();
      f.visitTransaction(this);
    }
  }

  public String ioiSequenceId() {
    return super.entityId();
  }
  
  public final int portfolioId() {
    return originalIOI().portfolioId();
  }

  public final String symbol() {
    return originalIOI().symbol();
  }

  public final boolean isBuySide() {
    return originalIOI().isBuySide();
  }

  public void addIOI(OMSIOI ioi) {
    // Wrappers ignore new IOIs; they must be added to the wrapped sequence.
    if (null != ioiSequenceData_) return;
    
    // The new IOI is appended before any status change, so it becomes lastChild() for
    // getLatestMessage.
    addChild(ioi);
      
    // field 28 holds the IOI transaction type
    char ioiTransType = ((ELTMessage)ioi.ioi()).getFieldValue(28).charValue();
    
    // A replace retires the IOI it refers to (status replaced, inactive), so getLatestActiveIOI
    // will skip it.
    if (ioiTransType == ELT.IOITRANSTYPE_REPLACE) {
      OMSIOI replacedIOI = ioi.getCanceledOrReplacedIOI();
      replacedIOI.setStatus(ELT.IOISTATUS_REPLACED);
      replacedIOI.setActive(false);
    }
    else if (ioiTransType == ELT.IOITRANSTYPE_CANCEL) {
      OMSIOI canceledIOI = ioi.getCanceledOrReplacedIOI();
      canceledIOI.setStatus(ELT.IOISTATUS_CANCELED);
      canceledIOI.setActive(false);
    }

    // Goes through the overridden setModified, which in owner mode sets this node's own flag.
    setModified(true);
  }
 
  /**
   * Returns false with no change for a wrapper or when pfId already equals the original IOI's
   * portfolio. Otherwise it rewrites the portfolio id on every message of every IOI and appends
   * each message id to ids when ids is not null. If a non-OMSIOI child is met, it returns false,
   * and the IOIs before it keep the new id.
   */
  public synchronized boolean changePortfolioId(int pfId, Vector ids) {
    if (null != ioiSequenceData_) return false;
    
    if (portfolioId() == pfId) {
      return false;  
    }
    Node n = originalIOI();
    while (n != null) {
      if (!(n instanceof OMSIOI)) {
        return false;
      }
      OMSIOI ioi = (OMSIOI)n;
      ELTAppMessage m = null;        
      Enumeration e = ioi.elements();
      while (e.hasMoreElements()) {
        m = (ELTAppMessage)e.nextElement();
        m.setPortfolioId(pfId);
        if (ids != null) ids.addElement(new Integer(m.messageId()));
      }
      n = n.next();
      ioi.setModified(true);
    }
    // The sequence is flagged as well as each IOI, so both levels report the change.
    setModified(true);
    return true;
  }  
  
  /**
   * Returns every message of every IOI, oldest IOI first, in each IOI's own element order; returns
   * null for a wrapper or when a non-OMSIOI child is found.
   */
  public Vector getMessages() {
    if (null != ioiSequenceData_) return null;
    
    Vector msgs = new Vector(8,4);
    Node n = originalIOI();
    while (n != null) {
      if (!(n instanceof OMSIOI)) {
        return null;
      }
      OMSIOI ioi = (OMSIOI)n;
      ELTAppMessage m = null;        
      Enumeration e = ioi.elements();
      while (e.hasMoreElements()) {
        m = (ELTAppMessage)e.nextElement();
        msgs.addElement(m);
      }
      n = n.next();
    }
    return msgs;    
  }
  
  /**
   * Appends each message id to ids, in the same order as getMessages. A null ids just checks the
   * chain. Returns false for a wrapper or a non-OMSIOI child.
   */
  public boolean messageIds(Vector ids) {
    if (null != ioiSequenceData_) return false;
    
    Node n = originalIOI();
    while (n != null) {
      if (!(n instanceof OMSIOI)) {
        return false;
      }
      OMSIOI ioi = (OMSIOI)n;
      ELTAppMessage m = null;        
      Enumeration e = ioi.elements();
      while (e.hasMoreElements()) {
        m = (ELTAppMessage)e.nextElement();
        if (ids != null) ids.addElement(new Integer(m.messageId()));
      }
      n = n.next();
    }      
    return true;
  }

  /**
   * Returns null when the Vector form reports false, which includes every wrapper. For example,
   * IOIs holding messages 11 and 12, then 15, give {11, 12, 15}.
   */
  public int[] messageIds() {
    Vector v = new Vector(2,1);
    boolean flag = messageIds(v);
    int[] ids = null;
    if (flag) {
      ids = new int[v.size()];
      Enumeration en = v.elements();
      int i = 0;
      while (en.hasMoreElements()) {
        Integer messageId = (Integer)en.nextElement();
        ids[i++] = messageId.intValue();
      }
      return ids;
    }
    return ids;
  }

  public int originalMessageId() {
    return originalIOI().ioi().messageId();
  }

  /**
   * A wrapper writes the flag onto the wrapped sequence, so both see the same state.
   */
  public void setModified(boolean mod) {
    if (null == ioiSequenceData_) {
      super.setModified(mod);
    }
    else {
      ioiSequenceData_.setModified(mod);
    }
  }

  /**
   * Only one of the two flags is ever read, depending on the mode, so this returns either the own
   * flag or the wrapped sequence's flag.
   */
  public boolean isModified() {
    boolean itselfIsModified = false;
    boolean ioiSequenceDataIsModified = false;
    
    if (null == ioiSequenceData_) {
      itselfIsModified = super.isModified();
    }
    else {
      ioiSequenceDataIsModified = ioiSequenceData_.isModified();
    }
    
    return (itselfIsModified || ioiSequenceDataIsModified);
  }

  /**
   * Cast is safe because the owner constructor adds the original OMSIOI first.
   */
  public final OMSIOI originalIOI() {
    if (null == ioiSequenceData_) {
      return (OMSIOI)super.firstChild();  
    }
    else {
      return (OMSIOI)ioiSequenceData_.firstChild();  
    }
  }

  public Node firstChild() {
    if (null == ioiSequenceData_) {
      return super.firstChild();  
    }
    else {
      return ioiSequenceData_.firstChild();  
    }
  }

  public Node lastChild() {
    if (null == ioiSequenceData_) {
      return super.lastChild();  
    }
    else {
      return ioiSequenceData_.lastChild();  
    }
  }

  public int getChildrenCount() {
    if (null == ioiSequenceData_) {
      return super.getChildrenCount();  
    }
    else {
      return ioiSequenceData_.getChildrenCount();  
    }
  }

  public void setIOISequenceData(OMSIOISequence ioiSequenceData) {
    ioiSequenceData_ = ioiSequenceData;
  }
  
  public OMSIOISequence ioiSequenceData() {
    return ioiSequenceData_;
  }

  /**
   * Wrapper and wrapped sequence share the same calculated and previous value tables.
   */
  protected Hashtable calculatedValues() {
    if (null == ioiSequenceData_) {
      return super.calculatedValues();
    }
    else {
      return ioiSequenceData_.calculatedValues();
    }
  }

  protected Hashtable previousValues() {
    if (null == ioiSequenceData_) {
      return super.previousValues();
    }
    else {
      return ioiSequenceData_.previousValues();
    }
  }

  /**
   * Walks from newest to oldest and returns the first active IOI, or null if all are retired;
   * assumes every child is an OMSIOI.
   */
  public OMSIOI getLatestActiveIOI() {
    for (Node n = lastChild(); null != n; n = n.prev()) {
      if (((OMSIOI)n).isActiveIOI()) {
        return (OMSIOI)n;
      }
    }
    
    return null;
  }
  
  /**
   * True as soon as any IOI, checked newest first, reports relevance to the trade.
   */
  public boolean isRelevantForTrade(OMSTrade trade) {
    for (Node n = lastChild(); null != n; n = n.prev()) {
      if (((OMSIOI)n).isRelevantForTrade(trade)) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * ITransactionNode accessors mapped onto TradeEntity members; getType returns the entity level
   * id.
   */
  public Tree getTree() { return tree(); }
  
  public int getType() { return levelId(); }
  
  public String getId() { return ioiSequenceId(); }

  /**
   * Wrapper mode is defined solely by ioiSequenceData_ being set.
   */
  public boolean isWrapper() {
    return (ioiSequenceData_!=null);
  }
  
  public ELTAppMessage getOriginalMessage() {
    return originalIOI().ioi();
  }

  public int getPortfolioId() {
    return portfolioId();
  }

  /**
   * The latest message comes from the last-added IOI, which a replace or cancel makes the newest
   * child.
   */
  public ELTAppMessage getLatestMessage() {
    OMSIOI lastIOI = (OMSIOI)lastChild();
    return lastIOI.latestMessage();
  }

  public int[] getAllMessageIds() {
    return messageIds();
  }

  public Vector getAllMessages() {
    return getMessages();
  }
  
  /**
   * The wrapper shares this sequence's children, flag and value tables but refuses changes.
   */
  public ITransactionNode createWrapper() {
    return new OMSIOISequence(this);
  }
  
  public ITransactionBuilder getTransactionBuilder() {
    return IOIBuilder_;
  }
  
  /**
   * The builder must be an OMSIOIBuilder or a ClassCastException is thrown; being static, it
   * replaces the builder for all sequences.
   */
  public void setTransactionBuilder(ITransactionBuilder builder) {
    IOIBuilder_ = (OMSIOIBuilder)builder;
  }
}

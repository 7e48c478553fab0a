package com.zalrizo.recorddata;

import com.zalrizo.util.IQueue;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;

/**
 * Record event coalescing bin to be used by a multibin manager; events are
 * held in an <code>RDCoalescingRecordEventQueue</code>.
 * 
 * <accessReference>public</accessReference>
 */
public class RDCoalescingRecordEventBin implements IBin
{
  public final static byte[] DUMMY_DATA = new byte[0];

  /**
   * Maps to an RDCoalescingRecordEventBin when used from configuration
   * 
   */  
  public final static String CFG_RD_COALESCING_RECORD_EVENT_BIN = "RDCoalescingRecordEventBin";

  /**
   * When "true", all records are cloned on ingress with bin; otherwise the default is to store the record reference directly;
   * 
   */  
  public final static String CFG_IS_CLONING_EVENTS = "isCloningEvents";

  /**
   * 
   * <accessReference>public</accessReference>

   */
  public RDCoalescingRecordEventBin()
  {
    this( null);
  }

  /**
   * 
   * <accessReference>public</accessReference>
   * @param configData associated with this bin or null to assume defaults
   */
  public RDCoalescingRecordEventBin( XMLData configData )
  {
    initialize( configData );
  }
  /**
   * initializes this bin with an optional XMLData config data. If configData is null, then defaults
   * are assumed when the configData is referenced.
   * 
   * <accessReference>public</accessReference>
   */
  public void initialize( XMLData configData )
  {
    // A null config means records are not cloned. Calling initialize again replaces the queue and
    // drops anything still queued.
    queue_ = new RDCoalescingRecordEventQueue( ( null==configData ) ? false : configData.getAttributeBooleanValue( CFG_IS_CLONING_EVENTS,false) );
  }
  
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public long getCountPosted()
  {
    return countPosted_;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public long getCountPopped()
  {
    return countPopped_;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public void close()
  {
    clear();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public void clear()
  {
    queue_.clear();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public boolean isEmpty()
  {
    return queue_.isEmpty();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public int size()
  {
    return queue_.size();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public Object front()
  {
    // Not a peek: it removes the element and counts it as popped, exactly like pop.
    return pop();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public Object back()
  {
    // Removes from the back of the queue and counts as popped, but only when an element was
    // returned.
    Object obj = queue_.back();
    if( null != obj )
    {
      ++countPopped_;
    }
    return obj;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public void push( Object object )
  {
    add( object,false);
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public void pushFront( Object object )
  {
    add( object,true);
  }
  /**
   * 
   * <accessReference>protected</accessReference>
   */
  protected void add( Object object, boolean toFront )
  {
    if( toFront )
    {
      queue_.pushFront( object );
    }
    else
    {
      queue_.push( object );
    }
    // Counted for every add, whether it goes to the front or the back.
    ++countPosted_;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public Object pop()
  {
    Object obj = queue_.pop();
    if( null != obj )
    {
      ++countPopped_;
    }
    return obj;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public Object popAll()
  {
    if( !queue_.isEmpty()  )
    {
      // The size is read before popAll empties the queue; reading it afterwards would always add
      // 0.
      countPopped_+=queue_.size();
    }
    return queue_.popAll();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public Iterator iterator()
  {
    return queue_.iterator();
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public void setMultiBinManager( IMultiBinManager binManager )
  {
    binManager_ =  binManager ;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public IMultiBinManager getMultiBinManager()
  {
    return binManager_;
  }
  /**
   * 
   * <accessReference>public</accessReference>
   */
  public void onMultiBinEventThreadIsEmpty()
  {
    // no op
  }
  
  protected IQueue queue_;
  protected long countPosted_;
  protected long countPopped_;
  protected IMultiBinManager binManager_;
  protected boolean isCloningEvents_;
}

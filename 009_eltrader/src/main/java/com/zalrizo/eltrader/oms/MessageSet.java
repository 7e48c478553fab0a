package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 *	A list of <CODE>ELTAppMessage</CODE> that can be retrieved directly from the database using
 *  a filter to retieve the messages needed.
 *
 */



public class MessageSet implements IRecordDataSet {

  public MessageSet() {
    this(100,OMSystem.cacheMessages());
  }

  /**
   *	Constructs a <CODE>MessageSet</CODE> of <CODE>ELTAppMessage</CODE>'s.
   *
   *	@param	hashSize		Initial amount of ELTAppMessages to be stored in this Set
   */

  public MessageSet (int hashSize) {
    this(hashSize,OMSystem.cacheMessages());
  }

  /**
   * initCapacity_ must be set before setCacheMessages, which sizes the Hashtable or Vector it
   * creates from it. Only the store for the chosen mode is created here.
   */
  protected MessageSet (int hashSize,boolean cache) {
    super();
    cacheMessages_ = cache;
    initCapacity_ = hashSize;
    setCacheMessages(cacheMessages_);
    // Two observables let top-priority observers be notified before the ordinary ones.
    observable_ = new MessageSetObservable(this);
    topPriorityObservable_ = new MessageSetObservable(this);
  }

  /**
   *	Sets this set's name.
   *
   *  @param  name  name of this set.
   */

  public void setName (String name) { name_ = name; }

  /**
   *	Adds a new <CODE>Message</CODE> to this set.
   *
   *	@param  key   Key used by the client to reference this message
   *  @param  m     Instance of <CODE>ELTAppMessage</CODE>
   */

  public void add (Object key,ELTAppMessage m) {
    // Without caching only the key is kept and the message object is dropped, so message() cannot
    // return it later.
    if (cacheMessages_) {
      ht_.put(key,m);
    } else {
      vt_.addElement(key);
    }
  }

  /**
   *	Adds a new <CODE>Message</CODE> to this set.
   *  The message's unique ID given by the method <CODE>ELTAppMessage.messageId()</CODE>
   *  will be used as the key for this message.
   *
   *  @param  m       Instance of <CODE>ELTAppMessage</CODE>
   */

  public void add (ELTAppMessage m) {
    add(new Integer(m.messageId()),m);
  }

  /**
   *	Adds to the map all messages in list
   *
   *	@param	messages		Vector with ELTAppMessages tobe added
   */

  public void add (Vector messages) {
    // Elements must be ELTAppMessage. In non-caching mode only their ids are kept.
    if(!cacheMessages()) {
		Enumeration allMsgIds = messages.elements();
		ELTAppMessage m = null;
    	while (allMsgIds.hasMoreElements()) {
      		m = (ELTAppMessage)allMsgIds.nextElement();
      		vt_.addElement(new Integer(m.messageId()));
		}
		return;
	}
	addMessages(messages);
  }

  /**
   * Stores the given messages keyed by their message id.
   */

  public void addMessages (Vector messages) {
	// A repeated message id keeps the message added last.
	if(null == messages) return;
    ELTAppMessage m = null;
    Enumeration allMsgIds = messages.elements();
    while (allMsgIds.hasMoreElements()) {
      m = (ELTAppMessage)allMsgIds.nextElement();
      ht_.put(new Integer(m.messageId()),m);
    }
  }

  /**
   * The iterator is drained into a Vector so add(Vector) applies the caching mode once. The
   * iterator is exhausted afterwards.
   */
  public void add (java.util.Iterator messages) {
	Vector messageVector = new Vector(16);
	while(messages.hasNext()) {
		messageVector.addElement(messages.next());
	}
	add(messageVector);
  }

  /**
   * Adds message Ids to the existing list
   */

  public void addMessageIds (Vector messageIds) {
	if(null == messageIds) return;
	if(null != vt_) {
		Enumeration allMsgIds;
		// The caller's Vector can become vt_ itself, here or when vt_ is null, so later changes to
		// it show in this set. Duplicate ids are not filtered.
		if(messageIds.size() > vt_.size()) {
			// better add the smaller one to the greater
			allMsgIds = vt_.elements();
			vt_ = messageIds;
		}  else {
			allMsgIds = messageIds.elements();
		}
		Integer id = null;
    	while (allMsgIds.hasMoreElements()) {
      		id = (Integer)allMsgIds.nextElement();
      		vt_.addElement(id);
    	}
		return;
	}
	vt_ = messageIds;
  }

  /**
   *	Removes messages from this set.
   *
   *  @param  messages  Vector of messages to be removed.
   *                    It can contain object of tyep ELTappMessage
   *                    or Integer objects with the Id's of the
   *                    ELTappMessages.
   */

  public void remove (Vector messages) {

	if(null == messages) return;
	Integer key = null;
	Object m = null;
	Enumeration ek = messages.elements();
	while (ek.hasMoreElements()) {
		// Elements may be messages or Integer ids; anything else throws ClassCastException. Both
		// stores are cleaned because a set can hold objects and ids at once. removeElement drops
		// only the first equal id from vt_.
		m = ek.nextElement();
		if(m instanceof ELTAppMessage) {
			key = new Integer(((ELTAppMessage)m).messageId());
		} else {
			key = (Integer)m;
		}
		if(null != ht_) {
			ht_.remove(key);
		}
		if(null != vt_) {
			vt_.removeElement(key);
		}
	}
  }

  /**
   *	Adds an element to this message set.
   *  The value must be an ELTAppMessage; it is stored under its message id.
   *
   *  @param  m  Message to be added
   *
   *  @see    java.util.Vector.addElement(Object)
   */

    public void addElement(Object m) {
    	// Writes to ht_ whatever the caching mode.
    	ht_.put(new Integer(((ELTAppMessage)m).messageId()),m);
    }

    /**
    * Loads messages using the specified filter.
    *
    * @param messageTable MessageTable
    * @param messageFilter java.lang.Object
    * @return int
    * @throws java.sql.SQLException
    */


    public int load (SQLTable messageTable,Object messageFilter) throws SQLException {
		// The hashtable is created on demand so a non-caching set can still be loaded. Load factor
		// 1.0 delays rehashing until the count reaches the capacity. The table passed in must be a
		// MessageTable.
		if(null == ht_)
			ht_ = new Hashtable(initCapacity_,1.0F);
		return ((MessageTable)messageTable).load(this,messageFilter);
    }

    /**
    *	Loads all messages
    */

    public int load (SQLTable messageTable) throws SQLException {
		return load(messageTable,null);
    }


    /**
    * Releases the stored messages.
	* If the ELTAppMessages are not cached.
	* Only the message ids are kept afterwards.
    *
    */


   public void releaseMessages() {
     	// Acts only in non-caching mode. It moves every loaded key into vt_ and drops ht_, so
     	// message() returns null afterwards while containsMessage() still answers from vt_.
     	if (cacheMessages()) return;
		if(null == ht_) return;
     	// Ids already in vt_ are discarded and replaced by the loaded keys.
     	vt_.removeAllElements();
     	Object key = null;
		for (Enumeration msgs = ht_.keys() ; msgs.hasMoreElements() ; ) {
			key = msgs.nextElement();
			// Inserting at index 0 reverses the enumeration order, the same order keys() gives for
			// a loaded table.
			vt_.insertElementAt(key,0);
			ht_.remove(key);
		}
		ht_ = null;
    }

    /**
    * Saves messages.
    * @throws java.sql.SQLException
    */


    public int save(SQLTable messageTable) throws SQLException {
		if(null == ht_) {
			throw new IllegalStateException("Nothing to save when messages are not storing.");
		}
		return ((MessageTable)messageTable).save(this);
    }

    /**
    * Sets whether message objects are stored; returns the previous setting.
    *
    */

    public boolean setCacheMessages(boolean cacheMessages) {
      // Only allocates the store for the new mode; existing contents are neither moved nor freed.
      boolean res = cacheMessages_;
      if(cacheMessages) {
      	if(null == ht_)
      		ht_ = new Hashtable(initCapacity_,1.0F);
      } else {
      	if(null == vt_)
      		vt_ = new Vector(initCapacity_);
      }
	  cacheMessages_ = cacheMessages;
	  return res;
    }

	/**
	* whether message objects are stored in this set
	*
	*/

	public boolean cacheMessages() { return cacheMessages_; }

	/**
	*
	* true if this message set contains ELTAppMessage objects
	*
	*/

	public boolean containsMessageObjects() {
		return (null != ht_ && (ht_.size() > 0));
	}


    /**
    *	Return the amount of ELTAppMessages in this Set
    */

    public int size() {
      // In non-caching mode loaded objects take precedence over the ids in vt_; the two counts are
      // never added.
      if (cacheMessages()) {
      	 return ht_.size();
  	  } else {
  	     if(containsMessageObjects()) return ht_.size();
  		 return vt_.size();
  	  }
    }

   /**
   *  Returns the Elt application message with the ID 'messageId'.
   *  It may return null.
   *
   *  @param  messageId
   *
   */

    public ELTAppMessage message(Integer messageId) {
		// Ids held only in vt_ give null here.
		if(null == ht_) return null;
		return (ELTAppMessage)ht_.get(messageId);
    }

   /**
   *  Returns the Elt application message with the ID 'messageId'.
   *  It may return null.
   *
   *  @param  messageId
   *
   */

   public ELTAppMessage message(int messageId) {
    	return message(new Integer(messageId));
   }

   /**
   *  Returns whether this set contains an Elt application message with the ID 'messageId'
   *
   *  @param  messageId
   *
   */

   public boolean containsMessage(Integer messageId) {
     if (cacheMessages()) {
     	return ht_.containsKey(messageId);
     } else {
     	if(containsMessageObjects()) return ht_.containsKey(messageId);
     	return vt_.contains(messageId);
     }
   }

   public boolean containsMessage(int messageId) {
     return containsMessage(new Integer(messageId));
   }

	/**
	* True if no messages are stored.
	*
	*/

	public boolean isEmpty() {
		if(cacheMessages()) {
			return ht_.isEmpty();
		} else {
			if(containsMessageObjects()) return false;
			return vt_.isEmpty();
		}
	}

   public Enumeration elements() {
	if (null == ht_) throw new IllegalStateException(" No messages stored");
    return ht_.elements();
   }

    /**
     * Returns an Enumeration of Integers that contains
     * as many Integers as messages contains.
     */


    public Enumeration keys () {
		// Whenever ht_ exists it wins over vt_, even when empty. The keys are copied in reverse
		// order into a new Vector, so the caller gets a snapshot.
		if(ht_ != null) {
		  if(ht_.isEmpty()) return ht_.keys();
		  Vector out = new Vector(ht_.size());
		  Enumeration keys = ht_.keys();
		  while(keys.hasMoreElements()) {
			out.insertElementAt(keys.nextElement(),0);
		  }
		  return out.elements();
		}
		if(vt_ != null) {
			return vt_.elements();
		}
		throw new IllegalStateException("Invalid initialization of message set "+name());
    }

   /**
    *  returns this List's name
    *
    */


    public String name() {
      return name_;
    }

    public String toString() {
      String s = name_;
      if(isEmpty())
        s+= " is empty.";
      else
        s+= " contains "+size()+" messages: ";
      Enumeration e = keys();
      while(e.hasMoreElements()) {
        s+= ((Integer)e.nextElement()).toString();
        if(e.hasMoreElements())
          s+= ", ";
      }
      return s;
    }

	/**
	* adds an observer that is notified of the event occurrence
	* in first order
	*/

	public synchronized void addTopPriorityObserver(Observer o) {
		topPriorityObservable_.addObserver(o);
	}

	/**
	 * Top-priority observers run first. Both observables set their changed flag themselves, so
	 * every call notifies.
	 */
	public void notifyObservers(Object arg) {
		if(topPriorityObservable_.countObservers() > 0)
			topPriorityObservable_.notifyObservers(arg);
		observable_.notifyObservers(arg);
	}

    /**
    * adds an observer to get notified when changes have been perforrmed to this set
    *
    */

    public void addObserver(Observer o) {
		observable_.addObserver(o);
    }

    /**
    * removes an observer is not notified of the event occurrence
    */

    public void deleteObserver(Observer o) {
		observable_.deleteObserver(o);
    }


	/**
	 * These do nothing because MessageSetObservable marks itself changed on each notification.
	 */
	protected void setChanged() {}
	protected void clearChanged() {}

	/**
	 * checks if clients must be informed of changes to the messages in this set.
	 *
	 */


	public boolean hasChanged() {
		// Observable clears the flag before calling observers, so this is normally false.
		// Top-priority observers are not considered here or in countObservers and deleteObserver.
		return observable_.hasChanged();
	}

	public int countObservers() {
	    return observable_.countObservers();
	}

  protected String name_ = "mSet";
  protected Hashtable ht_;
  protected Vector vt_;
  private boolean cacheMessages_ = true;
  protected boolean loaded_ = false;
  protected int initCapacity_ = 64;
  protected Observable observable_;
  protected Observable topPriorityObservable_;

	/**
	 * Swaps in a new id list and returns the previous one, which may be null.
	 */
	protected Vector setMessageIds(Vector vt) {
    Vector out = vt_;
    vt_ = vt;
    return out;
  }

   protected static class MessageSetObservable extends Observable {

    private final MessageSet messageSet;

	protected MessageSetObservable(final MessageSet messageSet) {
    	super();
        this.messageSet = messageSet;
    }
    /**
     * Marks this observable as changed before every notification,
     * so observers are always notified.
     *
     */

    public void notifyObservers(Object arg) {
      // Observable.notifyObservers does nothing unless the changed flag is set.
      super.setChanged();
      super.notifyObservers(arg);
    }

   }

}

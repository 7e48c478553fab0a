/*
 * Holds the settings of one MQ connection: its name, correlation id, read and write queues,
 * handling modes for application and admin messages, timing intervals, persister settings and a
 * dedicated queue manager number for the writer thread. Values come in through the full
 * constructor, the copy constructor or the protected setters, and are read back through the
 * IELTMqConnectionConfig getters. Any of the three intervals may hold UNSPECIFIED_TIMEOUT, and the
 * update methods then take that interval from the owning gate configuration and set the matching
 * inherited flag. toString renders the settings other than the ping interval and the inherited
 * flags as key='value' pairs under the ELTMqDefs property names.
 */
package com.zalrizo.eltrader.engine.mq;

/**
 * Implementation of <code>IELTMqConnectionConfig</code> interface
 */
public class ELTMqConnectionConfig implements IELTMqConnectionConfig {
	private String connectionName_;
	/**
	 * Stored and returned by reference, so the caller's array and this object share the same
	 * bytes; null means no correlation id and prints as UNSPECIFIED.
	 */
	private byte[] correlationId_;
	private String readQueue_;
	private String writeQueue_;
	private ELTMqHandleMode handleAppMessages_;
	private ELTMqHandleMode handleAdminMessages_;
	/**
	 * May hold ELTMqDefs.UNSPECIFIED_TIMEOUT (-1) until updateReadTimeoutInterval replaces it with
	 * the gate's value.
	 */
	private int readTimeoutInterval_;
	/**
	 * Set only by updateReadTimeoutInterval and never by the constructors, so it tells whether the
	 * stored value came from the gate rather than from this connection's own settings.
	 */
	private boolean readTimeoutIntervalInherited_;
	private int writeRetryInterval_;
	private boolean writeRetryIntervalInherited_;
	private int writeQueuePingInterval_;
	private boolean writeQueuePingIntervalInherited_;
	private String persisterImpl_;
	private String persisterUrl_;
	private boolean copyMqPutTimestamp_;
  /**
   * ELTMqDefs.DO_NOT_USE_DEDICATED_QM (-1) marks that there is no dedicated queue manager, and
   * toString prints it as UNSPECIFIED.
   */
  private int writerThreadDedicatedQM_;
  
	/**
	 * Default constructor to be used by sub-classes only.
	 */
	protected ELTMqConnectionConfig() {}
	
	/**
	 * Copy constructor.
	 */
	public ELTMqConnectionConfig(IELTMqConnectionConfig origin) {
		// Delegates to the full constructor, which does not read the three inherited flags from
		// origin, so the copy starts with all of them false. The correlation id array is shared
		// with origin, not cloned.
		this(
				origin.getConnectionName(),
				origin.getCorrelationId(),
				origin.getReadQueue(),
				origin.getWriteQueue(),
				origin.getHandleAppMessages(),
				origin.getHandleAdminMessages(),
				origin.getReadTimeoutInterval(),
				origin.getWriteRetryInterval(),
				origin.getWriteQueuePingInterval(),
				origin.getPersisterImpl(),
				origin.getPersisterUrl(),
				origin.copyMqPutTimestamp(),
        origin.getWriterThreadDedicatedQM());
	}

	/**
	 * Assigns each argument as given, with no checks, so null strings and -1 intervals are kept.
	 * The three interval ints and the dedicated QM int can be swapped without a compile error, so
	 * arguments must follow the declared order.
	 */
	public ELTMqConnectionConfig(
			String connectionName,
			byte[] correlationId,
			String readQueue,
			String writeQueue,
			ELTMqHandleMode handleAppMessages,
			ELTMqHandleMode handleAdminMessages,
			int readTimeoutInterval,
			int writeRetryInterval,
			int writeQueuePingInterval,
			String persisterImpl,
			String persisterUrl,
			boolean copyMqPutTstamp,
      int wrThreadDedicatedQM
			) {
		connectionName_ = connectionName;
		correlationId_ = correlationId;
		readQueue_ = readQueue;
		writeQueue_ = writeQueue;
		handleAppMessages_ = handleAppMessages;
		handleAdminMessages_ = handleAdminMessages;
		readTimeoutInterval_ = readTimeoutInterval;
		writeRetryInterval_ = writeRetryInterval;
		writeQueuePingInterval_ = writeQueuePingInterval;
		persisterImpl_ = persisterImpl;
		persisterUrl_ = persisterUrl;
		copyMqPutTimestamp_ = copyMqPutTstamp;
    writerThreadDedicatedQM_ = wrThreadDedicatedQM;
	}

	// Implementation of IELTMqConnectionConfig
	
	public String getConnectionName() {
		return connectionName_;
	}

	public byte[] getCorrelationId() {
		return correlationId_;
	}

	public String getReadQueue() {
		return readQueue_;
	}

	public String getWriteQueue() {
		return writeQueue_;
	}

	public ELTMqHandleMode getHandleAppMessages() {
		return handleAppMessages_;
	}

	public ELTMqHandleMode getHandleAdminMessages() {
		return handleAdminMessages_;
	}
	
	public int getReadTimeoutInterval() {
		return readTimeoutInterval_;
	}
	
  public boolean isReadTimeoutIntervalInherited() {
    return readTimeoutIntervalInherited_;
  }
  
	public int getWriteRetryInterval() {
		return writeRetryInterval_;
	}
	
  public boolean isWriteRetryIntervalInherited() {
    return writeRetryIntervalInherited_;
  }
  
  public int getWriteQueuePingInterval() {
    return writeQueuePingInterval_;
  }
  
  public boolean isWriteQueuePingIntervalInherited() {
    return writeQueuePingIntervalInherited_;
  }
  
	public String getPersisterImpl() {
		return persisterImpl_;
	}

	public String getPersisterUrl() {
		return persisterUrl_;
	}

	public boolean copyMqPutTimestamp() {
		return copyMqPutTimestamp_;
	}
  
  public int getWriterThreadDedicatedQM() {
    return writerThreadDedicatedQM_;
  }
  
	/**
	 * @see java.lang.Object
	 */
	public String toString() {
		StringBuilder retVal = new StringBuilder(100);
		retVal.append("[");
			retVal.append(ELTMqDefs.CFG_CONNECTION).append("='").append(getConnectionName()).append("'; ");
			retVal.append(ELTMqDefs.CFG_CORRELATION_ID).append("='");
				// A null correlation id prints as UNSPECIFIED; otherwise
				// ELTMqUtils.correlationIdToString formats the bytes.
				retVal.append(getCorrelationId() == null ? "UNSPECIFIED" : ELTMqUtils.correlationIdToString(getCorrelationId())) ;
			retVal.append("'; ");
			retVal.append(ELTMqDefs.CFG_READ_QUEUE).append("='").append(getReadQueue()).append("'; ");
			retVal.append(ELTMqDefs.CFG_WRITE_QUEUE).append("='").append(getWriteQueue()).append("'; ");
			retVal.append(ELTMqDefs.CFG_HANDLE_APP_MESSAGES);
				retVal.append("='");
					retVal.append(getHandleAppMessages());
				retVal.append("'; ");
			retVal.append(ELTMqDefs.CFG_HANDLE_ADMIN_MESSAGES);
				retVal.append("='");
					retVal.append(getHandleAdminMessages());
				retVal.append("'; ");
			retVal.append(ELTMqDefs.CFG_READ_TIMEOUT_INTERVAL);
				retVal.append("='");
					retVal.append(getReadTimeoutInterval());
				retVal.append("'; ");
			retVal.append(ELTMqDefs.CFG_WRITE_RETRY_INTERVAL);
				retVal.append("='");
					retVal.append(getWriteRetryInterval());
				retVal.append("'; ");
			retVal.append(ELTMqDefs.CFG_PERSISTER_IMPL).append("='").append(getPersisterImpl()).append("'; ");
			retVal.append(ELTMqDefs.CFG_PERSISTER_URL).append("='").append(getPersisterUrl()).append("'; ");
			retVal.append(ELTMqDefs.CFG_COPY_MQ_PUT_TIMESTAMP).append("='").append(copyMqPutTimestamp()).append("'; ");
      // The cast to Object lets the conditional mix an Integer and a String. For example, 2 prints
      // writerThreadDedicatedQM='2' while -1 prints writerThreadDedicatedQM='UNSPECIFIED'. This
      // entry ends without the "; " separator, so the closing bracket follows directly.
      retVal.append(ELTMqDefs.CFG_WRITER_THREAD_DEDICATED_QM).append("='")
          .append(getWriterThreadDedicatedQM() != ELTMqDefs.DO_NOT_USE_DEDICATED_QM ?
                      (Object) Integer.valueOf(getWriterThreadDedicatedQM()) : "UNSPECIFIED").append("'");
		retVal.append("]");
		return retVal.toString();
	}
	
	/**
	 * Fills in the read timeout only while it is still UNSPECIFIED_TIMEOUT. With -1 here and 3000
	 * on the gate, the value becomes 3000 and the flag becomes true; with 1000 here the call does
	 * nothing. If the gate's value is also -1, the value stays -1 but the flag is still set.
	 */
	public void updateReadTimeoutInterval(IELTMqGateConfig owner) {
		if (ELTMqDefs.UNSPECIFIED_TIMEOUT == readTimeoutInterval_) {
			setReadTimeoutInterval(owner.getReadTimeoutInterval());
  		this.readTimeoutIntervalInherited_ = true;
		}
	}
	
	/**
	 * Same rule as updateReadTimeoutInterval, applied to the write retry interval and its flag.
	 */
	public void updateWriteRetryInterval(IELTMqGateConfig owner) {
		if (ELTMqDefs.UNSPECIFIED_TIMEOUT == writeRetryInterval_) {
			setWriteRetryInterval(owner.getWriteRetryInterval());
      this.writeRetryIntervalInherited_ = true;
		}
	}
	
  /**
   * Same rule for the write queue ping interval; an inherited 0 equals ELTMqDefs.DO_NOT_PING.
   */
  public void updateWriteQueuePingInterval(IELTMqGateConfig owner) {
    if (ELTMqDefs.UNSPECIFIED_TIMEOUT == writeQueuePingInterval_) {
      setWriteQueuePingInterval(owner.getWriteQueuePingInterval());
      this.writeQueuePingIntervalInherited_ = true;
    }
  }
  
	/**
	 * Protected, so only subclasses and this package can change a config after construction; none
	 * of the setters touches the inherited flags.
	 */
	protected void setConnectionName(String newConnectionName) {
		connectionName_ = newConnectionName;
	}

	protected void setCorrelationId(byte[] newCorrelationId) {
		correlationId_ = newCorrelationId;
	}

	protected void setReadQueue(String newReadQueue) {
		readQueue_ = newReadQueue;
	}

	protected void setWriteQueue(String newWriteQueue) {
		writeQueue_ = newWriteQueue;
	}

	protected void setHandleAppMessages(ELTMqHandleMode newHandleAppMessages) {
		this.handleAppMessages_ = newHandleAppMessages;
	}

	protected void setHandleAdminMessages(ELTMqHandleMode newHandleAdminMessages) {
		this.handleAdminMessages_ = newHandleAdminMessages;
	}

	/**
	 * Also called by updateReadTimeoutInterval; calling it directly leaves
	 * readTimeoutIntervalInherited_ unchanged.
	 */
	protected void setReadTimeoutInterval(int newReadTimeoutInterval) {
		readTimeoutInterval_ = newReadTimeoutInterval;
	}
	
	protected void setWriteRetryInterval(int newPutRetryInterval) {
		writeRetryInterval_ = newPutRetryInterval;
	}
	
	protected void setWriteQueuePingInterval(int newWriteQueuePingInterval) {
	  writeQueuePingInterval_ = newWriteQueuePingInterval;
	}
	
	protected void setPersisterImpl(String newPersisterImpl) {
		persisterImpl_ = newPersisterImpl;
	}

	protected void setPersisterUrl(String newPersisterUrl) {
		persisterUrl_ = newPersisterUrl;
	}

	protected void setCopyMqPutTimestamp(boolean newCopyMqPutTimestamp) {
		copyMqPutTimestamp_ = newCopyMqPutTimestamp;
	}
  
  protected void setWriterThreadDedicatedQM(int newWriterThreadDedicatedQM) {
    writerThreadDedicatedQM_ = newWriterThreadDedicatedQM;
  }
}

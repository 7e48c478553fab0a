package com.zalrizo.report.converter.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

/**
 * Implementation of the interface IRPTXmlSnapshotBuilder and IRPTXmlRealtimeBuilder.
 *
 */
public abstract class RPTXmlAbstractBuilder implements IRPTXmlRealtimeBuilder,
IRPTXmlSnapshotBuilder {

	protected XMLData data_;
	protected XmlDataUpdater xmlDataUpdater_;

	/**
	 * Must run before getXmlData, startListening or stopListening, since data_ and xmlDataUpdater_
	 * stay null until then.
	 */
	protected void prepare() {
		data_ = createXmlData();
		data_.setDocumentRoot(createXmlDataRoot());
		xmlDataUpdater_ = createXmlDataUpdater(data_);
	}

	/**
	 * Returns XMLData for the state of the <code>IRPTEventSource</code>.
	 * @param  		source	the source of report events to make snapshot from.
	 * 				It cannot be <code>null</code>.
	 * @param		query	the query the state is requested with.
	 */
	public XMLData makeSnapshot(IRPTEventSource source, IRPTStateQuery query)
	throws RPTAccessException {
		// A fresh XMLData and updater are used, so a snapshot never touches data_. The call blocks
		// until the source delivers its last state event.
		XMLData retval = createXmlData();
		StateEventRedirector ser = createStateEventRedirector();
		ser.redirectStateEvent(source, query, createXmlDataUpdater(retval));
		return retval;
	}

	/**
	 * Puts this <code>IRPTXmlRealtimeBuilder</code> into real-time mode.
	 * In this mode all data processed by this builder becomes
	 * immediately available.
	 * @param  		source	the source of report events to listen to.
	 * 				It cannot be <code>null</code>.
	 * @param		query	the query the listener is registered with.
	 */
	public void startListening(IRPTEventSource source, IRPTStateQuery query)
	throws RPTAccessException, RPTIllegalListenerException {
		source.addListener(xmlDataUpdater_, query);
	}

	/**
	 * Puts this IRPTXmlRealtimeBuilder out of real-time mode.
	 * From this moment data processed by the source is no longer
	 * applied to this builder.
	 * @param  		source	the source of report events to stop listening to.
	 * 				It cannot be <code>null</code>.
	 */
	public void stopListening(IRPTEventSource source)
	throws RPTAccessException {
		source.removeListener(xmlDataUpdater_);
	}

	/**
	 * Returns XMLData object representing a data
	 * of current report snapshot or Realtime data stream.
	 * Note: result is safe copy. Any manipulation
	 * over obtained data won't affect actual report data.
	 * If necessary update should be repeated to apply
	 * outside changes onto report data
	 */
	public XMLData getXmlData() {
		// This is the same monitor XmlDataUpdater.processSingleEvent holds on this object, so a
		// clone is never taken halfway through an update.
		synchronized (data_) {
			return (XMLData) data_.clone();
		}
	}

	protected XMLData createXmlData() {
		return new XMLData();
	}

	protected XmlDataUpdater createXmlDataUpdater(XMLData data) {
		return new XmlDataUpdater(data);
	}

	protected StateEventRedirector createStateEventRedirector() {
		return new StateEventRedirector();
	}

	/**
	 * Called with the monitor of data held, once for every event the updater receives.
	 */
	protected abstract void updateXmlData(RPTEvent evt, XMLData data);
	protected abstract Element createXmlDataRoot();

	protected class XmlDataUpdater extends RPTAbstractElement {
		protected XMLData dataToUpdate_;

		public XmlDataUpdater(XMLData dataToUpdate) {
			if (dataToUpdate == null) {
				throw new IllegalStateException("null could not be updated.");
			}
			dataToUpdate_ = dataToUpdate;
		}

		public void processSingleEvent(RPTEvent evt) {
			synchronized (dataToUpdate_) {
				updateXmlData(evt, dataToUpdate_);
			}
		}

		protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery) {
			return new RPTStateEvent[]{ new RPTStateEvent(this, stateQuery) };
		}

		/**
		 * Replaces the whole document with a new root from createXmlDataRoot.
		 */
		protected void clearState() {
			dataToUpdate_.setDocumentRoot(createXmlDataRoot());
		}

		protected void applySpec(IRPTElementSpec spec) {

		}

		protected IRPTEventContext createEventContext() {
			throw new UnsupportedOperationException("Not yet implemented");
		}
	}

	/**
	 * Single-use: the flags are never reset, so a second redirectStateEvent on the same instance
	 * stops waiting as soon as requestState returns.
	 */
	protected static class StateEventRedirector implements IRPTEventListener {
		protected IRPTEventListener stateEventProcessor_;
		protected boolean firstStateEventReceived_ = false;
		protected boolean lastStateEventReceived_ = false;

		public StateEventRedirector() { }

		public void processEvent(RPTEvent evt) {
			if (evt instanceof RPTStateEvent) {
				RPTStateEvent stateEvent = (RPTStateEvent) evt;
				// Non-state events, and state events arriving before the first one, are dropped.
				if (stateEvent.isFirst()) {
					firstStateEventReceived_ = true;
				}
				if (firstStateEventReceived_) {
					stateEventProcessor_.processEvent(evt);
					if (stateEvent.isLast()) {
						lastStateEventReceived_ = true;
						// notifyAll needs the monitor; it wakes the wait in redirectStateEvent.
						synchronized (this) {
							notifyAll();
						}
					}
				}
			}
		}

		public void redirectStateEvent(IRPTEventSource source, IRPTStateQuery query, IRPTEventListener stateEventProcessor)
		throws RPTAccessException {
			if (source != null && stateEventProcessor != null) {
				// wait releases this monitor, so a source delivering on another thread can reach
				// notifyAll. Synchronous delivery on this thread re-enters the lock and sets the
				// flag before the loop.
				synchronized (this) {
					try {
						stateEventProcessor_ = stateEventProcessor;
						source.requestState(this, query);
						// The loop also covers spurious wakeups.
						while (!lastStateEventReceived_) {
							wait();
						}
					} catch (InterruptedException ex) {
						GlobalSystem.getLogFacility().error().write(ex);
						Thread.currentThread().interrupt();
						throw new RPTAccessException(ex);
					} catch (RPTIllegalListenerException ex) {
						GlobalSystem.getLogFacility().error().write(ex);
						throw new RPTAccessException(ex);
					}
				}
			} else {
				throw new IllegalArgumentException("Neither source nor listener could not be null.");
			}
		}
	}
}

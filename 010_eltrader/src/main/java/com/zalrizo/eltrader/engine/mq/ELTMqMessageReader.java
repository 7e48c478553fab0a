/*
 * Runs one daemon thread that takes messages from the dispatcher's read queue, one at a time,
 * using the dispatcher's read options, and passes each to processMQMessage. start creates and
 * starts the worker. stop sets the worker's stop flag and then waits on the worker's monitor until
 * the thread ends or the time limit passes. The worker notifies that monitor when it sees the flag
 * after a get returns or fails.
 */
package com.zalrizo.eltrader.engine.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTThreadGroup;

/**
 * A object encapsulating message reading from MQ and forwarding incoming messages to ELTrader.
 */
class ELTMqMessageReader {
	public ELTMqMessageReader(ELTMqDispatcher owner) {
		owner_ = owner;
	}

	/**
	 * While a worker object exists, a repeated call returns without creating another thread.
	 */
	public synchronized void start() {
		if (null != worker_) {
			return;
		}

		worker_ = new Worker();
		synchronized (worker_) {
			worker_.startWork();
		}
	}

	public synchronized void stop() {
		if (null == worker_) {
			return;
		}
		synchronized (worker_) {
			if (null == worker_ || !worker_.isWorking()) {
				return;
			}

			try {
				// A pending get can block for the read wait interval before the stop flag is seen,
				// so the margin is added. For example, a 5000 ms wait interval gives a limit of
				// 6000 ms.
				int waitInterval = owner_.getReadOptions().waitInterval + WAIT_MARGIN;

				ELTSystem.getLogFacility().info().write(0, "Trying to stop read from MQ queue '" + owner_.getConfig().getReadQueue() +
														"' (0x" + Integer.toHexString(System.identityHashCode(owner_.getReadQueue())) +
														"). Waiting for " + waitInterval + " ms ...");
				worker_.stopWork();
				long t1 = System.currentTimeMillis();
				long t2 = 0;
				// wait releases the worker monitor so the thread's finally block can take it and
				// notify. The loop waits again after an early wake-up until the thread is no
				// longer alive or the total elapsed time reaches the limit.
				do {
					worker_.wait(waitInterval);
					t2 = System.currentTimeMillis() - t1;
				}
				while (worker_.isWorking() && t2 < waitInterval);

				if (!worker_.isWorking()) {
					ELTSystem.getLogFacility().info().write(0, "Reading from MQ queue '" + owner_.getConfig().getReadQueue() +
															"' (0x" + Integer.toHexString(System.identityHashCode(owner_.getReadQueue())) +
															") stopped succesfully");
				}
				else {
					ELTSystem.getLogFacility().warning().write(0, "Cannot stop reading from MQ queue '" + owner_.getConfig().getReadQueue() +
																"' (0x" + Integer.toHexString(System.identityHashCode(owner_.getReadQueue())) + ").");
				}
			}
			catch (InterruptedException ex) {
			}
		}
	}

	private class Worker implements java.lang.Runnable {
		public Worker() {
			thread_ = ELTThreadGroup.createThreadAsDaemon(
					this, "MQReader - '" + owner_.getConfig().getReadQueue() + "' queue");
		}

		public synchronized void startWork() {
			thread_.start();
		}

		public synchronized void stopWork() {
			stopped_ = true;
		}

		public synchronized boolean isWorking() {
			return thread_.isAlive();
		}

		public void run() {
			MQMessage mqMessage = new MQMessage();
			byte[] correlationId = owner_.getConfig().getCorrelationId();
			// With no correlation id configured, MQC.MQCI_NONE is used for every get.
			if (null == correlationId) {
				correlationId = MQC.MQCI_NONE;
			}

			// Reading is resumed after a failure until the worker is stopped
			while (true) {
				try {
					while (true) {
						synchronized (this) {
							if (stopped_) {
								break;
							}
						}

						ELTMqUtils.prepareMessageToReuse(mqMessage);
						mqMessage.correlationId = correlationId;
						owner_.getReadQueue().get(mqMessage, owner_.getReadOptions());
						owner_.processMQMessage(mqMessage);
					}
				}
				catch (MQException ex) {
					// Get failures go to the dispatcher; other failures, including those from
					// processing a message, are only logged.
					owner_.handleMQgetFailure(ex);
				}
				catch (Exception ex) {
					ELTSystem.getLogFacility().warning().write(0, ex);
				}
				finally {
					// The stop flag is checked only here and at the top of the inner loop. While
					// it is unset, control goes back to reading; once it is set, the waiting stop
					// call is notified and the thread ends.
					synchronized (this) {
						if (stopped_) {
							this.notify();
							return;
						}
					}
				}
			}
		}

		boolean stopped_ = false;
		Thread thread_ = null;
	}

	private Worker worker_ = null;
	private static final int WAIT_MARGIN = 1000;
	private ELTMqDispatcher owner_;
}

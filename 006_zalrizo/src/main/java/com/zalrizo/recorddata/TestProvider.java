package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;

/**
 * TestProvider is an extension of SimulatorProvider
 * that, upon subscribe, creates, along the original
 * given record, an additional set of records obtained by appending
 * various suffixes to the original name.
 * Suffixes are defined in the <code>providers</code> array.
 */
public class TestProvider extends SimulatorProvider {
	/**
	 * Override subscribe so that, in addition to the requested record,
	 * a record named <code>name + "." + suffix</code> is simulated
	 * for each entry of <code>providers</code>.
	 */
	protected void subscribe(IRDRecord record) {
		// Everything runs under the instrument list lock, including the derived records, so within
		// this method the map lookup and the insert cannot interleave.
		synchronized (instrumentList_) {
			String name = record.getName();

			SimulatedInstrument instrument;

			// check if this instrument is already subscribed to
			if (nameToInstrumentMap_.get(name) == null) {
				// no, create a simulated instrument
				instrument = new SimulatedInstrument(name, record);

				// The instrument is registered only after its initial values are set. If that
				// throws, nothing is added, and a later subscribe for the same name tries again.
				try {
					// create and set the initial values for this instrument
					setInitialValues(record);
					instrumentList_.add(instrument);
					nameToInstrumentMap_.put(name, instrument);
				} catch (Exception e) {
					GlobalSystem.getLogFacility().error().write(
							0,
							"Could not subscribe to " + name);
					GlobalSystem.getLogFacility().error().write(2, e);
				}
			}

			// also subscribe l2 providers
			for (int i = 0; i < providers.length; i++) {
				// With a suffix "x", the requested name "IBM" gives "IBM.x".
				String l2name = name + "." + providers[i];
				// The requested name is passed as both the root and the parent of each derived
				// record.
				IRDRecord l2record = this.getRecordFacility()
						.getRecordForPublishing(l2name, name, name);

				// check if this instrument is already subscribed to
				if (nameToInstrumentMap_.get(l2name) == null) {
					// no, create a simulated instrument
					instrument = new SimulatedInstrument(l2name, l2record);

					// A failure logs and skips only this derived record; the loop goes on with the
					// next suffix.
					try {
						// create and set the initial values for this instrument
						setInitialValues(l2record);
						instrumentList_.add(instrument);
						nameToInstrumentMap_.put(l2name, instrument);
					} catch (Exception e) {
						GlobalSystem.getLogFacility().error().write(
								0,
								"Could not subscribe to " + l2name);
						GlobalSystem.getLogFacility().error().write(2,
								e);
					}
				}
			}
		}
	}

}

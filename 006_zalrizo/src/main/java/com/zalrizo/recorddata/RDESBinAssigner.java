package com.zalrizo.recorddata;

import com.zalrizo.util.multibin.DefaultBinKey;
import com.zalrizo.util.multibin.IBinAssigner;
import com.zalrizo.util.multibin.IMultiBinManager;

public class RDESBinAssigner implements IBinAssigner {

    /**
     * Weight representing "amount of work", like number of elements, or size in bytes.
     * MISC_EVENTS_BIN_WEIGHT is assigned to any bin with MISC_BIN_KEY key,
     * and RECORD_DATA_BIN_WEIGHT is assigned to bin with RD_BIN_KEY key.
     */
    public static final int MISC_EVENTS_BIN_WEIGHT = 1;
    /**
     * RD events weigh ten times as much as any other event in bin accounting.
     */
    public static final int RECORD_DATA_BIN_WEIGHT = 10;

    /** Key constants used to distinguish two bins for classifying event. It contains "MISC" or "RD" prefix respectively
     * and can be useful for displaying corresponding bin.
     */
    public static final DefaultBinKey  MISC_BIN_KEY = new DefaultBinKey(0, "RDF - MISC");
    /**
     * getBinWeight compares keys by identity, so only these exact instances get the RD weight. An
     * equal but separate DefaultBinKey is weighted as MISC. RDESBinFactory compares with equals
     * instead.
     */
    public static final DefaultBinKey  RD_BIN_KEY = new DefaultBinKey(1, "RDF - RDEvents");

    //--------------------------------------------------------------------------
	// IBinAssigner implementation
    //


    /**
     * Do nothing for this implementation
     * @param binManager bin manager
     */
    public void setMultiBinManager(IMultiBinManager binManager) { }

    /**
     * This implementation doesn't use dynamic bins, that's why it returns 100, meaning any value.
     * @return 100
     */
    public int getInitialNumberOfBins() {
        return 100;
    }

    /**
     * This implementation classifies all events in two bins with keys RD_BIN_KEY or MISC_BIN_KEY;
     * so always returns Integer.MAX_VALUE
     * Not that this implementation ignores maxNumberOfBins_ parametr of multi bin, because that parameter won't be taken into account.
     * @return Integer.MAX_VALUE
     */
    public int getMaxNumberOfBins() {
        return Integer.MAX_VALUE;
    }

    /**
     * This implementation assigns RECORD_DATA_BIN_WEIGHT to bins with RD_BIN_KEY keys, and MISC_EVENTS_BIN_WEIGHT otherwise.
     * @param binKey
     * @return RECORD_DATA_BIN_WEIGHT for bins with RD_BIN_KEY keys, and MISC_EVENTS_BIN_WEIGHT otherwise.
     */
    public int getBinWeight(Object binKey) {
        return (RD_BIN_KEY == binKey) ? RECORD_DATA_BIN_WEIGHT : MISC_EVENTS_BIN_WEIGHT;
    }

    /**
     * For each event checks if this event is an RDEvent or an RDInitialEvent. When it is true, returns
     * RD_BIN_KEY key, and MISC_BIN_KEY otherwise.
     * @return RD_BIN_KEY for RDEvent and RDInitialEvent instances, and MISC_BIN_KEY otherwise.
     */
    public Object getBinKey(Object obj) {
        // A null object is not an instance of either type, so it goes to the MISC bin.
        return (obj instanceof RDEvent || obj instanceof RDInitialEvent) ? RD_BIN_KEY : MISC_BIN_KEY;
    }

	/**
	 * Nothing to release, because this assigner holds no state.
	 */
	@Override
	public void close() {
	}

}

/*
 * Serializable pair of a facility name and an availability flag, with public fields.
 */
package com.zalrizo.recorddata.backup;

import java.io.Serializable;

/**
 * What the record data backup service tells about one facility: its name and whether it is
 * available on the current server.
 */
public class RDFacilityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String facilityName_;

    public boolean isAvailable_;

    public RDFacilityInfo(String facilityName, boolean isAvailable) {
        facilityName_ = facilityName;
        isAvailable_ = isAvailable;
    }

    public String toString() {
        // Example: an available facility named F1 prints as F1 (available).
        return facilityName_ + (isAvailable_ ? " (available)" : " (not available)");
    }
}

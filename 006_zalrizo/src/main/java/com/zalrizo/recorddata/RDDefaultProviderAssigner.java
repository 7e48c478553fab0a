/*
 * Decides which provider owns a record name by hashing it. When every provider reports a positive
 * name capacity, the hash range is weighted by those capacities; otherwise names are spread evenly
 * by hash modulo the provider count.
 */
package com.zalrizo.recorddata;

public class RDDefaultProviderAssigner implements IRDProviderAssigner {

    protected RDProvider[] providers_;
    private int[] allocationIndices_;

    public void initialize(RDProvider[] providers) {
        providers_ = providers;
        allocationIndices_ = new int[ providers_.length ];
        int sumValue = 0;


        for( int i = 0; i < allocationIndices_.length; i++ ) {
            int maxNameCount = providers_[i] instanceof RDChainingProvider ? ((RDChainingProvider)providers_[i]).getMaxNameCount() : -1;

            // A single provider without a positive capacity disables weighting for all of them.
            if ( maxNameCount <= 0 ) {
                allocationIndices_ = null;
                return;
            }
            
            sumValue += maxNameCount;
            allocationIndices_[i] = sumValue;
        }
    }

    public boolean isNameForProvider(String name, RDProvider provider) {

        if ( allocationIndices_ != null ) {
            // Counts 2 and 3 give bounds [2,5]; a hash remainder of 2 maps to provider 0 and a
            // remainder of 3 to provider 1.
            int value = (name.hashCode() & 0x7fffffff) % allocationIndices_[allocationIndices_.length - 1];

            int index = 0;

            while( allocationIndices_[index++] < value ) ;

            return providers_[index - 1] == provider;
        } else {
            int index = (name.hashCode() & 0x7fffffff) % providers_.length;

            return providers_[index] == provider;
        }
    }
}

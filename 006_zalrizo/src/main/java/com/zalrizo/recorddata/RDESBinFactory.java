/*
 * Creates bins for the event-service multi-bin queue. The record-data bin key gets a coalescing
 * threshold bin built from an optional RDCoalescingRecordEventThresholdBin configuration section,
 * and every other key gets a DefaultBin.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.multibin.DefaultBin;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.multibin.IBinFactory;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

public class RDESBinFactory implements IBinFactory {

    private XMLData configData_;

    public RDESBinFactory() {
        this( null );
    }

    public RDESBinFactory( XMLData configData ) {
        if( null != configData ) {
            XMLData rdBinConfigData = configData.getDocumentPart( "RDCoalescingRecordEventThresholdBin", false );

            if( null != rdBinConfigData ) {
                // The defaults below are written into this clone, not into the section object
                // returned by getDocumentPart.
                configData_ = (XMLData)rdBinConfigData.clone();
            }
        }
        if( null != configData_ ) {
            if( ! configData_.isAttributeSet( "startCoalescingThreshold" ) ) {
                // Only unset attributes get defaults; configured values are left as they are.
                configData_.setAttributeValue( "startCoalescingThreshold", 100 );
            }

            if( ! configData_.isAttributeSet( "isCloningEvents" ) ) {
                configData_.setAttributeValue( "isCloningEvents", true );
            }
        }
    }

    public void setMultiBinManager(IMultiBinManager multiBinManager) {
    }

    public IBin createBin(Object binKey, boolean optimizeForPopingAll) {
        // Without that configuration section even the record-data key falls back to DefaultBin.
        if( null != configData_ && 
            RDESBinAssigner.RD_BIN_KEY.equals( binKey ) ) {
            return new RDCoalescingRecordEventThresholdBin( configData_ );
        }
        return new DefaultBin( optimizeForPopingAll );
    }

	@Override
	public void close() {
	}

}

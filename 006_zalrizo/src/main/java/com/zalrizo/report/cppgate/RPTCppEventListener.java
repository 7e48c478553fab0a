/*
 * Forwards report events, data-feed disconnect and reconnect notices, and errors to native code.
 * Each native method gets the handle stored at construction as its first argument, which lets the
 * native side find its matching object. onError passes only the exception's message text.
 */
package com.zalrizo.report.cppgate;

import com.zalrizo.report.IRPTReconnectableEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;

public class RPTCppEventListener implements IRPTReconnectableEventListener {
	/**
	 * nativeHandler_ represents C++ counterpart of this class
	 */
	private long nativeHandler_;

	public RPTCppEventListener( long nativeHandler ) {
		this.nativeHandler_ = nativeHandler;
	}

	public void processEvent( RPTEvent ev ) {
		nativeOnEvent( nativeHandler_, ev );
	}

	public void onReportDataFeedDisconnected() {
		nativeOnReportDataFeedDisconnected( nativeHandler_ );
	}

	public void onReportDataFeedReconnected() {
		nativeOnReportDataFeedReconnected( nativeHandler_ );
	}

	public native void nativeOnEvent( long handle, RPTEvent ev );
	public native void nativeOnReportDataFeedDisconnected( long handle );
	public native void nativeOnReportDataFeedReconnected( long handle );

	public native void nativeOnError( long handle, String errorMessage );

	public void onError( RPTException ex ) {
		nativeOnError( nativeHandler_, ex.getMessage() );
	}
}

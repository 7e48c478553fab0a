/*
 * Plain holder for one relayed connection pair: the constructor stores the four map settings as
 * given and starts both sequence counters at 0. InitConnectionMap creates the instances, a
 * ConMapList keeps them and looks them up by source name, and their public fields are read and
 * updated in place.
 */
package com.cynonex.jonec;

/**
 * One entry of the connection map: messages, logons and logouts of the source
 * connection are relayed to the target connection.
 */
public class ConMap {

	/** connection whose messages are relayed */
	public String SourceConn;
	/** connection the messages are relayed to */
	public String TargetConn;
	/** OMS or IDX */
	public String ConType;
	/** Y: logon and logout of the source are carried over to the target */
	public String AutoConnect;
	/** last incoming sequence number of the source connection */
	public int LastSeqNumIn;
	/** last outgoing sequence number of the source connection */
	public int LastSeqNumOut;

	public ConMap(String sourceConn, String targetConn, String conType, String autoConnect) {
		SourceConn = sourceConn;
		TargetConn = targetConn;
		ConType = conType;
		AutoConnect = autoConnect;
		LastSeqNumIn = 0;
		LastSeqNumOut = 0;
	}
}

/*
 * Mutable per-connection record holding a channel id, a connection name, a connection-status flag,
 * a release flag and a sequence number; the handler looks one up by connection name when a socket
 * drops and reads its release flag to decide cleanup.
 */
package com.cynonex.jonec.netty;

public class ChannelInfo {
	
	private Integer channelId;

	private String connectionName;
	private boolean conStatus;
	private boolean conRelease;
	private long seqNo;

	/**
	 * A new record starts not connected, not released and at sequence zero; all later changes come
	 * through the setters.
	 */
	public ChannelInfo(Integer channelId, String connName) {
		this.channelId=channelId;
		this.connectionName = connName;
		conStatus = false;
		conRelease = false;
		seqNo = 0;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public boolean isConStatus() {
		return conStatus;
	}

	public void setConStatus(boolean conStatus) {
		this.conStatus = conStatus;
	}

	public boolean isConRelease() {
		return conRelease;
	}

	public void setConRelease(boolean conRelease) {
		this.conRelease = conRelease;
	}

	public long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	
	

}

/*
 * Pairs a byte id with a description. Equality needs both to match, while the hash uses only the
 * id, so equal markets hash alike.
 */
package com.zalrizo.util.comstock.icl;

public class ICLMarket {

	protected byte id_;

	protected String desc_;

	public ICLMarket(byte id, String desc) {
		id_ = id;
		desc_ = desc;
	}

	public byte getId() {
		return id_;
	}

	public String getDesc() {
		return desc_;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ICLMarket) {
			return ((ICLMarket) obj).id_ == id_ && ((ICLMarket) obj).desc_.equals(desc_);
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return id_;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// toHexString widens the byte first, so an id of -1 prints as ffffffff.
		return "Market [" + Integer.toHexString(id_) + ", " + desc_ + "]";
	}
}

/*
 * Splits a raw news packet into a three-byte source, a four-byte sequence number and a marker
 * byte, and keeps the payload that follows. Later packets of the same item are appended with
 * addDataFrom until one ends the item. prepareData then parses the assembled text into fields, but
 * only for source FD0.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.INewsMessage;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.StringTokenizer;

public class ICLNewsMessage extends ICLMessage implements INewsMessage {

	protected static final int SRC_START_INDEX = 0;

	protected static final int SRC_LEN = 3;

	protected static final int SEQ_INDEX = 3;

	protected static final int EIF_INDEX = 7;

	protected static final int BLK_INDEX = 7;

	protected static final int INSTRUCTION_BYTE_INDEX = 8;

	protected static final int BLK_INDEX_EXTENDED = 14;

	protected static final int START_DATA = 9;

	protected static final int START_DATA_SUBSEQ = 8;

	protected static final int START_DATA_EXTENDED = 17;

	protected static final int START_DATA_EXTENDED_SUBSEQ = 16;

	protected String source_;

	protected long seqNumber_;

	protected boolean lastPartPresent_;

	protected IntToObjectHashMap fields_;

	public ICLNewsMessage(int messageId, byte[] data) {
		super(messageId, data);
		source_ = new String(data, SRC_START_INDEX, SRC_LEN);
		// sequence number is encoded in base 62
		seqNumber_ = data[SEQ_INDEX]*238328 + data[SEQ_INDEX+1]*3844 + data[SEQ_INDEX+2]*62 + data[SEQ_INDEX+3];
		// With marker 127, the whole packet stays as data_ and lastPartPresent_ stays false.
		if (data[BLK_INDEX] != (byte) 127) {
			// Marker 32 strips a 9-byte header and lets the payload's last byte set completion.
			// Any other marker strips 8 bytes and leaves the flag false.
			if (data[BLK_INDEX] == (byte) 32) {
				data_ = new byte[data.length - START_DATA];
				System.arraycopy(data, START_DATA, data_, 0, data.length - START_DATA);
				lastPartPresent_ = (data_[data_.length - 1] == (byte) 125);
			} else {
				data_ = new byte[data.length - START_DATA_SUBSEQ];
				System.arraycopy(data, START_DATA_SUBSEQ, data_, 0, data.length - START_DATA_SUBSEQ);
			}
		}
	}

	public void addDataFrom(ICLNewsMessage m) {
		if (m.getData() != null && m.getData().length > 0) {
			byte[] tmpBuf = data_;
			data_ = new byte[tmpBuf.length + m.getData().length];
			System.arraycopy(tmpBuf, 0, data_, 0, tmpBuf.length);
			System.arraycopy(m.getData(), 0, data_, tmpBuf.length, m.getData().length);
			// The flag follows only the appended part's last byte. Null or empty parts were
			// skipped above.
			lastPartPresent_ = (m.getData()[m.getData().length - 1] == (byte) 125);
		}
	}

	/**
	 * Returns false for any source other than FD0, and for FD0 text that is not yet complete.
	 */
	public boolean prepareData() {
		if ("FD0".equals(source_)) {
			FD0FeedParser parser = new FD0FeedParser();
			fields_ = parser.parseData(getStringData());
		}
		return (fields_ != null);
	}

	public IField getField(int tag) {
		if (fields_ == null) {
			return null;
		}
		return (IField) fields_.get(tag);
	}

	public IField[] getFields() {
		if (fields_ == null) {
			return null;
		}
		return (IField[]) fields_.values().toArray(new IField[fields_.size()]);
	}

	public boolean isLastPartPresent() {
		return lastPartPresent_;
	}

	public String getSource() {
		return source_;
	}

	public long getSeqNumber() {
		return seqNumber_;
	}

	protected class FD0FeedParser {

		public IntToObjectHashMap parseData(String data) {
			if (data == null || data.length() < 1) {
				return null;
			}
			if (isLastPartPresent() == false) {
				return null;
			}
			IntToObjectHashMap map = new IntToObjectHashMap();
			int commaIndex = data.indexOf(",");

			// The text before the first comma is the exchange, and the text up to the first slash
			// is the symbol. The fields come from the text after the first {, split on |.
			String exchange = data.substring(0, commaIndex);
			String symbol = data.substring(commaIndex + 1, data.indexOf("/"));
			map.put(ICL.SYMBOL, new ICLField(ICL.SYMBOL, symbol));
			map.put(ICL.EXCH_ID, new ICLField(ICL.EXCH_ID, exchange));

			data = data.substring(data.indexOf("{") + 1);
			StringTokenizer tokennizer = new StringTokenizer(data, "|");
			while (tokennizer.hasMoreTokens()) {
				String t = tokennizer.nextToken();
				IField field = null;
				// L followed by a non-numeric rest is dropped. 6I and 6S values start at the
				// fourth character, so 6Iabc gives bc. Tokens of other kinds are ignored.
				switch (t.charAt(0)) {
				case 'L':
					try {
						field = new ICLField(ICL.INSTRUMENT_TYPE, Integer.parseInt(t.substring(1)));
					} catch (NumberFormatException ex) {
					}
					break;
				case '6':
					switch (t.charAt(1)) {
					case 'I':
						field = new ICLField(ICL.ISIN, t.substring(3));
						break;
					case 'S':
						field = new ICLField(ICL.SEDOL, t.substring(3));
						break;
					}
					break;
				case 't':
					field = new ICLField(ICL.PRIMARY_EXCHANGE, t.substring(1));
					break;
				}
				if (field != null) {
					// A later token of the same kind replaces the earlier one.
					map.put(field.getTag(), field);
				}
			}
			return map;
		}
	}
}

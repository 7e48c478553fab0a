/*
 * Splits written bytes into protocol packets for a connection's output stream. Each packet is
 * built in buffer after an 8-byte header slot. When the buffer fills, send writes it out and
 * reuses it, and close sends the rest as the final packet. The underlying stream may be absent at
 * first: send waits until notify supplies it. Once this stream's final packet is sent, chain
 * passes the stream to the next one, so messages go out strictly one after another.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.DriverManager;
import java.sql.SQLException;

class TdsOutputStream extends OutputStream {
	final static int kDefaultPacketSize = 512;
	final static int kHeaderSize = 8;
	final static short kFinalPacketFlag = 0x0001;
	private int packetSize;
	private int payloadSize;
	private int protocol = 0;
	private short type;
	private byte buffer[];
	/**
	 * Starts past the header slot, so buffered is both the next write position and the packet
	 * length put into the header.
	 */
	private int buffered = kHeaderSize;
	private int subPackets;
	protected OutputStream stream;
	private TdsOutputStream chained;
	private String encoding;
	private boolean autoFlush = true;
	private int queryTimeout;
	private TdsConnection tdsConn;

	TdsOutputStream(final BaseHandler p, final short type, final String encoding, final int packetSize, final int queryTimeout,final TdsConnection tds) {
		super();
		this.type = type;
		protocol = p.getProtocol();
		this.encoding = encoding;
		this.packetSize = packetSize;
		payloadSize = packetSize - kHeaderSize;
		buffer = new byte[packetSize];
		this.queryTimeout = queryTimeout;
		tdsConn = tds;
	}
	TdsOutputStream(final BaseHandler p, final short type, final String encoding, final int packetSize, final int subPackets, final int queryTimeout,final TdsConnection tds) {
		this(p, type, encoding, packetSize, queryTimeout,tds);
		this.subPackets = subPackets;
	}
	public void setAutoFlush(final boolean af) {
		autoFlush = af;
	}
	@Override
	public synchronized void write(final int c) throws IOException {
		// A full buffer goes out only when one more byte arrives, so the last bytes always remain
		// for close to send with the final flag; a message that spans packets numbers its first
		// packet 1.
		if (buffered == packetSize) {
			if (subPackets == 0) {
				subPackets = 1;
			}
			send(false);
		}
		buffer[buffered++] = (byte) c;
	}
	@Override
	public synchronized void close() throws IOException {
		// A stream whose final packet is already sent only flushes.
		if ((type & kFinalPacketFlag) == 0) {
			send(true);
			if (chained != null) {
				chained.notify(stream);
			}
		}
		stream.flush();
	}
	/**
	 * Least significant byte first: 0x01020304 is written as 04 03 02 01.
	 */
	public void writeLsbInt(final int this_int) throws IOException {
		int a_int = this_int;

		for (int i = 0; i < 4; i++) {
			write(a_int & 0xff);
			a_int >>= 8;
		}
	}
	public void writeString(final String s) throws IOException {
		byte[] string = null;

		// Without an encoding, each char contributes only its low 8 bits.
		if (encoding == null) {
			final int length = s.length();
			string = new byte[length];
			s.getBytes(0, length, string, 0);
		}
		else {
			string = s.getBytes(encoding);
		}
		write(string);
	}
	public void writeStream(InputStream is) throws IOException {
		int length = 0;
		byte[] data = new byte[4096];

		while (length != -1) {
			length = is.read(data);
			if (length > 0) {
				write(data, 0, length);
			}
		}
	}
	private synchronized void send(final boolean direct) throws IOException {
		while (stream == null) {
			try {
				wait();
			}
			catch (final InterruptedException e) {
				DriverManager.println("TdsOutputStream.send - " + e);
			}
		}

		if(tdsConn != null)
		{
			try
			{
				// Applies this stream's query timeout to the connection before every packet; an
				// SQLException is rethrown as IOException.
				tdsConn.setQueryTimeout(queryTimeout);
			}
			catch(SQLException e)
			{
				throw new IOException(e.toString());
			}
		}

		if (direct) {
			type |= kFinalPacketFlag;
		}
		// Type fills bytes 0-1 and total length including the header fills bytes 2-3, high byte
		// first; 10 payload bytes give a length of 18.
		buffer[0] = (byte) ((type >> 8) & 0xff);
		buffer[1] = (byte) (type & 0xff);
		buffer[2] = (byte) ((buffered >> 8) & 0xff);
		buffer[3] = (byte) (buffered & 0xff);
		// Only protocol 2 carries the packet sequence number, in bytes 4-6.
		if (protocol == 2) {
			buffer[4] = (byte) ((subPackets >> 16) & 0xff);
			buffer[5] = (byte) ((subPackets >> 8) & 0xff);
			buffer[6] = (byte) (subPackets & 0xff);
			buffer[7] = (byte) 0;
		}
		else {
			buffer[4] = (byte) 0;
			buffer[5] = (byte) 0;
			buffer[6] = (byte) 0;
			buffer[7] = (byte) 0;
		}
		stream.write(buffer, 0, buffered);
		buffered = kHeaderSize;
		if (direct) {
			buffer = null;
		}
		subPackets++;
	}
/**
 * Chain a Tds Output Stream together so if a final packet has already been sent, the next stream will be notified
 * too, so it can start writing.
 * @param p
 */
	synchronized void chain(final TdsOutputStream p) {
		if ((type & kFinalPacketFlag) != 0) {
			p.notify(stream);
		}
		else {
			chained = p;
		}
	}

	private synchronized void notify(final OutputStream out) {
		stream = out;
		notify();
	}

}

package weblogic.jdbcbase.mssqlserver4;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.DriverManager;

/**
 * A TdsInputStream allows SQL managed code to receive a stream of packets of TDS messages.
 *
 */
public class TdsInputStream extends InputStream {
	/**
	 * Message type from the last packet header; the final-packet flag stays set in it once the
	 * last packet of the message has arrived.
	 */
	private short type;
	private byte buffer[];
	/**
	 * Unread bytes left in buffer; they are always its tail, so the next byte is at buffer.length
	 * - buffered.
	 */
	private int buffered;
	protected DataInputStream stream;
	private TdsInputStream chained;
	/**
	 * -1 means empty; an unread byte is stored as 0..255 so it can never be taken for -1.
	 */
	private int pushback = -1;

/**
 * Construct a new Tds Input stream and initialize it to a default state.
 */
	TdsInputStream() {
		super();
	}

/**
 * Read one byte from the stream, or -1 once the end of stream is indicated.
 */
	@Override
	public synchronized int read() throws IOException {
		int c;

		// A pushed-back byte is returned before any buffered data.
		if (pushback != -1) {
			c = pushback;
			pushback = -1;
		}
		else {
			if (buffered < 1) {
				// End of stream only after the final packet is used up; the buffer is dropped and
				// every later call returns -1 again.
				if ((type & TdsOutputStream.kFinalPacketFlag) != 0) {
					buffer = null;
					return -1;
				}
				receive();
			}
			c = buffer[buffer.length - buffered--];
		}
		// Masks the signed buffer byte to 0..255 so a 0xFF byte is not mistaken for end of stream.
		return c & 0xff;
	}

/**
 * Read into len bytes from the stream into the buf array starting at byte off, until end of stream.
 * @param buf
 * @param off
 * @param len
 * @throws IOException
 */
	@Override
	public synchronized int read(final byte buf[], final int off, int len) throws IOException {
		if (len < 1) {
			return 0;
		}
		// Pushback or a packet boundary is served one byte at a time through read(), so this may
		// return just 1 even when more data follows.
		if (pushback != -1 || buffered < 1) {
			final int c = read();
			if (c != -1) {
				buf[off] = (byte) c;
				return 1;
			}
			return -1;
		}
		// Never copies past the current packet; callers that need len bytes must loop, as
		// readFully does.
		if (buffered < len) {
			len = buffered;
		}
		System.arraycopy(buffer, buffer.length - buffered, buf, off, len);
		buffered -= len;
		return len;
	}

	@Override
	public synchronized int available() {
		// Counts only the current packet and ignores a pushed-back byte.
		return buffered;
	}

/**
 * Push back the last character read from a stream for reading again later.
 * Only one single character may be pushed back.
 * @param c
 * @throws IOException
 */
	public synchronized void unread(final int c) throws IOException {
		if (pushback != -1) {
			throw new IOException("Can't push back more than one character.");
		}
		pushback = c & 0xff;
	}

/**
 * Close the stream after reading all the remaining bytes in the stream until end of stream.
 * @throws IOException
 */
	@Override
	public synchronized void close() throws IOException {
		// Drains the remaining packets of this message.
		while (read() != -1) {
		}
	}

/**
 * Read a byte from a stream, if no byte available, throw an end of stream exception.
 * @return
 * @throws IOException
 */
	public synchronized byte readByte() throws IOException {
		final int b = read();
		if (b == -1) {
			throw new EOFException("TdsInputStream.readByte");
		}
		return (byte) b;
	}

/**
 * Read an unsigned byte from a stream, if no byte available, throw an end of stream exception.
 * @return
 * @throws IOException
 */
	public synchronized int readUnsignedByte() throws IOException {
		final int b = read();
		if (b == -1) {
			throw new EOFException("TdsInputStream.readUnsignedByte");
		}
		return b;
	}

/**
 * Read a short (2 byte) value from a stream, if no byte available, throw an end of stream exception.
 * @return
 * @throws IOException
 */
	public synchronized short readLsbShort() throws IOException {
		final int b0 = read();
		final int b1 = read();
		// Only the last byte needs checking, because once read() returns -1 every later call does
		// too.
		if (b1 == -1) {
			throw new EOFException("TdsInputStream.readLsbShort");
		}
		// Least significant byte first: bytes 0x34, 0x12 give 0x1234.
		return (short) (b0 | (b1 << 8));
	}

/**
 * Read an unsigned short (2 byte) value from a stream, if no byte available, throw an end of stream exception.
 * @return
 * @throws IOException
 */
	public synchronized int readUnsignedLsbShort() throws IOException {
		final int b0 = read();
		final int b1 = read();
		if (b1 == -1) {
			throw new EOFException("TdsInputStream.readUnsignedLsbShort");
		}
		return b0 | (b1 << 8);
	}

/**
 * Read an unsigned integer value (4 bytes) from a stream, if no byte available, throw an end of stream exception.
 * @return
 * @throws IOException
 */
	public synchronized long readUnsignedLsbWord() throws IOException {
		final int b0 = read();
		final int b1 = read();
		final int b2 = read();
		final int b3 = read();
		if (b3 == -1) {
			throw new EOFException("TdsInputStream.readUnsignedLsbWord");
		}
		// The mask to long keeps the unsigned value: bytes FF FF FF FF give 4294967295, not -1.
		return (b0 | (b1 << 8) | (b2 << 16) | (b3 << 24)) & 0xffffffffL;
	}

/**
 * Read a signed integer value (4 bytes) from a stream, if no byte available, throw an end of stream exception.
 * @return
 * @throws IOException
 */
	public synchronized int readLsbInt() throws IOException {
		final int b0 = read();
		final int b1 = read();
		final int b2 = read();
		final int b3 = read();
		if (b3 == -1) {
			throw new EOFException("TdsInputStream.readLsbInt");
		}
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

/**
 * Read a fixed length string value from a stream.
 * @param len
 * @return
 * @throws IOException
 */
	public synchronized String readFixedString(int len) throws IOException {
		String s = null;

		if (len > 0) {
			final byte b[] = new byte[len];
			readFully(b, 0, len);
			// Trailing zero bytes are padding and are trimmed; an all-zero or empty field gives
			// null, not "".
			while (len > 0 && b[len - 1] == 0) {
				len--;
			}
			if (len > 0) {
				// Each byte becomes one char with the high byte 0, so 0x41 gives 'A' and no
				// charset is applied.
				s = new String(b, 0, 0, len);
			}
		}
		return s;
	}

/**
 * Read a string value with a implied length from a stream.
 * @return
 * @throws IOException
 */
	public synchronized String readPascalString() throws IOException {
		// A one-byte length, so 0..255; zero gives null.
		final int len = readUnsignedByte();

		if (len > 0) {
			return readFixedString(len);
		}
		return null;
	}

/**
 * Read len bytes from a stream into the buf byte array starting at offset off.
 * If the stream ends first, an end of stream exception is thrown.
 * @param buf
 * @param off
 * @param len
 * @throws IOException
 */
	public synchronized void readFully(final byte[] buf, int off, int len) throws IOException {
		int l;
		while (len > 0 && (l = read(buf, off, len)) >= 0) {
			len -= l;
			off += l;
		}
		if (len > 0) {
			throw new EOFException("TdsInputStream.readFully - len " + len);
		}
	}

	public synchronized void skipByte(final int b) throws IOException {
		final int c = read();
		if (c == -1) {
			throw new EOFException("Trying to skip a single byte, reached EOF instead.");
		}
	}

/**
 * Skip len bytes from a stream.  If the stream ends first, an end of stream exception is thrown.
 * @param len
 * @throws IOException
 */
	public synchronized int skipBytes(final int len) throws IOException {
		int remaining = len;

		// A pushed-back byte counts as one of the skipped bytes.
		if (remaining > 0 && pushback != -1) {
			pushback = -1;
			remaining--;
		}
		while (remaining > 0) {
			if (buffered > 0) {
				if (buffered > remaining) {
					buffered -= remaining;
					return len;
				}
				remaining -= buffered;
				buffered = 0;
			}
			else {
				// Pulls in the next packet, or throws EOFException at the end of the message, so
				// the method never returns a short count.
				readByte();
				remaining--;
			}
		}
		return len;
	}

/**
 * Skip a whole packet from the packet stream.
 * @throws IOException
 */
	public synchronized void skipPacket() throws IOException {
		// One leading byte, then a two-byte little-endian length, then that many bytes.
		readUnsignedByte();
		final int len = readUnsignedLsbShort();
		skipBytes(len);
	}

/**
 * Get the type of the packet stream that is being read.
 * @return
 * @throws IOException
 */
	public synchronized short getType() throws IOException {
		// Nothing received yet: reads the first packet so a real type is known.
		if (type == 0 && buffer == null) {
			receive();
		}
		// The final-packet flag is masked off, so callers see the same type on every packet.
		return (short) (type & ~TdsOutputStream.kFinalPacketFlag);
	}

/**
 * Read an entire packet from the packet stream and return it as a byte array.
 * @return
 * @throws IOException
 */
	private synchronized byte[] receivePacket() throws IOException {
		if ((type & TdsOutputStream.kFinalPacketFlag) == 0) {
			final byte data[];
			int len;

			// Blocks until a connection stream is handed over through chain or notify; interrupts
			// are logged and the wait goes on.
			while (stream == null) {
				try {
					wait();
				}
				catch (final InterruptedException e) {
					DriverManager.println("TdsInputStream.read - got an exception while sleeping, " + e);
				}
			}
			// Header fields are big-endian; the length counts the 8 header bytes, so a length of
			// 520 gives 512 payload bytes.
			type = stream.readShort();
			len = stream.readShort() - TdsOutputStream.kHeaderSize;
			stream.readInt(); // rest of the header
			// A header-only packet, or a read after the final packet, ends with EOFException.
			if (len > 0) {
				data = new byte[len];
				stream.readFully(data);
				passChain();
				return data;
			}
		}
		passChain();
		throw new EOFException();
	}

	/**
	 * Once the final packet has been read, hands the connection stream to the chained stream.
	 */
	private void passChain() {
		if ((type & TdsOutputStream.kFinalPacketFlag) != 0 && chained != null) {
			chained.notify(stream);
			chained = null;
		}
	}

/**
 * Receive an entire packet from the stream.
 * @throws IOException
 */
	private synchronized void receive() throws IOException {
		final byte[] packet = receivePacket();
		buffered = packet.length;
		buffer = packet;
	}

/**
 * Keep receiving packets of this type until you hit a final one.
 * @throws IOException
 */
	protected synchronized void receiveEverything() throws IOException {
		int pkts = 0;

		while ((type & TdsOutputStream.kFinalPacketFlag) == 0) {
			final byte[] packet = receivePacket();
			// Unread bytes are kept in front of each new packet, so afterwards the whole rest of
			// the message sits in one buffer.
			if (buffered > 0) {
				final byte data[] = new byte[packet.length + buffered];
				System.arraycopy(buffer, buffer.length - buffered, data, 0, buffered);
				System.arraycopy(packet, 0, data, buffered, packet.length);
				buffered += packet.length;
				buffer = data;
			}
			else {
				buffer = packet;
				buffered = packet.length;
			}
			pkts++;
		}
	}

/**
 * Chain a Tds Input Stream together so if a final packet has already been read, the next stream will be notified
 * too, so it can start reading.
 * @param p
 */
	synchronized void chain(final TdsInputStream p) {
		// If this message is already complete, the next stream gets the connection now; otherwise
		// it is stored for later.
		if ((type & TdsOutputStream.kFinalPacketFlag) != 0) {
			p.notify(stream);
		}
		else {
			chained = p;
		}
	}

	/**
	 * Overload of Object.notify: installs the stream and wakes the thread waiting in
	 * receivePacket.
	 */
	private synchronized void notify(final DataInputStream in) {
		stream = in;
		notify();
	}
}

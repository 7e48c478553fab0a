/*
 * Maintains one TCP connection to a CTF server and converts between CTFMessage objects and the
 * wire frame: an EOT byte, the protocol signature, a four-byte payload length, a payload of
 * tag=value pairs separated by '|', and an ETX byte. connect must run before read or write,
 * because it opens the socket and both streams. read scans to the start of a frame and passes the
 * payload to parseMessage, which decodes each value by the type CTFField reports for its tag.
 * write and disconnect share writerLock_, so a close waits for a frame being sent. isEOTRead_
 * carries state from one read to the next after a bad frame.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SBuffer;
import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Logic for connection to CTF CSP.
 */
public class CTFConnector {

    /**
     * One formatter, shared by every connector, parses dates that arrive as month, day and
     * two-digit year with two digits each.
     */
    protected static final SimpleDateFormat DATE_FORMAT_MMDDYY = new SimpleDateFormat("MMddyy");

    protected Object connectorId_;
    protected String host_;
    protected int port_;
    protected String login_;
    protected String password_;
    protected Socket socket_;
    protected OutputStream out_;
    protected InputStream in_;
    /**
     * frameLengthBuffer_ is reused by every read call for the four length bytes.
     */
    protected ByteArrayOutputStream frame_ = new ByteArrayOutputStream(10240);
    protected ByteArrayOutputStream outFrame_ = new ByteArrayOutputStream(10240);
    protected byte[] frameLengthBuffer_ = new byte[4];
    /**
     * tagBuf_ collects the digits of the tag being parsed. readBuf_ collects the raw text of the
     * whole current frame for logging and for the CTFMessage, and each parseMessage call empties
     * it.
     */
    protected SBuffer tagBuf_ = new SBuffer(5);
    protected SBuffer readBuf_ = new SBuffer(1024);
    /**
     * Set after parseMessage skips a bad frame, because that skip already consumed the next
     * frame's EOT. read then starts at the signature, and connect clears the flag.
     */
    protected boolean isEOTRead_ = false; // whether we already read EOT
    protected CTFSession session_;

    /**
     * Guards outFrame_, out_ and the socket close so that write and disconnect never overlap.
     */
    private Object writerLock_ = new Object();

    public CTFConnector(Object connectorId, String host, int port, CTFSession session) {
        connectorId_ = connectorId;
        host_ = host;
        port_ = port;
        session_ = session;
    }

    /**
     * On failure socket_ is reset to null so isConnected reports false, and the cause's message is
     * folded into the ComStockException.
     */
    public void connect() throws ComStockException {
        try {
            socket_ = new Socket(host_, port_);
            if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                GlobalSystem.getLogFacility().debug().write(new Object[] {"Socket connected ", host_, ":" + port_});
            }
            out_ = socket_.getOutputStream();
            in_ = new BufferedInputStream(socket_.getInputStream(), 10240);
            isEOTRead_ = false;
        } catch (Throwable ex) {
            socket_ = null;
            throw new ComStockException("Cannot connect to " + host_ + " on port " + port_ + ", " + ex.getMessage());
        }
    }

    /**
     * socket_ is cleared in the finally block, so isConnected is false afterwards even when close
     * throws. in_ and out_ keep their old references.
     */
    public void disconnect() throws ComStockException {
        if (isConnected()) {
            synchronized (writerLock_) {
                try {
                    socket_.close();
                } catch (Throwable ex) {
                    throw new ComStockException("Error disconnecting from " + host_ + ", " + ex.getMessage());
                } finally {
                    socket_ = null;
                    if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_MED) {
                        GlobalSystem.getLogFacility().debug().write(new Object[] {"Socket disconnected "});
                    }
                }
            }
        }
    }

    public boolean isConnected() {
        return socket_ != null;
    }

    /**
     * Reads exactly one frame. It returns null when parseMessage discarded the frame. Every
     * failure, including EOF and an unknown signature, is logged and rethrown as "Connection
     * broken".
     */
    public CTFMessage read() throws ComStockException {
        CTFMessage result = null;
        try {
            int readedByte;
            // Normally any bytes before the next EOT are discarded. After a skipped bad frame,
            // that EOT has already been read, so the scan is bypassed once.
            if (!isEOTRead_) {
                while ((readedByte = readByte()) != CTF.EOT[0])
                    ;;
            } else {
                isEOTRead_ = false;
            }
            readedByte = readByte();
            if (readedByte != CTF.PROTOCOL_SIGNATURE_20[0]) {
                throw new ComStockException("Unknown protocol signature");
            }
            for (int i = 0; i < frameLengthBuffer_.length; i++) {
                frameLengthBuffer_[i] = (byte) readByte();
            }
            // The length counts payload bytes only, not the trailing ETX, matching what write
            // sends.
            int frameDataLength = CTF.ByteArrayToLength(frameLengthBuffer_);
            result = parseMessage(in_, frameDataLength);
        } catch (Throwable ex) {
            GlobalSystem.getLogFacility().error().write(new Object[] {"ComStockConnector ", connectorId_, ": error reading data, exception: ", ex});
            throw new ComStockException("Connection broken");
        }
        return result;
    }

    /**
     * Turns the stream's -1 into an EOFException, so none of the scanning loops can spin forever
     * on a closed stream.
     */
    private int readByte() throws IOException {
        int b = in_.read();
        if (b < 0) {
            throw new EOFException("End of stream reached");
        }
        return b;
    }

    /**
     * Reads the characters as decimal digits, taking the last one as units. For example, "407"
     * gives 7*1 + 0*10 + 4*100 = 407. mul is a double, and the compound assignment narrows each
     * sum back to int.
     */
    protected int createTag(char[] str, int len) {
        int tag = 0;
        double mul = 1D;
        for (int i = 0; i < len; i++) {
            tag += (str[len - i - 1] - '0') * mul;
            mul *= 10;
        }
        return tag;
    }

    /**
     * count holds every payload byte consumed, including '=' and '|'. Pairs are read until count
     * reaches frameDataLength. A repeated tag replaces the earlier field in the map. The method
     * returns null when no field survives.
     */
    protected CTFMessage parseMessage(InputStream in, int frameDataLength) throws ComStockException, IOException {
        IField field = null;
        IntToObjectHashMap tagToFieldMap = new IntToObjectHashMap();
        int count = 0;

        readBuf_.setLength(0);
        try {
            char ch;
            do { // parse until reach of required length

                boolean end = false;
                StringBuffer valBuf = new StringBuffer(100);
                field = null;
                tagBuf_.setLength(0);

                // Throws if the payload runs out before a tag's '=' is found.
                while ((ch = (char) readByte()) != '=') {
                    if (count >= frameDataLength) {
                        throw new IOException("Tag exceeds frame length " + frameDataLength);
                    }
                    tagBuf_.append(ch);
                    readBuf_.append(ch);
                    count++;
                }
                readBuf_.append(ch);
                count++;

                // A value ends at '|', at ETX, or when count already equals frameDataLength. In
                // that last case the byte just read lies past the payload. Trace for payload "1=5"
                // with length 3: '1' and '=' bring count to 2, '5' is appended (count 3), then ETX
                // ends the value and the outer loop.
                while (!end) {
                    ch = (char) readByte();
                    if (ch != '|' && ch != CTF.ETX[0] && count < frameDataLength) {
                        valBuf.append(ch);
                    } else {
                        end = true;
                    }
                    readBuf_.append(ch);
                    count++;
                }

                String strValue = new String(valBuf);
                int tag = createTag(tagBuf_.getValue(), tagBuf_.length());
                // For each numeric or date type, a parse failure is logged and a zero value is
                // stored, so one bad value does not drop the frame.
                switch (CTFField.getType(tag)) {
                case Value.typeInteger:
                    try {
                        field = new CTFField(tag, Integer.parseInt(strValue));
                    } catch (NumberFormatException ex) {
                        GlobalSystem.getLogFacility().error().write(new Object[] {"Integer parse error, data: ", strValue, ", frame: ", readBuf_, ", exception: ",
                                ex});
                        field = new CTFField(tag, 0);
                    }
                    break;
                case Value.typeDouble:
                    try {
                        field = new CTFField(tag, Double.parseDouble(strValue));
                    } catch (NumberFormatException ex) {
                        GlobalSystem.getLogFacility().error().write(new Object[] {"Double parse error, data: ", strValue, ", frame: ", readBuf_, ", exception: ",
                                ex});
                        field = new CTFField(tag, 0D);
                    }
                    break;
                case Value.typeLong:
                    try {
                        field = new CTFField(tag, Long.parseLong(strValue));
                    } catch (NumberFormatException ex) {
                        GlobalSystem.getLogFacility().error().write(new Object[] {"Integer parse error, data: ", strValue, ", frame: ", readBuf_, ", exception: ",
                                ex});
                        field = new CTFField(tag, 0);
                    }
                    break;
                case Value.typeUTCTimestamp:
                    try {
                        // The cast applies before the multiplication, so fractional seconds are
                        // cut off. For example, "1700.9" becomes 1700, then 1700000.
                        field = new CTFField(tag, Value.typeUTCTimestamp, (long) Double.parseDouble(strValue) * 1000L);
                    } catch (NumberFormatException ex) {
                        GlobalSystem.getLogFacility().error().write(new Object[] {"UTCTimestamp parse error, data: ", strValue, ", frame: ", readBuf_, ", exception: ",
                                ex});
                        field = new CTFField(tag, Value.typeUTCTimestamp, 0L);
                    }
                    break;
                case CTFField.TYPE_DATE_MMDDYY:
                    try {
                        // A five-character value gets a leading zero to fit the six-digit pattern.
                        // For example, "10524" becomes "010524".
                        field = new CTFField(tag, Value.typeDate, DATE_FORMAT_MMDDYY.parse(strValue.length() == 5 ? "0" + strValue : strValue));
                    } catch (ParseException ex) {
                        GlobalSystem.getLogFacility().error().write(new Object[] {"Date parse error, data: ", strValue, ", frame: ", readBuf_, ", exception: ", ex});
                        field = new CTFField(tag, Value.typeDate, 0L);
                    }
                    break;
                default:
                    field = new CTFField(tag, strValue);
                    break;
                }
                tagToFieldMap.put(tag, field);
            } while (count < frameDataLength);

            // The frame is accepted only if the last byte consumed is ETX. A payload that ends
            // with '|' stops on that '|' and is treated as bad. In that case the rest up to the
            // next EOT is discarded and the fields are dropped, so null is returned.
            if (ch != CTF.ETX[0]) { // this is bad frame, skip everything to next EOT
                while ((ch = (char) readByte()) != CTF.EOT[0]) {
                    readBuf_.append(ch);
                }
                isEOTRead_ = true;
                GlobalSystem.getLogFacility().warning().write(new Object[] {"Skip bad frame: ", readBuf_});
                tagToFieldMap.clear();
            }
        } catch (IOException ex) {
            GlobalSystem.getLogFacility().error().write(
                    new Object[] {"ComStockConnector ", connectorId_, ": read message data : ", readBuf_, ": error reading data, exception: ", ex});
            throw ex;
        }

        // The fields are copied in the map's iteration order, and the same map is handed to
        // CTFMessage.
        if (tagToFieldMap.size() > 0) {
            IField[] fields = new IField[tagToFieldMap.size()];
            int i = 0;
            IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry) tagToFieldMap.getFirstEntry();
            while (entry != null) {
                fields[i] = (IField) entry.getValue();
                entry = (IntToObjectHashMap.Entry) tagToFieldMap.getNextEntry();
                i++;
            }
            return new CTFMessage(tagToFieldMap, fields, readBuf_.toString());
        } else {
            return null;
        }
    }

    /**
     * The whole frame is built in outFrame_ and sent with one write call under the lock, so frames
     * from concurrent writers cannot interleave. The length field is the payload byte count.
     */
    public void write(CTFMessage message) throws ComStockException {
        try {
            synchronized (writerLock_) {
                byte[] buf = message.toByteArray();
                outFrame_.reset();
                outFrame_.write(CTF.EOT);
                outFrame_.write(CTF.PROTOCOL_SIGNATURE_20);
                outFrame_.write(CTF.LengthToByteArray(buf.length));
                outFrame_.write(buf);
                outFrame_.write(CTF.ETX);
                buf = outFrame_.toByteArray();
                out_.write(buf);
                if (session_.getDebugLevel() >= CTFSession.DEBUG_LEVEL_HIGH) {
                    GlobalSystem.getLogFacility().debug().write(new Object[] {"Sent: ", CTF.FrameToText(buf)});
                }
            }
        } catch (Throwable ex) {
            throw new ComStockException("Error writing message: " + message + ", " + ex);
        }
    }

    /**
     * Field 5 is taken as the symbol. A message without it always passes the filter.
     */
    protected boolean isSymbolMatchFilter(CTFMessage message) {
        IField symbol = message.getField(5);

        if (symbol == null)
            return true;
        return session_.isSymbolMatchFilter(symbol.getValue().stringValue());
    }
}

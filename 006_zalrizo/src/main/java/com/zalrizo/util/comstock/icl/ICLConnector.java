/*
 * Holds one socket connection and moves framed messages over it. connect opens the socket and its
 * streams, write sends each message as STX, payload and ETX, and read reassembles incoming frames
 * into one ICLMessage. write and disconnect share writerLock_, so a close never falls in the
 * middle of a frame. read uses its own growable buffer without that lock. connect must succeed
 * before read or write, because it is what sets the streams.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.comstock.ComStockException;

import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;

public class ICLConnector {
    protected Object connectorId_;
    protected String host_;
    protected int port_;
    protected String login_;
    protected String password_;
    protected Socket socket_;
    protected OutputStream out_;
    protected PushbackInputStream in_;
    /**
     * Reused by every read call as the frame buffer. It starts at 512 bytes, doubles whenever a
     * frame fills it and is never shrunk. Concurrent reads would share it.
     */
    private byte[] messageBody_ = new byte[512];
    /**
     * Serialises write and disconnect, so the three writes of a frame go out together and the
     * socket is not closed between them.
     */
    private Object writerLock_ = new Object();
    protected ICLSession session_;

    public ICLConnector(Object connectorId,
                        String host,
                        int port,
                        ICLSession session) {
        connectorId_ = connectorId;
        host_ = host;
        port_ = port;
        session_ = session;
    }


    public void connect() throws ComStockException {
        try {
            socket_ = new Socket(host_, port_);
            if (session_.getDebugLevel() >= ICLSession.DEBUG_LEVEL_MED) {
                GlobalSystem.getLogFacility().debug()
                        .write(new Object[]{"Socket connected ", host_, ":" + port_});
            }
            out_ = socket_.getOutputStream();
            in_ = new PushbackInputStream(socket_.getInputStream());
        } catch (Throwable ex) {
            // Clearing socket_ keeps isConnected false after a failed connect. The cause's message
            // is folded into the thrown exception.
            socket_ = null;
            throw new ComStockException("Cannot connect to " + host_ + " on port " + port_ + ", "
                    + ex.getMessage());
        }
    }


    public void disconnect() throws ComStockException {
        if (isConnected()) {
            synchronized (writerLock_) {
                try {
                    socket_.close();
                } catch (Throwable ex) {
                    throw new ComStockException("Error disconnecting from " + host_ + ", "
                            + ex.getMessage());
                } finally {
                    // Runs even when close throws, so the connector always reports disconnected
                    // afterwards.
                    socket_ = null;
                    if (session_.getDebugLevel() >= ICLSession.DEBUG_LEVEL_MED) {
                        GlobalSystem.getLogFacility().debug()
                                .write(new Object[]{"Socket disconnected "});
                    }
                }
            }
        }
    }

    public boolean isConnected() {
        return (socket_ != null);
    }

    public ICLMessage read() throws ComStockException {

        ICLMessage result = null;

        int readedByte;
        int prev;
        int i;

        boolean isLast = true;
        int msgId;
        int msgStart;
        int msgLen = 0;
        int debug = 0;
        int bodyIndex;
        // Reads frames until the one carrying the closing brace has been appended.
        do {
            try {
                msgId = 0;
                msgStart = 0;
                bodyIndex = 0;
                // The first byte is stored unconditionally and decides the frame kind below. A
                // value of -1 here means the stream ended before a frame began.
                messageBody_[bodyIndex++] = (byte) (readedByte = in_.read());
                if (readedByte == -1) {
                    debug |= 1;
                    throw new ComStockException("Connection broken");
                }
                prev = readedByte;
                // Collects bytes until one below space arrives, meaning a control byte such as
                // ETX, STX or the news marker, or -1 at end of stream. Bytes of 128 and above
                // count as content.
                while ((readedByte = in_.read()) >= ' ') {
                    prev = readedByte;
                    // Doubling keeps the number of copies small: a 600-byte frame grows the buffer
                    // once, from 512 to 1024 bytes.
                    if (bodyIndex == messageBody_.length) {
                        byte[] larger = new byte[messageBody_.length * 2];
                        System.arraycopy(messageBody_, 0, larger, 0, bodyIndex);
                        messageBody_ = larger;
                    }
                    messageBody_[bodyIndex++] = (byte) readedByte;
                }
                if (readedByte == -1) {
                    debug |= 0x40;
                    throw new ComStockException("Connection broken");
                }
                // A control byte other than ETX belongs to the next frame, so it is pushed back
                // for the next in_.read to return first.
                if (readedByte != ICL.ETX) {
                    debug |= 0x8;
                    in_.unread(readedByte);
                }
                msgLen = bodyIndex;
                switch (messageBody_[0]) {
                    case ICL.STX: {
                        i = 1;
                        while ((i < msgLen)
                                && (messageBody_[i] != ICL.LEFT_BRACE)
                                && (messageBody_[i] != ICL.LEFT_FIGURED_BRACE)) {
                            i++;
                        }
                        // The name runs from just after STX to the first '(' or '{'. For STX
                        // Get_Sym(7){X} the name is Get_Sym, and an unknown name gives id 0.
                        msgId = ICL.getMessageId(new String(messageBody_, 1, i - 1));
                        msgStart = i;
                        // Advances to the first ')' or '{' and steps past a ')'. In the example
                        // above the payload therefore starts at {X}, and the (7) part is dropped.
                        while ((msgStart < msgLen)
                                && (messageBody_[msgStart] != ICL.RIGHT_BRACE)
                                && (messageBody_[msgStart] != ICL.LEFT_FIGURED_BRACE)) {
                            msgStart++;
                        }
                        if ((msgStart < msgLen) && (messageBody_[msgStart] == ICL.RIGHT_BRACE)) {
                            msgStart++;
                        }
                        i = 1;
                        while ((i < msgLen) && (messageBody_[i] != ICL.RIGHT_FIGURED_BRACE)) {
                            i++;
                        }
                        // isLast is set only for STX frames. News or exchange frames read during a
                        // continuation keep the previous value.
                        isLast = (i != msgLen);
                    }
                    break;

                    case ICL.NEWS:
                        msgId = ICL.CSP_NEWS;
                        msgStart = 1;
                        break;

                    // A frame led by a byte that ICLExchange recognises is a quote and keeps that
                    // first byte in its payload, because msgStart stays 0. Any other first byte
                    // gives id 0.
                    default:
                        if (ICLExchange.isExchangeId(messageBody_[0])) {
                            msgId = ICL.CSP_QUOTE;
                        }
                        break;
                }
                if (result == null) {
                    debug |= 0x10;
                    byte[] newData = new byte[msgLen - msgStart];
                    System.arraycopy(messageBody_, msgStart, newData, 0, msgLen - msgStart);
                    result = new ICLMessage(msgId,
                            newData);
                } else {
                    // Continuation frames append their payload to the earlier data, and the id
                    // comes from the latest frame.
                    debug |= 0x20;
                    byte[] prevData = result.getData();
                    byte[] newData = new byte[msgLen - msgStart + prevData.length];
                    System.arraycopy(prevData, 0, newData, 0, prevData.length);
                    System.arraycopy(messageBody_, msgStart, newData, prevData.length,
                            msgLen - msgStart);
                    result = new ICLMessage(msgId,
                            newData);
                }
                if (result.getStringData().indexOf(255) >= 0) {
                }

            } catch (Throwable ex) {
                // Every failure, including the end-of-stream cases above, is logged and rethrown
                // as the same Connection broken exception. The original cause is not passed on.
                GlobalSystem.getLogFacility().error()
                        .write(new Object[]{"ComStockConnector ", connectorId_, ": error reading data."});
                throw new ComStockException("Connection broken");
            }
        } while (!isLast);

        if (session_.getDebugLevel() >= ICLSession.DEBUG_LEVEL_HIGH) {
            GlobalSystem.getLogFacility().debug().write(new Object[]{"Received: ", result});
        }
        return result;
    }

    /**
     * Adds the STX and ETX framing itself, so the message data must not include them.
     */
    public void write(ICLMessage msg) throws ComStockException {
        try {
            synchronized (writerLock_) {
                out_.write(ICL.STX);
                out_.write(msg.getData());
                out_.write(ICL.ETX);
                if (session_.getDebugLevel() >= ICLSession.DEBUG_LEVEL_HIGH) {
                    GlobalSystem.getLogFacility().debug().write(new Object[]{"Sent: ", msg.getStringData()});
                }
            }
        } catch (Throwable ex) {
            throw new ComStockException("Error writing message: "
                    + msg.getStringData()
                    + ", "
                    + ex.getMessage());
        }
    }

}

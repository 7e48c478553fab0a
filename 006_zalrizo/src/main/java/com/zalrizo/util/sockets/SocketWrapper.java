/*
 * A Socket subclass that forwards each overridden operation to an inner socket and adds a close
 * hook. close goes through SocketFactoryManager, and closeImpl shuts the inner socket and then
 * tells a listener which local port it used. SocketPool's cleaner listens and marks that port
 * free.
 */
package com.zalrizo.util.sockets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketWrapper extends Socket {

	private Socket impl_;
	private ISocketStateListener listener_;

	/**
	 * Only the overridden methods reach impl_; the listener receives the port once the real close
	 * has run.
	 */
	public SocketWrapper(Socket impl, ISocketStateListener listener) throws SocketException {
		impl_ = impl;
		listener_ = listener;
	}

	public InetAddress getInetAddress() {
		return impl_.getInetAddress();
	}

	public InetAddress getLocalAddress() {
		return impl_.getLocalAddress();
	}

	public int getPort() {
		return impl_.getPort();
	}

	public int getLocalPort() {
		return impl_.getLocalPort();
	}

	public InputStream getInputStream() throws IOException {
		return impl_.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return impl_.getOutputStream();
	}

	public void setTcpNoDelay(boolean on) throws SocketException {
		impl_.setTcpNoDelay(on);
	}

	public boolean getTcpNoDelay() throws SocketException {
		return impl_.getTcpNoDelay();
	}

	public void setSoLinger(boolean on, int linger) throws SocketException {
		impl_.setSoLinger(on, linger);
	}

	public int getSoLinger() throws SocketException {
		return impl_.getSoLinger();
	}

	public void setSoTimeout(int timeout) throws SocketException {
		impl_.setSoTimeout(timeout);
	}

	public int getSoTimeout() throws SocketException {
		return impl_.getSoTimeout();
	}

	public void setSendBufferSize(int size) throws SocketException {
		impl_.setSendBufferSize(size);
	}

	public int getSendBufferSize() throws SocketException {
		return impl_.getSendBufferSize();
	}

	public void setReceiveBufferSize(int size) throws SocketException {
		impl_.setReceiveBufferSize(size);
	}

	public int getReceiveBufferSize() throws SocketException {
		return impl_.getReceiveBufferSize();
	}

	public void setKeepAlive(boolean on) throws SocketException {
		impl_.setKeepAlive(on);
	}

	public boolean getKeepAlive() throws SocketException {
		return impl_.getKeepAlive();
	}

	/**
	 * Does not close impl_ directly; the real close happens in closeImpl, reached through
	 * SocketFactoryManager.
	 */
	public void close() throws IOException {
		SocketFactoryManager.onClose(this);
	}

	protected void closeImpl() throws IOException {
		// The port is captured before closing, and the listener runs only after impl_.close
		// returns, so a failing close leaves the port unreported.
		int port = getLocalPort();
		impl_.close();
		listener_.onClose(port);
	}

	public void shutdownInput() throws IOException {
		impl_.shutdownInput();
	}

	public void shutdownOutput() throws IOException {
		impl_.shutdownOutput();
	}

	public String toString() {
		return impl_.toString();
	}

}

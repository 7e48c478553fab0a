/*
 * Netty 3 upstream handler that receives each inbound message as a String, splits it on the tag
 * separator and routes it to JonecBridge by message type. A logon registers a new connection for
 * this channel, a logout disconnects it, and any other type is forwarded as an application
 * message. The session name taken from a logon is kept in connName, and channelDisconnected later
 * uses it to look up the channel info and release the proxy connection. Channel state events are
 * only logged.
 */
package com.cynonex.jonec.netty;

import com.cynonex.jonec.JonecBridge;
import com.cynonex.jonec.message.IDXFixAppMessage;
import com.cynonex.jonec.message.IDXFixConstant;
import com.cynonex.jonec.message.IDXFixLogonMessage;
import com.cynonex.jonec.message.IDXFixLogoutMessage;
import com.cynonex.jonec.message.IDXFixMessage;

import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class JonecAPIHandler extends SimpleChannelUpstreamHandler {
	
	private static final Logger logger = Logger.getLogger(JonecAPIHandler.class.getName());
	
    public static final char TILDE                  		= '~';
    public static final byte BYTE_3                 		= 0x03;
    public static final byte BYTE_4                 		= 0x04;
    public static final String MARK_V                       = "v";
    public static final String MARK_I                       = "i";
    public static final String MARK_HASH                	= "#";
    public static final String MARK_STAR                	= "*";
    
    /**
     * Set only when a logon message arrives; until then it is null, and channelDisconnected looks
     * up JonecBridge with that null name.
     */
    private String connName;

	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)  throws Exception {
		// Only state events such as open, connected, disconnected and closed are logged; the super
		// call must stay, because it dispatches each event to the specific callbacks below.
		if (e instanceof ChannelStateEvent) 
            logger.info(e.toString());

        super.handleUpstream(ctx, e);
	}

    @Override
    public void channelConnected(
            ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
    	InetSocketAddress remote = (InetSocketAddress) e.getChannel().getRemoteAddress();
        String ip=remote.getAddress().getHostAddress();
        logger.log(Level.INFO, "Channel connected...");
    }
	
    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
    	// Assumes an earlier decoder in the pipeline delivers a String.
    	String sReceive = (String) e.getMessage();
    	boolean close=false;
    	ChannelFuture future=null;
    	logger.log(Level.INFO,"client message: " + sReceive);
    	String[] oReceive = sReceive.split(String.valueOf(IDXFixConstant.IDXFixTagSeparator));
    	// Only headers IDXEQ or IDXDR are handled, compared case-insensitively; a message with any
    	// other header is logged and then ignored.
    	if(oReceive[IDXFixConstant.IDX_HEADER].equalsIgnoreCase("IDXEQ") || oReceive[IDXFixConstant.IDX_HEADER].equalsIgnoreCase("IDXDR")){
    		//Logon
    		if(oReceive[IDXFixConstant.IDX_MSGTYPE].equalsIgnoreCase("A"))
    		{
    			IDXFixMessage oMsg = new IDXFixLogonMessage("IDXEQ");
    			oMsg.SetMessageString(oReceive);
    			JonecBridge.newConnection(e.getChannel(),(IDXFixLogonMessage)oMsg);
    			// Stores the session name of the most recent logon on this handler, so a later
    			// disconnect refers to that session.
    			connName = oMsg.GetSessionName();
    		}
    		//Logout
    		else if(oReceive[IDXFixConstant.IDX_MSGTYPE].equalsIgnoreCase("5"))
    		{
    			IDXFixMessage oMsg = new IDXFixLogoutMessage("IDXEQ");
    			oMsg.SetMessageString(oReceive);
    			JonecBridge.disconnect(e.getChannel(),(IDXFixLogoutMessage)oMsg);
    		} else {
    			logger.log(Level.INFO,"Masuk Else");
    			IDXFixMessage oMsg = new IDXFixAppMessage("IDXEQ");
    			oMsg.SetMessageString(oReceive);
    			logger.log(Level.INFO,"App Msg : " + oMsg.GetFIXMessage());
    			JonecBridge.sendMessageApp(e.getChannel(),oMsg.GetSessionName(),oMsg.GetFIXMessage());
    		}
    	}
    	
        if (close) {
            future.addListener(ChannelFutureListener.CLOSE);
        }
        
    }   

    @Override
    public void exceptionCaught(
            ChannelHandlerContext ctx, ExceptionEvent e) {
        logger.log(
                Level.WARNING,
                "Unexpected exception from downstream.",
                e.getCause());
        // Every exception closes the channel, and that close in turn fires channelDisconnected and
        // channelClosed.
        e.getChannel().close();
    }

	@Override
	public void channelClosed(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		logger.log(Level.INFO, "channel closed...");
	} 
	
	@Override 
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		logger.log(Level.INFO, "channel disconnected...");
		ChannelInfo channelInfo = JonecBridge.getChannelInfo(connName);
		if(channelInfo != null){
			System.out.println("Con Release : " + channelInfo.isConRelease());
			// The proxy is disconnected and the channel removed only when the channel info marks
			// the connection for release. Removal happens whether or not the proxy is still
			// connected.
			if(channelInfo.isConRelease()){
				if(JonecBridge.IsProxyConnected(connName)) {
					JonecBridge.disconnect(e.getChannel(), connName);
				}
				JonecBridge.removeChannel(connName);
			}
		}
	} 
	
	@Override
	public void channelOpen(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		logger.log(Level.INFO, "channel open...");
	} 
    
}

/*
 * Builds a fresh pipeline for each IDX channel. Inbound bytes are cut into frames at line ends,
 * turned into strings and passed to a new JonecAPIHandler for each channel. Outbound strings pass
 * only through the encoder, which adds no line end, so senders must append it.
 */
package com.cynonex.jonec.netty;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;

/**
 * Pipeline of an IDX client channel: one text line a message, handled by {@link JonecAPIHandler}.
 */
public class JonecAPIPipelineFactory implements ChannelPipelineFactory {

	/** longest line accepted */
	public static final int MAX_LINE_LENGTH = 65536;

	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		// The delimiter is stripped before decoding; a line longer than MAX_LINE_LENGTH makes the
		// framer raise a TooLongFrameException.
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(MAX_LINE_LENGTH, Delimiters.lineDelimiter()));
		pipeline.addLast("decoder", new StringDecoder());
		pipeline.addLast("encoder", new StringEncoder());
		pipeline.addLast("handler", new JonecAPIHandler());
		return pipeline;
	}
}

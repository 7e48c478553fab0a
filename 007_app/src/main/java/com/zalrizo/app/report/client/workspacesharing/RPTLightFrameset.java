package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTFrameset;

import java.util.List;

/**
 * This special class subclasses RPTFrameset with its partial descendant Frame to get a light-weighted substitution
 * for scanning applied workspaces regarding their windows.
 * 
 */
public class RPTLightFrameset extends RPTFrameset
{
	
	RPTLightFrameset(List<RPTFrameset.Frame> frames, List<RPTFrameRegistry.IRPTFrameInfo> frameInfos)
	{
		super(frames, frameInfos);
	}
	
	
	/**
	 * A frame that carries a name and the visible and last-used flags. It passes null to the base
	 * Frame.
	 */
	public static class LightFrame extends RPTFrameset.Frame
	{
		private String name;

		/**
         * Constructor for frame.
         * 
         * @param name the name of the frame.
         * @param visible signifies whether the frame is visible.
         * @param lastUsed signifies whether the frame is last used. 
         */
		public LightFrame(String name, boolean visible, boolean lastUsed)
		{
			// The base frame receives null as its first argument, so the name is kept in this
			// subclass instead.
			super(null, visible, lastUsed);
			this.name = name;
		}
		
		public String getName()
		{
			return name;
		}
		
	}

}

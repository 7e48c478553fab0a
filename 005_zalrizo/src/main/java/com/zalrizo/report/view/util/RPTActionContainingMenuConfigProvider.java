/*
 * Menu config provider that wraps another one through RPTMenuConfigProvider and also carries a map
 * from keys to ActionInfo, which getUsedActionsInfoMap returns as given. ActionInfo groups an
 * action, its properties and a frame resource managing type, and compares by those values.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;

import java.util.Map;

public class RPTActionContainingMenuConfigProvider extends RPTMenuConfigProvider {

	private Map<Object,ActionInfo> actionInfoMap;
	
	public RPTActionContainingMenuConfigProvider(IRPTMenuConfigProvider wrapped, Map<Object,ActionInfo> actionInfoMap) {
		super(wrapped);
		this.actionInfoMap = actionInfoMap;
	}
	
	public Map<Object,ActionInfo> getUsedActionsInfoMap() {
		return actionInfoMap;
	}
	
	public static class ActionInfo {
		private String frameResourceManagingType;
		private IActionProperties actionProperties;
		private IAction action;
		
		public ActionInfo(String frameResourceManagingType, IActionProperties actionProperties, IAction action) {
			super();
			this.frameResourceManagingType = frameResourceManagingType;
			this.actionProperties = actionProperties;
			this.action = action;
		}
		
		public String getFrameResourceManagingType() {
			return frameResourceManagingType;
		}
		
		public IAction getAction() {
			return action;
		}
		
		public IActionProperties getActionProperites() {
			return actionProperties;
		}
		
		@Override
		public int hashCode() {
			// actionProperties must be non-null here and in equals, while a null action or type
			// adds 0 to the hash.
			return actionProperties.hashCode() * 17 + 
				(action != null ? action.hashCode() : 0) + 
				(frameResourceManagingType != null ? frameResourceManagingType.hashCode() : 0);
		}
		
		@Override
		public boolean equals(Object o) {
			if (o instanceof ActionInfo) {
				// Properties are compared with equals directly, while action and type go through
				// DefaultEqualComparator.
				return actionProperties.equals(((ActionInfo) o).actionProperties) &&
					DefaultEqualComparator.getInstance().isEqual(action, ((ActionInfo) o).action) &&
					DefaultEqualComparator.getInstance().isEqual(frameResourceManagingType, ((ActionInfo) o).frameResourceManagingType);
			} else {
				return false;
			}
		}
	}
}

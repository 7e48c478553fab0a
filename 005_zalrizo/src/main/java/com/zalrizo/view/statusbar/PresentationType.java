/*
 * Presentation layers a status view can be built for; BaseStatusMetaData keys its factories by
 * them.
 */
package com.zalrizo.view.statusbar;

public enum PresentationType {
	StatusBarType, DetailsType, SystemStatusMonitor
}

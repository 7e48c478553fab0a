/*
 * Shows help topics in one help dialog that is created lazily and then reused. initialize stores a
 * table mapping topic names to resource paths; it acts only once, and later calls are ignored.
 * showTopic resolves the topic's path as a class-path resource and shows it. It falls back to the
 * error page when the topic or its resource is missing. Calling showTopic before initialize throws
 * NullPointerException.
 */
package com.zalrizo.eltrader.view.engine.config;

import java.net.URL;
import java.util.HashMap;

public class ELTVHelpSystem {
	public static void showTopic(final String topicName) {

		final String url = (String) getInstance().topics.get(topicName);

		if (getInstance().helpDialog == null) {
			getInstance().helpDialog =
				new ELTVEngineConfigHelpDialog(null, "Help", false, true, null);
		}

		if (url != null) {
			final URL theURL = ELTVHelpSystem.class.getResource(url);

			if (theURL != null) {
				getInstance().helpDialog.showURL(theURL);
			} else {
				getInstance().helpDialog.showURL(ELTVHelpSystem.errorPage);
			}
		} else {
			getInstance().helpDialog.showURL(ELTVHelpSystem.errorPage);
		}


		// The dialog is shown only if hidden, but it is brought to the front on every call.
		if (!getInstance().helpDialog.isVisible()) {
			getInstance().helpDialog.setVisible(true);
		}

		getInstance().helpDialog.toFront();
	}

	private ELTVEngineConfigHelpDialog helpDialog;
	private HashMap topics;
	private static ELTVHelpSystem instance;
	private static String errorPage = "help/Error.html";

	private static ELTVHelpSystem getInstance() {
		return instance;
	}

	public static void initialize(final HashMap topicsTable) {
		if (instance == null) {
			instance = new ELTVHelpSystem(topicsTable);
		}
	}
	private ELTVHelpSystem(final HashMap topicsTable) {

		topics = topicsTable;

	}
}

/*
 * Owns the single load and save of the identifier registry to one named resource. initialize must
 * be called once before getInstance returns anything; construction loads the registry straight
 * away.
 */
package com.zalrizo.view.presentation;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.presentation.xml.XMLIdentifierPresentationRegistryLoader;

public class PresentationManager {
	protected static final String RESOURCE_NAME = "Presentations.xml";

	private static PresentationManager sharedInstance;
	
	private PresentationManager() {
		loadPresentations();
	}
	
	public static void initialize() {
		if (sharedInstance != null) {
			// A second call is rejected, so presentations are loaded only once.
			throw new IllegalStateException("Already initialized");
		}
		sharedInstance = new PresentationManager();
	}

		public static PresentationManager getInstance() {
			return sharedInstance;
		}

	protected void loadPresentations() {
		try {
			XMLIdentifierPresentationRegistryLoader.getInstance().load(IdentifierPresentationRegistry.getInstance(), RESOURCE_NAME);
		} catch(BadResourceException e) {
			// Load failures are only logged, so initialization still succeeds and the registry
			// keeps whatever it held.
			GlobalSystem.getLogFacility().error().write(e);
		}
	}

	public void savePresentations() throws BadResourceException {
		XMLIdentifierPresentationRegistryLoader.getInstance().save(IdentifierPresentationRegistry.getInstance(), RESOURCE_NAME);
	}
}

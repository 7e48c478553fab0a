/*
 * Holds a private map from string keys to ISpec editors.
 */
package com.zalrizo.view.action.generic.editor;

import java.util.HashMap;
import java.util.Map;

public class SpecEditorRegistry {
	private final Map<String, ISpecEditor> editors = new HashMap<>();
}

package com.zalrizo.app.util.test.scenario.server.setters;

// Sets combobox values by emulating key presses.
public class ComboboxVisualValueSetter extends TypingVisualValueSetter {
}

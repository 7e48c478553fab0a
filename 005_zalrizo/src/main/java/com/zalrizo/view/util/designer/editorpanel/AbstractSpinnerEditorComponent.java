package com.zalrizo.view.util.designer.editorpanel;

import java.awt.Component;

/**
 * Base class for spinner editor components.
 * Advanced event firing additionally registers a document listener on the numeric editor.
 */
public abstract class AbstractSpinnerEditorComponent<C extends Component> extends AbstractNumericEditorComponent<C> implements IAdvancedFiringEditorComponent {

    protected boolean advancedEventFiring_ = false;

    @Override
	public void enableAdvancedEvenFiring() {
        advancedEventFiring_ = true;
    }

    @Override
	protected void setupActionListener() {
        getNumericEditor().addActionListener(getDefaultEditorListener());
        // The flag is read only here, so enableAdvancedEvenFiring must be called before setup for
        // the document listener to be registered.
        if (advancedEventFiring_) {
            getNumericEditor().getDocument().addDocumentListener(getDefaultDocumentListener());
        }
    }
}

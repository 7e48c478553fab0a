/*
 * Binds a Swing text component to a field Value: setValue writes the value's string form and fires
 * a field change, and fillValue reads the text back. A special mode is shown by writing its
 * renderer presentation as the text and is detected by comparing the text to that presentation.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * Base class for text editor components.
 */
public abstract class AbstractTextEditorComponent<C extends Component> extends SimpleEditorComponent<C> implements IAdvancedFiringEditorComponent{

    private boolean advancedEventFiring = false;

    /**
     * Returns the text component presentation of this editor component.
     * @return the editor 
     */
    protected abstract JTextComponent getTextComponent();

    @Override
	public boolean fillValue(Object object, Value value) {
        // Refuses to fill while the text still equals the special-mode presentation, so the
        // placeholder is never stored as a real value.
        if (checkForSpecialMode() != null) return false;
        value.setValue(getTextComponent().getText());
        return true;
    }

    @Override
	public void setValue(Value value) {
        getTextComponent().setText(value.stringValue());
        fireFieldChanged();
    }

    @Override
	public void setValidValues(String[] values) {
        // nothing to do here
    }

    @Override
	public String[] getValidValues() {
        return null;
    }

    @Override
	protected void setupActionListener() {
        getTextComponent().addFocusListener(getDefaultEditorListener());
        // The flag is read only here, so enableAdvancedEvenFiring must run before listeners are
        // set up for the document listener to be added.
        if (advancedEventFiring) {
            getTextComponent().getDocument().addDocumentListener(getDefaultDocumentListener());
        }
    }

    @Override
    public void enableAdvancedEvenFiring() {
        advancedEventFiring = true;
    }

    @Override
    public void setSpecialMode(SpecialModeInfo specialModeImpl) {
        super.setSpecialMode(specialModeImpl);
        if(specialModeImpl != null){
            setValue(Value.valueOf(specialModeImpl.getRendererPresentation()));
        }
    }

    @Override
    public SpecialModeInfo checkForSpecialMode() {
        SpecialModeInfo specialModeImpl = getSpecialModeImpl();
        // Any edit to the text makes this return null, because the mode counts only while the text
        // exactly equals its presentation.
        return specialModeImpl != null && specialModeImpl.getRendererPresentation().equals(getTextComponent().getText()) ? specialModeImpl : null;
    }
}

/*
 * Slider editor for fields with allowed values. Slider positions are integer indexes, and a
 * two-way index-to-value map, read from the slider through SliderDictionaryImplementor, translates
 * between positions and values. initialize keeps the slider's label table and a clone of that map,
 * so a later change of valid values can still find each value's original index and label. Changing
 * the valid values rebuilds the slider's dictionary through the Dictionary property implementor
 * with listener events switched off. Slider movement fires a field change only once adjusting
 * ends.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.PropertyImplementorRegistry;
import com.zalrizo.view.util.designer.propimpl.SliderDictionaryImplementor;

import java.util.Dictionary;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderEditorComponent extends SimpleEditorComponent<JSlider> {
    static final String NAME = "Slider";

    /**
     * Label table captured at initialization; applyValidValues looks labels up in it by each
     * value's original index.
     */
    private Dictionary labelTable;

    /**
     * Snapshot of the index map taken in initialize and never updated afterwards, unlike
     * getIndexValueMap, which reads the slider's current map.
     */
    private DualHashMap<Integer, Object> indexValueMap;

    @Override
    public void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel componentModel, IBinding binding, IEditorComponentMetaData componentMetaData) {
        super.initialize(fieldMetaData, componentModel, binding, componentMetaData);
        // Must run after super.initialize, which sets the component that getAWTComponent returns.
        labelTable = getAWTComponent().getLabelTable();
        // keep a copy of the initial index-to-value mapping
        indexValueMap = (DualHashMap<Integer, Object>) getIndexValueMap().clone();
    }

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public boolean fillValue(Object source, Value fieldValue) {
        JSlider slider = getAWTComponent();
        // The slider position is boxed and used as a key; e.g. position 2 with the map {0:a, 1:b,
        // 2:c} writes c into the field value.
        fieldValue.setValue(getIndexValueMap().getValue(Integer.valueOf(slider.getValue())));
        return true;
    }

    @Override
    public void setValue(Value fieldValue) {
        // Reverse lookup by the value's string form; a value with no index leaves the slider where
        // it is.
        Integer key = getIndexValueMap().getKey(fieldValue.toString());
        if(key != null) {
            getAWTComponent().setValue(key);
        }
    }

    @Override
    public void setValidValues(String[] validValues) {
        applyValidValues(validValues);
    }

    @Override
    public String[] getValidValues() {
        DualHashMap indexValueMap = getIndexValueMap();
        // Returns null rather than an empty array when the map is empty. Otherwise it returns the
        // values in the map's value iteration order, with null values kept as null entries.
        if(indexValueMap.isEmpty()) {
            return null;
        }
        
        Iterator iterator = indexValueMap.valueIterator();
        String[] valueArray = new String[indexValueMap.getSize()];
        int i = 0;
        Object value;
        while(iterator.hasNext()) {
            value = iterator.next();
            valueArray[i++] = value!=null ? value.toString() : null;
        }
        return valueArray;
    }

    @Override
    protected void setupActionListener() {
        getAWTComponent().addChangeListener(new ChangeListener() {
            /**
             * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
             */
            public void stateChanged(ChangeEvent e) {
                // Ignores the events sent while the knob is still being dragged, so listeners see
                // one change per completed move.
                if (!getAWTComponent().getValueIsAdjusting()) {
                    fireFieldChanged();
                }
            }
        });
    }

    private void applyValidValues(String[] validValues) {
        // Listener events are switched off while the dictionary is rebuilt, so the slider changes
        // it causes are not reported as user edits.
        enableDefaultEditorListenerFiringEvent(false);

        JSlider slider = getAWTComponent();

        if (validValues == null) {
            // A null argument restores the full value set from getAllValidValues.
            validValues = getAllValidValues();
        }
        Configurator configurator = new Configurator();
        for (String newValue : validValues) {
            // The label is reused from the snapshot by original index. When there is none, the
            // field's value description is used, and when that is null too, the raw value is used;
            // e.g. value x with no label and no description is labelled x.
            JLabel label = (JLabel) labelTable.get(indexValueMap.getKey(newValue));
            Object newLabel = label != null ? label.getText() : getFieldMetaData().getValueDescription(newValue);
            configurator.put(newValue, newLabel != null ? newLabel.toString() : newValue);
        }
        // The Configurator holds value-to-label pairs in validValues order and is applied to the
        // slider as its Dictionary property.
        PropertyImplementorRegistry.getInstance().applyProperty("Dictionary", slider, configurator);

        enableDefaultEditorListenerFiringEvent(true);
    }

    private DualHashMap<Integer, Object> getIndexValueMap() {
        // Reads the map from the slider on each call, so it reflects the most recently applied
        // dictionary.
        return SliderDictionaryImplementor.getIndexToValueMap(getAWTComponent());
    }
}

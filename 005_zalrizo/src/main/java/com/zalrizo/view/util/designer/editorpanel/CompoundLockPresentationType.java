package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.palette.IComponentCreator;
import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VLockButtonPaletteComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Specialized compound presentation type adding a lock button to a component.
 */
public class CompoundLockPresentationType extends CompoundPresentationType {

    private static final String NAME = "<lockable compound presentation>";

    public CompoundLockPresentationType(IFieldPresentationType originalType) {
        super(originalType);
    }

    @Override
    protected IVPaletteComponent createDecoratingComponent() {
        return new VLockButtonPaletteComponent();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Builds the original group first, then places a square lock button using the horizontal span
     * of every component the creator holds so far.
     */
    @Override
    public IEditorComponentMetaData createComponentGroup(IFieldMetaData fmd, MetaDataProcessor mdp, IComponentCreator componentCreator,
            IComponentCreator.ILayoutStrategy layoutStrategy) {
        // This must run first so the original components are already in the creator's property map
        // when the span is measured.
        IEditorComponentMetaData originalMetaData = originalType_.createComponentGroup(fmd, mdp, componentCreator, layoutStrategy);

        // have to handcraft size of the main component to get the remaining components aligned properly
        // check the componentCreator to get the horizontal extent of the main group
        // and use this information handling the following lock
        Collection<Map<String, Object>> compProps = componentCreator.getPropertiesMap().values();
        // Orders components by right edge (Left + Width). Every map must hold Double "Left" and
        // "Width" values.
        Comparator<Map<String, Object>> bottomRightComparator = new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                double right1 = ((Double)o1.get("Left")) + ((Double)o1.get("Width"));
                double right2 = ((Double)o2.get("Left")) + ((Double)o2.get("Width"));
                return Double.compare(right1, right2);
            }
        };
        // Collections.max and min throw on an empty collection, so at least one component must
        // already exist.
        Map<String, Object> max = Collections.max(compProps, bottomRightComparator);
        Map<String, Object> min = Collections.min(compProps, bottomRightComparator);

        // Example: widest right edge 10 + 200 = 210, and the smallest-right-edge component has
        // Left 10, so the span is 200.
        double totalSpan = ((Double)max.get("Left")) + ((Double)max.get("Width"))-(Double)min.get("Left");

        IVPaletteComponent lockComponent = createDecoratingComponent();
        Map<String, Object> properties = calculateDecoratingComponentProperties(
                mdp.getPropertiesFromMetaData(fmd), lockComponent);
        // Sizes are computed before squaring, so Height is set by the time adjustSquareButton
        // copies it.
        componentCreator.calculateSizeProperties(lockComponent, properties);

        // make the button square
        adjustSquareButton(properties);

        // fix properties for the position (to align to the right border)
        componentCreatorProxy_.setup(componentCreator, totalSpan);
        // The proxy is set up with the span, so the lock position is derived from it rather than
        // from the layout strategy alone.
        String newPartId = componentCreatorProxy_.addComponentAndGetId(lockComponent, properties, layoutStrategy);

        // collect the original parts and append the new one
        List<IFieldEditorPart> allParts = new ArrayList<IFieldEditorPart>();
        // The original parts come first and the lock part is appended last.
        allParts.addAll(originalMetaData.getAllComponentParts());
        IFieldEditorPart newPart = new FieldEditorPart(newPartId);
        allParts.add(newPart);
        IEditorComponentMetaData newEditorComponentMetaData = createComponentGroupImpl(originalMetaData,
                allParts.toArray(new IFieldEditorPart[allParts.size()]), newPart, newPartId);
        // The lock is marked DECORATING, while the original parts keep their own meta below.
        newEditorComponentMetaData.addComponentMeta(newPartId, IFieldPresentationType.ComponentMeta.DECORATING);

        // copy the component meta data of the original presentation type
        for (String componentId : originalMetaData.getAllComponentIds()) {
            // Components without a meta set are skipped.
            Set<IFieldPresentationType.ComponentMeta> metaSet = originalMetaData.getComponentMeta(componentId);
            if (metaSet != null) {
                for (IFieldPresentationType.ComponentMeta meta : metaSet) {
                    newEditorComponentMetaData.addComponentMeta(componentId, meta);
                }
            }
        }
        return newEditorComponentMetaData;
    }

    /**
     * Adjusts the width of the component to the height.
     * 
     * @param properties property map to manipulate
     */
    protected void adjustSquareButton(Map<String, Object> properties) {
        // Example: Height 22.0 gives a 22 x 22 button. A missing Height leaves Width null.
        properties.put("Width", (Double) properties.get("Height"));
    }

    @Override
    protected Map<String, Object> calculateDecoratingComponentProperties(Map<String, Object> fileProperties,
            IVPaletteComponent component) {
        Map<String, Object> properties = super.calculateDecoratingComponentProperties(fileProperties, component);
        // set icons for lock and unlock
        properties.put("Icon(regular)", "classpath://com/zalrizo/eltrader/tms/view/util/targetentry/images/unlock.png");
        properties.put("Icon(activated)", "classpath://com/zalrizo/eltrader/tms/view/util/targetentry/images/lock.png");
        // don't allow focus transfer to lock button
        properties.put("IsFocusable", Value.valueOf(Boolean.FALSE));
        return properties;
    }

    @Override
    protected IEditorComponentMetaData createComponentGroupImpl(IEditorComponentMetaData originalMetaData, IFieldEditorPart[] allParts,
            IFieldEditorPart lockPart, String lockPartId) {
        // The wrapper's own parts hold only the lock part; the original parts remain reachable
        // through originalMetaData.
        return new LockableEditorComponentMetaData(originalMetaData.getFieldName(), "Lockable Editor Wrapper", getInfo(),
                new IFieldEditorPart[] {lockPart}, lockPartId, originalMetaData);
    }
}

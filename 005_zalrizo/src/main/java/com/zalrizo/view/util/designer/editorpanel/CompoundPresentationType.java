/*
 * Builds a field editor group by first adding a decorating component, such as a label, and then
 * asking the wrapped presentation type to add its own components to the right of it. The
 * decorating component's properties come from the field metadata. Its text gets a trailing colon,
 * and its alignment defaults to "Right". Before the wrapped type is called, the shared
 * ComponentCreatorProxy is pointed at the real creator with a left offset equal to the decorating
 * width plus one. Every component the wrapped type adds with a property map is then shifted right
 * by that offset. Finally the parts and component meta of both sides are merged into one metadata
 * object.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.palette.ComponentCreator;
import com.zalrizo.view.util.designer.palette.IComponentCreator;
import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presentation type that places a decorating component (such as a label) to the left of the
 * components of the original presentation type.
 */
public abstract class CompoundPresentationType extends AbstractFieldPresentationType
{
    private static final String COLON_SUFFIX = ":";

    /**
     * Wrapped presentation type, which may itself be a CompoundPresentationType.
     */
    protected final IFieldPresentationType originalType_;
    /**
     * One proxy per instance; each createComponentGroup call resets its delegate and offset
     * through setup before the wrapped type uses it.
     */
    protected final ComponentCreatorProxy componentCreatorProxy_;
    /**
     * When null, the label text is taken from the metadata "Text" property.
     */
    private String labelText;
    /**
     * When null, "Right" is used.
     */
    private String alignment;

    public CompoundPresentationType(IFieldPresentationType originalType)
    {
        originalType_ = originalType;
        componentCreatorProxy_ = new ComponentCreatorProxy();
    }

    /**
     * Full constructor
     * @param originalType original type
     * @param labelText label text: ":" suffix is automatically added if not present in the text
     * @param alignment alignment
     */
    public CompoundPresentationType(IFieldPresentationType originalType, String labelText, String alignment)
    {
        this(originalType);
        this.labelText = labelText;
        this.alignment = alignment;
    }

    /**
     * Follows the chain of nested compound types down to the first non-compound type and returns
     * that type's name.
     */
    public String getOriginalName()
    {
        IFieldPresentationType originalType = originalType_;
        while( originalType instanceof CompoundPresentationType )
            originalType = ((CompoundPresentationType)originalType).originalType_;
        return originalType.getOriginalName();
    }

    public IEditorComponentMetaData createComponentGroup(IFieldMetaData fieldMetaData, MetaDataProcessor metaDataProcessor,
                                                         IComponentCreator componentCreator, IComponentCreator.ILayoutStrategy lsArg)
    {
        // create embedded
        final IVPaletteComponent embeddedComponent = createDecoratingComponent();
        // Only the property names the decorating component declares are copied from these metadata
        // properties.
        final Map metaDataProps = metaDataProcessor.getPropertiesFromMetaData(fieldMetaData);
        final Map embeddedProps = calculateDecoratingComponentProperties(metaDataProps, embeddedComponent);
        // A colon is appended only if it is missing, so "Name" becomes "Name:" and "Name:" is kept
        // as is.
        final String lcTxt = labelText != null ? labelText : (String)metaDataProps.get("Text");
        if( lcTxt != null )
            embeddedProps.put("Text", lcTxt.endsWith(":") ? lcTxt : lcTxt+":");
        final Object alignmentObj = HAlignmentPropertyMetaData.getValueObj(alignment != null ? alignment : "Right");
        if( alignmentObj != null )
            embeddedProps.put("H Alignment", alignmentObj);
        // Sizes are computed after Text is set, so the width reflects the final label text.
        componentCreator.calculateSizeProperties(embeddedComponent, embeddedProps);

        IComponentCreator.ILayoutStrategy ls = lsArg != null ? lsArg : getDefaultLayoutStrategy();

        // The decorating component is added through the real creator, so it is not shifted.
        final String embeddedComponentId = componentCreator.addComponentAndGetId(embeddedComponent, embeddedProps, ls);
        // calculateSizeProperties must have stored a Double under "Width"; a width of 80 gives the
        // wrapped components a left offset of 81.
        componentCreatorProxy_.setup(componentCreator, (Double)embeddedProps.get("Width")+1 );

        // The wrapped type receives the proxy, so all of its placed components land right of the
        // decorating one.
        final IEditorComponentMetaData compositeMetaData = originalType_.createComponentGroup(fieldMetaData, metaDataProcessor,
                                                                componentCreatorProxy_, ls);
        // The wrapped type's parts come first and the decorating part is appended last.
        final List list = new ArrayList();
        list.addAll(compositeMetaData.getAllComponentParts());
        final FieldEditorPart embeddedPart = new FieldEditorPart(embeddedComponentId);
        list.add(embeddedPart);

        final IEditorComponentMetaData result = createComponentGroupImpl(compositeMetaData,
                (IFieldEditorPart[])list.toArray(new IFieldEditorPart[list.size()]), embeddedPart, embeddedComponentId);
        // The DECORATING tag makes EditorComponentFactory bind this part as a passive part.
        result.addComponentMeta(embeddedComponentId, IFieldPresentationType.ComponentMeta.DECORATING);

        // Copies each component's meta from the wrapped result so that tags on inner components
        // survive the wrapping.
        for( String compParts : compositeMetaData.getAllComponentIds() )
        {
            final Set meta = compositeMetaData.getComponentMeta(compParts);
            if( meta != null )
                for( Iterator itr = meta.iterator(); itr.hasNext(); )
                    result.addComponentMeta(compParts, (IFieldPresentationType.ComponentMeta)itr.next());
        }

         return result;
    }

    public IComponentCreator.ILayoutStrategy getDefaultLayoutStrategy()
    {
        return new ComponentCreator.ColumnLayoutStrategy();
    }

    /**
     * Hook for subclasses; this default ignores the embedded part and id and simply groups all
     * parts.
     */
    protected IEditorComponentMetaData createComponentGroupImpl(IEditorComponentMetaData composite,
                                                                IFieldEditorPart[] parts, IFieldEditorPart embeddedPart, String embeddedComponentId)
    {
        return new GroupEditorComponentMetaData(composite.getFieldName(), composite.getEditorComponentName(), getInfo(), parts);
    }

    /**
     * For each property name of the component, the value is taken from the metadata, else from the
     * component's default, else from the PropertyRegistry default. A null may still be stored.
     */
    protected Map<String, Object> calculateDecoratingComponentProperties(Map<String, Object> initialProps, IVPaletteComponent embeddedComponent)
    {
        final Map<String, Object> result = new HashMap<String, Object>();
        final Iterator i = java.util.Arrays.asList(embeddedComponent.getPropertyNames()).iterator();
        while( i.hasNext() )
        {
            String name = (String)i.next();
            Object value = initialProps.get(name);
            if( value == null )
            {
                value = embeddedComponent.getDefaultPropertyValue(name);
                if( value == null )
                    value = PropertyRegistry.getDefaultPropertyValue(name);
            }
            result.put(name, value);
        }
        return result;
    }

    protected abstract IVPaletteComponent createDecoratingComponent();

    /**
     * Forwards every call to the delegate; only the calls that carry property maps get their
     * "Left" shifted, while the list-only addComponentsAndGetIds passes through unchanged.
     */
    protected static class ComponentCreatorProxy implements IComponentCreator
    {
        private IComponentCreator delegate;
        private double leftOffset = 0;

        public String addComponentAndGetId(IVPaletteComponent vPaletteComponent, Map<String, Object> props, IComponentCreator.ILayoutStrategy layoutStrategy)
        {
            applyLeftOffset(props);
            return delegate.addComponentAndGetId(vPaletteComponent, props, layoutStrategy);
        }

        public List<String> addComponentsAndGetIds(List<IVPaletteComponent> vPaletteComponents, ILayoutStrategy layoutStrategy)
        {
            return delegate.addComponentsAndGetIds(vPaletteComponents, layoutStrategy);
        }

        public List<String> addComponentsAndGetIds(List<IVPaletteComponent> vPaletteComponents, List<Map<String, Object>> props, ILayoutStrategy layoutStrategy)
        {
            for( Map<String, Object> m : props )
                applyLeftOffset(m);
            return delegate.addComponentsAndGetIds(vPaletteComponents, props, layoutStrategy);
        }

        public void calculateSizeProperties(IVPaletteComponent vPaletteComponent, Map<String, Object> props)
        {
            delegate.calculateSizeProperties(vPaletteComponent, props);
        }

        public Map<String, Map<String, Object>> getPropertiesMap()
        {
            return delegate.getPropertiesMap();
        }

        /**
         * Must run before any add call, since the delegate starts out null.
         */
        void setup(IComponentCreator delegate, double left)
        {
            this.delegate = delegate;
            leftOffset = left;
        }

        /**
         * Modifies the caller's map in place; a missing "Left" counts as 0, so Left 10 with offset
         * 81 becomes 91.
         */
        private void applyLeftOffset(Map<String, Object> props)
        {
            Double left = (Double)props.get("Left");
            props.put("Left", (left != null ? left.doubleValue() : 0)+leftOffset);
        }
    }
}

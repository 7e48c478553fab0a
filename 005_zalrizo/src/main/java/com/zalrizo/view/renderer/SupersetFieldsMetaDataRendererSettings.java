/*
 * Builds and holds the "Superset fields" renderer schema, merged from the default renderer schemas
 * of every entry that `RendererSystem` lists. `generateSupersetSchema` counts, for each renderer
 * id and field name, how many schemas carry each distinct renderer info. For the "All" renderer it
 * then keeps the most frequent info per field. Field metadata lives in the inherited
 * `fieldsMetaData_` field; it is built once by `RendererFieldsMetaDataUtil` and only when it is
 * still null. The two superset hooks return null and do nothing, so these settings attach to no
 * other superset.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupersetFieldsMetaDataRendererSettings extends DefaultFieldsMetaDataRendererSettings {

    /**
     * `isXmlFormatSupport` returns this constant, so it always reports true.
     */
    private static final boolean supersetEnabled = true;
    
    public SupersetFieldsMetaDataRendererSettings() {
        super("Superset fields");
    }
    
    @Override
    public boolean isXmlFormatSupport() {
        return supersetEnabled;
    }
    
    /**
     * Setter for the 'fieldsMetaData_' field.
     * 
     * @param fieldsMetaData_
     *            the 'fieldsMetaData_' field.
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData_) {
        this.fieldsMetaData_ = fieldsMetaData_;
    }

    /**
     * Getter for the 'fieldsMetaData_' field.
     * 
     * @return the 'fieldsMetaData_' field.
     */
    @Override
    public IFieldsMetaData getFieldsMetaData() {
        // Does not build anything and returns null until metadata is set or built; callers that
        // need a value should use `getFieldsMetaData(true)`.
        return getFieldsMetaData(false);
    }

    /**
     * Getter for the 'fieldsMetaData_' field.
     * 
     * @param ensureLoaded
     *            build the superset metadata first if it is missing and this is true.
     * @return the 'fieldsMetaData_' field.
     */
    public IFieldsMetaData getFieldsMetaData(boolean ensureLoaded) {
        if (ensureLoaded) {
            ensureFieldsMetaData();
        }
        return fieldsMetaData_;
    }
    
    /**
     * Generates the superset renderer schema from the default schemas of all renderer settings.
     */
    public void generateSupersetSchema() throws BadConfigFileException {
        RendererSchema newSchema = new RendererSchema("Superset fields", "Default");
        Object[] allRenderersKey = RendererSystem.getInstance().getAllRenderersKey();
        // Maps renderer id to field name to a list of distinct infos, each with the number of
        // schemas that carried an equal info.
        Map<Object, Map<String, List<InfoCounter>>> map = new HashMap<Object, Map<String, List<InfoCounter>>>();

        for (Object fieldsMetaDataId : allRenderersKey) {
            IRendererSchema rendererSchema = RendererSystem.getInstance()
                    .getFieldsMetaDataRendererSettings(fieldsMetaDataId.toString()).getDefaultRendererSchema();
            
            for (Object rendererId : rendererSchema.getRenderers().getKeys()) {
                IValueRenderer rendererSrc = rendererSchema.getRenderer(rendererId);
                // A key without a renderer contributes nothing to the counts.
                if (rendererSrc == null) {
                    continue;
                }
              
                Map<String, List<InfoCounter>> map1 = map.get(rendererId);
                
                if (map1 == null) {
                    map1 = new HashMap<String, List<InfoCounter>>();
                    map.put(rendererId, map1);
                }
                
                for (String fieldName : rendererSrc.getPresentColumnNames()) {
                    List<InfoCounter> list = map1.get(fieldName);
                    if (list == null) {
                        list = new ArrayList<InfoCounter>();
                        map1.put(fieldName, list);
                    }
                    
                    IValueRendererInfo info = rendererSrc.getRendererInfo(fieldName);
                    InfoCounter infocounter = new InfoCounter(info);
                    // count how often an equal info occurs for this field
                    int existInfoCounter = list.indexOf(infocounter); 
                    if (existInfoCounter >= 0) {
                        list.get(existInfoCounter).add();
                    } else {
                        list.add(infocounter);
                    }
                }
            }
        }
        
        // Only the counts under the "All" id shape the new schema. If no schema had an "All"
        // renderer, the schema is stored with no renderer added here.
        Map<String, List<InfoCounter>> mapAll = map.get("All");
        ValueRenderer rendererDest = mapAll == null ? null : buildMostCommonRenderer(newSchema, mapAll);          
        // An empty result is not stored, so the schema never holds an "All" renderer without any
        // fields.
        if (rendererDest != null && !rendererDest.isEmpty()) {
            newSchema.getRenderers().put("All", rendererDest);
        }

        // The metadata is built before the schema is trimmed and stored, so these settings hold
        // metadata whenever the new schema is in place.
        ensureFieldsMetaData();
        newSchema.removeUnusedFields();
        putRendererSchema(newSchema);
    }

    @Override
    protected IRendererSchema getSupersetRendererSchema(String theId) {
        return null;
    }
    
    @Override
    protected void attachToSuperset() {
        // no superset here
    }

    /**
     * For each field it keeps the info with the highest count; a strict comparison means the
     * earlier entry wins a tie. The field is added when it has one distinct info, even if that
     * info was seen once, or when the winner occurs more than once. For example, [A:1] adds A,
     * [A:1, B:2] adds B, and [A:1, B:1] adds nothing. The chosen info is cloned before it is
     * added.
     */
    private static ValueRenderer buildMostCommonRenderer(RendererSchema newSchema, Map<String, List<InfoCounter>> mapAll) {
        ValueRenderer rendererDest = new ValueRenderer("Superset fields", newSchema);
        for (Map.Entry<String, List<InfoCounter>> entry : mapAll.entrySet()) {
            String fieldName = entry.getKey();
            List<InfoCounter> list = entry.getValue();
            int count = list.size();
            
            if (count > 0) {
                InfoCounter infoCounter = list.get(0);
                int counter = infoCounter.getCounter();
                IValueRendererInfo info = infoCounter.getInfo();
                if (count > 1) {
                    for (int i = 1; i < count; i++) {
                        infoCounter = list.get(i);
                        if (infoCounter.getCounter() > counter) {
                            counter = infoCounter.getCounter();
                            info = infoCounter.getInfo();
                        }
                    }
                }
                
                if (count == 1 || counter > 1) {
                    rendererDest.addRendererInfo(fieldName, info.clone());
                }
            }
        }
        return rendererDest;
    }
    
    /**
     * Builds the superset metadata only while the field is still null, so later calls reuse the
     * first result.
     */
    private void ensureFieldsMetaData() {
        if (fieldsMetaData_ == null) {
            fieldsMetaData_ = RendererFieldsMetaDataUtil.buildSupersetMetadata(true);
        }
    }
    
    /**
     * Pairs a renderer info with the number of equal infos seen. Equality ignores the count, so
     * the lookup with `indexOf` finds the existing entry for an equal info.
     */
    private static class InfoCounter {
        private IValueRendererInfo info;
        private int counter;
        
        public InfoCounter(IValueRendererInfo info) {
            this.info = info;
            // A new counter stands for the one occurrence that created it.
            counter = 1;
        }
        
        public void add() {
            counter++;
        }
        
        @Override
        public boolean equals(Object obj) {
            return obj instanceof InfoCounter && this.info.equals(((InfoCounter)obj).info);
        }

        public IValueRendererInfo getInfo() {
            return info;
        }

        public int getCounter() {
            return counter;
        }

        @Override
        public String toString() {
            // Shows only the count, not the info.
            return String.valueOf(counter);
        }
        
    }
}

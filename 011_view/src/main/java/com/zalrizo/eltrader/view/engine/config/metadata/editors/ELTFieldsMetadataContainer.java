/*
 * Holds one protocol version's field definitions in three views kept in step: a list giving order
 * and indexes, a map by field name, and a FieldsMetaData keyed by tag. Every add, remove and
 * replace updates all three and reports the same change to a shared fields superset under
 * protocolVersion_. setSuperset, and usually setProtocolVersion, must be called before any change.
 * clear resets only the local views.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.superset.ELTFieldsSuperset;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ELTFieldsMetadataContainer {

	/**
	 * Gives the order and the indexes used by the index-based methods.
	 */
	private List metadataList = new ArrayList();
	/**
	 * Name lookup; a second entry with the same name replaces the first here while the list keeps
	 * both.
	 */
	private Map metadataByName = new HashMap();
	/**
	 * Entries are removed from it by tag, so its lookups follow tags rather than names.
	 */
	private FieldsMetaData metadata = new FieldsMetaData(); 
        
    /**
     * Passed with every superset change, so the superset knows which version a field belongs to.
     */
    protected String protocolVersion_;
    private ELTFieldsSuperset superset;
    
    public ELTFieldsMetadataContainer() {}
    
    public void setProtocolVersion(String protocolVersion_) {
        this.protocolVersion_ = protocolVersion_;
    }
    
    public void setSuperset(ELTFieldsSuperset superset) {
        this.superset = superset;
    }

    public FieldsMetaData getMetadata() {
		return metadata;
	}

    public int size() {
        return metadataList.size();
    }
    
	public Iterator iterator() {
		return metadataList.iterator();
	}
    
    public String[] getMetadataNames() {
        // Key order comes from the HashMap and is unspecified. The array is sized by the list, so
        // if names repeat there are fewer keys than slots and the trailing slots stay null.
        return (String[]) metadataByName.keySet().toArray(new String[size()]);
    }	
	
	public AbstractFieldMetaData getMetadataByIndex(int index) {
		return (AbstractFieldMetaData)metadataList.get(index);
	}
	
    /**
     * Each value in tags is used as a list index, not matched against field tags, so out-of-range
     * values throw IndexOutOfBoundsException. A null argument or an empty container gives an empty
     * array.
     */
    public AbstractFieldMetaData[] getMetadataArray(int[] tags) {
        List list = new ArrayList();
        if (tags == null || metadataList.isEmpty()) return (AbstractFieldMetaData[]) list.toArray(new AbstractFieldMetaData[0]);
        for (int i = 0; i < tags.length; i++) {
            AbstractFieldMetaData fieldMetaData = getMetadataByIndex(tags[i]);
            list.add(fieldMetaData);
        }
        return (AbstractFieldMetaData[]) list.toArray(new AbstractFieldMetaData[0]);
    }
	
    public AbstractFieldMetaData[] getMetadataAsArray() {
        return (AbstractFieldMetaData[])metadataList.toArray(new AbstractFieldMetaData[size()]);
    }
    
	public AbstractFieldMetaData getMetadataByName(String fieldName) {
		return (AbstractFieldMetaData)metadataByName.get(fieldName);
	}

	public int getMetadataIndex(AbstractFieldMetaData metadata) {
		// Uses equals through indexOf and gives -1 when the entry is absent.
		return metadataList.indexOf(metadata);
	}
 
	public int getMetadataIndex(String fieldName) {
		// An unknown name maps to null, which yields -1 unless the list holds a null.
		return metadataList.indexOf(getMetadataByName(fieldName));
	}
 
    /**
     * Makes no call to the superset, so fields added earlier stay registered there.
     */
    public void clear() {
        metadataList.clear();
        metadataByName.clear();
        metadata = new FieldsMetaData();
    }
    
	/**
	 * Removes the entry from the list and map and, by its tag, from the FieldsMetaData, then
	 * reports the removal to the superset.
	 */
	public void removeMetadata(AbstractFieldMetaData metaData) {
		metadataList.remove(metaData);
		metadataByName.remove(metaData.getName());
		metadata.removeFieldMetaData(metaData.getTag());
        superset.removeField(metaData, protocolVersion_);
	}

	public void addMetadata(AbstractFieldMetaData metaData) {
		metadataList.add(metaData);
		metadataByName.put(metaData.getName(), metaData);
		metadata.addFieldMetaData(metaData);
        superset.addField(metaData, protocolVersion_);
	}
 
	public void addMetadata(AbstractFieldMetaData metaData, int index) {
		// Inserts at index, shifting later entries up one; index must be between 0 and size().
		metadataList.add(index, metaData);
		metadataByName.put(metaData.getName(), metaData);
		metadata.addFieldMetaData(metaData);
        superset.addField(metaData, protocolVersion_);
	}
	
	/**
	 * index must be the slot holding oldMetadata, since that slot is overwritten. The old tag and
	 * name are dropped before the new ones are added, so a replacement that keeps the same name or
	 * tag still ends up stored. The superset is told of the removal before the addition.
	 */
	public void replaceMetadata(int index, AbstractFieldMetaData oldMetadata, AbstractFieldMetaData newMetadata) {
		metadata.removeFieldMetaData(oldMetadata.getTag());
		metadata.addFieldMetaData(newMetadata);
		metadataByName.remove(oldMetadata.getName());
		metadataByName.put(newMetadata.getName(), newMetadata);		
		metadataList.set(index, newMetadata);
        superset.removeField(oldMetadata, protocolVersion_);
        superset.addField(newMetadata, protocolVersion_);
	}
}

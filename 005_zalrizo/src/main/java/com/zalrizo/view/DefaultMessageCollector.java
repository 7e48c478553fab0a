/*
 * Collects messages as two parallel lists of ids and descriptions that are added, read and cleared
 * together. A null id is stored as the default id, which is "<unknown>" unless another is given.
 * The tags are held only to be returned to callers.
 */
package com.zalrizo.view;

import java.util.ArrayList;

/**
 * Usefull implementation of IMessageCollector interface.
 * It deals with list from ids and descriptions pairs.
 */
public class DefaultMessageCollector implements IMessageCollector {
    private String idTag;
    private String descriptionTag;
    private String defaultId;

    private ArrayList<Object>  ids = new ArrayList<Object>();
    private ArrayList<String>  descriptions = new ArrayList<String>();

    public DefaultMessageCollector(String idTag,
            String descriptionTag) {
        this(idTag, descriptionTag, "<unknown>");
    }

    public DefaultMessageCollector(String idTag,
            String descriptionTag,
            String defaultID) {
        this.idTag = idTag;
        this.descriptionTag = descriptionTag;
        this.defaultId = defaultID;
    }

    /**
     * Both lists grow together here, so index i in one always matches index i in the other, and
     * size and isEmpty can read ids alone.
     */
    public void addMessage(Object id, String description) {
        ids.add(id != null ? id : this.defaultId);
        descriptions.add(description);
    }

    /**
     * Only the description changes; the id at the same index is kept.
     */
    public void replaceDescription(int i, String newDescription) {
        descriptions.set(i, newDescription);
    }

    public String getDescriptionTag() {
        return descriptionTag;
    }

    public String getIDTag() {
        return idTag;
    }

    public Object[] getIDs() {
        return ids.toArray();
    }

    public String[] getDescriptions() {
        return descriptions.toArray(new String[descriptions.size()]);
    }

    public boolean isEmpty() {
        return ids.isEmpty();
    }

    public int size() {
        return ids.size();
    }

    public void clear() {
        ids.clear();
        descriptions.clear();
    }
}

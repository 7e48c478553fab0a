package com.zalrizo.directory;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.CompoundName;

public class SharesInfo {

	public static final String SHARE_LIST_ELEMENT = "ShareList";
	public static final String SHARE_ELEMENT = "Share"; 
	public static final String SHARE_NAME_TAG = "name";
	public static final String SHARE_FOLDER_TAG = "folder";

	/**
	 * Identifier to folder path. HashMap order is unspecified, so the index used by getShareAt can
	 * shift after any add or remove.
	 */
	private Map<String, CompoundName> shares_ = new HashMap<String, CompoundName>();

	/** Identifiers of the shares nobody may write to. */
	private Set<String> readOnlyShares_ = new HashSet<String>();

	/** Identifiers of the shares that resolve paths but are not listed. */
	private Set<String> hiddenShares_ = new HashSet<String>();

	public SharesInfo() {
	}

	public SharesInfo(XMLData config) {
		loadFromXML(config);
	}

	public void addShare(String identifier, CompoundName path) {
		addShare(identifier, path, false);
	}

	public void addShare(String identifier, CompoundName path, boolean readOnly) {
		shares_.put(identifier, path);
		hiddenShares_.remove(identifier);
		if (readOnly) {
			readOnlyShares_.add(identifier);
		} else {
			readOnlyShares_.remove(identifier);
		}
	}

	/**
	 * Adds a share that resolves its path like any other but is left out of
	 * getAllShareIdentifiers.
	 */
	public void addHiddenShare(String identifier, CompoundName path, boolean readOnly) {
		addShare(identifier, path, readOnly);
		hiddenShares_.add(identifier);
	}

	public void removeShare(String identifier) {
			shares_.remove(identifier);
			readOnlyShares_.remove(identifier);
			hiddenShares_.remove(identifier);
	}

	public boolean isShareReadOnly(String identifier) {
		return readOnlyShares_.contains(identifier);
	}

	/**
	 * A null config changes nothing. Shares already present are kept, and a repeated identifier
	 * replaces the earlier path. A missing folder attribute gives the empty path.
	 */
	public void loadFromXML(XMLData config) {
		if ( config != null ) {
			XMLData rootNode = config.getDocumentPart(SHARE_LIST_ELEMENT);
			ISizedIterator shares = rootNode
					.getDocumentPartsByTagName(SHARE_ELEMENT);
			
			while (shares.hasNext()) {
				XMLData share = (XMLData) shares.next();
				String ID = share.getAttributeStringValue(SHARE_NAME_TAG); 
				String folder = share.getAttributeStringValue(SHARE_FOLDER_TAG, ""); 
				
				// Convert String path to CompoundName path (accepting '/' as delimeter)
				CompoundName path = DirectorySystem.convertStringToCompoundName(folder, "/");
				addShare(ID, path);
			}
		}
	}

	/**
	 * Each pass copies the key set to find index 0, so 100 shares cost about 100 copies.
	 */
	public void clear() {
		while (getShareCount() > 0) {
			removeShare(getShareAt(0));
		}
	}

	/**
	 * Returns the identifiers of the shares that are not hidden.
	 */
	public String[] getAllShareIdentifiers() {
		return getAllShareIdentifiers(false);
	}

	/**
	 * Returns the identifiers of the shares that are not hidden; with writableOnly, the
	 * read-only shares are left out as well.
	 */
	public String[] getAllShareIdentifiers(boolean writableOnly) {
		List<String> list = new ArrayList<String>();
		for (String identifier : shares_.keySet()) {
			if (!hiddenShares_.contains(identifier) && !(writableOnly && isShareReadOnly(identifier))) {
				list.add(identifier);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public int getShareCount() {
		return shares_.size();
	}

	/**
	 * An unknown identifier has no path, so getAll() throws NullPointerException.
	 */
	public String[] getSharePath(String shareIdentifier) {
		Enumeration<String> e = getShareCompoundName(shareIdentifier).getAll();
		List<String> list = new ArrayList<String>();
		while (e.hasMoreElements()) {
			list.add(e.nextElement());
		}
		return list.toArray(new String[list.size()]);
	}

	public CompoundName getShareCompoundName(String shareIdentifier) {
		return shares_.get(shareIdentifier);
	}

	/**
	 * Out-of-range index throws ArrayIndexOutOfBoundsException.
	 */
	public String getShareAt(int index) {
		Object[] names = shares_.keySet().toArray();
		return names[index].toString();
	}

	/**
	 * False also for an identifier stored with a null path.
	 */
	public boolean isShareExist(String shareIdentifier) {
		return shares_.get(shareIdentifier) != null;
	}

}

package com.zalrizo.directory;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	public SharesInfo() {
	}

	public SharesInfo(XMLData config) {
		loadFromXML(config);
	}

	public void addShare(String identifier, CompoundName path) {
		shares_.put(identifier, path);
	}

	public void removeShare(String identifier) {
			shares_.remove(identifier);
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

	public Object[] getAllShareIdentifiers() {
		Object[] keys = shares_.keySet().toArray();
		return keys;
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
		Object[] names = getAllShareIdentifiers();
		return names[index].toString();
	}

	/**
	 * False also for an identifier stored with a null path.
	 */
	public boolean isShareExist(String shareIdentifier) {
		return shares_.get(shareIdentifier) != null;
	}

}

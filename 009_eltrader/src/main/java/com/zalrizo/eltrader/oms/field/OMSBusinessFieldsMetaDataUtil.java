/*
 * Answers dependency and flag questions about sets of field tags by looking up each tag in
 * OMSBusinessFieldsMetaData. It filters tags to market-data-dependent ones, tests whether any or
 * all tags carry a flag, expands a tag set with its transitive dependencies, and orders tags or
 * BusinessField vectors so that a field follows the fields it depends on. The set queries go
 * through a lazily created singleton. The sort helpers are static and share copySorted, an
 * insertion sort driven by compare.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.ELT;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OMSBusinessFieldsMetaDataUtil {
	private static OMSBusinessFieldsMetaDataUtil instance_ = null;

	/**
	 * Creates the instance on first call and returns that same instance afterwards.
	 */
	public static final OMSBusinessFieldsMetaDataUtil getInstance(){
		if (null == instance_){
			instance_ = new OMSBusinessFieldsMetaDataUtil();
		}
		return instance_;
	}
	
	public static final int[] narrowFieldSetToMarketDataDependent(int[] tags) {
		return getInstance().narrowFieldSetToMarketDataDependent_(tags);
	}

	public static final boolean isFieldSetMarketDataDependent(int[] tags){
		return getInstance().isFieldSetMarketDataDependent_(tags);
	}
	
	public static final boolean isFieldSetMarketDataInfluential(int[] tags){
		return getInstance().isFieldSetMarketDataInfluential_(tags);
	}
	
	public static final boolean isFieldSetStable(int[] tags){
		return getInstance().isFieldSetStable_(tags);
	}

	/**
	 * Returns null for a null or empty vector, and also when any element is not an Integer,
	 * because the ClassCastException is caught.
	 */
	public static final int[] copyToIntArray(Vector tags){
		if (null == tags || 0 >= tags.size()) return null;
		int[] out = new int[tags.size()];
		int i=0;

		try {
			for (Enumeration en = tags.elements(); en.hasMoreElements();) 
				out[i++] = ((Integer)en.nextElement()).intValue();
			return out;
		}
		catch (ClassCastException ex){
			return null;
		}
	}

	/**
	 * Reorders the vector in place, putting the fields in the dependency order of their tags,
	 * while holding the vector's monitor.
	 */
	public static final void sortFields(Vector fields) {
		
		synchronized(fields) {
			if (fields == null || fields.size() == 0) return;
			
			Hashtable ht = new Hashtable(fields.size(), 1);
			int[] tags = new int[fields.size()];

			int i= 0;
			for (Enumeration en = fields.elements(); en.hasMoreElements();) {
				BusinessField cf = (BusinessField)en.nextElement();
				tags[i++] = cf.tag();
				// The map lets the sorted tags be turned back into their fields below.
				ht.put(ELT.getFieldTagKey(cf.tag()), cf);
			}
			
			sortTags(tags);
			
			fields.removeAllElements();
			for (int j = 0; j < ht.size(); j++) {
				fields.addElement(ht.get(ELT.getFieldTagKey(tags[j])));
			}
		}
	}

	/**
	 * Appends each tag's key to ext if it is not already there, then recurses into that field's
	 * dependsOn() list. For tags {A}, where A depends on B and B depends on C, ext gains A, B, C,
	 * each once. Only fields whose isDependent() is true are expanded, which requires an all-level
	 * dependency list and no per-level ones. ext is not cleared first.
	 */
	public static void copyExtended(Vector ext, int[] tags){
		if (null == tags || 0 >= tags.length) return;

		OMSFieldMetaData fmd = null;
		Integer item = null;
		int[] deps = null;
		for (int i=0; i<tags.length; i++){
			item = ELT.getFieldTagKey(tags[i]);
			if (-1 == ext.indexOf(item)) ext.addElement(item);

			fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tags[i]);

			if (null != fmd && fmd.isDependent()){
				deps = fmd.dependsOn();
				copyExtended(ext, deps);
			}
		}
	}
	
	/**
	 * Clears ext first and adds every given tag, duplicates included. It then adds the transitive
	 * dependencies from extend, skipping keys already present.
	 */
	public static void copyExtendedOld(Vector ext, int[] tags){
		ext.removeAllElements();

		if (null == tags || 0 >= tags.length) return;

		for (int i=0; i<tags.length; i++){
			ext.addElement(ELT.getFieldTagKey(tags[i]));

			OMSFieldMetaData fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tags[i]);
			
			if (null != fmd && fmd.isDependent()){
				int[] deps = fmd.dependsOn();
				int[] extDeps = extend(deps);
				for (int j=0; j<extDeps.length; j++){
					Integer dep = ELT.getFieldTagKey(extDeps[j]);
					if (-1 == ext.indexOf(dep)) ext.addElement(dep);
				}
			}
		}
	}
	
	private static final int[] extend(int[] tags){
		// Returns the same array when no dependency was added, and a new array otherwise.
		if (null == tags || 0 >= tags.length) return null;
		//local list
		Vector ext = new Vector(tags.length);
		//copy field tags to list
		copyExtendedOld(ext, tags);
	
		//nothing was added, reuse the given array
		if (ext.size() == tags.length) return tags;
	
		//copy to array
		int[] out = new int[ext.size()];
		int i=0;
		for (Enumeration en = ext.elements(); en.hasMoreElements();)
			out[i++] = ((Integer)en.nextElement()).intValue();
		
		return out;
	}	

	
	/**
	 * Returns 1 when tag1 depends on tag2 and -1 when tag2 depends on tag1. Otherwise a
	 * non-dependent field sorts before a dependent one, and 0 is returned in the remaining cases.
	 * Both tags must have metadata, since neither lookup is null-checked.
	 */
	public static final int compare(int tag1, int tag2){
		int res = 0;
		OMSFieldMetaData fmd1 = OMSBusinessFieldsMetaData.getFieldMetaData(tag1);
		OMSFieldMetaData fmd2 = OMSBusinessFieldsMetaData.getFieldMetaData(tag2);
		
		if (fmd1.isDependentOn(tag2)) return res = 1;
		if (fmd2.isDependentOn(tag1)) return res = -1;
		if (!fmd1.isDependent() && fmd2.isDependent()) return res = -1;
		if (fmd1.isDependent() && !fmd2.isDependent()) return res = 1;
		return res;
	}
	
	private final int[] narrowFieldSetToMarketDataDependent_(int[] tags){
		int[] marketDataTags = new int[tags.length];
		
		int count = 0;
		OMSFieldMetaData fmd;
		// Scans from the end, so the result is in reverse input order: for {1,2,3}, with 1 and 3
		// market-data dependent, the result is {3,1}. It returns null when nothing matches, and
		// tags without metadata are skipped.
		for (int i=tags.length-1; i>=0; i--){
			fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tags[i]);
			if (null != fmd && fmd.isMarketDataDependent()) marketDataTags[count++] = tags[i];
		}
		
		if (0 == count) return null;
		
		int[] result = new int[count];
		System.arraycopy(marketDataTags, 0, result, 0, count);
			
		return result;
	}
	
	private final boolean isFieldSetMarketDataDependent_(int[] tags){
		OMSFieldMetaData fmd;
		// True if any tag with metadata is market-data dependent; an empty array gives false.
		for (int i=tags.length-1; i>=0; i--){
			fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tags[i]);
			if (null != fmd && fmd.isMarketDataDependent()) return true;
		}
		return false;
	}
	
	private final boolean isFieldSetMarketDataInfluential_(int[] tags){
		OMSFieldMetaData fmd;
		for (int i=tags.length-1; i>=0; i--){
			fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tags[i]);
			// Only market-data-dependent fields count, and only those not flagged non-influential.
			if (null != fmd && fmd.isMarketDataDependent()){
				if(!fmd.isNonInfluential()) return true;
			}
		}
		return false;
	}
	
	private final boolean isFieldSetStable_(int[] tags){
		// An empty array gives true, while a tag without metadata makes the set unstable.
		for (int i=tags.length-1; i>=0; i--){
			if (!isFieldStable_(tags[i])) return false;
		}
		return true;
	}
	
	private final boolean isFieldStable_(int tag){
		OMSFieldMetaData fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tag);
		return (null != fmd && fmd.isConstant());
	}
	
	private final boolean isFieldSetInfluential_(int[] tags){
		OMSFieldMetaData fmd;
		for (int i=tags.length-1; i>=0; i--){
			fmd = OMSBusinessFieldsMetaData.getFieldMetaData(tags[i]);
			if (fmd.isNonInfluential()) return false;
		}
		return true;
	}
	
	public static final void sortTagsInOrderOfDependencies(int[] tags) {
		sortTags(tags);
	}

	/**
	 * Sorts into dependency order, then writes the result back from the last slot. If B depends on
	 * A, the order becomes {B, A}.
	 */
	public static final void sortTagsInReverseOrderOfDependencies(int[] tags) {
		if (null == tags || tags.length < 2) return;
		Vector out = new Vector(tags.length);
		copySorted(out, tags);
		int i = tags.length-1;
		for (Enumeration e = out.elements(); e.hasMoreElements();) 
			tags[i--] = ((Integer)e.nextElement()).intValue();
	}

	private static final void sortTags(int[] tags) {
		if (null == tags) return;
		if (tags.length < 2) return;
		Vector out = new Vector(tags.length);
		copySorted(out, tags);
		int i = 0;
		for (Enumeration e = out.elements(); e.hasMoreElements();) 
			tags[i++] = ((Integer)e.nextElement()).intValue();
	}

	// Insertion sort: each tag goes before the first entry that compares greater than it
	private static void copySorted(Vector out, int[] tags){
		out.removeAllElements();
		// tags must be non-empty, which the callers ensure by requiring at least two.
		out.addElement(ELT.getFieldTagKey(tags[0]));
		for (int i=1; i<tags.length; i++){
			// The new tag defaults to the end, so among equal entries it goes after the existing
			// ones.
			int at = out.size();
			for (int j=0; j<out.size(); j++){
				int tag1 = ((Integer)out.elementAt(j)).intValue();
				int cmp = compare(tag1, tags[i]);
				// A positive result means the existing tag depends on the new one, or is dependent
				// while the new one is not. For tags {B, A}, where B depends on A, compare(B, A)
				// is 1, so A is inserted at 0 and gives [A, B].
				if (cmp > 0){
					at = j;
					break;
				}
			}
			out.insertElementAt(ELT.getFieldTagKey(tags[i]), at);
		}
	}

}

package com.zalrizo.view;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;

/**
 * Singleton loader of fields names 
 * It loads all possible fields to use in expressions from the specific file.
 */
public class ExpressionFieldsLoader 
{
	/* Name of the file from which fields names are loaded */
	private static final String FIELDS_FILE_NAME = "ExpressionFields.txt";
	
	/* Single instance of the class */
	private static ExpressionFieldsLoader instance = null;
	
	/* List of possible fields that can be used in expressions */
	protected static ArrayList<String> fieldNames_ = null; 
	
	private ExpressionFieldsLoader()
	{
	}
	
	/**
	 * Gets a single instance of the class
	 * @return
	 */
	public static ExpressionFieldsLoader getInstance()
	{
		// Created on first call and reused afterwards.
		if (instance == null)
		{
			instance = new ExpressionFieldsLoader();
		}
			
		return instance;
	}
	/**
	 * Builds and gets a list of possible fields names
	 * @return
	 */
	public ArrayList<String> getExpressionFieldsList()
	{
		// The list is static, so the file is read at most once and every caller gets the same live
		// list. Later edits to the file are not seen.
		if (fieldNames_ == null)
		{
			try
			{
				String fileContents = null;
				
				// Null when the file is not in the user profile, which leads to an empty list.
				String fileName = SecurityUtilities.findResourceInUserProfile(FIELDS_FILE_NAME);
				if (fileName != null)
				{
					byte[] bytes = ResourceLoader.load(fileName);
					// Decoded with the platform default charset.
					fileContents = new String(bytes); 
				}
				
				if (fileContents != null)
				{
					fieldNames_ = new ArrayList<String>();
					
					// One field name per line.
					String[] names = UtilityFunctions.getTokens(fileContents, "\n", true);
					for (int i = 0; i < names.length; i++)
					{
						fieldNames_.add(names[i]);
					}					
				}
			}
			catch (ResourceLoaderException e)
			{
				// The file could not be loaded: fall back to an empty list below
			}
			
			// Never returns null; a missing or unreadable file yields an empty list.
			if (fieldNames_ == null)
			{
				fieldNames_ = new ArrayList<String>();
			}
		} 		
		
		return fieldNames_; 
	}
}

/*
 * Reads login settings from the attributes of one XML element, or uses built-in defaults when none
 * is given. All values are fixed at construction, and the getters only return them.
 */
package com.zalrizo.security.login.xml;

import com.zalrizo.security.login.ILoginConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlLoginConfigProvider implements ILoginConfigProvider {
	protected static final String ATTR_KIND = "kind";
	protected static final String ATTR_IMPLICIT_USER_NAME = "implicitUserName";
	protected static final String ATTR_IMPLICIT_PASSWORD = "implicitPassword";
	protected static final String ATTR_NATIVE_LOGIN_FACTORY_LIBRARY_NAME = "nativeLoginFactoryLibraryName";
	protected static final String ATTR_NATIVE_LOGIN_LIBRARY_NAME = "nativeLoginLibraryName";
	protected static final String ATTR_NATIVE_LOGIN_METHOD_NAME = "nativeLoginMethodName";
	
	/**
	 * Defaults for the implicit user, used when the element lacks the attribute or no element is
	 * given.
	 */
	protected static final String DEFAULT_IMPLICIT_USER_NAME = "system";
	protected static final String DEFAULT_IMPLICIT_PASSWORD = "3533895984e85d6f8262604c55adbf8f";
	
	public XmlLoginConfigProvider(final XMLData xmlData) {
		if (xmlData != null) {
			// The kind defaults to implicit. The implicit user and password are read only for that
			// kind and stay null for any other.
			kind_ = xmlData.getAttributeStringValue(ATTR_KIND, "implicit");
			if (kind_.equals("implicit")) {
				implicitUserName_ = xmlData.getAttributeStringValue(ATTR_IMPLICIT_USER_NAME, DEFAULT_IMPLICIT_USER_NAME);
				implicitPassword_ = xmlData.getAttributeStringValue(ATTR_IMPLICIT_PASSWORD, DEFAULT_IMPLICIT_PASSWORD);
			}
			// Native settings are read for every kind and are null when the attribute is absent.
			nativeLoginFactoryLibraryName_ = xmlData.getAttributeStringValue(ATTR_NATIVE_LOGIN_FACTORY_LIBRARY_NAME, null);
			nativeLoginLibraryName_ = xmlData.getAttributeStringValue(ATTR_NATIVE_LOGIN_LIBRARY_NAME, null);
			nativeLoginMethodName_ = xmlData.getAttributeStringValue(ATTR_NATIVE_LOGIN_METHOD_NAME, null);
		}
		else {
			// With no XML the provider is an implicit login with default credentials and no native
			// settings.
			kind_ = "implicit";
			implicitUserName_ = DEFAULT_IMPLICIT_USER_NAME;
			implicitPassword_ = DEFAULT_IMPLICIT_PASSWORD;
			isDefault_ = true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.security.login.ILoginConfigProvider#getLoginKind()
	 */
	public String getLoginKind() {
		return kind_;
	}
	
	/**
	 * The method returns name of implicit user, if kind of login is implicit.
	 *
	 * @return Name of implicit user.
	 */
	public String getImplicitUserName() {
		return implicitUserName_;
	}

	/**
	 * The method returns password of implicit user, if kind of login is implicit.
	 *
	 * @return Password of implicit user.
	 */
	public String getImplicitPassword() {
		return implicitPassword_;
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.security.login.ILoginConfigProvider#isDefault()
	 */
	public boolean isDefault() {
		return isDefault_;
	}
	
	public String getNativeLoginFactoryLibraryName() {
		return nativeLoginFactoryLibraryName_;
	}

	public String getNativeLoginLibraryName() {
		return nativeLoginLibraryName_;
	}

	public String getNativeLoginMethodName() {
		return nativeLoginMethodName_;
	}

	/**
	 * Set once in the constructor; protected so subclasses can fill them differently.
	 */
	protected String kind_;
	protected String implicitUserName_;
	protected String implicitPassword_;
	/**
	 * True only on the path with no XML.
	 */
	protected boolean isDefault_ = false;
	protected String nativeLoginFactoryLibraryName_;
	protected String nativeLoginLibraryName_;
	protected String nativeLoginMethodName_;
}

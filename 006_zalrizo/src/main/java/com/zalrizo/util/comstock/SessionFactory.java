package com.zalrizo.util.comstock;

import com.zalrizo.util.comstock.ctf.CTFSession;
import com.zalrizo.util.comstock.icl.ICLSession;

public class SessionFactory {

	public static ISession createSession(String name,
			ComStockConfigProvider config) {

		ISession session = null;
		// The three CTF types all produce a CTFSession. Any other type yields a null session.
		if (ComStockConfigProvider.TYPE_ICL == config.getType())
			session = new ICLSession(name, config);
		else if (ComStockConfigProvider.TYPE_CTF == config.getType())
			session = new CTFSession(name, config);
		else if (ComStockConfigProvider.TYPE_CTF_XS == config.getType())
			session = new CTFSession(name, config);
		else if (ComStockConfigProvider.TYPE_CTF_XS_PS == config.getType())
			session = new CTFSession(name, config);

		return session;
	}
}

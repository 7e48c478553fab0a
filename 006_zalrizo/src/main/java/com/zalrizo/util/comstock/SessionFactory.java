package com.zalrizo.util.comstock;

import com.zalrizo.util.comstock.ctf.CTFSession;
import com.zalrizo.util.comstock.icl.ICLSession;

public class SessionFactory {

	public static ISession createSession(String name,
			ComStockConfigProvider config) {

		// type 1 is ICL, types 2 to 4 are CTF variants
		ISession session = null;
		// Types 2, 3 and 4 all produce a CTFSession. Any type outside 1 to 4 yields a null
		// session.
		if (1 == config.getType())
			session = new ICLSession(name, config);
		else if (2 == config.getType())
			session = new CTFSession(name, config);
		else if (3 == config.getType())
			session = new CTFSession(name, config);
		else if (4 == config.getType())
			session = new CTFSession(name, config);

		return session;
	}
}

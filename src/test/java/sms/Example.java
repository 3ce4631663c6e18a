package sms;

import java.util.Vector;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import utility.DBOperation;

/**
 * Does a page's part: sets up a provider and its prefix, then queues a text to any number.
 * Run it after db/setup with the command in README.md.
 */
public class Example
{
	static MockHttpServletRequest pageRequest(String... astrParams)
	{
		MockHttpServletRequest req = new MockHttpServletRequest();
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("userIndex", "1");
		req.setSession(session);
		for(int i = 0; i < astrParams.length; i += 2)
			req.addParameter(astrParams[i], astrParams[i + 1]);
		return req;
	}

	public static void main(String[] args) throws Exception
	{
		DBOperation dbOP = new DBOperation();
		SystemSetup setup = new SystemSetup();
		// adds the provider; on a second run it exists already and only the list is read
		setup.preloadProvider(dbOP, pageRequest("page_action", "1", "provider", "Globe"));
		Vector vProviders = setup.preloadProvider(dbOP, pageRequest());
		String strProvider = (String)vProviders.elementAt(vProviders.indexOf("Globe") - 1);
		setup.operateOnGSMProviderPrefix(dbOP, pageRequest("prefix", "917", "provider", strProvider), 1);

		BroadCast broadcast = new BroadCast();
		boolean bolQueued = broadcast.sendSMSToAnyNumber(dbOP,
				pageRequest("provider", "917", "mobile_no", "9171234567", "message", "Classes resume on Monday."));
		System.out.println("sendSMSToAnyNumber returned " + bolQueued + ": " + broadcast.getErrMsg());
		dbOP.cleanUP();
	}
}

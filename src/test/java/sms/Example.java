package sms;

import java.util.Vector;

import utility.DBOperation;

/**
 * Does a page's part, with the tests' request of a logged-in user: sets up a provider and its
 * prefix, then queues a text to any number.
 * Run it after db/setup with the command in README.md.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// Reads db.properties from the classpath.
		DBOperation dbOP = new DBOperation();
		SystemSetup setup = new SystemSetup();
		// adds the provider; on a second run it exists already and only the list is read
		setup.preloadProvider(dbOP, SMSTestBase.request("page_action", "1", "provider", "Globe"));
		// Without page_action the call only lists. Each provider's index comes just before its
		// name.
		Vector vProviders = setup.preloadProvider(dbOP, SMSTestBase.request());
		// If "Globe" were absent, indexOf gives -1 and elementAt(-2) throws.
		String strProvider = (String)vProviders.elementAt(vProviders.indexOf("Globe") - 1);
		setup.operateOnGSMProviderPrefix(dbOP, SMSTestBase.request("prefix", "917", "provider", strProvider), 1);

		BroadCast broadcast = new BroadCast();
		// As in the tests, provider carries the prefix 917, not the index.
		boolean bolQueued = broadcast.sendSMSToAnyNumber(dbOP,
				SMSTestBase.request("provider", "917", "mobile_no", "9171234567", "message", "Classes resume on Monday."));
		// A message is set on success too, so it is printed either way.
		System.out.println("sendSMSToAnyNumber returned " + bolQueued + ": " + broadcast.getErrMsg());
		dbOP.cleanUP();
	}
}

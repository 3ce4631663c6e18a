package sms;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SystemSetupTest extends SMSTestBase
{
	SystemSetup setup = new SystemSetup();

	@Test
	public void spamNumbersAreAddedListedAndDeleted() throws Exception
	{
		assertNotNull(setup.operateOnSpamNumbers(dbOP, request("prefix", "917", "mobile", "1234567"), 1));
		assertNotNull(setup.operateOnSpamNumbers(dbOP, request("prefix", "918", "mobile", "7654321"), 1));
		assertEquals(Arrays.asList("9171234567", "9187654321"),
				rows("select mobile from sms_spam_numbers order by mobile"));
		assertEquals(2, setup.operateOnSpamNumbers(dbOP, request(), 4).size());

		assertNotNull(setup.operateOnSpamNumbers(dbOP, request("info_index", "9171234567"), 0));
		assertEquals(new Vector<>(Arrays.asList("9187654321")), setup.operateOnSpamNumbers(dbOP, request(), 4));

		assertNull(setup.operateOnSpamNumbers(dbOP, request("prefix", "917", "mobile", "123456"), 1));
		assertEquals("Please provide 7-digit mobile number.", setup.getErrMsg());
		assertEquals(1, rows("select mobile from sms_spam_numbers").size());
	}
}

/*
 * Exercises SystemSetup's setup tables through its operateOn methods, which take dbOP, a request
 * and an action code. From the assertions, 1 adds, 2 edits, 0 deletes, 3 views one entry and 4
 * lists. A call returns non-null on success; on failure it returns null and getErrMsg holds the
 * reason. Listings come back as one flat Vector with a fixed number of values per entry, and an
 * empty listing is null, not an empty Vector.
 */
package sms;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SystemSetupTest extends SMSTestBase
{
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own
	 * SystemSetup. getErrMsg reports the failure of the latest call on it.
	 */
	SystemSetup setup = new SystemSetup();

	@Test
	public void spamNumbersAreAddedListedAndDeleted() throws Exception
	{
		// The stored number is the prefix followed by the 7-digit mobile, so 917 and 1234567
		// become 9171234567.
		assertNotNull(setup.operateOnSpamNumbers(dbOP, request("prefix", "917", "mobile", "1234567"), 1));
		assertNotNull(setup.operateOnSpamNumbers(dbOP, request("prefix", "918", "mobile", "7654321"), 1));
		assertEquals(Arrays.asList("9171234567", "9187654321"),
				rows("select mobile from sms_spam_numbers order by mobile"));
		// The listing holds one value per spam number, so two numbers give size 2.
		assertEquals(2, setup.operateOnSpamNumbers(dbOP, request(), 4).size());

		// info_index is the full stored number, not a row index.
		assertNotNull(setup.operateOnSpamNumbers(dbOP, request("info_index", "9171234567"), 0));
		assertEquals(new Vector<>(Arrays.asList("9187654321")), setup.operateOnSpamNumbers(dbOP, request(), 4));

		// A 6-digit mobile is refused, and the table keeps its single row.
		assertNull(setup.operateOnSpamNumbers(dbOP, request("prefix", "917", "mobile", "123456"), 1));
		assertEquals("Please provide 7-digit mobile number.", setup.getErrMsg());
		assertEquals(1, rows("select mobile from sms_spam_numbers").size());
	}

	@Test
	public void providersArePreloadedAndAddedOnlyOnPageAction1() throws Exception
	{
		// With no page_action and no providers, the result is a Vector whose only element is an
		// empty Vector.
		Vector vEmpty = setup.preloadProvider(dbOP, request());
		assertEquals(Arrays.asList(new Vector()), vEmpty);
		assertNotNull(setup.preloadProvider(dbOP, request("page_action", "1", "provider", "Smart")));
		// Adding a provider name that already exists is refused.
		assertNull(setup.preloadProvider(dbOP, request("page_action", "1", "provider", "Smart")));
		assertEquals("Prover exists.", setup.getErrMsg());
		assertNull(setup.preloadProvider(dbOP, request("page_action", "1")));
		assertEquals("Pls enter provider name.", setup.getErrMsg());

		assertNotNull(setup.operateOnGSMProviderPrefix(dbOP, request("prefix", "918", "provider", "1"), 1));
		assertNull(setup.operateOnGSMProviderPrefix(dbOP, request("prefix", "918", "provider", "1"), 1));
		assertEquals("Can't create duplicate entry. Please edit info.", setup.getErrMsg());
		// An edit with the same prefix and provider is refused too; its message is not checked.
		assertNull(setup.operateOnGSMProviderPrefix(dbOP, request("prefix", "918", "provider", "1"), 2));
		Vector vLoaded = setup.preloadProvider(dbOP, request());
		// Element 0 holds the prefix data, and after it come index and name pairs for each
		// provider.
		assertEquals(Arrays.asList(1, "918", "918"), vLoaded.elementAt(0));
		assertEquals(Arrays.asList("1", "Smart"), vLoaded.subList(1, 3));
		// The prefix listing gives three values per entry: prefix, provider index and provider
		// name.
		assertEquals(Arrays.asList("918", "1", "Smart"), setup.operateOnGSMProviderPrefix(dbOP, request(), 4));

		assertNotNull(setup.operateOnGSMProviderPrefix(dbOP, request("info_index", "918"), 0));
		assertNull(setup.operateOnGSMProviderPrefix(dbOP, request(), 4));
	}

	@Test
	public void simsAndTheirComportsAreMappedToProviders() throws Exception
	{
		sql("insert into sms_gsm_provider (provider_name) values ('Globe')");
		sql("insert into sms_gsm_provider_prefix values (917, '917', 1)");
		// Registers the SIM 9171234567 on comport 3 under the Globe prefix 917.
		assertNotNull(setup.operateOnComportSIMMap(dbOP,
				request("comport", "3", "prefix", "917", "mobile", "1234567", "send_receive", "1"), 1));
		assertNotNull(setup.operateOnComportSIMMap(dbOP,
				request("comport", "4", "prefix", "917", "mobile", "7654321", "send_receive", "2"), 1));
		// A second SIM on comport 3 is refused as a duplicate, even though its number differs.
		assertNull(setup.operateOnComportSIMMap(dbOP,
				request("comport", "3", "prefix", "917", "mobile", "0000000", "send_receive", "1"), 1));
		assertEquals("Can't create duplicate entry. Please edit info.", setup.getErrMsg());
		// A mobile with a letter in it is refused.
		assertNull(setup.operateOnComportSIMMap(dbOP,
				request("comport", "5", "prefix", "917", "mobile", "12a4567", "send_receive", "1"), 1));
		assertEquals(Arrays.asList("1", "3", "9171234567", "1", "917", "Globe", "1"),
				setup.operateOnComportSIMMap(dbOP, request("info_index", "1"), 3));
		// Two SIMs at seven values each give 14.
		assertEquals(14, setup.operateOnComportSIMMap(dbOP, request(), 4).size());

		assertNotNull(setup.operateOnComportToHandleProvider(dbOP, request("comport_ref", "3", "provider_ref", "1"), 1));
		// Each comport can be given only one provider.
		assertNull(setup.operateOnComportToHandleProvider(dbOP, request("comport_ref", "3", "provider_ref", "1"), 1));
		assertEquals("Comport already assigned a provider.", setup.getErrMsg());
		assertEquals(Arrays.asList("1", "3", "1", "Globe", "9171234567"),
				setup.operateOnComportToHandleProvider(dbOP, request(), 4));

		// the SIM on comport 3 is in use, the one on comport 4 is not
		assertNull(setup.operateOnComportSIMMap(dbOP, request("info_index", "1"), 0));
		assertEquals("Already used in SMS_COMPORT_PROVIDER_MAP", setup.getErrMsg());
		assertNotNull(setup.operateOnComportSIMMap(dbOP,
				request("info_index", "2", "comport", "4", "prefix", "917", "mobile", "7777777", "send_receive", "1"), 2));
		// Deleting a SIM does not remove its row; the check below shows comport_index 2 kept with
		// is_active 0 and the edited number 9177777777.
		assertNotNull(setup.operateOnComportSIMMap(dbOP, request("info_index", "2"), 0));
		assertEquals(Arrays.asList("1|3|9171234567|1", "2|4|9177777777|0"),
				rows("select comport_index, comport_no, mobile_no, is_active from sms_comport_sim order by 1"));
		// Between them, the edit and the delete of comport_index 2 leave exactly one log row for
		// SMS_COMPORT_SIM.
		assertEquals(1, rows("select * from db_update_log where table_name = 'SMS_COMPORT_SIM'").size());

		assertNotNull(setup.operateOnComportToHandleProvider(dbOP, request("info_index", "1"), 0));
		assertNull(setup.operateOnComportToHandleProvider(dbOP, request(), 4));
	}

	@Test
	public void yearLevelsGradeReferencesAndAlertMessagesAreKept() throws Exception
	{
		sql("insert into bed_level_info values (1, 'Grade 1'), (2, 'Grade 2')");
		assertNotNull(setup.operateOnAllowedYearLevel(dbOP, request("year_level", "2"), 1));
		assertNotNull(setup.operateOnAllowedYearLevel(dbOP, request("year_level", "1"), 1));
		assertNull(setup.operateOnAllowedYearLevel(dbOP, request("year_level", "1"), 1));
		assertEquals("Year information already exists.", setup.getErrMsg());
		// The listing gives level and name in level order, so level 1 comes first although level 2
		// was added first.
		assertEquals(Arrays.asList("1", "Grade 1", "2", "Grade 2"), setup.operateOnAllowedYearLevel(dbOP, request(), 4));
		assertNotNull(setup.operateOnAllowedYearLevel(dbOP, request("info_index", "1"), 0));
		// Only level 2 remains, so info_index 1 removed year level 1.
		assertEquals(Arrays.asList("2"), rows("select year_level from esc_allowed_yrlevel"));

		sql("insert into fa_pmt_schedule (exam_name, bsc_grading_name) values ('Prelim', null), (null, 'First Grading')");
		// Schedule 1 carries the college exam name Prelim, and schedule 2 the basic grading name
		// First Grading; reference 1 maps college 1 and basic 2.
		assertNotNull(setup.operateOnGradeRefMapping(dbOP, request("reference", "1", "pmi_college", "1", "pmi_basic", "2"), 1));
		// A college schedule already used by another reference is refused, and so is a mapping
		// with neither side given.
		assertNull(setup.operateOnGradeRefMapping(dbOP, request("reference", "2", "pmi_college", "1"), 1));
		assertEquals("College information already exists.", setup.getErrMsg());
		assertNull(setup.operateOnGradeRefMapping(dbOP, request("reference", "2"), 1));
		assertEquals("Not allowed. Both basic and college information are empty.", setup.getErrMsg());
		// Each entry lists the reference, the basic name, then the college name.
		assertEquals(Arrays.asList("1", "First Grading", "Prelim"), setup.operateOnGradeRefMapping(dbOP, request(), 4));
		assertNotNull(setup.operateOnGradeRefMapping(dbOP, request("info_index", "1"), 0));
		assertNull(setup.operateOnGradeRefMapping(dbOP, request(), 4));

		assertNotNull(setup.operateOnAlert(dbOP, request("alert_ref", "1", "message", "Paid", "desc", "Payment"), 1));
		assertNotNull(setup.operateOnAlert(dbOP, request("info_index", "1", "alert_ref", "1", "message", "Got it", "desc", "Pay"), 2));
		// Action 0 does not remove the alert here, because the view below still returns it with
		// the edited message and description.
		assertNotNull(setup.operateOnAlert(dbOP, request("info_index", "1"), 0));
		assertEquals(Arrays.asList("1", "Got it", "Pay", "0", "Paid"), setup.operateOnAlert(dbOP, request("info_index", "1"), 3));
		// An alert without a message is refused.
		assertNull(setup.operateOnAlert(dbOP, request("alert_ref", "1", "desc", "Payment"), 1));
		assertEquals("Please enter alert message to be sent.", setup.getErrMsg());
	}

	@Test
	public void alertsAllowedKeywordsAndTheFixedCommandListAreListed() throws Exception
	{
		Vector vAlerts = setup.getSMSAlertsAllowed(dbOP, request());
		// 21 values are seven alerts of three values each; the seventh is shown at indices 18 to
		// 20.
		assertEquals(21, vAlerts.size());
		assertEquals(Arrays.asList("7", "E-Security In Out", "1"), vAlerts.subList(18, 21));

		// With no keywords the listing is null.
		assertNull(setup.getKeywordListing(dbOP, request()));
		sql("insert into sms_keyword values ('BAL', 'B1', 'Your balance', 'Balance inquiry'), ('ENR', 'E1', null, 'Enrollment')");
		// Each keyword gives four values; the third is 1 when the message column is set and 0 when
		// it is null.
		assertEquals(Arrays.asList("BAL", "B1", "1", "Balance inquiry", "ENR", "E1", "0", "Enrollment"),
				setup.getKeywordListing(dbOP, request()));

		Vector vCommands = setup.operateOnAllowedCommand(dbOP, request(), 4);
		// 25 values are five valid commands of five values each, beginning with 1 and #GRADE.
		assertEquals(25, vCommands.size());
		assertEquals(Arrays.asList("1", "#GRADE"), vCommands.subList(0, 2));
		assertNull(setup.operateOnAllowedCommand(dbOP, request("info_index", "1"), 0));
		assertEquals("Command list is fixed. Pls contact support to modify any command list.", setup.getErrMsg());
		assertEquals(5, rows("select * from sms_command_list where is_valid = 1").size());

		// A logged-out request is refused even for a read-only listing.
		assertNull(setup.getSMSAlertsAllowed(dbOP, loggedOut()));
		assertEquals("You are logged out. Please login again.", setup.getErrMsg());
	}
}

/*
 * Tests SMSUser's operations on registered users, and CommonInterface.formatMobileNo. Setup
 * empties sms_user so each test starts with no one registered. operate() builds a new SMSUser on a
 * logged-in request for every call. It then runs operateOnSMSUserList with the action number: 1
 * registers, 2 updates, 4 searches, 0 deletes, and 5 and 6 set and clear the block that search
 * type 3 looks for.
 */
package sms;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sms.utility.CommonInterface;

public class SMSUserTest extends SMSTestBase
{
	@Before
	public void addData()
	{
		addUsersAndProviders();
		sql("delete from sms_user");
	}

	Vector operate(int iAction, String... astrParams)
	{
		return new SMSUser(request(astrParams)).operateOnSMSUserList(dbOP, iAction);
	}

	@Test
	public void usersAreRegisteredUpdatedBlockedSearchedAndDeleted() throws Exception
	{
		// Each number is stored as prefix plus seven digits, for example "917" + "1111111" =
		// "9171111111", with the prefix index, is_blocked 0 and created_by 1.
		assertNotNull(operate(1, "max_row", "2",
				"user_0", "2", "mobile_main_prefix0", "917", "mobile_main0", "1111111",
				"mobile_parent_prefix0", "918", "mobile_parent0", "2222222", "mobile_parent_rel0", "Mother",
				"user_1", "4", "mobile_main_prefix1", "918", "mobile_main1", "4444444",
				"mobile_parent_prefix1", "917", "mobile_parent1", "5555555", "mobile_parent_rel1", "Father"));
		String strUsers = "select user_index, mobile_main, prefix_index_main, mobile_parent, prefix_index_parent, "+
				"relation, is_blocked, created_by from sms_user order by user_index";
		assertEquals(Arrays.asList("2|9171111111|917|9182222222|918|Mother|0|1", "4|9184444444|918|9175555555|917|Father|0|1"),
				rows(strUsers));

		// This update gives no parent fields, and the stored parent number, prefix and relation
		// become null.
		assertNotNull(operate(2, "max_row", "1", "user_0", "4", "mobile_main_prefix0", "917", "mobile_main0", "6666666"));
		assertEquals("4|9176666666|917|null|null|null|0|1", rows(strUsers).get(1));
		// an update that keeps the main number
		assertNotNull(operate(2, "max_row", "1", "user_0", "2", "mobile_main_prefix0", "917", "mobile_main0", "1111111",
				"mobile_parent_prefix0", "917", "mobile_parent0", "5557777", "mobile_parent_rel0", "Father"));
		assertEquals("2|9171111111|917|9175557777|917|Father|0|1", rows(strUsers).get(0));

		assertNotNull(operate(5, "max_row", "2", "user_1", "4"));
		Vector vBlocked = operate(4, "search_type", "0", "show_registered", "3");
		// Eleven strings per user. The last string is "1" for the blocked user 4.
		assertEquals(Arrays.asList("4", "S-004", "Pedro", "L", "Lim", "9176666666", "917", null, null, null, "1"), vBlocked);
		assertNotNull(operate(6, "max_row", "1", "user_0", "4"));
		assertNull(operate(4, "search_type", "0", "show_registered", "3"));

		Vector vRegistered = operate(4, "search_type", "0", "show_registered", "1");
		// 22 = 2 users × 11 strings, user 4 first.
		assertEquals(22, vRegistered.size());
		assertEquals(Arrays.asList("4", "2"), Arrays.asList(vRegistered.elementAt(0), vRegistered.elementAt(11)));
		// show_registered 2 lists only student 3, who has no sms_user row, so the mobile fields
		// are null.
		assertEquals(Arrays.asList("3", "S-003", "Maria", null, "Reyes", null, null, null, null, null, null),
				operate(4, "search_type", "0", "show_registered", "2"));
		assertEquals("2", operate(4, "search_type", "0", "show_registered", "1", "con", "1", "con_val", "9171").elementAt(0));

		assertNotNull(operate(0, "max_row", "1", "user_0", "2"));
		assertEquals(Arrays.asList("4"), rows("select user_index from sms_user"));
	}

	@Test
	public void registrationSkipsBadOrTakenNumbersAndSearchRefusesBadParameters() throws Exception
	{
		sql("insert into sms_user (user_index, mobile_main, prefix_index_main) values (3, '9183333333', 918)");
		// Refused: a six-digit number, student 3's number that is already taken, and a two-digit
		// parent number. The table check at the end shows nothing was added.
		assertNull(operate(1, "max_row", "3",
				"user_0", "2", "mobile_main_prefix0", "917", "mobile_main0", "111111",
				"user_1", "4", "mobile_main_prefix1", "918", "mobile_main1", "3333333",
				"user_2", "4", "mobile_main_prefix2", "917", "mobile_main2", "4444444", "mobile_parent2", "55"));
		SMSUser user = new SMSUser(loggedOut("max_row", "1"));
		assertNull(user.operateOnSMSUserList(dbOP, 1));
		assertEquals("You are already logged out. Please login again.", user.getErrMsg());
		// The course_index value is refused as an invalid search parameter, and sms_user is still
		// there with its row.
		user = new SMSUser(request("search_type", "0", "course_index", "1;drop table sms_user"));
		assertNull(user.operateOnSMSUserList(dbOP, 4));
		assertEquals("Invalid search parameter.", user.getErrMsg());
		assertEquals(Arrays.asList("3"), rows("select user_index from sms_user"));
	}

	@Test
	public void mobileNumbersAreFormattedInThreeParts()
	{
		// A ten-digit number is split 3-3-4, and an empty string gives null.
		assertEquals("917-123-4567", CommonInterface.formatMobileNo("9171234567"));
		assertNull(CommonInterface.formatMobileNo(""));
	}
}

/*
 * Exercises BroadCast, plus SMSUser's recipient search, against the database that SMSTestBase
 * rebuilds before each test: broadcasts and their recipients, finalizing them into
 * sms_msg_to_send, buddy groups and their members, and texts to any number. addUsersAndProviders
 * makes user 1 the page's user and registers students 2 and 3, on providers 1 (prefix 917) and 2
 * (prefix 918). Each call gets its input from a mock request and returns a flat Vector of strings,
 * or a boolean. When a call is refused, the tests expect null or false, with the reason in
 * getErrMsg. Writes are checked by reading the tables back with rows().
 */
package sms;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class BroadCastTest extends SMSTestBase
{
	/**
	 * JUnit 4 builds a new test instance for each test method, so each test gets a fresh BroadCast
	 * and no error message carries over between tests.
	 */
	BroadCast broadcast = new BroadCast();

	@Before
	public void addData()
	{
		// JUnit 4 runs the superclass's @Before first, so this data goes into the database that
		// resetDatabase has just rebuilt.
		addUsersAndProviders();
	}

	@Test
	public void broadcastsAreCreatedListedEditedShownAndDeleted() throws Exception
	{
		// Action 1 adds a broadcast from the session's user 1 and the message parameter.
		assertNotNull(broadcast.operateOnBroadcastMain(dbOP, request("message", "Exams start Monday"), 1));
		assertNotNull(broadcast.operateOnBroadcastMain(dbOP, request("message", "No classes Friday"), 1));

		// The expected size is 17 = 1 + 2 × 8: a leading "2" for the two broadcasts, then eight
		// strings for each, the same layout as vOne below with its leading "1".
		Vector vList = broadcast.operateOnBroadcastMain(dbOP, request(), 4);
		assertEquals("2", vList.elementAt(0));
		assertEquals(17, vList.size());
		assertTrue(vList.contains("Cruz, Ana B."));
		// The index is looked up by message rather than assumed, so the edit, show and delete
		// below act on this row.
		String strFirst = rows("select broadcast_index from sms_broadcast where msg = 'Exams start Monday'").get(0);

		assertNotNull(broadcast.operateOnBroadcastMain(dbOP,
				request("info_index", strFirst, "message", "Exams start Tuesday"), 2));
		// Action 3 shows one broadcast: a leading "1", the index, the edited message, the
		// creator's ID number and name. Element 5 is not checked, and elements 6 to 8 must be "0",
		// "1", "0".
		Vector vOne = broadcast.operateOnBroadcastMain(dbOP, request("info_index", strFirst), 3);
		assertEquals(Arrays.asList("1", strFirst, "Exams start Tuesday", "ADMIN", "Cruz, Ana B."),
				vOne.subList(0, 5));
		assertEquals(Arrays.asList("0", "1", "0"), vOne.subList(6, 9));

		// Action 0 deletes the given broadcast, leaving only "No classes Friday".
		assertNotNull(broadcast.operateOnBroadcastMain(dbOP, request("info_index", strFirst), 0));
		assertEquals(Arrays.asList("No classes Friday"), rows("select msg from sms_broadcast"));
	}

	@Test
	public void broadcastChangesAreRefusedWhenTheyBreakARule() throws Exception
	{
		// These rows rely on getting indexes 1, 2 and 3 in insert order: 1 and 3 belong to user 1,
		// 2 belongs to user 2, and 3 is then finalized.
		sql("insert into sms_broadcast (msg, broadcast_by) values ('Mine', 1), ('Theirs', 2), ('Sent', 1)");
		sql("update sms_broadcast set is_finalized = 1 where msg = 'Sent'");

		assertNull(broadcast.operateOnBroadcastMain(dbOP, loggedOut("message", "Hi"), 1));
		assertEquals("you are logged out. Please login again.", broadcast.getErrMsg());
		assertNull(broadcast.operateOnBroadcastMain(dbOP, request("message", "x".repeat(161)), 1));
		assertEquals("Please enter a message of max length 160", broadcast.getErrMsg());
		assertNull(broadcast.operateOnBroadcastMain(dbOP, request("info_index", "2", "message", "Edited"), 2));
		assertEquals("Can't modify as the message is created by a different person.", broadcast.getErrMsg());
		assertNull(broadcast.operateOnBroadcastMain(dbOP, request("info_index", "3"), 0));
		assertEquals("Can't remove information. Broadcast already finalized.", broadcast.getErrMsg());
		// A non-numeric index is refused with its own message, and the count check below shows
		// that no row was deleted.
		assertNull(broadcast.operateOnBroadcastMain(dbOP, request("info_index", "1 or 1=1"), 0));
		assertEquals("Reference index is invalid.", broadcast.getErrMsg());
		assertNull(broadcast.operateOnBroadcastMain(dbOP, request(), 2));
		assertEquals("Reference index is missing.", broadcast.getErrMsg());
		// An unknown index only yields null. The checks that follow confirm that none of the
		// refused calls added, changed or removed a row.
		assertNull(broadcast.operateOnBroadcastMain(dbOP, request("info_index", "99"), 3));
		assertEquals(3, rows("select msg from sms_broadcast").size());
		assertEquals(Arrays.asList("Theirs"), rows("select msg from sms_broadcast where broadcast_index = 2"));
	}

	@Test
	public void recipientsAreSearchedAddedAndRemoved() throws Exception
	{
		sql("insert into sms_broadcast (msg, broadcast_by) values ('Hello', 1)");
		// Both students get a 2026 term-1 history, so the search below can find them. Student 4
		// has no sms_user row and is not expected in it.
		sql("insert into stud_curriculum_hist (user_index,sy_from,semester,course_index,year_level) values "+
				"(2,2026,1,1,1),(3,2026,1,1,2)");
		SMSUser user = new SMSUser();
		String[] astrSearch = {"broadcast_ref", "1", "search_type", "0", "sy_from", "2026", "semester", "1"};

		// Nine strings per student, student 3 first: index, ID number, first, middle and last
		// name, main mobile and provider name, parent mobile and provider name. There are nulls
		// where Maria has no middle name and no parent number.
		Vector vFound = user.searchToReceiveBroadcast(dbOP, request(astrSearch));
		assertEquals(Arrays.asList("3", "S-003", "Maria", null, "Reyes", "9183333333", "Smart", null, null,
				"2", "S-002", "Juan", "Dela", "Santos", "9171111111", "Globe", "9182222222", "Smart"), vFound);

		// max_disp is the number of user_N slots read. Here both slots are filled, so students 2
		// and 3 become recipients.
		assertNotNull(broadcast.operateOnAddUserToBroadCast(dbOP,
				request("broadcast_ref", "1", "max_disp", "2", "user_0", "2", "user_1", "3"), 1));
		assertEquals(Arrays.asList("2", "3"),
				rows("select registered_user_index from sms_broadcast_user_list order by 1"));
		// Once both students are recipients, the plain search finds no one. With show_recipient
		// set, the same search returns the two of them again, 2 × 9 = 18 strings.
		assertNull(user.searchToReceiveBroadcast(dbOP, request(astrSearch)));
		String[] astrRecipients = Arrays.copyOf(astrSearch, 10);
		astrRecipients[8] = "show_recipient";
		astrRecipients[9] = "1";
		assertEquals(18, user.searchToReceiveBroadcast(dbOP, request(astrRecipients)).size());

		// max_disp is again 2, but only user_1 is present, so action 0 removes only student 3.
		assertNotNull(broadcast.operateOnAddUserToBroadCast(dbOP,
				request("broadcast_ref", "1", "max_disp", "2", "user_1", "3"), 0));
		assertEquals(Arrays.asList("2"), rows("select registered_user_index from sms_broadcast_user_list"));
	}

	@Test
	public void recipientsCannotBeChangedOnAnotherUsersOrAFinalizedBroadcast() throws Exception
	{
		// Broadcast 1 belongs to user 2, and broadcast 2 is user 1's but already finalized. Index
		// 9 does not exist, so all three adds are refused and the recipient list stays empty.
		sql("insert into sms_broadcast (msg, broadcast_by, is_finalized) values ('Theirs', 2, 0), ('Sent', 1, 1)");
		assertNull(broadcast.operateOnAddUserToBroadCast(dbOP,
				request("broadcast_ref", "1", "max_disp", "1", "user_0", "2"), 1));
		assertEquals("This broadcast is created by another user. Any Operation on this is not legal.",
				broadcast.getErrMsg());
		assertNull(broadcast.operateOnAddUserToBroadCast(dbOP,
				request("broadcast_ref", "2", "max_disp", "1", "user_0", "2"), 1));
		assertEquals("Broadcast already finalized. add/delete operation not allowed.", broadcast.getErrMsg());
		assertNull(broadcast.operateOnAddUserToBroadCast(dbOP,
				request("broadcast_ref", "9", "max_disp", "1", "user_0", "2"), 1));
		assertEquals("Broadcast reference is not found.", broadcast.getErrMsg());
		assertEquals(Collections.emptyList(), rows("select * from sms_broadcast_user_list"));
	}

	@Test
	public void finalizeQueuesMainAndParentMobilesOnceUnlessSentAgain() throws Exception
	{
		sql("insert into sms_broadcast (msg, broadcast_by) values ('Hello', 1), ('Empty', 1)");
		// Recipients are students 2 and 3. Broadcast 2 gets none, so it can't be finalized.
		sql("insert into sms_broadcast_user_list values (1, 2), (1, 3)");

		assertNotNull(broadcast.finalizeBroadcast(dbOP, request("broadcast_ref", "1")));
		String strQueued = "select mobile, message, mobile_provider, msg_type, reference_index from sms_msg_to_send order by mobile";
		// Each row is mobile|message|provider|msg_type|reference. Student 2 adds two rows (main on
		// 917 gives provider 1, parent on 918 gives provider 2) and student 3 adds one, which
		// makes three.
		assertEquals(Arrays.asList("9171111111|Hello|1|1|1", "9182222222|Hello|2|1|1", "9183333333|Hello|2|1|1"),
				rows(strQueued));
		assertEquals(Arrays.asList("1"), rows("select is_finalized from sms_broadcast where broadcast_index = 1"));

		// A second finalize without send_again is refused and queues nothing. The queue count
		// below stays at 3.
		assertNull(broadcast.finalizeBroadcast(dbOP, request("broadcast_ref", "1")));
		assertEquals("Already finalized", broadcast.getErrMsg());
		assertNull(broadcast.finalizeBroadcast(dbOP, request("broadcast_ref", "2")));
		assertTrue(broadcast.getErrMsg().startsWith("Please add recipient"));
		assertEquals(3, rows(strQueued).size());

		// With send_again=1 the same three numbers are queued again, making 6 rows, and
		// is_finalized goes from 1 to 2.
		assertNotNull(broadcast.finalizeBroadcast(dbOP, request("broadcast_ref", "1", "send_again", "1")));
		assertEquals(6, rows(strQueued).size());
		assertEquals(Arrays.asList("2"), rows("select is_finalized from sms_broadcast where broadcast_index = 1"));
	}

	@Test
	public void groupsAreAddedRenamedListedAndDeleted() throws Exception
	{
		assertNotNull(broadcast.operateOnBuddyGroupName(dbOP, request("group_name", "Class A"), 1));
		assertNotNull(broadcast.operateOnBuddyGroupName(dbOP, request("group_name", "Class B"), 1));
		// A repeated name is refused when adding, and also when renaming group 1 to the existing
		// "Class B". A new name is accepted.
		assertNull(broadcast.operateOnBuddyGroupName(dbOP, request("group_name", "Class B"), 1));
		assertEquals("Group name entry exists.", broadcast.getErrMsg());
		assertNull(broadcast.operateOnBuddyGroupName(dbOP, request("info_index", "1", "group_name", "Class B"), 2));
		assertNotNull(broadcast.operateOnBuddyGroupName(dbOP, request("info_index", "1", "group_name", "Class A1"), 2));
		Vector vGroups = broadcast.operateOnBuddyGroupName(dbOP, request(), 4);
		// Six strings for the two groups. The check covers each one's index and name.
		assertEquals(6, vGroups.size());
		assertTrue(vGroups.containsAll(Arrays.asList("1", "Class A1", "2", "Class B")));

		// A member row puts group 1 in use, so deleting it is refused. Group 2 has no members and
		// is deleted.
		sql("insert into sms_user_group (group_index, registered_user_index, send_main_parnet) values (1, 2, 0)");
		assertNull(broadcast.operateOnBuddyGroupName(dbOP, request("info_index", "1"), 0));
		assertEquals("Group name already used.", broadcast.getErrMsg());
		assertNotNull(broadcast.operateOnBuddyGroupName(dbOP, request("info_index", "2"), 0));
		assertEquals(Arrays.asList("Class A1"), rows("select group_name from sms_user_group_name"));
	}

	@Test
	public void membersAreAddedListedAndRemovedInTheUsersOwnGroupOnly() throws Exception
	{
		// Group 1 is user 1's, and group 2 belongs to user 2.
		sql("insert into sms_user_group_name (user_index, group_name) values (1, 'Mine'), (2, 'Theirs')");
		// With max_disp 3, slots 0 and 2 are filled and slot 1 is skipped. smp_0=1 is given only
		// for student 2.
		assertNotNull(broadcast.operateOnBuddyGroupList(dbOP,
				request("group_ref", "1", "max_disp", "3", "user_0", "2", "smp_0", "1", "user_2", "3"), 1));
		// Student 2 is added again without smp_0. The call succeeds, but the final table check
		// shows one row for student 2 that still has flag 1.
		assertNotNull(broadcast.operateOnBuddyGroupList(dbOP, request("group_ref", "1", "max_disp", "1", "user_0", "2"), 1));
		// Six strings per member, Maria first. The fifth string is "1" only for Juan, who was
		// added with smp_0=1. Maria's missing parent number comes back as null.
		assertEquals(Arrays.asList("2", "Reyes, Maria", "9183333333", null, "0", "S-003",
				"1", "Santos, Juan D.", "9171111111", "9182222222", "1", "S-002"),
				broadcast.operateOnBuddyGroupList(dbOP, request("group_ref", "1"), 4));

		// Group 2 is owned by user 2, so for user 1 it counts as not found.
		assertNull(broadcast.operateOnBuddyGroupList(dbOP, request("group_ref", "2", "max_disp", "1", "user_0", "2"), 1));
		assertEquals("Group name reference is not found.", broadcast.getErrMsg());

		// The member row is looked up in the table, because removal takes the user_group_index in
		// info_index_0.
		String strMember = rows("select user_group_index from sms_user_group where registered_user_index = 3").get(0);
		assertNotNull(broadcast.operateOnBuddyGroupList(dbOP,
				request("group_ref", "1", "max_disp", "1", "info_index_0", strMember), 0));
		assertEquals(Arrays.asList("1|2|1"), rows("select group_index, registered_user_index, send_main_parnet from sms_user_group"));
	}

	@Test
	public void aGroupsMobilesAreQueued() throws Exception
	{
		sql("insert into sms_user_group_name (user_index, group_name) values (1, 'Mine')");
		sql("insert into sms_user_group (group_index, registered_user_index, send_main_parnet) values (1, 2, 1), (1, 3, 1)");
		Vector vMobiles = broadcast.getMobileOfBuddyList(dbOP, "1", request());
		// Ten strings, five per member. Juan's five are in the check: name, main mobile and
		// provider, parent mobile and provider.
		assertEquals(10, vMobiles.size());
		assertTrue(vMobiles.containsAll(Arrays.asList("Santos, Juan D.", "9171111111", "1", "9182222222", "2")));

		MockHttpServletRequest req = request("message", "Meeting at 3", "max_disp", "2");
		for(int i = 0; i < 2; i++)
		{
			// Only positions 1 and 2 of each member's five strings are copied. The queue therefore
			// holds just the main numbers, with msg_type 4, and Juan's parent number is not sent.
			req.addParameter("mobile_" + i, (String)vMobiles.elementAt(i * 5 + 1));
			req.addParameter("provider_" + i, (String)vMobiles.elementAt(i * 5 + 2));
		}
		assertTrue(broadcast.sendSMSToBuddyList(dbOP, req));
		assertEquals(Arrays.asList("9171111111|Meeting at 3|1|4|1", "9183333333|Meeting at 3|2|4|1"),
				rows("select mobile, message, mobile_provider, msg_type, reference_index from sms_msg_to_send order by mobile"));
	}

	@Test
	public void aTextIsQueuedToAnyNumberWithThePrefixsProvider() throws Exception
	{
		// The provider parameter carries the prefix "918", which gives provider 2. Even on success
		// the error message is set, here to "Message already in que (1)".
		assertTrue(broadcast.sendSMSToAnyNumber(dbOP, request("message", "Hi", "provider", "918", "mobile_no", "9185550000")));
		assertEquals("Message already in que (1)", broadcast.getErrMsg());
		assertEquals(Arrays.asList("9185550000|Hi|2|4|1"),
				rows("select mobile, message, mobile_provider, msg_type, reference_index from sms_msg_to_send"));

		// Refused: a nine-digit number, an unknown prefix 999, and a 161-character message, one
		// over the limit. Only the first text stays queued.
		assertFalse(broadcast.sendSMSToAnyNumber(dbOP, request("message", "Hi", "provider", "918", "mobile_no", "918555000")));
		assertEquals("Wrong mobile number.", broadcast.getErrMsg());
		assertFalse(broadcast.sendSMSToAnyNumber(dbOP, request("message", "Hi", "provider", "999", "mobile_no", "9185550000")));
		assertEquals("Mobile prefix is not found. Error is unlikely. Please try again.", broadcast.getErrMsg());
		assertFalse(broadcast.sendSMSToAnyNumber(dbOP, request("message", "x".repeat(161), "provider", "918", "mobile_no", "9185550000")));
		assertEquals("Message length can't be > 160 characters.", broadcast.getErrMsg());
		assertEquals(1, rows("select * from sms_msg_to_send").size());
	}
}

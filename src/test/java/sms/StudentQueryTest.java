/*
 * Checks that one call to StudentQuery.processReceivedSMS reads every row of sms_msg_received,
 * answers registered senders through sms_msg_to_send, sends #REQ text to sms_request_admin instead
 * of replying, and marks each received row with process_stat 1. Expected rows are compared in
 * insertion order, with columns joined by "|".
 */
package sms;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class StudentQueryTest extends SMSTestBase
{
	@Before
	public void addData()
	{
		addUsersAndProviders();
		// the active SIM on comport 3 handles provider 2, whose prefix is 918
		sql("insert into sms_comport_sim (comport_no, mobile_no, prefix_index) values (3, 9180000000, 918)");
		sql("insert into sms_comport_provider_map (comport_no, provider_index) values (3, 2)");
	}

	/**
	 * Adds one received row per text, all from the same sender; a text must not contain a single
	 * quote, since it goes into the SQL between quotes as it is.
	 */
	void receive(String strMobile, String... astrTexts)
	{
		for(String strText : astrTexts)
			sql("insert into sms_msg_received (mobile, message) values ('" + strMobile + "', '" + strText + "')");
	}

	@Test
	public void studentsCommandsAreAnsweredInOnePass() throws Exception
	{
		sql("insert into stud_curriculum_hist (user_index,sy_from,semester,course_index) values (2,2025,2,1),(2,2026,1,1)");
		sql("insert into subject (sub_code) values ('MATH101'), ('PE1')");
		sql("insert into remark_status (remark) values ('Passed')");
		// cur_hist_index 2 is the 2026 first-semester history inserted second, so only MATH101
		// belongs to the latest term and PE1, with its null grade in the older term, stays out of
		// the #GRADE reply.
		sql("insert into g_sheet_final (s_index,remark_index,grade,user_index_,cur_hist_index) values (1,1,1.5,2,2),(2,1,null,2,1)");
		receive("9171111111", "#GRADE", "#REQ Please send my transcript", "#FWD 639185550000 See you at 5",
				"#LIST", "#HELP #GRADE");

		new StudentQuery().processReceivedSMS();
		// Replies keep the order of the received texts, and #REQ adds no reply row. #FWD drops the
		// leading 63 from 639185550000, giving 9185550000, which goes out under provider 2 because
		// of its 918 prefix.
		assertEquals(Arrays.asList(
				"9171111111|1|Grade result for 2026-FS\r\nMATH101: 1.5",
				"9185550000|2|See you at 5",
				"9171111111|1|#GRADE\r\n#REQ\r\n#FWD\r\n#LIST\r\n#HELP",
				"9171111111|1|Description of command: #GRADE\r\nGrades of your latest term.\r\nTo use :\r\n#GRADE"),
				rows("select mobile, mobile_provider, message from sms_msg_to_send"));
		assertEquals(Arrays.asList("2|Please send my transcript"), rows("select user_index, message from sms_request_admin"));
		// Every received row is processed, including those that produced no reply.
		assertEquals(Collections.emptyList(), rows("select * from sms_msg_received where process_stat <> 1"));
	}

	@Test
	public void wrongCommandsGetTheErrorBackAndUnregisteredSendersNothing() throws Exception
	{
		// "#HELP #GRADE" is the sample of the last row, not a command code
		receive("9171111111", "#BAL", "1", "#FWD 12345 hi", "#HELP #HELP #GRADE");
		// This sender is not registered: it gets no row in sms_msg_to_send, yet its row is still
		// marked processed.
		receive("9995550000", "#LIST");

		new StudentQuery().processReceivedSMS();
		// The two texts that are not known commands, #BAL and a bare 1, each get Wrong Command.
		// The five digits after #FWD fail the 10-digit length check.
		assertEquals(Arrays.asList("9171111111|Wrong Command.", "9171111111|Wrong Command.",
				"9171111111|Wrong mobile number. Length is < 10", "9171111111|Wrong Command."),
				rows("select mobile, message from sms_msg_to_send"));
		assertEquals(Collections.emptyList(), rows("select * from sms_msg_received where process_stat <> 1"));
	}
}

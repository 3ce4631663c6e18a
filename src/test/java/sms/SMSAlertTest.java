/*
 * Drives SMSAlert.sendAlert through alert references 1 to 7, and SMSAlert.sendMessage, then checks
 * the texts left in sms_msg_to_send. Setup turns SMS on through the SMS_STATUS row of
 * read_property_file. It also gives student 2 two assessed schedules and three payments, from
 * which the expected amounts and balance follow. send() places "SCH" ahead of the test's values to
 * build the info Vector. queued() reads back mobile|provider|message, ordered by mobile.
 */
package sms;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class SMSAlertTest extends SMSTestBase
{
	SMSAlert alert = new SMSAlert();

	@Before
	public void addData()
	{
		addUsersAndProviders();
		sql("insert into read_property_file values ('SMS_STATUS', '1')");
		// student 2 is assessed 5000 at each of two schedules of 2026 first term
		sql("insert into fa_pmt_schedule (exam_name) values ('Prelim'), ('Midterm')");
		// Two schedules at 5000 each make a 10,000.00 assessment. After OR-1 (3000, tuition,
		// schedule 1) and OR-2 (150, other fee), the balance is 10000 − 3000 − 150 = 6850.
		sql("insert into fa_stud_assessment values (2, 2026, 1, 1, 5000), (2, 2026, 1, 2, 5000)");
		sql("insert into fa_stud_payment (or_number, payment_for, pmt_sch_index, amount, user_index, sy_from, semester) values "+
				"('OR-1', 0, 1, 3000, 2, 2026, 1), ('OR-2', 1, 0, 150, 2, 2026, 1), ('OR-3', 0, 1, 0, 2, 2026, 1)");
	}

	boolean send(int iAlertRef, Object... aInfo)
	{
		Vector vInfo = new Vector(Arrays.asList(aInfo));
		vInfo.insertElementAt("SCH", 0);
		return alert.sendAlert(dbOP, vInfo, iAlertRef);
	}

	List<String> queued() throws Exception
	{
		return rows("select mobile, mobile_provider, message from sms_msg_to_send order by mobile");
	}

	@Test
	public void paymentAlertsGiveTheAmountAndForTuitionTheOutstandingBalance() throws Exception
	{
		// OR-1 is a tuition payment, so its text names the schedule and adds the 6,850.00 balance.
		// It goes to both of student 2's numbers: 917 on provider 1 and 918 on provider 2.
		assertTrue(send(1, "2", "2026", "2027", "1", "0", "OR-1"));
		String strMsg = "3,000.00 recieved for Tuition-Prelim.\r\nCurrent outstanding balance: 6,850.00";
		assertEquals(Arrays.asList("9171111111|1|" + strMsg, "9182222222|2|" + strMsg), queued());

		sql("delete from sms_msg_to_send");
		// OR-2 is payment_for 1 and gives a one-line "Oth Sch Fee" text with no balance.
		assertTrue(send(1, "2", "2026", "2027", "1", "0", "OR-2"));
		assertEquals("9171111111|1|150.00 recieved for Oth Sch Fee", queued().get(0));
	}

	@Test
	public void enrollmentAlertsForCollegeAndBasicEducation() throws Exception
	{
		sql("insert into course_offered (course_code) values ('BSIT')");
		sql("insert into bed_level_info values (1, 'Grade 1')");
		sql("insert into stud_curriculum_hist (user_index,sy_from,semester,course_index,year_level) values "+
				"(2,2026,1,1,2),(3,2026,1,0,1)");
		// A final value of "0" gives the college form: total, balance and each schedule's amount.
		// The schedule amounts carry no thousands separator (5000.00), while the totals do.
		assertTrue(send(2, "2", "2026", "2027", "1", "0"));
		assertEquals("9171111111|1|Enrolled Successfully(2026-27,FS).\nTot Assessment: 10,000.00;Bal:6,850.00"+
				"\nPrelim: 5000.00\nMidterm: 5000.00", queued().get(0));
		assertEquals(2, queued().size());

		sql("delete from sms_msg_to_send");
		// A final value of "1" gives the basic-education form with student 3's level name. Student
		// 3 has no assessment, so the text reports that instead of amounts.
		assertTrue(send(2, "3", "2026", "2027", "1", "1"));
		assertEquals(Arrays.asList("9183333333|2|Enrolled Successfully(2026-27; Grade 1).\nError in getting Assessment detail."),
				queued());
	}

	@Test
	public void gradeAlertsForCollegeAndBasicEducation() throws Exception
	{
		// terms 2026-1 (cur_hist_index 1) and 2026-2 (2); the verified ENG1 grade is of 2026-2
		sql("insert into stud_curriculum_hist (user_index,sy_from,semester,course_index,year_level) values "+
				"(2,2026,1,1,2),(2,2026,2,1,2)");
		sql("insert into subject (sub_code) values ('PE1'), ('MATH101'), ('ENG1')");
		sql("insert into remark_status (remark, remark_abbr) values ('Passed', 'P')");
		sql("insert into faculty_load values (10, 1), (11, 0)");
		// The expected text keeps only the term-1 rows on sub_sec_index 10, which has 1 in
		// faculty_load. ENG1 on 11 (0) is left out. The null-grade PE1 shows its remark.
		sql("insert into g_sheet_final (s_index,remark_index,grade,user_index_,sub_sec_index,cur_hist_index) values "+
				"(1,1,null,2,10,1),(2,1,1.5,2,10,1),(3,1,2.0,2,11,1),(3,1,1.0,2,10,2)");
		assertTrue(send(3, "2", "2026", "2027", "1"));
		assertEquals("9171111111|1|The following grades are encoded and validated:\r\nMATH: 1.5,PE1: Passed", queued().get(0));

		sql("delete from sms_msg_to_send");
		// This becomes schedule 3, after Prelim and Midterm from setup, so the grade row and the
		// alert both refer to index 3. The grade 90 shows as "90.00".
		sql("insert into fa_pmt_schedule (bsc_grading_name, is_valid) values ('First Grading', 2)");
		sql("insert into grade_sheet (s_index,remark_index,grade,user_index_,sub_sec_index,pmt_sch_index) values (3,1,90,3,12,3)");
		assertTrue(send(4, "3", "12", "3", Boolean.TRUE));
		assertEquals(Arrays.asList("9183333333|2|A new grade has been submitted.\rENG1: 90.00"), queued());
	}

	@Test
	public void violationLowBalanceAndESecurityAlerts() throws Exception
	{
		sql("insert into osa_preload_viol_type (violation_name) values ('Cheating')");
		sql("insert into osa_preload_viol_incident (incident) values ('Exam')");
		sql("insert into osa_violation (violation_type_index, incident_index) values (1, 1)");
		sql("insert into osa_violation_cparty values (1, 2)");
		assertTrue(send(5, "2", "1"));
		assertEquals("9171111111|1|Santos, Juan D. (ID Number: S-002) was filed a complaint at OSA.\rViolation: Cheating",
				queued().get(0));

		sql("delete from sms_msg_to_send");
		// The cash-card amount 45.5 shows with two decimals.
		assertTrue(send(6, "3", "45.5"));
		assertEquals(Arrays.asList("9183333333|2|Attention: Reyes, Maria (ID Number: S-003)\r"+
				"Your cash card (45.50) is too low. Please reload immediately."), queued());

		sql("delete from sms_msg_to_send");
		sql("insert into esc_allowed_yrlevel values (1)");
		// Only student 2's parent number on provider 2 gets the time-in text. The second call,
		// with different values, is refused and adds nothing.
		assertTrue(send(7, "2", "1", "07:30 AM", "1"));
		assertEquals(Arrays.asList("9182222222|2|Santos, Juan D. (ID Number: S-002) timed in at 07:30 AM"), queued());
		assertFalse(send(7, "2", "0", "04:30 PM", "2"));
		assertEquals(1, queued().size());
	}

	@Test
	public void aMessageGoesToTheStudentsMainAndParentMobiles() throws Exception
	{
		assertTrue(alert.sendMessage(dbOP, "2", "Please see the registrar.", 0));
		assertEquals(Arrays.asList("9171111111|1|Please see the registrar.", "9182222222|2|Please see the registrar."),
				queued());
	}

	@Test
	public void noTextIsQueuedWhenSMSIsOffTheAlertIsNotAllowedOrThereIsNothingToSend() throws Exception
	{
		// Refused: a zero-amount payment, student 4 (not in sms_user), alert 6 once its row in
		// sms_alerts_allowed is off, and, with SMS_STATUS set to '0', both sendAlert and
		// sendMessage.
		assertFalse(send(1, "2", "2026", "2027", "1", "0", "OR-3"));
		assertEquals("SMS will be sent only if amount > 0.", alert.getErrMsg());
		assertFalse(send(6, "4", "10"));
		assertFalse(alert.sendMessage(dbOP, "4", "Hello", 0));
		sql("update sms_alerts_allowed set is_allowed = 0 where alert_index = 6");
		assertFalse(send(6, "2", "10"));
		sql("update read_property_file set prop_val = '0'");
		assertFalse(send(1, "2", "2026", "2027", "1", "0", "OR-1"));
		assertFalse(alert.sendMessage(dbOP, "2", "Hello", 0));
		assertEquals(Collections.emptyList(), queued());
	}
}

/*
 * Builds short text alerts about a student's school events and sends them to that student's mobile
 * numbers through CommonInterface. sendMessage sends free text cut to 160 characters. sendAlert
 * checks that SMS is allowed, looks up the numbers, checks sms_alerts_allowed for the alert code,
 * and then hands off to one private builder per code. Each builder queries the database and
 * returns the message text, or null when nothing should be sent. Builders record the reason for a
 * null in strErrMsg, which getErrMsg exposes.
 */
package sms;

import enrollment.FAAssessment;
import enrollment.FAFeeOperation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import sms.utility.CommonInterface;

import utility.CommonUtil;
import utility.DBOperation;
import utility.WebInterface;

public class SMSAlert  
{
	/**
	 * Holds the last error text set by a builder. No method here clears it, so after a successful
	 * call it may still describe an earlier failure.
	 */
	String strErrMsg = null;
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	* Sends message from admin to the student(s) found for the user index [second param].
	* Third parameter is status[ie. non enrolled etc].
	* Message is cut to 160 characters.
	*/
	public boolean sendMessage(DBOperation dbOP, String strUserIndex, String strMessage, int iStatus)
	{
		// Permission is checked first, so no number lookup runs when sending is disabled.
		if(!( new CommonInterface().isSMSAllowed(dbOP,"")))
			return false;
		if(strMessage == null)
			return false;
		// A null message was already rejected above, so length can be read here. A 200-character
		// message is sent as its first 160 characters.
		if(strMessage.length() > 160)
			strMessage = strMessage.substring(0,160);
		
		CommonInterface ci = new CommonInterface();
		// iStatus is passed straight to the lookup. A null result means no numbers were found, and
		// the method returns false without sending.
		Vector vUserMobile = ci.getStudentMobileNo(dbOP, strUserIndex, iStatus);
		if(vUserMobile == null)
			return false;
		return ci.sendOneSMS(dbOP,vUserMobile,strMessage);
	}
	

	/**
	 * vInfo needs at least two entries, and the first is removed from the caller's vector and
	 * passed to isSMSAllowed. The rest of the layout depends on iAlertRef. Returns false when any
	 * check refuses or the builder yields null; otherwise returns the result of sendOneSMS.
	 */
	public boolean sendAlert(DBOperation dbOP,Vector vInfo, int iAlertRef)
	{
		if(vInfo == null || vInfo.size() < 2)
		{
			return false;
		}
		
		// remove(0) shifts every later entry down, so each builder reads the user index at
		// position 0. A caller that reuses vInfo afterwards sees it one entry shorter.
		if(!( new CommonInterface().isSMSAllowed(dbOP,(String)vInfo.remove(0))))
			return false;
	
		
	
		String strSQLQuery = null;

		CommonInterface ci = new CommonInterface();

		String strSMSMsg = null;
		Vector vUserMobile = null;
		// Alert code 7 looks numbers up with status 2, and every other code uses status 0.
		if(iAlertRef == 7)
			vUserMobile = ci.getStudentMobileNo(dbOP, (String)vInfo.elementAt(0), 2);
		else	
			vUserMobile = ci.getStudentMobileNo(dbOP, (String)vInfo.elementAt(0), 0);
		if(vUserMobile == null)
			return false;
		
		//check if this alert is allowed.
		strSQLQuery = " select is_allowed from sms_alerts_allowed where alert_index = "+iAlertRef;
		// getResultOfAQuery returns the first column of the first row. A missing row (null) and
		// the value "0" both disable the alert.
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);
		if(strSQLQuery == null || strSQLQuery.equals("0"))
		return false;
		

		// A code outside 1 to 8 matches no case, so strSMSMsg stays null and nothing is sent. Case
		// 8 also always leaves it null.
		switch(iAlertRef){
			case 1: //Payment.
				strSMSMsg = alertUponPayment(dbOP,vInfo);
			break;
			case 2: //Enrollment.
				strSMSMsg = alertUponEnrollment(dbOP,vInfo);
			break;
			case 3: //Grade Verification.
				{
				strSMSMsg = alertUponGradeVerification(dbOP,vInfo);
				}
			break;
			case 4: //Grade Verification for basic
				{
				strSMSMsg = alertUponGradeVerificationBasic(dbOP,vInfo);
				}
			break;
			case 5: //Violation.
				{
				strSMSMsg = alertUponViolation(dbOP,vInfo);
				}
			break;
			case 6: //Low Balance on Cash Card.
				{
				strSMSMsg = alertUponLowBalance(dbOP,vInfo);
				}
			break;
			
			case 7:
				//E-Security In Out
				strSMSMsg = alertUponESecurityInOut(dbOP,vInfo);
			break;
			
			case 8:
				{
				strSMSMsg = null;
				}
			break;
			
			
		}
		if(strSMSMsg == null)
			return false;
		return ci.sendOneSMS(dbOP,vUserMobile,strSMSMsg);
	}
	
	/**
	 * vInfo holds the user index at 0 and the balance at 1. Returns null when no valid user row
	 * matches or the query fails.
	 */
	private String alertUponLowBalance(DBOperation dbOP, Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
	
		String strUserIndex = (String)vInfo.elementAt(0);
		String strBalance =CommonUtil.formatFloat((String)vInfo.elementAt(1),false);
		String strMessage = null;
		strSQLQuery = " select fname, mname, lname, id_number from user_table "+
				" where is_valid = 1 and user_index = "+strUserIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				strMessage = "Attention: "+WebInterface.formatName(rs.getString(1),rs.getString(2),rs.getString(3),4);
				strMessage =strMessage+" (ID Number: "+rs.getString(4)+")"+"\r";
				strMessage = strMessage+"Your cash card ("+strBalance+") is too low. Please reload immediately.";
			}
			rs.close();
			return strMessage;
		} 
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		

	}
	/**
	 * vInfo holds the user index at 0 and the direction at 1. Position 2 holds time text that is
	 * appended as given, and position 3 holds a year level. Returns null unless that year level is
	 * listed in esc_allowed_yrlevel.
	 */
	private String alertUponESecurityInOut(DBOperation dbOP, Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
	
		String strUserIndex = (String)vInfo.elementAt(0);
		String strMessage = null;
		strSQLQuery = " select year_level from esc_allowed_yrlevel where year_level = "+(String)vInfo.elementAt(3);
		// A year level with no row in esc_allowed_yrlevel stops the alert before any user lookup.
		if(dbOP.getResultOfAQuery(strSQLQuery, 0) == null)
			return null;
		strSQLQuery = " select fname, mname, lname, id_number from user_table "+
				" where is_valid = 1 and user_index = "+strUserIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				strMessage = WebInterface.formatName(rs.getString(1),rs.getString(2),rs.getString(3),4);
				strMessage = strMessage+" (ID Number: "+rs.getString(4)+") ";

				// Only "1" counts as timing in; any other value is reported as timing out.
				if(((String)vInfo.elementAt(1)).equals("1"))
					strMessage =strMessage+"timed in at ";
				else
					strMessage =strMessage+"timed out at ";
				strMessage = strMessage+(String)vInfo.elementAt(2);
			}
			rs.close();
			return strMessage;
		} 
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	
	}
	/**
	 * vInfo holds the user index at 0 and the violation index at 1. The joins fetch the student's
	 * name, ID and violation name for that pair. The message is null if the violation or the user
	 * is not valid.
	 */
	private String alertUponViolation(DBOperation dbOP, Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
	
		String strUserIndex = (String)vInfo.elementAt(0);
		String strViolationIndex = (String)vInfo.elementAt(1);
		String strMessage = null;
		strSQLQuery = " select fname, mname, lname, id_number, violation_name, incident  from osa_violation_cparty "+
				" join user_table on (user_table.user_index = osa_violation_cparty.u_index) "+
				" join osa_violation on (osa_violation.violation_index = osa_violation_cparty.v_index) "+
				" join osa_preload_viol_type on (osa_preload_viol_type.violation_type_index = osa_violation.violation_type_index) "+
				" join osa_preload_viol_incident on (osa_preload_viol_incident.incident_index = osa_violation.incident_index) "+
				" where osa_violation.is_valid = 1 and user_table.is_valid = 1 "+
				" and v_index = "+strViolationIndex+" and u_index = " +strUserIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				strMessage = WebInterface.formatName(rs.getString(1),rs.getString(2),rs.getString(3),4);
				strMessage =strMessage+" (ID Number: "+rs.getString(4)+")" ;

				strMessage = strMessage+" was filed a complaint at OSA.\r";
				strMessage = strMessage+"Violation: "+rs.getString(5);
				
			}
			rs.close();
			return strMessage;
		} 
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	/**
	 * vInfo holds the user index at 0, the sub_sec_index at 1 and the pmt_sch_index at 2. It holds
	 * a Boolean basic flag at 3. The method finds the grading period name and picks the grade
	 * table from it, then reports the first matching grade row.
	 */
	private String alertUponGradeVerificationBasic(DBOperation dbOP,Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
	
		String strUserIndex = (String)vInfo.elementAt(0);
		String strSubSecIndex = (String)vInfo.elementAt(1);
		String strPMI = (String)vInfo.elementAt(2);
		// Entry 3 must be a Boolean object; any other type throws ClassCastException here.
		boolean bolIsBasic = ((Boolean)vInfo.elementAt(3)).booleanValue();
		
		String strSourceTable = "grade_sheet";
		// Basic periods are schedule rows with is_valid 2 and a non-null bsc_grading_name. Other
		// periods are rows with is_valid 1.
		if(bolIsBasic)
			strSQLQuery = " select bsc_grading_name from fa_pmt_schedule "+
				" where is_valid = 2 and is_del = 0 "+
				" and bsc_grading_name is not null "+
				" and pmt_sch_index = "+strPMI;
		else
			strSQLQuery = " select exam_name from fa_pmt_schedule "+
					" where is_valid = 1 and is_del = 0 "+
					" and pmt_sch_index = "+strPMI;
		String strExamName = dbOP.getResultOfAQuery(strSQLQuery,0);
		if(strExamName == null)
		{
			if(bolIsBasic)
				strErrMsg = "Error in getting basic grading name.";
			else
				strErrMsg = "Error in getting exam name.";			
			return null;
		}
		
		// For non-basic grades, an exam name starting with "Final" (for example "Final Exam")
		// switches the source to g_sheet_final. Basic grades always come from grade_sheet.
		if(!bolIsBasic && strExamName.startsWith("Final"))
			strSourceTable = "g_sheet_final";
		
		String strMessage = null;
		
		strSQLQuery = " select sub_code, grade, remark_abbr  from "+strSourceTable+
				" join subject on (subject.sub_index = "+strSourceTable+".s_index) "+
				" join remark_status on (remark_status.remark_index = "+strSourceTable+".remark_index) "+
				" where "+strSourceTable+".is_valid = 1 "+
				" and pmt_sch_index = "+strPMI+" and sub_sec_index = "+strSubSecIndex+
				" and user_index_ = " + strUserIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				strMessage = "A new grade has been submitted.\r";
				strMessage = strMessage + rs.getString(1) + ": ";
				// When the numeric grade is null, the remark abbreviation is sent in its place.
				if(rs.getString(2) == null)
					strMessage = strMessage + rs.getString(3);
				else 	
					strMessage = strMessage + CommonUtil.formatFloat(rs.getString(2),false);
				
			}
			rs.close();
			return strMessage;
		} 
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * vInfo holds the user index at 0, and entries 1 to 3 go to the outstanding balance call.
	 * Entry 4 is "1" for basic and entry 5 is the OR number. The method describes the first
	 * payment row with amount > 0, then appends the outstanding balance when the row has a
	 * schedule index.
	 */
	private String alertUponPayment(DBOperation dbOP, Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
	
		String strSMSMsg = null;
		try{
			String []strPaymentFor = 
				{"Tuition","Oth Sch Fee","Fine","Sch Facility","Variable Pay", "Refund", "Account Transfer","Donation","Multiple Payment","", "Back Account"};
			String strPmtSchName = null;
			String strFeeName = null;
			int iPmtSchIndex = -1; 
			int iOthSchIndex = 0;
			int iSchFacFeeIndex = 0;

				//check the amount.
				strSQLQuery = "select payment_for, PMT_SCH_INDEX,OTHSCH_FEE_INDEX, SCH_FAC_FEE_INDEX,amount from fa_stud_payment where amount > 0 and or_number = '"+
								String.valueOf(vInfo.elementAt(5)).replace("'", "''")+"'";	
				// Single quotes in the OR number are doubled before this query is built, so O'R is
				// searched as 'O''R'.
				rs = dbOP.executeQuery(strSQLQuery);
				// If several payment rows share the OR number, only the first one returned is
				// used.
				if(rs.next())
				{
					iPmtSchIndex   = rs.getInt(2);
					iOthSchIndex   = rs.getInt(3);
					iSchFacFeeIndex= rs.getInt(4);
				}
				else
				{
					rs.close();
					strErrMsg = "SMS will be sent only if amount > 0.";
					return null;
				}
				
				// The amount is read from the first result before the cursor may be replaced
				// below.
				strSMSMsg = CommonUtil.formatFloat(rs.getDouble(5),true) + " recieved for ";	
				
				// payment_for 0 means tuition. Schedule index 0 adds "d/p"; any other index adds
				// "Tuition-" followed by that schedule's exam_name. Other codes index
				// strPaymentFor: for example, 2 gives "<amount> recieved for Fine".
				if(rs.getInt(1) == 0)
				{
					if(iPmtSchIndex == 0)
						strSMSMsg = strSMSMsg + "d/p";
					else
					{
						strSQLQuery = "select exam_name from fa_pmt_schedule where pmt_sch_index = "+
										iPmtSchIndex;
						// The payment_for value was already read in the condition above, so the
						// first result can be closed and replaced.
						rs.close();
						rs = dbOP.executeQuery(strSQLQuery);
						rs.next();
						strSMSMsg = strSMSMsg +"Tuition-"+rs.getString(1);
						
					}
				}
				else
					strSMSMsg = strSMSMsg + strPaymentFor[rs.getInt(1)];
				// Closes whichever result set is current, the payment row or the exam name lookup.
				rs.close();

				if(strSMSMsg == null)
				{
					strErrMsg = "OR Information not found.";
					return null;
				}
				
			// getInt returns 0 for SQL NULL, so any row without a schedule index, a down payment
			// included, returns here without a balance line.
			if(iPmtSchIndex == 0)
				return strSMSMsg;

			FAFeeOperation fOperation = new FAFeeOperation();
			//now get the outstanding balance.
			if(vInfo.elementAt(4).equals("1"))
				fOperation.setIsBasic(true);
			else	
				fOperation.setIsBasic(false);
			// FAFeeOperation computes the balance from vInfo entries 0 to 3, using the basic flag
			// set just above.
			double dBalance = fOperation.calOutStandingOfPrevYearSem(dbOP, (String)vInfo.elementAt(0),
					true,true,(String)vInfo.elementAt(1),
					(String)vInfo.elementAt(2),(String)vInfo.elementAt(3), null);
				
			strSMSMsg = strSMSMsg+".\r\n"+
							"Current outstanding balance: "+CommonUtil.formatFloat(dBalance,true);
			return strSMSMsg;
			
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
		
		
	}

	/**
	 * vInfo holds the user index at 0, the sy_from at 1, a second year value at 2 and the semester
	 * at 3. Entry 4 is "1" for basic. The method builds an enrollment confirmation and then
	 * appends assessment totals and the installment schedule.
	 */
	private String alertUponEnrollment(DBOperation dbOP,Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
	
		String strYrLevel = null;
		String strSMSMsg = null;
		boolean bolIsBasic = false;
		if(vInfo.elementAt(4).equals("1"))
			bolIsBasic = true;
		
		if(bolIsBasic)
			strSQLQuery = "select year_level from stud_curriculum_hist where user_index = "+
							(String)vInfo.elementAt(0)+" and sy_from = "+(String)vInfo.elementAt(1)+
							" and semester = "+(String)vInfo.elementAt(3)+" and is_valid = 1";
		else
			strSQLQuery = "select year_level,course_code from stud_curriculum_hist "+
							"join course_offered on (course_offered.course_index = stud_curriculum_hist.course_index) "+
							"where user_index = "+
							(String)vInfo.elementAt(0)+" and sy_from = "+(String)vInfo.elementAt(1)+
							" and semester = "+(String)vInfo.elementAt(3)+" and stud_curriculum_hist.is_valid = 1";
		try{
			// The term code is chosen by the semester number, so semester "1" gives "FS". The
			// semester must be 0 to 3.
			String []astrTerm = {"SU","FS","SS","TS"};
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
				{
					strYrLevel = rs.getString(1);
					strSMSMsg = "Enrolled Successfully("+(String)vInfo.elementAt(1)+
									"-"+((String)vInfo.elementAt(2)).substring(2);
						if(!bolIsBasic)
							strSMSMsg = strSMSMsg+","+astrTerm[Integer.parseInt((String)vInfo.elementAt(3))];
						else
							strSMSMsg = strSMSMsg+"; "+dbOP.getBasicEducationLevel(rs.getInt(1), true);
					strSMSMsg =	strSMSMsg + ")";
				
				
				}	
				rs.close();

				if(strSMSMsg == null)
				{
					strErrMsg = "Enrollment information not found. ";
					return null;
				}
				FAAssessment faAssessment = new FAAssessment();
				// The returned vector holds the total at 0 and the balance at 6. From position 7
				// on it holds name and amount pairs.
				Vector vAssessment = faAssessment.getInstallmentSchedulePerStudAllInOne(dbOP, (String)vInfo.elementAt(0),
					(String)vInfo.elementAt(1),(String)vInfo.elementAt(2), 
					strYrLevel, (String)vInfo.elementAt(3));

					// A null assessment still returns the enrollment text with an error note, so
					// the SMS is sent anyway.
					if(vAssessment == null)
					{
						strSMSMsg = strSMSMsg+".\nError in getting Assessment detail.";
						return strSMSMsg;
					}

					
					strSMSMsg = strSMSMsg+
							".\nTot Assessment: "+vAssessment.elementAt(0)+
							";Bal:"+vAssessment.elementAt(6);
					StringBuffer strBuf = new StringBuffer(strSMSMsg);
					//remaining entries are name/amount pairs of the installment schedule.
					for(int i = 7; i < vAssessment.size(); i += 2)
					{
						strBuf.append("\n");
						strBuf.append((String)vAssessment.elementAt(i)+": ");
						// Each amount must be a Double object; a pair is shown as "name: amount"
						// on its own line.
						strBuf.append(CommonUtil.formatFloat(
								((Double)vAssessment.elementAt(i+1)).doubleValue(),false));
					}
					
					return strBuf.toString();
					

		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * vInfo holds the user index at 0, the sy_from at 1 and the semester at 3. The method finds
	 * the student's curriculum history row, then lists every final grade for it whose section's
	 * faculty load is verified.
	 */
	private String alertUponGradeVerification(DBOperation dbOP, Vector vInfo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		
		StringBuffer strBuf = new StringBuffer();
	
		String strCurHistIndex = null;
		
		strSQLQuery = "select cur_hist_index from stud_curriculum_hist where "+
						"user_index = "+(String)vInfo.elementAt(0)+
						" and is_valid = 1 and "+
						"sy_from = "+(String)vInfo.elementAt(1)+
						" and semester = "+(String)vInfo.elementAt(3);
		try{
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strCurHistIndex = rs.getString(1);
				rs.close();
				if(strCurHistIndex == null)
				{
					strErrMsg = "Student enrollment reference not found.";
					return null;
				}
				// The exists clause keeps only sections with is_verified = 1 in faculty_load, and
				// the rows are sorted by subject code.
				strSQLQuery = "select sub_code, grade, remark from g_sheet_final"+
								" join subject on (sub_index = s_index)"+
								" join remark_status on (remark_status.remark_index = g_sheet_final.remark_index)"+
								" where user_index_ = "+(String)vInfo.elementAt(0)+" and is_valid = 1 "+
								" and cur_hist_index = "+strCurHistIndex+
								" and exists ("+
								"select * from faculty_load where faculty_load.sub_sec_index = g_sheet_final.sub_sec_index "+
								" and is_verified = 1"+
								") order by sub_code";
				
				rs = dbOP.executeQuery(strSQLQuery);
				String strTemp = null;
				while(rs.next())
				{
					strTemp = rs.getString(1);
					// Subject codes are cut to four characters, so "MATH101" is shown as "MATH".
					// Codes of four characters or fewer are kept whole.
					if(strTemp.length() > 4)
						strTemp = strTemp.substring(0,4);
					// The header is added before the first grade and commas before later ones. The
					// result looks like the header line, then "MATH: 1.5,ENGL: PASSED".
					if(strBuf.length() == 0)
						strBuf.append("The following grades are encoded and validated:\r\n");
					else
						strBuf.append(",");
					strBuf.append(strTemp + ": ");
					if(rs.getString(2) == null)
						strBuf.append(rs.getString(3));
					else	
						strBuf.append(rs.getString(2));

				}
				rs.close();
				// An empty buffer means no verified grade rows were found.
				if(strBuf.length() == 0)
				{
					strErrMsg = "No grade found.";
					return null;
					
				}
				return strBuf.toString(); 	
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
	}
 
}

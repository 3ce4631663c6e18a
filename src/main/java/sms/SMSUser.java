/*
 * Manages the mobile-number registrations that link users to SMS, and searches users for that
 * screen and for picking broadcast or group recipients. operateOnSMSUserList dispatches on an
 * action code: it deletes, blocks or unblocks the sms_user rows of selected users, pages through a
 * filtered user list, or inserts and updates numbers. searchToReceiveBroadcast builds a filtered
 * query over registered users with their provider names. Both read the logged-in user from the
 * session and report failure by returning null with a message in strErrMsg. Both page their
 * results through the inherited executeQuery.
 */
package sms;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

public class SMSUser extends ConstructSearch {
	/**
	 * Set to a message whenever a public method returns null; it is left as it was after a call
	 * that succeeds, so read it only after a null result.
	 */
	String strErrMsg;
	/**
	 * Passed as the last argument of every executeQuery call in this class.
	 */
	public int defSearchSize = 250;

	public SMSUser() {
		strErrMsg = null;
	}

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * operateOnSMSUserList reads this.req, so build the object with this constructor before
	 * calling it.
	 */
	public SMSUser(HttpServletRequest req) {
		this.req = req;
		strErrMsg = null;
	}

	/**
	 * Action codes: 0 deletes, 5 blocks, 6 unblocks, 4 searches, and any other code registers or
	 * updates numbers. Write actions return an empty Vector on success, the search returns its
	 * rows, and every failure returns null with strErrMsg set.
	 */
	public Vector operateOnSMSUserList(DBOperation dbOP, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		// A missing userIndex in the session stops every action before any SQL runs; the value is
		// also written into the insert and update as the creator or modifier.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		// The selected rows come as user_0 to user_(max_row - 1); an empty value means that row
		// was not ticked.
		if (iAction == 0) {
			int iMaxRow = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_row"), "0"));
			if (iMaxRow == 0) {
				strErrMsg = "No list found.";
				return null;
			}

			try {
				PreparedStatement pstmtDel = dbOP.getPreparedStatement("delete from sms_user where user_index = ?");
				String strTemp = null; 
				int iSel = 0;
				
				for (int i = 0; i < iMaxRow; i++) {
					strTemp = WI.fillTextValue("user_" + i);
					if (strTemp.length() != 0) {
						++iSel;
						pstmtDel.setString(1, strTemp);
						pstmtDel.executeUpdate();
					}
				}
				// Only the delete counts selections, so action 0 fails when nothing was ticked,
				// while 5 and 6 still return an empty Vector after changing nothing.
				if (iSel == 0) {
					strErrMsg = "Pls select atleast one row.";
					return null;
				} 
				 
				return new Vector();
				
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		// Setting IS_BLOCKED to 1 keeps the sms_user row; action 6 sets it back to 0, and a later
		// register or update also clears it.
		if (iAction == 5) {
			int iMaxRow = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_row"), "0"));
			if (iMaxRow == 0) {
				strErrMsg = "No list found.";
				return null;
			}

			try {
				PreparedStatement pstmtBlock = dbOP.getPreparedStatement("update sms_user set IS_BLOCKED = 1 where user_index = ?");
				String strTemp = null; 
				
				for (int i = 0; i < iMaxRow; i++) {
					strTemp = WI.fillTextValue("user_" + i);
					if (strTemp.length() != 0) {
						 
						pstmtBlock.setString(1, strTemp);
						pstmtBlock.executeUpdate();
					}
				}
				 
				return new Vector();
				
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		if (iAction == 6) {
			int iMaxRow = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_row"), "0"));
			if (iMaxRow == 0) {
				strErrMsg = "No list found.";
				return null;
			}

			try {
				PreparedStatement pstmtUnblock = dbOP.getPreparedStatement("update sms_user set IS_BLOCKED = 0 where user_index = ?");
				String strTemp = null; 
				
				for (int i = 0; i < iMaxRow; i++) {
					strTemp = WI.fillTextValue("user_" + i);
					if (strTemp.length() != 0) {
						 
						pstmtUnblock.setString(1, strTemp);
						pstmtUnblock.executeUpdate();
					}
				}
				 
				return new Vector();
				
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		// Validation runs before any SQL text is built, because the checked values are later
		// joined straight into the query.
		if (iAction == 4) {// just display and prepare the search.
			// A jumpto of "0" or an empty one both become page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			if (strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";

			// For example, consider_sy with sy_from "2020" and semester "x" fails, and a
			// course_index of "" passes because that filter is optional.
			if ((WI.fillTextValue("consider_sy").length() > 0 && 
					(!isInteger(WI.fillTextValue("sy_from")) || !isInteger(WI.fillTextValue("semester")))) ||
				!isOptionalInteger(WI.fillTextValue("course_index")) ||
				!isOptionalInteger(WI.fillTextValue("year_level")) ||
				(WI.fillTextValue("show_gradeschool").length() > 0 && !isOptionalInteger(WI.fillTextValue("year_")))) {
				strErrMsg = "Invalid search parameter.";
				return null;
			}

			// strSQLQuery is first used only as the join keyword: "1" gives an inner join, which
			// lists only users that have an sms_user row, and any other value gives a left join,
			// which also lists users with no row.
			String strTemp = WI.fillTextValue("show_registered");
			if (strTemp.equals("1"))
				strSQLQuery = "";
			else 
				strSQLQuery = "left ";
			
			strSQLQuery = "select user_Table.user_index, id_number, fname, mname, lname, MOBILE_MAIN,PREFIX_INDEX_MAIN,"
			+ "MOBILE_PARENT,PREFIX_INDEX_PARENT,RELATION,IS_BLOCKED  from user_table "+strSQLQuery+"join SMS_USER on (SMS_USER.user_index = user_table.user_index) "
			+ " where user_table.is_valid = 1 ";

			try {

				String strTempCon = WI.fillTextValue("con");
				String strTempConVal = WI.fillTextValue("con_val");
				
				// With the left join, "2" keeps users with no sms_user row, that is the
				// unregistered ones, and "3" keeps only blocked registrations.
				if(strTemp.equals("2"))
					strSQLQuery += " and sms_user.user_index is null ";
				else if(strTemp.equals("3"))
					strSQLQuery += " and is_blocked = 1";

				// The search value gets a trailing % so it matches as a prefix; for example "Sm"
				// becomes "Sm%" and matches any last name that starts with Sm when con is "3".
				if (strTempConVal.length() > 0) {
					strTempConVal = strTempConVal + "%";
					strTempConVal = WI.getInsertValueForDB(strTempConVal, true, "");
					
					if (strTempCon.equals("1"))
						strSQLQuery += " and mobile_no like " + strTempConVal;
					
					if (strTempCon.equals("2")) 
						strSQLQuery += " and id_number like " + strTempConVal;
					
					if (strTempCon.equals("3"))
						strSQLQuery += " and lname like " + strTempConVal;
				}
				
				if(WI.fillTextValue("consider_sy").length() > 0)
				strSQLQuery += " and exists (select * from stud_curriculum_hist where user_index = user_Table.user_index "+ 
								" and is_valid = 1 and sy_from = "+WI.fillTextValue("sy_from")+" and semester = "+
								WI.fillTextValue("semester")+") ";
								
				if(WI.fillTextValue("course_index").length() > 0)
				strSQLQuery += " and exists (select * from stud_curriculum_hist where user_index = user_Table.user_index "+ 
								" and is_valid = 1 and course_index = "+WI.fillTextValue("course_index")+") ";

				if(WI.fillTextValue("year_level").length() > 0)
				strSQLQuery += " and exists (select * from stud_curriculum_hist where user_index = user_Table.user_index "+ 
								" and is_valid = 1 and year_level = "+WI.fillTextValue("year_level")+") ";

				// The else belongs to the inner if: with show_gradeschool set and year_ empty, any
				// valid history row with course_index 0 qualifies.
				if(WI.fillTextValue("show_gradeschool").length() > 0)
					if(WI.fillTextValue("year_").length() > 0){
						strSQLQuery += " and exists (select * from stud_curriculum_hist where user_index = user_Table.user_index "+ 
								" and is_valid = 1 and course_index = 0 and year_level = "+WI.fillTextValue("year_")+") ";
					}
					else
						strSQLQuery += " and exists (select * from stud_curriculum_hist where user_index = user_Table.user_index "+ 
							" and is_valid = 1 and course_index = 0) ";

				// search_type "0" keeps users whose auth_type_index is 4, and any other value
				// keeps users that have an info_faculty_basic row.
				strTempCon = WI.fillTextValue("search_type");
				if(strTempCon.equals("0"))
					strSQLQuery += " and user_Table.auth_type_index = 4";
				else
					strSQLQuery += " and exists (select * from info_faculty_basic where user_index = user_table.user_index) ";

				strSQLQuery += " order by lname, id_number";
				// Eleven is the number of columns selected in the query above, so keep the two in
				// step if columns are added.
				vRetResult = executeQuery(strSQLQuery, 11, dbOP, strJumpTo,defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found.";
					return null;
				}

			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		// any other action registers or updates the mobile numbers of the listed users.
		
		String  strUserIndex = null,strMobileMain = null, strMobileMainPrefix = null, strMobileParent = null,
				strMobileParentPrefix = null, strMobileParentRel = null;
		// Register or update: each ticked row carries its own mobile_main, mobile_main_prefix and
		// optional parent fields, which share the row's suffix i.
		int iMaxRow = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_row"), "0"));
		if (iMaxRow == 0) {
			strErrMsg = "No list found.";
			return null;
		}

        PreparedStatement pstmtChk = null;
		PreparedStatement pstmtChkMobile = null;
		PreparedStatement pstmtIns = null;
		PreparedStatement pstmtUpdate = null;
		try { 
			strSQLQuery = "select user_index from sms_user where user_index = ? ";
			pstmtChk = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index from sms_user where mobile_main = ? and user_index <> ? ";
			pstmtChkMobile = dbOP.getPreparedStatement(strSQLQuery);
			
			// The statements are prepared once before the loop and reused for each row; new rows
			// start as not auto-registered, not blocked and active.
			strSQLQuery =  "insert into sms_user(USER_INDEX,MOBILE_MAIN,PREFIX_INDEX_MAIN,MOBILE_PARENT,PREFIX_INDEX_PARENT,RELATION,"+
						"IS_AUTO_REGISTERED,IS_BLOCKED,CREATE_DATE,CREATED_BY,IS_ACTIVE) values "+
						"(?,?,?,?,?,?,0,0,'"+WI.getTodaysDate()+"',"+strAuthID+",1)";
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);

			// Updating a number also sets is_blocked back to 0, so saving a blocked user's number
			// unblocks them.
			strSQLQuery =  "update sms_user set MOBILE_MAIN=?,PREFIX_INDEX_MAIN=?, "+
						 "MOBILE_PARENT=?,PREFIX_INDEX_PARENT=?,RELATION=?,LAST_MOD_BY="+
						 strAuthID+",LAST_MOD_DATE='"+WI.getTodaysDate()+"',"+
						 "is_blocked = 0 where user_index = ?";
		
			pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);

			int iSuccessCount = 0;
			for (int i = 0; i < iMaxRow; i++) {
                
				strUserIndex = WI.fillTextValue("user_"+i); 
				if(strUserIndex.length() == 0) 
                	continue;
				
				strMobileMain = WI.fillTextValue("mobile_main" + i);
				strMobileMainPrefix = WI.fillTextValue("mobile_main_prefix" + i);				
				strMobileParent = WI.getStrValue(WI.fillTextValue("mobile_parent" + i),null);
					
				strMobileParentPrefix = WI.getStrValue(WI.fillTextValue("mobile_parent_prefix" + i),null);
				strMobileParentRel = WI.getStrValue(WI.fillTextValue("mobile_parent_rel" + i),null);
				
				// The prefix and number together must be exactly 10 characters; for example prefix
				// "917" with "1234567" passes, while "917" with "123456" skips the row silently
				// without counting it.
				if( (strMobileMain.length() == 0) || (strMobileMain + strMobileMainPrefix).length() != 10 )
					continue;
					
				// The parent number is optional; when it is absent the prefix and relation are
				// nulled too, so none of the three parent columns keeps a stray value.
				if(strMobileParent == null) {
					strMobileParentPrefix = null;
					strMobileParentRel = null;	
				}else if( (strMobileParent + strMobileParentPrefix).length() != 10)
					continue;
				
				// The stored mobile_main is the prefix followed by the number, so the duplicate
				// check compares that full string against rows of other users.
				pstmtChkMobile.setString(1, strMobileMainPrefix + strMobileMain);
				pstmtChkMobile.setString(2, strUserIndex);
				rs = pstmtChkMobile.executeQuery();
				// When another user already holds this full number the row is skipped and not
				// counted, so one number is never stored under two users by this loop.
				boolean bolMobileUsed = rs.next();
				rs.close();
							
				if( !bolMobileUsed ) {// main number not registered to another user
					pstmtChk.setString(1, strUserIndex);
					rs = pstmtChk.executeQuery();
					boolean bolUserRegistered = rs.next();
					rs.close();
					// An existing sms_user row is updated in place; otherwise a new row is
					// inserted, so calling this twice for one user never makes a duplicate row.
					if( bolUserRegistered ) {
						pstmtUpdate.setString(1,strMobileMainPrefix + strMobileMain);
						pstmtUpdate.setString(2,strMobileMainPrefix);
						if (strMobileParent != null)
							pstmtUpdate.setString(3,strMobileParentPrefix + strMobileParent);
						else
							pstmtUpdate.setString(3,null);
						
						pstmtUpdate.setString(4,strMobileParentPrefix);
						pstmtUpdate.setString(5,strMobileParentRel);
						pstmtUpdate.setString(6,strUserIndex);
						pstmtUpdate.executeUpdate();												
					}else {						
						pstmtIns.setString(1,strUserIndex);					
						pstmtIns.setString(2,strMobileMainPrefix + strMobileMain);					
						pstmtIns.setString(3,strMobileMainPrefix);	
					
						if (strMobileParent != null)
							pstmtIns.setString(4,strMobileParentPrefix + strMobileParent);
						else
							pstmtIns.setString(4,null);
							
						pstmtIns.setString(5,strMobileParentPrefix);
						pstmtIns.setString(6,strMobileParentRel);
						pstmtIns.executeUpdate();																
					}
					// Only rows that were actually inserted or updated count toward success.
					++iSuccessCount;
				}
            }//end of for
            // If every ticked row was skipped by the length or duplicate checks, the call fails
            // even though nothing went wrong in the SQL.
            if(iSuccessCount == 0){
				strErrMsg = "No user registered.";
				return null; 
            }
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
	}

	/**
	 * Lists active registered users for a broadcast or a contact group, taking the request as a
	 * parameter instead of the stored field.
	 */
	public Vector searchToReceiveBroadcast(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "you are logged out. Please login again.";
			return null;
		}

		String strSearchType = WI.fillTextValue("search_type");
		String strBroadcastRef = WI.fillTextValue("broadcast_ref");
        String strGroupIndex = WI.fillTextValue("group_ref");
		
		// group_ref wins when both references are given; broadcast_ref is used only when group_ref
		// is empty.
		if(strBroadcastRef.length() == 0 && strGroupIndex.length() == 0){
			strErrMsg = "Parent page refrence is missing.";
			return null;
		}
        
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");

		// Every value that is later placed into the query text must pass isInteger, or
		// isOptionalInteger when it may be blank.
		boolean bolValidParam;
		if(strGroupIndex.length() > 0)
			bolValidParam = isInteger(strGroupIndex);
		else
			bolValidParam = isInteger(strBroadcastRef);
		if(strSearchType.equals("0"))
			bolValidParam = bolValidParam && isInteger(strSYFrom) && isInteger(strSem) &&
				isOptionalInteger(WI.fillTextValue("course_index")) && isOptionalInteger(WI.fillTextValue("year_level"));
		else if(strSearchType.equals("1"))
			bolValidParam = bolValidParam && isInteger(strSYFrom) && isOptionalInteger(WI.fillTextValue("g_level"));
		else
			bolValidParam = bolValidParam && isOptionalInteger(WI.fillTextValue("c_index")) &&
				isOptionalInteger(WI.fillTextValue("d_index"));
		if(!bolValidParam) {
			strErrMsg = "Invalid search parameter.";
			return null;
		}

		strSQLQuery = "";
		// Type "0" picks college students by school year and semester, with optional course and
		// year level; course_index > 0 leaves out the grade-school records.
		if(strSearchType.equals("0")){
			String strCourseIndex = WI.fillTextValue("course_index");
			String strYrLevel = WI.fillTextValue("year_level");
			if(strCourseIndex.length() > 0)
				strSQLQuery += " and course_index= "+strCourseIndex;
			if(strYrLevel.length() > 0)
				strSQLQuery += " and year_level= "+strYrLevel;
			// The optional filters are built first and then wrapped into the exists subquery, so
			// they apply to the same history row as the school year.
			strSQLQuery = " and exists (select * from stud_curriculum_hist where user_index = user_table.user_index "+ 
							" and is_valid = 1 and sy_from = "+strSYFrom+" and semester = "+strSem+
                            strSQLQuery + " and course_index > 0)";
		}
		else if(strSearchType.equals("1")){
			// Type "1" picks grade-school pupils, course_index 0, and always checks semester 1 of
			// the given school year.
			String strYrLevel = WI.fillTextValue("g_level");
    		if(strYrLevel.length() > 0)
                strSQLQuery += " and year_level= "+strYrLevel;
           strSQLQuery = " and exists (select * from stud_curriculum_hist where user_index = user_table.user_index "+ 
                            " and is_valid = 1 and sy_from = "+strSYFrom+" and semester = 1"+
                            strSQLQuery + " and course_index = 0)";	
		}
		else{
			// Any other type picks faculty from info_faculty_basic, filtered by the optional
			// c_index and d_index.
			String strCollege = WI.fillTextValue("c_index");
    		String strDept = WI.fillTextValue("d_index");
    		if(strCollege.length() > 0)
        		strSQLQuery += " and c_index="+strCollege;
    		if(strDept.length() > 0)
        		strSQLQuery += " and d_index="+strDept;
           strSQLQuery = " and exists (select * from info_faculty_basic where user_index = user_table.user_index "+ 
                            " and is_valid = 1"+strSQLQuery +")";
		}
		// As in the list search, the value becomes a prefix pattern, for example "0917" becomes
		// "0917%" against MOBILE_MAIN when con is "1".
		String strConVal = WI.fillTextValue("con_val");
		if(strConVal.length() > 0){
			strConVal = strConVal + "%";
			strConVal = WI.getInsertValueForDB(strConVal, true, "");
			String strTemp = WI.fillTextValue("con");
			if(strTemp.equals("1"))
				strSQLQuery += " and MOBILE_MAIN like "+strConVal;			
			else if(strTemp.equals("2"))
				strSQLQuery += " and id_number like "+strConVal;
			else if(strTemp.equals("3"))
				strSQLQuery += " and lname like "+strConVal;
			
		}
        // show_recipient lists users already in the group or broadcast list, and leaving it empty
        // lists those not yet added; the filters built so far are then repeated after the new
        // clause, and repeated AND terms don't change which rows match.
        if(WI.fillTextValue("show_recipient").length() > 0){
            if(strGroupIndex.length() > 0)
    			strSQLQuery += " and exists (select * from sms_user_group where group_index = "+strGroupIndex+
                            " and REGISTERED_USER_INDEX = user_table.user_index) "+strSQLQuery;	
            else
    			strSQLQuery += " and exists (select * from SMS_BROADCAST_USER_LIST where BROADCAST_INDEX = "+
                    strBroadcastRef+" and REGISTERED_USER_INDEX = user_table.user_index) "+strSQLQuery;	    
        }
		else{
            if(strGroupIndex.length() > 0)
    			strSQLQuery += " and not exists (select * from sms_user_group where group_index = "+strGroupIndex+
                            " and REGISTERED_USER_INDEX = user_table.user_index) "+strSQLQuery;	
            else
    			strSQLQuery += " and not exists (select * from SMS_BROADCAST_USER_LIST where BROADCAST_INDEX = "+
                            strBroadcastRef+" and REGISTERED_USER_INDEX = user_table.user_index) "+strSQLQuery;	    
        }
		// The inner join on the main prefix keeps only users whose main prefix maps to a provider,
		// while the parent prefix and provider are left joins so a missing parent number still
		// returns the row with nulls.
		strSQLQuery = 
        "select  user_table.user_index, id_number, fname, mname, lname, MOBILE_MAIN,providerMain.provider_name, "+
        "MOBILE_PARENT, providerParent.provider_name  from SMS_USER "+
        "join user_table on (user_table.user_index = sms_user.user_index) "+
 		"join SMS_GSM_PROVIDER_PREFIX AS MobileMain on (MobileMain.PREFIX_INDEX = PREFIX_INDEX_MAIN) "+ 
		"left join SMS_GSM_PROVIDER_PREFIX AS MobileParent on (MobileParent.PREFIX_INDEX = PREFIX_INDEX_PARENT) "+ 
		"join SMS_GSM_PROVIDER as providerMain on (providerMain.PROVIDER_INDEX = MobileMain.PROVIDER_INDEX) "+     
		"left join SMS_GSM_PROVIDER as providerParent on (providerParent.PROVIDER_INDEX = MobileParent.PROVIDER_INDEX) "+
		"where user_Table.is_valid =1 and sms_user.is_active = 1 "+strSQLQuery+ " order by lname, fname";
		
		try {
			// An empty jumpto means page 1; nine is the number of columns selected above.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "1");
			vRetResult = super.executeQuery(strSQLQuery, 9, dbOP, strJumpTo,defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found.";
				return null;
			}
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		return vRetResult;
	}//end of search recipient

	/**
	 * Long.parseLong accepts a leading sign, so "-3" passes, while "", "1.5" and " 7" fail.
	 */
	private boolean isInteger(String strVal) {
		try {
			Long.parseLong(strVal);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * An empty string counts as valid, for filters the user may leave blank.
	 */
	private boolean isOptionalInteger(String strVal) {
		return strVal.length() == 0 || isInteger(strVal);
	}
 
}

/*
 * Backs the SMS pages: broadcast drafts, the recipient list of each broadcast, queuing a finalized
 * broadcast, buddy groups and their members, and direct sends to group members or to one number.
 * Each public method reads the logged-in user's index from the session attribute "userIndex" and
 * reads its inputs from request parameters through WebInterface. Numeric parameters pass
 * isValidIndex before they are joined into SQL text, while per-row user values are bound through
 * PreparedStatement. On failure a method sets strErrMsg and returns null or false, so callers read
 * getErrMsg after such a result. A broadcast is added first, then given recipients, then
 * finalized; finalizing copies one row per mobile number into SMS_MSG_TO_SEND.
 */
package sms;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * The only state is the last error text and a search size, so one instance can serve the calls of
 * one request. Each method takes the caller's open DBOperation and does not close it.
 */
public class BroadCast extends ConstructSearch{
	public int defSearchSize = 100;
	/**
	 * Set before each failure return, and by sendSMSToAnyNumber on success as a status text. No
	 * method clears it, so read it right after a null or false result.
	 */
	String strErrMsg = null;
	public String getErrMsg(){return strErrMsg;}

	// accepts an empty value or a plain integer, so request values can be put into SQL safely
	private static boolean isValidIndex(String strIndex) {
		// Accepts an optional minus sign followed by digits. For example "12" and "-3" pass, while
		// "1.5", "12a" and "1 or 1" fail. The empty string also passes, so callers that need a
		// value check its length separately.
		return strIndex.length() == 0 || strIndex.matches("-?\\d+");
	}

	////////////// more methods for broadcasting
	public Vector operateOnBroadcastMain(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
    	WebInterface WI = new WebInterface(req);

	 	// The session user is matched against broadcast_by for the checks, used as the owner
	 	// filter for listing, and stored as BROADCAST_BY on insert.
	 	String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "you are logged out. Please login again.";
			return null;
		}
		
	 	String strInfoIndex = WI.fillTextValue("info_index");
		// Validated for every action, even add and list that do not use it. An empty value passes
		// here and is rejected below only for actions 0, 2 and 3.
		if(!isValidIndex(strInfoIndex)) {
			strErrMsg = "Reference index is invalid.";
			return null;
		}
		// Action codes are 0 delete, 1 add, 2 update, 3 show one, and 4 list. Actions 0, 2 and 3
		// all go through this block, so each needs an existing broadcast that is not finalized and
		// that the caller created. Delete, or a failed check, returns from it.
		if(iAction == 0 || iAction == 2 || iAction == 3) {
			if(strInfoIndex.length() == 0) {
				strErrMsg = "Reference index is missing.";
				return null;
			}
			//check if already generated.. add update remove is not allowed.
			strSQLQuery = "select IS_FINALIZED,broadcast_by from SMS_BROADCAST where BROADCAST_INDEX = "+strInfoIndex;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				// IS_FINALIZED works as a counter that finalizeBroadcast raises by one on each
				// queuing. Any value above zero therefore locks the draft against delete, update
				// and single display.
				int iFinalized = rs.getInt(1);
				String strCreatedBy = rs.getString(2);
				rs.close();
				if(iFinalized > 0) {
					strErrMsg = "Can't remove information. Broadcast already finalized.";
					return null;
				}
				if(!strAuthID.equals(strCreatedBy)) {
					strErrMsg = "Can't modify as the message is created by a different person.";
					return null;
				}
				if(iAction == 0) {//delete
					// Autocommit is turned off only for delete, so both deletes commit together. A
					// -1 from either throws into the catch, which rolls back. The earlier returns
					// happen before autocommit changes, so the reset after the catch covers every
					// path that turned it off.
					dbOP.forceAutoCommitToFalse();
					strSQLQuery = "delete from SMS_BROADCAST where BROADCAST_INDEX = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) 
						throw new SQLException();
					
					// The broadcast's recipient rows are removed with the broadcast itself,
					// leaving no list entries pointing at a missing BROADCAST_INDEX.
					strSQLQuery = "delete from SMS_BROADCAST_USER_LIST where BROADCAST_INDEX = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) 
						throw new SQLException();
					
					dbOP.commitOP();
				}
			}
			catch(SQLException sqlE) {
				dbOP.rollbackOP();
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				// Marks the failure so the check below returns null instead of falling through to
				// display or update.
				vRetResult = null;
			}
			
			dbOP.forceAutoCommitToTrue();
			
			// A successful check lets action 3 continue to the display block and action 2 continue
			// to the message update at the end.
			if(iAction == 0 || vRetResult == null)
				return vRetResult;
		}//////// end deletion... check permission and execute delete...
		
		////// start display, add, update operation here... from here.
		//display broadcast list
		if(iAction == 3 || iAction == 4) {
			try {
				// Any non-empty show_finalized selects drafts that have been queued. The fragment
				// is held in strSQLQuery and appended as the tail of the where clause.
				if(WI.fillTextValue("show_finalized").length() > 0)
					strSQLQuery = " and is_finalized > 0";
				else 
					strSQLQuery = " and is_finalized = 0";
					
				// Column 8 is a constant 0 that the loop does not read. countRecipient comes from
				// the left-joined count, so it is null for a broadcast with no recipients and is
				// shown as "0" below.
				strSQLQuery = "select broadcast_index,MSG,broadcastBy.id_number,broadcastBy.fname, broadcastBy.mname,broadcastBy.lname,"+
							  "SMS_BROADCAST.CREATE_DATE,0,broadcast_by,is_finalized,countRecipient "+
							  "from SMS_BROADCAST join user_table as broadcastBy on (broadcastBy.user_index = broadcast_by) "+
							  "left join ( select broadcast_index as BI, count(*) as countRecipient "+
							  "from sms_broadcast_user_list group by broadcast_index) as DT on (DT.BI = broadcast_index) "+
							  "where broadcast_by = "+strAuthID + strSQLQuery;
							
				// Action 3 shows the one broadcast checked above.
				if(iAction == 3) 
					strSQLQuery += " and broadcast_index = "+strInfoIndex;
						
				strSQLQuery += " order by SMS_BROADCAST.create_date desc";
				
				rs = dbOP.executeQuery(strSQLQuery);
				// Every row is counted, but only the first 200 are stored. With 250 matching rows
				// the Vector holds 200 rows, and 250 is placed in front.
				int iCount = 0;
				while(rs.next()) {
					++iCount;
					if(iCount > 200)
						continue;
					// Each row adds eight values: index, message, creator ID number, formatted
					// creator name, MM/DD/YYYY date, recipient count, creator user index and
					// finalize count. After the count is inserted, value f of row r sits at 1 +
					// r*8 + f.
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(WebInterface.formatName(rs.getString(4), rs.getString(5), rs.getString(6),4));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
					vRetResult.addElement(WI.getStrValue(rs.getString(11),"0")); //show recipient count.
					vRetResult.addElement(rs.getString(9)); //broadcast by ref
					vRetResult.addElement(rs.getString(10)); //finalized count
				}
				rs.close();
				
				// An empty list is reported as a failure with null, not as an empty Vector.
				if(vRetResult.size() == 0) {
					strErrMsg = "No result found.";
					return null;
				}
				
				//total row count goes in front.
				vRetResult.insertElementAt(Integer.toString(iCount),0);
				
				return vRetResult;
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}

		}
		 
				
		////// add or update message from here.. remove is already addressed on the top.
		String strMessage = WI.fillTextValue("message");
		// Add and update both need 1 to 160 characters inclusive. A 161-character message is
		// rejected before any SQL runs.
		if(strMessage.length() == 0 || strMessage.length() > 160) {
			strErrMsg = "Please enter a message of max length 160";
			return null;
		}
		 
		int iRetResult = 0;
			
		// Action 1 inserts. Every other action that reaches this point, such as 2 after its
		// ownership check, runs the update branch.
		if(iAction == 1) {
			// CREATE_DATE gets WebInterface's current date-time text, and CREATE_DATE_TIME gets
			// epoch milliseconds from new Date(). The message goes through getInsertValueForDB, as
			// every text value in this class does.
			strSQLQuery = "insert into SMS_BROADCAST (MSG,BROADCAST_BY,CREATE_DATE,CREATE_DATE_TIME) values ("+
						WI.getInsertValueForDB(strMessage, true, null) +
						", "+strAuthID+",'"+WI.getTodaysDateTime()+"',"+(new Date()).getTime()+")";
				
			iRetResult = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}
		else { // update
			// Ownership and the not-finalized state were checked in the first block, so this
			// update needs only the broadcast index.
			strSQLQuery = "update SMS_BROADCAST set msg = "+WI.getInsertValueForDB(strMessage, true, null) +
							" where BROADCAST_INDEX = "+strInfoIndex;
				
			iRetResult = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}
			
		if(iRetResult == -1) {
			strErrMsg = "Request failed due to error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
		// An empty Vector signals success for add and update, which callers must tell apart from
		// the null failure result.
		return new Vector();
	}
	
	/**
	 * Action 0 removes recipients; any other action adds them. The request carries max_disp and
	 * the slots user_0 through user_(max_disp-1), and blank slots are skipped. Returns null on
	 * failure and an empty Vector on success.
	 */
	public Vector operateOnAddUserToBroadCast(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strBroadcastIndex = WI.fillTextValue("broadcast_ref");
		if(strBroadcastIndex.length() == 0) {
			strErrMsg = "Broadcast reference is not found.";
			return null;
		}
		if(!isValidIndex(strBroadcastIndex)) {
			strErrMsg = "Broadcast reference is invalid.";
			return null;
		}
		
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "you are logged out. Please login again.";
			return null;
		}
		
		//check here if already finalized.. no add/delete allowed.
		int iIsFinalized = -1;
		strSQLQuery = "select BROADCAST_BY,IS_FINALIZED from SMS_BROADCAST where broadcast_index = "+strBroadcastIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				iIsFinalized = rs.getInt(2);
				// Only the creator may change the recipient list. A mismatch closes the result set
				// before returning.
				if(!rs.getString(1).equals(strAuthID)) {
					strErrMsg = "This broadcast is created by another user. Any Operation on this is not legal.";
					rs.close();
					return null;
				}
			}
			rs.close();
			
			// A broadcast queued once or more (counter above zero) can no longer gain or lose
			// recipients.
			if(iIsFinalized > 0) {
				strErrMsg = "Broadcast already finalized. add/delete operation not allowed.";
				return null;
			}
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		
		if(iIsFinalized == -1) {
			strErrMsg = "Broadcast reference is not found.";
			return null;
		}
		
		// max_disp is how many user_i slots the page posted, defaulting to "0" when empty. For
		// example, 3 means user_0, user_1 and user_2 are read.
		int iMaxDisp = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_disp"),"0"));
		if(iMaxDisp == 0) {
			strErrMsg = "Nothing listed.";
			return null;
		}
		
		if(iAction == 0) {//delete work here...
			String strTempUserIndex = null;
			PreparedStatement pstmtDel = null;
			try {
				// The validated broadcast index is joined into the text, and each user index is
				// bound per slot, so one prepared statement serves the whole loop.
				strSQLQuery = "delete from SMS_BROADCAST_USER_LIST where BROADCAST_INDEX = "+strBroadcastIndex+
				              " and REGISTERED_USER_INDEX =? ";
				pstmtDel = dbOP.getPreparedStatement(strSQLQuery);
				int iDeleted = 0;
				for(int i = 0; i < iMaxDisp; i++) {
					strTempUserIndex = WI.fillTextValue("user_"+i);
					if(strTempUserIndex.length() == 0)
						continue;
					++iDeleted;
					pstmtDel.setInt(1,Integer.parseInt(strTempUserIndex));
					pstmtDel.executeUpdate();
				}
				// Counts only non-empty slots. If every slot is blank, nothing was deleted and the
				// caller gets an error.
				if(iDeleted == 0) {
					strErrMsg = "Please select atleast one record to delete.";
					return null;
				}
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
				
			return new Vector();
		}

		//add operation here.
		String strTempUserIndex = null;
		PreparedStatement pstmtIns = null;
		try {
			// Each non-empty user_i becomes one SMS_BROADCAST_USER_LIST row for this broadcast.
			// The prepared statement is reused with a new bound user index per slot.
			strSQLQuery = "insert into SMS_BROADCAST_USER_LIST (BROADCAST_INDEX,REGISTERED_USER_INDEX) values ("+strBroadcastIndex+",?)";
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
			int iIns = 0;
			for(int i = 0; i < iMaxDisp; i++) {
				strTempUserIndex = WI.fillTextValue("user_"+i);
				if(strTempUserIndex.length() == 0)
					continue;
					
				++iIns;
				pstmtIns.setInt(1,Integer.parseInt(strTempUserIndex));
				pstmtIns.executeUpdate();
			}
			
			// With no user_i filled in, nothing was inserted and the method reports an error
			// instead of success.
			if(iIns == 0) {
				strErrMsg = "Please select atleast one record to insert.";
				return null;
			}
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		return vRetResult;
	}
	
	/**
	 * Queues a broadcast's message for every recipient and raises its finalize counter. With
	 * send_again equal to "1", an already finalized broadcast can be queued again. Returns an
	 * empty Vector on success and null on failure.
	 */
	public Vector finalizeBroadcast(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery = null;
    	ResultSet rs = null;
    	Vector vRetResult = new Vector();
    	WebInterface WI = new WebInterface(req);
    	
    	boolean bolSendMsgAgain = WI.fillTextValue("send_again").equals("1");
    	String strMessage = null;
		String strBroadcastIndex = WI.fillTextValue("broadcast_ref");
		if(strBroadcastIndex.length() == 0) {
			strErrMsg = "Broadcast reference is missing.";
			return null;
		}
		if(!isValidIndex(strBroadcastIndex)) {
			strErrMsg = "Broadcast reference is invalid.";
			return null;
		}
		
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		//check if the broadcast is already under this user's control.. 
		strSQLQuery = "select broadcast_by,msg,is_finalized from SMS_BROADCAST where broadcast_index = "+strBroadcastIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			//reused to hold the creator of the broadcast, stays null if not found.
			strSQLQuery = null;
			if(rs.next()) {
				strSQLQuery = rs.getString(1);
				strMessage  = rs.getString(2);
				// Without send_again, any finalize count above zero stops here. With it, the
				// broadcast is queued again and its counter rises again.
				if(rs.getInt(3) > 0 && !bolSendMsgAgain) {
					strErrMsg = "Already finalized";
					rs.close();
					return null;
				}
			}
			rs.close();
			// A null creator means no row matched the index.
			if(strSQLQuery == null) {
				strErrMsg = "Refernce index is not found.";
				return null;
			}
			if(!strAuthID.equals(strSQLQuery)) {
				strErrMsg = "This message is set by another user.";
				return null;
			}
			
			//at least one recipient is required...
			strSQLQuery = "select count(*) from SMS_BROADCAST_USER_LIST where broadcast_index = "+strBroadcastIndex;
			rs	= dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) == 0) {
				rs.close();
				strErrMsg = "Please add recipient to the message. Can't finalize message "+ 
						"if there is no one in list to receive message.";
				return null;
			}
			rs.close();
			
			
			// The counter update and both queue inserts share one transaction. The catch rolls
			// them back together, and autocommit is restored after the try on both outcomes.
			dbOP.forceAutoCommitToFalse();
			
			// The counter rises by one per queuing, for example 0 to 1 the first time and 1 to 2
			// on a resend. operateOnBroadcastMain treats any value above zero as locked.
			strSQLQuery = "update SMS_BROADCAST set is_finalized = is_finalized + 1 where BROADCAST_INDEX = "+strBroadcastIndex;
	 		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			// Inserts one queue row per recipient's main mobile number, with PROCESS_STAT 0,
			// MSG_TYPE 1 and the broadcast index as REFERENCE_INDEX. The provider comes from the
			// prefix table through PREFIX_INDEX_MAIN, so a recipient whose prefix has no row drops
			// out of the inner join.
			strSQLQuery = "insert into SMS_MSG_TO_SEND (MOBILE,MESSAGE,PROCESS_STAT,REFERENCE_INDEX,MSG_TYPE,MOBILE_PROVIDER,IN_QUE_TIME) "+
			 			"select MOBILE_MAIN, msg, 0, "+strBroadcastIndex+", 1, provider_index,"+(new Date()).getTime()+" "+
			 			"from SMS_BROADCAST "+
			 			"join SMS_BROADCAST_USER_LIST on (SMS_BROADCAST_USER_LIST.broadcast_index = sms_broadcast.broadcast_index) "+
			 			"join SMS_USER on (REGISTERED_USER_INDEX = USER_INDEX) "+
			 			"join SMS_GSM_PROVIDER_PREFIX on (prefix_index_main = prefix_index) "+
			 			"where sms_broadcast.broadcast_index = "+strBroadcastIndex;
			 	
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) 
				throw new SQLException();
				
	 		//parent
			strSQLQuery = "insert into SMS_MSG_TO_SEND (MOBILE,MESSAGE,PROCESS_STAT,REFERENCE_INDEX,MSG_TYPE,MOBILE_PROVIDER,IN_QUE_TIME) "+
			 			"select MOBILE_PARENT, msg, 0, "+strBroadcastIndex+", 1, provider_index,"+(new Date()).getTime()+" "+
			 			"from SMS_BROADCAST "+
			 			"join SMS_BROADCAST_USER_LIST on (SMS_BROADCAST_USER_LIST.broadcast_index = sms_broadcast.broadcast_index) "+
			 			"join SMS_USER on (REGISTERED_USER_INDEX = USER_INDEX) "+
			 			"join SMS_GSM_PROVIDER_PREFIX on (PREFIX_INDEX_PARENT = prefix_index) "+
			 			"where MOBILE_PARENT is not null and sms_broadcast.broadcast_index = "+strBroadcastIndex;
			 	
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) 
				throw new SQLException();
			
			dbOP.commitOP();
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			// The rollback also undoes the counter increment, so a failed queuing does not lock
			// the draft.
			dbOP.rollbackOP();
			vRetResult = null;
		}
		dbOP.forceAutoCommitToTrue();
		return vRetResult;
	}
	////////////// end more methods for broadcasting
	/// methods for group name
	public Vector operateOnBuddyGroupName(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
    	ResultSet rs = null;
    	Vector vRetResult = new Vector();
    	WebInterface WI = new WebInterface(req);
    	 	
	 	String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// Delete and action 3 need info_index. Other actions accept it empty, and isValidIndex
		// then passes it.
		if((iAction == 0 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Refernece index is missing.";
			return null;
		}
		if(!isValidIndex(strInfoIndex)) {
			strErrMsg = "Reference index is invalid.";
			return null;
		}
		
		if(iAction == 0) {//delete
			//check here if any entry in user_group if yes.. dont delete.
			strSQLQuery = "select count(*) from SMS_USER_GROUP where group_index = "+strInfoIndex;
			// The member count comes back as text and is compared with "0". A group that still has
			// members cannot be deleted.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(!strSQLQuery.equals("0")) {
				strErrMsg = "Group name already used.";
				return null;
			}
			
			// The user_index condition keeps one user from deleting another user's group name.
			strSQLQuery = "delete from SMS_USER_GROUP_NAME where user_index = "+strAuthID+" and group_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in SQLQuery. Failed to delete.";
				return null;
			}
			
			return vRetResult;
		}
		
		if(iAction == 4) {//display
			// Returns three values per group: index, name and member count. The count is null for
			// a group with no members because of the left join.
			strSQLQuery = "select GROUP_INDEX,GROUP_NAME, no_of_user from SMS_USER_GROUP_NAME  left join (select GROUP_INDEX as gI, count(*) as no_of_user from SMS_USER_GROUP  group by GROUP_INDEX) as DT_GROUP on DT_GROUP.gI = sms_user_group_name.group_index where user_index = "+strAuthID;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				if(vRetResult.size() == 0) {
					strErrMsg = "No group found.";
					return null;
				}
				return vRetResult;
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		
		// should be add or update here.
		String strGroupName = WI.fillTextValue("group_name");
		if(strGroupName.length() == 0) {
			strErrMsg = "Please enter group name.";
			return null;
		}
		// The prepared value is reused in both the duplicate check and the insert or update, so
		// both compare the same text.
		strGroupName = WI.getInsertValueForDB(strGroupName, true, null);
		
		//check if already exists..
		strSQLQuery = "select group_index from SMS_USER_GROUP_NAME where user_index = "+strAuthID+
													" and group_name = "+strGroupName;
		
		// On rename, the group's own row is excluded, so saving an unchanged name is not treated
		// as a duplicate.
		if(iAction == 2) 
			strSQLQuery += " and group_index <> "+strInfoIndex;
		
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		// Any returned index means this user already has a group with that name.
		if(strSQLQuery != null) {
			strErrMsg = "Group name entry exists.";
			return null;
		}
		
		//update here..
		if(iAction == 2)  //update
			strSQLQuery = "update SMS_USER_GROUP_NAME set group_name = "+strGroupName+" where group_index = "+strInfoIndex+
						  " and user_index = "+strAuthID;
		else { //add
			strSQLQuery = "select count(*) from SMS_USER_GROUP_NAME where user_index = "+strAuthID;
			int iCount =  Integer.parseInt(dbOP.getResultOfAQuery(strSQLQuery, 0));
			// With 24 groups the add proceeds, giving 25; with 25 it is rejected.
			if(iCount >= 25) {
				strErrMsg = "Maximum number of allowed group is 25. You have reached max allowed limit.";
				return null;
			}
				
			//add group name 
			strSQLQuery = "insert into SMS_USER_GROUP_NAME (user_index,group_name) values ("+strAuthID+","+strGroupName+")";
		}
		
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		return new Vector();
	}
	
	//methods for group list
	public Vector operateOnBuddyGroupList(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
    	ResultSet rs = null;
    	Vector vRetResult = new Vector();
    	WebInterface WI = new WebInterface(req);
    	 	
	 	String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strGroupIndex = WI.fillTextValue("group_ref");
		if(strGroupIndex.length() == 0) {
			strErrMsg = "Group name reference is missing. Please click again on update.";
			return null;
		}
		if(!isValidIndex(strGroupIndex)) {
			strErrMsg = "Group name reference is invalid.";
			return null;
		}
		
		//group must be one of the logged in user's own groups.
		strSQLQuery = "select group_index from SMS_USER_GROUP_NAME where group_index = "+strGroupIndex+
					  " and user_index = "+strAuthID;
		// A null result means the group does not exist or belongs to another user; both are
		// rejected the same way.
		if(dbOP.getResultOfAQuery(strSQLQuery, 0) == null) {
			strErrMsg = "Group name reference is not found.";
			return null;
		}
		
		if(iAction == 4) {
			// Each member adds six values: membership index, formatted name, main mobile, parent
			// mobile, send_main_parnet flag and ID number. Rows are ordered by last then first
			// name.
			strSQLQuery = " select user_group_index, fname, mname, lname, mobile_main,  mobile_parent, send_main_parnet, user_table.id_number  from sms_user_group  join sms_user_group_name on (sms_user_group_name.group_index = sms_user_group.group_index)  join sms_user on (sms_user.user_index = sms_user_group.registered_user_index)  join user_table on (user_table.user_index = sms_user_group.registered_user_index)  where sms_user_group.group_index = "+strGroupIndex+
						  " order by lname, fname ";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(WebInterface.formatName(rs.getString(2), rs.getString(3), rs.getString(4),4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
				}
				rs.close();
				
				if(vRetResult.size() == 0) {
					strErrMsg = "No user added to this group.";
					return null;
				}
				
				return vRetResult;
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		
		int iMaxDisp = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_disp"),"0"));
		if(iMaxDisp == 0) {
			strErrMsg = "List is empty.";
			return null;
		}
		
		if(iAction == 0) {//delete
			String strInfoIndex = null;
			// Builds a comma list from the non-empty checked slots, each validated first. For
			// example, info_index_0="5" and info_index_2="9" give "5,9", producing IN (5,9).
			for(int i = 0; i < iMaxDisp; i++) {
				if(WI.fillTextValue("info_index_"+i).length() == 0) 
					continue;
				if(!isValidIndex(WI.fillTextValue("info_index_"+i))) {
					strErrMsg = "Reference index is invalid.";
					return null;
				}
				
				if(strInfoIndex == null)
					strInfoIndex = WI.fillTextValue("info_index_"+i);
				else 
					strInfoIndex += ","+WI.fillTextValue("info_index_"+i);
			}
			
			if(strInfoIndex == null) {
				strErrMsg = "Please select atleast one record to delete from the list.";
				return null;
			}
			
			// The GROUP_INDEX condition limits the delete to the owned group checked above, even
			// if a listed membership index belongs elsewhere.
			strSQLQuery = "delete from SMS_USER_GROUP where USER_GROUP_INDEX in ("+strInfoIndex+") and GROUP_INDEX = "+strGroupIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in SQLQuery. Failed to delete.";
				return null;
			}
			
			return vRetResult;
		}
		
		String 	strTempUser = null;
		PreparedStatement pstmtChk = null;
		PreparedStatement pstmtIns = null;

		try {
			 // Two statements are prepared once, a membership check and an insert, and both are
			 // reused for every slot.
			 strSQLQuery = "select USER_GROUP_INDEX from SMS_USER_GROUP where GROUP_INDEX = "+strGroupIndex+
															" and REGISTERED_USER_INDEX = ?";
			pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "insert into SMS_USER_GROUP (GROUP_INDEX,REGISTERED_USER_INDEX,SEND_MAIN_PARNET) values ("+strGroupIndex+",?,?)";
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
			for(int i = 0; i < iMaxDisp; i++) {
				strTempUser = WI.fillTextValue("user_"+i);
				if(strTempUser.length() == 0)
					continue;
				
				//check if the registered user index already exists.!
				pstmtChk.setInt(1, Integer.parseInt(strTempUser));
				rs = pstmtChk.executeQuery();
				// A user who is already a member is skipped, so posting user 7 twice leaves a
				// single membership row.
				if(rs.next()) {
					rs.close();
					continue;
				}
				rs.close();
				pstmtIns.setInt(1,Integer.parseInt(strTempUser));
				// smp_i defaults to 0 when empty and is stored as SEND_MAIN_PARNET for the new
				// member.
				pstmtIns.setInt(2,Integer.parseInt(WI.getStrValue(WI.fillTextValue("smp_"+i),"0")));
				pstmtIns.executeUpdate();
			}
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		
		return new Vector();
	}
	//end methods for group list
	
	//method for sending sms.
	public boolean sendSMSToBuddyList(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery = null;
    	WebInterface WI = new WebInterface(req);
		
	 	String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return false;
		}
		
		String strMessage = WI.fillTextValue("message");
		if(strMessage.length() == 0) {
			strErrMsg = "Please enter message content.";
			return false;
		}
		
		if(strMessage.length() > 160) {
			strErrMsg = "Message length can't be > 160 characters.";
			return false;
		}
		
		int iMaxDisp = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_disp"),"0"));
		if(iMaxDisp == 0) {
			strErrMsg = "Group list is empty.";
			return false;
		}
		
		//For each element queue the sms.
		String strMobile = null;
		String strProvider = null;
		PreparedStatement pstmtIns = null;
		
		try {
			// The message text and queue time are fixed in the SQL text. Only the mobile number
			// and provider change per slot.
			strSQLQuery = "insert into SMS_MSG_TO_SEND (MOBILE,MESSAGE,PROCESS_STAT,REFERENCE_INDEX,MSG_TYPE,MOBILE_PROVIDER,IN_QUE_TIME) "+
						"values (?,"+WI.getInsertValueForDB(strMessage, true, null)+",0,"+strAuthID+",4,?,"+
						(new Date()).getTime()+")";
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
			int iCount = 0;
			for(int i = 0; i < iMaxDisp; i++) {
				strMobile = WI.fillTextValue("mobile_"+i);
				if(strMobile.length() == 0)
					continue;
				
				++iCount;
				
				strProvider = WI.fillTextValue("provider_"+i);
				// A slot that has a mobile number but no provider is skipped and nothing is queued
				// for it.
				if(strProvider.length() == 0)
					continue;
					
				// The mobile number is bound as a long, so a value like "9171234567" is stored as
				// the number 9171234567.
				pstmtIns.setLong(1, Long.parseLong(strMobile));
				pstmtIns.setInt(2, Integer.parseInt(strProvider));
				pstmtIns.executeUpdate();
			}
			// Returns true once the loop ends, whether or not any slot was queued.
			return true;
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return false;
		}
	}
	
	/**
	 * Returns five values per group member: formatted name, main mobile, main provider, and then
	 * the parent mobile and provider, or two nulls. Only members of a group owned by the session
	 * user are included, through the join on the group name's USER_INDEX.
	 */
	public Vector getMobileOfBuddyList(DBOperation dbOP, String strGroupIndex, HttpServletRequest req){
		String strSQLQuery = null;
    	ResultSet rs = null;
    	WebInterface WI = new WebInterface(req);
    	
		Vector vRetResult = new Vector();
		
	 	String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		if(strGroupIndex.length() == 0) {
			strErrMsg = "Please enter a group.";
			return null;
		}
		if(!isValidIndex(strGroupIndex)) {
			strErrMsg = "Group reference is invalid.";
			return null;
		}
			
		try {
			strSQLQuery = "select PREFIX_INDEX,PROVIDER_INDEX from SMS_GSM_PROVIDER_PREFIX";
			rs = dbOP.executeQuery(strSQLQuery);
			// Holds the prefix table as flat pairs [prefix Integer, provider String, ...] so one
			// indexOf finds a prefix and the next element gives its provider.
			Vector vProviderList = new Vector();
			while(rs.next()) {
				// Prefixes are stored as Integer so indexOf matches by equals. Only even positions
				// hold Integers, so a search can never hit a provider string. For example, with
				// [3,"1",7,"2"], prefix 7 is at index 2 and its provider "2" is at index 3.
				vProviderList.addElement(new Integer(rs.getInt(1)));
				vProviderList.addElement(rs.getString(2));
			}
			rs.close();
			
			strSQLQuery = "select fname, mname, lname, MOBILE_MAIN, PREFIX_INDEX_MAIN, MOBILE_PARENT, PREFIX_INDEX_PARENT,SEND_MAIN_PARNET"+
						  " from SMS_USER_GROUP join user_table on (user_table.user_index = REGISTERED_USER_INDEX)"+
						  " join SMS_USER_GROUP_NAME on (SMS_USER_GROUP_NAME.group_index = SMS_USER_GROUP.group_index)"+
						  " join sms_user on (sms_user.user_index = REGISTERED_USER_INDEX) "+
						  " where SMS_USER_GROUP.group_index = "+strGroupIndex+" and SMS_USER_GROUP_NAME.USER_INDEX = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			Integer objInt = null;
			int iIndexOf = 0;
			while(rs.next()) {
				objInt = new Integer(rs.getInt(5));
				iIndexOf = vProviderList.indexOf(objInt);
				// A member whose main prefix is not in the table is left out entirely, parent
				// number included.
				if(iIndexOf == -1)
					continue;
				
				vRetResult.addElement(WebInterface.formatName(rs.getString(1), rs.getString(2), rs.getString(3),4));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(vProviderList.elementAt(iIndexOf+1));//assign additional from original list. 
				
				//check for parent, if ok, gett parent here.
				objInt = new Integer(rs.getInt(7));
				iIndexOf = vProviderList.indexOf(objInt);
				// The parent number is returned only when the member's send flag is nonzero and
				// the parent prefix is known. Otherwise two nulls keep every member at five
				// values.
				if(rs.getInt(8) != 0 && iIndexOf != -1){
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(vProviderList.elementAt(iIndexOf+1));//assign additional from original list.
				}
				else {
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
					
				
			}
			rs.close();
			
			// A group whose members all lack a known main prefix is reported as empty.
			if(vRetResult.size() == 0) {
				strErrMsg = "No list found under this group.";
				return null;
			}
			
			return vRetResult;
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
	/**
	 * Queues one message to a single ten-digit number, using MSG_TYPE 4 and the sender's user
	 * index as REFERENCE_INDEX. On success it still sets strErrMsg, to a queue status text.
	 */
	public boolean sendSMSToAnyNumber(DBOperation dbOP, HttpServletRequest req){
	String strSQLQuery = null;
    	WebInterface WI = new WebInterface(req);
		
	 	String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return false;
		}
		
		String strMessage = WI.fillTextValue("message");
		String strProvider = WI.fillTextValue("provider");
		String strMobile = WI.fillTextValue("mobile_no");
		
		if(!isValidIndex(strProvider)) {
			strErrMsg = "Mobile prefix is invalid.";
			return false;
		}
		// The provider parameter holds a prefix index, which this query turns into the provider
		// index stored on the queue row.
		strSQLQuery = "select provider_index from SMS_GSM_PROVIDER_PREFIX where prefix_index = "+strProvider;
		strProvider = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strProvider == null) {
			strErrMsg = "Mobile prefix is not found. Error is unlikely. Please try again.";
			return false;
		}
		
		if(strMessage.length() == 0) {
			strErrMsg = "Please enter message content.";
			return false;
		}
		
		if(strMessage.length() > 160) {
			strErrMsg = "Message length can't be > 160 characters.";
			return false;
		}
		
		// The number must be exactly ten characters and pass isValidIndex, for example
		// "9171234567".
		if(strMobile.length() != 10 || !isValidIndex(strMobile)) {
			strErrMsg = "Wrong mobile number.";
			return false;
		}
		
		// The mobile number and provider are joined into the SQL as bare numbers, and only the
		// message text goes through getInsertValueForDB.
		strSQLQuery = "insert into SMS_MSG_TO_SEND (MOBILE,MESSAGE,PROCESS_STAT,REFERENCE_INDEX,MSG_TYPE,MOBILE_PROVIDER,IN_QUE_TIME) "+
						"values ("+strMobile+","+WI.getInsertValueForDB(strMessage, true, null)+",0,"+strAuthID+",4,"+strProvider+","+
						(new Date()).getTime()+")";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			strErrMsg = "Error in SQLQuery. Failed to Que the message.";
			System.out.println(strSQLQuery);
			return false;
		}
		
		// Counts every row in SMS_MSG_TO_SEND, not only this message. With 3 rows the status reads
		// "Message already in que (3)"; with 0 it reads "Message already sent.", and true is
		// returned either way.
		strSQLQuery = "select count(*) from SMS_MSG_TO_SEND";
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery.equals("0")) {
			strErrMsg = "Message already sent.";
			return true;
		}
		strErrMsg = "Message already in que ("+strSQLQuery+")";
		return true;
	}
}

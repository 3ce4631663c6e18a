package sms.utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import utility.DBOperation;
import utility.WebInterface;

/**
 * This class is used to perform SMS related functions
 */
public class CommonInterface 
{
	String strErrMsg = null;
	
	/**
	 * format a mobile number as first 3 digits, next 3 digits and the rest,
	 * delimited by "-".
	 * @return formatted mobile no, the mobile no as it is if it is shorter than 6 characters,
	 * or null if input is null or empty
	 */
	public static String formatMobileNo(String strMobileNo)
	{				
		if(strMobileNo == null || strMobileNo.length() == 0)
			return null;
		if(strMobileNo.length() < 6)
			return strMobileNo;
		
		// For example, 9171234567 becomes 917-123-4567. A 6-character number gets a trailing "-".
		return strMobileNo.substring(0,3)+
				"-"+strMobileNo.substring(3,6)+
				"-"+strMobileNo.substring(6);
	}
	
	/**
	 * check if SMS is allocated for this college...
	 * @param dbOP DBOperation object
	 * @param strSchCode school code
	 * @return true if allocated else false.
	 */	
	public boolean isSMSAllowed(DBOperation dbOP, String strSchCode)
	{
		String strSQLQuery  = null;
		boolean bolIsSMSAllowed = false;			
				
		// A null code returns false without setting the system property.
		if(strSchCode == null) //strSchCode cannot be null
			return false;
		
		strSQLQuery = "select prop_val from read_property_file where prop_name = 'SMS_STATUS'";					
		// The query string variable now holds the property value, and only the exact value "1"
		// enables SMS.
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);		
		
		if(strSQLQuery == null)
			bolIsSMSAllowed = false;
		else if(strSQLQuery.equals("1"))
			bolIsSMSAllowed = true;
		else
			bolIsSMSAllowed = false;
	
		// The outcome is also recorded as system property SB_SMS_STATUS, set to "1" or "0".
		if(bolIsSMSAllowed)
			System.setProperty("SB_SMS_STATUS","1");
		else
			System.setProperty("SB_SMS_STATUS","0");
		
		return bolIsSMSAllowed;
	}
	
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * get the mobile no. of a student 
	 * @param dbOP DBOperation object
	 * @param strUserIndex - student index for which mobile is to be fetched
	 * @param iStatus - 1= mobile main, 2 or more= mobile parent, 0= main, parent
	 * @return vUserMobile=> vector with user information for all valid mobile information
	 * on successful fetch. first element of vUserMobile is mobile number and second 
	 * element is mobile provider. similarly next 2 elements are for parent(if fetched).
	 * or null incase of an error.
	 */	
	public Vector getStudentMobileNo(DBOperation dbOP, String strUserIndex, int iStatus)
	{
		String strSQLQuery = null;
	
		Vector vUserMobile = new Vector();
		

		
		strSQLQuery = new StringBuffer()
			.append("select MOBILE_MAIN,T1.PROVIDER_INDEX,")
			.append("MOBILE_PARENT,T2.PROVIDER_INDEX from SMS_USER ")
			.append("join SMS_GSM_PROVIDER_PREFIX as T1 on (T1.PREFIX_INDEX=PREFIX_INDEX_MAIN) ")
			.append("left join SMS_GSM_PROVIDER_PREFIX as T2 on (T2.PREFIX_INDEX=PREFIX_INDEX_PARENT) ")
			.append("where user_index=")
			.append(strUserIndex).toString();
		
		
		try(ResultSet rs = dbOP.executeQuery(strSQLQuery))
		{
			if(rs.next())
			{
				// Status 0 or 1 adds the main pair, and any status other than 1 adds the parent
				// pair. A negative status therefore gets both.
				if(iStatus < 2)
				{
					vUserMobile.addElement(rs.getString(1));
					vUserMobile.addElement(rs.getString(2));
				}
				if(iStatus != 1)
				{
					// The parent pair is added only when a parent mobile exists, so the vector
					// holds 2 or 4 elements.
					if(rs.getString(3) != null)// parent mobile is 3rd element in query
					{
						vUserMobile.addElement(rs.getString(3));
						vUserMobile.addElement(rs.getString(4));
					}
				}	
			}
			// No user row, or no pair selected, gives null with strErrMsg set.
			if(vUserMobile.size() == 0)
			{
				strErrMsg = "Mobile user not found.";
				return null;				
			}
		}
		catch (SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vUserMobile;
	}
	/**
	 * send the sms to the selected mobile
	 * @param dbOP DBOperation object
	 * @param vUserMobile - vector with following details about the mobile(s)
	 * 		vUserMobile elements (<mobile> <mobile_provider_index>) removes the values
	 * 		from the vector (ie it is destructive)
	 */

	public boolean sendOneSMS(DBOperation dbOP, Vector vUserMobile,String strSMSMsg)
	{
		String strSQLQuery = null;
		WebInterface WI = new WebInterface();
		strSMSMsg = WI.getInsertValueForDB(strSMSMsg,true, null);
		
		// A null result from the conversion queues nothing.
		if(strSMSMsg == null)
		{
			strErrMsg = "Message to be sent is empty.";
			return false;
		}
		
		//send the message to the queue
		strSQLQuery = new StringBuffer()
			.append("insert into SMS_MSG_TO_SEND ")
			.append("(MOBILE,MESSAGE,PROCESS_STAT,MSG_TYPE,MOBILE_PROVIDER,IN_QUE_TIME) ")
			.append("values (")
			.append(vUserMobile.remove(0))
			.append(",")
			.append(strSMSMsg)
			.append(",0,2,")
			.append((String)vUserMobile.remove(0))
			.append(",")
			.append(new Date().getTime())
			.append(")").toString();
		// If the first insert fails, the parent copy is not attempted.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1)
		{
			strErrMsg = "Error in SQLQuery. Failed to Que the message.";
			return false;
		}

		if(vUserMobile.size() > 0)//to send to parent
		{
			if(vUserMobile.elementAt(0) != null)//we have parent mobile
			{
				//send the message to the queue
				strSQLQuery = new StringBuffer()
					.append("insert into SMS_MSG_TO_SEND ")
					.append("(MOBILE,MESSAGE,PROCESS_STAT,MSG_TYPE,MOBILE_PROVIDER,IN_QUE_TIME) ")
					.append("values (")
					.append(vUserMobile.remove(0))
					.append(",")
					.append(strSMSMsg)
					.append(",0,2,")
					.append((String)vUserMobile.remove(0))
					.append(",")
					.append(new Date().getTime())
					.append(")").toString();
				
				// A failure here returns false even though the first message is already queued.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1)
				{
					strErrMsg = "Error in SQLQuery. Failed to Que the message.";
					return false;
				}
			}
		}		
		
		return true;
	}	
}

package sms;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import sms.utility.CommonInterface;

import utility.DBOperation;
import utility.WebInterface;

/**
This class has methods to process query and response requests
from students through SMS. Requests are responded through
message queue in SMS_MSG_TO_SEND table.
*/
public class StudentQuery implements Runnable
{
	
	String strErrMsg;
	DBOperation dbOP =null;
	
	Vector vComPort;
	Vector vCommandList;
	
	/**
	* Constructor instantiates the dbOP object and loads ComPort details
	* from database. They are saved in vComPort, 3 consecutive elements per 
	* row: comport_no, prefix index and provider index.
	*/
	public StudentQuery()
	{
		try
		{
			vComPort = new Vector();
			vCommandList = new Vector();
			dbOP = new DBOperation();
			String strSQLQuery = "select SMS_COMPORT_SIM.COMPORT_NO,SMS_GSM_PROVIDER_PREFIX.PREFIX_INDEX,"+
					"SMS_GSM_PROVIDER_PREFIX.PROVIDER_INDEX from SMS_COMPORT_SIM join SMS_COMPORT_PROVIDER_MAP"+
					" on (SMS_COMPORT_PROVIDER_MAP.COMPORT_NO = SMS_COMPORT_SIM.COMPORT_NO) join SMS_GSM_PROVIDER_PREFIX"+
					" on (SMS_GSM_PROVIDER_PREFIX.PROVIDER_INDEX = SMS_COMPORT_PROVIDER_MAP.PROVIDER_INDEX)"+
					" where is_active = 1 order by SMS_GSM_PROVIDER_PREFIX.PREFIX_INDEX desc, SMS_COMPORT_SIM.comport_no asc";
			
			ResultSet rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				vComPort.addElement(rs.getString(1));
				vComPort.addElement(rs.getString(2));
				vComPort.addElement(rs.getString(3));
			}
			rs.close();
			
			strSQLQuery = "select COMMAND_INDEX,COMMAND_CODE,COMMAND_DESC,command_sample from  SMS_COMMAND_LIST"+
							" WHERE IS_VALID= 1 order by command_index";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
		while(rs.next())
		{
			// Command rows are 4 elements each: index, code, description, sample.
			vCommandList.addElement(rs.getString(1));
			vCommandList.addElement(rs.getString(2));
			vCommandList.addElement(rs.getString(3));
			vCommandList.addElement(rs.getString(4));
		}
		rs.close();
		
		}
		catch (SQLException sqlE)
		{
			System.out.println("Error in StudentQuery.java constructor.");
			sqlE.printStackTrace();
			if(dbOP != null)
			{
				dbOP.cleanUP();
			}
			// The service cannot run without the port and command lists, so the JVM exits.
			System.exit(1);
		}
	}
	
	/**
	 * This method is private method.This method looks up the command of the message
	 * and decides the reply for that command type.
	 * @param strUserIndex
	 * @param strMessage
	 * @return SMSReply
	 */
	private String replyQuery(String strUserIndex, String strMessage)
	{
		if(strUserIndex == null || strMessage == null|| strMessage.length() == 0)
			return null;
			
		String strSMSReply = null;
		int iQueryRef = 0;		
		int iIndexOf = 0;
		String strCommand = null;
		
		// The command is the text before the first space and must equal a stored code exactly,
		// case included.
		iIndexOf = strMessage.indexOf(" ");
		if(iIndexOf == -1)
			strCommand = strMessage;
		else
			strCommand = strMessage.substring(0, iIndexOf);
		
		//get if the query exists, as a command code (the 2nd of each row's 4 elements)
		iIndexOf = vCommandList.indexOf(strCommand);
		// Vector.indexOf returns -1 when the code is absent, and -1 % 4 is -1, so that also fails
		// here. Only the first match counts. It must land on a code slot: row 0's code is at 1,
		// row 1's at 5, and 5 % 4 = 1.
		if(iIndexOf % 4 != 1)
		{
			strErrMsg = "Wrong Command.";
			return null;
		}
		
		//get the QueryRefIndex
		iQueryRef = Integer.parseInt((String)vCommandList.elementAt(iIndexOf-1));
		
		// Indexes 6 to 8, or any value without a case, leave the reply null with strErrMsg unset,
		// so the caller sends nothing.
		switch (iQueryRef)
		{
			case 1:
				strSMSReply = chkGrade(strUserIndex); 
				break;
			case 2:
				strSMSReply = saveRequest(strUserIndex, strMessage); 
				break;
			case 3:
				strSMSReply = forwardMsg(strUserIndex, strMessage); 
				break;
			case 4:
				strSMSReply = listCommand(); 
				break;
			case 5:
				strSMSReply = helpCommand(strMessage); 
				break;
			case 6:
				strSMSReply = null; 
				
				break;
			case 7:
				strSMSReply = null; 
				break;
			case 8:
				strSMSReply = null; 
				break;
		}//end of switch(iQueryRef)
		
		return strSMSReply;
	}
	
	/**
	 * This method returns the grade results of the latest enrollment of the student.
	 * @return grade result or null if error
	 */
	private String chkGrade(String strUserIndex)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		StringBuffer strBuf = new StringBuffer();
		
		String[] astrConvertTerm = {"SU","FS","SS","TS"};		
		
		strBuf.append("Grade result for ");
		String strCurHistIndex = null;
		String strSYFrom = null;
		String strSemester = null;
		
		//get the latest semester student has enrolled and active (not dropped)
		strSQLQuery = new StringBuffer()
			.append("select cur_hist_index,sy_from, semester, course_index from stud_curriculum_hist join "+
			"semester_sequence on (semester_val = semester) where is_valid = 1 and user_index = ")
			.append(strUserIndex)
			.append(" order by sy_from desc, sem_order desc").toString();
	
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row, the latest year and semester, is used.
			if(rs.next())
			{
				strCurHistIndex = rs.getString(1);
				strBuf.append(rs.getString(2));
				if(rs.getInt(4) > 0) // use term information only for courses
					strBuf.append("-"+astrConvertTerm[rs.getInt(3)]);
				strBuf.append("\r\n");
			}
			rs.close();
			
			if(strCurHistIndex == null)
			{
				strErrMsg = "Error in getting enrollment information.";
				return null;	
			}
			
			//get details regarding grade
			strSQLQuery = new StringBuffer()
				.append("select sub_code, remark, grade from g_sheet_final join subject on (subject.sub_index = s_index) "+
"join remark_status on (remark_status.remark_index = g_sheet_final.remark_index) where cur_hist_index = ")
				.append(strCurHistIndex)
				.append(" and user_index_= ")
				.append(strUserIndex)
				.append(" and is_valid = 1 order by sub_code").toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			String strSubCode = null;
			while(rs.next())
			{
				// A line break goes between subject lines but never after the last one.
				if(strSubCode != null)
					strBuf.append("\r\n");
				strSubCode = rs.getString(1);
				// Codes over 8 characters are cut to 6 plus "..", which keeps 8. For example,
				// CHEMISTRY1 becomes CHEMIS.., while an 8-character code is kept whole.
				if(strSubCode.length() > 8)//if length of string > 8 chars then trunc it 
				{
					strBuf.append(strSubCode.substring(0,6));
					strBuf.append("..");//to indicate it is truncated
				}
				else
					strBuf.append(strSubCode);
				strBuf.append(": ");
				if(rs.getString(3) == null)//if grade is not set then show the remark
					strBuf.append(rs.getString(2));
				else
					strBuf.append(rs.getString(3));
			}
			rs.close();
			return strBuf.toString();
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			return null;		
		}
	}
	
	/**
	 * This method is private method.This method extract comment from 
	strMessage and insert detail in database.
	 * @param strUserIndex
	 * @param strMessage
	 * @return "" or null if error
	 */
	private String saveRequest(String strUserIndex, String strMessage)
	{
		String strSQLQuery = null;
	
		int iIndexOf = strMessage.indexOf(" ");
		
		if(iIndexOf == -1)
		{
			strErrMsg = "No content found in request.";
			return null;
		}
		// Everything after the first space, trimmed, is stored as the request.
		strMessage = strMessage.substring(iIndexOf + 1).trim();

		if(strMessage.length() == 0)
		{
			strErrMsg = "No content found in request.";
			return null;
		}
		

		strSQLQuery = new StringBuffer()
			.append("insert into SMS_REQUEST_ADMIN (USER_INDEX,MESSAGE,CREATE_DATE) values (")
			.append(strUserIndex)
			.append(",")
			.append(new WebInterface().getInsertValueForDB(strMessage,true,null))
			.append(",")
			.append("'")
			.append(new WebInterface().getTodaysDate())
			.append("')").toString();
		
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false)== -1)
		{
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}
		
		// An empty reply means success with nothing to send back, since only non-empty replies are
		// queued.
		return "";
	}
	
	/**
	 * This method is private method.This method looks in the strMessage, takes 
	 * the mobile number and then message for that sends the message to that mobile.
	 * @param strUserIndex
	 * @param strMessage
	 * @return "" or null if error
	 */
	private String forwardMsg(String strUserIndex, String strMessage)
	{
		
		int iIndexOf = strMessage.indexOf(" ");
		
		if(iIndexOf == -1)
		{
			strErrMsg = "No content found in request.";
			return null;
		}
		strMessage = strMessage.substring(iIndexOf + 1).trim();
		
		if(strMessage.length() == 0)
		{
			strErrMsg = "No content found in request.";
			return null;
		}
		
		//get mobile number now
		iIndexOf = strMessage.indexOf(" ");
		
		if(iIndexOf == -1)
		{
			strErrMsg = "No Mobile number found to forward.";
			return null;
		}
		
		String strMobileNo = strMessage.substring(0,iIndexOf).trim();
		// The text after the number, trimmed, is the message to forward.
		strMessage = strMessage.substring(iIndexOf).trim();
		
		if(strMessage.length() == 0)
		{
			strErrMsg = "Message content is empty. Failed to forward.";
			return null;
		}
				
		//format mobile now
		if(strMobileNo.length() == 0)
		{
			strErrMsg = "Mobile number is empty.";
			return null;
		}
		
		if(strMobileNo.length() < 10)
		{
			strErrMsg = "Wrong mobile number. Length is < 10";
			return null;
		}
		
		if(strMobileNo.length() == 10)
		{
			if(!strMobileNo.startsWith("9"))
			{
				strErrMsg = "Wrong Mobile Number.Number must start with 9.";
				return null;
			}
		}
		else
		{			
			//keep only the last 10 digits
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(strMobileNo);
			strBuffer = strBuffer.reverse();
			
			// Reverse, take 10, reverse back keeps the last 10 characters. For example,
			// 639171234567 becomes 9171234567. The leading-9 check applies only to numbers entered
			// with exactly 10 characters.
			strMobileNo = strBuffer.toString().substring(0,10);
			
			strBuffer = new StringBuffer();
			strBuffer.append(strMobileNo);
			strBuffer = strBuffer.reverse();
			strMobileNo = strBuffer.toString();	
		}
		
		// This check runs after the cut to 10, so characters dropped from the front, such as a
		// leading +, are never tested.
		for(int i = 0; i < strMobileNo.length(); ++i)
		{
			if(!Character.isDigit(strMobileNo.charAt(i)))
			{
				strErrMsg = "Wrong Mobile Number.Number must contain only digits.";
				return null;
			}
		}
		
		String strProviderIndex = null;
		String strTemp = null;
		// vComPort holds 3 elements per row, so +1 is the prefix and +2 the provider. Rows come
		// sorted by prefix index descending, and the first prefix the number starts with wins.
		for(int i = 0; i < vComPort.size(); i+=3)
		{
			strTemp = (String)vComPort.elementAt(i+1);
			if(strMobileNo.startsWith(strTemp))
			{
				strProviderIndex = (String)vComPort.elementAt(i+2);
				break;	
			}
		}		
		
		if(strProviderIndex == null)
		{
			strErrMsg = "Error in getting provider reference of this mobile.";
			return null;
		}
		
		Vector vUserMobile = new Vector();
		vUserMobile.addElement(strMobileNo);//mobile number
		vUserMobile.addElement(strProviderIndex); //mobile provider index		
		
		// sendOneSMS removes the elements it uses from vUserMobile.
		if(new CommonInterface().sendOneSMS(dbOP,vUserMobile,strMessage))
			return "";
		
		strErrMsg = "Failed to Que the message - in forward command."; 
		return null; 
	}
	
	/**
	 * This method is private method.This method is return list of command.
	 * @return command codes separated by line breaks
	 */
	private String listCommand()
	{		
		String strRetResult = "";
		
		for(int i = 0; i< vCommandList.size(); i+=4)
		{
			if(strRetResult.length() > 0)
				strRetResult = strRetResult + "\r\n";
	strRetResult = strRetResult+((String)vCommandList.elementAt(i+1));
		}
		
		return strRetResult;		
	}
	
	/**
	 * This method returns the short description of a specified command.
	 * @param strMessage
	 * @return description of the command or null if error
	 */
	private String helpCommand(String strMessage)
	{
		// The command word is taken to fill the first 6 characters. The rest, trimmed, names the
		// command asked about, and messages shorter than 8 characters are rejected.
		if(strMessage.length() < 8)
		{
			strErrMsg = "Wrong Command.";
			return null;
		}
		
		strMessage = strMessage.substring(6).trim();
		// A name given without its leading # still matches its stored code.
		if(!strMessage.startsWith("#"))
			strMessage = "#"+strMessage;
		
		//the command must be a command code (the 2nd of each row's 4 elements)
		int iIndexOf = vCommandList.indexOf(strMessage);
		if(iIndexOf % 4 != 1)
		{
			strErrMsg = "Wrong Command.";
			return null;
		}
		
		// In the matched row, +1 holds the description and +2 holds the sample.
		strMessage = "Description of command: "+ strMessage+
		"\r\n"+ vCommandList.elementAt(iIndexOf + 1) +"\r\n"+
		"To use :\r\n"+vCommandList.elementAt(iIndexOf + 2);
		return strMessage;
	}

	/**
	 * One pass of the poll: answers each received text not yet processed, in the order received,
	 * and marks it processed. A text from a mobile that is not registered gets no answer.
	 */
	void processReceivedSMS()
	{
		String strSQLQuery = "select MSG_INDEX,MOBILE,MESSAGE from SMS_MSG_RECEIVED where PROCESS_STAT = 0 order by MSG_INDEX";
		CommonInterface ci = new CommonInterface();
		try(ResultSet rs = dbOP.executeQuery(strSQLQuery);
			PreparedStatement pstmtUser = dbOP.getPreparedStatement("select user_index from SMS_USER where MOBILE_MAIN = ?");
			PreparedStatement pstmtDone = dbOP.getPreparedStatement("update SMS_MSG_RECEIVED set PROCESS_STAT = 1 where MSG_INDEX = ?"))
		{
			while(rs.next())
			{
				String strUserIndex = null;
				pstmtUser.setString(1, rs.getString(2));
				try(ResultSet rsUser = pstmtUser.executeQuery())
				{
					if(rsUser.next())
						strUserIndex = rsUser.getString(1);
				}
				if(strUserIndex != null)
				{
					// Cleared per message so an error left from an earlier text is not sent as
					// this one's reply.
					strErrMsg = null;
					String strSMSReply = replyQuery(strUserIndex, rs.getString(3));
					if(strSMSReply == null)
						strSMSReply = strErrMsg;
					if(strSMSReply != null && strSMSReply.length() > 0)
					{
						// Status 1 fetches only the student's main mobile.
						Vector vUserMobile = ci.getStudentMobileNo(dbOP, strUserIndex, 1);
						if(vUserMobile != null)
							ci.sendOneSMS(dbOP, vUserMobile, strSMSReply);
					}
				}
				// The message is marked processed even when the mobile is unknown or no reply was
				// queued, so it is never answered twice. An SQLException ends the pass, and
				// unmarked rows wait for the next poll.
				pstmtDone.setInt(1, rs.getInt(1));
				pstmtDone.executeUpdate();
			}
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}
	}

	public void run() 
	{		
		while(true)//wait for 2 seconds to search for task 
		{
			try
			{
				// Sleep comes before each pass. An interrupt during a pass stays flagged, and the
				// next sleep throws at once, ending run.
				Thread.sleep(2000);
	//for now, only through polling... waiting on this until interrupted
				processReceivedSMS();
			}
			catch(InterruptedException iE)
			{
				return;//interrupted to stop the service
			}
		}//end of while
	}	

	/**
	 * Starts the service on a thread of its own.
	 */
	public static void main(String[] args)
	{
		new Thread(new StudentQuery()).start();
	}
}

/*
 * Backs the setup screens of an SMS module. Each public method takes a DBOperation and the current
 * request, reads form fields through WebInterface, builds SQL text and reads or changes one setup
 * table. Most methods branch on an iAction code: 0 removes or deactivates, 4 lists, 3 fetches one
 * row where supported, and other values go on to add or edit. Results come back as flat Vectors
 * holding a fixed number of column values per row. A failure returns null and leaves the reason in
 * strErrMsg, which getErrMsg reads afterwards.
 */
package sms;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.WebInterface;

public class SystemSetup {
	/**
	 * Set just before a method returns null and never cleared on success, so a caller should read
	 * it only after a null result.
	 */
	String strErrMsg = null;

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Reads all rows of sms_alerts_allowed into a flat Vector of three strings per row: index,
	 * name and allowed flag, so row n starts at position 3n. Returns null both on an empty table
	 * and on an SQL error, and strErrMsg says which.
	 */
	public Vector getSMSAlertsAllowed(DBOperation dbOP, HttpServletRequest req) {
		// getSession(false) does not create a session, so a session must already exist. A missing
		// userIndex means the user is logged out, and nothing is queried.
		if (req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strSQLQuery = " select alert_index, alert_name, is_allowed from sms_alerts_allowed ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			if (vRetResult.size() == 0) {
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}// end method

	/**
	 * Manages sms_spam_numbers. Action 0 deletes the number given in info_index, 4 lists all
	 * numbers, and any other value adds prefix plus mobile. Delete and add return an empty Vector
	 * on success. The list returns its Vector even when it is empty, unlike most listings here, so
	 * a caller cannot read null as meaning no rows.
	 */
	public Vector operateOnSpamNumbers(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		if (req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		if (iAction == 0) {
			String strInfoIndex = WI.fillTextValue("info_index");
			// info_index carries the mobile number itself, not a row index. isNumber lets only
			// numeric text into the delete statement.
			if (!isNumber(strInfoIndex)) {
				strErrMsg = "Number reference not found.";
				return null;
			}
			try {
				strSQLQuery = new StringBuffer()
						.append(" delete from sms_spam_numbers where mobile = ")
						.append(strInfoIndex).toString();
				// A -1 from executeUpdateWithTrans is treated as failure and sent through the same
				// catch as a real SQLException, so both give the same message.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
					throw new SQLException();
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}

		if (iAction == 4) {
			strSQLQuery = " select mobile from sms_spam_numbers ";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
				}
				rs.close();
			} catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}// end of show

		String strPrefix = WI.fillTextValue("prefix");
		if (strPrefix.length() == 0) {
			strErrMsg = "Please provide mobile prefix.";
			return null;
		}

		String strMobile = WI.fillTextValue("mobile");
		if (strMobile.length() == 0) {
			strErrMsg = "Please provide 7-digit mobile number.";
			return null;
		}
		// The mobile part must be exactly seven characters, while the prefix length is not
		// limited, so the stored number's length depends on the prefix.
		if (strMobile.length() != 7) {
			strErrMsg = "Please provide 7-digit mobile number.";
			return null;
		}
		// Prefix and mobile are joined before the digit check so both are tested together. For
		// example, '917' and '1234567' give '9171234567', which passes, while '917' and '12a4567'
		// fail.
		strMobile = new StringBuffer().append(strPrefix).append(strMobile)
				.toString();
		if (!isNumber(strMobile)) {
			strErrMsg = "Please provide 7-digit mobile number.";
			return null;
		}
		strSQLQuery = new StringBuffer()
				.append(" select mobile from sms_spam_numbers where mobile = ")
				.append(strMobile).toString();

		// A non-null result from getResultOfAQuery is taken to mean the row exists, so a number
		// already listed is refused before the insert.
		if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
			strErrMsg = "Mobile information already exists.";
			return null;
		}

		try {
			strSQLQuery = new StringBuffer()
					.append(" insert into sms_spam_numbers (mobile) values (")
					.append(strMobile).append(") ").toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return new Vector();
	}// end of method

	/**
	 * Manages esc_allowed_yrlevel. Action 0 deletes by year level, 4 lists, and other actions add
	 * the year_level field. Only the level number is stored; its display name is joined in from
	 * bed_level_info when listing.
	 */
	public Vector operateOnAllowedYearLevel(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		if (req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		if (iAction == 0) {
			// As with spam numbers, info_index holds the key value itself, here the year level.
			String strInfoIndex = WI.fillTextValue("info_index");
			if (!isNumber(strInfoIndex)) {
				strErrMsg = "Reference index is missing. Please try again.";
				return null;
			}

			try {
				strSQLQuery = new StringBuffer()
						.append(" delete from esc_allowed_yrlevel where year_level = ")
						.append(strInfoIndex).toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
					throw new SQLException();
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

			return new Vector();
		}// end unmap

		if (iAction == 4) {
			// The inner join leaves out allowed levels that have no matching g_level in
			// bed_level_info, so those levels do not appear. Rows come back as pairs of level and
			// name, ordered by level.
			strSQLQuery = " select year_level, level_name  from esc_allowed_yrlevel " +
					" join bed_level_info on (bed_level_info.g_level = esc_allowed_yrlevel.year_level) " +
					" order by year_level ";

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2)); //level name shown
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No result found.";
					return null;
				}

				return vRetResult;

			} catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}// end show all

		String strYearLevel = WI.fillTextValue("year_level");
		if (!isNumber(strYearLevel)) {
			strErrMsg = "Please provide grade level information.";
			return null;
		}

		strSQLQuery = new StringBuffer()
				.append(" select year_level from esc_allowed_yrlevel where year_level = ")
				.append(strYearLevel).toString();

		// Refuses a year level that is already allowed, so the table holds each level once when
		// rows are added through this method.
		if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
			strErrMsg = "Year information already exists.";
			return null;
		}

		try {
			strSQLQuery = new StringBuffer()
					.append(" insert into esc_allowed_yrlevel (year_level) values (")
					.append(strYearLevel).append(") ").toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return new Vector();
	}

	/**
	 * Manages SMS_COMPORT_SIM rows, each tying a comport number to a SIM mobile number, a prefix
	 * and a send/receive status. Action 0 deactivates, 3 fetches one row, 4 lists, 1 inserts, and
	 * other values update the row named by info_index. A SIM whose comport already has a provider
	 * mapping cannot be deactivated, fetched or edited here.
	 */
	public Vector operateOnComportSIMMap(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		// userIndex serves both as the login check and as the value written to CREATED_BY or
		// LAST_MOD_BY.
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");

		// For delete, edit and fetch, the row is refused when SMS_COMPORT_PROVIDER_MAP already has
		// an entry for the comport_no of the SIM that info_index (its comport_index) names.
		if (iAction == 0 || iAction == 2 || iAction == 3) {
			if (!isNumber(strInfoIndex)) {
				strErrMsg = "Error in getting reference index.";
				return null;
			}
			strSQLQuery = "select PROVIDER_INDEX from SMS_COMPORT_PROVIDER_MAP where comport_no = "
					+ "(select comport_no from SMS_COMPORT_SIM where comport_index = " + strInfoIndex + ")";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if (strSQLQuery != null) {
				strErrMsg = "Already used in SMS_COMPORT_PROVIDER_MAP";
				return null;
			}
		}// delete pressed, check if it is used or not.

		// Deletion is soft: is_active drops to 0 and the row stays, with the editor and today's
		// date recorded. The list below still returns it, ordered by comport number and then
		// is_active.
		if (iAction == 0) {
			strSQLQuery = "update SMS_COMPORT_SIM set is_active = 0, LAST_MOD_BY = "
					+ strAuthID
					+ ", LAST_MOD_DATE = '"
					+ WI.getTodaysDate()
					+ "' where comport_index = "
					+ strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in updating.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		if (iAction == 3 || iAction == 4) {// edit mode
			// Each row gives seven strings: comport index, comport number, mobile, is_active,
			// prefix index, provider name and send/receive status. The provider name is reached
			// through the prefix table, so a SIM whose prefix has no provider drops out of these
			// inner joins.
			strSQLQuery = "select COMPORT_INDEX,COMPORT_NO,MOBILE_NO,IS_ACTIVE,SMS_COMPORT_SIM.PREFIX_INDEX,provider_name,SEND_RECEIVE_STAT from SMS_COMPORT_SIM join SMS_GSM_PROVIDER_PREFIX on (SMS_GSM_PROVIDER_PREFIX.prefix_index = SMS_COMPORT_SIM.PREFIX_INDEX) join sms_gsm_provider on (sms_gsm_provider.provider_index = SMS_GSM_PROVIDER_PREFIX.provider_index)";
			// For action 3 the filter is appended right after the last join's ON condition. It
			// therefore narrows that inner join and returns just the one SIM.
			if (iAction == 3)
				strSQLQuery += " and comport_index = " + strInfoIndex;
			else
				strSQLQuery += " order by comport_no, IS_ACTIVE";

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No Information found.";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
		}// show pressed.
		String strComPort = WI.fillTextValue("comport");
		String strMobileNo = WI.fillTextValue("mobile");
		String strPrefix = WI.fillTextValue("prefix");
		if (strPrefix.length() == 0) {
			strErrMsg = "Please create provider.";
			return null;
		}
		if (strMobileNo.length() == 0) {
			strErrMsg = "Please enter mobile Number.";
			return null;
		}

		// The stored mobile number is the prefix followed by the entered digits. For example,
		// prefix '917' and mobile '1234567' become 9171234567.
		strMobileNo = new StringBuffer().append(strPrefix).append(strMobileNo)
				.toString();
		strSQLQuery = new StringBuffer()
				.append(
						"select comport_index from SMS_COMPORT_SIM where (comport_no = ")
				.append(strComPort).append(" or mobile_no = ").append(
						strMobileNo).append(")").toString();
		// On edit, the row being edited is excluded so that saving it unchanged is not reported as
		// a duplicate of itself.
		if (iAction == 2)
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
					" and comport_index <> ").append(strInfoIndex).toString();
		try {

			// check if value is non interger....
			Integer.parseInt(strComPort);// for check integer value.
			Integer.parseInt(strPrefix);// for check integer value.
			Integer.parseInt(WI.fillTextValue("send_receive"));// for check integer value.
			Long.parseLong(strMobileNo);// for check long value. if long is not
										// given, nfe exception will be caught.
			rs = dbOP.executeQuery(strSQLQuery);
			// A match on either the comport number or the mobile number blocks the save. This
			// keeps one SIM row per comport and one comport per mobile number, inactive rows
			// included.
			if (rs.next()) {
				rs.close();
				strErrMsg = "Can't create duplicate entry. Please edit info.";
				return null;
			}
			int iRowUpdated = 0;

			if (iAction == 1) {
				strSQLQuery = new StringBuffer()
						.append(
								"insert into SMS_COMPORT_SIM (COMPORT_NO,MOBILE_NO,prefix_index,CREATED_BY,CREATE_DATETIME,SEND_RECEIVE_STAT) values (")
						.append(strComPort).append(",")
						.append(strMobileNo).append(",")
						.append(strPrefix).append(",")
						.append(strAuthID).append(",'")
						.append(WI.getTodaysDate()).append("',")
						.append(WI.fillTextValue("send_receive"))
						.append(")").toString();

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null,
						null, false);
			} else {
				// Any action other than 1 that gets this far updates. The update also sets
				// is_active back to 1, so editing a deactivated SIM reactivates it.
				strSQLQuery = new StringBuffer()
						.append(
								"update SMS_COMPORT_SIM set is_active = 1, COMPORT_NO = ")
						.append(strComPort).append(",MOBILE_NO = ")
						.append(strMobileNo).append(",prefix_index=")
						.append(strPrefix).append(",LAST_MOD_BY=")
						.append(strAuthID).append(",LAST_MOD_DATE='")
						.append(WI.getTodaysDate())
						.append("',SEND_RECEIVE_STAT=")
						.append(WI.fillTextValue("send_receive"))
						.append(" where comport_index = ").append(strInfoIndex)
						.toString();
				// Unlike the insert, the update passes the session's login_log_index, the table
				// name and true to executeUpdateWithTrans.
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,
						(String) req.getSession(false).getAttribute(
								"login_log_index"), "SMS_COMPORT_SIM", true);
			}

			if (iRowUpdated == -1)
				throw new SQLException();
			return vRetResult;

		} catch (NumberFormatException nfe) {
			strErrMsg = "Please enter comport and mobile number only in digits. Chars not allowed";
			return null;
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}

	}

	/**
	 * Optionally adds a provider, then returns all providers and prefixes in one Vector. Element 0
	 * is the prefix list; it is filled after being placed there, which works because the same
	 * Vector object is referenced. Providers follow from element 1 as pairs of index and name,
	 * ordered by name. The prefix list holds triples of provider index (as an Integer), prefix
	 * text and prefix index, ordered by provider index.
	 */
	public Vector preloadProvider(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		Vector vPrefixList = new Vector();
		vRetResult.addElement(vPrefixList);

		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		// page_action 1 adds a provider; an empty page_action counts as 0 and only lists. A
		// non-numeric page_action throws NumberFormatException, which is not caught here.
		int iAction = Integer.parseInt(WI.getStrValue(WI
				.fillTextValue("page_action"), "0"));
		if (iAction == 1) {
			// A null from getInsertValueForDB is treated as a missing provider name. Its result is
			// appended as is to both the lookup and the insert.
			String strProviderName = WI.getInsertValueForDB(WI
					.fillTextValue("provider"), true, null);
			if (strProviderName == null) {
				strErrMsg = "Pls enter provider name.";
				return null;
			}
			strSQLQuery = new StringBuffer().append(
					"select provider_index from SMS_GSM_PROVIDER where PROVIDER_NAME = ")
					.append(strProviderName).toString();
			if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
				strErrMsg = "Prover exists.";
				return null;
			}
			strSQLQuery = new StringBuffer().append(
					"insert into SMS_GSM_PROVIDER (PROVIDER_NAME) values (").append(
					strProviderName).append(")").toString();
			// A failed insert returns null before the lists load, so that request gets no provider
			// data.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in adding new provider.";
				System.out.println(strSQLQuery);
				return null;
			}
		}// add new provider

		// now load all the provider list
		strSQLQuery = "Select provider_index, provider_name from SMS_GSM_PROVIDER order by provider_name";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();

			// get prefix also...
			strSQLQuery = "select provider_index, prefix,PREFIX_INDEX from SMS_GSM_PROVIDER_PREFIX order by provider_index";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vPrefixList.addElement(new Integer(rs.getInt(1)));
				vPrefixList.addElement(rs.getString(2));
				vPrefixList.addElement(rs.getString(3));
			}
			rs.close();
			return vRetResult;
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}

	}

	/**
	 * Manages SMS_GSM_PROVIDER_PREFIX. Action 0 deletes a prefix by PREFIX_INDEX, 4 lists prefixes
	 * with their provider names, and 1 adds one. Any other action value is turned away at the
	 * start.
	 */
	public Vector operateOnGSMProviderPrefix(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");

		if (iAction != 0 && iAction != 4 && iAction != 1)// add, show and delete
															// allowed.
		{
			strErrMsg = "Wrong iAction reference. Allows only 0, 1 and 4";
			return null;
		}
		if (iAction == 0 && !isNumber(strInfoIndex)) {
			strErrMsg = "Error in getting reference index.";
			return null;
		}

		if (iAction == 0) {
			strSQLQuery = "delete from SMS_GSM_PROVIDER_PREFIX where PREFIX_INDEX = "
					+ strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in updating.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		if (iAction == 3 || iAction == 4) {// show all
			// Triples of prefix index, provider index and provider name, ordered by provider name
			// and then prefix index. The prefix text is not selected; for rows added by this
			// method, the prefix index carries the same digits.
			strSQLQuery = "select prefix_index, SMS_GSM_PROVIDER_PREFIX.provider_index, provider_name from SMS_GSM_PROVIDER_PREFIX join sms_gsm_provider on (SMS_GSM_PROVIDER_PREFIX.provider_index = sms_gsm_provider.provider_index) order by provider_name, prefix_index";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No Information found.";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
		}// show pressed.

		String strPrefix = WI.fillTextValue("prefix");
		String strProvider = WI.fillTextValue("provider");
		// The provider must arrive as a number. A non-numeric value gives the message asking for a
		// provider to be created first.
		if (!isNumber(strProvider)) {
			strErrMsg = "Please create provider.";
			return null;
		}
		// The prefix must be one to five characters, and the parse below also requires an integer.
		// For example, '09171' passes, while '917a' and '123456' are refused.
		if (strPrefix.length() == 0 || strPrefix.length() > 5) {
			strErrMsg = "Please encode prefix value and it should not be more than 5 digits.";
			return null;
		}

		// The prefix value itself is used as PREFIX_INDEX, so the duplicate check and the insert
		// both use the entered digits as the key. The insert stores them in PREFIX too.
		strSQLQuery = new StringBuffer().append(
				"select prefix_index from SMS_GSM_PROVIDER_PREFIX where prefix_index = ")
				.append(strPrefix).toString();
		try {

			// check if value is non interger....
			Integer.parseInt(strPrefix);// for check integer value.
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				rs.close();
				strErrMsg = "Can't create duplicate entry. Please edit info.";
				return null;
			}
			// Starts at -1 so that only a successful insert counts as success.
			int iRowUpdated = -1;

			if (iAction == 1) {
				strSQLQuery = new StringBuffer().append(
						"insert into SMS_GSM_PROVIDER_PREFIX (PREFIX_INDEX,PREFIX,PROVIDER_INDEX) values (")
						.append(strPrefix).append(",'").append(strPrefix).append("',").append(strProvider)
						.append(")").toString();

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null,
						null, false);
			}

			if (iRowUpdated == -1)
				throw new SQLException();
			return vRetResult;

		} catch (NumberFormatException nfe) {
			strErrMsg = "Please enter prefix in integer value only.";
			return null;
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}

	}

	/**
	 * Manages SMS_COMPORT_PROVIDER_MAP, which assigns a provider to a comport number. Action 0
	 * deletes a mapping by MAP_INDEX, 4 lists, and other actions add a mapping. A lookup before
	 * the insert lets each comport hold a single provider. operateOnComportSIMMap checks this
	 * table before it lets a SIM row change.
	 */
	public Vector operateOnComportToHandleProvider(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");

		if ((iAction == 0 || iAction == 2 || iAction == 3)
				&& !isNumber(strInfoIndex)) {
			strErrMsg = "Error in getting reference index.";
			return null;
		}// only for delete, edit. not required for add

		if (iAction == 0) {
			strSQLQuery = "delete from SMS_COMPORT_PROVIDER_MAP where MAP_INDEX = "
					+ strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in updating.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		if (iAction == 4)// show all
		{
			// Five strings per row: map index, comport, provider index, provider name and SIM
			// mobile number, ordered by provider name. Because the SIM join is an inner join on
			// comport_no, a mapped comport with no SIM row is left out of the list.
			strSQLQuery = "select MAP_INDEX,SMS_COMPORT_PROVIDER_MAP.comport_no,SMS_COMPORT_PROVIDER_MAP.PROVIDER_INDEX, provider_name, mobile_no from SMS_COMPORT_PROVIDER_MAP join SMS_GSM_PROVIDER on (SMS_GSM_PROVIDER.provider_index = SMS_COMPORT_PROVIDER_MAP.provider_index) join SMS_COMPORT_SIM on (SMS_COMPORT_SIM.comport_no = SMS_COMPORT_PROVIDER_MAP.comport_no) order by provider_name";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No result found.";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}// show pressed.
		String strProvider = WI.fillTextValue("provider_ref");
		String strComport = WI.fillTextValue("comport_ref");
		if (!isNumber(strProvider)) {
			strErrMsg = "Please create provider.";
			return null;
		}
		if (!isNumber(strComport)) {
			strErrMsg = "Please select a comport.";
			return null;
		}

		strSQLQuery = new StringBuffer().append(
				" select provider_index from sms_comport_provider_map where comport_no = ")
				.append(strComport).toString();
		// A non-null lookup means the comport already has a provider, so a second mapping is
		// refused instead of being added alongside it.
		if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
			strErrMsg = "Comport already assigned a provider.";
			return null;
		}

		try {
			strSQLQuery = new StringBuffer()
					.append(
							" insert into sms_comport_provider_map (comport_no, provider_index) ")
					.append(" values (").append(strComport).append(",").append(
							strProvider).append(")").toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				throw new SQLException();
			}
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

	/**
	 * Lists sms_keyword as four entries per row: keyword, keycode, a '0' or '1' flag for whether a
	 * response is set, and the long help text. An empty table returns null.
	 */
	public Vector getKeywordListing(DBOperation dbOP, HttpServletRequest req) {
		if (req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		strSQLQuery = " select keyword, keycode, response, help_info_long from sms_keyword ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				// only flag whether a response is set, not the response text.
				if (rs.getString(3) == null)
					vRetResult.addElement("0");
				else
					vRetResult.addElement("1");
				vRetResult.addElement(rs.getString(4));
			}
			rs.close();

			if (vRetResult.size() == 0) {
				strErrMsg = "No keywords found.";
				return null;
			}

			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	public Vector operateOnAllowedCommand(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		// Only action 4 gets past this guard. Every other value returns null with the fixed-list
		// message, before the session check runs.
		if (iAction != 4) {
			strErrMsg = "Command list is fixed. Pls contact support to modify any command list.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");

		if ((iAction == 0 || iAction == 2 || iAction == 3)
				&& !isNumber(strInfoIndex)) {
			strErrMsg = "Error in getting reference index.";
			return null;
		}// only for delete, edit. not required for add

		if (iAction == 0) {
			strSQLQuery = "update SMS_COMMAND_LIST set is_valid = 0 where COMMAND_INDEX = "
					+ strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in updating.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		if (iAction == 3 || iAction == 4) {// edit mode
			// Five strings per row: index, code, description, sample and is_valid, ordered by
			// index. An empty table returns null with a message that student inquiries depend on
			// these commands.
			strSQLQuery = "select COMMAND_INDEX,COMMAND_CODE,COMMAND_DESC,COMMAND_SAMPLE,is_valid from SMS_COMMAND_LIST order by COMMAND_INDEX";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No command list is set. Student inquiry will not work. Pls contact support.";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
		}// show pressed.
		String strCommandCode = WI.getInsertValueForDB(WI
				.fillTextValue("code"), true, null);
		String strCommandDesc = WI.getInsertValueForDB(WI
				.fillTextValue("desc"), true, null);
		String strCommandSample = WI.getInsertValueForDB(WI
				.fillTextValue("command_sample"), true, null);

		if (strCommandCode == null || strCommandDesc == null) {
			strErrMsg = "Please enter allowed command code and description.";
			return null;
		}

		if (strCommandSample.length() == 0) {
			strErrMsg = "Please enter comman sample.";
			return null;
		}

		strSQLQuery = new StringBuffer().append(
				"select COMMAND_INDEX from SMS_COMMAND_LIST where COMMAND_CODE = ")
				.append(strCommandCode).toString();
		if (iAction == 2)
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
					" and COMMAND_INDEX <> ").append(strInfoIndex).toString();
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				rs.close();
				strErrMsg = "Can't create duplicate entry. Please edit info.";
				return null;
			}
			int iRowUpdated = 0;

			if (iAction == 1) {
				strSQLQuery = new StringBuffer()
						.append(
								"insert into SMS_COMMAND_LIST (COMMAND_CODE,COMMAND_DESC,command_sample) values (")
						.append(strCommandCode).append(",").append(
								strCommandDesc).append(",").append(
								strCommandSample).append(")").toString();

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null,
						null, false);
			} else {
				strSQLQuery = new StringBuffer().append(
						"update SMS_COMMAND_LIST set COMMAND_CODE = ").append(
						strCommandCode).append(",COMMAND_DESC = ").append(
						strCommandDesc).append(",command_sample = ").append(
						strCommandSample).append(" where COMMAND_INDEX = ")
						.append(strInfoIndex).toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,
						(String) req.getSession(false).getAttribute(
								"login_log_index"), "SMS_COMMAND_LIST", true);
			}

			if (iRowUpdated == -1)
				throw new SQLException();
			return vRetResult;
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}

	}

	/**
	 * Manages SMS_ALERT rows keyed by ALERT_REF. Action 0 deactivates and 5 reactivates the alert
	 * named in info_index, 3 fetches one, 4 lists, 1 inserts, and other values update.
	 */
	public Vector operateOnAlert(DBOperation dbOP, HttpServletRequest req,
			int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");

		if ((iAction == 0 || iAction == 2 || iAction == 3 || iAction == 5)
				&& !isNumber(strInfoIndex)) {
			strErrMsg = "Refernece index is missing.";
			return null;
		}// only for delete, edit. not required for add

		if (iAction == 0 || iAction == 5) {
			// strSQLQuery briefly holds the new is_active value, '0' for action 0 and '1' for
			// action 5, before the full update statement replaces it.
			if (iAction == 0)
				strSQLQuery = "0";
			else
				strSQLQuery = "1";
			strSQLQuery = new StringBuffer().append(
					"update SMS_ALERT  set is_active = ").append(strSQLQuery)
					.append(" where ALERT_REF = ").append(strInfoIndex)
					.toString();

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}

		if (iAction == 3 || iAction == 4) {// edit mode or show all
			// Five strings per row, the last being ORIGINAL_ALERT_MSG. Sorting is_active in
			// descending order puts active alerts first, and ties are ordered by alert_ref.
			strSQLQuery = "select ALERT_REF,ALERT_MSG,ALERT_DESCRIPTION,IS_ACTIVE,ORIGINAL_ALERT_MSG from SMS_ALERT ";
			if (iAction == 3)
				strSQLQuery += " where alert_ref = " + strInfoIndex;
			strSQLQuery += " order by is_active desc, alert_ref";

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}

		}// show pressed.
		String strMsg = WI.getInsertValueForDB(WI.fillTextValue("message"),
				true, null);
		String strAlertDesc = WI.getInsertValueForDB(WI.fillTextValue("desc"),
				true, null);
		// alert_ref is checked on every save but written only by the insert. The update finds its
		// row through info_index instead.
		String strAlertRef = WI.fillTextValue("alert_ref");

		if (strMsg == null) {
			strErrMsg = "Please enter alert message to be sent.";
			return null;
		}

		if (strAlertDesc == null) {
			strErrMsg = "Please enter alert description.";
			return null;
		}

		if (!isNumber(strAlertRef)) {
			strErrMsg = "Alert Reference is missing.";
			return null;
		}

		// On insert, the message goes into both ALERT_MSG and ORIGINAL_ALERT_MSG. The update
		// changes only ALERT_MSG, so the first text stays in ORIGINAL_ALERT_MSG. New alerts start
		// active.
		if (iAction == 1)
			strSQLQuery = new StringBuffer().append(
					"insert into sms_alert(ALERT_REF,ALERT_MSG,IS_ACTIVE,"
							+ "ALERT_DESCRIPTION, ORIGINAL_ALERT_MSG) values (").append(
					strAlertRef).append(",").append(strMsg).append(",1,")
					.append(strAlertDesc).append(",").append(strMsg).append(")")
					.toString();
		else {
			// Saving an edit also sets IS_ACTIVE to 1, so editing a deactivated alert reactivates
			// it.
			strSQLQuery = new StringBuffer().append("update SMS_ALERT set ALERT_MSG=").append(strMsg).
			append(",ALERT_DESCRIPTION=").append(strAlertDesc).append(",IS_ACTIVE=1 where alert_ref = ")
			.append(strInfoIndex).toString();
		}

		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

	/**
	 * Maps a numeric reference to a basic-education schedule, a college schedule or both in
	 * sms_grade_ref. Action 0 deletes by reference, 4 lists, and other actions add. Adding returns
	 * an empty Vector on success.
	 */
	public Vector operateOnGradeRefMapping(DBOperation dbOP, HttpServletRequest req, int iAction) 
	{
		if (req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		String strInfoIndex = WI.fillTextValue("info_index");
			
		
		if (iAction == 0) {
			if (!isNumber(strInfoIndex)) {
				strErrMsg = "Reference index is missing. Please try again.";
				return null;
			}

			try {
				strSQLQuery = new StringBuffer()
						.append(" delete from sms_grade_ref where reference = ")
						.append(strInfoIndex).toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
					throw new SQLException();
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

			return new Vector();
		}// end unmap

		if (iAction == 4) {
			// Left joins keep a reference whose basic or college schedule is unset, and that name
			// column then comes back null. Rows are triples of reference, basic grading name and
			// college exam name.
			strSQLQuery = " select reference, pBasic.bsc_grading_name, pCollege.exam_name " + 
				" from sms_grade_ref " + 
				" left join fa_pmt_schedule as pBasic on (pBasic.pmt_sch_index = sms_grade_ref.pmi_basic) " + 
				" left join fa_pmt_schedule as pCollege on (pCollege.pmt_sch_index = sms_grade_ref.pmi_college) " + 
				" order by reference ";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2)); //basic grading name shown
					vRetResult.addElement(rs.getString(3)); //college exam name shown
				}
				rs.close();
				if (vRetResult.size() == 0) {
					strErrMsg = "No result found.";
					return null;
				}

				return vRetResult;

			} catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}// end show all

		String strReference = WI.fillTextValue("reference");
		// getStrValue with a null default turns an empty field into null. The checks below and the
		// insert depend on that.
		String strPMIBasic = WI.getStrValue(WI.fillTextValue("pmi_basic"), null);
		String strPMICollege = WI.getStrValue(WI.fillTextValue("pmi_college"), null);
		// At least one of the two schedules must be given. A given one must be numeric, as the
		// next check requires.
		if (strPMIBasic == null && strPMICollege == null) {
			strErrMsg = "Not allowed. Both basic and college information are empty.";
			return null;
		}
		if (!isNumber(strReference)
				|| (strPMIBasic != null && !isNumber(strPMIBasic))
				|| (strPMICollege != null && !isNumber(strPMICollege))) {
			strErrMsg = "Invalid reference information.";
			return null;
		}
		
		strSQLQuery = new StringBuffer()
				.append(" select reference from sms_grade_ref where reference = ")
				.append(strReference).toString();

		if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
			strErrMsg = "Reference number already exists.";
			return null;
		}
		
		// When strPMIBasic is null, StringBuffer appends the text 'null', giving 'pmi_basic =
		// null'. In SQL that matches no row, so an unset side never counts as a duplicate. A given
		// schedule can belong to one reference at most.
		strSQLQuery = new StringBuffer()
		.append(" select reference from sms_grade_ref ")
		.append(" where pmi_basic is not null and pmi_basic = ")
		.append(strPMIBasic).toString();

		if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
			strErrMsg = "Basic information already exists.";
			return null;
		}
		
		strSQLQuery = new StringBuffer()
		.append(" select reference from sms_grade_ref ")
		.append(" where pmi_college is not null and pmi_college = ")
		.append(strPMICollege).toString();

		if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
			strErrMsg = "College information already exists.";
			return null;
		}


		try {
			// An unset side goes into the insert as SQL null in the same way. For example,
			// reference 5, pmi_basic 12 and an empty pmi_college give 'values (5, 12, null)'.
			strSQLQuery = new StringBuffer()
					.append(" insert into sms_grade_ref (reference, pmi_basic, pmi_college) ")
					.append(" values (").append(strReference).append(", ")
					.append(strPMIBasic).append(", ").append(strPMICollege).append(") ").toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return new Vector();
	}

	/**
	 * Returns true for a non-empty string that Long.parseLong accepts. For example, '42' and '-7'
	 * pass, while null, '', '4.2', '12a' and '9223372036854775808', just past Long's range, fail.
	 * Callers use it so that only numeric text is placed in SQL numeric literals.
	 */
	private boolean isNumber(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return false;
		try {
			Long.parseLong(strValue);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}// end class

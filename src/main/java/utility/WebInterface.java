package utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the page's request parameters and prepares values for SQL text.
 */
public class WebInterface
{
	HttpServletRequest req = null;

	public WebInterface()
	{
	}

	public WebInterface(HttpServletRequest req)
	{
		this.req = req;
	}

	/**
	 * @return the request parameter, or "" when it is absent.
	 */
	public String fillTextValue(String strParamName)
	{
		// The no-argument constructor leaves req null. Every parameter then reads as "".
		if(req == null)
			return "";
		String strValue = req.getParameter(strParamName);
		if(strValue == null)
			return "";
		return strValue;
	}

	/**
	 * @return strValue, or strDefault when strValue is null or empty.
	 */
	public String getStrValue(String strValue, String strDefault)
	{
		// A value of only spaces is not empty and is returned as it is.
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		return strValue;
	}

	/**
	 * @return strDefault when strValue is null or empty; else with bolQuote a quoted SQL literal
	 * (each ' doubled), otherwise strValue as it is.
	 */
	public String getInsertValueForDB(String strValue, boolean bolQuote, String strDefault)
	{
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		if(bolQuote)
			return "'" + strValue.replace("'", "''") + "'";
		return strValue;
	}

	public String getTodaysDate()
	{
		// Uses the server's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String getTodaysDateTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Format 4, the one the SMS pages use: "Lname, Fname M." ("Lname, Fname" without a middle
	 * name).
	 */
	public static String formatName(String strFName, String strMName, String strLName, int iFormat)
	{
		String strName = strLName + ", " + strFName;
		if(strMName != null && strMName.length() > 0)
			strName += " " + strMName.charAt(0) + ".";
		return strName;
	}
}

package utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtil
{
	/**
	 * @return the value with two decimals, with thousands separators when bolComma is true
	 * ("1,234.50"), without when false ("1234.50").
	 */
	public static String formatFloat(double dValue, boolean bolComma)
	{
		// Locale.US keeps "." as the decimal point and "," as the separator whatever the server's
		// locale. 0.5 gives "0.50".
		return new DecimalFormat(bolComma ? "#,##0.00" : "0.00",
				DecimalFormatSymbols.getInstance(Locale.US)).format(dValue);
	}

	public static String formatFloat(String strValue, boolean bolComma)
	{
		// parseDouble throws NumberFormatException on text that is not a number and
		// NullPointerException on null.
		return formatFloat(Double.parseDouble(strValue), bolComma);
	}
}

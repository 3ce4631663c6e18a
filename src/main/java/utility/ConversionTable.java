package utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConversionTable
{
	/**
	 * @return the date as "MM/dd/yyyy", or null for null.
	 */
	public static String convertMMDDYYYY(Date date)
	{
		if(date == null)
			return null;
		// SimpleDateFormat keeps state while it formats, so each call builds its own.
		return new SimpleDateFormat("MM/dd/yyyy").format(date);
	}
}

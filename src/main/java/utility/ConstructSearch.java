package utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Runs a search and returns one page of its rows.
 */
public class ConstructSearch
{
	protected HttpServletRequest req = null;

	/**
	 * @return the rows of page strJumpTo (1 is the first) of iPageSize rows, iNoOfCol strings a
	 * row, flat in one Vector.
	 */
	public Vector executeQuery(String strSQL, int iNoOfCol, DBOperation dbOP, String strJumpTo,
			int iPageSize) throws SQLException
	{
		Vector vRetResult = new Vector();
		// Pages count from 1. strJumpTo "3" with iPageSize 10 skips 20 rows and returns rows 21 to
		// 30.
		int iFirstRow = (Integer.parseInt(strJumpTo) - 1) * iPageSize;
		int iRow = 0;
		try(ResultSet rs = dbOP.executeQuery(strSQL))
		{
			// Reading stops once the page is full, so rows after it are never fetched.
			while(rs.next() && iRow < iFirstRow + iPageSize)
			{
				if(iRow++ < iFirstRow)
					continue;
				// Row values are added flat, so the caller steps through the Vector by iNoOfCol.
				for(int i = 1; i <= iNoOfCol; i++)
					vRetResult.addElement(rs.getString(i));
			}
		}
		return vRetResult;
	}
}

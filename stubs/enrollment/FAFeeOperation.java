/*
 * Stand-in for the school system's fee module (not part of this project): a plain replacement
 * that computes a student's outstanding balance from fa_stud_assessment (stubs/enrollment.sql)
 * and fa_stud_payment.
 */
package enrollment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import utility.DBOperation;

public class FAFeeOperation
{
	boolean bolIsBasic = false;

	public void setIsBasic(boolean bolIsBasic)
	{
		this.bolIsBasic = bolIsBasic;
	}

	/**
	 * @return all that the student was assessed less all that the student paid.
	 */
	public double calOutStandingOfPrevYearSem(DBOperation dbOP, String strUserIndex,
			boolean bolIncludeCur, boolean bolIncludeOth, String strSYFrom, String strSYTo,
			String strSemester, String strDateTo)
	{
		String strSQLQuery = "select (select coalesce(sum(amount),0) from fa_stud_assessment where user_index = ?)"+
				" - (select coalesce(sum(amount),0) from fa_stud_payment where user_index = ?)";
		try(PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery))
		{
			pstmt.setString(1, strUserIndex);
			pstmt.setString(2, strUserIndex);
			try(ResultSet rs = pstmt.executeQuery())
			{
				rs.next();
				return rs.getDouble(1);
			}
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return 0d;
		}
	}
}

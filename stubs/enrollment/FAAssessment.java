/*
 * Stand-in for the school system's fee module (not part of this project): a plain replacement
 * that reads a term's installment schedule from fa_stud_assessment (stubs/enrollment.sql) and
 * the term's payments from fa_stud_payment.
 */
package enrollment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.DBOperation;

public class FAAssessment
{
	/**
	 * @return null when the student has no assessment that term; else element 0 the term's total
	 * assessed, 1 to 5 null, 6 the term's balance (both formatted), then for each payment schedule
	 * its exam name (String) and amount (Double).
	 */
	public Vector getInstallmentSchedulePerStudAllInOne(DBOperation dbOP, String strUserIndex,
			String strSYFrom, String strSYTo, String strYrLevel, String strSemester)
	{
		String strSQLQuery = "select exam_name, amount from fa_stud_assessment"+
				" join fa_pmt_schedule on (fa_pmt_schedule.pmt_sch_index = fa_stud_assessment.pmt_sch_index)"+
				" where user_index = ? and sy_from = ? and semester = ? order by fa_stud_assessment.pmt_sch_index";
		Vector vSchedule = new Vector();
		double dTotal = 0d;
		try(PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery))
		{
			pstmt.setString(1, strUserIndex);
			pstmt.setString(2, strSYFrom);
			pstmt.setString(3, strSemester);
			try(ResultSet rs = pstmt.executeQuery())
			{
				while(rs.next())
				{
					vSchedule.addElement(rs.getString(1));
					vSchedule.addElement(rs.getDouble(2));
					dTotal += rs.getDouble(2);
				}
			}
			if(vSchedule.size() == 0)
				return null;

			Vector vRetResult = new Vector();
			vRetResult.addElement(CommonUtil.formatFloat(dTotal, true));
			for(int i = 0; i < 5; i++)
				vRetResult.addElement(null);

			strSQLQuery = "select coalesce(sum(amount),0) from fa_stud_payment where user_index = ? and sy_from = ? and semester = ?";
			try(PreparedStatement pstmtPaid = dbOP.getPreparedStatement(strSQLQuery))
			{
				pstmtPaid.setString(1, strUserIndex);
				pstmtPaid.setString(2, strSYFrom);
				pstmtPaid.setString(3, strSemester);
				try(ResultSet rs = pstmtPaid.executeQuery())
				{
					rs.next();
					vRetResult.addElement(CommonUtil.formatFloat(dTotal - rs.getDouble(1), true));
				}
			}
			vRetResult.addAll(vSchedule);
			return vRetResult;
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
}

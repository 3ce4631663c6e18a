package utility;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * One database connection, opened from db.properties on the classpath (url, user, password).
 * The pages of the school system hand an instance of it to every call of the SMS classes.
 */
public class DBOperation
{
	Connection conn = null;

	public DBOperation() throws SQLException
	{
		Properties prop = new Properties();
		// The leading slash looks in the classpath root, not in package utility.
		try(InputStream in = DBOperation.class.getResourceAsStream("/db.properties"))
		{
			// getResourceAsStream returns null rather than throwing, so a missing file becomes an
			// SQLException here.
			if(in == null)
				throw new SQLException("db.properties is not found on the classpath.");
			prop.load(in);
		}
		catch(IOException ioE)
		{
			// Callers catch only SQLException. The read error is kept as the cause.
			throw new SQLException("Error in reading db.properties.", ioE);
		}
		// A key that is absent in the file is passed to getConnection as null.
		conn = DriverManager.getConnection(prop.getProperty("url"), prop.getProperty("user"),
				prop.getProperty("password"));
	}

	/**
	 * The statement is closed when the returned result set is closed.
	 */
	public ResultSet executeQuery(String strSQLQuery) throws SQLException
	{
		Statement stmt = conn.createStatement();
		// The statement closes with its last result set. A caller that never closes the result set
		// leaves the statement open.
		stmt.closeOnCompletion();
		return stmt.executeQuery(strSQLQuery);
	}

	/**
	 * @return column iCol (0 is the first) of the first row as text, or null when there is no
	 * row or the query fails.
	 */
	public String getResultOfAQuery(String strSQLQuery, int iCol)
	{
		// Closing the result set also closes the statement opened for it.
		try(ResultSet rs = executeQuery(strSQLQuery))
		{
			if(rs.next())
				return rs.getString(iCol + 1);
			return null;
		}
		catch(SQLException sqlE)
		{
			// The error is printed, not thrown. The caller gets the same null as for an empty
			// result.
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * @return the number of rows changed, or -1 on error. With bolRecordLog true the statement is
	 * also recorded in DB_UPDATE_LOG with the login log index and the table name.
	 */
	public int executeUpdateWithTrans(String strSQLQuery, String strLoginLogIndex,
			String strTableName, boolean bolRecordLog)
	{
		try(Statement stmt = conn.createStatement())
		{
			// The log row is written on the same connection after the update. A failure in either
			// one returns -1.
			int iRowCount = stmt.executeUpdate(strSQLQuery);
			if(bolRecordLog)
			{
				try(PreparedStatement pstmtLog = conn.prepareStatement(
						"insert into DB_UPDATE_LOG (LOGIN_LOG_INDEX,TABLE_NAME,SQL_STATEMENT) values (?,?,?)"))
				{
					// The values are bound, so the statement text goes into the log unchanged,
					// quotes included.
					pstmtLog.setString(1, strLoginLogIndex);
					pstmtLog.setString(2, strTableName);
					pstmtLog.setString(3, strSQLQuery);
					pstmtLog.executeUpdate();
				}
			}
			// This is the count of the update only, not of the log insert.
			return iRowCount;
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return -1;
		}
	}

	public PreparedStatement getPreparedStatement(String strSQLQuery) throws SQLException
	{
		return conn.prepareStatement(strSQLQuery);
	}

	public void forceAutoCommitToFalse()
	{
		try
		{
			// From here nothing is committed until commitOP. rollbackOP undoes back to the last
			// commit. Errors are only printed, so the caller sees no failure.
			conn.setAutoCommit(false);
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
		}
	}

	public void forceAutoCommitToTrue()
	{
		try
		{
			conn.setAutoCommit(true);
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
		}
	}

	public void commitOP()
	{
		try
		{
			conn.commit();
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
		}
	}

	public void rollbackOP()
	{
		try
		{
			conn.rollback();
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
		}
	}

	public void cleanUP()
	{
		try
		{
			// Closing the connection also closes any statements still open on it.
			conn.close();
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
		}
	}

	/**
	 * @return level_name of bed_level_info for the grade level, or null if none.
	 */
	public String getBasicEducationLevel(int iLevel, boolean bolShowName)
	{
		String strSQLQuery = "select level_name from bed_level_info where g_level = ?";
		try(PreparedStatement pstmt = conn.prepareStatement(strSQLQuery))
		{
			// The level is bound as a parameter, not joined into the SQL text.
			pstmt.setInt(1, iLevel);
			try(ResultSet rs = pstmt.executeQuery())
			{
				if(rs.next())
					return rs.getString(1);
				return null;
			}
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
}

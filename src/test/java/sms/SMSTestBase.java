package sms;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import utility.DBOperation;

/**
 * Resets the test database (src/test/resources/db.properties) from db/schema.sql and
 * stubs/enrollment.sql before each test, and opens a DBOperation on it.
 */
public abstract class SMSTestBase
{
	protected DBOperation dbOP;

	@Before
	public void resetDatabase() throws Exception
	{
		Properties prop = new Properties();
		// This is the test classpath's db.properties, the same file DBOperation reads.
		prop.load(SMSTestBase.class.getResourceAsStream("/db.properties"));
		try(Connection conn = DriverManager.getConnection(prop.getProperty("url"), prop.getProperty("user"),
				prop.getProperty("password")); Statement stmt = conn.createStatement())
		{
			// Drops everything in schema public, so db.properties must name a database used only
			// for tests.
			stmt.execute("drop schema public cascade; create schema public");
			// The paths are relative to the working directory, so tests run from the project root.
			stmt.execute(Files.readString(Paths.get("db/schema.sql")));
			stmt.execute(Files.readString(Paths.get("stubs/enrollment.sql")));
		}
		// Opened after the reset, so it sees the fresh schema.
		dbOP = new DBOperation();
	}

	@After
	public void closeDatabase()
	{
		dbOP.cleanUP();
	}

	/**
	 * User 1 (Ana Cruz) is the page's user. Students 2 and 3 are registered: 2 with a parent mobile,
	 * on providers 1 (prefix 917) and 2 (prefix 918); student 4 is not registered.
	 */
	protected void addUsersAndProviders()
	{
		// On the reset schema these get user indexes 1 to 4 in insert order. Only user 1 has auth
		// type 1.
		sql("insert into user_table (id_number,fname,mname,lname,mobile_no,auth_type_index) values "+
				"('ADMIN','Ana','B','Cruz','9170000000',1),('S-002','Juan','Dela','Santos','9171111111',4),"+
				"('S-003','Maria',null,'Reyes','9183333333',4),('S-004','Pedro','L','Lim','9174444444',4)");
		sql("insert into sms_gsm_provider (provider_name) values ('Globe'),('Smart')");
		// The prefix index is the prefix number itself: 917 and 918.
		sql("insert into sms_gsm_provider_prefix values (917,'917',1),(918,'918',2)");
		// Student 3 has no parent mobile, and student 4 has no sms_user row.
		sql("insert into sms_user (user_index,mobile_main,prefix_index_main,mobile_parent,prefix_index_parent) values "+
				"(2,'9171111111',917,'9182222222',918),(3,'9183333333',918,null,null)");
	}

	/** A page's request from user 1, logged in, with parameters given as name, value, ... */
	protected static MockHttpServletRequest request(String... astrParams)
	{
		MockHttpServletRequest req = new MockHttpServletRequest();
		MockHttpSession session = new MockHttpSession();
		// Stored as the String "1".
		session.setAttribute("userIndex", "1");
		req.setSession(session);
		// An odd number of arguments throws ArrayIndexOutOfBoundsException on the last name.
		for(int i = 0; i < astrParams.length; i += 2)
			req.addParameter(astrParams[i], astrParams[i + 1]);
		return req;
	}

	/** The same request with no one logged in. */
	protected static MockHttpServletRequest loggedOut(String... astrParams)
	{
		MockHttpServletRequest req = request(astrParams);
		req.getSession().removeAttribute("userIndex");
		return req;
	}

	/** Runs statements that write the test's data; fails the test when they fail. */
	protected void sql(String strSQL)
	{
		// -1 means the statement failed. The SQL is the failure's message. Nothing is written to
		// the update log.
		Assert.assertTrue(strSQL, dbOP.executeUpdateWithTrans(strSQL, null, null, false) >= 0);
	}

	/** The rows of a query, each row's columns joined with "|". */
	protected List<String> rows(String strSQL) throws Exception
	{
		List<String> listRows = new ArrayList<>();
		try(ResultSet rs = dbOP.executeQuery(strSQL))
		{
			int iCols = rs.getMetaData().getColumnCount();
			while(rs.next())
			{
				// valueOf makes a null first column read "null", as append does for the others.
				StringBuilder strRow = new StringBuilder(String.valueOf(rs.getString(1)));
				for(int i = 2; i <= iCols; i++)
					strRow.append("|").append(rs.getString(i));
				listRows.add(strRow.toString());
			}
		}
		return listRows;
	}
}

/*
 * Wraps Proxool connection pools in static helpers and in instance methods for queries and
 * updates. Loading the class runs config(), which feeds tcl_commontools.xml from the classpath to
 * Proxool, so names such as "proxool.tcl" then resolve through DriverManager. Each query or update
 * opens its own pooled connection, binds parameters, runs, and closes its resources in finally. On
 * failure it logs pool counts through probe and rethrows. Rows become maps keyed by lower-cased
 * column label, and the parser helpers turn loose values into strings, numbers or dates with
 * fallback defaults.
 */
package com.ralsadex.commons.database;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.admin.SnapshotIF;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.xml.sax.InputSource;

/**
 * 数据库操作管理 使用本站使用proxool连接池进行数据库管理， 提供获取一个默认后台调用的数据库连接方法
 *
 */
public class DbManager {
	private static Logger logger = Logger.getLogger(DbManager.class);
	// 静态代码块执行
	static {
		// Runs once when the class first loads, so the pools exist before any getConnection call;
		// a failure is only logged, which leaves later connection calls to fail instead.
		config();
	}

	/**
	 * 获取后台默认poolNme 数据库连接
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Connection getConnection(String poolName) throws Exception {
		long currtime = System.currentTimeMillis();
		try {
			probe(poolName);
			// The pool name serves as the JDBC URL, so "proxool.tcl" reaches the pool that
			// config() registered under the alias "tcl".
			Connection connection = DriverManager.getConnection(poolName);
			logger.info("get connection cost : " + (System.currentTimeMillis() - currtime));
			return connection;
		} catch (Exception e) {
			logger.error(poolName + " 获取连接失败！");
			throw e;
		}
	}

	
	public static void closeFalseAutoCommit(Connection connection){
		long currtime = System.currentTimeMillis();
		if (connection != null) {
			try {
				// Auto-commit is switched off before close, so the connection is closed in that
				// mode.
				connection.setAutoCommit(false);
				connection.close();
			} catch (Exception e) {
				logger.error(e);
			}
		}
		logger.debug("close connection cost : " + (System.currentTimeMillis() - currtime));
	}
	/**
	 * 读取 tcl_commontools.xml 配置 proxool 连接池
	 */
	private synchronized static void config() {
		try {

			// The file is looked up at the classpath root; if it is absent, the null URL makes the
			// next line throw, and that exception is only logged by the catch below.
			URL url = DbManager.class.getClassLoader().getResource("tcl_commontools.xml");
			logger.info("proxool config file: " + url.getFile());
			InputStream in = url.openStream();
			try {
				if (in != null) {

					InputSource is = new InputSource();
					is.setByteStream(in);
					// The false argument turns off XML validation while Proxool builds its pools
					// from the file.
					JAXPConfigurator.configure(is, false);
					logger.info("proxool config success!");
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			logger.error("数据库初始化异常!", e);
		}
	}

	/**
	 * 提交数据库操作
	 * @param conn
	 * @throws Exception
	 */
	public static void commit(Connection conn) throws Exception {

		if (conn != null) {
			try {
				// A failed commit is logged and rethrown so the caller can roll back; a null
				// connection is ignored.
				conn.commit();
			} catch (Exception e) {
				logger.error(e);
				throw e;
			}
		}
	}

	/**
	 * 事物数据库回滚数据操作
	 * 
	 * @param conn
	 */
	public static void rollback(Connection conn) {

		if (conn != null) {
			try {
				// Unlike commit, a failed rollback is logged and swallowed, so the call can sit in
				// cleanup paths.
				conn.rollback();
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/**
	 * 关闭数据库连接对象
	 * 
	 * @param connection
	 */
	public static void close(Connection connection) {
		long currtime = System.currentTimeMillis();
		if (connection != null) {
			try {

				connection.close();
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
		logger.debug("close connection cost : " + (System.currentTimeMillis() - currtime));
	}

	/**
	 * 关闭语句对象
	 * 
	 * @param st
	 */
	public static void close(Statement st) {
		if (st != null) {

			try {
				st.close();
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * 关闭结果集对象
	 * 
	 * @param rs
	 */
	public static void close(ResultSet rs) {
		if (rs != null) {

			try {
				rs.close();
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * 关闭 资源，包括断开数据库连接 to close the resource
	 * 
	 * @param connection
	 *            connection
	 * @param statement
	 *            statement
	 * @param rs
	 *            resultset
	 */
	public static void close(Connection connection, Statement statement, ResultSet rs) {

		// The result set is closed first, then the statement, then the connection, in reverse
		// order of creation.
		close(rs);
		close(connection, statement);
	}

	/**
	 * 关闭 资源，包括断开数据库连接 to close the resource
	 * 
	 * @param connection
	 *            connection
	 * @param statement
	 *            statement
	 */
	public static void close(Connection connection, Statement statement) {

		close(statement);
		close(connection);
	}

	/**
	 * 根据 sql语句进行查询
	 * 
	 * @param sql
	 *            sql
	 * @param obj
	 *            value
	 * @return result
	 * @throws Exception
	 *             exception error
	 */
	public List<HashMap<String, Object>> preparedQuery(String POOL_NAME, String sql, Object obj[]) throws Exception {
		long actionTime = java.lang.System.currentTimeMillis();
		// A null query returns null rather than an empty list.
		if (sql == null) {
			return null;
		}
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {

			connection = getConnection(POOL_NAME);

			pstmt = connection.prepareStatement(sql);

			if (obj != null && obj.length > 0) {
				// JDBC parameters are 1-based, hence k runs from 1 and reads obj[k - 1]; a null or
				// empty array binds nothing.
				for (int k = 1; k <= obj.length; ++k) {
					pstmt.setObject(k, obj[k - 1]);
				}
			}

			rs = pstmt.executeQuery();

			// The rows are fully copied into maps before finally closes the result set.
			List<HashMap<String, Object>> list = getHashResults(rs);

			return list;
		} catch (Exception e) {
			logger.error("[DbManager] 查询结果集出现异常,无法设置结果...返回空结果集合..", e);
			// probe never throws, so the original exception is the one that propagates.
			probe(POOL_NAME);
			throw e;
		} finally {
			try {
				close(connection, pstmt, rs);
			} catch (Exception e2) {
				logger.error("[DbManager] 关闭资源出现异常...", e2);
				probe(POOL_NAME);
			}

			logger.info("preparedQuery POOL_NAME=" + POOL_NAME + "\tobj size=" + (obj == null ? -1 : obj.length)
					+ "\tTimeCost=" + (java.lang.System.currentTimeMillis() - actionTime) + "ms...");
		}
	}

	/**
	 * 根据sql语句执行分页查询操作 实现 sql分页查询
	 * 
	 * @param sql
	 *            sql
	 * @param pageNum
	 *            pagenum
	 * @param numPerPage
	 *            numperpage
	 * @param obj
	 *            ojb
	 * @return result
	 * @throws Exception
	 *             exception
	 */
	public List<HashMap<String, Object>> preparedPageQuery(String POOL_NAME, String sql, int pageNum, int numPerPage,
			Object obj[]) throws Exception {
		long time2 = java.lang.System.currentTimeMillis();
		if (sql == null) {
			return null;
		}
		// Row bounds are 1-based and inclusive: pageNum 3 with numPerPage 10 gives rows 21 through
		// 30.
		int startRowNum = (pageNum - 1) * numPerPage + 1;
		try {
			int endRowNum = pageNum * numPerPage;
			try {

				List<Object> objList = new ArrayList<Object>();
				if (obj != null) {
					for (Object o : obj) {
						objList.add(o);
					}
				}
				// The bounds go after the caller's parameters because their two placeholders come
				// last in the wrapping query.
				objList.add(startRowNum);
				objList.add(endRowNum);

				// Reassigning obj makes the final log count include the two bounds, for example 3
				// for one caller parameter.
				obj = objList.toArray(new Object[0]);

				/**
				 * oracle 分页解决方案
				 */
				String sqlResult = "select b.* from (\n" + "          select a.*,ROWNUM arownum from ( \n" + sql
						+ "\n" + "      )a \n" + "  )b where b.arownum >= ? and b.arownum<= ? ";

				// ROWNUM is numbered in the middle query and filtered outside it, because Oracle
				// assigns ROWNUM as rows come out and a direct test such as ROWNUM >= 21 would
				// match nothing.
				return preparedQuery(POOL_NAME, sqlResult, objList.toArray());
			} catch (Exception e) {
				// preparedQuery has already logged and probed this failure, so it is logged and
				// probed twice.
				logger.error("[DbManager] 查询结果集出现异常,无法设置结果...返回空结果集合..", e);
				probe(POOL_NAME);
				throw e;
			}
		} finally {
			logger.info("preparedPageQuery POOL_NAME=" + POOL_NAME + "\tobj size=" + (obj == null ? -1 : obj.length)
					+ "\tTimeCost=" + (java.lang.System.currentTimeMillis() - time2) + "ms...");
		}
	}

	/**
	 * 执行 数据库添加、更新操作
	 * 
	 * @param sql
	 *            sql语句
	 * @param obj
	 *            参数对象
	 * @return 返回受影响行数，失败时回滚并抛出异常
	 * @throws Exception
	 */
	public int preparedUpdate(String POOL_NAME, String sql, Object obj[]) throws Exception {

		long currTime = java.lang.System.currentTimeMillis();

		if (sql == null) {
			// Unlike the query methods, a null statement is an error here.
			throw new SQLException("[DbManager] sql语句为空,无法执行操作");
		}
		Connection connection = null;
		PreparedStatement pstmt = null;
		try {
			connection = getConnection(POOL_NAME);
			// With auto-commit off, the single statement is committed below only if executeUpdate
			// succeeds.
			connection.setAutoCommit(false);

			pstmt = connection.prepareStatement(sql);

			if (obj != null && obj.length > 0) {
				for (int k = 1; k <= obj.length; ++k) {
					pstmt.setObject(k, obj[k - 1]);
				}
			}

			int result = pstmt.executeUpdate();

			connection.commit();

			return result;
		} catch (Exception e) {
			// If getting the connection failed, it is still null and there is nothing to roll
			// back.
			if (connection != null)
				connection.rollback();
			logger.error("[DbManager]  执行更新语句异常..回滚数据库操作..返回-1..." + sql, e);
			probe(POOL_NAME);
			throw e;
		} finally {
			try {
				close(connection, pstmt);
			} catch (Exception e2) {
				logger.info("[DbManager]  关闭资源出现异常..." + e2);
			}
			logger.info("preparedUpdate POOL_NAME=" + POOL_NAME + "\tobj size=" + (obj != null ? obj.length : -1)
					+ "\tTimeCost=" + (System.currentTimeMillis() - currTime) + "ms...");
		}
	}

	/**
	 * 当前连接 池连接数，可用数目探测
	 */
	public static void probe(String POOL_NAME) {
		try {
			// "proxool.tcl" splits into ["proxool", "tcl"] and snapshots alias "tcl"; a name
			// without exactly one dot asks for alias "".
			String[] poolNames = POOL_NAME.split("\\.");
			SnapshotIF snapshot = ProxoolFacade.getSnapshot((poolNames == null ? "" : poolNames.length == 2 ? poolNames[1] : ""), true);
			int curActiveCount = snapshot.getActiveConnectionCount();
			int availableCount = snapshot.getAvailableConnectionCount();
			int maxCount = snapshot.getMaximumConnectionCount();
			logger.info("probe curActiveCount=" + curActiveCount + "\tavailableCount=" + availableCount + "\tmaxCount=" + maxCount);
		} catch (Exception e) {
			// Every error, including an unknown alias, is logged and swallowed, so probe never
			// throws into its callers.
			logger.error("[DbManager] probe the db connection pool ocurred exception...", e);
		}

	}

	// ====================== private method =========================================//

	/**
	 * 辅助方法-将返回结果集存入表中
	 * 
	 * @param resultsSet
	 *            结果头
	 * @throws SQLException
	 *             异常信息
	 */
	private List<HashMap<String, Object>> getHashResults(ResultSet resultsSet) throws SQLException {
		ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
		ResultSetMetaData resultSetMetaData = resultsSet.getMetaData();
		int columnCount = resultSetMetaData.getColumnCount();
		while (resultsSet.next()) {
			// Each row gets a fresh map, and a later column whose lower-cased label matches an
			// earlier one overwrites it.
			HashMap<String, Object> hashmap = new HashMap<String, Object>(columnCount);
			for (int i = 1; i <= columnCount; i++) {
				Object obj = resultsSet.getObject(i);

				if (obj != null && obj instanceof BigDecimal) {
					BigDecimal bigdecimal = (BigDecimal) obj;
					// Only whole-number decimals are narrowed, chosen by the length of their text
					// including any minus sign: "42" becomes a Byte, "1234" a Short, "123456" an
					// Integer and "1234567890" a Long, while 19 or more characters stay
					// BigDecimal.
					if (resultSetMetaData.getScale(i) == 0) {
						if (bigdecimal.toString().length() < 3) {
							obj = Byte.valueOf(bigdecimal.byteValue());
						} else if (bigdecimal.toString().length() < 5) {
							obj = Short.valueOf(bigdecimal.shortValue());
						} else if (bigdecimal.toString().length() < 10) {
							obj = Integer.valueOf(bigdecimal.intValue());
						} else if (bigdecimal.toString().length() < 19) {
							obj = Long.valueOf(bigdecimal.longValue());
						}
					}
				}
				// Keys use the column label (the alias, if one is given), lower-cased, so a column
				// labelled "USER_ID" is read as "user_id".
				hashmap.put(resultSetMetaData.getColumnLabel(i).toLowerCase(), obj);
			}
			arraylist.add(hashmap);
		}
		return arraylist;
	}

	/*************************** helper type methods *****************/
	/**
	 * 格式化String类型
	 * 
	 * @param obj
	 *            obj
	 * @return string
	 */
	public static String parserString(Object obj) {
		// Null becomes the empty string; any other value becomes its String.valueOf text, trimmed.
		return obj == null ? "" : String.valueOf(obj).trim();// 去除首位字符
	}

	/**
	 * integer
	 * 
	 * @param obj
	 *            obj
	 * @return integer
	 */
	public static int parserInt(Object obj) {
		if (obj == null) {
			return 0;
		} else {
			int num = 0;
			try {
				// Null gives 0, and so does unparseable text such as "12.5" (with an error
				// logged), so a result of 0 can't be told apart from a real zero.
				num = Integer.parseInt(String.valueOf(obj).trim());
			} catch (NumberFormatException e) {
				logger.error("[DbManager] 解析命令时间间隔失败..无法解析为数字...Obj- " + obj);
			}
			return num;
		}
	}

	/**
	 * float
	 * 
	 * @param obj
	 *            obj
	 * @return float
	 */
	public static float parserFloat(Object obj) {
		if (obj == null) {
			return 0f;
		} else {
			float temp = 0f;
			try {
				// Same fallback as parserInt: null or unparseable text yields 0f.
				temp = Float.parseFloat(String.valueOf(obj).trim());
			} catch (NumberFormatException e) {
				logger.error("[DbManager] 解析命令时间间隔失败..无法解析为数字...Obj- " + obj);
			}
			return temp;
		}
	}

	/**
	 * date
	 * 
	 * @param
	 * @return date
	 */
	public static Date parseDate(String dats) {
		Date date = null;
		if (dats == null || "".equalsIgnoreCase(dats.trim())) {
			logger.error("[DbManager] can't parse null string to date ...");
		} else {
			try {
				// A new formatter is made per call; input must follow year-month-day then 24-hour
				// time with seconds, or null is returned after logging.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(dats);
			} catch (ParseException e) {
				logger.error("[DbManager] parse string to date occured exception... ", e);
			}
		}
		return date;
	}

	/****************** test purpose **********************************************/
	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		int count = 1;

		int i = 2444222;
		int j = 24452220;

		// Repeats the same query over a large counter range and stops at the first exception,
		// exercising pool acquisition and release.
		for (; i < j; i++) {
			try {

				DbManager dbManager = new DbManager();
				String sql = "select * from app_file where id < ? ";
				List<HashMap<String, Object>> list = dbManager.preparedQuery("proxool.tcl", sql, new Object[] { 1000 });
				System.out.println("count = " + list.size());
				count++;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		System.out.println("OK");
	}
}

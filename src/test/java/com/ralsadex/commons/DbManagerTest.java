/*
 * Runs DbManager against a real pool and rebuilds a 25-row table before each test. It checks
 * plain, paged and update statements, rollback after a failed statement, null and unknown-pool
 * handling, the Java types numbers come back as, and the static parse helpers. Query rows come
 * back as a list of maps from column label to value.
 */
package com.ralsadex.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ralsadex.commons.database.DbManager;

/** DbManager on the proxool pool "proxool.tcl" of tcl_commontools.xml. */
public class DbManagerTest {

	private static final String POOL = "proxool.tcl";
	private final DbManager db = new DbManager();

	@Before
	public void fillTable() throws Exception {
		// Dropping and recreating the table gives each test ids 1 to 25, named file1 to file25,
		// whatever the last test changed.
		db.preparedUpdate(POOL, "drop table if exists app_file", null);
		db.preparedUpdate(POOL, "create table app_file (id int primary key, name varchar(20))", null);
		for (int i = 1; i <= 25; i++) {
			db.preparedUpdate(POOL, "insert into app_file (id, name) values (?, ?)", new Object[] { i, "file" + i });
		}
	}

	private int count() throws Exception {
		return DbManager.parserInt(db.preparedQuery(POOL, "select count(*) n from app_file", null).get(0).get("n"));
	}

	@Test
	public void queryAndPagedQuery() throws Exception {
		List<HashMap<String, Object>> rows = db.preparedQuery(POOL, "select * from app_file where id < ? order by id", new Object[] { 3 });
		assertEquals(2, rows.size());
		assertEquals("file2", rows.get(1).get("name"));

		// page 2 of 10 of the ids 25..4
		List<HashMap<String, Object>> page = db.preparedPageQuery(POOL, "select id from app_file where id > ? order by id desc", 2, 10,
				new Object[] { 3 });
		// With ids 25 down to 4 and ten rows a page, page 1 holds 25 to 16 and page 2 holds 15 to
		// 6, so pages are numbered from 1.
		assertEquals(10, page.size());
		assertEquals(15, page.get(0).get("id"));
		assertEquals(6, page.get(9).get("id"));
	}

	@Test
	public void updateRolledBackOnError() throws Exception {
		try {
			// rows 101..103 go in before id 1 collides
			db.preparedUpdate(POOL, "insert into app_file select id + 100, name from app_file where id <= ? union all select 1, 'dup'",
					new Object[] { 3 });
			fail();
		} catch (SQLException expected) {
		}
		// Still 25 rows: the three rows inserted before the duplicate key were rolled back along
		// with the failed statement.
		assertEquals(25, count());
		// preparedUpdate returns the number of rows changed, here the one row with id 7.
		assertEquals(1, db.preparedUpdate(POOL, "update app_file set name = ? where id = ?", new Object[] { "renamed", 7 }));
		assertEquals("renamed", db.preparedQuery(POOL, "select name from app_file where id = ?", new Object[] { 7 }).get(0).get("name"));
	}

	@Test
	public void nullSqlAndUnknownPool() throws Exception {
		// A null statement gives null from both queries but an SQLException from the update.
		assertNull(db.preparedQuery(POOL, null, null));
		assertNull(db.preparedPageQuery(POOL, null, 1, 10, null));
		try {
			db.preparedUpdate(POOL, null, null);
			fail();
		} catch (SQLException expected) {
		}
		try {
			db.preparedQuery("proxool.none", "select 1", null);
			fail();
		} catch (SQLException expected) {
		}
	}

	@Test
	public void wholeNumbersNarrowedByDigitCount() throws Exception {
		HashMap<String, Object> row = db.preparedQuery(POOL, "select cast(? as decimal(20,0)) a, cast(? as decimal(20,0)) b,"
				+ " cast(? as decimal(20,0)) c, cast(? as decimal(20,0)) d, cast(? as decimal(20,0)) e, cast(? as decimal(20,2)) f",
				new Object[] { 99, -999, 99999, 1234567890L, new BigDecimal("1234567890123456789"), new BigDecimal("1.50") }).get(0);
		// Whole numbers are narrowed by digit count, not by range: 2 digits give Byte, 3 give
		// Short, 5 give Integer, and the 10-digit 1234567890 gives Long though it fits an int. The
		// 19-digit value stays BigDecimal though it fits a long, and a value with a scale of 2
		// keeps it.
		assertEquals(Byte.valueOf((byte) 99), row.get("a"));
		assertEquals(Short.valueOf((short) -999), row.get("b"));
		assertEquals(Integer.valueOf(99999), row.get("c"));
		assertEquals(Long.valueOf(1234567890L), row.get("d"));
		assertEquals(new BigDecimal("1234567890123456789"), row.get("e"));
		assertEquals(new BigDecimal("1.50"), row.get("f"));
	}

	@Test
	public void parserHelpers() {
		assertEquals("", DbManager.parserString(null));
		assertEquals("a b", DbManager.parserString(" a b "));
		assertEquals(12, DbManager.parserInt(" 12 "));
		assertEquals(0, DbManager.parserInt("x"));
		assertEquals(1.5f, DbManager.parserFloat("1.5"), 0f);
		assertEquals(0f, DbManager.parserFloat("x"), 0f);
		// GregorianCalendar counts months from 0, so month 5 is June, matching the 06 in the text.
		assertEquals(new GregorianCalendar(2015, 5, 1, 8, 30, 0).getTime(), DbManager.parseDate("2015-06-01 08:30:00"));
		assertNull(DbManager.parseDate(" "));
		// A blank string or another date layout gives null rather than an exception.
		assertNull(DbManager.parseDate("2015/06/01"));
	}
}

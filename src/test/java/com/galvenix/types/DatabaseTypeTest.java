/*
 * Round-trips one AllTypes row through a Dao to check that each annotated SQL type carries its
 * value into MariaDB and back unchanged. The test rebuilds all_types with one column per field,
 * creates the row, feeds the returned object to update, and compares every field of the input and
 * the final result by reflection.
 */
package com.galvenix.types;

import static org.junit.Assert.assertTrue;

import com.galvenix.annotation.DatabaseField;
import com.galvenix.dao.Dao;
import com.galvenix.model.IModel;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Objects;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DatabaseTypeTest
{
	public static class AllTypes implements IModel
	{
		/**
		 * A long under BIGINT matches the bigint auto_increment column; it is skipped in the
		 * comparison because the database assigns it.
		 */
		@DatabaseField(name = "id", type = DatabaseType.BIGINT, isKey = true)
		long id;
		@DatabaseField(name = "integer_value", type = DatabaseType.INTEGER)
		int integerValue;
		@DatabaseField(name = "text_value", type = DatabaseType.TEXT)
		String textValue;
		@DatabaseField(name = "varchar_value", type = DatabaseType.VARCHAR)
		String varcharValue;
		@DatabaseField(name = "bit_value", type = DatabaseType.BIT)
		Byte bitValue;
		@DatabaseField(name = "tinyint_value", type = DatabaseType.TINYINT)
		Integer tinyintValue;
		@DatabaseField(name = "bool_value", type = DatabaseType.BOOL)
		Boolean boolValue;
		@DatabaseField(name = "boolean_value", type = DatabaseType.BOOLEAN)
		Boolean booleanValue;
		@DatabaseField(name = "smallint_value", type = DatabaseType.SMALLINT)
		Integer smallintValue;
		@DatabaseField(name = "mediumint_value", type = DatabaseType.MEDIUMINT)
		Integer mediumintValue;
		@DatabaseField(name = "int_value", type = DatabaseType.INT)
		Integer intValue;
		@DatabaseField(name = "bigint_value", type = DatabaseType.BIGINT)
		Long bigintValue;
		@DatabaseField(name = "float_value", type = DatabaseType.FLOAT)
		Float floatValue;
		@DatabaseField(name = "date_value", type = DatabaseType.DATE)
		Date dateValue;
		@DatabaseField(name = "datetime_value", type = DatabaseType.DATETIME)
		Timestamp datetimeValue;
		@DatabaseField(name = "timestamp_value", type = DatabaseType.TIMESTAMP)
		Timestamp timestampValue;
		@DatabaseField(name = "time_value", type = DatabaseType.TIME)
		Time timeValue;
		@DatabaseField(name = "char_value", type = DatabaseType.CHAR)
		String charValue;
		@DatabaseField(name = "tinyblob_value", type = DatabaseType.TINYBLOB)
		byte[] tinyblobValue;
		@DatabaseField(name = "blob_value", type = DatabaseType.BLOB)
		byte[] blobValue;
		@DatabaseField(name = "longblob_value", type = DatabaseType.LONGBLOB)
		byte[] longblobValue;

		public AllTypes(long id, int integerValue, String textValue, String varcharValue, Byte bitValue, Integer tinyintValue, Boolean boolValue, Boolean booleanValue, Integer smallintValue, Integer mediumintValue, Integer intValue, Long bigintValue, Float floatValue, Date dateValue, Timestamp datetimeValue, Timestamp timestampValue, Time timeValue, String charValue, byte[] tinyblobValue, byte[] blobValue, byte[] longblobValue)
		{
			this.id = id;
			this.integerValue = integerValue;
			this.textValue = textValue;
			this.varcharValue = varcharValue;
			this.bitValue = bitValue;
			this.tinyintValue = tinyintValue;
			this.boolValue = boolValue;
			this.booleanValue = booleanValue;
			this.smallintValue = smallintValue;
			this.mediumintValue = mediumintValue;
			this.intValue = intValue;
			this.bigintValue = bigintValue;
			this.floatValue = floatValue;
			this.dateValue = dateValue;
			this.datetimeValue = datetimeValue;
			this.timestampValue = timestampValue;
			this.timeValue = timeValue;
			this.charValue = charValue;
			this.tinyblobValue = tinyblobValue;
			this.blobValue = blobValue;
			this.longblobValue = longblobValue;
		}
	}

	/**
	 * Uses the constructor that takes a ready data source instead of a URL.
	 */
	private static class AllTypesDao extends Dao<AllTypes>
	{
		AllTypesDao(DriverManagerDataSource db)
		{
			super(AllTypes.class, db);
		}
	}

	@Test
	public void everyTypeCarriesItsValueIntoTheRowAndBack() throws Exception
	{
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:mariadb://localhost:3306/backend?user=backend&password=backend");
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Dropping first means a run starts with no leftover rows or schema.
		jdbc.execute("drop table if exists all_types");
		// Column types mirror the annotations; bit(8) holds the byte 5, and char(5) stores the
		// 4-character value padded, so the test requires it to come back without padding.
		jdbc.execute("create table all_types (id bigint auto_increment primary key, integer_value integer, text_value text, varchar_value varchar(20), bit_value bit(8), tinyint_value tinyint, bool_value bool, boolean_value boolean, smallint_value smallint, mediumint_value mediumint, int_value int, bigint_value bigint, float_value float, date_value date, datetime_value datetime, timestamp_value timestamp, time_value time, char_value char(5), tinyblob_value tinyblob, blob_value blob, longblob_value longblob)");
		// Each value fits its column: 30000 fits smallint, 8000000 fits mediumint, 2000000000 fits
		// int, and 5000000000 needs bigint since it exceeds the int maximum 2147483647; 1.5 is
		// exact in a float.
		AllTypes in = new AllTypes(0, 1, "text", "varchar", (byte) 5, 100, true, false, 30000, 8000000, 2000000000, 5000000000L, 1.5f, Date.valueOf("2026-12-11"), Timestamp.valueOf("2026-12-11 10:20:30"), Timestamp.valueOf("2026-12-11 11:21:31"), Time.valueOf("12:22:32"), "char", new byte[] { 1 }, new byte[] { 2, 3 }, new byte[] { 4, 5, 6 });
		AllTypesDao dao = new AllTypesDao(dataSource);
		// Update receives the row returned by create, so it carries the generated id, and checking
		// its result covers both writing and re-reading every field.
		AllTypes out = dao.update(dao.create(in));
		// Reflection reaches these package-private fields without setAccessible because the test
		// sits in the same package.
		for (Field f : AllTypes.class.getDeclaredFields())
		{
			if (!f.getName().equals("id"))
			{
				// deepEquals compares the byte arrays by content; the field name becomes the
				// failure message.
				assertTrue(f.getName(), Objects.deepEquals(f.get(in), f.get(out)));
			}
		}
	}
}

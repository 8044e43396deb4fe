/*
 * Maps SQL column types to pairs of JDBC operations for a reflective object mapper. One operation
 * copies a Java field's value from an object into a numbered prepared-statement parameter. The
 * other reads the column named by that field's DatabaseField annotation from the current
 * result-set row. Every constant follows this same pattern and differs only in the cast and the
 * setter or getter it uses, so the Java field's type must match the chosen constant. Errors are
 * printed to standard error instead of thrown, so a failed bind leaves the parameter unset and a
 * failed read yields null.
 */
package com.galvenix.types;

import com.galvenix.annotation.DatabaseField;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Several constants behave identically (TEXT, VARCHAR and CHAR; TINYINT, SMALLINT, MEDIUMINT and
 * INT; BOOL and BOOLEAN; DATETIME and TIMESTAMP; the three blob types), so a new column type needs
 * its own constant with both methods even when it repeats another.
 */
public enum DatabaseType {
	INTEGER {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {
				// f.get(t) returns the field boxed as Object, and the (int) cast unboxes it
				// through Integer. An int or Integer field works, a null Integer raises
				// NullPointerException, and any other field type raises ClassCastException. An
				// inaccessible field raises IllegalAccessException, and all three are caught
				// below.
				ps.setInt(i, (int) f.get(t));
			}
			catch (Exception e) {
				// Because Exception is caught here, the caller gets no signal and carries on with
				// parameter i left unbound.
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			// getAnnotation returns null when the field has no DatabaseField. The db.name() call
			// then throws NullPointerException, which the SQLException catch does not cover, so it
			// reaches the caller; every getValue shares this requirement.
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				// JDBC getInt returns 0 for SQL NULL, so a null column comes back as Integer 0
				// rather than null; the int is autoboxed to fit the Object return type.
				return rs.getInt(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			// Reached only when the read threw SQLException, for example for an unknown column
			// label or a closed result set.
			return null;
		}
	}, TEXT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// No unboxing happens here, but a field that isn't a String, such as an Integer
				// field paired with TEXT, fails the cast.
				ps.setString(i, (String) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				// getString returns null for SQL NULL, so unlike the numeric getters, a null here
				// can mean either an empty column or a failed read.
				return rs.getString(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, VARCHAR {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setString(i, (String) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getString(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, BIT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// BIT needs a byte or Byte field; a boolean or Integer field fails this cast.
				ps.setByte(i, (Byte) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				// getByte returns 0 for SQL NULL, so the result is boxed as Byte 0.
				return rs.getByte(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, TINYINT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// The cast names Integer directly, which behaves the same as INTEGER's (int) cast.
				// A short or byte field fails it, because a boxed Short or Byte is not an Integer.
				ps.setInt(i, (Integer) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getInt(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, BOOL {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// A null Boolean field throws NullPointerException on unboxing and leaves the
				// parameter unbound.
				ps.setBoolean(i, (Boolean) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				// getBoolean returns false for SQL NULL.
				return rs.getBoolean(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, BOOLEAN {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setBoolean(i, (Boolean) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getBoolean(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, SMALLINT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setInt(i, (Integer) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getInt(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, MEDIUMINT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setInt(i, (Integer) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getInt(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, INT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setInt(i, (Integer) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getInt(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, BIGINT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// Needs a long or Long field; an int field comes back from reflection as Integer
				// and fails this cast.
				ps.setLong(i, (Long) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getLong(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, FLOAT {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// Only a float or Float field fits; a double field fails the cast.
				ps.setFloat(i, (Float) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getFloat(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, DATE {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// Date is java.sql.Date from the imports, so a field declared as java.util.Date
				// passes only if it actually holds a java.sql.Date instance.
				ps.setDate(i, (Date) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getDate(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, DATETIME {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// DATETIME and TIMESTAMP both bind java.sql.Timestamp, which carries both the date
				// and the time of day.
				ps.setTimestamp(i, (Timestamp) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				// getTimestamp returns null for SQL NULL, which the caller cannot tell apart from
				// a failed read.
				return rs.getTimestamp(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, TIMESTAMP {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setTimestamp(i, (Timestamp) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getTimestamp(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, TIME {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// Accepts only java.sql.Time values; a Timestamp or Date field fails the cast.
				ps.setTime(i, (Time) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getTime(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, CHAR {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setString(i, (String) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getString(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, TINYBLOB {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				// All three blob constants bind the whole byte array in one call, whatever its
				// size.
				ps.setBytes(i, (byte[]) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				// getBytes returns null for SQL NULL.
				return rs.getBytes(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, BLOB {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setBytes(i, (byte[]) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getBytes(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}, LONGBLOB {

		@Override
		public void prepareStatement(Field f, Object t, PreparedStatement ps, int i) {

			try {

				ps.setBytes(i, (byte[]) f.get(t));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getValue(Field f, ResultSet rs) {

			DatabaseField db = f.getAnnotation(DatabaseField.class);
			try {
				return rs.getBytes(db.name());
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * Index i follows JDBC numbering, which starts at 1, so the caller must number placeholders in
	 * the order its SQL lists the fields. f is read from the object t and must be reachable by
	 * reflection from here.
	 */
	public abstract void prepareStatement(Field f, Object t, PreparedStatement ps, int i);
	/**
	 * Reads the row the result set is currently on, so the caller must advance it with next()
	 * first. The column label comes from the annotation rather than the field name, and primitive
	 * values come back boxed.
	 */
	public abstract Object getValue(Field f, ResultSet rs);

}

/*
 * Builds SQL text for one model class from its DatabaseField annotations and supplies the values
 * to bind into it. The table name is the class's simple name in lower case with underscores. Each
 * statement walks the declared fields and picks key or non-key columns through
 * DatabaseFieldStrategy. Placeholder order follows declared-field order, and the binding methods
 * walk the fields the same way, so the values line up with the question marks.
 */
package com.galvenix.strategy;

import com.galvenix.annotation.DatabaseField;
import com.galvenix.types.DatabaseType;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DaoQueryStrategy<T>
{
	private Class<T> type = null;

	public DaoQueryStrategy(Class<T> cName)
	{
		this.type = cName;
	}

	/**
	 * Example: class Person with key id, field name, and field created whose default is
	 * CURRENT_TIMESTAMP gives "insert into person (name,created) values (?,CURRENT_TIMESTAMP)".
	 * The SQL is also printed to standard output.
	 */
	public String generateCreateStatement(T t)
	{
		String name = toDatabaseStyle(this.type.getSimpleName());
		// Column names of all non-key fields
		List<String> fields = new ArrayList<String>();
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : this.type.getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isNotKey(db))
			{
				String fieldName = db.name();
				fields.add(fieldName);
			}
		}
		String fieldsWithCommas = StringUtils.join(fields.toArray(), ",");
		String questionMarks = "";
		int i = 0;
		for (Field f : this.type.getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isNotKey(db))
			{
				if (i != 0)
				{
					questionMarks += ",";
				}
				// A default is inlined as SQL text rather than bound, which is why
				// prepareStatement skips fields that have one.
				if (strat.hasDefault(db))
				{
					questionMarks += db.defaultValue();
				} else
				{
					questionMarks += "?";
				}
				i++;
			}
		}

		String sqlQuery = "insert into " + name + " (" + fieldsWithCommas + ") values (" + questionMarks + ")";
		System.out.println(sqlQuery);
		return sqlQuery;
	}

	/**
	 * When more than one field is marked as key, the last one found supplies the column name; the
	 * delete and update builders behave the same way.
	 */
	public String createSelectStatement()
	{
		String name = toDatabaseStyle(this.type.getSimpleName());
		String primaryKeyName = "";
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : this.type.getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isKey(db))
			{
				primaryKeyName = db.name();
			}
		}
		return "select * from " + name + " where " + primaryKeyName + "=?";
	}

	/**
	 * Reads the key field of the given object by reflection. Returns null when no field is a key,
	 * and a failed read leaves the previous value in place.
	 */
	public Object getPrimaryKeyValue(T t)
	{
		Object value = null;
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : t.getClass().getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isKey(db))
			{
				f.setAccessible(true);
				try
				{
					value = f.get(t);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public String createDeleteStatement(T t)
	{
		String name = toDatabaseStyle(this.type.getSimpleName());
		String primaryKeyName = "";
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : this.type.getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isKey(db))
			{
				primaryKeyName = db.name();
			}
		}
		return "delete from " + name + " where " + primaryKeyName + " = ?";
	}

	public String createSelectAllStatement()
	{
		String name = toDatabaseStyle(this.type.getSimpleName());
		return "select * from " + name;
	}

	public String createDeleteAllStatement()
	{
		String name = toDatabaseStyle(this.type.getSimpleName());
		return "delete from " + name;
	}

	/**
	 * For the Person example this gives "update person set name=?,created=? where id=?". Unlike
	 * insert, fields with defaults get a placeholder here.
	 */
	public String createUpdateStatement()
	{
		String name = toDatabaseStyle(this.type.getSimpleName());
		List<String> fields = new ArrayList<String>();
		String primaryKeyName = "";
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : this.type.getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isNotKey(db))
			{
				String fieldName = db.name();
				fields.add(fieldName + "=?");
			} else if (strat.isKey(db))
			{
				primaryKeyName = db.name();
			}
		}
		String fieldsWithCommas = StringUtils.join(fields.toArray(), ",");

		return "update " + name + " set " + fieldsWithCommas + " where " + primaryKeyName + "=?";
	}

	/**
	 * The placeholder index starts at 1, as JDBC requires, and advances only for fields that
	 * received a question mark, so it matches the insert's placeholder positions.
	 */
	public void prepareStatement(PreparedStatement ps, T t)
	{
		int i = 1;
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : t.getClass().getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isNotKey(db) && !strat.hasDefault(db))
			{

				DatabaseType type = db.type();
				f.setAccessible(true);
				strat.processFieldForStatement(type, f, t, ps, i);
				i++;
			}
		}
	}

	/**
	 * Values follow the order of createUpdateStatement's placeholders: each non-key field, then
	 * the key. For Person with id 7 and name Ann this is [Ann, the created value, 7].
	 */
	public Object[] createUpdateObject(T t)
	{
		List<Object> objs = new ArrayList<Object>();
		DatabaseFieldStrategy<T> strat = new DatabaseFieldStrategy<T>();
		for (Field f : type.getDeclaredFields())
		{
			DatabaseField db = f.getAnnotation(DatabaseField.class);
			if (strat.isNotKey(db))
			{
				f.setAccessible(true);
				try
				{
					objs.add(f.get(t));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Value for the primary key in the where clause
		objs.add(getPrimaryKeyValue(t));
		return objs.toArray();
	}

	private String toDatabaseStyle(String s)
	{
		return splitCamelCase(s);
	}

	// Turns a CamelCase name into lower case words joined by underscores
	private String splitCamelCase(String s)
	{
		// Three zero-width splits are made: between an upper-case run and a following capitalised
		// word, before any upper-case letter that follows a non-upper-case character, and between
		// a letter and a non-letter. For example, UserAccount becomes user_account and HTMLParser
		// becomes html_parser.
		return s.replaceAll(String.format("%s|%s|%s", "(?<=[A-Z])(?=[A-Z][a-z])", "(?<=[^A-Z])(?=[A-Z])", "(?<=[A-Za-z])(?=[^A-Za-z])"), "_").toLowerCase();
	}
}

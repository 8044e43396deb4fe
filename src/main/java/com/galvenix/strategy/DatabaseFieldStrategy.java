/*
 * Holds small predicates over a field's DatabaseField annotation, plus a delegate that binds a
 * field value through its DatabaseType. A null annotation never counts as a key, a non-key or a
 * default. Ignored fields are neither keys nor non-keys, so they drop out of all generated SQL.
 */
package com.galvenix.strategy;

import com.galvenix.annotation.DatabaseField;
import com.galvenix.types.DatabaseType;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;

public class DatabaseFieldStrategy<T>
{
	public boolean isNotKey(DatabaseField db)
	{
		if (db != null && !db.isKey() && !db.ignore())
		{
			return true;
		}
		return false;
	}

	public boolean isKey(DatabaseField db)
	{
		if (db != null && db.isKey() && !db.ignore())
		{
			return true;
		}
		return false;
	}

	/**
	 * Passes the field, the object, the statement and the 1-based placeholder index to the type's
	 * prepareStatement.
	 */
	public void processFieldForStatement(DatabaseType type, Field f, T t, PreparedStatement ps, int i)
	{
		type.prepareStatement(f, t, ps, i);
	}

	public boolean hasDefault(DatabaseField db)
	{
		if (db != null && !db.defaultValue().equals(""))
		{
			return true;
		}
		return false;
	}
}

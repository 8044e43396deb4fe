/*
 * Turns the current row of a result set into a model object by constructor injection. Each
 * DatabaseField-annotated field, ignored ones included, contributes one value read through its
 * DatabaseType, in declaration order. The collected values go to the first public constructor, so
 * that constructor's parameters must match those fields in number, order and type. Any failure is
 * printed and rethrown wrapped in an SQLException.
 */
package com.galvenix.dao;

import com.galvenix.annotation.DatabaseField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class TemplateResultSetExtractor<S> implements ResultSetExtractor<S>
{
	private Class<S> type;

	public TemplateResultSetExtractor(Class<S> type)
	{
		this.type = type;
	}

	@Override
	public S extractData(ResultSet rs) throws SQLException, DataAccessException
	{
		try
		{
			List<Object> params = new ArrayList<Object>();
			for (Field f : type.getDeclaredFields())
			{
				DatabaseField db = f.getAnnotation(DatabaseField.class);
				if (db != null)
				{
					params.add(db.type().getValue(f, rs));
				}
			}
			Constructor<S> ctor = (Constructor<S>) type.getConstructors()[0];
			S object = ctor.newInstance(params.toArray());
			return object;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException(e);
		}
	}

}

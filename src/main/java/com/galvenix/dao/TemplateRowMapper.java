/*
 * Adapts TemplateResultSetExtractor to Spring's RowMapper, which calls mapRow once per row with
 * the result set already positioned, so each call builds exactly one object.
 */
package com.galvenix.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TemplateRowMapper<T> implements RowMapper<T>
{
	private Class<T> type;

	public TemplateRowMapper(Class<T> type)
	{
		this.type = type;
	}

	public T mapRow(ResultSet rs, int line) throws SQLException
	{
		TemplateResultSetExtractor<T> extractor = new TemplateResultSetExtractor<T>(type);
		return extractor.extractData(rs);
	}

}

/*
 * Generic base for per-model data access that runs insert, select, update and delete through
 * Spring's JdbcTemplate against a configurable DataSource. The SQL text comes from a
 * DaoQueryStrategy built for the model class. It is cached per class in static maps shared by
 * every Dao instance, so each statement is generated on first use and reused afterwards. Rows come
 * back as model objects through TemplateRowMapper, and both create and update finish by re-reading
 * the row by its numeric key.
 */
package com.galvenix.dao;

import com.galvenix.model.IModel;
import com.galvenix.strategy.DaoQueryStrategy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public abstract class Dao<T extends IModel>
{
	/**
	 * Keyed by model class rather than held per instance, so two Dao objects for the same class
	 * share one cached statement of each kind.
	 */
	protected static Map<Class<? extends IModel>, String> createStatements = new HashMap<Class<? extends IModel>, String>();
	protected static Map<Class<? extends IModel>, String> selectStatements = new HashMap<Class<? extends IModel>, String>();
	protected static Map<Class<? extends IModel>, String> deleteStatements = new HashMap<Class<? extends IModel>, String>();
	protected static Map<Class<? extends IModel>, String> updateStatements = new HashMap<Class<? extends IModel>, String>();
	protected static Map<Class<? extends IModel>, String> selectAllStatements = new HashMap<Class<? extends IModel>, String>();
	protected static Map<Class<? extends IModel>, String> deleteAllStatements = new HashMap<Class<? extends IModel>, String>();
	protected DataSource dataSource = new DriverManagerDataSource();
	protected DaoQueryStrategy<T> strat = null;
	private Class<T> type;

	/**
	 * Builds a DriverManagerDataSource whose URL is connectionType, a colon, then database, using
	 * the given driver class name.
	 */
	protected Dao(Class<T> cName, String connectionType, String database, String jdbcClassName)
	{
		this.type = cName;
		((DriverManagerDataSource) dataSource).setDriverClassName(jdbcClassName);
		((DriverManagerDataSource) dataSource).setUrl(connectionType + ":" + database);
		strat = new DaoQueryStrategy<T>(cName);
	}

	protected Dao(Class<T> cName, DriverManagerDataSource db)
	{
		this.type = cName;
		dataSource = db;
		strat = new DaoQueryStrategy<T>(cName);
	}

	public void setDataSource(DataSource ds)
	{
		dataSource = ds;
	}

	/**
	 * The insert binds every non-key field that has no default. The key the database generates is
	 * read from the KeyHolder, and the stored row is returned through select, so values the
	 * database filled in appear in the result. The table must yield one numeric generated key.
	 */
	public T create(final T t)
	{
		JdbcTemplate insert = new JdbcTemplate(dataSource);
		KeyHolder holder = new GeneratedKeyHolder();
		final String createStatement = createStatements.get(type);
		try
		{
			insert.update(new PreparedStatementCreator()
			{
				public PreparedStatement createPreparedStatement(Connection connection) throws SQLException
				{
					String createStatementToUse = null;
					if (createStatement != null)
					{
						createStatementToUse = createStatement;
					} else
					{
						// First insert for this class: build the SQL from the annotations and
						// cache it so later calls skip generation.
						createStatementToUse = strat.generateCreateStatement(t);
						createStatements.put(type, createStatementToUse);
					}
					// RETURN_GENERATED_KEYS is what lets the KeyHolder receive the new row's key
					// after the update.
					PreparedStatement ps = connection.prepareStatement(createStatementToUse, Statement.RETURN_GENERATED_KEYS);
					strat.prepareStatement(ps, t);
					return ps;
				}
			}, holder);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		int id = holder.getKey().intValue();
		return select(id);
	}

	/**
	 * Looks up one row by its key column and returns the first mapped row, or null when none
	 * matches.
	 */
	public T select(int id)
	{
		JdbcTemplate select = new JdbcTemplate(dataSource);
		String selectStatement = selectStatements.get(type);
		String selectStatementToUse = null;
		if (selectStatement != null)
		{
			selectStatementToUse = selectStatement;
		} else
		{
			selectStatementToUse = strat.createSelectStatement();
			selectStatements.put(type, selectStatementToUse);
		}
		List<T> results = select.query(selectStatementToUse, new Object[] { id }, new TemplateRowMapper<T>(type));
		if (results.size() > 0)
		{
			return results.get(0);
		}
		return null;
	}

	public List<T> selectAll()
	{
		JdbcTemplate select = new JdbcTemplate(dataSource);
		String selectAllStatement = selectAllStatements.get(type);
		String selectAllStatementToUse = null;
		if (selectAllStatement != null)
		{
			selectAllStatementToUse = selectAllStatement;
		} else
		{
			selectAllStatementToUse = strat.createSelectAllStatement();
			selectAllStatements.put(type, selectAllStatementToUse);
		}
		List<T> results = select.query(selectAllStatementToUse, new Object[] {}, new TemplateRowMapper<T>(type));
		return results;
	}

	public void deleteAll()
	{
		JdbcTemplate delete = new JdbcTemplate(dataSource);
		String deleteAllStatement = deleteAllStatements.get(type);
		String deleteAllStatementToUse = null;
		if (deleteAllStatement != null)
		{
			deleteAllStatementToUse = deleteAllStatement;
		} else
		{
			deleteAllStatementToUse = strat.createDeleteAllStatement();
			deleteAllStatements.put(type, deleteAllStatementToUse);
		}
		delete.update(deleteAllStatementToUse);
	}

	public void delete(T t)
	{
		JdbcTemplate delete = new JdbcTemplate(dataSource);
		String deleteStatement = deleteStatements.get(type);
		String deleteStatementToUse = null;
		if (deleteStatement != null)
		{
			deleteStatementToUse = deleteStatement;
		} else
		{
			// The delete SQL depends only on the class, so caching the text built for the first
			// entity serves later entities too.
			deleteStatementToUse = strat.createDeleteStatement(t);
			deleteStatements.put(type, deleteStatementToUse);
		}
		delete.update(deleteStatementToUse, new Object[] { strat.getPrimaryKeyValue(t) });
	}

	/**
	 * Binds every non-key field in declaration order followed by the key, then re-reads the row.
	 * The key value must be a Number, or the cast fails.
	 */
	public T update(T t)
	{
		JdbcTemplate update = new JdbcTemplate(dataSource);
		String updateStatement = updateStatements.get(type);
		String updateStatementToUse = null;
		if (updateStatement != null)
		{
			updateStatementToUse = updateStatement;
		} else
		{
			updateStatementToUse = strat.createUpdateStatement();
			updateStatements.put(type, updateStatementToUse);
		}
		update.update(updateStatementToUse, strat.createUpdateObject(t));
		return select(((Number) strat.getPrimaryKeyValue(t)).intValue());
	}
}

/*
 * Tests PersonDao against a live MariaDB database, each test starting from a person table that
 * makeTable drops and recreates. Most tests use the URL-built dao, while DataSourcePersonDao and
 * setDataSource cover the two ways of handing over a data source. A dao pointed at port 1 is
 * expected to fail, forcing the error paths.
 */
package com.galvenix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvenix.dao.Dao;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.mariadb.jdbc.Driver;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

public class PersonDaoTest
{
	static final String DATABASE = "//localhost:3306/backend?user=backend&password=backend";

	/**
	 * Shared by makeTable and the data-source tests so all of them reach the same database as dao.
	 */
	private DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:mariadb:" + DATABASE);
	private PersonDao dao = new PersonDao(DATABASE);

	private static class DataSourcePersonDao extends Dao<Person>
	{
		DataSourcePersonDao(DriverManagerDataSource db)
		{
			super(Person.class, db);
		}
	}

	/**
	 * JUnit runs this before every test, so no rows carry over and auto_increment ids start again.
	 */
	@Before
	public void makeTable()
	{
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.execute("drop table if exists person");
		jdbc.execute("create table person " + Person.COLUMNS);
	}

	@Test
	public void connectsByDataSource()
	{
		Person ann = new DataSourcePersonDao(dataSource).create(new Person(0, "Ann", null));
		// Its own URL points at port 1, so the select succeeds only if setDataSource replaces the
		// connection used for queries.
		PersonDao unreachable = new PersonDao("//localhost:1/backend");
		unreachable.setDataSource(new SimpleDriverDataSource(new Driver(), "jdbc:mariadb:" + DATABASE));
		assertEquals("Ann", unreachable.select(ann.id).name);
	}

	@Test
	public void createReturnsStoredRowWithKeyAndDefault()
	{
		Person ann = dao.create(new Person(0, "Ann", null));
		assertTrue(ann.id > 0);
		assertEquals("Ann", ann.name);
		assertNotNull(ann.created);
	}

	@Test(expected = DataAccessException.class)
	public void createThrowsWhenInsertFails()
	{
		new PersonDao("//localhost:1/backend").create(new Person(0, "Ann", null));
	}

	@Test
	public void selectFindsRowOrNull()
	{
		Person ann = dao.create(new Person(0, "Ann", null));
		assertEquals(ann.toString(), dao.select(ann.id).toString());
		// Ids come from auto_increment, so the next id is unused in a freshly created table.
		assertNull(dao.select(ann.id + 1));
	}

	@Test
	public void selectAllReturnsEveryRow()
	{
		dao.create(new Person(0, "Ann", null));
		dao.create(new Person(0, "Bob", null));
		List<Person> people = dao.selectAll();
		assertEquals(2, people.size());
		// The test expects selectAll to return rows in insertion order.
		assertEquals("Ann", people.get(0).name);
		assertEquals("Bob", people.get(1).name);
	}

	@Test(expected = DataAccessException.class)
	public void selectAllThrowsWhenRowDoesNotFitModel()
	{
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Without the id column the rows no longer fit Person's key field, which selectAll is
		// expected to report as a DataAccessException.
		jdbc.execute("alter table person drop column id");
		jdbc.execute("insert into person (name) values ('Ann')");
		dao.selectAll();
	}

	@Test
	public void updateWritesFieldsAndReturnsChangedRow()
	{
		Person ann = dao.create(new Person(0, "Ann", null));
		Person updated = dao.update(new Person(ann.id, "Anna", ann.created));
		assertEquals(ann.id, updated.id);
		assertEquals("Anna", updated.name);
		assertEquals("Anna", dao.select(ann.id).name);
	}

	@Test
	public void deleteRemovesOnlyThatRow()
	{
		Person ann = dao.create(new Person(0, "Ann", null));
		Person bob = dao.create(new Person(0, "Bob", null));
		dao.delete(ann);
		List<Person> people = dao.selectAll();
		assertEquals(1, people.size());
		assertEquals(bob.id, people.get(0).id);
	}

	@Test
	public void deleteAllEmptiesTable()
	{
		dao.create(new Person(0, "Ann", null));
		dao.create(new Person(0, "Bob", null));
		dao.deleteAll();
		assertTrue(dao.selectAll().isEmpty());
	}
}

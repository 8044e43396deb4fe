/*
 * Runs a demo against MariaDB: it rebuilds the person table with plain JDBC, then drives PersonDao
 * through create, select, update and delete for the names given as arguments, printing each
 * result.
 */
package com.galvenix.example;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class Example
{
	public static void main(String[] args)
	{
		// The database system property replaces the default URL part, and one string feeds both
		// the JdbcTemplate (with jdbc:mariadb: in front) and PersonDao.
		String database = System.getProperty("database", "//localhost:3306/backend?user=backend&password=backend");
		JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb:" + database));
		jdbc.execute("drop table if exists person");
		jdbc.execute("create table person " + Person.COLUMNS);
		PersonDao dao = new PersonDao(database);
		dao.deleteAll();
		List<Person> people = new ArrayList<Person>();
		for (String name : args)
		{
			Person person = dao.create(new Person(0, name, null));
			System.out.println("created " + person);
			people.add(person);
		}
		System.out.println("all " + dao.selectAll());
		// Needs at least one argument, or get(0) throws.
		Person first = people.get(0);
		System.out.println("updated " + dao.update(new Person(first.id, first.name + " Renamed", first.created)));
		dao.delete(people.get(people.size() - 1));
		System.out.println("all " + dao.selectAll());
		System.out.println("missing " + dao.select(-1));
	}
}

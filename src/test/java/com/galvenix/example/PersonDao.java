/*
 * Binds the generic Dao to Person rows in MariaDB.
 */
package com.galvenix.example;

import com.galvenix.dao.Dao;

public class PersonDao extends Dao<Person>
{
	public PersonDao(String database)
	{
		super(Person.class, "jdbc:mariadb", database, "org.mariadb.jdbc.Driver");
	}
}

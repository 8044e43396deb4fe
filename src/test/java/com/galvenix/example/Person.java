/*
 * Maps one row of the person table, with annotations naming each column, its type, the key and a
 * database-side default for created; COLUMNS holds the matching table definition used by the
 * example and the tests.
 */
package com.galvenix.example;

import com.galvenix.annotation.DatabaseField;
import com.galvenix.model.IModel;
import com.galvenix.types.DatabaseType;

import java.sql.Timestamp;

public class Person implements IModel
{
	// The table's columns; a static field carries no @DatabaseField and is no column
	static final String COLUMNS = "(id int auto_increment primary key, name varchar(255), created timestamp)";

	@DatabaseField(name = "id", type = DatabaseType.INTEGER, isKey = true)
	int id;
	@DatabaseField(name = "name", type = DatabaseType.VARCHAR)
	String name;
	@DatabaseField(name = "created", type = DatabaseType.TIMESTAMP, defaultValue = "NOW()")
	Timestamp created;

	public Person(int id, String name, Timestamp created)
	{
		this.id = id;
		this.name = name;
		this.created = created;
	}

	@Override
	public String toString()
	{
		return "Person(" + id + ", " + name + ", " + created + ")";
	}
}

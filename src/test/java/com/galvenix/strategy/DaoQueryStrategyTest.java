/*
 * Checks the SQL text and parameters DaoQueryStrategy builds from OrderLine's annotations: the
 * class name becomes order_line, the ignored note field is left out, and the key is kept out of
 * the insert.
 */
package com.galvenix.strategy;

import static org.junit.Assert.assertEquals;

import com.galvenix.annotation.DatabaseField;
import com.galvenix.model.IModel;
import com.galvenix.types.DatabaseType;

import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

public class DaoQueryStrategyTest
{
	public static class OrderLine implements IModel
	{
		@DatabaseField(name = "id", type = DatabaseType.INTEGER, isKey = true)
		int id;
		@DatabaseField(name = "product", type = DatabaseType.VARCHAR)
		String product;
		@DatabaseField(name = "note", type = DatabaseType.TEXT, ignore = true)
		String note;
		@DatabaseField(name = "quantity", type = DatabaseType.INT)
		Integer quantity;
		@DatabaseField(name = "created", type = DatabaseType.TIMESTAMP, defaultValue = "NOW()")
		Timestamp created;

		public OrderLine(int id, String product, String note, Integer quantity, Timestamp created)
		{
			this.id = id;
			this.product = product;
			this.note = note;
			this.quantity = quantity;
			this.created = created;
		}
	}

	@Test
	public void writesSnakeCaseTableAndLeavesOutKeyIgnoredAndDefaults()
	{
		DaoQueryStrategy<OrderLine> strat = new DaoQueryStrategy<OrderLine>(OrderLine.class);
		OrderLine line = new OrderLine(7, "pen", "gift", 3, null);
		// The key is absent because the database assigns it, and created, null here, is written as
		// its NOW() default rather than a placeholder.
		assertEquals("insert into order_line (product,quantity,created) values (?,?,NOW())", strat.generateCreateStatement(line));
		assertEquals("update order_line set product=?,quantity=?,created=? where id=?", strat.createUpdateStatement());
		// Parameters follow the update statement's column order, with the key 7 last for the where
		// clause; the null created is passed unchanged.
		assertEquals("[pen, 3, null, 7]", Arrays.toString(strat.createUpdateObject(line)));
	}
}

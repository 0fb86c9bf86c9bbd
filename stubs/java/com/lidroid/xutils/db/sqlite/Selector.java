// Stand-in for xUtils 2's Selector: a query on one bean class with one where condition and an order.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private String whereClause;
	private String[] whereArgs;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** The value is bound as a parameter, never written into the SQL. */
	public Selector where(String columnName, String op, Object value) {
		whereClause = "\"" + columnName + "\" " + op + " ?";
		whereArgs = new String[]{String.valueOf(value)};
		return this;
	}

	public Selector orderBy(String columnName) {
		orderBy = "\"" + columnName + "\"";
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	public String getOrderBy() {
		return orderBy;
	}
}

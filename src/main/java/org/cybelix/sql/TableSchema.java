/*
 * Three getters only; nothing here creates or alters a table, it only describes one.
 */
package org.cybelix.sql;

/**
 * Describes a table: its name, its columns and its table constraints.
 */
public interface TableSchema {

	String getTableName();

	ColumnDef[] getColumns();

	/**
	 * Table constraints such as "primary key (a, b)", or null when there are none.
	 */
	String[] getConstraints();
}

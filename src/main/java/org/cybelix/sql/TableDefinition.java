/*
 * Builds a create table statement from the table name, columns and constraints that a subclass
 * supplies. Each column is written as name, type and modifiers, with constraints after the
 * columns, all separated by commas.
 */
package org.cybelix.sql;

public abstract class TableDefinition implements TableSchema {

	public String createTableSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("create table ").append(getTableName()).append("(");

		for (ColumnDef col : getColumns()) {
			buffer.append(col.getName()).append(" ").append(col.getType())
							.append(" ").append(col.getModifiers()).append(",");
		}
		String[] constraints = getConstraints();
		if (constraints != null) {
			for (String c : constraints) {
				buffer.append(c).append(",");
			}
		}
		// drop the trailing comma
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.append(")").toString();

	}

	@Override
	public String[] getConstraints() {
		return null;
	}
}

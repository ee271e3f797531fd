/*
 * Immutable triple of name, type and modifiers; the two-argument constructor passes empty
 * modifiers rather than null, so only an explicit null leaves them null.
 */
package org.cybelix.sql;

/**
 * One column of a table: name, SQL type and modifiers such as "not null" or "primary key".
 */
public class ColumnDef {

	private final String name;
	private final String type;
	private final String modifiers;

	public ColumnDef(String name, String type) {
		this(name, type, "");
	}

	public ColumnDef(String name, String type, String modifiers) {
		this.name = name;
		this.type = type;
		this.modifiers = modifiers;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getModifiers() {
		return modifiers;
	}
}

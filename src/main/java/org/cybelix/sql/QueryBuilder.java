/*
 * Collects the parts of a SQL select statement: AND-joined conditions, values for their ?
 * placeholders, select, order, grouping, joins and limit. Callers read the parts back through
 * getters and assemble the statement themselves. A builder is created only through forTable, and
 * each setter-style method returns it so calls can be chained. Conditions and their values are
 * recorded in call order, so getParams matches the placeholders in getWhere.
 */
package org.cybelix.sql;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {

	/**
	 * Null until the first condition is added, which makes getWhere return null.
	 */
	private StringBuffer where;
	/**
	 * Holds one value per ? placeholder, in the order the placeholders appear in where.
	 */
	private List<CharSequence> params = null;
	private String ascColumn;
	private String descColumn;
	/**
	 * Zero or less means no limit; limitClause then returns null.
	 */
	private int limit;
	private int offset;
	private String select;
	private String from;
	private String[] selectedColumns;
	private String groupBy;

	private QueryBuilder() {
	}

	/**
	 * The table name becomes from, which leftJoin later extends.
	 */
	public static QueryBuilder forTable(String table) {
		QueryBuilder q = new QueryBuilder();
		q.from = table;
		return q;
	}

	public QueryBuilder where(String condition) {
		addCondition(condition);
		return this;
	}

	public QueryBuilder whereEquals(String column, String value) {
		addCondition(column + " = ?");
		addParams(value);
		return this;
	}

	public QueryBuilder whereCompare(String column, String operator,
			String value) {
		// For example, whereCompare("age", ">=", "18") adds "age >= ?" with the parameter "18".
		addCondition(column + ' ' + operator + " ?");
		addParams(value);
		return this;
	}

	public QueryBuilder and(String condition) {
		addCondition(condition);
		return this;
	}

	public QueryBuilder whereNotEquals(String column, String value) {
		addCondition(column + " <> ?");
		addParams(value);
		return this;
	}

	/**
	 * Only the surrounding parentheses are checked; the text is inserted as is, and no parameters
	 * are recorded.
	 */
	public QueryBuilder whereIn(String column, String inClause) {
		if (!inClause.startsWith("(") || !inClause.endsWith(")")) {
			throw new RuntimeException("inClause must be formatted like (1,2,3)");
		}
		addCondition(column + " in " + inClause);
		return this;
	}

	public QueryBuilder whereInValues(String column, String... values) {
		StringBuilder builder = new StringBuilder();
		builder.append("(");

		// Appends one "?," per value, then drops the last comma; three values give "(?,?,?)". With
		// no values the "(" is deleted instead, so whereIn receives ")" and throws.
		for (int i = 0; i < values.length; i++) {
			builder.append("?").append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(")");
		whereIn(column, builder.toString());
		addParams(values);
		return this;
	}

	/**
	 * Values are paired with columns by index, and each is wrapped in % so it matches anywhere in
	 * the column. Empty arrays make lastIndexOf return -1, and the delete call throws.
	 */
	public QueryBuilder whereLikeAny(String[] columns, String[] values) {
		StringBuffer buf = new StringBuffer("(");
		for (int i = 0; i < columns.length; i++) {
			buf.append(columns[i]).append(" like ?").append(" or ");
			addParams("%" + values[i] + "%");
		}
		// strips the trailing " or", leaving its last space before ")"
		buf.delete(buf.lastIndexOf(" or "), buf.length() - 1).append(")");
		addCondition(buf);
		return this;
	}

	public QueryBuilder whereBetween(String column, long from, long to) {
		// Both bounds are written into the condition directly, so no parameters are added.
		addCondition(column + " between " + from + " and " + to);
		return this;
	}

	public QueryBuilder setSelect(String select) {
		this.select = select;
		return this;
	}

	public QueryBuilder setAscColumn(String column) {
		this.ascColumn = column;
		return this;
	}

	public QueryBuilder setDescColumn(String column) {
		this.descColumn = column;
		return this;
	}

	public QueryBuilder setGroupBy(String group) {
		this.groupBy = group;
		return this;
	}

	public QueryBuilder setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public QueryBuilder setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public String getWhere() {
		return where == null ? null : where.toString();
	}

	public String[] getParams() {
		if (params == null)
			return null;
		String[] array = new String[params.size()];
		params.toArray(array);
		return array;
	}

	public String orderByClause() {
		// When both columns are set, the ascending one sorts first.
		if (ascColumn != null && descColumn != null) {
			return ascColumn + " asc, " + descColumn + " desc";
		} else if (ascColumn != null && descColumn == null) {
			return ascColumn + " asc";
		} else if (ascColumn == null && descColumn != null) {
			return descColumn + " desc";
		} else
			return null;
	}

	public String getSelect() {
		return select;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getFrom() {
		return from;
	}

	public String[] getSelectedColumns() {
		return selectedColumns;
	}

	public QueryBuilder setSelectedColumns(String... columns) {
		selectedColumns = columns;
		return this;
	}

	public QueryBuilder leftJoin(String tableToJoin, String joinColumn,
			String targetColumn) {
		// The join target is the text before the first join, so every join refers to the base
		// table. For example, forTable("a").leftJoin("b","aid","id").leftJoin("c","aid","id")
		// gives "a left join b on b.aid=a.id left join c on c.aid=a.id".
		int joinStart = getFrom().indexOf(" left join ");
		String targetTable = joinStart < 0 ? getFrom() : getFrom().substring(0, joinStart);
		from = new StringBuilder(getFrom()).append(" left join ")
				.append(tableToJoin).append(" on ").append(tableToJoin)
				.append(".").append(joinColumn).append("=").append(targetTable)
				.append(".").append(targetColumn).toString();
		return this;
	}

	private void addCondition(CharSequence condition) {
		if (where == null) {
			where = new StringBuffer(condition);
		} else {
			where.append(" AND " + condition);
		}
	}

	private void addParams(CharSequence... values) {
		if (params == null) {
			params = new ArrayList<CharSequence>();
		}
		for (CharSequence param : values) {
			params.add(param);
		}
	}

	// "offset,limit", or null when no positive limit is set
	public String limitClause() {
		// With offset 20 and limit 10 this returns "20,10"; the offset is ignored unless limit is
		// positive.
		if (limit > 0) {
			return String.format("%d,%d", offset, limit);
		}
		return null;
	}
}

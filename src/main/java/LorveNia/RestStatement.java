package LorveNia;

import java.util.ArrayList;

/**
 * The superclass of REST statements: holds the clause, its columns, the statement type and the
 * clause parts that building adds for the caller to apply.
 */
public abstract class RestStatement {
	protected StatementType statementType;
	protected ArrayList<ClausePart> parts = new ArrayList<ClausePart>();
	protected ColumnList columns;
	protected Clause clause;
	protected QueryOptions options;
	protected boolean returnColumns;
	protected int pageSize;

	/** Keeps the clause and takes the columns of the addressed table from it. */
	public void setClause(Clause clause) {
		this.clause = clause;
		this.columns = clause.getColumns();
	}

	public void setStatementType(StatementType statementType) {
		this.statementType = statementType;
	}

	public void setOptions(QueryOptions options) {
		this.options = options;
	}

	public void setReturnColumns(boolean returnColumns) {
		this.returnColumns = returnColumns;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** The clause parts: those the caller adds and the Limit/Offset parts that build() adds. */
	public ArrayList<ClausePart> getParts() {
		return this.parts;
	}

	/** Adds a filter to the statement; returns false when the statement can't apply it. */
	public abstract boolean addFilter(FilterOperator operator, FilterValue leftSide,
		FilterValue rightSide, boolean reversed) throws QueryException;

	/** Adds a value to write in an INSERT or UPDATE. */
	public abstract void addColumnValue(ColumnValue columnValue) throws QueryException;

	/** Builds the request URL. */
	public abstract String build() throws QueryException;
}

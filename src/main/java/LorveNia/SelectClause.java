package LorveNia;

/** The clause of a SELECT, with its LIMIT and OFFSET (-1 when there is none). */
public class SelectClause extends Clause {
	private int limit = -1;
	private int offset = -1;

	public SelectClause(ColumnList columns) {
		super(columns);
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** The LIMIT expression's text, or null when there is none. */
	public String getLimitExpression() {
		return (this.limit == -1) ? null : String.valueOf(this.limit);
	}

	/** The OFFSET expression's text, or null when there is none. */
	public String getOffsetExpression() {
		return (this.offset == -1) ? null : String.valueOf(this.offset);
	}
}

package LorveNia;

/** A SELECT nested in another statement. */
public class SubSelectClause extends SelectClause {
	public SubSelectClause(ColumnList columns) {
		super(columns);
	}
}

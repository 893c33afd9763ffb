package LorveNia;

/** The clause of an INSERT. */
public class InsertClause extends Clause {
	public InsertClause(ColumnList columns) {
		super(columns);
	}
}

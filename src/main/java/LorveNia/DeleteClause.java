package LorveNia;

/** The clause of an DELETE. */
public class DeleteClause extends Clause {
	public DeleteClause(ColumnList columns) {
		super(columns);
	}
}

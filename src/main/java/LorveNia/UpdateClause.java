package LorveNia;

/** The clause of an UPDATE. */
public class UpdateClause extends Clause {
	public UpdateClause(ColumnList columns) {
		super(columns);
	}
}

package LorveNia;

/** A statement's clause: holds the columns of the table it addresses. */
public class Clause {
	private ColumnList columns;

	public Clause(ColumnList columns) {
		this.columns = columns;
	}

	public ColumnList getColumns() {
		return this.columns;
	}
}

package LorveNia;

/** A value that an INSERT or UPDATE writes to a column. */
public class ColumnValue {
	private ColumnDefinition definition;
	private String expression;

	public ColumnValue(ColumnDefinition definition, String expression) {
		this.definition = definition;
		this.expression = expression;
	}

	public ColumnDefinition getDefinition() {
		return this.definition;
	}

	/** The value's text. */
	public String getExpression() {
		return this.expression;
	}
}

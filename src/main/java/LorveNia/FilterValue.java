package LorveNia;

import java.util.ArrayList;

/**
 * One side of a filter: a column, or a literal value. For an IN filter the caller fills the list
 * of values.
 */
public class FilterValue {
	public ColumnDefinition column;
	public String literal;
	private ValueType.Kind valueType;
	private ArrayList<String> values = new ArrayList<String>();

	public void setColumn(ColumnDefinition column) {
		this.column = column;
	}

	public void setValueType(ValueType.Kind valueType) {
		this.valueType = valueType;
	}

	public String getValue() {
		return this.literal;
	}

	public void setValue(String value) {
		this.literal = value;
	}

	/** The values of an IN list. */
	public ArrayList<String> getValues() {
		return this.values;
	}
}

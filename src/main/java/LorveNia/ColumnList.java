/*
 * Keeps table columns in insertion order and looks them up either by position, with a bounds
 * check, or by a linear case-insensitive name scan. An unknown index or name throws the checked
 * QueryException instead of returning null.
 */
package LorveNia;

import java.util.ArrayList;

/**
 * The columns of a table, read by index or by name. Names are matched ignoring case; an unknown
 * name or index throws QueryException.
 */
public class ColumnList {
	private ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

	/**
	 * No duplicate check: a second column with the same name is stored, but name lookups always
	 * return the earlier one.
	 */
	public void add(ColumnDefinition column) {
		this.columns.add(column);
	}

	public int getCount() {
		return this.columns.size();
	}

	public String getNameAt(int index) throws QueryException {
		return at(index).getName();
	}

	public String getPropertyAt(int index, String property) throws QueryException {
		return at(index).getProperty(property);
	}

	public int getSqlTypeAt(int index) throws QueryException {
		return at(index).getSqlType();
	}

	public String getProperty(String name, String property) throws QueryException {
		return find(name).getProperty(property);
	}

	public int getSqlType(String name) throws QueryException {
		return find(name).getSqlType();
	}

	public int getMaxLength(String name) throws QueryException {
		return find(name).getMaxLength();
	}

	/** Returns the column's name as it was declared. */
	public String getDisplayName(String name) throws QueryException {
		return find(name).getName();
	}

	private ColumnDefinition at(int index) throws QueryException {
		// Valid indexes run from 0 to getCount()-1; with four columns, index 4 or -1 throws.
		if (index < 0 || index >= this.columns.size()) {
			throw new QueryException("There is no column at index " + index + ".");
		}
		return this.columns.get(index);
	}

	private ColumnDefinition find(String name) throws QueryException {
		for (ColumnDefinition column : this.columns) {
			// A null name never matches, since equalsIgnoreCase(null) is false, so it ends in the
			// exception; "STATUS" finds the column declared as "Status".
			if (column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		throw new QueryException("There is no column [" + name + "].");
	}
}

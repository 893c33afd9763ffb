package LorveNia;

import java.util.HashMap;

/** A column of a REST table: its name, table, java.sql.Types type, maximum length and properties. */
public class ColumnDefinition {
	private String tableName;
	private String name;
	private int sqlType;
	private int maxLength;
	private HashMap<String, String> properties = new HashMap<String, String>();

	public ColumnDefinition(String tableName, String name, int sqlType, int maxLength) {
		this.tableName = tableName;
		this.name = name;
		this.sqlType = sqlType;
		this.maxLength = maxLength;
	}

	public String getName() {
		return this.name;
	}

	public String getTableName() {
		return this.tableName;
	}

	public int getSqlType() {
		return this.sqlType;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	/** Returns the property's value, or "" when it is not set. */
	public String getProperty(String name) {
		return this.properties.getOrDefault(name, "");
	}

	public void setProperty(String name, String value) {
		this.properties.put(name, value);
	}
}

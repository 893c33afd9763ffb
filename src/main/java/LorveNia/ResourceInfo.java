package LorveNia;

import java.util.HashMap;

/** The settings of a REST table: its name and its "other:" properties. */
public class ResourceInfo {
	private String tableName;
	private HashMap<String, String> properties = new HashMap<String, String>();

	public ResourceInfo(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return this.tableName;
	}

	/** Returns the property's value, or "" when it is not set. */
	public String getProperty(String name) {
		return this.properties.getOrDefault(name, "");
	}

	public void setProperty(String name, String value) {
		this.properties.put(name, value);
	}
}

package LorveNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The statement builder for REST statements.
 */
public class RestStatementBuilder extends RestStatement {
	private String sqlVerb;
	private ResourceInfo resourceInfo;
	private String baseUrl;
	private String resourceName;
	private String timeZone;
	private boolean inFilterAllowed;
	private boolean inAsEqualsAllowed;
	private String idColumn;
	private boolean hasParentTable;
	private String ownerColumn;

	// handling modes for sub-tables
	private String changeTableMode;

	private String parentColumn;
	private boolean hasOwnerTable;

	// set for tables marked as collection-only
	private boolean collectionOnly;
	
	// special flag for statements that should have an id filter
	private boolean requiresId;
	
	// contains the values from all prompts used as filters, used to populate query parameters
	private HashMap<String, ArrayList<String>> filterMap;

	private ArrayList<String> columnNames;
	private ArrayList<String> columnValues;

	// contains the column names and their values to be used in INSERT/UPDATE statements
	private HashMap<String, String> updateValues;
	private boolean usesJsonPath;
	
	// paging-related fields
	private int offset;
	private int limit;
	private String pagingSpec;

	private String lastColumn;
	
	private String lastValue;

	/**
	 * A clause of any other kind leaves sqlVerb and the statement type unset. Paging starts at 100
	 * rows per request.
	 */
	public RestStatementBuilder(String baseUrl, String resourceName, Clause clause,
		ResourceInfo resourceInfo, QueryOptions queryOptions) {
		this.resourceInfo = resourceInfo;
		this.baseUrl = baseUrl;
		this.resourceName = resourceName;
		this.columnNames = new ArrayList<String>();
		this.columnValues = new ArrayList<String>();
		this.filterMap = new HashMap<String, ArrayList<String>>();
		this.updateValues = new HashMap<String, String>();
		setClause(clause);
		if (clause instanceof SelectClause) {
			this.sqlVerb = "SELECT";
			setStatementType(StatementType.SELECT);
		} else if (clause instanceof InsertClause) {
			this.sqlVerb = "INSERT";
			setStatementType(StatementType.INSERT);
		} else if (clause instanceof UpdateClause) {
			this.sqlVerb = "UPDATE";
			setStatementType(StatementType.UPDATE);
		} else if (clause instanceof DeleteClause) {
			this.sqlVerb = "DELETE";
			setStatementType(StatementType.DELETE);
		}

		setOptions(queryOptions);
		setReturnColumns(true);
		setPageSize(100);

		// A parent or owner table counts as present when its property is non-empty.
		this.hasParentTable = !StringUtils.isNullOrEmpty(this.resourceInfo.getProperty("other:parentTable"));
		this.hasOwnerTable = !StringUtils.isNullOrEmpty(this.resourceInfo.getProperty("other:ownerTable"));
		this.changeTableMode = this.resourceInfo.getProperty("other:changeTableMode");
		
		this.collectionOnly = StringUtils.parseBoolean(resourceInfo.getProperty("other:collectionOnly"), false);
		this.requiresId = StringUtils.parseBoolean(resourceInfo.getProperty("other:requiresId"), false);
	}

	public ArrayList<String> getColumnNames() {
		return columnNames;
	}

	public ArrayList<String> getColumnValues() {
		return columnValues;
	}

	public void setTimeZone(String zone) {
		this.timeZone = zone;
	}

	public void setInAsEqualsAllowed(boolean value) {
		this.inAsEqualsAllowed = value;
	}

	public void setInFilterAllowed(boolean value) {
		this.inFilterAllowed = value;
	}

	public void setPagingSpec(String value) {
		this.pagingSpec = value;
	}

	/**
	 * Determines whether the table fragment this statement queries supports paging. This is
	 * determined by testing if the {@code supportLimitOffset} property is defined as true.
	 */
	public boolean supportsLimitOffset() {
		// A missing property counts as true.
		return StringUtils.parseBoolean(resourceInfo.getProperty("other:supportLimitOffset"), true);
	}

	/** {@inheritDoc} */
	@Override
	public boolean addFilter(FilterOperator operator, FilterValue leftSide, FilterValue rightSide,
		boolean reversed) throws QueryException {
		if (statementType == StatementType.SELECT) {
			return addSelectFilter(operator, leftSide, rightSide, reversed);
		} else if (statementType == StatementType.UPDATE || statementType == StatementType.DELETE) {
			return addModifyFilter(operator, leftSide, rightSide, reversed);
		}
		return false;
	}

	private boolean addSelectFilter(FilterOperator operator, FilterValue leftSide,
		FilterValue rightSide, boolean reversed) throws QueryException {
		// reversed filters are not supported
		if (reversed) {
			return false;
		}
		if (!StringUtils.toBoolean(leftSide.column.getProperty("other:filterable"), false)) {
			return false;
		}
		boolean noInternalName = StringUtils.isNullOrEmpty(leftSide.column.getProperty("other:internalname"));
		boolean isCollectionToken = StringUtils.toBoolean(leftSide.column.getProperty("other:collectionToken"), false);
		// columns with an internal name and collection tokens are checked against their
		// supported operators; any other column must be one of the ID kinds
		if (!noInternalName || isCollectionToken) {
			String operators = leftSide.column.getProperty("other:supportedoperators");
			// IN is also accepted when it isn't listed, if that is allowed for this statement
			boolean inAsEquals = (operator == FilterOperator.IN) && !operators.contains("IN") && inAsEqualsAllowed;
			// = is accepted for every such column, whatever its supported operators list says.
			boolean supported = (operator == FilterOperator.EQUAL)
				|| (operators.contains("IN") && operator == FilterOperator.IN) || inAsEquals
				|| (operators.contains("IS") && operator == FilterOperator.IS);
			if (!supported) {
				throw ParameterException.create("Prompt [{0}] does not support the {1} operator.",
					leftSide.column.getName(), FilterOperators.toText(operator));
			}
			// an empty value compared with = is only kept for VARCHAR columns
			if (operator == FilterOperator.EQUAL && StringUtils.isNullOrEmpty(rightSide.literal)
				&& (leftSide.column.getSqlType() != Types.VARCHAR)) {
				return false;
			}
		} else {
			// only = is supported here, or IN when IN filters are allowed
			if (operator != FilterOperator.EQUAL
				&& !(this.inFilterAllowed && operator == FilterOperator.IN)) {
				return false;
			}
			String kind = leftSide.column.getProperty("other:idkind");
			// The column is recorded before the filter may be rejected below, so the URL builders
			// still know which column holds the ID.
			if ("id".equals(kind)) {
				// only the first id filter sets the id column
				if (this.idColumn == null) {
					this.idColumn = leftSide.column.getName();
				}
				// tables with a parent or owner table, and collection-only tables, don't
				// use id filters
				if (this.hasParentTable || this.collectionOnly || this.hasOwnerTable) {
					return false;
				}
			} else if ("owner".equals(kind)) {
				if (this.ownerColumn == null) {
					this.ownerColumn = leftSide.column.getName();
				}
			} else if ("parent".equals(kind)) {
				if (this.parentColumn == null) {
					this.parentColumn = leftSide.column.getName();
				}
				// collection-only tables don't use parent filters
				if (this.collectionOnly) {
					return false;
				}
			} else {
				return false;
			}
		}

		// collection tokens are kept in the order they were given
		if (isCollectionToken) {
			// Only the last collection token value is kept for the lookup URL. Tokens never enter
			// filterMap, so they are never sent as query parameters.
			this.lastValue = rightSide.getValue();
			this.lastColumn = leftSide.column.getName();
			this.columnNames.add(this.lastColumn);
			this.columnValues.add(this.lastValue);
		} else {
			addFilterValue(operator, leftSide, rightSide);
		}
		return true;
	}

	private boolean addModifyFilter(FilterOperator operator, FilterValue leftSide,
		FilterValue rightSide, boolean reversed) throws QueryException {
		// reversed filters are not supported
		if (reversed) {
			return false;
		}
		// calculated columns (those with internal names) are not supported by REST
		boolean hasInternalName = !StringUtils.isNullOrEmpty(leftSide.column.getProperty("other:internalname"));
		if (hasInternalName) {
			return false;
		}

		// simple equality is all that is supported, anything else isn't allowed
		if (operator != FilterOperator.EQUAL) {
			return false;
		}

		String kind = leftSide.column.getProperty("other:idkind");
		if ("id".equals(kind)) {
			// only the first id filter sets the id column
			if (this.idColumn == null) {
				this.idColumn = leftSide.column.getName();
			}
		} else if ("parent".equals(kind)) {
			if (this.parentColumn == null) {
				this.parentColumn = leftSide.column.getName();
			}
		} else if ("owner".equals(kind)) {
			if (this.ownerColumn == null) {
				this.ownerColumn = leftSide.column.getName();
			}
		} else {
			return false;
		}
		addFilterValue(operator, leftSide, rightSide);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void addColumnValue(ColumnValue columnValue) throws QueryException {
		String exprValue = columnValue.getExpression();
		ColumnDefinition definition = columnValue.getDefinition();
		// The message is chosen once, and every rejection below uses it.
		String errorString = (statementType == StatementType.UPDATE)
			? "The column [{0}] cannot be changed in an UPDATE to the [{1}] table."
			: "The column [{0}] cannot be set in an INSERT to the [{1}] table.";

		String idKind = definition.getProperty("other:idkind");
		// you can never assign a literal value to the internal "id" field
		if ("id".equals(idKind) && statementType == StatementType.INSERT) {
			throw ColumnException.create(errorString, definition.getName(), definition.getTableName());
		} else if (!StringUtils.isNullOrEmpty(idKind)) {
			// Parent and owner values, and id values on UPDATE, go through addIdColumnValue, which
			// rejects every UPDATE.
			addIdColumnValue(definition, idKind, exprValue);
		} else if (StringUtils.isNullOrEmpty(definition.getProperty("other:internalname"))) {
			String operations = definition.getProperty("other:operations");
			// the column's operations must include this statement's verb
			if (!StringUtils.isNullOrEmpty(operations) && operations.contains(this.sqlVerb)) {
				// for REST, something needs an XPath, otherwise we can't write to it
				if (StringUtils.isNullOrEmpty(definition.getProperty("other:xpath"))) {
					throw ColumnException.create(errorString, definition.getName(), definition.getTableName());
				}
				String value = formatValue(definition.getSqlType(), exprValue, false, timeZone);
				// Keys are lower-cased. A second value for the same column replaces the first.
				updateValues.put(definition.getName().toLowerCase(), value);
			} else {
				throw ColumnException.create(errorString, definition.getName(), definition.getTableName());
			}
		} else {
			throw ColumnException.create(errorString, definition.getName(), definition.getTableName());
		}
	}

	/**
	 * Turns an INSERT value for an ID-kind column into an equality filter, so firstValueFor finds
	 * it when the URL is built. Only the first column of each kind sets the id, parent or owner
	 * column.
	 */
	private void addIdColumnValue(ColumnDefinition definition, String idKind, String exprValue)
		throws QueryException {
		// internal values are never allowed on UPDATE
		if (statementType == StatementType.UPDATE) {
			throw ColumnException.create("The column [{0}] cannot be changed in an UPDATE to the [{1}] table.",
				definition.getName(), definition.getTableName());
		}

		// ID values are treated like an equality filter on the column
		if ("id".equals(idKind) && this.idColumn == null) {
			this.idColumn = definition.getName();
		}
		if ("parent".equals(idKind) && this.parentColumn == null) {
			this.parentColumn = definition.getName();
		}
		if ("owner".equals(idKind) && this.ownerColumn == null) {
			this.ownerColumn = definition.getName();
		}
		FilterValue leftSide = new FilterValue();
		leftSide.setColumn(definition);
		leftSide.setValueType(ValueType.Kind.STRING);
		FilterValue rightSide = new FilterValue();
		rightSide.setValue(exprValue);
		addFilterValue(FilterOperator.EQUAL, leftSide, rightSide);
	}

	private void addFilterValue(FilterOperator operator, FilterValue leftSide, FilterValue rightSide)
		throws QueryException {
		// Keys are lower-cased, matching the lookup in firstValueFor, so column names match
		// without regard to case.
		String column = leftSide.column.getName().toLowerCase();
		if (!filterMap.containsKey(column)) {
			filterMap.put(column, new ArrayList<String>());
		}
		ArrayList<String> values = filterMap.get(column);
		// IN adds every value to the filter map
		if (operator == FilterOperator.IN) {
			// only the first value is used for the column value list
			if (rightSide.getValues().size() > 0) {
				columnNames.add(column);
				// The column value list takes the criteria format and filter values the write
				// format. For a TIMESTAMP that means seven fraction digits against three.
				columnValues.add(formatValue(leftSide.column.getSqlType(), rightSide.getValues().get(0), true, timeZone));
			}
			for (String value : rightSide.getValues()) {
				values.add(formatValue(leftSide.column.getSqlType(), value, false, timeZone));
			}
		} else {
			columnNames.add(column);
			columnValues.add(formatValue(leftSide.column.getSqlType(), rightSide.getValue(), true, timeZone));
			values.add(formatValue(leftSide.column.getSqlType(), rightSide.getValue(), false, timeZone));
		}
	}

	/** {@inheritDoc} */
	@Override
	public String build() throws QueryException {
		// we collect IDs first, whether they were in the filters or INSERT column value list
		collectIdsFromValues();
		if (statementType == StatementType.SELECT) {
			return buildSelect();
		} else if (statementType == StatementType.INSERT) {
			// Write statements don't read a "/json/data" wrapper, so repeat paths come back
			// without it.
			this.usesJsonPath = false;
			return buildInsert();
		} else if (statementType == StatementType.UPDATE || statementType == StatementType.DELETE) {
			this.usesJsonPath = false;
			return buildUpdateOrDelete();
		} else {
			return null;
		}
	}

	/**
	 * SELECT to a REST table.
	 * <p>
	 * The URL is built from the filters that exist and whether the table has a parent or owner
	 * table. If no ID is substituted into the URL, the filters are sent as query parameters.
	 * </p>
	 */
	private String buildSelect() throws QueryException {
		String url = null;
		boolean usesLookupUrl = false;
		if (!StringUtils.isNullOrEmpty(lastValue)) {
			// a collection token value is used to build the URL directly
			url = UrlBuilder.buildLookupUrl(lastValue, resourceInfo.getTableName());
			// A lookup URL needs no ID substitution, filter parameters or defaults, so every later
			// step skips it.
			usesLookupUrl = true;
		} else {
			url = UrlBuilder.buildUrl(baseUrl, resourceName, resourceInfo);
		}
		// cleared once an ID is substituted into the URL
		this.usesJsonPath = true;

		boolean subresourceIdFilled = false, idFilled = false;

		// sub-select parts are marked as such
		for (int i = 0; i < parts.size(); i++) {
			ClausePart part = parts.get(i);
			if (part.expression instanceof SubSelectClause) {
				parts.set(i, new ClausePart(part.expression, ClausePartType.SubSelect));
			}
		}

		// The parent ID is substituted before the row ID. With an owner table it takes
		// {subresourceID}, and {ID} is left for the owner ID filled in further down.
		if (!usesLookupUrl && this.hasParentTable) {
			String parentID = firstValueFor(parentColumn);
			if (!StringUtils.isNullOrEmpty(parentID)) {
				parentID = StringUtils.encode(parentID);
				// two subst params possible - parent ID and subtable ID
				if (this.hasOwnerTable) {
					subresourceIdFilled = true;
					url = url.replace("{subresourceID}", parentID);
				} else {
					idFilled = true;
					url = url.replace("{ID}", parentID);
				}
				this.usesJsonPath = false;
			}
		}
		String filterID = firstValueFor(idColumn);
		if (!usesLookupUrl && !StringUtils.isNullOrEmpty(filterID)) {
			// In collection mode the row ID goes into {subresourceID}, since {ID} holds the owner
			// ID.
			if ("collection".equals(this.changeTableMode)) {
				url = url.replace("{subresourceID}", StringUtils.encode(filterID));
			} else {
				url = url.replace("{ID}", StringUtils.encode(filterID));
			}
			this.usesJsonPath = false;
		} else if (!this.collectionOnly) {
			// without an ID filter, remove the subst params that were not filled in above
			if (this.hasOwnerTable && !subresourceIdFilled) {
				// The leading slash is removed with the placeholder, so "/items/{subresourceID}"
				// becomes "/items" rather than "/items/".
				url = url.replace("/{subresourceID}", "");
			} else if ("collection".equals(this.changeTableMode)) {
				url = url.replace("/{subresourceID}", "");
			} else if (!idFilled && !"single".equals(this.changeTableMode)) {
				url = url.replace("/{ID}", "");
			}
		}
		// usesJsonPath is still true here only when no ID at all went into the URL. Allowing IN
		// filters lifts the requirement.
		if (this.requiresId && !usesLookupUrl && !this.inFilterAllowed && this.usesJsonPath) {
			// tables that require an ID can't be queried without one
			throw ColumnException.createMissing("The column [{0}] is required to query the [{1}] table. This table" +
				" does not support unfiltered access and requires an Id filter (WHERE {0} = ...).",
				"Id", resourceInfo.getTableName());
		}
		// fill in the owner ID
		if (!usesLookupUrl && (this.hasOwnerTable || !StringUtils.isNullOrEmpty(this.changeTableMode))) {
			String ownerID = firstValueFor(this.ownerColumn);
			if (!StringUtils.isNullOrEmpty(ownerID)) {
				url = url.replace("{ID}", StringUtils.encode(ownerID));
				if ("single".equals(this.changeTableMode)) {
					this.usesJsonPath = false;
					url = url.replace("{subresourceID}", StringUtils.encode(ownerID));
				}
			} else {
				if (!this.inFilterAllowed) {
					throw ColumnException.createMissing("The parent table ID [{0}] must be given to query the [{1}] table.",
						this.ownerColumn, resourceInfo.getTableName());
				}
				// With IN filters allowed and no owner ID, both placeholders get the literal
				// "dummy", so no placeholder is left in the URL.
				url = url.replace("{ID}", "dummy").replace("{subresourceID}", "dummy");
			}
		}

		if (this.usesJsonPath) {
			QueryParams queryParams = new QueryParams(url);
			// Any offset and limit already in the URL are dropped, so applyPagingParams adds the
			// only pair.
			queryParams.remove("offset");
			queryParams.remove("limit");
			queryParams.setEncodeValues(false);
			// the remaining filters are sent as query parameters
			if (!usesLookupUrl) {
				for (String name : StringUtils.keys(filterMap, true)) {
					// we remove filters for the ID and owner directly
					if (StringUtils.namesEqual(name, this.idColumn) || StringUtils.namesEqual(name, this.ownerColumn)) {
						continue;
					}
					// A filter is sent only when its column has an internal name and isn't a
					// slicing filter. Every value of an IN filter becomes its own parameter under
					// the same name.
					String internalName = columns.getProperty(name, "other:internalname");
					boolean noInternalName = StringUtils.isNullOrEmpty(internalName);
					if (!noInternalName
						&& !StringUtils.toBoolean(columns.getProperty(name, "other:slicingfilter"), false)) {
						for (String value : filterMap.get(name)) {
							queryParams.add(internalName, value);
						}
					}
				}
				// gather the internal names of the columns used as filters, since they take
				// precedence over the default values
				ArrayList<String> alreadyUsed = new ArrayList<String>();
				for (String name : StringUtils.keys(filterMap, true)) {
					String internalName = columns.getProperty(name, "other:internalname");
					if (!StringUtils.isNullOrEmpty(internalName)) {
						alreadyUsed.add(StringUtils.normalize(internalName));
					}
				}

				// Columns with both a default value and an internal name send the default. This is
				// skipped for slicing filters, the ID and owner columns, and internal names
				// already sent from a filter.
				for (int i = 0; i < columns.getCount(); i++) {
					// we don't add in parameters with defaults for slicing filters
					String defaultValue = columns.getPropertyAt(i, "other:defaultvalue");
					String internalName = columns.getPropertyAt(i, "other:internalname");
					boolean hasDefault =
						!StringUtils.isNullOrEmpty(defaultValue) && !StringUtils.isNullOrEmpty(internalName);
					if (!hasDefault) {
						continue;
					}
					if (StringUtils.toBoolean(columns.getPropertyAt(i, "other:slicingfilter"), false)) {
						continue;
					}
					String columnName = StringUtils.normalize(columns.getNameAt(i));
					if (StringUtils.namesEqual(columnName, this.idColumn)
						|| StringUtils.namesEqual(columnName, this.ownerColumn)) {
						continue;
					}
					// if we have a value for this column already, it takes precedence
					if (alreadyUsed.contains(StringUtils.normalize(internalName))) {
						continue;
					}
					queryParams.add(internalName, formatValue(columns.getSqlTypeAt(i), defaultValue, false, timeZone));
				}
			}
			// applyPagingSelection must run first, since it sets the offset and limit that
			// applyPagingParams turns into parameters.
			applyPagingSelection();
			applyPagingParams(queryParams);
			return queryParams.toString();
		} else {
			// This branch sends no query parameters. If paging isn't done through the REST
			// interface, LIMIT and OFFSET expressions are still added here as clause parts.
			applyPagingSelection();
			return url;
		}
	}

	/**
	 * INSERT to a REST table.
	 * <p>
	 * Tables with a parent table use the parent ID; otherwise the owner ID is filled in where
	 * the table has an owner table or a change table mode.
	 * </p>
	 */
	private String buildInsert() throws QueryException {
		if (this.hasParentTable) {
			return buildWithParentId();
		}
		String url = UrlBuilder.buildUrl(baseUrl, resourceName, resourceInfo);
		if (this.hasOwnerTable || !StringUtils.isNullOrEmpty(this.changeTableMode)) {
			// The owner ID must already be in filterMap, from a filter or from an INSERT value for
			// an owner column.
			String ownerID = firstValueFor(this.ownerColumn.toLowerCase());
			if (StringUtils.isNullOrEmpty(ownerID)) {
				throw ColumnException.createMissing("The column [{0}] must have a value to INSERT to the [{1}] table.",
					this.ownerColumn, resourceInfo.getTableName());
			}
			url = url.replace("{ID}", StringUtils.encode(ownerID));
			if ("single".equals(this.changeTableMode)) {
				url = url.replace("{subresourceID}", StringUtils.encode(ownerID));
			}
		}
		// Whichever placeholder no ID filled is removed. Unlike buildSelect, its slash stays, so
		// "/items/{ID}" becomes "/items/".
		if (!this.hasOwnerTable && StringUtils.isNullOrEmpty(this.changeTableMode)) {
			url = url.replace("{ID}", "");
		} else {
			url = url.replace("{subresourceID}", "");
		}
		return url;
	}

	/**
	 * UPDATE and DELETE to a REST table.
	 * <p>
	 * The ID value is substituted into the URL, along with the owner ID where the table has an
	 * owner table or a change table mode. Tables with a parent table use the parent ID.
	 * </p>
	 */
	private String buildUpdateOrDelete() throws QueryException {
		if (this.hasParentTable) {
			return buildWithParentId();
		}
		String url = UrlBuilder.buildUrl(baseUrl, resourceName, resourceInfo);
		String errorMessage = (statementType == StatementType.UPDATE)
			? "The column [{0}] must have a value to UPDATE the [{1}] table."
			: "The column [{0}] must have a value to DELETE from the [{1}] table.";
		// an ID value is required unless the table is in "single" mode
		String mainID = firstValueFor(this.idColumn);
		if (!StringUtils.isNullOrEmpty(mainID)) {
			mainID = StringUtils.encode(mainID);
			// With an owner table or in collection mode, the row ID goes into {subresourceID} and
			// the owner ID fills {ID} below. In single mode the owner ID fills both.
			if (this.hasOwnerTable || "collection".equals(this.changeTableMode)) {
				url = url.replace("{subresourceID}", mainID);
			} else {
				url = url.replace("{ID}", mainID);
			}
		} else if (!"single".equals(this.changeTableMode)) {
			throw ColumnException.createMissing(errorMessage, this.idColumn, resourceInfo.getTableName());
		}
		
		if (this.hasOwnerTable || !StringUtils.isNullOrEmpty(this.changeTableMode)) {
			String ownerID = firstValueFor(this.ownerColumn);
			if (StringUtils.isNullOrEmpty(ownerID)) {
				throw ColumnException.createMissing(errorMessage, this.ownerColumn, resourceInfo.getTableName());
			}
			url = url.replace("{ID}", StringUtils.encode(ownerID));
			if ("single".equals(this.changeTableMode)) {
				url = url.replace("{subresourceID}", StringUtils.encode(ownerID));
			}
		}
		return url;
	}

	/**
	 * Composite case for a table with a parent table.
	 * <p>
	 * The parent ID is substituted into the URL, and the owner ID as well when the table has an
	 * owner table.
	 * </p>
	 */
	private String buildWithParentId() throws QueryException {
		String url = UrlBuilder.buildUrl(baseUrl, resourceName, resourceInfo);
		String messageFormat = null;
		// Only INSERT, UPDATE and DELETE reach this method, so messageFormat is set before any
		// error is raised.
		switch (statementType) {
			case INSERT :
				messageFormat =
					"The column [{0}] must have a value to INSERT to the [{1}] table.";
				break;
			case UPDATE :
				messageFormat =
					"The column [{0}] must have a value to UPDATE the [{1}] table.";
				break;
			case DELETE :
				messageFormat =
					"The column [{0}] must have a value to DELETE from the [{1}] table.";
				break;
		}
		// for insert, you don't need to have a filter for the ID value
		if (statementType != StatementType.INSERT) {
			// The row ID only has to be present; the URL takes the parent ID, not this value.
			String mainID = firstValueFor(this.idColumn);
			if (StringUtils.isNullOrEmpty(mainID)) {
				throw ColumnException.createMissing(messageFormat, this.idColumn, resourceInfo.getTableName());
			}
		}
		String parentID = firstValueFor(this.parentColumn);
		if (StringUtils.isNullOrEmpty(parentID)) {
			throw ColumnException.createMissing(messageFormat, this.parentColumn,
				resourceInfo.getTableName());
		}

		// the parent ID is the subresource ID when the table has an owner table
		parentID = StringUtils.encode(parentID);
		if (this.hasOwnerTable) {
			url = url.replace("{subresourceID}", parentID);
		} else {
			url = url.replace("{ID}", parentID);
		}

		// with an owner table, the owner ID must be present as well
		if (this.hasOwnerTable) {
			String ownerID = firstValueFor(this.ownerColumn);
			if (StringUtils.isNullOrEmpty(ownerID)) {
				throw ColumnException.createMissing(messageFormat, this.ownerColumn, resourceInfo.getTableName());
			}
			url = url.replace("{ID}", StringUtils.encode(ownerID));
		}
		return url;
	}

	/**
	 * Format a given value for use in a request. Booleans become "true" or "false", and dates
	 * and timestamps are formatted in the given time zone; timestamps get a longer fraction
	 * when {@code isForCriteria} is set.
	 */
	public static String formatValue(int columnType, String value, boolean isForCriteria,
		String timeZone) throws QueryException {
		// A null or empty value becomes "" for every type but VARCHAR, where null stays null.
		if ((columnType != Types.VARCHAR) && (StringUtils.isNullOrEmpty(value))) {
			value = "";
		}
		switch (columnType) {
			case Types.BOOLEAN :
				// Anything toBoolean doesn't read as true, including "", becomes "false".
				value = StringUtils.toBoolean(value, false) ? "true" : "false";
				break;
			case Types.TIMESTAMP : {
				DateFormatter formatter =
					DateFormatter.parse(value, timeZone);
				value =
					formatter.format(isForCriteria
						? "yyyy-MM-dd'T'HH:mm:ss.fffffffZ"
						: "yyyy-MM-dd'T'HH:mm:ss.fffZ");
				break;
			}
			case Types.DATE : {
				DateFormatter formatter =
					DateFormatter.parse(value, timeZone);
				value = formatter.format("yyyy-MM-dd");
				break;
			}
			default :
				break;
		}
		return value;
	}

	/**
	 * Fills in any ID-kind column that no filter or value has set, and the first column of each
	 * kind wins. The owner column is only taken with an owner table or change table mode, the
	 * parent column only with a parent table.
	 */
	private void collectIdsFromValues() throws QueryException {
		for (int i = 0; i < columns.getCount(); i++) {
			String name = columns.getNameAt(i);
			String idKind = columns.getPropertyAt(i, "other:idkind");
			if (this.idColumn == null && "id".equals(idKind)) {
				this.idColumn = name;
			}
			if (this.hasOwnerTable && this.ownerColumn == null && "owner".equals(idKind)) {
				this.ownerColumn = name;
			}
			if (!StringUtils.isNullOrEmpty(this.changeTableMode) && this.ownerColumn == null && "owner".equals(idKind)) {
				this.ownerColumn = name;
			}
			if (this.hasParentTable && parentColumn == null && "parent".equals(idKind)) {
				parentColumn = name;
			}
		}
	}

	private void applyPagingSelection() throws QueryException {
		// The cast holds because only buildSelect calls this method.
		SelectClause select = (SelectClause) clause;
		boolean useSqlLimits = this.supportsLimitOffset();
		// tables with a parent table are not paged through the REST interface
		if (useSqlLimits) {
			if (this.hasParentTable) {
				useSqlLimits = false;
			} else if (this.usesJsonPath) {
				// REST paging is only used when there are no other clause parts
				if (parts.size() == 0) {
					offset = Math.max(select.getOffset(), 0);
					limit = select.getLimit();
					if (limit != -1) {
						// The limit becomes an end index: offset 20 with limit 50 gives limit 70.
						// A limit of -1 means no limit and stays -1.
						limit += offset;
					}
				} else {
					useSqlLimits = false;
				}
			}
		}

		// apply no-paging selection if we're not paging via the REST interface
		if (!useSqlLimits) {
			if (select.getLimitExpression() != null) {
				parts.add(new ClausePart(select.getLimitExpression(), ClausePartType.Limit));
			}
			if (select.getOffsetExpression() != null) {
				parts.add(new ClausePart(select.getOffsetExpression(), ClausePartType.Offset));
			}
			// With limit -1 and offset 0, any later request asks for one full page from the start.
			limit = -1;
			offset = 0;
		}
	}

	private void applyPagingParams(QueryParams queryParams) throws QueryException {
		if (!supportsLimitOffset()) {
			return;
		}
		// the paging spec has the form "limit|offset"
		if (!StringUtils.isNullOrEmpty(this.pagingSpec)) {
			// For example "150|100" gives limit 150 and offset 100. The limit is an end index, as
			// produced by addPagingRanges.
			String[] specParts = StringUtils.split(this.pagingSpec, '|');
			limit = StringUtils.parseInt(specParts[0], -1);
			offset = StringUtils.parseInt(specParts[1], 0);
		}

		// the request size is the page size, or less if the limit is reached first
		int count;
		if (limit == -1) {
			count = this.pageSize;
		} else {
			// With limit 150, offset 100 and page size 100 this asks for 50 rows.
			count = Math.min(limit - offset, this.pageSize);
		}
		queryParams.add("limit", "" + count);
		queryParams.add("offset", "" + offset);
	}

	/** Adds a "limit|offset" paging spec for each further page to the collector. */
	public void addPagingRanges(RowCollector collector, int maxRows, int total) {
		if (!this.supportsLimitOffset()) {
			return;
		}
		// This overwrites the limit field with the end index, capped at the total.
		if (limit == -1) {
			limit = total;
		} else {
			limit = Math.min(limit, total);
		}
		// Starts after the rows already read. For example offset 0, maxRows 100, page size 100,
		// total 350 and no limit give "350|100", "350|200" and "350|300".
		for (int idx = offset + maxRows; idx < limit; idx += this.pageSize) {
			collector.add(limit + "|" + idx);
		}
	}

	/**
	 * Returns the path of the repeating element read by this statement.
	 */
	public String getRepeatPath() {
		// The result depends on usesJsonPath, so it only holds after build has run.
		String path = usesJsonPath ? "/json/data" : "";
		return path + this.resourceInfo.getProperty("other:repeatPath");
	}

	public String getParentRepeatPath() {
		String path = this.resourceInfo.getProperty("other:parentRepeatPath");
		if (StringUtils.isNullOrEmpty(path)) {
			return null;
		}
		String setPath = usesJsonPath ? "/json/data" : "";
		return setPath + path;
	}

	public Hashtable getXpathMap() throws QueryException {
		Hashtable map = new Hashtable();
		String setPath = usesJsonPath ? "/json/data" : "";
		
		for (int i = 0; i < columns.getCount(); i++) {
			// only ID columns and columns readable by SELECT are mapped
			String idKind = columns.getPropertyAt(i, "other:idkind");
			String operations = columns.getPropertyAt(i, "other:operations");
			// A column is mapped when it has an ID kind or its operations include SELECT, and it
			// has an XPath.
			boolean filtered = StringUtils.isNullOrEmpty(idKind) && (StringUtils.isNullOrEmpty(operations)
				|| !operations.contains("SELECT"));
			if (!filtered) {
				String xpath = columns.getPropertyAt(i, "other:xpath");
				if (!StringUtils.isNullOrEmpty(xpath)) {
					map.put(setPath + xpath, columns.getNameAt(i).toLowerCase());
				}
			}
		}
		return map;
	}

	/** Write the value(s) that were added to the statement into an XML write bundle. */
	public void writeColumnValues(XmlWriter xml, WriteOptions options) throws QueryException {
		String repeatPath = resourceInfo.getProperty("other:repeatPath");
		Enumeration fieldEnum = StringUtils.keyEnumeration(this.updateValues);
		while (fieldEnum.hasMoreElements()) {
			String fieldName = (String) fieldEnum.nextElement();
			String fieldValue = this.updateValues.get(fieldName);
			int columnType = columns.getSqlType(fieldName);
			boolean isAggregated =
				StringUtils.toBoolean(columns.getProperty(fieldName, "other:aggregate"), false);
			// check the value against the column's maximum length
			if (StringUtils.toBoolean(columns.getProperty(fieldName, "other:validateSizeOnWrite"), false)) {
				// The length check counts chars of the formatted value.
				int maxLength = columns.getMaxLength(fieldName);
				if ((fieldValue != null) && (fieldValue.length() > maxLength)) {
					throw ParameterException.create("The column [{0}] has a max length of {1}, but " +
						"this statement would write {2} characters to it.", columns.getDisplayName(fieldName),
						maxLength, fieldValue.length());
				}
			}
			String xPath = columns.getProperty(fieldName, "other:xpath");
			// the path is written relative to the repeat path
			xPath = xPath.substring(repeatPath.length());
			ArrayList path = XmlWriter.splitPath(xPath);
			if (isAggregated) {
				xml.writeAggregate(options, path, fieldValue);
			} else {
				int valueType;
				// Only DECIMAL and BOOLEAN get typed output. Every other type is written as text.
				if (columnType == Types.DECIMAL) {
					valueType = WriteOptions.NUMERIC;
				} else if (columnType == Types.BOOLEAN) {
					valueType = WriteOptions.BOOLEAN;
				} else {
					valueType = WriteOptions.TEXT;
				}
				xml.writeValue(options, path, valueType, fieldValue);
			}
		}
	}

	/** Get the first value available for a column. */
	public String firstValueFor(String name) {
		// Null or empty names, and columns without a filter value, give null. The lookup ignores
		// case.
		if (StringUtils.isNullOrEmpty(name)) {
			return null;
		}
		name = name.toLowerCase();
		if (!filterMap.containsKey(name)) {
			return null;
		}
		return filterMap.get(name).get(0);
	}

	public boolean isUnfiltered() {
		// True only when no ID went into the URL during the last build.
		return this.usesJsonPath;
	}
}

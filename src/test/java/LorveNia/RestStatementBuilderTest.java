/*
 * Builds an Orders resource from property strings and drives RestStatementBuilder through select,
 * insert, update and delete clauses, checking the URLs it builds, the errors it raises, the bundle
 * it writes, its paging, its response mapping and its value formatting. The fields info, columns
 * and byName are shared state: orders or column must fill them before builder is called, because
 * builder finds filter columns by name. Several tests change info properties partway through, and
 * each builder made after the change sees the new settings. JUnit's default lifecycle creates a
 * new instance for each test method, so each test starts with empty fields.
 */
package LorveNia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class RestStatementBuilderTest {
	private static final String BASE = "https://shop.example/api";
	/**
	 * column adds each new column to both the columns list and this name index, which find reads.
	 */
	private ResourceInfo info = new ResourceInfo("Orders");
	private ColumnList columns = new ColumnList();
	private HashMap<String, ColumnDefinition> byName = new HashMap<String, ColumnDefinition>();

	/** The Orders table: Id, Status, Region (with a default), Customer and Total. */
	private void orders() {
		// The tests expect /orders when no Id filter is given and /orders/<id> when one is.
		info.setProperty("other:path", "orders/{ID}");
		info.setProperty("other:repeatPath", "/orders");
		column("Id", Types.VARCHAR, "other:idkind=id", "other:filterable=true", "other:xpath=/orders/id");
		// Only = and IN are listed, so a filter using IS on Status is rejected.
		column("Status", Types.VARCHAR, "other:internalname=status", "other:filterable=true",
			"other:supportedoperators==,IN");
		// With no Region filter, select URLs still carry region=eu from this default.
		column("Region", Types.VARCHAR, "other:internalname=region", "other:defaultvalue=eu");
		// With validateSizeOnWrite, the max length of 5 passed by column is checked on write.
		column("Customer", Types.VARCHAR, "other:operations=SELECT,INSERT,UPDATE", "other:xpath=/orders/customer",
			"other:validateSizeOnWrite=true");
		column("Total", Types.DECIMAL, "other:operations=SELECT,INSERT,UPDATE", "other:xpath=/orders/total");
	}

	/**
	 * Each property is split at its first '=', so "other:supportedoperators==,IN" gives the key
	 * other:supportedoperators and the value "=,IN". The last constructor argument, 5, is the max
	 * length that the write test reports.
	 */
	private ColumnDefinition column(String name, int type, String... properties) {
		ColumnDefinition column = new ColumnDefinition(info.getTableName(), name, type, 5);
		for (String property : properties) {
			int eq = property.indexOf('=');
			column.setProperty(property.substring(0, eq), property.substring(eq + 1));
		}
		columns.add(column);
		byName.put(name, column);
		return column;
	}

	private ColumnDefinition find(String name) {
		return byName.get(name);
	}

	private RestStatementBuilder builder(Clause clause, String... filters) throws QueryException {
		RestStatementBuilder builder = new RestStatementBuilder(BASE, "orders", clause, info, new QueryOptions());
		for (String filter : filters) {
			int eq = filter.indexOf('=');
			FilterValue left = new FilterValue();
			left.setColumn(find(filter.substring(0, eq)));
			FilterValue right = new FilterValue();
			right.setValue(filter.substring(eq + 1));
			builder.addFilter(FilterOperator.EQUAL, left, right, false);
		}
		return builder;
	}

	private String url(Clause clause, String... filters) throws QueryException {
		return builder(clause, filters).build();
	}

	@Test
	void selectUrlSendsFiltersAndDefaultsOrSubstitutesTheId() throws Exception {
		orders();
		// Status=open becomes status=open, the region default follows, and limit=100&offset=0 is
		// the first page. A space in the Id is encoded, so "A 1" becomes A%201.
		assertEquals(BASE + "/orders?status=open&region=eu&limit=100&offset=0", url(new SelectClause(columns), "Status=open"));
		assertEquals(BASE + "/orders/A%201", url(new SelectClause(columns), "Id=A 1"));
	}

	@Test
	void insertAndDeleteUrls() throws Exception {
		orders();
		RestStatementBuilder insert = builder(new InsertClause(columns));
		insert.addColumnValue(new ColumnValue(find("Customer"), "Ann"));
		// An insert posts to the collection path with a trailing slash and no ID.
		assertEquals(BASE + "/orders/", insert.build());
		assertEquals(BASE + "/orders/7", url(new DeleteClause(columns), "Id=7"));
		ColumnException missing = assertThrows(ColumnException.class, () -> url(new DeleteClause(columns)));
		assertEquals("The column [Id] must have a value to DELETE from the [Orders] table.", missing.getMessage());
		assertTrue(missing.isMissing());
		ColumnException update = assertThrows(ColumnException.class, () -> url(new UpdateClause(columns)));
		assertEquals("The column [Id] must have a value to UPDATE the [Orders] table.", update.getMessage());
	}

	@Test
	void writeColumnValuesWritesTheBundleAndChecksTheMaxLength() throws Exception {
		orders();
		RestStatementBuilder insert = builder(new InsertClause(columns));
		insert.addColumnValue(new ColumnValue(find("Customer"), "Ann"));
		insert.addColumnValue(new ColumnValue(find("Total"), "12.5"));
		XmlWriter xml = new XmlWriter("orders");
		insert.writeColumnValues(xml, new WriteOptions());
		assertTrue(xml.toString().contains("<customer>Ann</customer>"), xml.toString());
		assertTrue(xml.toString().contains("<total type=\"number\">12.5</total>"), xml.toString());

		// This second Customer value has 7 characters, which is over the max of 5, so the write
		// fails.
		insert.addColumnValue(new ColumnValue(find("Customer"), "Annabel"));
		ParameterException tooLong = assertThrows(ParameterException.class,
			() -> insert.writeColumnValues(new XmlWriter("orders"), new WriteOptions()));
		assertEquals("The column [Customer] has a max length of 5, but this statement would write 7 characters to it.",
			tooLong.getMessage());
		assertThrows(ColumnException.class, () -> insert.addColumnValue(new ColumnValue(find("Id"), "1")));
	}

	@Test
	void pagingGivesFurtherPagesOrClauseParts() throws Exception {
		orders();
		RestStatementBuilder select = builder(new SelectClause(columns));
		assertTrue(select.build().endsWith("limit=100&offset=0"));
		RowCollector collector = new RowCollector();
		// With a page size of 100 and 250 rows, specs are made for the pages after the first, at
		// offsets 100 and 200, each written as "total|offset".
		select.addPagingRanges(collector, 100, 250);
		assertEquals(List.of("250|100", "250|200"), collector.getSpecs());
		// For the last page the limit becomes 250 - 200 = 50.
		select.setPagingSpec("250|200");
		assertTrue(select.build().endsWith("limit=50&offset=200"));

		// With limit/offset support off, the URL has no paging, and the clause's limit and offset
		// come back as parts, in the order limit 10 then offset 20.
		info.setProperty("other:supportLimitOffset", "false");
		SelectClause limited = new SelectClause(columns);
		limited.setLimit(10);
		limited.setOffset(20);
		RestStatementBuilder unpaged = builder(limited);
		assertEquals(BASE + "/orders?region=eu", unpaged.build());
		assertEquals(2, unpaged.getParts().size());
		assertEquals(ClausePartType.Limit, unpaged.getParts().get(0).type);
		assertEquals("10", unpaged.getParts().get(0).expression);
		assertEquals("20", unpaged.getParts().get(1).expression);
	}

	@Test
	void responseMappingFollowsTheJsonWrapper() throws Exception {
		orders();
		RestStatementBuilder select = builder(new SelectClause(columns));
		// The mapping is read after build runs.
		select.build();
		// A list request maps rows under the /json/data wrapper. Each xpath key gets the same
		// prefix and maps to the last segment of the column's xpath.
		assertEquals("/json/data/orders", select.getRepeatPath());
		assertNull(select.getParentRepeatPath());
		assertEquals("id", select.getXpathMap().get("/json/data/orders/id"));
		assertEquals("customer", select.getXpathMap().get("/json/data/orders/customer"));
		RestStatementBuilder byId = builder(new SelectClause(columns), "Id=1");
		byId.build();
		// A request by ID maps from the plain repeat path, with no wrapper.
		assertEquals("/orders", byId.getRepeatPath());
	}

	@Test
	void formatValueWritesBooleansDatesAndTimestampsInTheZone() throws Exception {
		// "Yes" gives true, and an empty string gives false.
		assertEquals("true", RestStatementBuilder.formatValue(Types.BOOLEAN, "Yes", false, null));
		assertEquals("false", RestStatementBuilder.formatValue(Types.BOOLEAN, "", false, null));
		assertEquals("2024-03-05", RestStatementBuilder.formatValue(Types.DATE, "2024-03-05", false, "UTC"));
		// With the flag true, the fraction is written with seven digits; with false, as
		// milliseconds. In Berlin's +0100 offset, the UTC time 10:20 becomes 11:20+0100.
		assertEquals("2024-03-05T10:20:30.5000000+0000",
			RestStatementBuilder.formatValue(Types.TIMESTAMP, "2024-03-05 10:20:30.5", true, "UTC"));
		assertEquals("2024-03-05T11:20:30.000+0100",
			RestStatementBuilder.formatValue(Types.TIMESTAMP, "2024-03-05T10:20:30Z", false, "Europe/Berlin"));
		QueryException bad = assertThrows(QueryException.class,
			() -> RestStatementBuilder.formatValue(Types.DATE, "5 March", false, null));
		assertTrue(bad.getMessage().contains("[5 March]"));
	}

	@Test
	void filterRulesAndRequiredIds() throws Exception {
		orders();
		RestStatementBuilder select = builder(new SelectClause(columns));
		FilterValue status = new FilterValue();
		status.setColumn(find("Status"));
		ParameterException is = assertThrows(ParameterException.class,
			() -> select.addFilter(FilterOperator.IS, status, new FilterValue(), false));
		assertEquals("Prompt [Status] does not support the IS operator.", is.getMessage());
		FilterValue in = new FilterValue();
		in.getValues().add("open");
		in.getValues().add("paid");
		// An IN filter with two values returns true and adds status once per value, as the URL
		// check below shows.
		assertTrue(select.addFilter(FilterOperator.IN, status, in, false));
		assertFalse(select.addFilter(FilterOperator.EQUAL, status, in, true));
		assertTrue(select.build().contains("?status=open&status=paid&region=eu&"));

		// With requiresId, a select with no Id filter fails as a missing column, and a select by
		// Id goes to /orders/3.
		info.setProperty("other:requiresId", "true");
		ColumnException required = assertThrows(ColumnException.class, () -> url(new SelectClause(columns), "Status=open"));
		assertTrue(required.isMissing());
		assertEquals(BASE + "/orders/3", url(new SelectClause(columns), "Id=3"));
	}

	@Test
	void collectionTokenIsTheLookupUrl() throws Exception {
		orders();
		// A collectionToken value must be a URL and replaces the request URL. The token's page=2
		// is kept, but its limit=5 is replaced by the default limit=100&offset=0.
		column("Next", Types.VARCHAR, "other:collectionToken=true", "other:filterable=true");
		assertEquals(BASE + "/next?page=2&limit=100&offset=0",
			url(new SelectClause(columns), "Next=" + BASE + "/next?page=2&limit=5"));
		QueryException notUrl = assertThrows(QueryException.class, () -> url(new SelectClause(columns), "Next=abc"));
		assertTrue(notUrl.getMessage().contains("[abc]"));
	}

	@Test
	void ownerParentAndChangeTableModesFillThePlaceholders() throws Exception {
		// The parent column OrderId fills {ID} in the items path. A delete also needs OrderId, and
		// Id=1 does not appear in the path.
		info.setProperty("other:parentTable", "Orders");
		info.setProperty("other:path", "orders/{ID}/items");
		column("Id", Types.VARCHAR, "other:idkind=id", "other:filterable=true");
		column("OrderId", Types.VARCHAR, "other:idkind=parent", "other:filterable=true");
		assertEquals(BASE + "/orders/7/items", url(new SelectClause(columns), "OrderId=7"));
		assertEquals(BASE + "/orders/7/items", url(new DeleteClause(columns), "Id=1", "OrderId=7"));
		assertThrows(ColumnException.class, () -> url(new DeleteClause(columns), "Id=1"));

		// The fields are rebuilt for the owner case, and column puts new entries over the same
		// names in byName.
		info = new ResourceInfo("Orders");
		columns = new ColumnList();
		// The owner ID fills {ID} and the Id fills {subresourceID}. A select with no Id drops the
		// last segment, and a select with no owner ID fails.
		info.setProperty("other:ownerTable", "Customers");
		info.setProperty("other:path", "customers/{ID}/orders/{subresourceID}");
		column("Id", Types.VARCHAR, "other:idkind=id", "other:filterable=true");
		ColumnDefinition owner = column("CustomerId", Types.VARCHAR, "other:idkind=owner",
			"other:internalname=customer", "other:filterable=true");
		// the owner ID goes into the path, not into a query parameter as well
		assertEquals(BASE + "/customers/5/orders?limit=100&offset=0", url(new SelectClause(columns), "CustomerId=5"));
		owner.setProperty("other:internalname", "");
		assertEquals(BASE + "/customers/5/orders/9", url(new UpdateClause(columns), "Id=9", "CustomerId=5"));
		assertThrows(ColumnException.class, () -> url(new SelectClause(columns)));

		// With the owner table cleared, collection mode still fills both placeholders.
		info.setProperty("other:ownerTable", "");
		info.setProperty("other:changeTableMode", "collection");
		assertEquals(BASE + "/customers/5/orders/9", url(new DeleteClause(columns), "Id=9", "CustomerId=5"));

		// In single mode the path has only {ID}, which CustomerId fills for select and update with
		// no Id filter.
		info.setProperty("other:changeTableMode", "single");
		info.setProperty("other:path", "customers/{ID}/profile");
		assertEquals(BASE + "/customers/5/profile", url(new SelectClause(columns), "CustomerId=5"));
		assertEquals(BASE + "/customers/5/profile", url(new UpdateClause(columns), "CustomerId=5"));
	}
}

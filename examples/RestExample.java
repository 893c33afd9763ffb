/*
 * Sets up an Orders REST table with four columns and runs RestStatementBuilder three times. The
 * first is a SELECT filtered on Status and the second a SELECT filtered on Id. The third is an
 * INSERT of Customer and Total, whose values are also written into an XmlWriter bundle and
 * printed. Each statement gets its own builder over the same ResourceInfo and ColumnList, and its
 * filters or values are added before build() is called.
 */
import LorveNia.*;
import java.sql.Types;

/** Builds the URLs of one REST table, and the XML write bundle of an INSERT. */
public class RestExample {
	public static void main(String[] args) throws Exception {
		String base = "https://shop.example/api";
		ResourceInfo orders = new ResourceInfo("Orders");
		orders.setProperty("other:path", "orders/{ID}");
		orders.setProperty("other:repeatPath", "/orders");
		ColumnList columns = new ColumnList();
		// Columns are added in call order, so Id sits at index 0, Status at 1, Customer at 2 and
		// Total at 3 of the list.
		ColumnDefinition id = column(columns, "Id", Types.VARCHAR, "other:idkind", "id");
		ColumnDefinition status = column(columns, "Status", Types.VARCHAR, "other:internalname", "status");
		ColumnDefinition customer = column(columns, "Customer", Types.VARCHAR, "other:xpath", "/orders/customer");
		ColumnDefinition total = column(columns, "Total", Types.DECIMAL, "other:xpath", "/orders/total");
		// Only Customer and Total get other:operations; for Id and Status, getProperty returns ""
		// for that name.
		for (ColumnDefinition writable : new ColumnDefinition[] {customer, total}) {
			writable.setProperty("other:operations", "SELECT,INSERT,UPDATE");
		}

		RestStatementBuilder select = new RestStatementBuilder(base, "orders", new SelectClause(columns), orders, new QueryOptions());
		select.addFilter(FilterOperator.EQUAL, left(status), right("open"), false);
		System.out.println("SELECT by status: " + select.build());

		// A new builder, so the Status filter added to the previous one is not part of this
		// statement.
		select = new RestStatementBuilder(base, "orders", new SelectClause(columns), orders, new QueryOptions());
		select.addFilter(FilterOperator.EQUAL, left(id), right("A 1"), false);
		System.out.println("SELECT by ID:     " + select.build());

		RestStatementBuilder insert = new RestStatementBuilder(base, "orders", new InsertClause(columns), orders, new QueryOptions());
		insert.addColumnValue(new ColumnValue(customer, "Ann"));
		insert.addColumnValue(new ColumnValue(total, "12.5"));
		System.out.println("INSERT:           " + insert.build());
		// The root element is named orders; printing the writer serializes the DOM without an XML
		// declaration.
		XmlWriter xml = new XmlWriter("orders");
		insert.writeColumnValues(xml, new WriteOptions());
		System.out.println(xml);
	}

	private static ColumnDefinition column(ColumnList columns, String name, int type, String property, String value) {
		ColumnDefinition column = new ColumnDefinition("Orders", name, type, 100);
		column.setProperty("other:filterable", "true");
		column.setProperty(property, value);
		columns.add(column);
		return column;
	}

	private static FilterValue left(ColumnDefinition column) {
		FilterValue value = new FilterValue();
		value.setColumn(column);
		return value;
	}

	private static FilterValue right(String literal) {
		FilterValue value = new FilterValue();
		value.setValue(literal);
		return value;
	}
}

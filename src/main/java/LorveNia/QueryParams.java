package LorveNia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The query parameters of a URL, in order, repeats allowed. */
public class QueryParams {
	private String base;
	private ArrayList<String[]> params = new ArrayList<String[]>();
	private boolean encodeValues = true;

	/** Reads the parameters already in the URL. */
	public QueryParams(String url) {
		int mark = url.indexOf('?');
		this.base = (mark < 0) ? url : url.substring(0, mark);
		if (mark >= 0) {
			for (String pair : StringUtils.split(url.substring(mark + 1), '&')) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					add((eq < 0) ? pair : pair.substring(0, eq), (eq < 0) ? "" : pair.substring(eq + 1));
				}
			}
		}
	}

	/** Drops every parameter of that name. */
	public void remove(String name) {
		this.params.removeIf(param -> param[0].equals(name));
	}

	public void add(String name, String value) {
		this.params.add(new String[] {name, value});
	}

	public void setEncodeValues(boolean encodeValues) {
		this.encodeValues = encodeValues;
	}

	/** The URL with the query string; values are URL-encoded only when encoding is on. */
	@Override
	public String toString() {
		StringBuilder url = new StringBuilder(this.base);
		for (int i = 0; i < this.params.size(); i++) {
			String value = this.params.get(i)[1];
			url.append(i == 0 ? '?' : '&').append(this.params.get(i)[0]).append('=')
				.append(this.encodeValues ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
		}
		return url.toString();
	}
}

package LorveNia;

import java.net.URI;

/** Builds the URLs of REST tables. */
public class UrlBuilder {
	/**
	 * Joins the base URL and the table's path with one "/". The path is the table's
	 * {@code other:path} where set, else the resource name; its placeholders stay.
	 */
	public static String buildUrl(String baseUrl, String resourceName, ResourceInfo resourceInfo) {
		String path = resourceInfo.getProperty("other:path");
		if (StringUtils.isNullOrEmpty(path)) {
			path = resourceName;
		}
		return baseUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}

	/** A collection token is an absolute http(s) URL, returned as it is. */
	public static String buildLookupUrl(String token, String tableName) throws QueryException {
		try {
			URI uri = new URI(token);
			String scheme = uri.getScheme();
			if (uri.getHost() != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
				return token;
			}
		} catch (Exception ex) {
			// not a URL: reported below
		}
		throw new QueryException("The collection token [" + token + "] of the [" + tableName
			+ "] table is not an http(s) URL.");
	}
}

/*
 * Stand-in for the app's backend (PHP scripts over a price database), which can't be had here.
 * It answers db_deals_query.php, AWSlookup.php, db_query.php and the image URLs by path and
 * query, computing every answer from the catalogue in stubs/backend/catalog.tsv. The app reaches
 * it through the JVM's proxy settings (http.proxyHost, http.proxyPort) pointed at 127.0.0.1.
 * Run alone: java -cp target/test-classes de.syvilix.stub.Backend [port]
 */
package de.syvilix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class Backend {
	static final Path DIR = Paths.get("stubs", "backend");
	private static final String IMAGES = "http://images.price-lookup.example/images/";

	/** One catalogue line. history rows are {hours ago, new price, Amazon price or ""}. */
	static class Product {
		String asin, ean, title, searchIndex, cat, subCat, deal, brand;
		int salesRank;
		String[][] history;
		String[] features, images;

		Product(String[] f) {
			asin = f[0]; ean = f[1]; title = f[2]; searchIndex = f[3]; cat = f[4]; subCat = f[5]; deal = f[6];
			salesRank = Integer.parseInt(f[7]);
			brand = f[8];
			history = f[9].isEmpty() ? new String[0][] : Arrays.stream(f[9].split(","))
					.map(h -> h.split(":", -1)).toArray(String[][]::new);
			features = f[10].isEmpty() ? new String[0] : f[10].split("\\|");
			images = f[11].split(",");
		}

		float price() {
			return Float.parseFloat(history[0][1]);
		}

		boolean isDeal() {
			return history.length > 1 && price() < Float.parseFloat(history[1][1]);
		}

		long time(int i) {
			return System.currentTimeMillis() / 1000 - Long.parseLong(history[i][0]) * 3600;
		}
	}

	final List<Product> catalogue = new ArrayList<Product>();

	public Backend() throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("catalog.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.startsWith("asin\t")) {
				catalogue.add(new Product(line.split("\t", -1)));
			}
		}
	}

	/** Starts serving on 127.0.0.1 at port, or a free one for 0. */
	public static HttpServer start(int port) throws IOException {
		Backend backend = new Backend();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", backend::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = parse(uri.getRawQuery());
		String path = uri.getPath();
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		if (path.startsWith("/images/")) {
			body = Files.readAllBytes(DIR.resolve("placeholder.png"));
			type = "image/png";
		} else if (path.equals("/android/db_deals_query.php")) {
			body = text(deals(query.getOrDefault("cat", "")));
		} else if (path.equals("/android/db_query.php")) {
			body = text(history(find(query.get("ASIN"), null)));
		} else if (path.equals("/android/AWSlookup.php") && query.containsKey("keyword")) {
			body = text(search(query));
		} else if (path.equals("/android/AWSlookup.php")) {
			Product p = find(query.get("ASIN"), query.get("EAN"));
			body = text("<Items>" + (p == null ? "" : item(p)) + "</Items>");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private Product find(String asin, String ean) {
		for (Product p : catalogue) {
			if (p.asin.equals(asin) || p.ean.equals(ean)) return p;
		}
		return null;
	}

	/** The deals of category cat ("" for all), each with its drop and previous price. */
	String deals(String cat) {
		StringBuilder xml = new StringBuilder("<Items>");
		for (Product p : catalogue) {
			if (p.isDeal() && (cat.isEmpty() || cat.equals(p.deal))) {
				float previous = Float.parseFloat(p.history[1][1]);
				xml.append(item(p)
						.replace("</Item>", "<Percent>" + Math.round((previous - p.price()) / previous * 100) + "</Percent>"
								+ "<NextToLastPrice>" + euro(p.history[1][1]) + "</NextToLastPrice>"
								+ "<UpdateTime>" + p.time(0) + "</UpdateTime>"
								+ "<Cat>" + escape(p.cat) + "</Cat><SubCat>" + escape(p.subCat) + "</SubCat></Item>"));
			}
		}
		return xml.append("</Items>").toString();
	}

	/** The price history line: 13 fields separated by '-', or "" for a product without one. */
	String history(Product p) {
		if (p == null || p.history.length == 0) return "";
		String[] fields = new String[13];
		Arrays.fill(fields, "");
		fields[0] = "ItemStart";
		fields[1] = column(p, i -> String.valueOf(p.time(i)));
		fields[2] = column(p, i -> p.history[i][1]);
		fields[3] = column(p, i -> p.history[i][2]);
		fields[5] = p.cat;
		fields[6] = p.subCat;
		fields[12] = String.join("|", p.features);
		return String.join("-", fields);
	}

	private static String column(Product p, java.util.function.IntFunction<String> value) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < p.history.length; i++) {
			s.append(i == 0 ? "" : " ").append(value.apply(i));
		}
		return s.toString();
	}

	/** Title search in one index or "All", sorted by salesrank, price or -price, ten a page. */
	String search(Map<String, String> query) {
		String keyword = query.get("keyword").toLowerCase(Locale.ROOT);
		String index = query.getOrDefault("searchindex", "All");
		String sort = index.equals("All") ? "" : query.getOrDefault("sort", "");
		List<Product> found = catalogue.stream()
				.filter(p -> p.title.toLowerCase(Locale.ROOT).contains(keyword))
				.filter(p -> index.equals("All") || index.equals(p.searchIndex))
				.collect(Collectors.toList());
		if (sort.equals("salesrank")) found.sort(Comparator.comparingInt(p -> p.salesRank));
		if (sort.equals("price")) found.sort(Comparator.comparingDouble(Product::price));
		if (sort.equals("-price")) found.sort(Comparator.comparingDouble(Product::price).reversed());
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		StringBuilder xml = new StringBuilder("<Items><TotalResults>" + found.size() + "</TotalResults>");
		for (Product p : found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10))) {
			xml.append(item(p));
		}
		return xml.append("</Items>").toString();
	}

	/** One product as an Item, with an ImageSet for each of its images. */
	String item(Product p) {
		StringBuilder xml = new StringBuilder("<Item><ASIN>" + p.asin + "</ASIN>")
				.append("<DetailPageURL>http://www.amazon.de/dp/" + p.asin + "</DetailPageURL>")
				.append("<ItemAttributes><Brand>" + escape(p.brand) + "</Brand>");
		for (String feature : p.features) {
			xml.append("<Feature>" + escape(feature) + "</Feature>");
		}
		xml.append("<Title>" + escape(p.title) + "</Title></ItemAttributes>");
		if (p.history.length > 0) {
			xml.append("<OfferSummary><LowestNewPrice><FormattedPrice>" + euro(p.history[0][1])
					+ "</FormattedPrice></LowestNewPrice></OfferSummary>");
		}
		xml.append("<ImageSets>");
		for (String image : p.images) {
			xml.append("<ImageSet Category=\"variant\">");
			for (String size : new String[] { "Small", "Medium", "Large" }) {
				xml.append("<" + size + "Image><URL>" + IMAGES + size + "/" + image + "</URL></" + size + "Image>");
			}
			xml.append("</ImageSet>");
		}
		return xml.append("</ImageSets></Item>").toString();
	}

	private static String euro(String price) {
		return "EUR " + price.replace('.', ',');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

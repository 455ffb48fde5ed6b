/*
 * Helpers for the replacement server's handlers: form turns URL-encoded text into an ordered map,
 * multipart puts plain fields into the caller's map and returns the last file part, and send
 * writes the reply.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替代服务器的HTTP小工具：解析表单（x-www-form-urlencoded, UTF-8）与multipart上传、写回应答
 */
final class StubHttp {

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** 上传的文件（类型按文件名推断：App的上传只写 application/octet-stream） */
	static class Part {
		String type = "application/octet-stream";
		String ext = "";
		byte[] bytes;
	}

	/** 解析 a=1&b=2 形式（查询串或表单体） */
	static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty())
			return map;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				map.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	/** 解析multipart/form-data：普通字段放进params，返回带filename的那一部分（没有则null） */
	static Part multipart(byte[] body, String contentType, Map<String, String> params) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		// ISO-8859-1 一字节对一字符，切分后可原样还原字节
		String all = new String(body, StandardCharsets.ISO_8859_1);
		Part file = null;
		for (String part : all.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			String value = part.substring(h + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			Matcher f = FILENAME.matcher(head);
			Matcher n = NAME.matcher(head);
			if (f.find()) {
				file = new Part();
				file.bytes = bytes;
				String fn = f.group(1);
				file.ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : "";
				String type = URLConnection.guessContentTypeFromName(fn);
				if (type != null)
					file.type = type;
			} else if (n.find()) {
				params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// -1 tells HttpServer that no body follows; 0 would mean chunked.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

/*
 * Part of the stand-in API server (see ApiServer): a multipart/form-data body taken apart into its
 * text fields and its files, as the app's uploads send them.
 */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	/** One uploaded file: the form field it came in, its file name and its bytes. */
	static class Upload {
		final String field;
		final String fileName;
		final byte[] data;

		Upload(String field, String fileName, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Puts the text fields into fields and returns the files, in the order sent. */
	static List<Upload> parse(byte[] body, String contentType, Map<String, String> fields) {
		List<Upload> files = new ArrayList<Upload>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find()) {
			return files;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2; // past the delimiter and its CRLF
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart > body.length) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the delimiter
				Matcher name = NAME.matcher(headers);
				Matcher fileName = FILE_NAME.matcher(headers);
				if (name.find()) {
					if (fileName.find()) {
						files.add(new Upload(name.group(1), fileName.group(1), data));
					} else {
						fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
			}
			start = next;
		}
		return files;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

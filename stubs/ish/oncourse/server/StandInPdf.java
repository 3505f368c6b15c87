package ish.oncourse.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's report renderer: writes a minimal one-page PDF (PDF 1.4, Helvetica)
 * with the given lines of text.
 */
final class StandInPdf {

	private static final int LINES_A_PAGE = 60;

	private StandInPdf() {
	}

	static byte[] page(List<String> lines) {
		StringBuilder content = new StringBuilder("BT /F1 10 Tf 50 800 Td 12 TL\n");
		int n = 0;
		for (String line : lines) {
			// Only the first 60 lines are written, then a (...) line, because the document has
			// exactly one page; with 61 lines, the 61st is replaced by (...).
			if (n++ >= LINES_A_PAGE) {
				content.append("(...) Tj T*\n");
				break;
			}
			content.append('(').append(escape(line)).append(") Tj T*\n");
		}
		content.append("ET\n");
		byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);

		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		objects.add("<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, "%PDF-1.4\n");
		long[] offsets = new long[objects.size()];
		for (int i = 0; i < objects.size(); i++) {
			offsets[i] = out.size();
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		long xref = out.size();
		StringBuilder sb = new StringBuilder("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (long offset : offsets) {
			sb.append(String.format("%010d 00000 n \n", offset));
		}
		sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, sb.toString());
		return out.toByteArray();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 32 || c > 255) {
				sb.append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}
}

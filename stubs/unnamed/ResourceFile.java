// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's resource file, read from the application's resources. It is UTF-8 text: a line
 * "[type id]" starts a resource, and the lines up to the next such line are its data. A header
 * "[type id hex]" marks binary data written as hexadecimal digits. Lines starting with '#' before
 * the first header are comments.
 */
public final class ResourceFile {

	private final Hashtable resources = new Hashtable();

	public ResourceFile(String path) {
		String text = read(path);
		String key = null;
		boolean hex = false;
		StringBuffer data = new StringBuffer();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			start = end + 1;
			if (line.startsWith("[") && line.endsWith("]")) {
				store(key, data, hex);
				String[] header = TextUtil.split(line.substring(1, line.length() - 1), " ");
				key = header[0] + " " + Integer.parseInt(header[1]);
				hex = header.length > 2 && header[2].equals("hex");
				data.setLength(0);
			} else if (key != null) {
				if (data.length() > 0 && !hex) {
					data.append('\n');
				}
				data.append(line);
			}
		}
		store(key, data, hex);
	}

	Resource get(String type, int id) {
		return (Resource) resources.get(type + " " + id);
	}

	private void store(String key, StringBuffer data, boolean hex) {
		if (key == null) {
			return;
		}
		String text = data.toString();
		if (hex) {
			text = text.trim();
			byte[] bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; ++i) {
				bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
			}
			resources.put(key, new Resource(bytes));
		} else {
			resources.put(key, Resource.ofText(text));
		}
	}

	private static String read(String path) {
		InputStream in = ResourceFile.class.getResourceAsStream(path);
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException ex) {
			return "";
		}
	}
}

// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds resources in the added resource files, and the strings of the chosen language. A string
 * table is the resource "aSTR lcid": one string a line, "id text", where "\n" stands for a line
 * break and "\\" for a backslash.
 */
public final class ResourceManager {

	private static ResourceManager instance;

	private final Vector files = new Vector();
	private Hashtable strings = new Hashtable();

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public void addFile(ResourceFile file) {
		files.addElement(file);
	}

	/**
	 * The resource of that type and id, or null.
	 */
	public Resource getResource(String type, int id) {
		for (int i = 0; i < files.size(); ++i) {
			Resource found = ((ResourceFile) files.elementAt(i)).get(type, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Loads the string table of the language lcid (0x0409 English, ...). Group 1 is the game's
	 * only string group.
	 */
	public void setLanguage(int group, int lcid) {
		Resource table = getResource("aSTR", lcid);
		if (table == null) {
			return;
		}
		Hashtable loaded = new Hashtable();
		String[] lines = TextUtil.split(table.getText(), "\n");
		for (int i = 0; i < lines.length; ++i) {
			int space = lines[i].indexOf(' ');
			if (space > 0) {
				String text = unescape(lines[i].substring(space + 1));
				loaded.put(Integer.valueOf(lines[i].substring(0, space).trim()), Resource.ofText(text));
			}
		}
		strings = loaded;
	}

	public void load(int group, int lcid) {
		setLanguage(group, lcid);
	}

	/**
	 * The string id in the chosen language, or null.
	 */
	public Resource getStringResource(int id) {
		return (Resource) strings.get(Integer.valueOf(id));
	}

	public Resource getEntry(int id) {
		return getStringResource(id);
	}

	public Resource get(int id) {
		return getStringResource(id);
	}

	private static String unescape(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				c = text.charAt(++i);
				if (c == 'n') {
					c = '\n';
				}
			}
			result.append(c);
		}
		return result.toString();
	}
}

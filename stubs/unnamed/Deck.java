// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Vector;

/**
 * A list of cards; removeFirst takes the top one.
 */
public class Deck extends Vector {

	public Object removeFirst() {
		Object first = firstElement();
		removeElementAt(0);
		return first;
	}
}

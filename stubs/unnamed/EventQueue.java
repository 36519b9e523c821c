// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * A first-in first-out queue; pop takes the oldest element.
 */
public class EventQueue extends Deck {

	public Object pop() {
		return removeFirst();
	}
}

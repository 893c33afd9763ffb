/*
 * Checks that a new ParserState starts with an empty identifier and a char class of -1, that clone
 * copies the set identifier and value, and that reset empties both again.
 */
package LorveNia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ParserStateTest {
	@Test
	void setReadCloneAndReset() throws Exception {
		ParserState state = new ParserState();
		assertEquals("", state.getLastIdentifier());
		assertEquals(-1, state.getLastCharClass());
		state.setLastIdentifier("orders");
		state.setLastValue("42");
		ParserState copy = (ParserState) state.clone();
		assertEquals("orders", copy.getLastIdentifier());
		assertEquals("42", copy.getLastValue());
		state.reset();
		assertEquals("", state.getLastIdentifier());
		assertEquals("", state.getLastValue());
	}
}

/*
 * Pins down StringUtil's helpers with fixed examples: splitting on spaces, null to empty, digit
 * grouping, postal-code hyphenation, a character mapping, and regex matching and replacement.
 */
package httpload.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void splitSpaceSplitsOnHalfAndFullWidthSpaces() {
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtil.splitSpace(" a  b\u3000c"));
	}

	@Test
	public void formattingHelpers() {
		assertEquals("", StringUtil.nullEmpty(null));
		assertEquals("x", StringUtil.nullEmpty("x"));
		assertEquals("1,234,567", StringUtil.formatNumber(1234567));
		assertEquals("123-4567", StringUtil.convZip("1234567"));
		// A value that already has the hyphen comes back unchanged.
		assertEquals("123-4567", StringUtil.convZip("123-4567"));
		assertEquals("\uFF5E", StringUtil.getSjisString("\u301C"));
	}

	@Test
	public void regexHelpers() {
		assertTrue(StringUtil.match("GET /echo", "GET /ec+ho"));
		// An invalid pattern gives false instead of throwing.
		assertFalse(StringUtil.match("GET /echo", "("));
		assertEquals("a#b#", StringUtil.replaceALL("a1b2", "[0-9]", "#"));
	}
}

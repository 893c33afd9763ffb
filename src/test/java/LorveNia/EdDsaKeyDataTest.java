/*
 * Pins down EdDsaKeyData. Key size follows the curve id, and the key objects come from
 * EdDsaProvider when its name is given. Wrong or missing key data raises KeyDataException, and
 * oidForCurve maps curve ids to strings.
 */
package LorveNia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EdDsaKeyDataTest {
	@Test
	void buildsKeysDirectlyAndThroughTheProvider() {
		assertEquals(255, new EdDsaKeyData(3, new byte[32], new byte[32], "Ed25519", null).getKeySize());
		assertEquals(448, new EdDsaKeyData(4, new byte[57], new byte[57], "Ed448", null).getKeySize());
		// A null second argument leaves publicKey null, yet the size still comes from curve 3.
		EdDsaKeyData privateOnly = new EdDsaKeyData(3, null, new byte[32], "Ed25519", null);
		assertNull(privateOnly.publicKey);
		assertEquals(255, privateOnly.getKeySize());

		EdDsaKeyData viaProvider = new EdDsaKeyData(4, new byte[57], new byte[57], "Ed448", EdDsaProvider.NAME);
		assertInstanceOf(EdDsaPublicKey.class, viaProvider.publicKey);
		assertInstanceOf(EdDsaPrivateKey.class, viaProvider.privateKey);
		assertEquals(448, viaProvider.getKeySize());
	}

	@Test
	void rejectsMissingOrInvalidKeyData() {
		// Three failures expect code 280: another provider name, a 31-byte Ed25519 key, and 32
		// private bytes for Ed448, which needs 57.
		assertEquals(280, assertThrows(KeyDataException.class,
			() -> new EdDsaKeyData(3, new byte[32], null, "Ed25519", "SunEC")).getCode());
		assertEquals(280, assertThrows(KeyDataException.class,
			() -> new EdDsaKeyData(3, new byte[31], null, "Ed25519", null)).getCode());
		assertEquals(280, assertThrows(KeyDataException.class,
			() -> new EdDsaKeyData(4, null, new byte[32], "Ed448", EdDsaProvider.NAME)).getCode());
		// Here only the exception type is checked; 9 is neither curve id 3 nor 4.
		assertThrows(KeyDataException.class, () -> new EdDsaKeyData(3, null, null, "Ed25519", null));
		assertThrows(KeyDataException.class, () -> new EdDsaKeyData(9, new byte[32], null, "Ed25519", null));
	}

	@Test
	void oidForCurve() {
		assertEquals("1.3.101.112", EdDsaKeyData.oidForCurve(3));
		assertEquals("1.3.101.113", EdDsaKeyData.oidForCurve(4));
		// A curve id without a mapping gives "" rather than null.
		assertEquals("", EdDsaKeyData.oidForCurve(5));
	}
}

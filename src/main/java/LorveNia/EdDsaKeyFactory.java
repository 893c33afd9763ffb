/*
 * Serves KeyFactory requests for "EdDSA" that the provider routes here. Each generate method
 * accepts only its own raw-bytes spec and lets the key constructor check the byte length against
 * the curve. It rewraps InvalidKeyException as the InvalidKeySpecException that the SPI declares.
 * Key-spec export and key translation are refused outright.
 */
package LorveNia;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/** The KeyFactory "EdDSA" of {@link EdDsaProvider}; any spec but PublicKeySpec / PrivateKeySpec is refused. */
public class EdDsaKeyFactory extends KeyFactorySpi {
	@Override
	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
		if (!(keySpec instanceof PublicKeySpec)) {
			throw new InvalidKeySpecException("Only PublicKeySpec is supported.");
		}
		PublicKeySpec spec = (PublicKeySpec) keySpec;
		try {
			// An Ed25519 spec (keyLength 32) with 31 bytes fails in the constructor, and the
			// wrapper keeps that failure as its cause.
			return new EdDsaPublicKey(spec.keyBytes, spec.curveParams);
		} catch (InvalidKeyException ex) {
			throw new InvalidKeySpecException(ex);
		}
	}

	@Override
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
		if (!(keySpec instanceof PrivateKeySpec)) {
			throw new InvalidKeySpecException("Only PrivateKeySpec is supported.");
		}
		PrivateKeySpec spec = (PrivateKeySpec) keySpec;
		try {
			// No public bytes are passed, so a private key made here carries only its private
			// part.
			return new EdDsaPrivateKey(spec.keyBytes, null, "EdDSA", spec.curveParams);
		} catch (InvalidKeyException ex) {
			throw new InvalidKeySpecException(ex);
		}
	}

	@Override
	protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
		throw new InvalidKeySpecException("Key specs are not supported.");
	}

	@Override
	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		throw new InvalidKeyException("Key translation is not supported.");
	}
}

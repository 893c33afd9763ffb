package LorveNia;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;

/**
 * The key objects of a key. Loading this class registers the project's JCA provider
 * ({@link EdDsaProvider}).
 */
public abstract class KeyData {
	static {
		Security.addProvider(new EdDsaProvider());
	}

	public PublicKey publicKey;
	public PrivateKey privateKey;
	public int keyKind;

	/** The key's size in bits, or 0 when there is no key object. */
	public abstract int getKeySize();

	/** The KeyFactory for the algorithm from the JCA provider named by providerName. */
	public KeyFactory getKeyFactory(String algorithm, String providerName) throws GeneralSecurityException {
		return KeyFactory.getInstance(algorithm, providerName);
	}
}

package LorveNia;

import java.security.Provider;

/**
 * The project's JCA provider, named {@value #NAME}: its KeyFactory "EdDSA" makes EdDsaPublicKey and
 * EdDsaPrivateKey objects from PublicKeySpec and PrivateKeySpec.
 */
public class EdDsaProvider extends Provider {
	public static final String NAME = "LorveNia";

	public EdDsaProvider() {
		super(NAME, "1.0", "EdDSA key factory for raw key bytes");
		put("KeyFactory.EdDSA", EdDsaKeyFactory.class.getName());
	}
}

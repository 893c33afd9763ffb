package LorveNia;

import java.security.spec.KeySpec;

/** The raw bytes of an EdDSA public key and its curve. */
public class PublicKeySpec implements KeySpec {
	public final byte[] keyBytes;
	public final CurveParams curveParams;

	public PublicKeySpec(byte[] keyBytes, CurveParams curveParams) {
		this.keyBytes = keyBytes;
		this.curveParams = curveParams;
	}
}

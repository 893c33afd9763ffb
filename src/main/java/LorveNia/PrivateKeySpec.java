package LorveNia;

import java.security.spec.KeySpec;

/** The raw bytes of an EdDSA private key and its curve. */
public class PrivateKeySpec implements KeySpec {
	public final byte[] keyBytes;
	public final CurveParams curveParams;

	public PrivateKeySpec(byte[] keyBytes, CurveParams curveParams) {
		this.keyBytes = keyBytes;
		this.curveParams = curveParams;
	}
}

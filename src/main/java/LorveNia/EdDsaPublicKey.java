package LorveNia;

import java.security.InvalidKeyException;
import java.security.PublicKey;

/** An EdDSA public key held as its raw bytes. */
public class EdDsaPublicKey implements PublicKey {
	private final byte[] keyBytes;
	private final CurveParams curveParams;

	/** @throws InvalidKeyException when the bytes don't have the curve's key length */
	public EdDsaPublicKey(byte[] keyBytes, CurveParams curveParams) throws InvalidKeyException {
		if (keyBytes.length != curveParams.keyLength) {
			throw new InvalidKeyException("An EdDSA public key of this curve has " + curveParams.keyLength + " bytes.");
		}
		this.keyBytes = keyBytes.clone();
		this.curveParams = curveParams;
	}

	public int getKeySize() {
		return this.curveParams.keySize;
	}

	@Override
	public String getAlgorithm() {
		return "EdDSA";
	}

	@Override
	public String getFormat() {
		return "RAW";
	}

	@Override
	public byte[] getEncoded() {
		return this.keyBytes.clone();
	}
}

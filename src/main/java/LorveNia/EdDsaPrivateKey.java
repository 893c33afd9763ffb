package LorveNia;

import java.security.InvalidKeyException;
import java.security.PrivateKey;

/** An EdDSA private key held as its raw bytes, with the public bytes where known. */
public class EdDsaPrivateKey implements PrivateKey {
	private final byte[] privateBytes;
	private final byte[] publicBytes;
	private final String algorithmName;
	private final CurveParams curveParams;

	/** @throws InvalidKeyException when the private bytes don't have the curve's key length */
	public EdDsaPrivateKey(byte[] privateBytes, byte[] publicBytes, String algorithmName,
		CurveParams curveParams) throws InvalidKeyException {
		if (privateBytes.length != curveParams.keyLength) {
			throw new InvalidKeyException("An EdDSA private key of this curve has " + curveParams.keyLength + " bytes.");
		}
		this.privateBytes = privateBytes.clone();
		this.publicBytes = publicBytes;
		this.algorithmName = algorithmName;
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
		return this.privateBytes.clone();
	}
}

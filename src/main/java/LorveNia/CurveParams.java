package LorveNia;

/** The parameters of an EdDSA curve: 3 is Ed25519, 4 is Ed448. */
public class CurveParams {
	public final int curveId;
	/** The length of a raw key in bytes. */
	public final int keyLength;
	/** The key size in bits. */
	public final int keySize;

	public CurveParams(int curveId) {
		this.curveId = curveId;
		if (curveId == 3) {
			this.keyLength = 32;
			this.keySize = 255;
		} else if (curveId == 4) {
			this.keyLength = 57;
			this.keySize = 448;
		} else {
			throw new KeyDataException("Unknown EdDSA curve id " + curveId + ".");
		}
	}
}

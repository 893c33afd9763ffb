package LorveNia;

import java.security.KeyFactory;

class EdDsaKeyData extends KeyData {
	public int curveId;
	public byte[] publicKeyBytes;
	public byte[] privateKeyBytes;
	public String algorithmName;

	public EdDsaKeyData() {
	}

	/**
	 * Keys are built at once, so passing both byte arrays as null throws here.
	 */
	public EdDsaKeyData(int curveId, byte[] publicKeyBytes, byte[] privateKeyBytes,
		String algorithmName, String providerName) {
		this.curveId = curveId;
		this.publicKeyBytes = publicKeyBytes;
		this.privateKeyBytes = privateKeyBytes;
		this.algorithmName = algorithmName;
		// create the appropriate key objects
		initKeys(providerName);
	}

	/** {@inheritDoc} */
	@Override
	public int getKeySize() {
		// The public key's size is preferred, and 0 means no key object exists.
		if (this.publicKey != null) {
			return ((EdDsaPublicKey) this.publicKey).getKeySize();
		} else if (this.privateKey != null) {
			return ((EdDsaPrivateKey) this.privateKey).getKeySize();
		} else {
			return 0;
		}
	}

	/**
	 * Creates the key objects from the encoded key bytes.
	 * 
	 * @throws KeyDataException if there are no key bytes, or the key data is invalid
	 */
	public void initKeys(String providerName) throws KeyDataException {
		// At least one byte array is required, and either one alone is enough.
		if ((this.privateKeyBytes == null) && (this.publicKeyBytes == null)) {
			throw new KeyDataException("EdDsa key data contained no public or private values.");
		}
		this.keyKind = 4;
		CurveParams curveParams = new CurveParams(this.curveId);
		try {
			// With a provider name the keys come from a platform KeyFactory; otherwise the key
			// classes are built directly.
			if (!StringUtils.isNullOrEmpty(providerName)) {
				KeyFactory keyFactory = this.getKeyFactory("EdDSA", providerName);
				if (this.publicKeyBytes != null) {
					this.publicKey = keyFactory.generatePublic(
						new PublicKeySpec(this.publicKeyBytes, curveParams));
				}
				if (this.privateKeyBytes != null) {
					this.privateKey = keyFactory.generatePrivate(
						new PrivateKeySpec(this.privateKeyBytes, curveParams));
				}
			} else {
				if (this.publicKeyBytes != null) {
					this.publicKey = new EdDsaPublicKey(this.publicKeyBytes, curveParams);
				}
				if (this.privateKeyBytes != null) {
					// The private key also receives the public bytes, which may be null here.
					this.privateKey = new EdDsaPrivateKey(this.privateKeyBytes, this.publicKeyBytes,
						this.algorithmName, curveParams);
				}
			}
		} catch (Exception ex) {
			throw new KeyDataException(280,
				"Could not validate EdDSA key data.");
		}
	}
	
	/**
	 * Returns the OID for a curve.
	 * @param curveId the curve identifier
	 * @return the OID or empty string, e.g. "1.3.101.112"
	 */
	public static String oidForCurve(int curveId) {
		// These are the Ed25519 and Ed448 OIDs. Any other id gives an empty string.
		if (curveId == 3) {
			return "1.3.101.112";
		} else if (curveId == 4) {
			return "1.3.101.113";
		} else {
			return "";
		}
	}
}

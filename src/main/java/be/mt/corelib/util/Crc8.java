package be.mt.corelib.util;

/**
 * CRC-8 checksum (polynomial x^8 + x^2 + x + 1, 0x07, initial value 0), computed over every byte
 * passed to update.
 */
public class Crc8 {

	private static final int POLYNOMIAL = 0x07;

	private int mCrc = 0;

	public void update(byte[] buffer) {
		for (byte b : buffer) {
			mCrc ^= b & 0xff;
			for (int bit = 0; bit < 8; bit++) {
				if ((mCrc & 0x80) != 0) {
					mCrc = ((mCrc << 1) ^ POLYNOMIAL) & 0xff;
				} else {
					mCrc = (mCrc << 1) & 0xff;
				}
			}
		}
	}

	/**
	 * @return the checksum, 0 to 255
	 */
	public long getValue() {
		return mCrc;
	}
}

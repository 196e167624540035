/*
 * Game-state canvas that restores rooms, items and collected tool pieces from a flat int save
 * array, and writes that array to a record store. On construction it decrypts a static protected
 * blob. It derives an RC4 key by SHA-1 hashing the blob's header with a built-in key, checks a
 * SHA-1 digest over the plaintext, and splits the result into decimal check strings and an image.
 * Any failure closes the MIDlet. A static access level must reach 1 before resource loading, time
 * and display lookups return real values. Helpers split text on pipes, draw mirrored or rotated
 * sprite regions, and draw outlined text.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	private static int sharedState;
	public int publicState;
	public int savedValue42;
	private int[] roomFlags;
	private int[] eventFlags;
	private int[] toolStates;
	private ToolPiece[] tool2Pieces;
	private ToolPiece[] tool3Pieces;
	private ToolPiece[] tool4Pieces;
	private int index;
	public int[] itemStates;
	private int[] tool2Flags;
	private int[] tool3Flags;
	private int[] tool4Flags;
	private int tool1PieceCount;
	private int tool2PieceCount;
	private int tool3PieceCount;
	private int tool4PieceCount;
	private int phase;
	private int step;
	private int count;
	private int[] values;
	private Image tool2Image;
	private Image tool2AltImage;
	private int savedValue24;
	private int savedValue28;
	private int savedValue29;
	private int[] extraStates;
	private Image tool1Image;
	private Image tool1AltImage;
	private int[] table;
	private int savedValue11;
	private int savedValue20;
	private int savedValue27;
	public int status;
	private int tool1State;
	private int tool2State;
	private int tool3State;
	private int tool4State;
	private int savedValue39;
	/**
	 * Flat save slots; applySaveData reads indices 0 to 42, so the array needs at least 43
	 * entries.
	 */
	private int[] savedValues;
	/**
	 * Filled by loadProtectedData with one decimal string per 4-byte int of the decrypted blob;
	 * the static isCheck methods read slots 2, 3 and 16.
	 */
	private static String[] checkValues;
	/**
	 * Encrypted input for decryptData; cleared to null once loadProtectedData is done with it, on
	 * success or failure.
	 */
	private static byte[] data;
	private int blockSize;
	private long limit;
	private static long checkOffset;
	private static MIDlet midlet;
	private Image protectedImage;
	private byte dataVersion = 2;
	/**
	 * RC4 permutation, with rc4I and rc4J as its stream position; rc4Init resets all three and
	 * rc4Crypt continues from them.
	 */
	private final byte[] rc4State = new byte[256];
	private int rc4I;
	private int rc4J;
	/**
	 * SHA-1 chaining values h0 to h4, with messageBits counting the bits of completed blocks and
	 * buffer holding up to 63 pending bytes.
	 */
	private int h0;
	private int h1;
	private int h2;
	private int h3;
	private int h4;
	private long messageBits;
	private int bufferLength;
	private byte[] buffer;
	private int[] words;
	/**
	 * Gate for currentTime, getResource and getCurrentDisplayable; below 1 they return 0 or null.
	 * Only raiseAccessLevel changes it.
	 */
	private static int accessLevel;
	private static int expectedCheck2 = -598366446;
	private static long expectedCheck3 = 2080603819;
	private static int expectedCheck16 = 19546;

	// Copies the loaded save values into the game state and rebuilds collected tools.
	private void applySaveData() {
		this.itemStates[0] = this.savedValues[0];
		this.eventFlags[5] = this.savedValues[1];
		this.eventFlags[6] = this.savedValues[2];
		this.eventFlags[7] = this.savedValues[3];
		this.roomFlags[1] = this.savedValues[4];
		this.roomFlags[2] = this.savedValues[5];
		this.roomFlags[3] = this.savedValues[6];
		this.roomFlags[4] = this.savedValues[7];
		this.roomFlags[5] = this.savedValues[8];
		// Index 9 decides below whether the five tool-1 pieces are rebuilt; only the value 1
		// rebuilds them.
		this.tool1State = this.savedValues[9];
		this.toolStates[0] = this.savedValues[10];
		if(this.tool1Image == null) {
			this.tool1Image = this.loadImage("tool1");
		}

		if(this.tool1AltImage == null) {
			this.tool1AltImage = this.loadImage("tool11");
		}

		if(this.tool1State == 1) {
			this.addTool1Piece(this.tool1Image, 1, 2, 47, 0, 15, 26);
			this.addTool1Piece(this.tool1Image, 2, 2, 62, 0, 25, 25);
			this.addTool1Piece(this.tool1Image, 3, 2, 14, 3, 18, 23);
			this.addTool1Piece(this.tool1Image, 4, 2, 0, 4, 14, 22);
			this.addTool1Piece(this.tool1Image, 5, 2, 32, 10, 15, 16);
			this.tool1PieceCount = 5;
		}

		this.savedValue11 = this.savedValues[11];
		this.itemStates[4] = this.savedValues[13];
		this.eventFlags[8] = this.savedValues[14];
		this.eventFlags[9] = this.savedValues[16];
		this.eventFlags[12] = this.savedValues[17];
		this.tool2State = this.savedValues[18];
		this.toolStates[1] = this.savedValues[19];
		if(this.tool2Image == null) {
			this.tool2Image = this.loadImage("tool2");
		}

		if(this.tool2AltImage == null) {
			this.tool2AltImage = this.loadImage("tool22");
		}

		if(this.tool2State == 1) {
			this.addPiece(this.tool2Pieces, this.tool2Flags, this.tool2Image, 1, 1, 14, 0, 18, 20);
			this.addPiece(this.tool2Pieces, this.tool2Flags, this.tool2Image, 2, 2, 0, 0, 14, 20);
			this.addPiece(this.tool2Pieces, this.tool2Flags, this.tool2Image, 3, 1, 32, 0, 12, 20);
			this.addPiece(this.tool2Pieces, this.tool2Flags, this.tool2Image, 4, 1, 44, 0, 17, 20);
			this.tool2PieceCount = 4;
		}

		// These slots are set after the tool-2 pieces are added, so the saved values remain even
		// if addPiece wrote to them. Save indices 12 and 15 land here rather than in sequence.
		this.tool2Flags[1] = this.savedValues[12];
		this.tool2Flags[2] = this.savedValues[15];
		this.savedValue20 = this.savedValues[20];
		this.itemStates[5] = this.savedValues[21];
		this.itemStates[7] = this.savedValues[22];
		this.itemStates[8] = this.savedValues[23];
		this.savedValue24 = this.savedValues[24];
		this.tool3State = this.savedValues[25];
		this.toolStates[2] = this.savedValues[26];

		// Unlike tools 1 and 2, the tool-3 and tool-4 images are loaded fresh for each piece
		// instead of being cached in a field.
		if(this.tool3State == 1) {
			this.addPiece(this.tool3Pieces, this.tool3Flags, this.loadImage("tool3"), 1, 2, 0, 2, 19, 17);
			this.addPiece(this.tool3Pieces, this.tool3Flags, this.loadImage("tool3"), 2, 2, 19, 2, 11, 17);
			this.addPiece(this.tool3Pieces, this.tool3Flags, this.loadImage("tool3"), 3, 2, 30, 0, 13, 19);
			this.tool3PieceCount = 3;
			this.tool3Flags[4] = -2;
		}

		this.savedValue27 = this.savedValues[27];
		this.savedValue28 = this.savedValues[28];
		this.savedValue29 = this.savedValues[29];
		this.itemStates[10] = this.savedValues[30];
		this.extraStates[0] = this.savedValues[31];
		this.extraStates[4] = this.savedValues[32];
		this.extraStates[5] = this.savedValues[33];
		this.tool4State = this.savedValues[34];
		this.toolStates[3] = this.savedValues[35];
		if(this.tool4State == 1) {
			this.addPiece(this.tool4Pieces, this.tool4Flags, this.loadImage("tool4"), 1, 2, 47, 10, 25, 18);
			this.addPiece(this.tool4Pieces, this.tool4Flags, this.loadImage("tool4"), 2, 2, 26, 4, 19, 24);
			this.addPiece(this.tool4Pieces, this.tool4Flags, this.loadImage("tool4"), 3, 2, 0, 0, 23, 26);
			this.addPiece(this.tool4Pieces, this.tool4Flags, this.loadImage("room4bigzhi"), 4, 2, 0, 0, 25, 16);
			this.tool4PieceCount = 4;
		}

		this.itemStates[12] = this.savedValues[36];
		this.itemStates[13] = this.savedValues[37];
		this.itemStates[14] = this.savedValues[38];
		this.savedValue39 = this.savedValues[39];
		this.toolStates[4] = this.savedValues[40];
		this.toolStates[5] = this.savedValues[41];
		this.savedValue42 = this.savedValues[42];
	}

	private void writeSaveData() {
		try {
			// The store is created on first use. Each int is written as 4 big-endian bytes, so 43
			// values give a 172-byte record.
			RecordStore rs = RecordStore.openRecordStore("datafemsRs1", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			for(int i = 0; i < this.savedValues.length; ++i) {
				dos.writeInt(this.savedValues[i]);
			}

			byte[] bytes = bos.toByteArray();
			// A new store gets its first record added; afterwards record 1 is overwritten, so only
			// one save exists. Exceptions are printed and the save is dropped.
			if(rs.getNumRecords() == 0) {
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Reads a length-prefixed block starting at the given offset of a resource.
	private byte[] readResourceChunk(String name, int offset) {
		try {
			Class cls = this.getClass();
			String path = "/" + name;
			InputStream in = getResource(cls, path);
			in.skip((long)offset);
			// The block length is a 4-byte big-endian prefix at the offset; bytes 00 00 01 00 give
			// a 256-byte array.
			byte[] bytes = new byte[(in.read() & 255) << 24 | (in.read() & 255) << 16 | (in.read() & 255) << 8 | in.read() & 255];
			in.read(bytes, 0, bytes.length);
			in.close();
			in = null;
			System.gc();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			// Also reached when getResource returns null because accessLevel is below 1, since the
			// skip then throws.
			return null;
		}
	}

	public String[] splitByPipe(String str, Font font, int width) {
		if(str == null) {
			return null;
		} else {
			Vector parts = new Vector();
			int start = 0;

			int pos;
			// A '|' ends the current part. For "a||b" this gives "a", "" and "b". A trailing pipe
			// adds no empty part, so "a|b|" gives two parts, and "" gives an empty array.
			for(pos = 0; start < str.length() && pos <= str.length(); ++pos) {
				if(start >= 0 && pos < str.length() && str.charAt(pos) == '|') {
					parts.addElement(str.substring(start, pos));
					start = pos + 1;
				}
			}

			if(start < str.length()) {
				parts.addElement(str.substring(start, str.length()));
			}

			String[] lines = new String[parts.size()];

			for(pos = 0; pos < parts.size(); ++pos) {
				lines[pos] = (String)parts.elementAt(pos);
			}

			return lines;
		}
	}

	/**
	 * Clips to the width-by-height target at (x, y) so that only the source region starting at
	 * (offsetX, offsetY) shows, then restores a full-screen clip.
	 */
	public void drawImageAligned(Graphics g, Image img, int offsetX, int offsetY, int width, int height, int anchor, int x, int y, int type) {
		g.setClip(x, y, width, height);
		switch(type) {
			case 0:
				g.drawImage(img, x - offsetX, y - offsetY, 0);
				break;
			case 1:
				// Types 1 to 3 use Nokia DirectGraphics flip-horizontal, rotate-180 and
				// flip-vertical. The x shift places the region after the horizontal mirror. With
				// image width 100, offsetX 10, width 20 and x 50, drawing starts at -20, and the
				// mirrored region at 70..90 lands on 50..70.
				DirectUtils.getDirectGraphics(g).drawImage(img, x + offsetX + width - img.getWidth(), y - offsetY, 0, 8192);
				break;
			case 2:
				DirectUtils.getDirectGraphics(g).drawImage(img, x + offsetX + width - img.getWidth(), y - offsetY, 0, 180);
				break;
			case 3:
				DirectUtils.getDirectGraphics(g).drawImage(img, x + offsetX + width - img.getWidth(), y - offsetY, 0, 16384);
		}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	// RC4 key schedule.
	private void rc4Init(byte[] key) {
		int i;
		for(i = 0; i < 256; ++i) {
			this.rc4State[i] = (byte)i;
		}

		i = 0;

		for(int j = 0; j < 256; ++j) {
			// Masking with 255 makes the signed byte entries act as 0..255, since only the sum
			// modulo 256 matters.
			i = i + this.rc4State[j] + key[j % key.length] & 255;
			byte tmp = this.rc4State[j];
			this.rc4State[j] = this.rc4State[i];
			this.rc4State[i] = tmp;
		}

		this.rc4I = 0;
		this.rc4J = 0;
	}

	private static final int hashString(String str) {
		byte[] bytes = str.getBytes();
		int hash = 147;

		try {
			// Walks the bytes from last to first. Each step multiplies by 147 (the same value as
			// the seed) and XORs in the byte, with int overflow wrapping.
			for(int i = bytes.length; i > 0; hash = hash * '\u0093' ^ bytes[i]) {
				--i;
			}
		} catch (Exception e) {
			;
		}

		return hash;
	}

	public static long currentTime() {
		// Returns 0 until accessLevel is at least 1.
		return accessLevel >= 1 ? System.currentTimeMillis() : 0L;
	}

	public static InputStream getResource(Class cls, String path) {
		if(accessLevel >= 1) {
			if(cls != null) {
				return cls.getResourceAsStream(path);
			} else {
				if(!path.startsWith("/")) {
					path = "/" + path;
				}

				// With no class given, the path is made absolute and resolved through the String
				// class.
				return "".getClass().getResourceAsStream(path);
			}
		} else {
			return null;
		}
	}

	private String decodeString(String str) {
		char[] chars = new char[str.length()];
		str.getChars(0, str.length(), chars, 0);
		char key = 0;

		for(int i = 0; i < chars.length; ++i) {
			// Each char has 1 subtracted and is then XORed with its index; for example "bc"
			// becomes 'a' (97^0) and 'c' (98^1).
			chars[i] = (char)(chars[i] - 1 ^ key++);
		}

		return new String(chars);
	}

	// RC4 keystream applied to length bytes of input, written to output.
	private void rc4Crypt(byte[] input, int inOffset, byte[] output, int outOffset, int length) {
		int i = this.rc4I;
		int j = this.rc4J;

		for(int k = 0; k < length; ++k) {
			i = i + 1 & 255;
			j = j + this.rc4State[i] & 255;
			byte tmp = this.rc4State[i];
			this.rc4State[i] = this.rc4State[j];
			this.rc4State[j] = tmp;
			// Continues from the saved rc4I and rc4J, so repeated calls after one rc4Init produce
			// one continuous keystream.
			output[outOffset + k] = (byte)(input[inOffset + k] ^ this.rc4State[this.rc4State[i] + this.rc4State[j] & 255]);
		}

		this.rc4I = i;
		this.rc4J = j;
	}

	// SHA-1 state reset.
	private final void sha1Reset() {
		this.h0 = 1732584193;
		this.h1 = -271733879;
		this.h2 = -1732584194;
		this.h3 = 271733878;
		this.h4 = 0;
		this.messageBits = 0L;
		this.bufferLength = 0;
		this.h4 = -1009589776;
		this.buffer = new byte[64];
		this.words = new int[80];
	}

	private static void putInt(byte[] bytes, int offset, int value) {
		bytes[offset] = (byte)(value >>> 24);
		bytes[offset + 1] = (byte)(value >>> 16);
		bytes[offset + 2] = (byte)(value >>> 8);
		bytes[offset + 3] = (byte)value;
	}

	// Processes one 64-byte SHA-1 block.
	private void sha1Block(byte[] bytes, int offset) {
		int[] w = this.words;
		int t = 0;
		while(t < 16) {
			// Loads the 16 big-endian message words. Only the first byte is left unmasked, because
			// its sign bits are shifted out.
			w[t] = bytes[offset] << 24 | (bytes[offset + 1] & 255) << 16 | (bytes[offset + 2] & 255) << 8 | bytes[offset + 3] & 255;
			++t;
			offset += 4;
		}

		for(t = 16; t < 80; ++t) {
			int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
			w[t] = x << 1 | x >>> 31;
		}

		int a = this.h0;
		int b = this.h1;
		int c = this.h2;
		int d = this.h3;
		int e = this.h4;

		for(t = 0; t < 20; ++t) {
			int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[t] + 1518500249;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; t < 40; ++t) {
			int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[t] + 1859775393;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; t < 60; ++t) {
			int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[t] - 1894007588;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; t < 80; ++t) {
			int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[t] - 899497514;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		this.h0 += a;
		this.h1 += b;
		this.h2 += c;
		this.h3 += d;
		this.h4 += e;
		// Counts only whole blocks; sha1Finish adds the bytes still buffered.
		this.messageBits += 512L;
	}

	// Pads the last block and writes the 20-byte digest at offset.
	private final void sha1Finish(byte[] out, int offset) {
		byte[] buf = this.buffer;
		if(buf != null) {
			int pos = this.bufferLength;
			// For 23 buffered bytes and no full blocks this gives 184 bits. The 0x80 marker goes
			// at byte 23, zeros fill up to byte 56, and the 64-bit length goes at bytes 56 to 63.
			// If the marker leaves more than 56 bytes used, an extra block is processed first.
			long bits = this.messageBits + (pos << 3);
			buf[pos++] = -128;
			if(pos > 56) {
				while(pos < 64) {
					buf[pos++] = 0;
				}

				this.sha1Block(buf, 0);
				pos = 0;
			}

			while(pos < 56) {
				buf[pos++] = 0;
			}

			putInt(buf, 56, (int)(bits >> 32));
			putInt(buf, 60, (int)bits);
			this.sha1Block(buf, 0);
			// Dropping the buffers means another update needs sha1Reset first. A second finish
			// just writes out the same h0..h4.
			this.buffer = null;
			this.words = null;
		}

		putInt(out, offset, this.h0);
		putInt(out, offset + 4, this.h1);
		putInt(out, offset + 8, this.h2);
		putInt(out, offset + 12, this.h3);
		putInt(out, offset + 16, this.h4);
	}

	private final byte[] sha1Digest() {
		byte[] digest = new byte[20];
		this.sha1Finish(digest, 0);
		return digest;
	}

	private final void sha1Update(byte[] bytes, int offset, int length) {
		// Tops up a partly filled buffer first. If the input cannot fill it, nothing is hashed and
		// the bytes are only appended.
		if(this.bufferLength > 0) {
			int free = 64 - this.bufferLength;
			if(length >= free) {
				System.arraycopy(bytes, offset, this.buffer, this.bufferLength, free);
				this.sha1Block(this.buffer, 0);
				this.bufferLength = 0;
				offset += free;
				length -= free;
			}
		}

		while(length >= 64) {
			this.sha1Block(bytes, offset);
			offset += 64;
			length -= 64;
		}

		System.arraycopy(bytes, offset, this.buffer, this.bufferLength, length);
		this.bufferLength += length;
	}

	public static Displayable getCurrentDisplayable() {
		// Returns null when nothing is current or while accessLevel is below 1.
		return Display.getDisplay(midlet).getCurrent() == null ? null : (accessLevel < 1 ? null : Display.getDisplay(midlet).getCurrent());
	}

	private void raiseAccessLevel() {
		++accessLevel;
	}

	private static int readInt(byte[] bytes, int offset) {
		return (bytes[offset] & 255) << 24 | (bytes[offset + 1] & 255) << 16 | (bytes[offset + 2] & 255) << 8 | bytes[offset + 3] & 255;
	}

	// Decrypts and verifies a protected data block with the given key.
	private byte[] decrypt(byte[] key, byte[] input) {
		// Layout: version byte, 7 header bytes, then RC4 ciphertext. The ciphertext decrypts to a
		// 4-byte size, a 4-byte marker that must be -1, the payload, and a 20-byte SHA-1. Hence
		// the minimum length is 36.
		int length = input.length;
		if(length >= 36 && input[0] == this.dataVersion) {
			this.sha1Reset();
			this.sha1Update(input, 1, 7);
			this.sha1Update(key, 0, key.length);
			// The RC4 key is the 20-byte SHA-1 of header bytes 1 to 7 followed by the caller's
			// key.
			this.rc4Init(this.sha1Digest());
			byte[] plain = new byte[length - 8];
			this.rc4Crypt(input, 8, plain, 0, length - 8);
			this.sha1Reset();
			this.sha1Update(input, 0, 8);
			// The digest covers the full 8-byte header plus the plaintext minus its last 20 bytes.
			// For a 136-byte input, plain has 128 bytes, 108 are hashed, and the stored digest is
			// plain[108..127].
			this.sha1Update(plain, 0, length - 28);
			byte[] digest = this.sha1Digest();

			for(int i = 0; i < 20; ++i) {
				if(digest[i] != plain[length - 28 + i]) {
					throw new IllegalArgumentException();
				}
			}

			int size = readInt(plain, 0);
			int marker = readInt(plain, 4);
			byte[] result = new byte[size];
			if(marker == -1) {
				// Copies the length-36 payload bytes (100 in the example above) after the size and
				// marker; the result array is sized by the stored size.
				System.arraycopy(plain, 8, result, 0, length - 36);
			} else {
				throw new IllegalArgumentException();
			}

			return result;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private byte[] decryptData() {
		try {
			byte[] key = new byte[16];
			// The 16-byte key is the first 8 bytes of each of two decoded strings; any failure,
			// including a bad digest, yields null.
			System.arraycopy(this.decodeString("1a3b=a4b").getBytes(), 0, key, 0, 8);
			System.arraycopy(this.decodeString("ef12f5@7").getBytes(), 0, key, 8, 8);
			return this.decrypt(key, data);
		} catch (Exception e) {
			return null;
		}
	}

	private void loadProtectedData() {
		try {
			data = this.decryptData();
			int pos = 0;

			for(int i = 0; i < checkValues.length; ++i) {
				// A null result from decryptData throws here and is caught below, which closes the
				// MIDlet. Each 4-byte big-endian int becomes its decimal string.
				checkValues[i] = "" + ((data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | data[pos + 3] & 255);
				pos += 4;
			}

			// The image bytes start at the fixed offset 80 and run to the end of the decrypted
			// data.
			this.protectedImage = Image.createImage(data, 80, data.length - 80);
			data = null;
			if(this.protectedImage == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			data = null;
			midlet.notifyDestroyed();
		}

	}

	private static final void DrawEffect(Graphics g, String text, int x, int y) {
		g.setColor(0);
		// Black copies one pixel up, left, right and down form an outline under the white text;
		// anchor 20 is top-left.
		g.drawString(text, x, y - 1, 20);
		g.drawString(text, x - 1, y, 20);
		g.drawString(text, x + 1, y, 20);
		g.drawString(text, x, y + 1, 20);
		g.setColor(16777215);
		g.drawString(text, x, y, 20);
	}

	/**
	 * Requires the MIDlet to be a TheMIDlet; initialize runs before startGame.
	 */
	public void initMidlet() throws Exception {
		((TheMIDlet)midlet).initialize();
		((TheMIDlet)midlet).startGame();
	}

	private void idle() {
	}

	public GameCanvas(MIDlet dlet) {
		this.blockSize = 64;
		this.limit = 2048L;
		checkOffset = 0L;
		// Stored before loadProtectedData because that method uses it to close the MIDlet on
		// failure.
		midlet = dlet;
		this.loadProtectedData();
		this.setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void startThread() {
		(new Thread(this)).start();
	}

	public static boolean isCheck3Invalid() {
		// Each check hashes a decoded check string and subtracts checkOffset, which the
		// constructor sets to 0. A check reports invalid when the result differs from its stored
		// constant.
		return expectedCheck3 != hashString(checkValues[3]) - checkOffset;
	}

	public static boolean isCheck2Invalid() {
		return expectedCheck2 != hashString(checkValues[2]) - checkOffset;
	}

	public static boolean isCheck16Invalid() {
		return expectedCheck16 != hashString(checkValues[16]) - checkOffset;
	}
}

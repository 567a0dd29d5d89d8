/*
 * Hashes a byte array in one MessageDigest pass; an empty algorithm name selects SHA-256, and an
 * unknown name returns null instead of throwing.
 */
package com.rentevan.pos.library.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Superclass: Object
public final class Hasher
{

	public static byte[] digest(final byte[] input, final String algorithmName) {
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance(algorithmName.equals("") ? "SHA-256" : algorithmName);
			messageDigest.update(input);
			return messageDigest.digest();
		} catch (final NoSuchAlgorithmException e) {
		}
		return null;
	}
}

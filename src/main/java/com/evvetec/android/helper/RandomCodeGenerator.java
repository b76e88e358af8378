/*
 * Builds a random string of the requested length from lowercase letters and digits, using one
 * shared Random; a negative length throws NegativeArraySizeException.
 */
package com.evvetec.android.helper;

import java.util.Random;

public final class RandomCodeGenerator {
	
	private static Random random = new Random();

	private static char[] chars   = "0123456789abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	public static String generateCode(int length) {
		char str[] = new char[length];
		for (int i = 0; i < str.length; i++)
			str[i] = chars[random.nextInt(chars.length - 1)];
		return new String(str);
	}
	
	
}

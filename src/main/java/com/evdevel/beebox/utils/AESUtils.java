/*
 * Provides AES helpers using the "AES/ECB/PKCS7Padding" transformation, with keys generated
 * through the "BC" provider. The string methods encrypt the UTF-8 bytes of the text with the
 * byte-array encrypt, then render the result as hex through ArrayUtils or as URL-safe Base64. The
 * decrypt methods reverse that path. Encryption errors are rethrown as RuntimeException, while
 * byte-array decrypt prints the error and returns null, and the string decrypt methods pass that
 * null on.
 */
package com.evdevel.beebox.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils
{

	private static String ALGORITHM = "AES";
	private static String CIPHER = "AES/ECB/PKCS7Padding";

	/**
	 * Returns 16 random key bytes (128 bits). A missing algorithm or a missing "BC" provider
	 * becomes a RuntimeException.
	 */
	public static byte[] generateKey()
	{
		try
		{
			KeyGenerator kgen;
			kgen = KeyGenerator.getInstance(ALGORITHM, "BC");
			kgen.init(128);
			SecretKey skey = kgen.generateKey();
			return skey.getEncoded();
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch(NoSuchProviderException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static String encrypt(byte[] key, String clear)
	{
		String result = null;
		try
		{
			byte[] plain;
			// UTF-8 is a charset every Java platform must support, so this catch does not fire in
			// practice.
			plain = clear.getBytes("UTF-8");
			result = ArrayUtils.byteToHex(encrypt(key, plain));
		}
		catch(UnsupportedEncodingException e)
		{
		}
		return result;
	}

	public static String encryptToBase64(byte[] key, String clear)
	{
		String result = null;
		try
		{
			byte[] plain;
			plain = clear.getBytes("UTF-8");
			// Only URL_SAFE is passed, so the output uses - and _ and keeps Android's padding and
			// line wrapping. It must be decoded with URL_SAFE, as decryptFromBase64 does.
			result = Base64.encodeToString(encrypt(key, plain), Base64.URL_SAFE);
		}
		catch(UnsupportedEncodingException e)
		{
		}
		return result;
	}

	/**
	 * The key must be 16, 24 or 32 bytes long, or the InvalidKeyException becomes a
	 * RuntimeException. With padding, the output length is the input rounded up to the next
	 * multiple of 16: 5 bytes give 16, and 16 bytes give 32.
	 */
	public static byte[] encrypt(byte[] key, byte[] clear)
	{
		SecretKeySpec skeySpec = null;
		byte[] encrypted = null;
		try
		{
			skeySpec = new SecretKeySpec(key, ALGORITHM);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(clear);
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch(NoSuchPaddingException e)
		{
			throw new RuntimeException(e);
		}
		catch(InvalidKeyException e)
		{
			throw new RuntimeException(e);
		}
		catch(IllegalBlockSizeException e)
		{
			throw new RuntimeException(e);
		}
		catch(BadPaddingException e)
		{
			throw new RuntimeException(e);
		}
		return encrypted;
	}

	/**
	 * Expects the hex form produced by encrypt. A wrong key or damaged input returns null instead
	 * of throwing.
	 */
	public static String decrypt(byte[] key, String encrypted)
	{
		String result = null;
		byte[] decrypted = ArrayUtils.hexToByte(encrypted);
		decrypted = decrypt(key, decrypted);
		if(decrypted != null)
		{
			try
			{
				result = new String(decrypted, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
			}
		}
		return result;
	}

	public static String decryptFromBase64(byte[] key, String encrypted)
	{
		String result = null;
		byte[] decrypted = android.util.Base64.decode(encrypted,
				android.util.Base64.URL_SAFE);
		decrypted = decrypt(key, decrypted);
		if(decrypted != null)
		{
			try
			{
				result = new String(decrypted, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
			}
		}
		return result;
	}

	/**
	 * Any failure, such as a bad key length or padding that does not verify, is printed and turned
	 * into null.
	 */
	public static byte[] decrypt(byte[] key, byte[] encrypted)
	{
		byte[] clear = null;
		try
		{
			SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			clear = cipher.doFinal(encrypted);
		}
		catch(Exception e)
		{
			clear = null;
			e.printStackTrace();
		}
		return clear;
	}
}

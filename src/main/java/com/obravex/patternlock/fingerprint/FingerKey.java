/*
 * Manages one AES key in the Android keystore that works with CBC mode and PKCS7 padding and can
 * be used only after the user authenticates, and wraps it in a CryptoObject for fingerprint
 * authentication. The constructor obtains the keystore, key generator and cipher, wrapping any
 * lookup failure in FingerKeyException, then generates the key under the given name. isKeyValid
 * reloads the keystore, looks the key up by that name and initialises the shared cipher for
 * encryption. Only a successful call stores the CryptoObject that getCryptoObject returns, so
 * isKeyValid must run first.
 */
package com.obravex.patternlock.fingerprint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintManager.CryptoObject;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;

import com.obravex.patternlock.utils.LogUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 用于创建用于对指纹操作所使用的CryptoObject相关的信息
 * <p>
 * Creates a {@link javax.crypto.Cipher} which is used by the {@link FingerprintManager} for encryption.
 * The {@link javax.crypto.Cipher} is created using a {@link KeyGenParameterSpec}.
 * Since the provided parameters require that the user authenticates in order to use the key,
 * the cipher is initialized with {@link javax.crypto.Cipher#init(int, java.security.Key)}
 * within {@link #isKeyValid()}.
 * </p>
 */
@TargetApi(Build.VERSION_CODES.M)
final class FingerKey {

    private static final String LOG_TAG = LogUtils.makeLogTag(FingerKey.class);

    private final KeyGenerator mKeyGenerator;
    private final KeyStore mKeyStore;
    private final String mKeyName;
    private final Cipher mCipher;
    /**
     * Null until isKeyValid succeeds. Each later successful call replaces it, and a failed call
     * leaves it unchanged.
     */
    private CryptoObject mCryptoObject;

    /**
     * 初始化
     * @param keyName keyName
     * @throws FingerKeyException 异常
     */
    @SuppressLint("TrulyRandom")
    public FingerKey(@NonNull final String keyName) throws FingerKeyException {
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            mKeyName = keyName;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new FingerKeyException("Failed to get the mKeyGenerator", e);
        } catch (KeyStoreException e) {
            throw new FingerKeyException("Failed to init mKeyStore", e);
        }
        try {
            // This transformation must match the block mode and padding the key is restricted to
            // in createKey, or cipher init rejects the key.
            mCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new FingerKeyException("Failed to get an instance of Cipher", e);
        }

        // Runs on every construction, so each new instance generates a key under keyName.
        createKey();
    }

    public String getKeyName() {
        return mKeyName;
    }

    public boolean isKeyValid() {
        boolean ret = true;
        LogUtils.d(LOG_TAG, "initCipher with key " + mKeyName);
        try {
            // An AndroidKeyStore instance must be loaded before getKey, or getKey throws
            // KeyStoreException. Null means no input stream.
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(mKeyName, null);
            if (key == null) {
                // None of the catches below handle this RuntimeException, so it propagates to the
                // caller.
                throw new RuntimeException("Null FingerKey");
            }

            // A key that can no longer be used, such as one raising
            // KeyPermanentlyInvalidatedException (a subclass of InvalidKeyException), fails here,
            // and the method returns false.
            mCipher.init(Cipher.ENCRYPT_MODE, key);

            mCryptoObject = new CryptoObject(mCipher);
        } catch (InvalidKeyException e) {
            // An invalid key returns false without logging, unlike the other failures below.
            ret = false;
        } catch (KeyStoreException e) {
            LogUtils.e(LOG_TAG, "KeyStore not initialized");
            ret = false;
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(LOG_TAG, "Algorithm for recovering the key cannot be found");
            ret = false;
        } catch (UnrecoverableKeyException e) {
            LogUtils.e(LOG_TAG, "FingerKey cannot be recovered");
            ret = false;
        } catch (CertificateException | IOException e ) {
            LogUtils.e(LOG_TAG, "KeyStore load error");
            ret = false;
        }
        return ret;
    }

    /**
     * Returns null before the first successful isKeyValid. After a later failed call it still
     * returns the object from the last success.
     */
    public CryptoObject getCryptoObject() {
        return mCryptoObject;
    }


    public void createKey() throws FingerKeyException {
        try {
            mKeyStore.load(null);
            // The spec's name binds the key to mKeyName for the later getKey lookup.
            // setUserAuthenticationRequired makes the key usable only after the user
            // authenticates.
            mKeyGenerator.init(new KeyGenParameterSpec.Builder(mKeyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            mKeyGenerator.generateKey();
        } catch (IllegalArgumentException | IOException | NoSuchAlgorithmException | CertificateException | InvalidAlgorithmParameterException e) {
            throw new FingerKeyException("create FingerKey failed", e);
        }
    }

    @Override
    public String toString() {
        return "FingerKey{" +
                "mKeyName=" + mKeyName +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both are the same object, or when the names match and both hold the very same
        // keystore, generator and cipher instances by reference. The CryptoObject is not compared.
        boolean ret = true;
        if (this == obj) {
            ret = true;
        } else if (!(obj instanceof FingerKey)) {
            ret = false;
        } else {
            FingerKey other;
            other = (FingerKey) obj;
            if (!mKeyName.equals(other.mKeyName) ||
                    mKeyStore != other.mKeyStore ||
                    mKeyGenerator != other.mKeyGenerator ||
                    mCipher != other.mCipher) {
                ret = false;
            }
        }
        return ret;
    }
}

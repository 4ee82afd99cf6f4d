/*
 * Wraps two Cipher objects, one for encryption and one for decryption, that the constructor builds
 * once for RSA or AES and that encrypt and decrypt then reuse. For RSA the key pair lives in the
 * Android keystore under the given alias and is generated the first time that alias is used. For
 * AES the key is derived by hashing the alias string with SHA-256. encrypt turns a string into
 * Base64 ciphertext and decrypt reverses it, so text can only be read back by an instance built
 * with the same algorithm and alias.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class EncryptionUtils {

    private Cipher encrytor;
    private Cipher decryptor;

    public final static String AES_ALGORITHM = "AES/ECB/PKCS7Padding";
    public final static String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * algo must equal AES_ALGORITHM or RSA_ALGORITHM. For any other transformation getInstance can
     * still succeed, but neither cipher is initialised, and a later doFinal throws
     * IllegalStateException.
     */
    public EncryptionUtils(String algo,String keyStoreAlias)
            throws Exception {
        encrytor = javax.crypto.Cipher.getInstance(algo);
        decryptor = javax.crypto.Cipher.getInstance(algo);
        // The public key is fetched first because that call creates the key pair when the alias is
        // missing, and the private-key lookup on the next line relies on that pair already
        // existing.
        if(algo.equals(RSA_ALGORITHM)){
            PublicKey publicKey = generateKeyFromKeystore(keyStoreAlias);
            encrytor.init(Cipher.ENCRYPT_MODE, publicKey);
            decryptor.init(Cipher.DECRYPT_MODE, getPrivateKeyFromKeystore(keyStoreAlias));
        }else if(algo.equals(AES_ALGORITHM)){
            // For AES the alias is only a passphrase, not a keystore entry, and the same key spec
            // serves both directions.
            SecretKeySpec secretKeySpec = generateKeyFromJavaProvider(keyStoreAlias);
            encrytor.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            decryptor.init(Cipher.DECRYPT_MODE, secretKeySpec);
        }
    }

    public String encrypt(String data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, CertificateException, KeyStoreException, IOException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // getBytes uses the platform default charset, and decrypt rebuilds the string with the
        // same default, so the round trip holds only on one platform setup. With RSA/PKCS1 the
        // input must fit in a single block, or doFinal throws IllegalBlockSizeException.
        byte[] bytes = encrytor.doFinal(data.getBytes());
        // DEFAULT may insert line breaks into the output, and decode with DEFAULT in decrypt
        // accepts them.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public String decrypt(String encryptedData) throws BadPaddingException, IllegalBlockSizeException {

        byte[] encryptionByte = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] decrypt = decryptor.doFinal(encryptionByte);
        return new String(decrypt);
    }

    private static PublicKey generateKeyFromKeystore(String keyStoreAlias) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null); // Load the Android Keystore from the device.

        // If the key has not been created yet.
        if(!keyStore.containsAlias(keyStoreAlias)) {
            createKeystoreAlias(keyStoreAlias);
        }

        // Reads the public key from the self-signed certificate that the keystore stores with the
        // key pair.
        PublicKey publicKey = keyStore.getCertificate(keyStoreAlias).getPublicKey();

        return publicKey;
    }

    private static PrivateKey getPrivateKeyFromKeystore(String keyStoreAlias) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The Android keystore takes no password, hence null. The entry must already exist, so
        // this runs after generateKeyFromKeystore.
        return (PrivateKey) keyStore.getKey(keyStoreAlias, null);
    }

    private static SecretKeySpec generateKeyFromJavaProvider(String key) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException, NoSuchProviderException, InvalidAlgorithmParameterException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.reset();
        // A SHA-256 digest is always 32 bytes, so any alias, short or long, yields a 256-bit AES
        // key, and the same alias always yields the same key.
        byte[] encryptedKey = sha.digest(key.getBytes(StandardCharsets.UTF_8));

        SecretKeySpec keySpec = new SecretKeySpec(encryptedKey, "AES");
        return keySpec;
    }

    private static void createKeystoreAlias(String keyStoreAlias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The generated certificate is valid from now until one year later.
        end.add(Calendar.YEAR, 1);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(MyApp.getContext())
                .setAlias(keyStoreAlias)
                .setSubject(new X500Principal("CN=ExampleApp, O=Example Org"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        // generateKeyPair stores the pair inside AndroidKeyStore under the alias. The returned
        // pair is not kept because callers read it back from the keystore.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        generator.initialize(spec);

        generator.generateKeyPair();
    }
}

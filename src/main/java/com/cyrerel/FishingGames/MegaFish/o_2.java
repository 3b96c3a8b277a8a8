/*
 * Checks that a signed order text matches its base64 signature under a base64 X.509 RSA public
 * key, using SHA1withRSA.
 */
package com.cyrerel.FishingGames.MegaFish;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public abstract class o_2 {

    // 订单签名校验: base64 X.509 RSA 公钥, SHA1withRSA, base64 签名
    static boolean c(String sBase64Key, String sSignedData, String sSignature) throws Exception {
        // Null or empty input yields false rather than an exception.
        if (TextUtils.isEmpty(sBase64Key) || TextUtils.isEmpty(sSignedData) || TextUtils.isEmpty(sSignature)) {
            return false;
        }
        // A key that is not valid base64 or X.509 RSA throws instead of returning false.
        PublicKey pKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(sBase64Key, Base64.DEFAULT)));
        Signature pSig = Signature.getInstance("SHA1withRSA");
        pSig.initVerify(pKey);
        pSig.update(sSignedData.getBytes());
        return pSig.verify(Base64.decode(sSignature, Base64.DEFAULT));
    }
}

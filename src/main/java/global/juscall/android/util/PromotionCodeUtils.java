/*
 * Turns the numeric part of the stored user id into a reversible code. getPromotionCode takes the
 * second underscore-separated field of the uid and passes it through encode, which multiplies by a
 * fixed prime modulo 2^31 and XORs a fixed mask. decode undoes those steps in reverse order using
 * the prime's modular inverse. The constructor checks the prime and computes the inverse once.
 */
package global.juscall.android.util;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcUeDb;

import java.math.BigInteger;

public class PromotionCodeUtils {

    public static String getPromotionCode() {
        String mtcUid = MtcUeDb.Mtc_UeDbGetUid();
        if (!TextUtils.isEmpty(mtcUid)) {
            // For example, "x_42" splits into ["x","42"], so id is 42. An empty uid, or one
            // without an underscore, gives "". A non-numeric second field makes parseInt throw
            // NumberFormatException.
            String[] uids = mtcUid.split("_");
            if (uids.length >= 2) {
                int id = Integer.parseInt(uids[1]);
                return String.valueOf(new PromotionCodeUtils(313457519, 916394508).encode(id));
            }
        }
        return "";
    }

    private static final int MAX_INT = 0x7FFFFFFF;
    private final int prime;
    private final int modInverse;
    private final int randomNumber;

    private int encode(int id) {
        // Masking with MAX_INT keeps the product modulo 2^31. With prime 3 and mask 1, id 5 gives
        // 15 and then 14. decode then gives 14^1 = 15, and 15 times the inverse of 3 modulo 2^31
        // is 5.
        return ((id * prime) & MAX_INT) ^ randomNumber;
    }

    public int decode(int code) {
        return ((code ^ randomNumber) * modInverse) & MAX_INT;
    }

    private PromotionCodeUtils(int prime, int randomNumber) {
        if (!isProbablyPrime(prime)) {
            throw new IllegalArgumentException(String.format("%d is not a prime number", prime));
        }
        this.prime = prime;
        // The inverse is computed once here, so decode needs only an XOR, a multiply and a mask.
        this.modInverse = ModInverse(prime);
        this.randomNumber = randomNumber;
    }

    // Inverse modulo 2^31
    private int ModInverse(int primeNumber) {
        return BigInteger.valueOf(primeNumber).modInverse(BigInteger.valueOf(MAX_INT + 1L)).intValue();
    }

    private boolean isProbablyPrime(int primeNumber) {
        // A value passes when the next probable prime above the value minus one is the value
        // itself.
        return BigInteger.valueOf(primeNumber - 1).nextProbablePrime().equals(BigInteger.valueOf(primeNumber));
    }
}

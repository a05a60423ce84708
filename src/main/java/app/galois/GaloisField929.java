/*
 * Builds exponent and logarithm tables for the integers modulo the prime 929, so that
 * multiplication and inversion become lookups on exponents.
 */
package app.galois;

import colorinfo.Polynomial;

// Galois Field GF(929): 所有的运算我们都在这个域内进行
public final class GaloisField929 {
    public static final GaloisField929 FIELD = new GaloisField929();

    public final int[] expTable; // 指数表
    public final int[] logTable; // 对数表
    public final Polynomial zeroPoly;
    public final Polynomial onePoly;

    public GaloisField929() {
        expTable = new int[929];
        logTable = new int[929];
        int x = 1;
        for (int i = 0; i < 929; i++) {
            expTable[i] = x;
            x = (x * 3) % 929;
        }
        // The loop stops at 928 because expTable[928] is 3^928 mod 929, which Fermat's little
        // theorem makes 1; going further would overwrite logTable[1] = 0.
        for (int i = 0; i < 928; i++) {
            logTable[expTable[i]] = i;
        }
        zeroPoly = new Polynomial(this, new int[]{0});
        onePoly = new Polynomial(this, new int[]{1});
    }

    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int multiply(int a, int b) {
        // Zero has no logarithm, and logTable[0] stays 0, which would read as the log of 1. As an
        // example, multiply(3, 9) adds logs 1 and 2 to get expTable[3] = 27.
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % 928];
    }

    // 求逆元：a * inverse(a) = 1
    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // 在指数表中查找时，如果 log[a] = k, 那么 inverse(a) = exp[928 - k]
        return expTable[(928 - logTable[a])];
    }
}

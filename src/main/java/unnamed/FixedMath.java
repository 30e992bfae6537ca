/*
 * Does 16.16 fixed-point arithmetic. multiply and divide widen to long, and distance takes a
 * Newton square root. sin, cos and angle fold their input into a first-quadrant range, where a
 * short polynomial evaluated with multiply gives the value.
 */
package unnamed;

import java.util.Random;

// 16.16 fixed-point helpers; angles are radians scaled by 65536
public final class FixedMath {
    private static final int PI2 = 411774;

    static {
        new Random();
    }

    /**
     * Shifting the dividend up 32 bits keeps extra precision, and >>16 brings the quotient back to
     * 16.16, so 196608 / 131072 (3.0 / 2.0) gives 98304 (1.5). A zero divisor returns
     * Integer.MAX_VALUE instead of throwing.
     */
    private static int divide(int dividend, int divisor) {
        if (divisor == 0) {
            return Integer.MAX_VALUE;
        } else {
            return (int)((((long)dividend << 32) / divisor) >> 16);
        }
    }

    /**
     * Example: 131072 (2.0) times 196608 (3.0) gives 393216 (6.0).
     */
    public static final int multiply(int a, int b) {
        return (int)(((long)a * b) >> 16);
    }

    /**
     * Example: angle(65536, 65536) gets sinRaw(65536) = 51472 (π/4); then x > 0 and y > 0 give
     * 411774 − 51472 = 360302.
     */
    public static int angle(int x, int y) {
        int absX = Math.abs(x);
        int absY = Math.abs(y);
        int ratio = divide(absY, absX);
        int result;
        // Ratios above 1.0 use 102943 (π/2) minus the polynomial of the inverse ratio, so sinRaw's
        // argument stays within 0..1. x = 0 gives divide(0, absY) = 0 and hence 102943.
        if (ratio > 65536) {
            result = 102943 - sinRaw(divide(absX, absY));
        } else if (ratio < -65536) {
            result = -102943 - sinRaw(divide(absX, absY));
        } else {
            result = sinRaw(ratio);
        }

        if (absX < 0) {
            if (absY < 0) {
                result -= 205887;
            } else {
                result += 205887;
            }
        }

        // Quadrant fixing: 205887 is pi in 16.16.
        if (x > 0) {
            if (y > 0) {
                result = PI2 - result;
            } else {
                return result;
            }
        } else if (y > 0) {
            result += 205887;
        } else {
            result = 205887 - result;
        }

        return result;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int sum = multiply(x2 - x1, x2 - x1) + multiply(y2 - y1, y2 - y1);
        // A negative sum means the squares overflowed int, and the method then returns
        // Integer.MAX_VALUE.
        if (sum < 0) {
            return Integer.MAX_VALUE;
        } else {
            // Newton iterations for the square root
            int root = (sum + 65536) >> 1;

            // The start guess is (sum + 1.0) / 2. For (0,0) to (3.0,4.0) the sum is 1638400 (25.0)
            // and the guess is 851968 (13.0); eight steps settle near 327680 (5.0).
            for(int i = 0; i < 8; ++i) {
                root = (divide(sum, root) + root) >> 1;
            }

            return root;
        }
    }

    public static final int sin(int value) {
        int x;
        if ((x = value % PI2) < 0) {
            x += PI2;
        }

        int sign = 1;
        // Folds x into 0..102943 (π/2) using sin(π − x) = sin x and sin(x − π) = −sin x; 262144
        // (4.0) becomes 56257 with sign −1.
        if (x > 102943 && x <= 205887) {
            x = 205887 - x;
        } else if (x > 205887 && x <= 308830) {
            x -= 205887;
            sign = -1;
        } else if (x > 308830) {
            x = PI2 - x;
            sign = -1;
        }

        // Odd polynomial built with multiply; sin(102943) comes out near 65526, just under 1.0.
        int square = multiply(x, x);
        int poly = multiply(498, square);
        poly -= 10882;
        return sign * multiply(multiply(poly, square) + 65536, x);
    }

    public static final int cos(int value) {
        int x;
        if ((x = value % PI2) < 0) {
            x += PI2;
        }

        int sign = 1;
        // The second branch only ever sees x above 205887, since the first already took everything
        // up to π; the second and third quadrants are negated.
        if (x > 102943 && x <= 205887) {
            x = 205887 - x;
            sign = -1;
        } else if (x > 102943 && x <= 308830) {
            x -= 205887;
            sign = -1;
        } else if (x > 308830) {
            x = PI2 - x;
        }

        // Even polynomial; cos(0) gives exactly 65536.
        int square = multiply(x, x);
        int poly = multiply(2328, square);
        poly -= 32551;
        return (multiply(poly, square) + 65536) * sign;
    }

    /**
     * Horner evaluation of value × P(value²). At 65536 each multiply by square leaves its input
     * unchanged, so the result is just the coefficient sum, 51472.
     */
    private static int sinRaw(int value) {
        int square = multiply(value, value);
        int poly = multiply(1365, square);
        poly -= 5579;
        poly = multiply(poly, square) + 11805;
        poly = multiply(poly, square) - 21646;
        poly = multiply(poly, square) + 65527;
        return multiply(poly, value);
    }
}

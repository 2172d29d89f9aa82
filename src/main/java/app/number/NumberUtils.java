/*
 * Compares a double with a long by exact value, so 3.0 matches 3.
 */
package app.number;

public class NumberUtils {
    /**
     * double 与 long 数值是否相等（用于判断 double 是否为整数）。
     */
    public static boolean isEqual(double d, long l) {
        return Double.compare(d, (double) l) == 0;
    }
}

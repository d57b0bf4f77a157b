/*
 * Static helpers that build strings with StringBuilder or with concatenation, some passing the
 * result to VLogUtils.d or VLogUtils.e. Most take a caller's builder or a prefix and append their
 * arguments in order; a few combine hashes or scale floats.
 */
package app.text;

import androidx.fragment.app.Fragment;

import com.torviria.core.utils.VLogUtils;
import com.vivo.common.BbkTitleView;

public abstract class StringUtils {
    /**
     * inputRange acts as a multiplier: value 3, inputMin 1, inputRange 2 and outputMin 10 give
     * (3-1)*2+10 = 14.
     */
    public static float scaleOffset(float value, float inputMin, float inputRange, float outputMin) {
        return (value - inputMin) * inputRange + outputMin;
    }

    /**
     * Returns the builder's whole contents, including any text it held before this call.
     */
    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static RuntimeException newRuntimeException(BbkTitleView title, String message) {
        // getClass() throws NullPointerException for a null title, so a null title fails here
        // instead of producing an exception object.
        title.getClass();
        return new RuntimeException(message);
    }

    public static void fail() {
        throw null;
    }

    public static void appendHex(int value, StringBuilder builder, String separator) {
        builder.append(Integer.toHexString(value));
        builder.append(separator);
    }

    /**
     * Int arithmetic wraps on overflow; for example "a" (hash 97), seed 3 and multiplier 31 give
     * (97+3)*31 = 3100. A null value throws NullPointerException.
     */
    public static int hashCombine(int seed, int multiplier, String value) {
        return (value.hashCode() + seed) * multiplier;
    }

    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * new StringBuilder(null) throws NullPointerException, whereas concat below turns a null
     * prefix into the text "null".
     */
    public static String concatStrings(String prefix, String suffix) {
        return (new StringBuilder(prefix)).append(suffix).toString();
    }

    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static void logError(Exception error, StringBuilder builder, String tag) {
        // A null message appends the text "null".
        builder.append(error.getMessage());
        VLogUtils.e(tag, builder.toString());
    }

    public static void logInt(StringBuilder builder, int value, String tag) {
        builder.append(value);
        VLogUtils.d(tag, builder.toString());
    }

    public static void logBoolean(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        VLogUtils.d(tag, builder.toString());
    }

    public static StringBuilder appendIntText(String prefix, int value, String suffix) {
        return (new StringBuilder(prefix)).append(value).append(suffix);
    }

    /**
     * append(null) adds "null" instead of throwing, unlike the StringBuilder(String) constructor.
     */
    public static StringBuilder newBuilder(String value) {
        return  new StringBuilder().append(value);
    }

    public static String concat3(String prefix, String suffix, String extra) {
        return new StringBuilder(prefix).append(suffix).append(extra).toString();
    }

    public static StringBuilder buildPair(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static void appendAll(StringBuilder builder, int first, String second, int third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static StringBuilder buildThree(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix);
    }

    public static StringBuilder buildMixed(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concatInt(int value, String suffix) {
        // suffix comes first, so value 5 with suffix "x" gives "x5".
        return new StringBuilder(suffix).append(value).toString();
    }
}

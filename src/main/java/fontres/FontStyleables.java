package fontres;

/**
 * Exposes one shared static table of thirteen fixed integer values in a set order.
 */
public abstract class FontStyleables {
    public static final int[] fontAttrs = {16843071, 16843072, 2130968739, 2130968740, 2130968741, 2130968743, 2130968744,
            2130968745, 2130968978, 2130968979, 2130968981, 2130968982, 2130968984};
}

/*
 * Eagerly created singleton that formats doubles with pattern 0.0, one fractional digit: 3.14159
 * gives 3.1, and 2 gives 2.0.
 */
package format;

import java.text.DecimalFormat;

public class DecimalFormatter
{
    private final DecimalFormat formatter;

    private static final DecimalFormatter instance = new DecimalFormatter();

    private DecimalFormatter()
    {
        formatter = new DecimalFormat("0.0");
    }

    public static DecimalFormatter getInstance()
    {
        return instance;
    }

    public String format(double value)
    {
        return formatter.format(value);
    }

}

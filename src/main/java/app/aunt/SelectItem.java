/*
 * Plain mutable record for one selectable row, holding its position, label, detail text and
 * checked flag.
 */
package app.aunt;

public class SelectItem {
    public int position;
    public String label;
    public String detail;
    public boolean checked;
}

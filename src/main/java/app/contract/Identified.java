/*
 * Contract for objects that expose an integer id, a name and a count.
 */
package app.contract;

public interface Identified {
    int getId();

    String getName();

    int getCount();
}

/*
 * A named callable that takes variable arguments and returns an R.
 */
package app.function;

public interface Invocable<R> {
    R call(Object... args);

    public String getName();
}

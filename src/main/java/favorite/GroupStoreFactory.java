/*
 * Each call builds a new GroupStoreDelegate with its own DAO.
 */
package favorite;

public final class GroupStoreFactory {

    public static GroupStore create() {

        return new GroupStoreDelegate();

    }

}

/*
 * Callback that receives the adapter position of a tapped color item.
 */
package app.ui.list;

public interface ColorClickListener {

    void onItemClick(int position);

}

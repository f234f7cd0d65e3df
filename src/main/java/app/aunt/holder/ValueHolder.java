/*
 * Boxes one mutable int in a public field that is set at construction.
 */
package app.aunt.holder;

public class ValueHolder {

   public ValueHolder(int value) {
      this.value = value;
   }

   public int value;
}

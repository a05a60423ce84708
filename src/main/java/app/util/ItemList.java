/*
 * Immutable holder for a copied list of items plus a severity. Equality, hashing and printing look
 * only at the items.
 */
package app.util;

import java.util.ArrayList;

public final class ItemList {
   public final ArrayList items;
   public final int severity;

   public ItemList(int severity, ArrayList list) {
      // Copies the list, so later changes to the caller's list do not show here. A null list
      // throws NullPointerException.
      this.items = new ArrayList(list);
      this.severity = severity;
   }

   @Override
   public final boolean equals(Object other) {
      // Severity is ignored, so two lists with equal items but different severities compare equal.
      if (other instanceof ItemList) {
         ItemList otherList = (ItemList)other;
         return this.items.equals(otherList.items);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // XOR with a constant keeps the hash consistent with equals, because only the items vary.
      return this.items.hashCode() ^ Boolean.FALSE.hashCode();
   }

   @Override
   public final String toString() {
      // For items [a, b] this prints "{ [a, b] }".
      StringBuilder builder = new StringBuilder("{ ");
      builder.append(this.items);
      builder.append(" }");
      return builder.toString();
   }
}

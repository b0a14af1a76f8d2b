/*
 * The comparator subtracts priorities. With A=100 and B=50, compare(A, B) returns -50, so A sorts
 * first.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Comparator;
import java.util.Map;

// Orders creator names by descending priority.
class HotToolsPriorityComparator implements Comparator<String> {
   Map<String, Integer> priorities;

   @Override
   public int compare(String key1, String key2) {
      return this.priorities.get(key2) - this.priorities.get(key1);
   }
}

/*
 * An int-to-value map kept as two parallel arrays sorted ascending by key, so lookups
 * binary-search the keys and read the value at the same index. Keys larger than the last one are
 * appended without a search. Other keys are inserted in sorted position, shifting the tail right.
 * Slots whose value is DELETED still count in size until gc() squeezes them out. count(),
 * valueAt(), toString() and any growth compact first, but getOrDefault() does not.
 */
package app.collections;

// An int-keyed map kept as two parallel arrays sorted by key.
// * Has amortized O(1) put() while keys are added in ascending order.
// * Has O(log N) random get(), insert and replace through binary search.
// * Slots holding DELETED are compacted by gc(), which runs before index-based access and before growing.
// * GC does not trigger on random get().
public final class SparseMap<E> implements Cloneable {
    /**
     * Sentinel compared by identity. A slot holding it is treated as absent by getOrDefault,
     * reused in place by putEntry and dropped by gc.
     */
    public static final Object DELETED = new Object();
    /**
     * Ascending over indices 0 to size-1. Slots at size and beyond are spare capacity.
     */
    public int[] keys;
    public Object[] values;
    /**
     * Includes DELETED slots until gc runs, so it can exceed the live count that count() returns.
     */
    public int size;
    public boolean gcNeeded = false;

    public SparseMap(int initialCapacity) {
        if (initialCapacity != 0) {
            // For example, a request of 10 becomes 13 slots (40 bytes rounded to 52).
            initialCapacity = idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        } else {
            // A zero capacity shares the empty arrays, so the first put always takes the growth
            // branch because size >= length 0.
            keys = DisplayUtil.EMPTY_INTS;
            values = DisplayUtil.EMPTY_OBJECTS;
        }
    }

    // Rounds a requested int capacity up so that the array takes 12 bytes less than a power of two.
    private static int idealIntArraySize(int need) {
        int bytes = need * 4;
        // Takes the first candidate of 4, 20, 52, 116, ... bytes that fits. If none fits, need is
        // returned unchanged.
        for (int i = 4; i < 32; i++) {
            int candidate = (1 << i) - 12;
            if (bytes <= candidate) {
                bytes = candidate;
                break;
            }
        }
        return bytes / 4;
    }

    @SuppressWarnings("unchecked")
    final public void put(int key, E value) {
        // Optimize propable case: appends
        if (size == 0 || key > keys[size - 1]) {
            // Compacting first may free enough slots to avoid allocating new arrays.
            if (gcNeeded && size >= keys.length)
                gc();
            if (size >= keys.length) {
                // For example, a full array of 13 grows to idealIntArraySize(14): 56 bytes rounds
                // to 116, which gives 29 slots.
                int n = idealIntArraySize(size + 1);

                final int[] lk = new int[n];
                final Object[] lv = new Object[n];

                System.arraycopy(keys, 0, lk, 0, keys.length);
                System.arraycopy(values, 0, lv, 0, values.length);

                keys = lk;
                values = lv;
            }
            keys[size] = key;
            values[size] = value;
            size++;
        } else {
            // An equal or smaller key needs a search: it may replace an existing entry or be
            // inserted mid-array.
            putEntry(key, value);
        }
    }

    final public void putEntry(int key, E value) {
        int i = DisplayUtil.binarySearch(size, key, keys);

        if (i < 0) {
            // A negative search result is decoded with ~ into the insertion index.
            i = ~i;

            // If the insertion point holds a DELETED slot, the key can take it without breaking
            // the order. For example, keys [2,5,9] with index 1 deleted, then putEntry(4): i=1,
            // keys become [2,4,9] and nothing shifts.
            if (i < size && DELETED == values[i]) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (gcNeeded && size >= keys.length) {
                gc();
                // gc moves live entries down, so the insertion index found before compaction is
                // stale and must be found again.
                i = ~DisplayUtil.binarySearch(size, key, keys);
            }

            if (size >= keys.length) {
                int n = idealIntArraySize(size + 1);

                final int[] nk = new int[n];
                final Object[] nv = new Object[n];

                System.arraycopy(keys, 0, nk, 0, keys.length);
                System.arraycopy(values, 0, nv, 0, values.length);

                keys = nk;
                values = nv;
            }

            // Shifts entries i to size-1 one slot right to open index i for the new key.
            int slotsToMove = size - i;
            if (slotsToMove != 0) {
                System.arraycopy(keys, i, keys, i + 1, slotsToMove);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        } else {
            // The key exists, so its value is overwritten. This also revives a slot that held
            // DELETED.
            values[i] = value;
        }
    }

    @Override
    final public SparseMap<E> clone() {
        @SuppressWarnings("unchecked")
        SparseMap<E> clone = null;
        try {
            clone = (SparseMap<E>) super.clone();
            // Copying the arrays lets each map insert and remove on its own. The value objects
            // themselves stay shared, because array clone is shallow.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    @Override
    final public String toString() {
        int n = count();
        if (n <= 0)
            return "{}";

        // Only a starting capacity guess. The builder grows as needed.
        StringBuilder sb = new StringBuilder(size * 28);
        sb.append('{');
        for (int i = 0; i < size; ++i) {
            if (i > 0)
                sb.append(", ");

            if (gcNeeded)
                gc();

            sb.append(keys[i]);
            sb.append('=');
            E value = valueAt(i);
            // Printing the map itself by value would recurse without end, so a placeholder is
            // appended instead.
            if (value != this)
                sb.append(value);
            else
                sb.append("(this Map)");
        }
        sb.append('}');
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    final public void gc() {
        final int n = size;
        int o = 0;
        final int[] keys = this.keys;
        final Object[] values = this.values;

        // Two-index compaction: o is the next write slot and i scans. For example, values
        // [a,DELETED,b] with keys [1,2,3] become keys [1,3] and values [a,b], with size 2.
        for (int i = 0; i < n; ++i) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so it keeps no reference to the moved value.
                    values[i] = null;
                }

                ++o;
            }
        }

        gcNeeded = false;
        size = o;
    }

    @SuppressWarnings("unchecked")
    final public Object getOrDefault(int key, Integer valueIfKeyNotFound) {
        final int[] keys = this.keys;

        int i = DisplayUtil.binarySearch(size, key, keys);
        if (i >= 0) {
            Object value = values[i];
            // No compaction happens here, so a DELETED slot found by the search is reported as
            // missing.
            if (value != DELETED) {
                return value;
            }
        }
        return valueIfKeyNotFound;
    }

    // Number of live entries; compacts first if needed.
    final public int count() {
        if (gcNeeded)
            gc();
        return size;
    }

    // Value at the given index of the compacted arrays.
    @SuppressWarnings("unchecked")
    final public E valueAt(int index) {
        if (gcNeeded)
            gc();
        // The index must be below count(). Past size, the array holds nulls or leftover slots.
        return (E) values[index];
    }

    public SparseMap() {
        // Ten requested slots round up to 13.
        this(10);
    }
}

/*
 * Walks a SimpleArrayMap by position, with index as the current slot and end as the last slot.
 * Because the iterator is also the Map.Entry, every entry accessor reads the map at index live.
 * entryValid guards those accessors and remove; next sets it and remove clears it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import androidx.collection.SimpleArrayMap;
import kotlin.jvm.internal.Intrinsics;

/**
 * Iterates over the entries of an {@link SimpleArrayMap}, returning itself as the current entry.
 */
public final class EntryIterator implements Iterator, Map.Entry
{
    public int index;
    public int end;
    public boolean entryValid;
    public final SimpleArrayMap container;

    public EntryIterator(SimpleArrayMap container)
    {
        this.container = container;
        // For an empty map, end is -1, so hasNext is false from the start.
        end = container.size() - 1;
        index = -1;
    }

    @Override
    public boolean hasNext()
    {
        return index < end;
    }

    @Override
    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        index++;
        entryValid = true;
        return this;
    }

    @Override
    public void remove()
    {
        if (!entryValid)
        {
            throw new IllegalStateException();
        }
        container.removeAt(index);
        // Removal shifts later entries down one slot, and stepping index and end back makes the
        // next call land on the entry that moved into the removed slot. Example: size 3 gives end
        // 2, and the first next gives index 0. A remove then makes index -1 and end 1, and the
        // next call returns index 0 again, which now holds the old second entry.
        index--;
        end--;
        // Clearing the flag makes a second remove without an intervening next throw
        // IllegalStateException.
        entryValid = false;
    }

    @Override
    public boolean equals(Object o)
    {
        // Outside a valid entry, equals, hashCode, getKey, getValue and setValue log a warning and
        // return false, 0 or null instead of throwing.
        if (entryValid)
        {
            if (o instanceof Map.Entry)
            {
                Map.Entry e = (Map.Entry)o;
                return Intrinsics.areEqual(e.getKey(), container.keyAt(index))
                    && Intrinsics.areEqual(e.getValue(), container.valueAt(index));
            }
            return false;
        }
        Logger.warn("This container does not support retaining Map.Entry objects");
        return false;
    }

    @Override
    public int hashCode()
    {
        if (entryValid)
        {
            Object key = container.keyAt(index);
            Object value = container.valueAt(index);
            // This follows the Map.Entry hash rule: the key and value hashes are XORed, with null
            // counted as 0.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
        Logger.warn("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public Object getKey()
    {
        if (entryValid)
        {
            return container.keyAt(index);
        }
        Logger.warn("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public Object getValue()
    {
        if (entryValid)
        {
            return container.valueAt(index);
        }
        Logger.warn("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public Object setValue(Object value)
    {
        if (entryValid)
        {
            return container.setValueAt(index, value);
        }
        Logger.warn("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public String toString()
    {
        // In the invalid state this prints "null=null" after two warnings.
        return getKey() + "=" + getValue();
    }
}

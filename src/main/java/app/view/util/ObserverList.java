/*
 * Keeps a duplicate-free list of non-null observers that can be changed while it is being
 * iterated. Each iterator takes a lock when created and releases it once it runs past the end.
 * While any lock is held, remove and clear set entries to null instead of shrinking the list, and
 * the last release compacts the nulls away. Iterators skip null slots and stop at the list length
 * read when they were created, so observers added during iteration are not visited. Iterators must
 * be run to the end for the lock count to fall back to zero.
 */
package app.view.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ObserverList<E> implements Iterable<E> {
    public final List<E> items = new ArrayList();
    public int lockCount = 0;
    /**
     * Counts live observers, whereas size() counts slots, including nulled ones.
     */
    public int size = 0;
    /**
     * Set whenever a slot is nulled under a lock, so the last release knows the list needs
     * compacting.
     */
    public boolean needsCompaction = false;

    public final void compact() {
        // Walking backwards means removing an index never shifts slots that are still to be
        // checked.
        for (int i = size() - 1; i >= 0; --i) {
            if (get(i) == null) {
                items.remove(i);
            }
        }
    }

    public final E get(int index) {
        return (E) items.get(index);
    }

    public final int size() {
        return items.size();
    }

    public final void releaseLock() {
        --lockCount;
        // Compaction waits until the count reaches zero, meaning the last active iterator has
        // finished.
        if (lockCount <= 0) {
            if (!needsCompaction) {
                return;
            }

            needsCompaction = false;
            compact();
        }
    }

    public final void acquireLock() {
        ++lockCount;
    }

    public void clear() {
        size = 0;
        if (lockCount == 0) {
            items.clear();
        } else {
            // while iterating, entries are nulled and removed once the last iterator is done
            int count = 0;

            int i;
            for (i = size(); count < i; ++count) {
                items.set(count, null);
            }
            // Compaction is flagged only if there was at least one slot to null.
            needsCompaction |= i != 0;
        }
    }

    public boolean contains(E observer) {
        return items.contains(observer);
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return new ElementIterator();
    }

    public boolean add(E elem) {
        // Null is rejected because it marks a removed slot; duplicates are rejected so each
        // observer is notified once per pass.
        if (elem != null && !items.contains(elem)) {
            items.add(elem);
            ++size;
            return true;
        }
        return false;
    }

    public boolean remove(E obj) {
        if (obj == null) {
            return false;
        }

        int index = items.indexOf(obj);
        if (index == -1) {
            return false;
        }

        // With no iterator active the entry is removed outright; otherwise it is nulled so active
        // iterators keep their indices.
        if (lockCount == 0) {
            items.remove(index);
        } else {
            needsCompaction = true;
            items.set(index, null);
        }
        --size;
        return true;
    }

    public class ElementIterator implements Iterator {
        public int end;
        public int index = 0;
        public boolean released = false;

        public ElementIterator() {
            acquireLock();
            end = size();
        }

        public final void release() {
            if (!released) {
                released = true;
                releaseLock();
            }
        }

        @Override
        public boolean hasNext() {
            int current;
            // The scan uses a local cursor and leaves index alone, so repeated hasNext calls are
            // harmless; reaching end releases the lock once.
            for (current = index; current < end && get(current) == null; ++current) {
            }

            if (current < end) {
                return true;
            } else {
                release();
                return false;
            }
        }

        @Override
        public E next() {
            // next skips null slots itself, so it works correctly even without a preceding hasNext
            // call.
            while (index < end && get(index) == null) {
                ++index;
            }

            if (index >= end) {
                release();
                throw new NoSuchElementException();
            } else {
                return get(index++);
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

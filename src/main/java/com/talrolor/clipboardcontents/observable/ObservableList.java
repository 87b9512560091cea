/*
 * Keeps any number of MirrorList receivers in step with an ArrayList. Each forwarding mutator
 * first changes the backing list through ArrayList, then replays the same call with the same
 * arguments on every registered mirror. Mirrors are never read back: their return values are
 * ignored and the caller gets only this list's own result. A mirror sees only the changes made
 * after addMirror registers it, since earlier ones are not replayed. MirrorList is a write-only
 * List: most of its mutators do nothing and its queries throw, so subclasses override the calls
 * they need.
 */
package com.talrolor.clipboardcontents.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.function.Predicate;

/**
 * ArrayList that forwards every mutation to its registered mirror lists.
 */
public final class ObservableList<E> extends ArrayList<E> {
    /**
     * A HashSet, so a mirror that is already present is not added twice, and the order in which
     * mirrors receive a change is not defined.
     */
    public final Set<MirrorList<E>> mirrors = new HashSet<>();

    public final boolean addMirror(MirrorList<E> mirror) {
        return mirrors.add(mirror);
    }

    @Override
    public final boolean add(final E element) {
        // ArrayList applies the change first; if it throws, for example on a bad index, no mirror
        // is told.
        boolean result = super.add(element);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.add(element);
            }
        });

        return result;
    }

    @Override
    public final void add(final int index, final E element) {
        // Example: on [a, b], add(1, x) gives [a, x, b], and each mirror then receives add(1, x)
        // with the same index.
        super.add(index, element);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.add(index, element);
            }
        });
    }

    @Override
    public final boolean addAll(final Collection<? extends E> collection) {
        boolean result = super.addAll(collection);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.addAll(collection);
            }
        });

        return result;
    }

    @Override
    public final boolean addAll(final int index, final Collection<? extends E> collection) {
        boolean result = super.addAll(index, collection);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.addAll(index, collection);
            }
        });

        return result;
    }

    @Override
    public final void clear() {
        super.clear();

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.clear();
            }
        });
    }

    @Override
    public final E remove(final int index) {
        // Each mirror receives remove with the original index. The removed element returned here
        // is not passed on.
        E result = super.remove(index);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.remove(index);
            }
        });

        return result;
    }

    @Override
    public final boolean remove(final Object object) {
        // The call is forwarded even when the object was absent and the result is false, so
        // mirrors must cope with removals that changed nothing.
        boolean result = super.remove(object);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.remove(object);
            }
        });

        return result;
    }

    @Override
    public final boolean removeAll(final Collection<?> collection) {
        boolean result = super.removeAll(collection);

        // The base MirrorList throws on removeAll and retainAll. Any registered mirror must
        // override both before these methods are used on this list.
        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.removeAll(collection);
            }
        });

        return result;
    }

    @Override
    public final boolean retainAll(final Collection<?> collection) {
        boolean result = super.retainAll(collection);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.retainAll(collection);
            }
        });

        return result;
    }

    @Override
    public final boolean removeIf(final Predicate<? super E> filter) {
        boolean result = super.removeIf(filter);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                // The same predicate runs again on each mirror. List's default removeIf walks
                // iterator(), which the base MirrorList rejects, so mirrors need their own
                // override.
                mirror.removeIf(filter);
            }
        });

        return result;
    }

    @Override
    public final void sort(final Comparator<? super E> comparator) {
        // Collections.sort(list) ends here too.
        super.sort(comparator);

        // Mirrors receive the same comparator, including null for natural order. List's default
        // sort goes through toArray, which the base MirrorList rejects.
        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.sort(comparator);
            }
        });
    }

    @Override
    protected final void removeRange(int fromIndex, int toIndex) {
        // Range removal throws instead of changing the list, because it has no forwarding to
        // mirrors.
        throw new UnsupportedOperationException();
    }

    @Override
    public final E set(final int index, final E element) {
        // Mirrors receive the index and the new element; the replaced value returned here is not
        // passed on.
        E result = super.set(index, element);

        applyMutation(new Mutation<E>() {
            @Override
            public final void apply(MirrorList<E> mirror) {
                mirror.set(index, element);
            }
        });

        return result;
    }

    /**
     * Runs the mutation on each mirror in turn. An exception from one mirror stops delivery to the
     * rest and reaches the caller after the backing list has already changed.
     */
    private void applyMutation(Mutation<E> mutation) {
        for (MirrorList<E> mirror : mirrors) {
            mutation.apply(mirror);
        }
    }

    private interface Mutation<E> {
        void apply(MirrorList<E> mirror);
    }

    /**
     * Base for mirror receivers. Its adders, clear, the two removes and set are no-ops that report
     * no change. Every query, plus removeAll and retainAll, throws UnsupportedOperationException,
     * so a mirror cannot be read as a list.
     */
    public static class MirrorList<E> implements List<E> {
        @Override
        public void add(int location, E object) {
            // no-op
        }

        @Override
        public boolean add(E object) {
            // no-op
            return false;
        }

        @Override
        public boolean addAll(int location, Collection<? extends E> collection) {
            // no-op
            return false;
        }

        @Override
        public boolean addAll(Collection<? extends E> collection) {
            // no-op
            return false;
        }

        @Override
        public void clear() {
            // no-op
        }

        @Override
        public boolean contains(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public E get(int location) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int indexOf(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isEmpty() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Iterator<E> iterator() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int lastIndexOf(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ListIterator<E> listIterator() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ListIterator<E> listIterator(int location) {
            throw new UnsupportedOperationException();
        }

        @Override
        public E remove(int location) {
            // no-op
            return null;
        }

        @Override
        public boolean remove(Object object) {
            // no-op
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public E set(int location, E object) {
            // no-op
            return null;
        }

        @Override
        public int size() {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<E> subList(int start, int end) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }
    }
}

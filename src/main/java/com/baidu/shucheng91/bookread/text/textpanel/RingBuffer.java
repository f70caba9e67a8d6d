/*
 * Keeps up to capacity elements in a fixed circular array that works as a double-ended queue.
 * addFirst and addLast write at the head or the tail, and once the ring is full they overwrite the
 * element at the opposite end instead of failing. headIndex and tailIndex point at the first and
 * last occupied slots, and count holds how many elements are live. Every add and remove keeps
 * these three in step, with indexes wrapping between 0 and capacity - 1. getSlot and setSlot
 * address raw array slots, while getAt counts positions from the head.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

public class RingBuffer<E>
{

    /**
     * A shared zero-length array, so a capacity of 0 allocates nothing new.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    private E[] elements;

    private int headIndex = 0;

    private int tailIndex = 0;

    // 当前元素个数
    private int count = 0;

    private int capacity;

    /**
     * A negative length is reported as IllegalArgumentException rather than
     * NegativeArraySizeException.
     */
    public RingBuffer(int length)
    {
        capacity = length;
        try
        {
            elements = allocateArray(length);
        }
        catch (NegativeArraySizeException e)
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The array is really an Object[] under an unchecked cast to E[]; elements are only ever read
     * back one at a time as E.
     */
    private E[] allocateArray(int length)
    {
        return length == 0 ? (E[]) EMPTY_ARRAY : (E[]) new Object[length];
    }

    /**
     * Steps head back one slot with wraparound, stores e there and always returns true. Example
     * with capacity 3, full, head 0 and tail 2: head wraps to 2 and lands on tail, so tail steps
     * back to 1 and count stays 3, and the old last element is replaced.
     */
    public boolean addFirst(E e)
    {
        if (0 == headIndex)
        {
            headIndex = capacity - 1;
        }
        else
        {
            headIndex--;
        }
        elements[headIndex] = e;

        // On an empty ring the new element is both first and last, so tail is aligned to head.
        if (0 == count)
        {
            tailIndex = headIndex;
            count++;
        }
        else
        {
            // When head lands on tail the ring was full and the tail element was just overwritten,
            // so tail steps back and count stays at capacity.
            if (tailIndex == headIndex)
            {
                count--;
                if (tailIndex == 0)
                {
                    tailIndex = capacity - 1;
                }
                else
                {
                    tailIndex--;
                }
            }
            count++;
            return true;
        }
        return true;
    }

    /**
     * Mirror of addFirst: tail advances with wraparound, and on a full ring the old first element
     * is overwritten and head advances past it. With capacity 3, head 0 and tail 2, tail wraps to
     * 0, meets head, and head moves to 1.
     */
    public boolean addLast(E e)
    {
        if (tailIndex == capacity - 1)
        {
            tailIndex = 0;
        }
        else
        {
            tailIndex++;
        }
        elements[tailIndex] = e;
        if (0 == count)
        {
            headIndex = tailIndex;
            count++;
        }
        else
        {
            if (headIndex == tailIndex)
            {
                count--;
                if (headIndex == capacity - 1)
                {
                    headIndex = 0;
                }
                else
                {
                    headIndex++;
                }
            }
            count++;
            return true;
        }
        return true;
    }

    /**
     * Returns the head element and advances head with wraparound, or returns null when empty. The
     * vacated slot is not cleared, so its value stays reachable through getSlot.
     */
    public E removeFirst()
    {
        E temp;
        // When the last element is removed, head and tail stay where they are; the next add
        // realigns them because count is 0.
        if (0 == count)
        {
            temp = null;
        }
        else if (headIndex == capacity - 1)
        {
            headIndex = 0;
            count--;
            temp = elements[capacity - 1];
        }
        else
        {
            headIndex++;
            count--;
            temp = elements[headIndex - 1];
        }
        return temp;
    }

    /**
     * Returns the tail element and moves tail back one slot, wrapping from 0 to capacity - 1, or
     * returns null when empty. As with removeFirst, the vacated slot keeps its value.
     */
    public E removeLast()
    {
        E temp;
        if (0 == count)
            temp = null;
        else if (tailIndex == 0)
        {
            tailIndex = capacity - 1;
            count--;
            temp = elements[0];
        }
        else
        {
            tailIndex--;
            count--;
            temp = elements[tailIndex + 1];
        }
        return temp;
    }

    /**
     * Reads a raw array slot, ignoring head and count; an out-of-range index gives null rather
     * than an exception.
     */
    public E getSlot(int position)
    {
        if (position < 0 || position >= elements.length)
        {
            return null;
        }
        return elements[position];
    }

    /**
     * Maps a position counted from the head onto the array with modulo wraparound. For example,
     * with capacity 5 and head 3, position 3 reads slot (3 + 3) % 5 = 1.
     */
    public E getAt(int position)
    {
        E e = null;
        if (position >= 0 && position <= count)
        {
            int index = (headIndex + position) % capacity;
            e = elements[index];
        }
        return e;
    }

    /**
     * Writes a raw slot without touching head, tail or count; returns false for an out-of-range
     * index.
     */
    public boolean setSlot(E element, int position)
    {
        if (position < 0 || position >= elements.length)
        {
            return false;
        }
        elements[position] = element;
        return true;
    }

    /**
     * Returns the head slot as it is, so on an empty ring this is null or a leftover value rather
     * than an error.
     */
    public E peekFirst()
    {
        return elements[headIndex];
    }

    public E peekLast()
    {
        return elements[tailIndex];
    }

    public int size()
    {
        return count;
    }

    /**
     * Nulls every slot so that removed elements are no longer referenced, then returns to the
     * initial empty state.
     */
    public void clear()
    {
        for (int i = 0; i < elements.length; i++)
        {
            elements[i] = null;
        }
        count = 0;
        headIndex = 0;
        tailIndex = 0;
    }
}

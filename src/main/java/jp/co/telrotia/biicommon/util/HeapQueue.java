package jp.co.telrotia.biicommon.util;

/**
 * ヒープ・ソートによる優先順位付けキュー
 *
 * @param <T> Comparableなオブジェクト型
 */
public class HeapQueue<T extends Comparable<? super T>> {
    /**
     * size is both the element count and the index of the last element.
     */
    private int size;
    private T[] elements;

    /**
     * キューを構築する。
     * @param initialCapacity 初期容量。最低3以上
     */
    @SuppressWarnings("unchecked")
    public HeapQueue(int initialCapacity) {
        if (initialCapacity < 3) {
            throw new IllegalArgumentException("Invalid initialCapacity : " + initialCapacity);
        }

        this.size = 0;
        // One slot more than requested, because index 0 is never used.
        this.elements = (T[])new Comparable[initialCapacity + 1];
    }

    public void offer(T element) {
        if (element == null) {
            throw new NullPointerException();
        }

        // Grows when the next index, size+1, would fall outside the array.
        if ((size + 1) >= elements.length) {
            grow();
        }
        elements[++size] = element;
        heapifyUp(size);
    }

    private void grow() {
        int current = elements.length;

        // 容量を20%増やす。最低でも1は増やす
        long newSize = Math.max(current * 120L / 100L, current + 1L);
        // newSize is computed in long so current*120 cannot overflow before the cap; example:
        // length 11 gives 1320/100 = 13.
        if (newSize >= Integer.MAX_VALUE) {
            newSize = Integer.MAX_VALUE;
        }
        // Once the array is already at Integer.MAX_VALUE, it cannot grow any further, and an
        // OutOfMemoryError is thrown.
        if (newSize <= current) {
            throw new OutOfMemoryError("Cannot grow capacity.");
        }

        T[] old = elements;
        T[] newElements = (T[])new Comparable[(int)newSize];
        System.arraycopy(old, 0, newElements, 0, old.length);
        elements = newElements;
    }


    /**
     * 要素の取り出し
     * @return キューが空の場合はnull
     */
    public T poll() {
        T ret = null;

        // 要素が無い場合は無視。null参照の確定
        if (!(size < 1)) {
            ret = elements[1];
            pullUpTop();
        }

        return ret;
    }

    private void heapifyUp(int position) {
        while (position > 1) {
            int ppos = position >> 1;
            // Stops when the parent is not greater, so equal elements are never swapped.
            if (elements[ppos].compareTo(elements[position]) <= 0) {
                break;
            }

            T tmp = elements[ppos];
            elements[ppos] = elements[position];
            elements[position] = tmp;

            position = ppos;
        }
    }

    /**
     * Removes the root by moving the smaller child up into each hole down to the bottom, then
     * filling that hole with the last element and sifting it up.
     */
    private void pullUpTop() {
        int position = 1;
        while (true) {
            int cpos = position << 1;
            // cpos > 0 stops the walk if the shift overflows to a negative index.
            if (!(cpos <= size && cpos > 0)) {
                break;
            }
            if (cpos < size) {
                if (elements[cpos + 1].compareTo(elements[cpos]) < 0) {
                    cpos++;
                }
            }

            elements[position] = elements[cpos];
            position = cpos;
        }

        // Example: heap [1,3,2]; child 2 beats 3, so it moves to the root and the hole is index 3,
        // which is the last slot, so it is just cleared, leaving [2,3].
        elements[position] = elements[size];
        elements[size--] = null;
        if (position <= size) {
            heapifyUp(position);
        }
    }

    public int size() {
        return size;
    }
}

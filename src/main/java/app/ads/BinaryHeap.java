/*
 * Min-heap over Comparable elements kept 1-based in a public array, with size counting the
 * occupied slots 1 to size. siftUp restores order upward from an index that holds a newly placed
 * element. removeMin drops the root by pulling the smaller child up level by level, then fills the
 * final hole from the last slot. No method inserts or grows the array; writes to heap and size
 * come from outside the class.
 */
package app.ads;

public final class BinaryHeap<T extends Comparable<? super T>> {

    // 1-based storage; slot 0 is unused
    public T[] heap;

    public int size;

    @SuppressWarnings("unchecked")
    public BinaryHeap(int initialCapacity) {
        // A capacity below 3 is rejected; the array gets one extra slot because index 0 is never
        // used.
        if (initialCapacity < 3) {
            throw new IllegalArgumentException("Invalid initialCapacity : " + initialCapacity);
        }
        this.size = 0;
        this.heap = (T[]) new Comparable[initialCapacity + 1];
    }

    // Moves the element up while its parent is greater.
    public final void siftUp(int index) {
        while (index > 1) {
            int parent = index >> 1;
            if (this.heap[parent].compareTo(this.heap[index]) <= 0) {
                break;
            }
            T temp = this.heap[parent];
            this.heap[parent] = this.heap[index];
            this.heap[index] = temp;
            index = parent;
        }
    }

    /**
     * Example: [_,1,3,2,5] with size 4. Child 3 (value 2) beats child 2, so heap[1]=2 and i=3;
     * child 6 exceeds 4, so heap[3] takes 5, slot 4 is cleared, size becomes 3, and siftUp(3)
     * stops because parent 2 is at most 5. The result is [_,2,3,5].
     */
    public final void removeMin() {
        int i = 1;
        int child = i << 1;
        // child > 0 stops the walk if i << 1 overflows to a negative index.
        while (child <= size && child > 0) {
            if (child < size && this.heap[child + 1].compareTo(this.heap[child]) < 0) {
                child++;
            }
            this.heap[i] = this.heap[child];
            i = child;
            child = i << 1;
        }
        this.heap[i] = this.heap[size];
        this.heap[size--] = null;
        if (i <= size) {
            siftUp(i);
        }
    }
}

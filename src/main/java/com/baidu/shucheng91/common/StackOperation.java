/*
 * Base class for operations on the activity stack: trimToLimit normalizes the stack's count and
 * list, then calls the subclass's compute.
 */
package com.baidu.shucheng91.common;

abstract class StackOperation<T> {
    final ActivityStack stack;

    StackOperation(ActivityStack stack) {
        this.stack = stack;
    }

    public abstract T compute();

    // Keeps at most 16 entries, resets an empty or negative count, then runs the operation
    public T trimToLimit() {
        if (stack.count > 16) {
            // Drops the oldest entries from index 0; with a count of 20, four removals leave the
            // newest 16.
            for (int i = stack.count - 16; i > 0; i--) {
                if (stack.activities != null) {
                    stack.activities.remove(0);
                }
            }
            stack.count = 16;
        } else if (stack.count <= 0) {
            if (stack.activities != null && !stack.activities.isEmpty()) {
                stack.activities.clear();
            }
            stack.count = 0;
        }
        return compute();
    }
}

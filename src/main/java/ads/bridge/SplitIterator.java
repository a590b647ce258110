/*
 * Lazily cuts a CharSequence into consecutive substrings of at most 4000 characters and yields
 * them through Iterator. hasNext computes the next chunk and caches it in nextValue, and next
 * returns and clears that cache. Because of this, repeated hasNext calls do not skip chunks.
 * Progress is kept in state and offset, and an offset of -1 marks that the input is used up.
 */
package ads.bridge;

import java.util.Iterator;

import common.IteratorErrors;

public final class SplitIterator implements Iterator {
    public final CharSequence input;
    /**
     * State 2 means a chunk must be computed, and 1 means nextValue holds one. State 3 means the
     * input is exhausted, and 4 is set while a chunk is being computed.
     */
    public int state = 2;
    public int offset = 0;
    /**
     * Counts down by one per chunk. Once it reaches 1, the next chunk takes the entire rest of the
     * input.
     */
    public int remaining = Integer.MAX_VALUE;
    public String nextValue;

    public SplitIterator(CharSequence input) {
        this.input = input;
    }

    @Override
    public final boolean hasNext() {
        String str;
        int currentState = this.state;
        // Seeing state 4 here means hasNext was entered while a chunk was still being computed.
        // That case is reported through IteratorErrors.illegalState.
        if (currentState != 4) {
            int stateIndex = currentState - 1;
            if (currentState != 0) {
                if (stateIndex != 0) {
                    if (stateIndex != 2) {
                        this.state = 4;
                        int start = this.offset;
                        // Cuts the input into chunks of at most 4000 characters
                        while (true) {
                            int end = this.offset;
                            if (end == -1) {
                                this.state = 3;
                                str = null;
                                break;
                            }
                            // A 9000-character input yields the chunks [0,4000), [4000,8000) and
                            // [8000,9000). After that, offset is -1 and the next call returns
                            // false.
                            end += 4000;
                            // Reaching or passing the end makes this the last chunk, so an
                            // 8000-character input ends exactly on [4000,8000). An empty input
                            // still yields one empty string before finishing.
                            if (end >= this.input.length()) {
                                end = -1;
                            }
                            int length;
                            if (end == -1) {
                                length = this.input.length();
                                this.offset = -1;
                                end = -1;
                            } else {
                                this.offset = end;
                                length = end;
                            }
                            if (end == start) {
                                end++;
                                this.offset = end;
                                if (end > this.input.length()) {
                                    this.offset = -1;
                                }
                                continue;
                            }
                            if (start < length) {
                                this.input.charAt(start);
                            }
                            if (start < length) {
                                this.input.charAt(length - 1);
                            }
                            int remainingCount = this.remaining;
                            if (remainingCount == 1) {
                                length = this.input.length();
                                this.offset = -1;
                                if (length > start) {
                                    this.input.charAt(length - 1);
                                }
                            } else {
                                this.remaining = remainingCount - 1;
                            }
                            str = this.input.subSequence(start, length).toString();
                            break;
                        }
                        this.nextValue = str;
                        if (this.state == 3) {
                            return false;
                        }
                        // State 1 lets a second hasNext call return true without computing again.
                        this.state = 1;
                        return true;
                    }
                    return false;
                }
                return true;
            }
            throw new NullPointerException();
        }
        IteratorErrors.illegalState();
        return false;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            // Resetting to 2 makes the following hasNext compute a fresh chunk.
            this.state = 2;
            String value = this.nextValue;
            this.nextValue = null;
            return value;
        } else {
            IteratorErrors.noSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

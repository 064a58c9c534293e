/*
 * Keeps a set of 1-based bit positions as runs of equal bits packed into one long. Each run is
 * stored as a sign bit, which is the bit value, followed by the run's length, and the bit width of
 * each length sits in a 4-bit slot of chunkBitCountData. insert and remove unpack the runs into
 * text such as "0[2]1[1]", change one position with the string helpers and rebuild the packed form
 * from scratch. read walks the packed runs directly, and totalChunkCount and totalCount are caches
 * that must match data.
 */
package com.dralevia.robotopia.utils;

public class Zipper extends ChunkedBitSet {
    private int totalChunkCount;

    /**
     * Sum of all run lengths, which is the highest position covered, trailing zero runs included.
     */
    private int totalCount;

    /**
     * Each width slot is four bits wide, so a length is 1 to 15 bits wide and at most 16 runs fit,
     * while all signs and lengths together must also fit the 64 bits of data.
     */
    private final int BIT_CHUNK_AMOUNT = 4;

    public Zipper() {
        this(0, 0);
        // The private constructor passes 0 to getBitCount, where log10(0) is negative infinity,
        // and that leaves totalChunkCount negative, so these lines restore an empty state.
        totalCount = 0;
        totalChunkCount = 0;
    }

    /**
     * Rebuilds the caches from packed values. The run count is the bit length of the width slots
     * divided by four, and totalCount sums the lengths of runs 0 up to that count.
     */
    private Zipper(long data, long chunkDataBitCount) {
        this.data = data;
        this.chunkBitCountData = chunkDataBitCount;

        totalChunkCount = getBitCount(chunkDataBitCount)/BIT_CHUNK_AMOUNT;

        for(int i = 0; i < (getBitCount(chunkDataBitCount)/BIT_CHUNK_AMOUNT) + 1; i++) {
            totalCount += getChunkDataAmount(i);
        }
    }

    /**
     * Returns the bit length of n: for 5 the log2 is about 2.32, which gives 3. The result is only
     * meaningful for n above 0.
     */
    private int getBitCount (long n) {
        double directBitCount = Math.log10(n) / Math.log10(2);
        return (int) directBitCount + 1;
    }

    /**
     * A run's length starts after the widths of all earlier runs plus one sign bit for each
     * earlier run and one for itself, which is why chunkIndex + 1 is added.
     */
    private int getChunkDataAmount (int chunkIndex) {
        if (chunkIndex >= totalChunkCount) return 0;
        int bitOffset = 0;
        for (int i = 0; i < chunkIndex; ++i) {
            bitOffset += getChunkBitAmount(i);
        }

        bitOffset += (chunkIndex + 1);

        long cnt = (getMask(getChunkBitAmount(chunkIndex), bitOffset) & data) >> bitOffset;

        return (int) cnt;
    }

    private int getChunkBitAmount (int chunkIndex) {
        int offset = chunkIndex * BIT_CHUNK_AMOUNT;

        return (int) ((chunkBitCountData & getMask(BIT_CHUNK_AMOUNT, offset)) >> offset);
    }

    private long getMask (int offset) {
        return getMask(BIT_CHUNK_AMOUNT, offset);
    }

    private long getMask (int bits, int offset) {
        int value = (1 << bits) - 1;
        return ((long) value) << offset;
    }

    /**
     * Overwrites only the slot for chunkIndex and leaves the other slots untouched.
     */
    private void registerBitCountForIndex (int chunkIndex, int bitCount) {
        int offset = chunkIndex * BIT_CHUNK_AMOUNT;

        long currentMask = getMask(BIT_CHUNK_AMOUNT, offset);
        currentMask = ~currentMask;
        long clearBits = currentMask & chunkBitCountData;

        chunkBitCountData = clearBits | (((long) bitCount) << offset);
    }

    private int getChunkIndexAt (int index) {
        --index;
        if (index < 0) return 0;
        if (data == 0) return 0;
        if (index == totalCount) return totalChunkCount - 1;
        if (index > totalCount) return totalChunkCount;

        int chunkIndex = 0;
        while (index >= 0) {
            int amount = getChunkDataAmount(chunkIndex);
            index -= amount;
            ++chunkIndex;
            if (amount == 0) return chunkIndex;
        }
        --chunkIndex;

        return chunkIndex;
    }

    /**
     * Returns a run's sign bit, found after each earlier run's width plus its sign bit.
     */
    private int readChunkAt (int chunkIndex) {
        int bitOffset = 0;

        for (int i = 0; i < chunkIndex; ++i) {
            bitOffset += getChunkBitAmount(i);
            // sign
            ++bitOffset;
        }

        return ((1L << bitOffset) & data) != 0 ? 1 : 0;
    }

    private int getTotalAmount (String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        int total = 0;
        while (i < chars.length) {
            char c = chars[i];
            if (c == '[') {
                StringBuilder digits = new StringBuilder();
                int idx = 1;
                char digit = 0;
                while ((digit = chars[i + idx]) != ']') {
                    digits.append(digit);
                    ++idx;
                }
                total += Integer.parseInt(digits.toString());
            }
            ++i;
        }
        return total;
    }

    /**
     * Subtracts run counts until the 1-based index falls inside a run, then returns the bit just
     * before that run's bracket. Past the end it returns 0.
     */
    private int readAt (String s, int index) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            char c = chars[i];
            if (c == '[') {
                StringBuilder digits = new StringBuilder();
                int idx = 1;
                char digit = 0;
                while ((digit = chars[i + idx]) != ']') {
                    digits.append(digit);
                    ++idx;
                }
                index -= Integer.parseInt(digits.toString());
                if (index <= 0) return Integer.parseInt(String.valueOf(chars[i - 1]));
            }
            ++i;
        }
        return 0;
    }

    /**
     * Expands runs, so "0[2]1[1]" becomes "001".
     */
    private String unzip (String zipped) {
        StringBuilder result = new StringBuilder();
        char[] chars = zipped.toCharArray();
        int i = 0;
        while(i < chars.length) {
            char c = chars[i];
            if (c == '['){
                final StringBuilder digits = new StringBuilder();
                int idx = 1;
                char digit = 0;
                while ((digit = chars[i + idx]) != ']') {
                    digits.append(digit);
                    ++idx;
                }

                for(int k = 0; k < Integer.parseInt(digits.toString()); k++) {
                    result.append(chars[i - 1]);
                }
            }
            ++i;
        }

        return result.toString();
    }

    /**
     * Run-length encodes a string of '0' and '1', so "0011" becomes "0[2]1[2]", and an empty
     * string stays empty.
     */
    private String zip (String unzipped) {
        if (unzipped.equals("")) return "";
        StringBuilder out = new StringBuilder();
        short counter = 0;
        char lastChar = unzipped.charAt(0);
        for(char c : unzipped.toCharArray()) {
            if (c != lastChar) {
                out.append(lastChar)
                        .append("[")
                        .append(counter)
                        .append("]");
                counter = 0;

                lastChar = c;
            }
            ++counter;
        }

        out.append(lastChar)
                .append("[")
                .append(counter)
                .append("]");
        return out.toString();
    }

    /**
     * If the bit already equals value, the string comes back unchanged, which also covers clearing
     * a position past the end. Setting the position just past the end extends the tail, and a
     * position further out gets a zero-run gap, so 5 on "1[2]" gives "1[2]0[2]1[1]". Anything else
     * is expanded, one character is replaced and the result is re-encoded.
     */
    private String changeIndex (String current, int index, int value) {
        int c = this.readAt(current, index);

        if(c == value) return current;

        int zippedLength = getTotalAmount(current);

        if(index == zippedLength + 1 && value == 1) {
            return zip(unzip(current) + "1");
        } else if(index > zippedLength + 1 && value == 1) {
            return current + "0[" + (index - zippedLength - 1) +"]1[1]";
        } else {
            char[] zipped = unzip(current).toCharArray();
            zipped[index - 1] = value == 1 ? '1' : '0';

            StringBuilder out = new StringBuilder();
            out.append(new String(zipped));

            return zip(out.toString());
        }
    }

    /**
     * Writes each run as sign[length], the format the string helpers read.
     */
    private String convertFromDataToString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < totalChunkCount; ++i) {
            sb.append(readChunkAt(i))
                    .append("[")
                    .append(getChunkDataAmount(i))
                    .append("]");
        }
        return sb.toString();
    }

    /**
     * clear() runs first so that registerChunk appends to empty data. Runs of length 0, such as
     * the "0[0]" that insert(1) makes, add nothing.
     */
    private void convertFromStringToData(String str) {
        if(str.equals("")) return;

        this.clear();
        char[] chars = str.toCharArray();

        int i = 0;
        while(i < chars.length) {
            char c = chars[i];
            if (c == '['){
                final StringBuilder digits = new StringBuilder();
                int idx = 1;
                char digit = 0;
                while ((digit = chars[i + idx]) != ']') {
                    digits.append(digit);
                    ++idx;
                }
                registerChunk(Integer.parseInt(digits.toString()), Integer.parseInt(String.valueOf(chars[i - 1])));
            }
            ++i;
        }
    }

    /**
     * Appends a chunk with the given amount and sign to the end of the chunk list.
     * A zero amount adds nothing.
     */
    private void registerChunk (int amount, int sign) {
        if (amount == 0) return;
        registerChunkAt(totalChunkCount, amount, sign);
        ++totalChunkCount;
    }

    /**
     * For example, insert(3) on an empty set registers 0[2] and then 1[1]. Widths 2 and 1 make
     * chunkBitCountData 18, run 0's length goes to bits 1 and 2 (data 4), and run 1's sign goes to
     * bit 3 and its length to bit 4, so data is 28 and totalCount is 3.
     */
    private void registerChunkAt (int chunkIndex, int amount, int sign) {
        if (chunkIndex < 0) return;
        if (amount == 0) return;
        // Adds the difference from the run's previous length, which is 0 for a new run because its
        // index is not yet counted.
        totalCount += amount - getChunkDataAmount(chunkIndex);
        int bitCount = getBitCount(amount);
        registerBitCountForIndex(chunkIndex, bitCount);

        int bitOffset = 0;
        for (int i = 0; i < chunkIndex; ++i) {
            bitOffset += getChunkBitAmount(i);
        }
        long neededMask = getMask(getChunkBitAmount(chunkIndex), bitOffset);
        neededMask <<= (chunkIndex + 1);
        neededMask = ~neededMask;

        bitOffset += chunkIndex;

        long clearedData = neededMask & data;

        long insertData = ((long) amount) << (bitOffset + 1);

        // The sign is OR-ed in without first clearing its bit, which relies on
        // convertFromStringToData having cleared data.
        data = clearedData | insertData | ((long) sign) << bitOffset;
    }

    /**
     * Prints the packed values to standard output, then for each position its bit, run index and
     * counts. With false, only set positions are printed.
     */
    public void print(boolean withoutExcluding) {
        System.out.println();
        System.out.println(data + "L" + ", " + (chunkBitCountData) + "L");
        for(int i = 1; i <= totalCount; i++) {
            if(read(i) == 1 || withoutExcluding) {
                System.out.println(i + " " + read(i) + " " + getChunkIndexAt(i) + " " + totalChunkCount + " " + totalCount + " " + getChunkBitAmount(getChunkIndexAt(i)));
            }
        }
    }

    @Override
    public void clear() {
        data = 0L;
        totalChunkCount = 0;
        totalCount = 0;
        chunkBitCountData = 0L;
    }

    @Override
    public void insert(int index) {
        if(index <= 0) return;

        String zipped = convertFromDataToString();

        String currentData = zipped;

        // An empty set becomes a zero run up to the index followed by one set bit, so insert(3)
        // gives "0[2]1[1]".
        if(data == 0L) {
            currentData = "0[" + (index - 1) +"]1[1]";
        } else {
            currentData = changeIndex(currentData, index, 1);
        }

        convertFromStringToData(currentData);
    }

    /**
     * Walks the runs and subtracts their lengths until the index lands in one, then tests that
     * run's sign bit at the sum of earlier widths plus one bit per earlier run. With data 28,
     * read(3) reaches run 1 and tests bit 3. Positions at or below 0, or past totalCount, read 0.
     */
    @Override
    public int read(int index) {
        if(index > totalCount) return 0;
        int i = 0;
        int bitPosition = 0;
        while (index > 0) {
            int amount = getChunkDataAmount(i);
            index -= amount;
            if (index <= 0) {
                return ((1L << (bitPosition + i)) & data) != 0 ? 1 : 0;
            }
            bitPosition += getChunkBitAmount(i);
            ++i;
            if (amount == 0) break;
        }
        return 0;
    }

    /**
     * An empty set is left alone. Clearing the last set bit leaves a zero run behind, so
     * "0[2]1[1]" becomes "0[3]" and getLastIndex does not shrink.
     */
    @Override
    public void remove(int index) {
        if(index <= 0) return;

        String currentData = convertFromDataToString();
        if(data == 0L) return;


        String refactorData = changeIndex(currentData, index, 0);
        convertFromStringToData(refactorData);
    }

    @Override
    public int getLastIndex() {
        return totalCount;
    }

}

package org.briratix.tools;

/**
 * Sum, average, maximum and minimum of a list of numbers, as filled by ListOperation.
 */
public class Operation {

    private long sum;
    private long avg;
    private long max;
    private long min;

    public long getSum() {
        return sum;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }

    public long getAvg() {
        return avg;
    }

    public void setAvg(long avg) {
        this.avg = avg;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getMin() {
        return min;
    }

    public void setMin(long min) {
        this.min = min;
    }
}
